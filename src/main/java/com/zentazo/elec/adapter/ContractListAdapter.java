/*
 * Binds contract records into the rows of a RecyclerView list. The rows come from one of two
 * lists, chosen at construction: FirstContractEntity.DataDTO entries when isFirst is true, or
 * ContractQueryEntity.DataDTO.ContractList entries otherwise. onCreateViewHolder inflates
 * contract_list_item, and MyViewHolder finds its child views once. onBindViewHolder then reads the
 * record at the row's position and sets the action label, status icon, status text and colour,
 * button background, initiator, name and date. It also attaches two click listeners that start
 * ContractDetailActivity, ContractShowActivity or ModifyContractActivity with the contract id as
 * an extra. Because binding, counting and clicks all branch on isFirst, the list that matches the
 * flag must be set before the adapter is attached.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.zentazo.common.entity.ContractQueryEntity;
import com.zentazo.common.entity.FirstContractEntity;
import com.zentazo.elec.ContractStatus;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.ContractDetailActivity;
import com.zentazo.elec.activity.ContractShowActivity;
import com.zentazo.elec.activity.ModifyContractActivity;

import java.util.List;

public class ContractListAdapter extends RecyclerView.Adapter<ContractListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Defaults to true, so the two-argument constructor leaves the adapter reading firstList.
     */
    private boolean isFirst = true;
    /**
     * Read by binding, counting and clicks only when isFirst is false.
     */
    private List<ContractQueryEntity.DataDTO.ContractList> dataList;
    /**
     * Read by binding, counting and clicks only when isFirst is true; capped at ten rows by
     * getItemCount.
     */
    private List<FirstContractEntity.DataDTO> firstList;

    /**
     * Stores the caller's list by reference, not a copy, and leaves firstList null. The caller's
     * flag decides which list every later bind and count reads.
     */
    public ContractListAdapter(Context context,List<ContractQueryEntity.DataDTO.ContractList> dataList,boolean isFirst){
        this.context = context;
        this.dataList = dataList;
        this.isFirst = isFirst;
    }

    /**
     * Leaves isFirst at its default of true, so this list drives the rows; dataList stays null.
     */
    public ContractListAdapter(Context context,List<FirstContractEntity.DataDTO> firstList){
        this.context = context;
        this.firstList = firstList;
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the item's layout params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.contract_list_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Returning early leaves the holder's views as a previous bind set them and attaches no
        // click listeners for this position.
        if(isFirst){
            if(firstList ==null ||firstList.get(position) == null){
               return;
            }
        }else {
            if(dataList ==null ||dataList.get(position) == null){
                return;
            }
        }


        // The listener captures the bind-time position and reads the list again at click time. Its
        // target is always ContractDetailActivity, whatever the status.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ContractDetailActivity.class);
                // The id getter differs by source: getContractId for first-list records, getId for
                // query records.
                intent.putExtra("contractId",isFirst ?firstList.get(position).getContractId() : dataList.get(position).getId());
                context.startActivity(intent);
            }
        });

        // First-list records are read in two passes over getStatus: the first chain picks only the
        // action label, and the second picks icon, status text, colour and button background.
        if(isFirst){
            // Statuses matched by none of the three constants get the read label. For example,
            // CONTRACT_COMPLETE falls to the else and shows read.
            if (firstList.get(position).getStatus().equals(ContractStatus.SIGN_STATUS_WAIT)) {
                holder.operationText.setText(R.string.to_sign);
            } else if(firstList.get(position).getStatus().equals(ContractStatus.WAIT_INIT)){
                holder.operationText.setText(R.string.wait_verify);
            } else if(firstList.get(position).getStatus().equals(ContractStatus.CONTRACT_EDITING)){
                holder.operationText.setText(R.string.to_edit);
            } else {
                holder.operationText.setText(R.string.read);
            }

            // The first matching branch wins, so a status equal to both WAIT_INIT and one listed
            // earlier would take the earlier styling. WAIT_INIT and FIRST_VERIFYING share the
            // verify text.
            if (firstList.get(position).getStatus().equals(ContractStatus.CONTRACT_WAIT_ME)) {
                holder.typeImage.setImageResource(R.mipmap.wait);
                holder.statusText.setText(R.string.wait_sign_file);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_wait_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_bg));
            } else if(firstList.get(position).getStatus().equals(ContractStatus.CONTRACT_WAIT_OTHER)){
                holder.typeImage.setImageResource(R.mipmap.wait);
                holder.statusText.setText(R.string.wait_sign_file_other);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_wait_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_other));
            }else if(firstList.get(position).getStatus().equals(ContractStatus.WAIT_INIT) || firstList.get(position).getStatus().equals(ContractStatus.FIRST_VERIFYING)){
                holder.typeImage.setImageResource(R.mipmap.wait);
                holder.statusText.setText(R.string.verify);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_wait_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_other));
            }
            else if(firstList.get(position).getStatus().equals(ContractStatus.CONTRACT_EDITING)){
                holder.typeImage.setImageResource(R.mipmap.wait);
                holder.statusText.setText(R.string.editing);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_wait_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_bg));
            }
            else if (firstList.get(position).getStatus().equals(ContractStatus.CONTRACT_COMPLETE)) {
                holder.typeImage.setImageResource(R.mipmap.complete);
                holder.statusText.setText(R.string.completed);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_complete_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.sign_complete));
            }else {
                // Every status not matched above reaches this block and gets the red close icon,
                // refuse colour and refuse background. Status text is set only for the out-date,
                // refuse and cancel constants; for other statuses this block does not set it.
                if (firstList.get(position).getStatus().equals(ContractStatus.CONTRACT_OUT_DATE)) {
                    holder.statusText.setText(R.string.out_date);
                } else if (firstList.get(position).getStatus().equals(ContractStatus.FIRST_CONTRACT_REFUSE)) {
                    holder.statusText.setText(R.string.signed_refuse);
                } else if (firstList.get(position).getStatus().equals(ContractStatus.CONTRACT_CANCEL)) {
                    holder.statusText.setText(R.string.cancel_contract);
                } else if(firstList.get(position).getStatus().equals(ContractStatus.CONTRACT_CANCEL)){
                    holder.statusText.setText(R.string.cancel_contract);
                }
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_refuse_color));
                holder.typeImage.setImageResource(R.mipmap.close_red);
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.refuse_sign_bg));
            }

            // The initiator enterprise name is preferred; the person's name is used only when the
            // enterprise name is null.
            holder.otherText.setText(firstList.get(position).getInitiatorEnterpriseName() != null ? firstList.get(position).getInitiatorEnterpriseName() : firstList.get(position).getInitiatorName());
            holder.nameText.setText(firstList.get(position).getContractName());
            // substring keeps the first ten characters of the end time, so a non-null value
            // shorter than ten characters throws StringIndexOutOfBoundsException. A null value
            // shows empty text.
            holder.dateText.setText(firstList.get(position).getEndTime() != null ? firstList.get(position).getEndTime().substring(0, 10): "");
        }else {
            // For query records the label is chosen from getSignedStatus first and may then be
            // overwritten by the getStatus check below.
            if (dataList.get(position).getSignedStatus().equals(ContractStatus.SIGN_STATUS_WAIT)) {
                holder.operationText.setText(R.string.to_sign);
            }else if(dataList.get(position).getSignedStatus().equals(ContractStatus.WAIT_INIT)){
                holder.operationText.setText(R.string.wait_verify);
            }else {
                holder.operationText.setText(R.string.read);
            }
            // An editing contract status overrides any label set just above. For example, signed
            // status SIGN_STATUS_WAIT with status CONTRACT_EDITING ends with to_edit, not to_sign.
            if(dataList.get(position).getStatus().equals(ContractStatus.CONTRACT_EDITING)){
                holder.operationText.setText(R.string.to_edit);
            }

            // Signed status is tested before contract status, so it takes precedence. With signed
            // status SIGN_STATUS_WAIT and status CONTRACT_COMPLETE, the row shows the wait icon
            // and wait_sign_file, not completed. Only an editing status changes the text here, to
            // editing.
            if (dataList.get(position).getSignedStatus().equals(ContractStatus.SIGN_STATUS_WAIT)) {
                if(dataList.get(position).getStatus().equals(ContractStatus.CONTRACT_EDITING)){
                    holder.typeImage.setImageResource(R.mipmap.wait);
                    holder.statusText.setText(R.string.editing);
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_wait_color));
                    holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_bg));
                }else {
                    holder.typeImage.setImageResource(R.mipmap.wait);
                    holder.statusText.setText(R.string.wait_sign_file);
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_wait_color));
                    holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_bg));
                }
            } else if(dataList.get(position).getSignedStatus().equals(ContractStatus.CONTRACT_WAIT_OTHER) || dataList.get(position).getSignedStatus().equals(ContractStatus.SIGN_STATUS_READ)){
                holder.typeImage.setImageResource(R.mipmap.wait);
                holder.statusText.setText(R.string.wait_sign_file_other);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_wait_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_other));
            } else if (dataList.get(position).getStatus().equals(ContractStatus.CONTRACT_COMPLETE)) {
                holder.typeImage.setImageResource(R.mipmap.complete);
                holder.statusText.setText(R.string.completed);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_complete_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.sign_complete));
            }else if(dataList.get(position).getStatus().equals(ContractStatus.VERIFYING)){
                holder.typeImage.setImageResource(R.mipmap.wait);
                holder.statusText.setText(R.string.verify);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_wait_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.to_sign_other));
            } else if(dataList.get(position).getStatus().equals(ContractStatus.FIRST_VERIFYING)){
                holder.typeImage.setImageResource(R.mipmap.close_red);
                holder.statusText.setText(R.string.end_date);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_refuse_color));
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.refuse_sign_bg));
            } else if (dataList.get(position).getStatus().equals(ContractStatus.SIGN_REFUSE) || dataList.get(position).getStatus().equals(ContractStatus.CANCEL) || dataList.get(position).getStatus().equals(ContractStatus.SIGN_FAILED) || dataList.get(position).getStatus().equals(ContractStatus.SIGN_OUT_DATE)) {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.contract_refuse_color));
                holder.typeImage.setImageResource(R.mipmap.close_red);
                holder.operationText.setBackground(ContextCompat.getDrawable(context, R.drawable.refuse_sign_bg));
                if (dataList.get(position).getStatus().equals(ContractStatus.SIGN_REFUSE)) {
                    holder.statusText.setText(R.string.signed_refuse);
                } else if (dataList.get(position).getStatus().equals(ContractStatus.CANCEL)) {
                    holder.statusText.setText(R.string.cancel_contract);
                } else if(dataList.get(position).getStatus().equals(ContractStatus.SIGN_FAILED)){
                    holder.statusText.setText(R.string.signed_failed);
                } else if(dataList.get(position).getStatus().equals(ContractStatus.SIGN_OUT_DATE)){
                    holder.statusText.setText(R.string.out_date);
                }
            } else {
                // A status no branch names shows no status, not the one a recycled row showed.
                holder.typeImage.setImageDrawable(null);
                holder.statusText.setText("");
            }
            // The initiator object may be absent, so the two branches below choose a fallback
            // differently.
            ContractQueryEntity.DataDTO.ContractList.InitiatorData initiatorData = dataList.get(position).getInitiator();
            if(initiatorData !=null){
                // The enterprise value wins when non-null; otherwise the initiator's identity name
                // is shown. String.valueOf turns either result into text.
                holder.otherText.setText(String.valueOf(dataList.get(position).getInitiatorEnt() != null ? dataList.get(position).getInitiatorEnt() : initiatorData.getIdentityName()));
            }else {
                // Without an initiator object, the row shows the enterprise value or empty text.
                holder.otherText.setText(dataList.get(position).getInitiatorEnt() != null ? String.valueOf(dataList.get(position).getInitiatorEnt()) : "");
            }
            holder.nameText.setText(dataList.get(position).getContractName());
            // The sign expiration time follows the same ten-character rule as the first-list end
            // time.
            holder.dateText.setText(dataList.get(position).getSignExpirationTime() != null ? dataList.get(position).getSignExpirationTime().substring(0, 10): "");
        }

        // The action button routes by status, unlike the row click, which always opens the detail
        // screen. Both listeners are replaced on every bind, so a recycled holder never keeps the
        // previous position's handler.
        holder.operationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFirst){
                    // First-list records compare getStatus with the literals "0", "10" and "14"
                    // rather than with ContractStatus constants. "0" opens ContractShowActivity
                    // with id, name and status; "10" opens ModifyContractActivity with the id
                    // only; "14" opens it with name and status too. Anything else opens the detail
                    // screen.
                    if(firstList.get(position).getStatus().equals("0")){
                        Intent intent = new Intent(context, ContractShowActivity.class);
                        intent.putExtra("contractId",firstList.get(position).getContractId());
                        intent.putExtra("contractName",firstList.get(position).getContractName());
                        intent.putExtra("contractStatus",firstList.get(position).getStatus());
                        context.startActivity(intent);
                    }else if(firstList.get(position).getStatus().equals("10")){
                        Intent intent = new Intent(context, ModifyContractActivity.class);
                        intent.putExtra("contractId",firstList.get(position).getContractId());
                        context.startActivity(intent);
                    }else if(firstList.get(position).getStatus().equals("14")){
                        Intent intent = new Intent(context, ModifyContractActivity.class);
                        intent.putExtra("contractId",firstList.get(position).getContractId());
                        intent.putExtra("contractName",firstList.get(position).getContractName());
                        intent.putExtra("contractStatus",firstList.get(position).getStatus());
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, ContractDetailActivity.class);
                        intent.putExtra("contractId",firstList.get(position).getContractId());
                        context.startActivity(intent);
                    }
                }else {
                    // An editing contract status is checked before signed status, so an editing
                    // record opens ModifyContractActivity even when its signed status is "0".
                    if (dataList.get(position).getStatus().equals(ContractStatus.CONTRACT_EDITING)) {
                        //我编辑中
                        Intent intent = new Intent(context, ModifyContractActivity.class);
                        intent.putExtra("contractId", dataList.get(position).getId());
                        intent.putExtra("contractName", dataList.get(position).getContractName());
                        // The contractStatus extra carries the signed status here, not getStatus.
                        intent.putExtra("contractStatus", dataList.get(position).getSignedStatus());
                        context.startActivity(intent);
                    } else if (dataList.get(position).getSignedStatus().equals("0")) {
                        Intent intent = new Intent(context, ContractShowActivity.class);
                        intent.putExtra("contractId", dataList.get(position).getId());
                        intent.putExtra("contractName", dataList.get(position).getContractName());
                        intent.putExtra("contractStatus", dataList.get(position).getSignedStatus());
                        context.startActivity(intent);
                    } else if (dataList.get(position).getSignedStatus().equals(ContractStatus.WAIT_INIT)) {
                        //暂存待发起
                        Intent intent = new Intent(context, ModifyContractActivity.class);
                        intent.putExtra("contractId", dataList.get(position).getId());
                        context.startActivity(intent);
                    } else {
                        //查看详情
                        Intent intent = new Intent(context, ContractDetailActivity.class);
                        intent.putExtra("contractId", dataList.get(position).getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }



    /**
     * In first-list mode at most ten rows show: 25 entries give 10 and 7 give 7. Query mode shows
     * every entry of dataList.
     */
    @Override
    public int getItemCount() {
        if(isFirst){
            return firstList.size() <= 10 ? firstList.size():10;
        }else {
            return dataList.size();
        }
    }

    /**
     * Holds the row's views, looked up once per inflated item, so binding does not search the view
     * tree for each row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView statusText,operationText,nameText,otherText,dateText;
        public ImageView typeImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.contract_item_status);
            operationText = itemView.findViewById(R.id.contract_item_opera);
            nameText = itemView.findViewById(R.id.contract_item_name);
            otherText = itemView.findViewById(R.id.contract_item_other);
            dateText = itemView.findViewById(R.id.contract_item_date);
            ImageView logoImage = itemView.findViewById(R.id.contract_item_logo);
            typeImage = itemView.findViewById(R.id.contract_item_type);

        }
    }

    /**
     * Returns the adapter's own list reference, so changes the caller makes to it show up on the
     * next bind.
     */
    public List<ContractQueryEntity.DataDTO.ContractList> getDataList() {
        return dataList;
    }

    /**
     * Empties the list held so far, which is the same object passed in earlier, and then holds the
     * new list by reference. No change notification is sent, so the caller must notify the adapter
     * for rows to redraw.
     */
    public void setDataList(List<ContractQueryEntity.DataDTO.ContractList> dataList) {
        this.dataList.clear();
        this.dataList = dataList;
    }

    public List<FirstContractEntity.DataDTO> getFirstList() {
        return firstList;
    }

    /**
     * Replaces the reference without clearing the old list or notifying; the caller must trigger
     * the redraw.
     */
    public void setFirstList(List<FirstContractEntity.DataDTO> firstList) {
        this.firstList = firstList;
    }
}
