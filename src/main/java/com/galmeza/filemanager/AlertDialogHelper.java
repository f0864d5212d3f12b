package com.galmeza.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

/**
 * A question dialog. The message is read as HTML, and both buttons report to the one listener,
 * which tells them apart by which. The back key reports as the negative button.
 */
public class AlertDialogHelper extends AlertDialog {

    private final String mTitle;
    private final String mMessage;
    private final DialogInterface.OnClickListener mListener;

    private AlertDialogHelper(Activity activity, String title, String message,
            final DialogInterface.OnClickListener listener) {
        super(activity);
        mTitle = title;
        mMessage = message;
        mListener = listener;
        setTitle(title);
        setMessage(Html.fromHtml(message));
        setButton(BUTTON_POSITIVE, "Yes", listener);
        setButton(BUTTON_NEGATIVE, "No", listener);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClick(dialog, BUTTON_NEGATIVE);
            }
        });
    }

    public static AlertDialog builder(Activity activity, String title, String message,
            DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialogHelper(activity, title, message, listener);
        dialog.show();
        return dialog;
    }

    /**
     * A dialog shows only on the activity it was built with, so after a rotation the same
     * question is built again on the new activity.
     */
    public static AlertDialog rebuild(Activity activity, AlertDialog dialog) {
        AlertDialogHelper old = (AlertDialogHelper) dialog;
        return builder(activity, old.mTitle, old.mMessage, old.mListener);
    }
}
