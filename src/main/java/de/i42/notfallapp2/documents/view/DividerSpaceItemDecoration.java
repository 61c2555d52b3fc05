/*
 * Adds vertical gaps between list items by giving each item a bottom offset.
 */
package de.i42.notfallapp2.documents.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space of the given height below every item but the last.
 */
public class DividerSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;

    public DividerSpaceItemDecoration(int height) {
        this.height = height;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get height pixels below them and position 4, the last,
        // gets none, so no gap trails the list.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = height;
        }
    }
}
