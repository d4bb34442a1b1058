/*
 * Checks GridSpacingDecoration's item offsets by laying out a real RecyclerView, 300 by 600
 * pixels, with a 3-column GridLayoutManager and six empty rows, and asking the decoration for each
 * child's Rect. In the constructor calls, 30 shows up as the horizontal gap and 12 as the vertical
 * one. The last flag decides whether the outer edges get spacing too. Views carrying the header
 * ids get only a bottom gap, or none at all for the dummy header.
 */
package app.ui.decor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mahabayachumbanifull.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lays out a 3-column grid of 6 plain rows and returns each row's offsets. */
    private Rect[] offsets(GridSpacingDecoration decoration) {
        RecyclerView list = layout();
        // Results are indexed by adapter position rather than child index, so r[0] is always the
        // first item.
        Rect[] result = new Rect[list.getChildCount()];
        for (int i = 0; i < result.length; i++) {
            View child = list.getChildAt(i);
            result[list.getChildAdapterPosition(child)] = rect(decoration, child, list);
        }
        return result;
    }

    private RecyclerView layout() {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new GridLayoutManager(app, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new FrameLayout(app)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Exact measure specs give the list a real size, so layout creates and places its children
        // before any offsets are asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        return list;
    }

    private static Rect rect(GridSpacingDecoration decoration, View view, RecyclerView list) {
        Rect out = new Rect();
        // Each call gets a fresh, empty State.
        decoration.getItemOffsets(out, view, list, new RecyclerView.State());
        return out;
    }

    @Test
    public void withEdgesOuterAndInnerGapsAreEqual() {
        // With edges, each column's left plus right is 40 (30 × 4 / 3), and neighbouring gaps add
        // up to 30: 10 + 20 and 20 + 10. The outer edges are 30 as well. Only the first row gets a
        // top of 12 (r[3] has top 0), and every row gets a bottom of 12.
        Rect[] r = offsets(new GridSpacingDecoration(3, 30, 12, true));
        assertEquals(new Rect(30, 12, 10, 12), r[0]);
        assertEquals(new Rect(20, 12, 20, 12), r[1]);
        assertEquals(new Rect(10, 12, 30, 12), r[2]);
        assertEquals(new Rect(30, 0, 10, 12), r[3]);
    }

    @Test
    public void withoutEdgesOuterGapsAreZeroAndFirstRowHasNoTop() {
        // Without edges, each column's left plus right is 20 (30 × 2 / 3), and inner gaps still
        // add up to 30 (20 + 10). The first row has no top, while r[5], in the second row, gets a
        // top of 12 and no bottom.
        Rect[] r = offsets(new GridSpacingDecoration(3, 30, 12, false));
        assertEquals(new Rect(0, 0, 20, 0), r[0]);
        assertEquals(new Rect(10, 0, 10, 0), r[1]);
        assertEquals(new Rect(20, 12, 0, 0), r[5]);
    }

    @Test
    public void headerViewsGetOnlyBottomSpacingAndDummyHeaderNone() {
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, 30, 12, true);
        RecyclerView list = layout();
        // The fifth child is reused, and only its id changes between the three checks.
        View header = list.getChildAt(4);
        header.setId(R.id.header_view_container);
        assertEquals(new Rect(0, 0, 0, 12), rect(decoration, header, list));
        header.setId(R.id.hidden_header_view);
        assertEquals(new Rect(0, 0, 0, 12), rect(decoration, header, list));
        header.setId(R.id.dummy_header_view);
        assertEquals(new Rect(), rect(decoration, header, list));
    }
}
