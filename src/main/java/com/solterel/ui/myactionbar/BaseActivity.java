package com.solterel.ui.myactionbar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solterel.authhubservice.pahoclient.R;

/**
 * Base of the SDK's screens: an action bar (left icon and text, title, right icon and text) above the
 * layout that getContentViewId names; init() runs once both are in place.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getContentViewId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.layout_my_action_bar, root, true);
        getLayoutInflater().inflate(getContentViewId(), root, true);
        setContentView(root);
        init();
    }

    /**
     * Shows the items that are given (an icon id of 0 and an empty or null text hide an item); the
     * left items call listener.onLeftClick(), the right ones listener.onRightClick().
     */
    protected void setMyActionBar(String title, int leftIconResId, String leftText, int rightIconResId,
                                  String rightText, final ActionBarClickListener listener) {
        ((TextView) findViewById(R.id.tvActionBarTitle)).setText(title);
        View.OnClickListener left = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick();
            }
        };
        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
            }
        };
        showIcon((ImageView) findViewById(R.id.ivActionBarLeft), leftIconResId, left);
        showText((TextView) findViewById(R.id.tvActionBarLeft), leftText, left);
        showIcon((ImageView) findViewById(R.id.ivActionBarRight), rightIconResId, right);
        showText((TextView) findViewById(R.id.btnSwitchPMS), rightText, right);
    }

    private static void showIcon(ImageView view, int resId, View.OnClickListener listener) {
        view.setVisibility(resId == 0 ? View.INVISIBLE : View.VISIBLE);
        if (resId != 0) {
            view.setImageResource(resId);
        }
        view.setOnClickListener(listener);
    }

    private static void showText(TextView view, String text, View.OnClickListener listener) {
        boolean shown = text != null && text.length() > 0;
        view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        view.setText(text);
        view.setOnClickListener(listener);
    }
}
