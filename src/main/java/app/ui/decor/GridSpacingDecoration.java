/*
 * Sets gaps around RecyclerView grid cells from their adapter position, giving header views only a
 * bottom gap and the dummy header view none.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mahabayachumbanifull.app.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {


    public int spanCount;
    public int spacingLeft;
    public int spacingRight;
    public int topSpacing;
    public int bottomSpacing;
    public boolean includeEdge;

    /**
     * spacing fills both side gaps and headerSpacing both the top and bottom gaps.
     */
    public GridSpacingDecoration(int spanCount, int spacing, int headerSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacingLeft = spacing;
        this.spacingRight = spacing;
        this.topSpacing = headerSpacing;
        this.bottomSpacing = headerSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int id = view.getId();
        if (id == R.id.dummy_header_view) {

            // The base ItemDecoration sets all four offsets to zero.
            super.getItemOffsets(outRect, view, parent, state);
        } else if (id == R.id.header_view_container || id == R.id.hidden_header_view) {

            outRect.bottom = bottomSpacing;

        } else {


            int position = parent.getChildAdapterPosition(view);
            // Columns count from adapter position 0, so any views ahead of the grid in the adapter
            // shift them.
            int column = position % spanCount;

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1, 2 get left 30, 20, 10 and right
                // 10, 20, 30: outer edges get full spacing and each inner gap sums to 30.
                outRect.left = spacingLeft - column * spacingLeft / spanCount;
                outRect.right = (column + 1) * spacingRight / spanCount;

                if (position < spanCount) {
                    outRect.top = topSpacing;
                }
                outRect.bottom = bottomSpacing;
            } else {
                // Same example without edges: left 0, 10, 20 and right 20, 10, 0, so outer edges
                // get none and inner gaps still sum to 30.
                outRect.left = column * spacingLeft / spanCount;
                outRect.right = spacingRight - (column + 1) * spacingRight / spanCount;
                // Only rows after the first get a top gap, and no bottom gap is set here.
                if (position >= spanCount) {
                    outRect.top = topSpacing;
                }
            }
        }
    }
}
