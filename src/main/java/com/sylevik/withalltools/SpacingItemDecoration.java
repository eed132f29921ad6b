/*
 * Gives every RecyclerView item the same fixed left, top, right and bottom offsets in pixels.
 */
package com.sylevik.withalltools;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final Rect offsets = new Rect();

    public SpacingItemDecoration(int all) {
        this(all, all, all, all);
    }

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        offsets.set(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass wrote into outRect.
        outRect.set(offsets);
    }
}
