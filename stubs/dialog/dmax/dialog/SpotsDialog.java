/*
 * Stand-in for the SpotsDialog progress dialog library (dmax.dialog), which no registry here
 * serves: a plain progress dialog with the members that the app calls. show, dismiss and
 * isShowing come from Dialog.
 */
package dmax.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class SpotsDialog extends ProgressDialog {

    public SpotsDialog(Context context) {
        super(context);
        setMessage("Loading...");
        setCancelable(false);
    }
}
