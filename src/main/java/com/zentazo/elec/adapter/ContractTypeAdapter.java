/*
 * Lists contract type strings and reports a tap on a row to an optional listener, passing the
 * tapped string and its position.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.elec.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContractTypeAdapter extends RecyclerView.Adapter<ContractTypeAdapter.ContractTypeViewHolder> {

    public List<String> types = new ArrayList<>();
    public Context context;
    public OnItemClickListener listener;


    /**
     * The constructor swaps in the caller's list, so the field's default list is never used.
     */
    public ContractTypeAdapter(Context context, List<String> types) {
        this.types = types;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * The listener is optional; with null, taps do nothing.
     */
    public void setOnItemClickListener(ContractTypeAdapter.OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onClick(String type, int position);
    }

    @NonNull
    @NotNull
    @Override
    public ContractTypeAdapter.ContractTypeViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.contract_type_item, parent, false);
        return new ContractTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ContractTypeAdapter.ContractTypeViewHolder holder, int position) {
        holder.textView.setText(types.get(position));
        // The position is captured at bind time, so changes to types need a notify call to rebind
        // the rows, or a tap reports a stale index.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(types.get(position), position);
                }
            }
        });
    }

    /**
     * Holds the single text view that shows the type name and takes the click.
     */
    public class ContractTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ContractTypeViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.contract_type_item);
        }


    }



}
