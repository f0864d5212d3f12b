package com.galmeza.filemanager;

public class C {

    /**
     * For switching flag of AsyncTaskHelper
     * 
     * @see AsyncTaskHelper
     */
    public static enum TaskSwitch {
        /**
         * Selects which progress indicator AsyncTaskHelper shows while a task runs.
         */
        DAILOG, PROGRESSBAR
    };

    /**
     * Name string for FragmentManager
     */
    public static final String TAG_FRAGMENT_ACTIVITY_MAIN = "ActivityMainFragment";
    public static final String TAG_FRAGMENT_FILE_LOGIC = "ActivityFileLogic";
    public static final String TAG_FRAGMENT_ASYNCTASK_HELPER = "AsyncTaskHelper";

    /**
     * This has the same value as TAG_FRAGMENT_ACTIVITY_MAIN, so a lookup by either tag returns the
     * same fragment.
     */
    public static final String TAG_FRAGMENT_ACTIVITY_SETTING = "ActivityMainFragment";

    /**
     * Name for SharePreference init
     */
    public static final String SP_NAME = "com.galmeza.filemanager";

    /**
     * Name for saving root folder
     */
    public static final String SP_ROOT_FOLDER = "rootFolder";

    /**
     * For Switching List View or Grid View
     */
    public static final int FLAG_LIST_VIEW = 1;
    /**
     * CustomAdapter treats any value other than FLAG_LIST_VIEW as grid.
     */
    public static final int FLAG_GRID_VIEW = 2;

}
