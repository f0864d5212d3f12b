package com.galmeza.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

/**
 * Builds and shows a question dialog. The message is read as HTML, and both buttons report to the
 * one listener, which tells them apart by which.
 */
public class AlertDialogHelper {

    public static AlertDialog builder(Activity activity, String title, String message,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("Yes", listener);
        builder.setNegativeButton("No", listener);
        return builder.show();
    }
}
