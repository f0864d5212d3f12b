/*
 * Base class for the end-to-end tests. Before each test it builds the file tree, launches the
 * activity and lets startup work finish. Its helpers then act on the shown list, the toolbar menu,
 * the action mode bar and the latest alert dialog. Each helper that acts like a user ends with
 * settle(), so assertions see the finished state. turn() replaces the activity field, and every
 * helper reads that field, so helpers keep working on the current activity.
 */
package com.galmeza.filemanager;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.widget.AbsListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.FutureTask;

/**
 * Starts ActivityMain from the launcher intent on a storage root holding docs/ (folders zeta and
 * alpha, files b.txt and a.txt) and note.txt, and drives it as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    File root;
    File docs;
    /**
     * Kept so turn() can run configuration changes through the same activity lifecycle.
     */
    ActivityController<ActivityMain> controller;
    ActivityMain activity;

    @Before
    public void startApp() throws Exception {
        // The files are created before launch, so the first listing already sees them.
        root = Environment.getExternalStorageDirectory();
        docs = new File(root, "docs");
        new File(docs, "zeta").mkdirs();
        new File(docs, "alpha").mkdirs();
        new File(docs, "b.txt").createNewFile();
        new File(docs, "a.txt").createNewFile();
        new File(root, "note.txt").createNewFile();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.galmeza.filemanager");
        controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup();
        activity = controller.get();
        settle();
    }

    /** Lets every background task end and the main looper run what they posted, over three rounds. */
    void settle() throws Exception {
        // The loop runs three times because callbacks run in one round may queue more background
        // work for the next round to drain.
        for (int i = 0; i < 3; i++) {
            // The serial executor runs one task at a time in order, so this no-op finishes only
            // after every task queued before it, and waiting on it waits out that queue.
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get();
            // Runs the main-looper messages, including the results the tasks posted, and any
            // message delayed by up to one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Turns the device: the activity is made again, and settle() lets what it starts end. */
    void turn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources()
                .getConfiguration()).visible();
        // After the change the controller holds a new instance, and helpers would otherwise act on
        // the destroyed one.
        activity = controller.get();
    }

    /** A dialog shows only on the activity it was built with: each one on screen is this one's. */
    void assertDialogsOnActivity() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // A Dialog wraps its context in a theme wrapper, so the activity is found as the
                // base context.
                assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
            }
        }
    }

    AbsListView list() {
        // The file-logic fragment's root view is the list or grid itself.
        return (AbsListView) activity.getSupportFragmentManager()
                .findFragmentByTag(C.TAG_FRAGMENT_FILE_LOGIC).getView();
    }

    File row(int position) {
        return (File) list().getItemAtPosition(position);
    }

    void tap(int position) throws Exception {
        AbsListView list = list();
        // The position is passed as both position and id, and getChildAt(position) matches only
        // while the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    void longClick(int position) throws Exception {
        AbsListView list = list();
        // Calls the long-click listener directly instead of simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position,
                position);
        settle();
    }

    void menu(int id) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    ActionBarContextView actionMode() {
        return (ActionBarContextView) activity
                .findViewById(android.support.v7.appcompat.R.id.action_mode_bar);
    }

    void clickDelete() throws Exception {
        ActionBarContextView bar = actionMode();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Besides the action buttons the bar holds title views, so only the ActionMenuView is
            // searched, and its first button is the delete button.
            if (bar.getChildAt(i) instanceof ActionMenuView) {
                ((ActionMenuItemView) ((ActionMenuView) bar.getChildAt(i)).getChildAt(0)).performClick();
            }
        }
        settle();
    }

    AlertDialog dialog() {
        // Robolectric records every alert dialog it builds, so this may return a dismissed one,
        // and tests check isShowing() themselves.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void press(int button) throws Exception {
        // Clicks the real button, so the dialog's listener runs as it would for a user.
        dialog().getButton(button).performClick();
        settle();
    }
}
