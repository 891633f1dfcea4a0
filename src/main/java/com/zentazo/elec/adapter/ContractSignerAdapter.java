/*
 * Fills one row per contract signer with a display name, an optional refusal remark and a status
 * badge with a date. The name combines the enterprise name and the user's identity name. The
 * status string is mapped to a label and background, and the signing time is cut to its first ten
 * characters.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.zentazo.common.entity.ContractDetailEntity;
import com.zentazo.elec.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContractSignerAdapter extends RecyclerView.Adapter<ContractSignerAdapter.MyViewHolder> {
    public Context context;
    public List<ContractDetailEntity.DataDTO.ContractSignaturePojosDTO> signers;

    public ContractSignerAdapter(Context context, List<ContractDetailEntity.DataDTO.ContractSignaturePojosDTO> signers) {
        this.context = context;
        this.signers = signers;
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.contract_signer_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        // getUser() is dereferenced in the name check below, so each signer is expected to carry a
        // user.
        ContractDetailEntity.DataDTO.ContractSignaturePojosDTO.UserDTO user = signers.get(position).getUser();
        ContractDetailEntity.DataDTO.ContractSignaturePojosDTO signer = signers.get(position);
        // Shows the identity name, the enterprise name, or "enterprise-identity" when both exist.
        // If both are null, the name view is not set.
        if(signer.getEnterpriseName() != null || user.getIdentityName() != null){
            if(signer.getEnterpriseName() == null && user.getIdentityName() != null){
                holder.nameTv.setText(user.getIdentityName());
            }else if(signer.getEnterpriseName() != null && user.getIdentityName() == null){
                holder.nameTv.setText(signer.getEnterpriseName());
            }else if(signer.getEnterpriseName() != null && user.getIdentityName() != null) {
                holder.nameTv.setText(signer.getEnterpriseName()+"-"+user.getIdentityName());
            }
        }
        // The remark block and its divider are shown only for a non-empty remark and hidden
        // otherwise, so a reused row loses an earlier remark.
        if( TextUtils.isEmpty(signers.get(position).getRemarks())){
            holder.refuseRoot.setVisibility(View.GONE);
            holder.refuseLine.setVisibility(View.GONE);
        }else{
            holder.refuseRoot.setVisibility(View.VISIBLE);
            holder.refuseLine.setVisibility(View.VISIBLE);
            holder.refuseTv.setText(signers.get(position).getRemarks());
        }
        String status = signers.get(position).getSignedStatus();
        String time = signers.get(position).getSignedTime();
        // Null or empty times become "". Times of ten or more characters keep their first ten, so
        // "2020-01-02 10:00:00" shows as "2020-01-02". Shorter values are shown as they are.
        if( TextUtils.isEmpty(time)){
            time = "";
        }else if(time.length() >= 10){
            time = time.substring(0, 10);
        }
        // The badge is made visible on every bind because the final else hides it, and rows are
        // reused.
        holder.statusTv.setVisibility(View.VISIBLE);
        // Code "0" gets the to-sign background. Codes "2" and "3" get the complete background.
        // Codes "4" to "7" and "11" get the refuse background. Any other code hides the badge but
        // still shows the date.
        if(status.equals("0")){
            holder.statusTv.setText(context.getResources().getString(R.string.wait_sign_file));
            holder.dateTv.setText(time);
            holder.statusTv.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_bg));
        }else if(status.equals("2") ){
            holder.statusTv.setText(context.getResources().getString(R.string.signed_file));
            holder.dateTv.setText(time);
            holder.statusTv.setBackground(ContextCompat.getDrawable(context, R.drawable.sign_complete));
        }else if(status.equals("3")){
            holder.statusTv.setText(context.getResources().getString(R.string.completed));
            holder.dateTv.setText(time);
            holder.statusTv.setBackground(ContextCompat.getDrawable(context, R.drawable.sign_complete));
        }else if(status.equals("4")){
            holder.statusTv.setText(context.getResources().getString(R.string.out_date));
            holder.dateTv.setText(time);
            holder.statusTv.setBackground(ContextCompat.getDrawable(context, R.drawable.refuse_sign_bg));

        }else if(status.equals("5")){
            holder.statusTv.setText(context.getResources().getString(R.string.signed_refuse));
            holder.dateTv.setText(time);
            holder.statusTv.setBackground(ContextCompat.getDrawable(context, R.drawable.refuse_sign_bg));
        }else if(status.equals("6")){
            holder.statusTv.setText(context.getResources().getString(R.string.cancel_contract));
            holder.dateTv.setText(time);
            holder.statusTv.setBackground(ContextCompat.getDrawable(context, R.drawable.refuse_sign_bg));
        }else if(status.equals("7")){
            holder.statusTv.setText(context.getResources().getString(R.string.refuse_ban));
            holder.dateTv.setText(time);
            holder.statusTv.setBackground(ContextCompat.getDrawable(context, R.drawable.refuse_sign_bg));
        }else if(status.equals("11")){
            holder.statusTv.setText(context.getResources().getString(R.string.verify));
            holder.dateTv.setText(time);
            holder.statusTv.setBackground(ContextCompat.getDrawable(context, R.drawable.refuse_sign_bg));
        }else{
            holder.statusTv.setVisibility(View.GONE);
            holder.dateTv.setText(time);
        }
    }

    @Override
    public int getItemCount() {
        return signers.size();
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView nameTv;
        public TextView statusTv;
        public TextView dateTv;
        public TextView refuseTv;
        public View refuseLine;
        public LinearLayout refuseRoot;

        public MyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.contract_signer_name);
            statusTv = itemView.findViewById(R.id.contract_singer_status);
            dateTv = itemView.findViewById(R.id.contract_signer_date);
            refuseTv = itemView.findViewById(R.id.contract_refuse_reason);
            refuseLine = itemView.findViewById(R.id.contract_refuse_line);
            refuseRoot = itemView.findViewById(R.id.contract_refuse_root);
        }
    }
}
