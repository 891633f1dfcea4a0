package com.zentazo.elec.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentazo.common.entity.DigitalEntity;
import com.zentazo.elec.R;
import com.solterel.authhubservice.AuthApi.AuthAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that shows the name, card, serial and validity range from a DigitalEntity.
 */
public class IdentifyShowDialog extends Dialog {
    public DigitalEntity digitalEntity;
    public ImageView closeButton;

    public TextView toText;
    public TextView dateText;
    public TextView idText;
    public TextView seriesText;
    public IdentifyShowDialog(@NonNull Context context, DigitalEntity digitalEntity) {
        super(context, R.style.DigitalShowDialog);
        this.digitalEntity = digitalEntity;
        // The certificate is fetched synchronously on the calling thread, and its raw response is
        // logged.
        String result = AuthAPI.AuthGetCert(context);
        Log.i("IdentifyShowDialog","cert:  "+result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("data");
        } catch (JSONException e) {
            // A response that is not valid JSON is only printed, and construction still completes.
            e.printStackTrace();
        }
    }

    private void initLayoutParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * The window parameters are applied after setContentView so they act on the dialog's own
     * window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identify_show_layout);
        initLayoutParams();
        toText = findViewById(R.id.digital_to_tv);
        TextView fromText = findViewById(R.id.digital_from_tv);
        idText = findViewById(R.id.digital_id_tv);
        seriesText = findViewById(R.id.digital_series_tv);
        dateText = findViewById(R.id.digital_date_tv);
        closeButton = findViewById(R.id.digital_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // When the entity or its data is null, every text view keeps the text from its layout.
        if (digitalEntity != null && digitalEntity.getData() != null) {
            toText.setText(digitalEntity.getData().getName());
            idText.setText(digitalEntity.getData().getCard());
            seriesText.setText(digitalEntity.getData().getCertSn());
            // Both times must be strictly longer than 10 characters, so a value of exactly 10
            // leaves the date line unset.
            if(digitalEntity.getData().getBeginTime() != null && digitalEntity.getData().getBeginTime().length() > 10 && digitalEntity.getData().getEndTime() != null && digitalEntity.getData().getEndTime().length() > 10){
                // Only the first ten characters are kept, e.g. a "yyyy-MM-dd HH:mm:ss" value
                // yields its "yyyy-MM-dd" part.
                dateText.setText(digitalEntity.getData().getBeginTime().substring(0,10) + " 至 " + digitalEntity.getData().getEndTime().substring(0,10));
            }
        }
    }

    /**
     * This constructor always uses DigitalShowDialog. digitalEntity stays null here, so onCreate
     * fills no fields.
     */
    public IdentifyShowDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.DigitalShowDialog);
    }
}
