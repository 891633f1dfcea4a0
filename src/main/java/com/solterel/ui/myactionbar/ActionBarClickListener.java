package com.solterel.ui.myactionbar;

/**
 * Clicks on the left and right items of BaseActivity's action bar.
 */
public interface ActionBarClickListener {
    void onLeftClick();

    void onRightClick();
}
