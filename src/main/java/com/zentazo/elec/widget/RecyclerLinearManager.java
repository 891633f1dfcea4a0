package com.zentazo.elec.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list manager for a list that sits inside the home page's scrolling container: the list
 * shows all its rows and leaves scrolling to the container.
 */
public class RecyclerLinearManager extends LinearLayoutManager {

    public RecyclerLinearManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
