/*
 * Lists the signed-in user's identities for switching: the personal identity as row 0, then the
 * enterprises from UserLoad.loadPersonEnter in the reverse of the order that call returns them.
 * names holds one label per row and persons one entry per enterprise, so row p > 0 shows the
 * enterprise at persons.get(p - 1). Binding places the selection mark by comparing the "curEnter"
 * value stored through SharePreferenceUtil with "0" for row 0, or with the enterprise id for other
 * rows. A tap passes the stored "account" and the row position to the registered
 * OnItemClickListener and then rebinds every row.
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

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.elec.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SwitchPersonAdapter extends RecyclerView.Adapter<SwitchPersonAdapter.MyViewHolder>{

    public Context context;
    public OnItemClickListener onItemClickListener;
    /**
     * Enterprises only, always one entry fewer than names; index i here belongs to row i + 1.
     */
    private List<UserLoad.EnterpDTOListDTO> persons = new ArrayList<>();
    /**
     * One label per row with the personal identity first; its size is the item count.
     */
    private List<String> names = new ArrayList<>();


    public SwitchPersonAdapter(Context context) {
        this.context = context;

        List<UserLoad.EnterpDTOListDTO> enterpDTOListDTOS = UserLoad.loadPersonEnter(context);
        // Both lists are filled in the same loop and order, so an index matches across them before
        // and after reversing.
        for (int i = 0; i < enterpDTOListDTOS.size(); i++) {
            names.add(enterpDTOListDTOS.get(i).getEnterpriseName());
            persons.add(enterpDTOListDTOS.get(i));
        }
        // The personal identity ends up first after reversing, followed by the enterprises
        names.add(UserLoad.load(context).getIdentityName());
        // Example: enterprises [A, B] give names [A, B, me], reversed to [me, B, A], and persons
        // [A, B], reversed to [B, A]. Row 1 then shows B and maps to persons.get(0), which is B.
        Collections.reverse(names);
        Collections.reverse(persons);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list by reference without notifying the view. Keep it exactly one longer than
     * persons, because binding reads persons.get(position - 1).
     */
    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setPersons(List<UserLoad.EnterpDTOListDTO> persons) {
        this.persons = persons;
    }

    public List<String> getNames() {
        return names;
    }

    public List<UserLoad.EnterpDTOListDTO> getPersons() {
        return persons;
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.switch_person_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        holder.itemText.setText(names.get(position));
        if (position == 0) {
            if (SharePreferenceUtil.getInstance(context).getValues("curEnter").equals("0")) {
                holder.selectIcon.setImageResource(R.mipmap.select_person);
            } else {
                holder.selectIcon.setImageDrawable(null);
            }
        } else {
            if (SharePreferenceUtil.getInstance(context).getValues("curEnter").equals(persons.get(position - 1).getEnterpriseId())) {
                holder.selectIcon.setImageResource(R.mipmap.select_person);
            } else {
                holder.selectIcon.setImageDrawable(null);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any row is tapped. It gets the stored account
                // rather than the row's enterprise, plus the position to look the enterprise up.
                onItemClickListener.onClickListener(SharePreferenceUtil.getInstance(context).getValues("account"), position);
                holder.selectIcon.setImageResource(R.mipmap.select_person);
                // The rebind recomputes every mark from "curEnter", so the mark set just above
                // stays only if the listener has already stored the tapped row's value.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView itemText;
        public ImageView selectIcon;

        public MyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.switch_item_tv);
            selectIcon = itemView.findViewById(R.id.switch_person_select);
        }
    }

    public interface OnItemClickListener{
        void onClickListener(String account, int position);
    }
}
