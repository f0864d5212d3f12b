/*
 * Shows a one-item settings dialog; choosing "Default folder" opens a confirmation showing the
 * folder passed to newInstance, and its Ok button sets that folder on the file logic fragment
 * found by tag. Any button or the back key dismisses the dialog and removes this retained
 * fragment.
 */
package com.galmeza.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import com.galmeza.filemanager.interfaces.InterfaceLogic;

public class FragmentSetting extends Fragment {

    private static final String DEFAULT_FOLDER = "defaultFolder";
    private AlertDialog mDialogConfirm;
    private AlertDialog mDialogSetting;
    private AppCompatActivity mActivity;

    /**
     * The folder name is kept in the arguments bundle, which stays with the fragment, and the item
     * listener reads it back from there.
     */
    public static Fragment newInstance(String folderName) {
        FragmentSetting fragment = new FragmentSetting();
        Bundle bundle = new Bundle();
        bundle.putString(DEFAULT_FOLDER, folderName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A dialog shows only on the activity it was built with, so the dialogs are built on each
        // attach, and whichever is current is shown, the confirmation taking precedence. The back
        // key removes the fragment, as the buttons do.
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissFragment(dialog);
            }
        };
        AlertDialog.Builder builderSetting = new AlertDialog.Builder(mActivity);
        builderSetting.setTitle("SETTING");
        builderSetting.setOnCancelListener(cancelListener);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item);
        arrayAdapter.add("Default folder");
        builderSetting.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment(dialog);
            }
        });
        // Builds on the current mActivity each time it runs, so it can also be called directly to
        // rebuild the confirmation after a rotation.
        DialogInterface.OnClickListener folderListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is ignored because the adapter holds one item.
                final String folderName = getArguments().getString(DEFAULT_FOLDER);
                AlertDialog.Builder builderConfirm = new AlertDialog.Builder(mActivity);
                builderConfirm.setMessage(folderName);
                builderConfirm.setTitle("Default folder is now");
                builderConfirm.setOnCancelListener(cancelListener);
                // Ok hands the folder to the fragment registered under C.TAG_FRAGMENT_FILE_LOGIC,
                // which must implement InterfaceLogic, and then removes this fragment.
                builderConfirm.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        ((InterfaceLogic) getFragmentManager().findFragmentByTag(C.TAG_FRAGMENT_FILE_LOGIC)).setDefaultFolder(folderName);
                        dismissFragment(dialog);
                    }
                });
                mDialogConfirm = builderConfirm.create();
                mDialogConfirm.show();

            }
        };
        builderSetting.setAdapter(arrayAdapter, folderListener);

        mDialogSetting = builderSetting.create();
        if (mDialogConfirm == null) {
            mDialogSetting.show();
        } else {
            // A confirmation existed before the activity was recreated, so the listener runs
            // directly with the setting dialog, which is not shown, and position 0, building and
            // showing the confirmation again.
            folderListener.onClick(mDialogSetting, 0);
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go ahead even after the activity state has been
     * saved, where commit would throw.
     */
    private void dismissFragment(DialogInterface dialog) {
        dialog.dismiss();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissed on detach. mDialogConfirm is kept so onActivityCreated builds the
        // confirmation again.
        if (mDialogConfirm != null) {
            mDialogConfirm.dismiss();
        }
        if (mDialogSetting != null) {
            mDialogSetting.dismiss();
        }
    }
}
