/*
 * Lets a ListView be configured through InterfaceListGrid, matching MyGridView so either widget
 * can be swapped in behind the same interface. Each method simply forwards to the inherited
 * AdapterView setter.
 */
package com.galmeza.filemanager.customs;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galmeza.filemanager.FragmentFileLogic;
import com.galmeza.filemanager.interfaces.InterfaceListGrid;

public class MyListView extends ListView implements InterfaceListGrid {

    public MyListView(Context context) {
        super(context);
    }

    @Override
    public void mySetAdapter(ListAdapter inAdapter) {
        super.setAdapter(inAdapter);
    }

    @Override
    public void mySetOnItemLongClickListener(FragmentFileLogic.LongClickListener listen) {
        super.setOnItemLongClickListener(listen);
    }

    @Override
    public void mySetOnItemClickListener(FragmentFileLogic.ClickListenerBrowseFiles listen) {
        super.setOnItemClickListener(listen);
    }
    /**
     * This overload and the one above share one click-listener slot, so setting one removes the
     * other.
     */
    @Override
    public void mySetOnItemClickListener(FragmentFileLogic.ClickListenerSelectFiles listen) {
        super.setOnItemClickListener(listen);
    }

}
