package com.galmeza.filemanager.interfaces;

/**
 * navigation contract for a fragment that browses folders.
 */
public interface InterfaceLogic {

    //tries to go back in folders
    void onBackPressed();

    //sets the folder the fragment will show on start
    void setDefaultFolder(String folderPath);

    //resets the fragment to the folder it was on beginning
    void resetDefaultFolder();

    //the path of the folder the fragment is on
    String getCurrentFolder();

}
