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
import androidx.appcompat.app.AlertController;

import com.google.firebase.dynamiclinks.internal.zzo;
import com.mahabayachumbanifull.app.R;

import d.b.k.l_2;
import d.l.d.b;

import e.c.b.b.n.c_2;
import e.c.b.b.n.h_2;
import e.e.t1;

import app.core.AppConfig;
import app.ads.DisplayUtils;
import app.ui.listing.ShareTargetAdapter;
import app.ui.share.ShareTarget;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

/**
 * Share dialog for a specific item; with dynamic links enabled it shares a generated short link
 * instead of the given text.
 */
public class ShareDialog extends b {
    public String shareSubject, shareText;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Without arguments both fields stay null; the title step below then fails to parse and is
        // skipped.
        if (g_4 == null) return;
        shareSubject = g_4.getString("shareSubject", "");
        shareText = g_4.getString("shareBody", "");
    }

    @NonNull
    @Override
    public Dialog l(Bundle savedInstanceState) {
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

        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            ShareTarget target = ShareTarget.values()[i];

            // The dynamic-link path shares only inside the async callback, so the record and
            // dismiss below run before the share is sent.
            if (AppConfig.isDynamicLinksEnabled()) {
                Activity mActivity = j();
                if (g_4 != null) {
                    Bundle args = g_4;
                    Uri inputUrl = DisplayUtils.buildShareUri(args);

                    e.c.d.g.a dynamicLinks = e.c.d.g.b.b().a();
                    dynamicLinks.a(inputUrl);
                    h_2 dynamicLinksTask = dynamicLinks.a();
                    // Failures are ignored here; the completion listener below still handles an
                    // unsuccessful task.
                    dynamicLinksTask.a(mActivity, (e.c.b.b.n.d_2) e -> { });
                    dynamicLinksTask.a(mActivity, (c_2<Object>) task -> {
                        if (task.d() && task.b() != null) {
                            String dynamicLinkUrl = ((zzo) task.b()).b.toString();
                            ((zzo) task.b()).c.toString();
                            if (!TextUtils.isEmpty(dynamicLinkUrl)) {
                                shareText = dynamicLinkUrl;
                            }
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
                        } else {
                            // If no link is produced the long input URL is shared instead, so a
                            // share always happens.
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
                    });
                }
            } else {
                // Without dynamic links the original argument bundle is passed through unchanged.
                if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                    DisplayUtils.shareToFacebook(j(), g_4, target.requestCode);
                } else if (target.name().equalsIgnoreCase(ShareTarget.SMS.name())) {
                    DisplayUtils.shareViaSms(j(), g_4);
                } else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                    DisplayUtils.shareWithChooser(j(), g_4);
                } else {
                    DisplayUtils.shareToApp(j(), g_4, target.requestCode);
                }
            }

            // Records the text as it stands now, which on the async path is still the original
            // body, not the link.
            t1.a(j(), shareSubject, shareText);
            if (this.f0 != null)
                this.f0.dismiss();
        });

        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            ShareTarget target = ShareTarget.values()[position];
            DisplayUtils.showToast(j(), c(target.titleRes), false);
            return false;
        });

        Dialog dialog;
        if (j() != null) {
            l_2.a builder = new l_2.a(j());
            try {
                // Strips HTML from the subject for the title; if parsing fails, the raw subject is
                // used.
                shareSubject = Jsoup.parse(shareSubject, "", Parser.htmlParser()).text();
            } catch (Exception e) {
                //ignore
            }
            String title = String.format("%s: %s", c(R.string.share), shareSubject);
            AlertController.AlertParams params = builder.a;
            params.mView = gridView;
            params.mViewLayoutResId = 0;
            params.mViewSpacingSpecified = false;
            params.mTitle = title;
            dialog = builder.a();
        } else {
            return super.l(savedInstanceState);
        }
        return dialog;
    }

}
