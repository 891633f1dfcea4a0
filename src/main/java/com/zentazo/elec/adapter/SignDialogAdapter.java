/*
 * Shows up to six signature images, decoded from base64 data URLs, in a dialog list and marks the
 * entry flagged as default. Binding records the default entry's index in defaultPos for the host
 * to read. A tap reports the holder's current adapter position to the click listener.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.entity.SignInfo;
import com.zentazo.elec.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SignDialogAdapter extends RecyclerView.Adapter<SignDialogAdapter.MyViewHolder> {
    private List<SignInfo.DataDTO> datas;
    /**
     * 10000 means no default row has been bound yet. This adapter writes it only when a default
     * item is bound and never resets it, so it keeps the last default position seen.
     */
    public int defaultPos = 10000;

    private Context context;
    private OnLongClickListener onLongClickListener;
    private OnClickListener onClickListener;

    public SignDialogAdapter(Context context, List<SignInfo.DataDTO> datas){
        this.context = context;
        this.datas = datas;
    }

    /**
     * True only for non-empty strings that start with one of the three listed data-URL prefixes;
     * other image types or bare base64 return false.
     */
    public static boolean isBase64Img(String img){
        return !TextUtils.isEmpty(img)
                && (img.startsWith("data:image/png;base64,")
                || img.startsWith("data:image/*;base64,")
                || img.startsWith("data:image/jpg;base64,"));
    }

    public List<SignInfo.DataDTO> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        // Caps the list at six rows: 4 items give 4, and 9 items give 6.
        return datas.size()<6?datas.size():6;
    }

    public void setDatas(List<SignInfo.DataDTO> datas) {
        this.datas = datas;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        if(datas.get(position).getDefault()){
            defaultPos = position;
            Log.i("SIgnListAdapter", "default:  "+position);
            holder.defaultIcon.setVisibility(View.VISIBLE);
        }else {
            holder.defaultIcon.setVisibility(View.GONE);
        }
        // Takes the text after the first comma, which is the payload of a data URL like those
        // isBase64Img accepts; a value with no comma has no index 1, and the split throws.
        byte[] data = Base64.decode(datas.get(position).getBase64().split(",")[1], Base64.DEFAULT);
        // decodeByteArray returns null for bytes that do not form a decodable image, which leaves
        // the image view empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        holder.signImage.setImageBitmap(bitmap);
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sign_dialog_item,
                parent, false);
        return new SignDialogAdapter.MyViewHolder(view);
    }

    public interface OnClickListener{
        void onItemClick(View view, int position);
    }

    public interface OnLongClickListener{
        void onItemLongClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView signImage;
        public ImageView defaultIcon;
        public MyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            signImage = itemView.findViewById(R.id.sign_item_iv);
            defaultIcon = itemView.findViewById(R.id.sign_item_defalt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the reported index follows items
                    // that moved since binding; onClickListener must be set before any tap.
                    onClickListener.onItemClick(itemView, getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so no long-click action
                    // runs here.
                    return false;
                }
            });
        }
    }
}
