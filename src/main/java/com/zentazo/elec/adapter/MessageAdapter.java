/*
 * Lists contract messages held in one ContractMessage object, whose nested getData().getData()
 * list supplies the rows. Each row shows a bracketed title, the creation time, the content and an
 * unread marker. Tapping a row opens MsgContentActivity with the message id and marks the row read
 * locally. Later batches can be appended with addContractMessage, after which the caller refreshes
 * the view.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.entity.ContractMessage;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.MsgContentActivity;

import org.jetbrains.annotations.NotNull;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    public Context context;
    public ContractMessage contractMessage;

    public MessageAdapter(Context context, ContractMessage contractMessage) {
        this.context = context;
        this.contractMessage = contractMessage;
        Bundle bundle = new Bundle();
    }

    /**
     * The first batch becomes the held object; later batches have their inner lists appended onto
     * it, so rows keep their order across pages. No change notification is sent here.
     */
    public void addContractMessage(ContractMessage contractMessage){
        if (this.contractMessage == null){
            this.contractMessage = contractMessage;
        }else {
            this.contractMessage.getData().getData().addAll(contractMessage.getData().getData());
        }
    }

    public ContractMessage getContractMessage() {
        return contractMessage;
    }

    @Override
    public int getItemCount() {
        // Requires contractMessage and its nested data to be non-null, since the size is read
        // without checks.
        return contractMessage.getData().getData().size();
    }

    public void setContractMessage(ContractMessage contractMessage) {
        this.contractMessage = contractMessage;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        holder.titleView.setText("[" + contractMessage.getData().getData().get(position).getTitle() + "]");
        holder.dateView.setText(contractMessage.getData().getData().get(position).getCreatedTime());
        holder.contentView.setText(contractMessage.getData().getData().get(position).getContent());
        // Unread messages show the marker and read ones hide it; for example, getRead() returning
        // false gives VISIBLE.
        holder.readIcon.setVisibility(contractMessage.getData().getData().get(position).getRead()?View.GONE:View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MsgContentActivity.class);
                // position is the one captured at bind time; the opened screen receives only the
                // message id, under the key messageId.
                intent.putExtra("messageId", contractMessage.getData().getData().get(position).getId());
                context.startActivity(intent);
                // Marks the item read in memory and hides the marker on this holder directly, so
                // the row updates without a rebind.
                contractMessage.getData().getData().get(position).setRead(true);
                holder.readIcon.setVisibility(View.GONE);
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_adapter_item,
                parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, dateView;
        public TextView contentView;
        public ImageView readIcon;
        public MyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.msg_item_title);
            dateView = itemView.findViewById(R.id.msg_item_date);
            contentView = itemView.findViewById(R.id.msg_item_content);
            readIcon = itemView.findViewById(R.id.msg_item_isread);
        }
    }
}
