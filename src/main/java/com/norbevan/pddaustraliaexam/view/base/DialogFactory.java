/*
 * Creates and shows a progress dialog that back cannot cancel; the caller keeps it and has to
 * dismiss it.
 */
package com.norbevan.pddaustraliaexam.view.base;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogFactory {

    public static ProgressDialog show(String message, Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
