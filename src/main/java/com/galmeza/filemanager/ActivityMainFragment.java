/*
 * Gives the toolbar its menu and passes the two app items to the file-logic fragment, which it
 * looks up by tag. Settings adds a FragmentSetting opened on that fragment's current folder. Reset
 * asks the fragment to restore the default folder. Any other item goes to the superclass.
 */
package com.galmeza.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galmeza.filemanager.interfaces.InterfaceLogic;

/**
 * Fragment with no view of its own that gives the toolbar its options menu.
 */
public class ActivityMainFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up by tag on each selection rather than kept in a field.
        InterfaceLogic fileLogic = (InterfaceLogic) getFragmentManager()
                .findFragmentByTag(C.TAG_FRAGMENT_FILE_LOGIC);
        switch (item.getItemId()) {
        case R.id.action_settings:
            // Added with a tag but no container, so the settings fragment can be found again by
            // that tag.
            getFragmentManager().beginTransaction()
                    .add(FragmentSetting.newInstance(fileLogic.getCurrentFolder()),
                            C.TAG_FRAGMENT_ACTIVITY_SETTING)
                    .commit();
            return true;
        case R.id.action_reset:
            fileLogic.resetDefaultFolder();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
