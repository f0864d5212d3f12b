/*
 * Starts a view intent on the file's URI, with a type guessed from the file name, so the system
 * picks an app that shows that type.
 */
package com.galmeza.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.URLConnection;

/**
 * Hands a file to whichever app views its type.
 */
public class FileOpenHelper {

    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), URLConnection.guessContentTypeFromName(file.getName()));
        activity.startActivity(intent);
    }
}
