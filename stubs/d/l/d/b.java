// Kept obfuscated name for androidx fragment's DialogFragment: j() getActivity, g_4 the arguments,
// c(id) getString, b(Bundle) onCreate, l(Bundle) onCreateDialog, f0 the dialog it made.
package d.l.d;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class b extends DialogFragment {
    public Bundle g_4;
    public Dialog f0;

    public FragmentActivity j() {
        return getActivity();
    }

    public String c(int resId) {
        return getString(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        g_4 = getArguments();
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    public void b(Bundle savedInstanceState) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        f0 = l(savedInstanceState);
        return f0;
    }

    public Dialog l(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
