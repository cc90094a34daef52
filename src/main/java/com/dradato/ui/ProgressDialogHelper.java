package com.dradato.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one modal progress dialog shown at a time.
 */
public class ProgressDialogHelper {

    private static ProgressDialog dialog;

    public static void show(Activity activity, String message) {
        dismiss();
        dialog = ProgressDialog.show(activity, null, message, true, false);
    }

    /**
     * Closes the dialog shown, if any.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
