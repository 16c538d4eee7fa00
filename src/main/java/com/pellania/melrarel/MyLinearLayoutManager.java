/*
 * Lays out RecyclerView children in a line like its base manager, but lets callers switch off
 * horizontal scrolling through a public flag. It also catches any exception thrown while laying
 * out children and prints its stack trace instead of passing it on.
 */
package com.pellania.melrarel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Vertical scrolling is not overridden, so the flag only affects horizontal scrolling, and
        // that still needs the base manager to allow it.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MyLinearLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
