// Stand-in for the MoPub SDK's PersonalInfoManager (the SDK can't be had here): consent is to be
// asked until the consent dialog has been shown once; loading the dialog fetches nothing.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    public boolean dialogLoaded, dialogShown;

    public boolean shouldShowConsentDialog() {
        return !dialogShown;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        dialogLoaded = true;
        listener.onConsentDialogLoaded();
    }

    public boolean showConsentDialog() {
        if (!dialogLoaded) {
            return false;
        }
        // Shows nothing, only marks it shown.
        dialogShown = true;
        return true;
    }
}
