/*
 * Checks selecting and deleting files in docs. A long click on a file starts an action mode whose
 * title counts the selected files and whose subtitle names the last one tapped. Taps toggle files,
 * and taps on the navigation rows neither navigate nor change the selection. Delete asks first,
 * then deletes the files, shows the count and returns to browsing. If one selected file is already
 * gone, the whole delete stops, and with nothing selected it only shows a message.
 */
package com.galmeza.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SelectDeleteTest extends AppTestCase {

    File a;
    File b;

    /** Lists docs and selects a.txt (row 4) by a long click. */
    void selectFirstFileInDocs() throws Exception {
        tap(2);
        a = new File(docs, "a.txt");
        b = new File(docs, "b.txt");
        // In docs, rows 2 and 3 are folders, so a.txt is row 4 and b.txt is row 5.
        longClick(4);
    }

    boolean browsing() {
        // Browsing and selecting are told apart by the list's click listener.
        return list().getOnItemClickListener() instanceof FragmentFileLogic.ClickListenerBrowseFiles;
    }

    @Test
    public void longClickSelectsAFileAndTapsToggleOthers() throws Exception {
        selectFirstFileInDocs();
        assertEquals("1 file(s) selected", actionMode().getTitle());
        assertEquals("a.txt", actionMode().getSubtitle());
        // A selected row's icon changes to the accept image.
        assertEquals(R.drawable.ic_action_accept, shadowOf(
                ((ImageView) list().getChildAt(4).findViewById(R.id.fileicon)).getDrawable()).getCreatedFromResId());
        tap(5);
        assertEquals("2 file(s) selected", actionMode().getTitle());
        assertEquals("b.txt", actionMode().getSubtitle());
        tap(5);
        assertEquals("1 file(s) selected", actionMode().getTitle());
        tap(0);
        tap(1);
        assertEquals("1 file(s) selected", actionMode().getTitle());
        // docs is still the current folder, so the navigation taps did not navigate.
        assertEquals(docs, row(1));
    }

    @Test
    public void onlyFilesStartASelection() throws Exception {
        tap(2);
        // Row 2 in docs is the folder alpha.
        longClick(2);
        assertEquals("Sorry, this version supports only files to select.", ShadowToast.getTextOfLatestToast());
        longClick(0);
        longClick(1);
        // Long clicks on the navigation rows start no action mode.
        assertNull(actionMode());
        assertTrue(browsing());
    }

    @Test
    public void deleteAsksThenDeletesTheSelectedFile() throws Exception {
        selectFirstFileInDocs();
        tap(5);
        // b.txt is toggled on and off again, so the message names only a.txt.
        tap(5);
        clickDelete();
        assertEquals("Do you want to delete a.txt ?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.exists());
        clickDelete();
        turn("+land");
        settle();
        // The confirm dialog survives a turn, and its Yes still deletes the file.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        assertEquals("1 file deleted.", ShadowToast.getTextOfLatestToast());
        // Removing a.txt from the six rows leaves five.
        assertEquals(5, list().getCount());
        assertTrue(browsing());
        // The action mode bar view remains but is hidden.
        assertEquals(View.GONE, actionMode().getVisibility());
    }

    @Test
    public void deleteOfSeveralFiles() throws Exception {
        selectFirstFileInDocs();
        tap(5);
        clickDelete();
        assertEquals("Do you want to delete the selected files? 2 selected.",
                shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertEquals("2 files deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(browsing());
    }

    @Test
    public void oneWriteProtectedFileStopsTheWholeDelete() throws Exception {
        selectFirstFileInDocs();
        tap(5);
        // b.txt is removed first, so its delete fails, and a.txt is kept even though it could be
        // deleted.
        b.delete();
        clickDelete();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.exists());
        assertEquals("Sorry, at least one file is write-protected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteWithNothingSelectedOnlySaysSo() throws Exception {
        selectFirstFileInDocs();
        // Tapping a.txt again deselects it, leaving the action mode open with nothing selected.
        tap(4);
        clickDelete();
        assertEquals("No file was selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
    }
}
