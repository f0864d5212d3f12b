/*
 * Checks browsing on the test tree. The list starts with two navigation rows, followed by folders
 * and then files, each group sorted by name. A tap on a folder opens it, and a tap on a file hands
 * it to another app. Back climbs one level and then asks to quit. Turning the device keeps the
 * folder and any open dialog, including the progress dialog shown while the storage root is still
 * being found.
 */
package com.galmeza.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeza.filemanager.customs.MyGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public class BrowseTest extends AppTestCase {

    void assertListed(File... rows) {
        // Reads every row in order, so the order is checked as well as the content.
        File[] shown = new File[list().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = row(i);
        }
        assertEquals(Arrays.asList(rows), Arrays.asList(shown));
    }

    /** The README's start command: prints what the first screen shows. */
    @Test
    public void startListsTheStorageRoot() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // At the root both navigation rows show the root's full path, and the entries show
            // their names.
            shown.add(((TextView) list().getChildAt(i).findViewById(R.id.filename)).getText().toString());
        }
        System.out.println(String.join("\n", shown));
        assertEquals(Arrays.asList(root.getAbsolutePath(), root.getAbsolutePath(), "docs", "note.txt"), shown);
        // After settling, the progress dialog from startup must be closed.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void tapOnAFolderListsItsFoldersThenItsFiles() throws Exception {
        // At the root, row 2 is docs.
        tap(2);
        assertListed(root, docs, new File(docs, "alpha"), new File(docs, "zeta"),
                new File(docs, "a.txt"), new File(docs, "b.txt"));
    }

    @Test
    public void rowOneGoesUpAndRowZeroJumpsToTheRoot() throws Exception {
        tap(2);
        tap(2);
        // Row 1 holds the current folder itself: inside alpha it is alpha, and tapping it lists
        // docs.
        assertEquals(new File(docs, "alpha"), row(1));
        tap(1);
        assertEquals(docs, row(1));
        tap(2);
        // Row 0 jumps to the storage root from any depth.
        tap(0);
        assertListed(root, root, docs, new File(root, "note.txt"));
        tap(0);
        // At the storage root neither navigation row goes higher.
        tap(1);
        assertListed(root, root, docs, new File(root, "note.txt"));
    }

    @Test
    public void backGoesUpThenAsksToQuit() throws Exception {
        tap(2);
        activity.onBackPressed();
        // Back in docs goes up to the root, and settle() lets the reload finish.
        settle();
        assertEquals(root, row(1));
        activity.onBackPressed();
        assertEquals("Do you want to quit?", shadowOf(dialog()).getMessage().toString());
        // No keeps the activity running, and Yes finishes it.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnAFileOpensItInAnotherApp() throws Exception {
        // At the root, row 3 is note.txt, and its .txt name gives the text/plain type.
        tap(3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(root, "note.txt")), view.getData());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void turningWhileTheStorageRootIsFoundKeepsItsDialog() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the serial executor on the latch, so background work the activity queues waits
        // behind it and its dialog stays up.
        AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<>(() -> {
            hold.await();
            return null;
        }));
        try {
            // A fresh launch without the launcher intent, replacing the controller set up by
            // startApp.
            controller = Robolectric.buildActivity(ActivityMain.class).setup();
            turn("+land");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertDialogsOnActivity();
        } finally {
            // Released in finally so that a failed assertion cannot leave the executor blocked.
            hold.countDown();
        }
        settle();
        // Once released, the work finishes on the turned activity: the dialog closes and the root
        // listing shows docs at row 2.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(docs, row(2));
    }

    @Test
    public void landscapeShowsAGridAndTurningKeepsTheFolderAndTheDialog() throws Exception {
        tap(2);
        // Opens docs and the reset dialog before the first turn.
        menu(R.id.action_reset);
        turn("+land");
        settle();
        assertDialogsOnActivity();
        GridView grid = (MyGridView) list();
        // In landscape the view is a four-column MyGridView, and each cell stacks its views
        // vertically.
        assertEquals(4, grid.getNumColumns());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) grid.getChildAt(0)).getOrientation());
        assertEquals(docs, row(1));
        assertEquals("Reset root path", shadowOf(dialog()).getTitle());
        assertTrue(dialog().isShowing());
        turn("+port");
        settle();
        assertEquals(docs, row(1));
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        turn("+land");
        // After the dialog is answered, a later turn does not show it again.
        assertFalse(dialog().isShowing());
        menu(R.id.action_reset);
        // Cancelling with back also keeps it from coming back after a turn.
        dialog().onBackPressed();
        turn("+port");
        assertFalse(dialog().isShowing());
    }
}
