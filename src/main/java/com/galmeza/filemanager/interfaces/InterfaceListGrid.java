/*
 * Common setter contract for MyGridView and MyListView. The two click overloads differ only in
 * listener type, and the compiler picks one by the argument's static type.
 */
package com.galmeza.filemanager.interfaces;

import android.widget.ListAdapter;

import com.galmeza.filemanager.FragmentFileLogic;

public interface InterfaceListGrid {

    public void mySetAdapter(ListAdapter inAdapter);
    public void mySetOnItemLongClickListener(FragmentFileLogic.LongClickListener listen);
    public void mySetOnItemClickListener(FragmentFileLogic.ClickListenerBrowseFiles listen);
    public void mySetOnItemClickListener(FragmentFileLogic.ClickListenerSelectFiles listen);

}
