// Stand-in for the toolbar back-button listener that BaseActivity's toolbar uses (package
// app.ui.toolbar.listener; no library of that name is known): a tap acts as the Back key.
package app.ui.toolbar.listener;

import android.app.Activity;
import android.view.View;

public class ToolbarBackListener implements View.OnClickListener {

    private final Activity activity;

    public ToolbarBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
