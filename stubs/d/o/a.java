// Kept obfuscated name for androidx lifecycle's AndroidViewModel: hands on to it.
package d.o;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class a extends AndroidViewModel {

    public a(Application application) {
        super(application);
    }

    /** getApplication */
    public Application c() {
        return getApplication();
    }
}
