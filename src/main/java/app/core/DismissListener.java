/*
 * Provides one shared click listener that dismisses whichever dialog it is attached to, ignoring
 * any exception thrown by dismiss.
 */
package app.core;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener instance = new DismissListener();

    private DismissListener(){}

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }
}
