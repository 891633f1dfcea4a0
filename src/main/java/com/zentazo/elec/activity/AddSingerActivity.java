/*
 * Collects a new signer, either a person or an enterprise, as chosen by the isPerson intent extra,
 * which defaults to person. Tapping the confirm button validates the visible fields and builds an
 * AddSignerAdapter.Singer. It hands the signer back to the caller through setResult with
 * RESULT_CODE before finishing. A failed check shows a toast and keeps the screen open.
 */
package com.zentazo.elec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentazo.common.utils.FormatVerify;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.AddSignerAdapter;

public class AddSingerActivity extends BaseActivity {
    public LinearLayout personRoot, enterRoot;
    public EditText personName, personPhone, enterName, enterOperator, enterPhone;
    public Button sureButton;
    private boolean isPerson;
    /**
     * Returned as the result code instead of RESULT_OK, so the calling activity must compare
     * against this value to accept the signer.
     */
    public static int RESULT_CODE=1010;
    @Override
    public int setLayout() {
        return R.layout.activity_add_singer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPerson=getIntent().getBooleanExtra("isPerson",true);
        personName=findViewById(R.id.add_singer_person_name);
        personPhone=findViewById(R.id.add_singer_person_phone);
        enterName=findViewById(R.id.add_signer_enter_name);
        enterOperator=findViewById(R.id.add_signer_enter_operator);
        enterPhone=findViewById(R.id.add_signer_enter_phone);
        personRoot=findViewById(R.id.add_signer_person_root);
        enterRoot=findViewById(R.id.add_signer_enter_root);
        sureButton=findViewById(R.id.add_singer_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyInfo();
            }
        });
        // Only the section for the chosen mode is shown, and verifyInfo reads only that section's
        // fields.
        if(isPerson){
            personRoot.setVisibility(View.VISIBLE);
            enterRoot.setVisibility(View.GONE);
            titleTv.setText(R.string.add_signer);
        }else{
            personRoot.setVisibility(View.GONE);
            enterRoot.setVisibility(View.VISIBLE);
            titleTv.setText(R.string.add_enterprise);
        }
        moreIv.setVisibility(View.GONE);
    }

    public void verifyInfo(){
        AddSignerAdapter.Singer singer;
        if(isPerson){
            // Fields are checked in order, emptiness first and then phone format, and the first
            // failure returns. Text made only of spaces is not empty and passes.
            if(TextUtils.isEmpty(String.valueOf(personName.getText()))||TextUtils.isEmpty(String.valueOf(personPhone.getText()))){
                ToastUtils.showToast(this,R.string.complete_adder_info);
                return;
            }
            if(!FormatVerify.phoneVerify(String.valueOf(personPhone.getText()))){
                ToastUtils.showToast(this,R.string.input_correct_phone);
                return;
            }
            // A person signer has no operator and no enterprise name, so both are null. The serial
            // number is SERIALNUM_SUF followed by the current time in milliseconds.
            singer=new AddSignerAdapter.Singer(String.valueOf(personName.getText()),null,String.valueOf(personPhone.getText()),
                    AddSignerAdapter.Singer.PERSON_SINGER,AddSignerAdapter.Singer.SERIALNUM_SUF+String.valueOf(System.currentTimeMillis()),false,null);
            Intent intent=new Intent();
            intent.putExtra("singer",singer);
            // The signer travels back in the singer extra of the result intent.
            setResult(RESULT_CODE,intent);
            finish();
        }else{
            if(TextUtils.isEmpty(String.valueOf(enterName.getText()))||TextUtils.isEmpty(String.valueOf(enterOperator.getText()))
                    ||TextUtils.isEmpty(String.valueOf(enterPhone.getText()))){
                ToastUtils.showToast(this,R.string.complete_adder_info);
                return;
            }
            if(!FormatVerify.phoneVerify(String.valueOf(enterPhone.getText()))){
                ToastUtils.showToast(this,R.string.input_correct_phone);
                return;
            }
            // For an enterprise the company name fills both the first and the last arguments, and
            // the operator goes in the second.
            singer=new AddSignerAdapter.Singer(String.valueOf(enterName.getText()),String.valueOf(enterOperator.getText()), String.valueOf(enterPhone.getText()),
                    AddSignerAdapter.Singer.ENTER_SIGNER,AddSignerAdapter.Singer.SERIALNUM_SUF+String.valueOf(System.currentTimeMillis()),false,String.valueOf(enterName.getText()));
            Intent intent=new Intent();
            intent.putExtra("singer",singer);
            setResult(RESULT_CODE,intent);
            finish();
        }

    }
}
