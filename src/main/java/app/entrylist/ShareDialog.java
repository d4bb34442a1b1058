/*
 * Dialog that lets the user pick a share target from a grid and sends the subject and text passed
 * in its arguments. onCreate reads "shareSubject" and "shareBody", and onCreateDialog strips HTML
 * from the subject and builds the grid. When dynamic links are off, a tap shares straight from the
 * argument bundle. When they are on, a tap first asks Firebase Dynamic Links for a short link
 * built from the arguments, then shares inside the completion callback using the short link, or
 * the long one if the request fails. Both paths send to Facebook, SMS, the system chooser or one
 * app, and log the share.
 */
package app.entrylist;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.mahabayachumbanifull.app.R;

import app.core.AnalyticsEvents;
import app.core.AppConfig;
import app.ads.DisplayUtils;
import app.ui.listing.ShareTargetAdapter;
import app.ui.share.ShareTarget;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

public class ShareDialog extends DialogFragment {
    /**
     * Both stay null when there are no arguments, while missing keys give empty strings.
     * onCreateDialog replaces shareSubject with plain text before any tap reads it.
     */
    public String shareSubject, shareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) return;
        shareSubject = getArguments().getString("shareSubject", "");
        shareText = getArguments().getString("shareBody", "");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() == null)
            return super.onCreateDialog(savedInstanceState);

        GridView gridView = new GridView(getActivity());
        gridView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        gridView.setHorizontalSpacing(DisplayUtils.dpToPx(getActivity(), 16));
        gridView.setVerticalSpacing(DisplayUtils.dpToPx(getActivity(), 16));
        gridView.setColumnWidth(DisplayUtils.dpToPx(getActivity(), 42));
        int padding = DisplayUtils.dpToPx(getActivity(), 22);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setClipToPadding(false);
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(GridView.AUTO_FIT);
        ShareTargetAdapter adapter = new ShareTargetAdapter(getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The position indexes ShareTarget.values(), so the adapter's order must match the
            // enum's.
            ShareTarget target = ShareTarget.values()[i];

            // The dynamic-link path shares and records only inside the async callback, so the
            // dismiss below runs before the share is sent.
            if (AppConfig.isDynamicLinksEnabled()) {
                // The activity is captured now because the callback runs after the dialog is
                // dismissed; without arguments this path shares nothing.
                Activity mActivity = getActivity();
                if (getArguments() != null) {
                    Bundle args = getArguments();
                    Uri inputUrl = DisplayUtils.buildShareUri(args);

                    DynamicLink.Builder dynamicLinks = FirebaseDynamicLinks.getInstance().createDynamicLink();
                    dynamicLinks.setLongLink(inputUrl);
                    Task<ShortDynamicLink> dynamicLinksTask = dynamicLinks.buildShortDynamicLink();
                    // Listeners registered with the activity are removed when it stops, so a slow
                    // link request may never share. Failure needs nothing here, since the
                    // completion listener also runs on failure and falls back to the long link.
                    dynamicLinksTask.addOnFailureListener(mActivity, (OnFailureListener) e -> { });
                    dynamicLinksTask.addOnCompleteListener(mActivity, (OnCompleteListener<ShortDynamicLink>) task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            String dynamicLinkUrl = task.getResult().getShortLink().toString();
                            task.getResult().getPreviewLink().toString();
                            if (!TextUtils.isEmpty(dynamicLinkUrl)) {
                                // A short link replaces the body text entirely; an empty one
                                // leaves shareText as read from the arguments.
                                shareText = dynamicLinkUrl;
                            }
                            Bundle sb = DisplayUtils.buildShareBundle(shareSubject, shareText, "", "", "");
                            // Facebook and single apps also get the target's request code; SMS and
                            // the chooser take only the bundle.
                            if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                                DisplayUtils.shareToFacebook(mActivity, sb, target.requestCode);
                            } else if (target.name().equalsIgnoreCase(ShareTarget.SMS.name())) {
                                DisplayUtils.shareViaSms(mActivity, sb);
                            } else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                                DisplayUtils.shareWithChooser(mActivity, sb);
                            } else {
                                DisplayUtils.shareToApp(mActivity, sb, target.requestCode);
                            }
                        } else {
                            // On failure, or when the result is null, the long URL built from the
                            // arguments is shared instead.
                            shareText = inputUrl.toString();
                            Bundle sb = DisplayUtils.buildShareBundle(shareSubject, shareText, "", "", "");
                            if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                                DisplayUtils.shareToFacebook(mActivity, sb, target.requestCode);
                            } else if (target.name().equalsIgnoreCase(ShareTarget.SMS.name())) {
                                DisplayUtils.shareViaSms(mActivity, sb);
                            } else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                                DisplayUtils.shareWithChooser(mActivity, sb);
                            } else {
                                DisplayUtils.shareToApp(mActivity, sb, target.requestCode);
                            }
                        }
                        // Logs the text actually shared, short link or long URL, on both branches.
                        AnalyticsEvents.logShare(mActivity, shareSubject, shareText);
                    });
                }
            } else {
                if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                    // Without dynamic links the argument bundle is passed as it is, not a bundle
                    // built from the fields.
                    DisplayUtils.shareToFacebook(getActivity(), getArguments(), target.requestCode);
                } else if (target.name().equalsIgnoreCase(ShareTarget.SMS.name())) {
                    DisplayUtils.shareViaSms(getActivity(), getArguments());
                } else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                    DisplayUtils.shareWithChooser(getActivity(), getArguments());
                } else {
                    DisplayUtils.shareToApp(getActivity(), getArguments(), target.requestCode);
                }
            }

            // Records the shared text; the async path records its link once it is shared.
            if (!AppConfig.isDynamicLinksEnabled())
                AnalyticsEvents.logShare(getActivity(), shareSubject, shareText);
            if (getDialog() != null)
                getDialog().dismiss();
        });

        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            ShareTarget target = ShareTarget.values()[position];
            // A long press only names the target in a toast; returning true stops a click from
            // following.
            DisplayUtils.showToast(getActivity(), getString(target.titleRes), false);
            return true;
        });

        Dialog dialog;
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            try {
                // Parsing as HTML and taking text() drops tags and decodes entities, e.g. "Tom
                // &amp; Jerry" becomes "Tom & Jerry"; on any exception the subject stays as read.
                shareSubject = Jsoup.parse(shareSubject, "", Parser.htmlParser()).text();
            } catch (Exception e) {
                //ignore
            }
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
