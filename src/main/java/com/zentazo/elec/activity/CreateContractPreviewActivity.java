/*
 * Shows a contract's pages as a vertical list of images and lets the user pick a signer and a
 * placement mode: personal seal, personal signature or enterprise signature. The chosen signer and
 * mode are passed to the preview adapter, which holds the seal positions. Launch extras supply the
 * file name, the page image URLs, the signers, any existing seal positions and a preview flag.
 * When the flag is set, the save action and the bottom controls are hidden, so the screen only
 * displays pages. Choosing another signer resets the mode, and saving returns the adapter's seal
 * list to the caller and closes the screen.
 */
package com.zentazo.elec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.CreateContractEntity;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.AddSignerAdapter;
import com.zentazo.elec.adapter.ContractPreviewAdapter;
import com.zentazo.elec.widget.ContractTypePop;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CreateContractPreviewActivity extends BaseActivity implements View.OnClickListener {
    public String fileName;
    public LinearLayout bottomLayout;
    public List<String> imageUrls = new ArrayList<>();
    public RecyclerView recyclerView;
    public boolean isPreview;
    public LinearLayoutManager layoutManager;
    public TextView indexTv, nameTv, sealTv, signTv, enterSignTv;
    public ContractPreviewAdapter previewAdapter;
    public final int PERSON_SEAL = 1;
    public final int PERSON_SIGN = 2;
    public final int ENTER_SEAL = 3;
    /**
     * Signers from the launch extras, in the order the caller sent them; the first entry decides
     * the initial signer and which mode buttons are shown.
     */
    public List<AddSignerAdapter.Singer> singers = new ArrayList<>();
    /**
     * Built from singers in the same order, so a position picked from the name popup also indexes
     * the matching entry in singers.
     */
    public List<String> signerNames = new ArrayList<>();
    /**
     * Stays null when the extra is missing; in that case the adapter receives a fresh empty list
     * instead of this field.
     */
    public List<CreateContractEntity.TemplateSignerPolicyListDTO> sealList = new ArrayList<>();
    /**
     * Passed to setResult on save in place of RESULT_OK, so the caller has to compare the result
     * code against this value.
     */
    public static int BIND_POS_RESULT_CODE = 105;

    @Override
    public int setLayout() {
        return R.layout.activity_create_contract_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileName = getIntent().getStringExtra("fileName");
        // Read before any views are set up because it decides below whether the save action and
        // the bottom bar are visible.
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        sealList = getIntent().getParcelableArrayListExtra("sealList");
        titleTv.setText(fileName);
        moreIv.setVisibility(View.GONE);
        // Save is offered only when editing; in preview mode nothing is returned to the caller.
        moreTv.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        moreTv.setText(R.string.save);
        moreTv.setOnClickListener(this);
        imageUrls = getIntent().getStringArrayListExtra("imageUrls");
        singers = getIntent().getParcelableArrayListExtra("singers");
        // Guards against a missing extra or an empty list, so signerNames simply stays empty.
        if (singers != null && singers.size() != 0) {
            for (AddSignerAdapter.Singer singer : singers) {
                signerNames.add(singer.getSigner());
            }
        }
        bottomLayout = findViewById(R.id.create_preview_bot);
        bottomLayout.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        recyclerView = findViewById(R.id.create_preview_rv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        indexTv = findViewById(R.id.create_preview_index);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                indexTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        indexTv.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                indexTv.setVisibility(View.VISIBLE);
                // Shows the last visible page counted from 1: if positions 0 to 2 are visible out
                // of 5 pages, position 2 gives "3 / 5".
                indexTv.setText(layoutManager.findLastVisibleItemPosition() + 1 + " / " + previewAdapter.getItemCount());
                // With a single page, the indicator is hidden 2 seconds after being shown, from
                // this callback as well.
                if (previewAdapter.getItemCount() == 1) {
                    indexTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            indexTv.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        });
        // The scroll listener above reads previewAdapter only when a scroll happens, so assigning
        // it after the listener is attached still works.
        previewAdapter = new ContractPreviewAdapter(this, imageUrls, sealList == null ? new ArrayList<>() : sealList);
        recyclerView.setAdapter(previewAdapter);
        nameTv = findViewById(R.id.create_preview_name);
        nameTv.setOnClickListener(this);
        sealTv = findViewById(R.id.create_preview_seal);
        sealTv.setOnClickListener(this);
        signTv = findViewById(R.id.create_preview_sign);
        signTv.setOnClickListener(this);
        enterSignTv = findViewById(R.id.create_preview_enter_sign);
        enterSignTv.setOnClickListener(this);

        // Defaults are the current user's identity name and the personal seal button; both are
        // replaced below when signers were passed in.
        UserLoad user = UserLoad.load(this);
        sealTv.setVisibility(View.VISIBLE);
        enterSignTv.setVisibility(View.GONE);
        nameTv.setText(user.getIdentityName());
        // An enterprise signer at the head of the list swaps the personal seal button for the
        // enterprise signature button.
        if (singers != null && singers.size() != 0
                && AddSignerAdapter.Singer.ENTER_SIGNER == singers.get(0).getType()){
            sealTv.setVisibility(View.GONE);
            enterSignTv.setVisibility(View.VISIBLE);
        }
        if (singers != null && singers.size() != 0) {
            nameTv.setText(singers.get(0).getSigner());
            // Makes the first signer's serial number and name the adapter's current signer before
            // the user picks anyone from the popup.
            previewAdapter.setCurSerialNum(singers.get(0).getSerialNum(), singers.get(0).getSigner());
        }
    }

    @RequiresApi(api = 23)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_preview_name:
                // Offers the signer names in the same order as singers, so the id passed back is
                // used directly as an index into singers.
                ContractTypePop pop = new ContractTypePop(this, bottomLayout, signerNames, true);
                pop.setOnItemClickListener(new ContractTypePop.OnItemClickListener() {
                    @Override
                    public void onClick(String name, int id) {
                        nameTv.setText(name);
                        if (singers != null && singers.get(id) != null) {
                            previewAdapter.setCurSerialNum(singers.get(id).getSerialNum(), name);
                            // Switching signer resets the adapter's seal type to 0 and greys all
                            // three buttons, so the user has to choose a mode again for the new
                            // signer.
                            previewAdapter.setSealType(0);
                            clearType();
                            // Only the button that fits the new signer's type stays visible:
                            // enterprise signature for enterprise signers, personal seal
                            // otherwise.
                            if (singers.get(id).getType() == AddSignerAdapter.Singer.ENTER_SIGNER){
                                sealTv.setVisibility(View.GONE);
                                enterSignTv.setVisibility(View.VISIBLE);
                            }else {
                                sealTv.setVisibility(View.VISIBLE);
                                enterSignTv.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores full window opacity and removes the dim flag when the popup
                        // closes, so the screen behind it returns to normal.
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 1.0f;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(params);
                    }
                });
                break;
            case R.id.create_preview_seal:
                // Highlights the personal seal button, greys the other two and sets the adapter's
                // mode; the sign and enterprise-sign cases below follow the same pattern with
                // their own icons.
                sealTv.setTextColor(getResources().getColor(R.color.main_color));
                sealTv.setBackground(getDrawable(R.drawable.bind_seal_border));
                sealTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.seal_pos), null, null);
                signTv.setTextColor(getResources().getColor(R.color.gray));
                signTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
                signTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.sign_uncheck), null, null);
                enterSignTv.setTextColor(getResources().getColor(R.color.gray));
                enterSignTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
                enterSignTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.seal_uncheck), null, null);
                previewAdapter.setSealType(ContractPreviewAdapter.PERSON_SEAL);
                break;
            case R.id.create_preview_sign:
                signTv.setTextColor(getResources().getColor(R.color.main_color));
                signTv.setBackground(getDrawable(R.drawable.bind_seal_border));
                signTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.sign_active), null, null);
                sealTv.setTextColor(getResources().getColor(R.color.gray));
                sealTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
                sealTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.seal_uncheck), null, null);
                enterSignTv.setTextColor(getResources().getColor(R.color.gray));
                enterSignTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
                enterSignTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.seal_uncheck), null, null);
                previewAdapter.setSealType(ContractPreviewAdapter.PERSON_SIGN);
                break;
            case R.id.create_preview_enter_sign:
                sealTv.setTextColor(getResources().getColor(R.color.gray));
                sealTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
                sealTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.seal_uncheck), null, null);
                signTv.setTextColor(getResources().getColor(R.color.gray));
                signTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
                signTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.sign_uncheck), null, null);
                enterSignTv.setTextColor(getResources().getColor(R.color.main_color));
                enterSignTv.setBackground(getDrawable(R.drawable.bind_seal_border));
                enterSignTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.seal_pos), null, null);
                previewAdapter.setSealType(ContractPreviewAdapter.ENTER_SEAL);
                break;
            case R.id.toolbar_more_tv:
                Intent i = new Intent();
                // The adapter's list is cast to ArrayList because this Intent extra requires an
                // ArrayList of Parcelables.
                i.putParcelableArrayListExtra("sealList", (ArrayList) previewAdapter.getSealList());
                setResult(BIND_POS_RESULT_CODE, i);
                finish();
                break;
        }
    }

    public void switchSeal(int serialNum) {

    }

    /**
     * Greys all three mode buttons without telling the adapter; the signer change above sets the
     * adapter's seal type to 0 separately.
     */
    public void clearType() {
        sealTv.setTextColor(getResources().getColor(R.color.gray));
        sealTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
        sealTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.seal_uncheck), null, null);
        signTv.setTextColor(getResources().getColor(R.color.gray));
        signTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
        signTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.sign_uncheck), null, null);
        enterSignTv.setTextColor(getResources().getColor(R.color.gray));
        enterSignTv.setBackground(getDrawable(R.drawable.uncheck_seal_border));
        enterSignTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.seal_uncheck), null, null);
    }
}
