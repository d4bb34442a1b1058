package app.entrylist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mahabayachumbanifull.app.R;

import app.ads.DisplayUtils;
import app.ui.listing.ShareTargetAdapter;
import app.ui.share.ShareTarget;

import d.l.d.b;

/**
 * Share dialog for the app itself: the subject is the app name and the text comes from the
 * "shareBody" argument.
 */
public class ShareAppsDialog extends b {

    public String shareSubject, shareText;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        shareSubject = c(R.string.app_name);
        // Without arguments shareText stays null and is shared as given.
        if (g_4 != null)
            shareText = g_4.getString("shareBody");
    }

    @NonNull
    @Override
    public Dialog l(Bundle savedInstanceState) {
        // Without an activity no grid can be built, so the default dialog is returned.
        if (j() == null)
            return super.l(savedInstanceState);

        GridView gridView = new GridView(j());
        gridView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        gridView.setHorizontalSpacing(DisplayUtils.dpToPx(j(), 16));
        gridView.setVerticalSpacing(DisplayUtils.dpToPx(j(), 16));
        gridView.setColumnWidth(DisplayUtils.dpToPx(j(), 42));
        int padding = DisplayUtils.dpToPx(j(), 22);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setClipToPadding(false);
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(GridView.AUTO_FIT);
        ShareTargetAdapter adapter = new ShareTargetAdapter(j());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            // The grid position indexes ShareTarget.values() directly, so the adapter must list
            // targets in enum order.
            ShareTarget target = ShareTarget.values()[position];
            Bundle sb = DisplayUtils.buildShareBundle(shareSubject, shareText, "", "", "");
            if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                DisplayUtils.shareWithChooser(j(), sb);
            } else {
                DisplayUtils.shareToApp(j(), sb, target.requestCode);
            }
            // f0 is the shown dialog; it is dismissed after the share intent is fired.
            if (this.f0 != null)
                this.f0.dismiss();
        });

        gridView.setOnItemLongClickListener((parent, view1, position, id) -> {
            ShareTarget target = ShareTarget.values()[position];
            DisplayUtils.showToast(j(), c(target.titleRes), false);
            // Returning true consumes the long-press, so no click follows the toast.
            return true;
        });
        Dialog dialog;
        if (j() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(j());
            String title = String.format("%s: %s", c(R.string.share), shareSubject);
            builder.setView(gridView);
            builder.setTitle(title);
            dialog = builder.create();
        } else {
            return super.l(savedInstanceState);
        }
        return dialog;
    }

}
