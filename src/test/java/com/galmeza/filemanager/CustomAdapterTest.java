/*
 * Tests CustomAdapter's selection state directly over plain lists of files and folder flags,
 * without an activity. It covers setting and clearing flags by position, the list of selected
 * positions, rows added after construction, and reset.
 */
package com.galmeza.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomAdapterTest {

    @Test
    public void selectionFlagsAndPositionsMoveTogether() {
        ArrayList<File> files = new ArrayList<>(Arrays.asList(new File("/r"), new File("/r"),
                new File("/r/a"), new File("/r/b")));
        ArrayList<Boolean> isDirectory = new ArrayList<>(Arrays.asList(false, false, false, false));
        CustomAdapter adapter = new CustomAdapter(RuntimeEnvironment.getApplication(),
                Configuration.ORIENTATION_PORTRAIT, files, isDirectory);

        adapter.setIsSelected(2, true);
        adapter.setIsSelected(3, true);
        adapter.setIsSelected(2, false);
        // Selecting 2 and 3 and then clearing 2 leaves only 3, so clearing a flag also removes its
        // position from the list.
        assertEquals(Arrays.asList(3), adapter.getSelectedPositionList());
        assertFalse(adapter.getIsSelected(2));
        assertTrue(adapter.getIsSelected(3));

        // The adapter was built on these same lists, so rows appended here and then notified must
        // start unselected.
        files.add(new File("/r/c"));
        isDirectory.add(false);
        adapter.notifyDataSetChanged();
        assertFalse(adapter.getIsSelected(4));

        adapter.resetIsSelected();
        assertEquals(0, adapter.getSelectedCount());
        assertFalse(adapter.getIsSelected(3));
    }
}
