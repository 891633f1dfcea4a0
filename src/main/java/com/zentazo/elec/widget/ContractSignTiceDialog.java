/*
 * Shows a notice dialog from a fixed layout in the DigitalShowDialog style. Its only interaction
 * is a text view that closes the dialog when tapped.
 */
package com.zentazo.elec.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentazo.elec.R;

public class ContractSignTiceDialog extends Dialog {

    private TextView textView;

    public ContractSignTiceDialog(@NonNull Context context) {
        super(context, R.style.DigitalShowDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.contract_sign_tice_dialog, null);
        setContentView(rootView);
        // Tapping this text is the layout's only built-in way to close the dialog.
        textView = rootView.findViewById(R.id.sign_tice_know);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds the same dialog as the one-argument constructor and passes R.style.DigitalShowDialog
     * to super.
     */
    public ContractSignTiceDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.DigitalShowDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.contract_sign_tice_dialog, null);
        setContentView(rootView);
        textView = rootView.findViewById(R.id.sign_tice_know);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
