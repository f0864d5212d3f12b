/*
 * Sets up the single screen: turns on StrictMode reporting, installs the toolbar, and on first
 * creation adds three fragments, a retained task helper with no view plus the main view and
 * file-logic fragments in the container. On recreation it looks up the file-logic fragment by tag
 * instead of adding it again. Back presses are passed to that fragment through its InterfaceLogic
 * callback.
 */
package com.galmeza.filemanager;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.galmeza.filemanager.interfaces.InterfaceLogic;

public class ActivityMain extends AppCompatActivity {

    private FragmentManager mFragmentManager;

    private Toolbar mToolbar;
    private Fragment mActivityMainFragment;
    private Fragment mFragmentFileLogic;
    private InterfaceLogic mFragmentFileLogicCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Main-thread violations of any kind are logged and also shown as a dialog. These policies
        // are set before super.onCreate so they cover all of the setup that follows.
        android.os.StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .penaltyDialog()
                .build());

        android.os.StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Drops the window background so it is not drawn under the layout.
        getWindow().setBackgroundDrawable(null);

        mFragmentManager = getSupportFragmentManager();

        // This is null only on first creation. After that the FragmentManager restores the added
        // fragments itself, so adding them again would create duplicates.
        if (savedInstanceState == null) {
                        mActivityMainFragment = new ActivityMainFragment();
                        mFragmentFileLogic = new FragmentFileLogic();
                        mFragmentFileLogicCallback  = (InterfaceLogic) mFragmentFileLogic;

                        AsyncTaskHelper.newInstance(mFragmentManager);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
                        ft.add(R.id.container, mActivityMainFragment,
                                C.TAG_FRAGMENT_ACTIVITY_MAIN);
                        ft.add(R.id.container, mFragmentFileLogic,
                                C.TAG_FRAGMENT_FILE_LOGIC);
            ft.commit();
        } else {
            mFragmentFileLogic = mFragmentManager.findFragmentByTag(C.TAG_FRAGMENT_FILE_LOGIC);
            mFragmentFileLogicCallback = (InterfaceLogic) mFragmentFileLogic;
        }
    }

    @Override
    public void onBackPressed() {
        // The back press goes only to the file-logic fragment. Super is not called, so the
        // activity does not finish itself here.
        if (mFragmentFileLogic != null) {
            mFragmentFileLogicCallback.onBackPressed();
        }
    }
}
