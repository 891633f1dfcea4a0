/*
 * Lists up to six saved signature images, decoded from base64 data URLs, each with a check mark, a
 * label colour and a delete button. The entry flagged default is shown checked, has its delete
 * button hidden and has its index recorded in defaultPos. Taps on a row or its delete button
 * report the bound position to listeners set by the host. The delete button is also hidden on
 * every row when curIsEnter is true and the curEnter preference is not "0".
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.SignInfo;
import com.zentazo.elec.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.MyViewHolder> {
    private List<SignInfo.DataDTO> datas;
    public int defaultPos = 10000;
    /**
     * Together with the curEnter preference, this decides whether delete buttons are hidden on
     * every row.
     */
    private boolean curIsEnter;

    private Context context;
    private onDeleteListener onDeleteListener;
    private OnClickListener onClickListener;

    public SignListAdapter(Context context, List<SignInfo.DataDTO> datas, boolean curIsEnter){
        this.context = context;
        this.datas = datas;
        this.curIsEnter = curIsEnter;
    }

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
        // Shows at most six rows even when datas holds more.
        return datas.size()<6?datas.size():6;
    }

    /**
     * Removes the item from the backing list only; the host must notify the adapter, after which
     * rows past the sixth move into view.
     */
    public void removeItem(int pos){
        datas.remove(pos);
    }

    public void setDatas(List<SignInfo.DataDTO> datas) {
        this.datas = datas;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDeleteListener(SignListAdapter.onDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        // Each branch sets all three views, because recycled holders keep the state of their
        // previous row.
        if(datas.get(position).getDefault()){
            defaultPos = position;
            Log.i("SIgnListAdapter", "default:  "+position);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.choicedIcon.setImageResource(R.mipmap.checked);
            holder.choicedText.setTextColor(context.getResources().getColor(R.color.main_color));
        }else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.choicedIcon.setImageResource(R.mipmap.uncheck);
            holder.choicedText.setTextColor(context.getResources().getColor(R.color.msg_text_color));
        }

        // Runs after the default branch so it can override the VISIBLE set for non-default rows;
        // for example, curEnter "1" with curIsEnter true hides delete everywhere, while curEnter
        // "0" leaves the default-based visibility unchanged.
        if (!SharePreferenceUtil.getInstance(context).getValues("curEnter").equals("0"))
            if (curIsEnter)
                holder.deleteIcon.setVisibility(View.GONE);

        // The split keeps the part after the first comma, which is the payload of a data URL.
        byte[] data = Base64.decode(datas.get(position).getBase64().split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        holder.signImage.setImageBitmap(bitmap);

        // Both listeners capture the position from bind time and call their listener without a
        // null check, so both must be set before the list can be tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(position);
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteListener.onDelete(position);
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sign_fragment_item,
                parent, false);
        return new SignListAdapter.MyViewHolder(view);
    }

    public interface OnClickListener{
        void onItemClick(int pos);
    }

    public interface onDeleteListener{
        void onDelete(int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView choicedIcon;
        public ImageView deleteIcon;
        public TextView choicedText;
        public ImageView signImage;

        public MyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            choicedIcon = itemView.findViewById(R.id.sign_choiced);
            deleteIcon = itemView.findViewById(R.id.sign_delete);
            choicedText = itemView.findViewById(R.id.sign_choiced_tv);
            signImage = itemView.findViewById(R.id.sign_iv);
        }
    }
}
