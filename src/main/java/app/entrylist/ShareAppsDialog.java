/*
 * Dialog that shows a grid of share targets and shares a text, with the app's name as the subject.
 * onCreate reads the text from the "shareBody" argument before onCreateDialog builds the grid.
 * Each tap turns the grid position into a ShareTarget, builds a share bundle from the two fields,
 * hands it to the system chooser or to one app, and then dismisses the dialog. A long press only
 * shows the target's title as a toast.
 */
package app.entrylist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mahabayachumbanifull.app.R;

import app.ads.DisplayUtils;
import app.ui.listing.ShareTargetAdapter;
import app.ui.share.ShareTarget;

public class ShareAppsDialog extends DialogFragment {

    /**
     * The click listener reads these when the user taps; shareText stays null when the dialog has
     * no arguments.
     */
    public String shareSubject, shareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareSubject = getString(R.string.app_name);
        if (getArguments() != null)
            shareText = getArguments().getString("shareBody");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() == null)
            return super.onCreateDialog(savedInstanceState);

        GridView gridView = new GridView(getActivity());
        // -1 is MATCH_PARENT for both width and height.
        gridView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        gridView.setHorizontalSpacing(DisplayUtils.dpToPx(getActivity(), 16));
        gridView.setVerticalSpacing(DisplayUtils.dpToPx(getActivity(), 16));
        gridView.setColumnWidth(DisplayUtils.dpToPx(getActivity(), 42));
        int padding = DisplayUtils.dpToPx(getActivity(), 22);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setClipToPadding(false);
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        // With AUTO_FIT the grid fits as many 42dp columns, with 16dp gaps, as the width inside
        // the 22dp padding allows.
        gridView.setNumColumns(GridView.AUTO_FIT);
        ShareTargetAdapter adapter = new ShareTargetAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            // The grid position indexes ShareTarget.values(), so the adapter must list its targets
            // in the enum's declared order.
            ShareTarget target = ShareTarget.values()[position];
            Bundle sb = DisplayUtils.buildShareBundle(shareSubject, shareText, "", "", "");
            // Only ANDROID opens the system chooser; every other target goes to shareToApp with
            // that target's request code.
            if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                DisplayUtils.shareWithChooser(getActivity(), sb);
            } else {
                DisplayUtils.shareToApp(getActivity(), sb, target.requestCode);
            }
            // The shown dialog is dismissed after the share intent is fired.
            if (getDialog() != null)
                getDialog().dismiss();
        });

        gridView.setOnItemLongClickListener((parent, view1, position, id) -> {
            ShareTarget target = ShareTarget.values()[position];
            DisplayUtils.showToast(getActivity(), getString(target.titleRes), false);
            // Returning true consumes the long-press, so no click follows the toast.
            return true;
        });
        Dialog dialog;
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The title is the share label, then a colon, then the app name.
            String title = String.format("%s: %s", getString(R.string.share), shareSubject);
            builder.setView(gridView);
            builder.setTitle(title);
            dialog = builder.create();
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

}
