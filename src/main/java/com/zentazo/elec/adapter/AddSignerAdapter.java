/*
 * Backs a RecyclerView list of signers that the user edits in place: each row shows one Singer
 * from the adapter's list, and typing in the row's name, operator or phone field writes straight
 * back into that Singer through TextWatchers. addSinger appends a signer unless one with the same
 * phone and type is already present, and a row's delete icon removes that row's signer. Both
 * refresh the whole list, so the row labels renumber. getSingers gives callers a new list over the
 * same Singer objects. Singer is Parcelable, so entries can be written to a Parcel and rebuilt
 * from it.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 添加签署人部分RecyclerView 的适配器
 */
public class AddSignerAdapter extends RecyclerView.Adapter<AddSignerAdapter.AddSignerViewHolder> {

    private Context context;
    /**
     * The empty list made here is replaced by the constructor's argument, which is kept rather
     * than copied, so adds, deletes and edits made here also show in the caller's list.
     */
    private List<Singer> singers = new ArrayList<>();
    public OnItemDeleteListener onItemDeleteListener;

    public AddSignerAdapter(Context context, List<Singer> singers) {
        this.context = context;
        this.singers = singers;
    }

    /**
     * 添加签署人
     */
    public void addSinger(Singer singer) {
        // A signer counts as a duplicate only when both the phone and the type match; a match
        // shows the toast and returns without adding, otherwise the new signer is appended.
        for (int i = 0; i < singers.size(); i++) {
            if (singers.get(i).getSignerTel().equals(singer.signerTel) && singers.get(i).getType()==singer.type) {
                ToastUtils.showToast(context,context.getResources().getString(R.string.exist_signer));
                return;
            }
        }
        // notifyDataSetChanged rebinds every row rather than inserting one, which also refreshes
        // each row's number label.
        singers.add(singer);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return singers.size();
    }

    @NonNull
    @NotNull
    @Override
    public AddSignerAdapter.AddSignerViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_signer_item, parent, false);
        return new AddSignerViewHolder(view);
    }

    /**
     * Returns a fresh ArrayList, so adding to or removing from the result leaves the adapter's
     * list unchanged. The Singer objects are shared, though, so edits typed into the rows still
     * show in them afterwards.
     */
    public List<Singer> getSingers() {
        List<Singer> singerList = new ArrayList<>();
        singerList.addAll(singers);
        return singerList;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull AddSignerAdapter.AddSignerViewHolder holder, int position) {
        // The watchers of the row this holder showed last go first, so the texts set below are not
        // written into that row's signer.
        holder.nameInput.removeTextChangedListener(holder.nameWatcher);
        holder.personInput.removeTextChangedListener(holder.personWatcher);
        holder.phoneInput.removeTextChangedListener(holder.phoneWatcher);
        // Person signers have no separate operator: the field shows the fixed person text and is
        // disabled. For other types it shows the operator and can be edited. The watchers are
        // attached only after these setText calls, so the fixed text is not stored as the
        // operator.
        if (singers.get(position).getType()== Singer.PERSON_SINGER){
            holder.personInput.setText(R.string.person);
            holder.personInput.setEnabled(false);
        }else {
            holder.personInput.setText(singers.get(position).getOperator());
            holder.personInput.setEnabled(true);
        }
        // Labels count from one: the row at position 0 reads as the signer text followed by 1, and
        // position 2 is followed by 3.
        holder.logoView.setText(context.getResources().getString(R.string.signer)+String.valueOf(position+1));
        holder.nameInput.setText(singers.get(position).getSigner());
        holder.phoneInput.setText(singers.get(position).getSignerTel());

        // The click removes by the position this bind was given, then refreshes all rows; with
        // three signers, deleting the second makes the former third row relabel as signer 2.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singers.remove(position);
                notifyDataSetChanged();
            }
        });

        // Each watcher is stored in the holder as well as added, so the next bind of this holder
        // can remove exactly this instance. afterTextChanged writes the whole current text into
        // the Singer at the bound position, which keeps the list in step with what is typed.
        holder.nameInput.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                singers.get(position).setSigner(String.valueOf(s));
            }
        });
        holder.personInput.addTextChangedListener(holder.personWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                singers.get(position).setOperator(String.valueOf(s));
            }
        });
        holder.phoneInput.addTextChangedListener(holder.phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                singers.get(position).setSignerTel(String.valueOf(s));
            }
        });

    }

    /**
     * Holds the row's views, looked up once when the row is inflated, plus the three watchers
     * currently attached to its inputs.
     */
    public class AddSignerViewHolder extends RecyclerView.ViewHolder {

        public TextView logoView;
        public EditText nameInput;
        public EditText personInput;
        public EditText phoneInput;
        public ImageView deleteButton;
        public TextWatcher nameWatcher, personWatcher, phoneWatcher;

        public AddSignerViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.add_signer_logo);
            nameInput = itemView.findViewById(R.id.add_signer_name);
            personInput = itemView.findViewById(R.id.add_singer_person);
            phoneInput = itemView.findViewById(R.id.add_singer_phone);
            deleteButton = itemView.findViewById(R.id.add_singer_delete);
        }
    }

    public interface OnItemDeleteListener{
        void onClick(int position);
    }

     /**
      * One signer's data, also used as the adapter's row model; addSinger treats the phone and
      * type pair as its identity.
      */
     public static class Singer implements Parcelable{
        private String signer;//签署人名字
        private String operator;
        private String signerTel;//签署人电话
        private int type;//见 PERSON_SINGER、ENTER_SIGNER
        private String serialNum;// 表单编号
        private boolean hasOpenWill;//是否同意开通签约意愿
        private String signerEnterpriseId;//签署人所属企业ID


        /**
         * type holds one of these two values; onBindViewHolder compares against PERSON_SINGER to
         * decide whether the operator field can be edited.
         */
        public static int PERSON_SINGER = 1;
        public static int ENTER_SIGNER = 2;

        public static String SERIALNUM_SUF = "form-";

        public boolean isHasOpenWill() {
            return hasOpenWill;
        }

        public String getOperator() {
            return operator;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public String getSigner() {
            return signer;
        }

        public String getSignerEnterpriseId() {
            return signerEnterpriseId;
        }

        public String getSignerTel() {
            return signerTel;
        }

        public int getType() {
            return type;
        }

        public void setHasOpenWill(boolean hasOpenWill) {
            this.hasOpenWill = hasOpenWill;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public void setSigner(String signer) {
            this.signer = signer;
        }

        public void setSignerEnterpriseId(String signerEnterpriseId) {
            this.signerEnterpriseId = signerEnterpriseId;
        }

        public void setSignerTel(String signerTel) {
            this.signerTel = signerTel;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Singer() {
        }

        /**
         * Fields are written in a fixed order that the Parcel constructor reads back in the same
         * order. Adding, removing or reordering a field here must be mirrored there, or values
         * land in the wrong fields. The boolean is written as the byte 1 or 0.
         */
        @Override
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeString(signer);
            parcel.writeString(operator);
            parcel.writeString(signerTel);
            parcel.writeInt(type);
            parcel.writeString(serialNum);
            parcel.writeByte((byte) (hasOpenWill ? 1 : 0));
            parcel.writeString(signerEnterpriseId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR is what the Parcelable machinery looks up to rebuild Singer objects and arrays;
         * it hands each Parcel to the Parcel constructor.
         */
        public static final Creator<Singer> CREATOR = new Creator<Singer>() {
            @Override
            public Singer createFromParcel(Parcel in) {
                return new Singer(in);
            }

            @Override
            public Singer[] newArray(int size) {
                return new Singer[size];
            }
        };

        public Singer(String signer, String operator, String signerTel, int type, String serialNum, boolean hasOpenWill, String signerEnterpriseId) {
            this.signer = signer;
            this.operator = operator;
            this.signerTel = signerTel;
            this.type = type;
            this.serialNum = serialNum;
            this.hasOpenWill = hasOpenWill;
            this.signerEnterpriseId = signerEnterpriseId;
        }

        public Singer(Parcel parcel) {
            this.signer = parcel.readString();
            this.operator = parcel.readString();
            this.signerTel = parcel.readString();
            this.type = parcel.readInt();
            this.serialNum = parcel.readString();
            // Any nonzero byte reads back as true, which matches the 1 written for true.
            this.hasOpenWill = parcel.readByte()!=0;
            this.signerEnterpriseId = parcel.readString();
        }
    }

}
