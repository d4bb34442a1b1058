/*
 * Shows the MoPub consent dialog through the activity's PersonalInfoManager once the dialog has
 * loaded; a failed load is ignored.
 */
package app.ui.settings;

import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import feed.reader.app.ui.activities.BaseActivity;

public class ConsentDialogHandler implements  ConsentDialogListener {

    public final BaseActivity activity;

    public ConsentDialogHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
    }

    @Override
    public void onConsentDialogLoaded() {
        PersonalInfoManager personalInfoManager = activity.personalInfoManager;
        // The activity's manager may be null, in which case nothing is shown.
        if (personalInfoManager != null) {
            personalInfoManager.showConsentDialog();
        }
    }
}
