/*
 * Shows a list of font names with a check mark on the row whose index equals curPosition. A tap
 * only reports the row index to the host's listener. The adapter never moves the mark itself, so
 * the host calls setCurPosition and then refreshes the list.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.elec.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FontSelectAdapter extends RecyclerView.Adapter<FontSelectAdapter.MyViewHolder> {
    private List<String> fonts = new ArrayList<>();

    /**
     * Starts at 0, so the first font is checked until the host changes it.
     */
    private int curPosition = 0;
    private Context context;

    public OnItemClickListener onItemClickListener;

    public FontSelectAdapter(Context context, List<String> fonts){
        this.context = context;
        this.fonts = fonts;
    }

    public int getCurPosition() {
        return curPosition;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * Stores the index without redrawing; rows already bound keep their old mark until the adapter
     * is notified of a change.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        holder.fontText.setText(fonts.get(position));
        // Captures the bound position and calls onItemClickListener directly, so a listener must
        // be set before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(position);
            }
        });
        // Both branches are needed because a recycled holder keeps its previous visibility; with
        // curPosition 2, row 2 shows the mark and every other row hides it.
        if(position == curPosition) {
            holder.checkImage.setVisibility(View.VISIBLE);
        }else {
            holder.checkImage.setVisibility(View.GONE);
        }
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.font_select_item, parent, false);
        return new MyViewHolder(view);
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView fontText;
        public ImageView checkImage;

        public MyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.font_select_tv);
            checkImage = itemView.findViewById(R.id.font_select_iv);
        }
    }
}
