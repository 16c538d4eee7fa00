package com.pellania.melrarel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation, reverseLayout);
    }

    @Override
    public boolean h() {
        // Returns false while scrollEnabled is false; otherwise defers to the parent.
        return scrollEnabled && super.h();
    }

    @Override
    public void u0(RecyclerView.v recycler, RecyclerView.z state) {
        // Exceptions from the parent are printed and swallowed, so this override never throws.
        try {
            super.u0(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MyLinearLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
