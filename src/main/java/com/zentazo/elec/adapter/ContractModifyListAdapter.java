/*
 * Shows each widget of a contract model as a row with a title and an input field, and collects
 * what the user types. The constructor copies the model's result list into widgetNames (row
 * order), widgetValues (current text by name) and flag (editable by name). Each editable row's
 * TextWatcher writes its checked text back into widgetValues under that row's name. getDatas and
 * allComplete read widgetValues at call time, so they reflect whatever has been typed so far. The
 * model and the three collections are shared by reference and read again on every bind.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.entity.ContractModelEntity;
import com.zentazo.common.utils.FormatVerify;
import com.zentazo.elec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ContractModifyListAdapter extends RecyclerView.Adapter<ContractModifyListAdapter.MyViewHolder> {


    public Context context;
    public ContractModelEntity contractModel;
    /**
     * Current text for each widget name, starting as the model's values and changed only by the
     * row watchers. Input rejected by a format check is stored as an empty string rather than left
     * out.
     */
    public Map<String, String> widgetValues = new HashMap<String, String>();
    /**
     * Row order for the list; position n shows widgetNames.get(n) and reads result entry n of the
     * model.
     */
    public List<String> widgetNames = new ArrayList<String>();
    /**
     * Editable state for each widget name, as the model gave it; a null entry means the model sent
     * no flag.
     */
    public Map<String, Boolean> flag = new HashMap<>();


    /**
     * A null model, data or result list leaves all three collections empty, so the list has no
     * rows, allComplete returns true and getDatas returns an empty object.
     */
    public ContractModifyListAdapter(Context context, ContractModelEntity contractModel) {
        this.context = context;
        this.contractModel = contractModel;
        if (contractModel != null && contractModel.getData() != null && contractModel.getData().getResult() != null) {
            for (int i = 0; i < contractModel.getData().getResult().size(); i++) {
                // When two entries share a name, both get rows, but the later entry's value and
                // flag overwrite the earlier ones in the maps, so both rows read and write one
                // shared entry.
                widgetValues.put(contractModel.getData().getResult().get(i).getTemplateBusinessWidgetName(), contractModel.getData().getResult().get(i).getTemplateBusinessWidgetValue());
                flag.put(contractModel.getData().getResult().get(i).getTemplateBusinessWidgetName(),contractModel.getData().getResult().get(i).getEditable());
                widgetNames.add(contractModel.getData().getResult().get(i).getTemplateBusinessWidgetName());
            }
        }
    }

    /**
     * 返回组件修改后的全部数据
     *
     * @return JSONstringObject
     */
    public String getDatas() {
        // Each key of widgetValues becomes one key of the object, so repeated widget names give a
        // single key holding the last stored value.
        JSONObject jsonObject = new JSONObject(widgetValues);
        return jsonObject.toString();
    }

    /**
     * 判断可编辑的widgetvalue是否都为非空
     */
    public boolean allComplete() {
        // Example: if an editable row has a type of 3 and text that FormatVerify.phoneVerify
        // rejects, its stored value is an empty string, so this returns false until text that
        // passes the check is entered.
        for (String key : widgetValues.keySet()) {
            // The flag is read only when the value is empty, so a blank non-editable field does
            // not block completion; a null flag counts as editable, as in onBindViewHolder. An
            // empty map counts as complete.
            if (TextUtils.isEmpty(widgetValues.get(key)) && !Boolean.FALSE.equals(flag.get(key))) {
                return false;
            }
        }
        return true;
    }


    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, since RecyclerView adds the item view to the
        // parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.contract_modify_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {

        holder.titleView.setText(widgetNames.get(position));
        // The text is set after the listener of the holder's last row is removed and before the
        // listener below is added, so no listener fires for the stored value.
        holder.inputEdit.removeTextChangedListener(holder.watcher);
        holder.inputEdit.setText(widgetValues.get(widgetNames.get(position)));
        // Holders are reused, so the default colour is set on every bind before a modified row may
        // switch to main_color below; without this a recycled row could keep the wrong colour.
        holder.inputEdit.setTextColor(context.getResources().getColor(R.color.text_color));

        // Only an explicit false from getEditable disables the row; null counts as editable,
        // matching allComplete. The entry is looked up by position, which lines up with
        // widgetNames because both come from the same list in the same order.
        if(contractModel != null && contractModel.getData() != null && contractModel.getData().getResult() != null && contractModel.getData().getResult().get(position) != null
                && contractModel.getData().getResult().get(position).getEditable() != null && !contractModel.getData().getResult().get(position).getEditable()){
            // A disabled row gets no watcher, so its stored value stays the model's value.
            holder.inputEdit.setEnabled(false);
            holder.inputEdit.setHint(R.string.forbiden_edit);
            holder.inputEdit.setHintTextColor(context.getResources().getColor(R.color.gray));
        }
        else{
            // Enabled state and hint are set in both branches because a recycled holder may still
            // carry the other row's state.
            holder.inputEdit.setEnabled(true);
            holder.inputEdit.setHint(null);
            if(contractModel != null && contractModel.getData() != null && contractModel.getData().getResult() != null && contractModel.getData().getResult().get(position) != null){
                //如果本条数据被修改过
                if(contractModel.getData().getResult().get(position).getModified()){
                    holder.inputEdit.setTextColor(context.getResources().getColor(R.color.main_color));
                }
            }

            // The watcher is kept in the holder so the next bind of this holder can remove it. It
            // captures this bind's position and always writes under widgetNames.get(position).
            holder.inputEdit.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Reads the field before the edit is applied, so this stores the previous text
                    // after checking it.
                    String _value = String.valueOf(holder.inputEdit.getText());
                    // Empty text is not written here; afterTextChanged stores a cleared field as
                    // empty.
                    if(!TextUtils.isEmpty(_value)){

                        // A null type stores the text unchecked, the same as type 1.
                        if(contractModel.getData().getResult().get(position).getType() == null){
                            widgetValues.put(widgetNames.get(position),_value);
                        }else{
                            if (contractModel.getData().getResult().get(position).getType().equals("1")) {
                                widgetValues.put(widgetNames.get(position),_value);
                            } else if (contractModel.getData().getResult().get(position).getType().equals("2")) {
                                // Types 2 to 5 keep the text only if the matching FormatVerify
                                // check accepts it, and store an empty string otherwise. A type
                                // outside 1 to 6 writes nothing, so the earlier value stays.
                                if(FormatVerify.mailVerify(_value)){
                                    widgetValues.put(widgetNames.get(position),_value);
                                }else{
                                    widgetValues.put(widgetNames.get(position),"");
                                }
                            } else if (contractModel.getData().getResult().get(position).getType().equals("3")) {
                                if(FormatVerify.phoneVerify(_value)){
                                    widgetValues.put(widgetNames.get(position),_value);
                                }else{
                                    widgetValues.put(widgetNames.get(position),"");
                                }
                            } else if (contractModel.getData().getResult().get(position).getType().equals("4")) {
                                if(FormatVerify.idVerify(_value)){
                                    widgetValues.put(widgetNames.get(position),_value);
                                }else{
                                    widgetValues.put(widgetNames.get(position),"");
                                }
                            } else if (contractModel.getData().getResult().get(position).getType().equals("5")) {
                                if(FormatVerify.dataVerify(_value)){
                                    widgetValues.put(widgetNames.get(position),_value);
                                }else{
                                    widgetValues.put(widgetNames.get(position),"");
                                }
                            }else if (contractModel.getData().getResult().get(position).getType().equals("6")){
                                // This branch is inside the non-empty test above, so type 6 always
                                // stores the text here.
                                if(!TextUtils.isEmpty(_value)){
                                    widgetValues.put(widgetNames.get(position),_value);
                                }else{
                                    widgetValues.put(widgetNames.get(position),"");
                                }
                            }
                        }
                    }
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Runs after the edit, so its value replaces the one beforeTextChanged stored for
                // the same keystroke. A cleared field stores an empty value.
                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the field after the edit. Example: on a type 2 row, a keystroke that
                    // leaves text rejected by FormatVerify.mailVerify stores an empty string, and
                    // the next keystroke that makes it pass stores the full text.
                    String _value = String.valueOf(holder.inputEdit.getText());
                    if(TextUtils.isEmpty(_value)){
                        widgetValues.put(widgetNames.get(position),"");
                    }else{
                        // These are the same type rules as in beforeTextChanged. For a type
                        // outside 1 to 6, non-empty text is never stored, so the value stays the
                        // model's value until the field is cleared, which stores an empty string.
                        if(contractModel.getData().getResult().get(position).getType() == null){
                            widgetValues.put(widgetNames.get(position),_value);
                        }else {
                            if (contractModel.getData().getResult().get(position).getType().equals("1")) {
                                widgetValues.put(widgetNames.get(position), _value);
                            } else if (contractModel.getData().getResult().get(position).getType().equals("2")) {
                                if (FormatVerify.mailVerify(_value)) {
                                    widgetValues.put(widgetNames.get(position), _value);
                                } else {
                                    widgetValues.put(widgetNames.get(position), "");
                                }
                            } else if (contractModel.getData().getResult().get(position).getType().equals("3")) {
                                if (FormatVerify.phoneVerify(_value)) {
                                    widgetValues.put(widgetNames.get(position), _value);
                                } else {
                                    widgetValues.put(widgetNames.get(position), "");
                                }
                            } else if (contractModel.getData().getResult().get(position).getType().equals("4")) {
                                if (FormatVerify.idVerify(_value)) {
                                    widgetValues.put(widgetNames.get(position), _value);
                                } else {
                                    widgetValues.put(widgetNames.get(position), "");
                                }
                            } else if (contractModel.getData().getResult().get(position).getType().equals("5")) {
                                if (FormatVerify.dataVerify(_value)) {
                                    widgetValues.put(widgetNames.get(position), _value);
                                } else {
                                    widgetValues.put(widgetNames.get(position), "");
                                }
                            }else if (contractModel.getData().getResult().get(position).getType().equals("6")){
                                if(!TextUtils.isEmpty(_value)){
                                    widgetValues.put(widgetNames.get(position),_value);
                                }else{
                                    widgetValues.put(widgetNames.get(position),"");
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Repeated widget names each count as a separate row.
        return widgetNames.size();
    }


    /**
     * Holds one row's views and the watcher last attached to them, so onBindViewHolder can swap
     * listeners when the holder is reused.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public EditText inputEdit;
        /**
         * Null until the holder's first bind as an editable row; after that it holds the latest
         * attached watcher.
         */
        public TextWatcher watcher;

        public MyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            TextView must = itemView.findViewById(R.id.modify_item_must);
            titleView = itemView.findViewById(R.id.modify_item_title);
            inputEdit = itemView.findViewById(R.id.modify_item_et);
        }
    }



}
