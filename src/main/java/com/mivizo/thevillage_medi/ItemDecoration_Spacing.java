package com.mivizo.thevillage_medi;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every row of a RecyclerView the same spacing, in pixels, on all four sides.
 */
public class ItemDecoration_Spacing extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemDecoration_Spacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
