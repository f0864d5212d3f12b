/*
 * Checks the settings flow, which makes the current folder the new root, and the reset flow, which
 * restores the storage root. It also checks the dialogs' titles and messages, every way of
 * cancelling, turning the device in the middle of a flow, and how the listing and back key behave
 * afterwards.
 */
package com.galmeza.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DefaultFolderTest extends AppTestCase {

    /**
     * From docs it opens settings, picks the first item and confirms the dialog that shows docs'
     * path.
     */
    void makeDocsTheRoot() throws Exception {
        tap(2);
        menu(R.id.action_settings);
        ShadowAlertDialog setting = shadowOf(dialog());
        assertEquals("SETTING", setting.getTitle());
        setting.clickOnItem(0);
        assertEquals("Default folder is now", shadowOf(dialog()).getTitle());
        assertEquals(docs.getAbsolutePath(), shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void settingsMakeTheCurrentFolderTheRoot() throws Exception {
        makeDocsTheRoot();
        // With docs as the root, row 0 is docs, and back asks to quit instead of climbing to the
        // storage root.
        assertEquals(docs, row(0));
        activity.onBackPressed();
        assertEquals("Do you want to quit?", shadowOf(dialog()).getMessage().toString());
    }

    /**
     * The settings fragment exists under its tag only while the flow is open.
     */
    boolean settingsOpen() {
        return activity.getSupportFragmentManager()
                .findFragmentByTag(C.TAG_FRAGMENT_ACTIVITY_SETTING) instanceof FragmentSetting;
    }

    @Test
    public void cancelOrBackInSettingsChangesNothing() throws Exception {
        tap(2);
        menu(R.id.action_settings);
        // Each way out must remove the settings fragment: No, back on the list, and back on the
        // confirm dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(settingsOpen());
        menu(R.id.action_settings);
        dialog().onBackPressed();
        settle();
        assertFalse(settingsOpen());
        menu(R.id.action_settings);
        shadowOf(dialog()).clickOnItem(0);
        dialog().onBackPressed();
        settle();
        assertFalse(settingsOpen());
        // Nothing changed: row 0 is still the storage root, and docs is still current.
        assertEquals(root, row(0));
        assertEquals(docs, row(1));
    }

    @Test
    public void turningKeepsTheSettingsDialogs() throws Exception {
        tap(2);
        menu(R.id.action_settings);
        // After each turn the dialog of the current step is rebuilt on the new activity.
        turn("+land");
        settle();
        assertEquals("SETTING", shadowOf(dialog()).getTitle());
        assertDialogsOnActivity();
        shadowOf(dialog()).clickOnItem(0);
        turn("+port");
        settle();
        assertEquals("Default folder is now", shadowOf(dialog()).getTitle());
        assertDialogsOnActivity();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(docs, row(0));
    }

    @Test
    public void resetAsksThenMakesTheStorageRootTheRootAgain() throws Exception {
        makeDocsTheRoot();
        menu(R.id.action_reset);
        assertEquals("Do you want to set original root path " + root + " back again?",
                shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(docs, row(0));
        menu(R.id.action_reset);
        press(DialogInterface.BUTTON_POSITIVE);
        // After Yes both navigation rows show the storage root, so the listing is back at it.
        assertEquals(root, row(0));
        assertEquals(root, row(1));
    }
}
