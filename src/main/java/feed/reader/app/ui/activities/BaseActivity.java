/*
 * Each screen that extends this class gets MoPub's personal-information manager on creation and
 * keeps it in a public field for subclasses. When the manager reports that consent is needed, it
 * loads MoPub's consent dialog with a handler bound to this activity.
 */
package feed.reader.app.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

import app.ui.settings.ConsentDialogHandler;

/**
 * Base of the app's screens: asks for MoPub's consent where it is needed.
 */
public class BaseActivity extends AppCompatActivity {

    public PersonalInfoManager personalInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personalInfoManager = MoPub.getPersonalInformationManager();
        // A null manager skips the consent dialog instead of failing.
        if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
            personalInfoManager.loadConsentDialog(new ConsentDialogHandler(this));
        }
    }
}
