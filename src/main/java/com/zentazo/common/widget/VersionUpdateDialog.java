/*
 * Shows an update prompt built from a version-check result: the constructor fills in the update
 * text and routes both buttons to onClick, which hands the choice to the listener set through
 * setOnUpdateListener. The back key is ignored.
 */
package com.zentazo.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentazo.common.R;
import com.zentazo.common.entity.VersionCheckEntity;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {
    private TextView contentTv;
    private TextView cancelTv;
    private TextView updateTv;
    private VersionCheckEntity versionCheckEntity;
    public OnUpdateListener updateListener;

    public VersionUpdateDialog(@NonNull Context context, VersionCheckEntity versionCheckEntity) {
        super(context, R.style.loadingTheme);
        setContentView(R.layout.version_updte_dialog);
        this.versionCheckEntity = versionCheckEntity;
        contentTv = findViewById(R.id.update_content);
        // getData() must be non-null here, or construction fails.
        contentTv.setText(versionCheckEntity.getData().getUpdateContent());
        cancelTv = findViewById(R.id.update_cancel);
        cancelTv.setOnClickListener(this);
        // A forced update (type 1) hides the cancel button
        cancelTv.setVisibility(versionCheckEntity.getData().getUpdateType() == 1 ? View.GONE : View.VISIBLE);
        updateTv = findViewById(R.id.update_sure);
        updateTv.setOnClickListener(this);
    }

    /**
     * The empty body stops the back key from dismissing the dialog, so a forced update can't be
     * skipped that way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_cancel) {
            dismiss();
            if (updateListener != null) {
                updateListener.cancel();
            }
        }
        // Unlike cancel, this does not dismiss, so the dialog stays up unless the listener closes
        // it.
        if (v.getId() == R.id.update_sure) {
            if (updateListener != null) {
                updateListener.update();
            }
        }
    }

    public interface OnUpdateListener {
        void cancel();

        void update();
    }

    /**
     * With no listener set, cancel only dismisses and update does nothing.
     */
    public void setOnUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
