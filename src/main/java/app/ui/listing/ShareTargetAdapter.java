/*
 * Backs a grid with one cell per ShareTarget constant in declaration order, so a cell's position
 * indexes values() directly.
 */
package app.ui.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mahabayachumbanifull.app.R;

import app.ui.share.ShareTarget;

/**
 * One grid cell a share target, in the enum's order: a placeholder icon and the target's title.
 */
public class ShareTargetAdapter extends BaseAdapter {

    public final Context context;

    public ShareTargetAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ShareTarget.values().length;
    }

    @Override
    public ShareTarget getItem(int position) {
        return ShareTarget.values()[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; it stays stable because the enum's order is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its title is set again.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_item_share_target, parent, false);
        ((TextView) cell.findViewById(R.id.title)).setText(getItem(position).titleRes);
        return cell;
    }
}
