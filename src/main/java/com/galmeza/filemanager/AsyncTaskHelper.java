/*
 * Runs a caller's background work on an AsyncTask while showing either a progress dialog or a
 * given progress bar, from a fragment that has no view and is retained across activity recreation.
 * builder records the callback and indicator choice, then starts a MyAsyncTask with the activity
 * from the latest onAttach. The task calls the callback's doInBackground off the main thread and
 * its onPostExecute once the indicator is hidden. onDetach dismisses a running task's dialog and
 * onAttach rebuilds it; the task exposes that dialog as a public field for this.
 */
package com.galmeza.filemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.galmeza.filemanager.interfaces.AsyncTaskCallback;

import java.lang.ref.WeakReference;

public class AsyncTaskHelper extends Fragment {

    private AsyncTaskCallback mCallback;
    private C.TaskSwitch mFlag;
    private ProgressBar mProgessBar;

    private MyAsyncTask mTask;
    private AppCompatActivity mActivity;

    public static AsyncTaskHelper newInstance(FragmentManager fm) {
        AsyncTaskHelper asyncTaskHelper = new AsyncTaskHelper();
        // Added by tag without a container, so it has no UI and can be found again with
        // findFragmentByTag.
        fm.beginTransaction().add(asyncTaskHelper, C.TAG_FRAGMENT_ASYNCTASK_HELPER).commit();
        return asyncTaskHelper;
    }

    public AsyncTask builder(AsyncTaskCallback callback,
            C.TaskSwitch flag) {
        return builder(callback, flag, null);
    }

    public synchronized AsyncTask builder(AsyncTaskCallback callback,
            C.TaskSwitch flag, ProgressBar progressBar) {
        mCallback = callback;
        mFlag = flag;
        mProgessBar = progressBar;
        // Each call makes a new task and replaces mTask. A task already running is not stopped,
        // but getTaskStatus and the dialog handling in onAttach and onDetach then follow only the
        // newest task.
        mTask = new MyAsyncTask(mCallback, mFlag, mProgessBar, mActivity);
        mTask.execute();
        return mTask;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AppCompatActivity) getActivity();
        // A running task's dialog is built again on the newly attached activity, as a dialog shows
        // only on the activity it was built with
        if (mTask != null) {
            if (mTask.mDialog != null) {
                mTask.mDialog = ProgressDialog.show(mActivity, null, "Processing...", true, false);
                mTask.mDialog.setOwnerActivity(mActivity);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so mTask, through configuration changes; only onDetach and
        // onAttach run again.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        // The dialog is dismissed so it does not outlive the detaching activity's window. onAttach
        // builds it again.
        if (mTask != null && mTask.mDialog != null)
            mTask.mDialog.dismiss();
        super.onDetach();
    }

    public AsyncTask.Status getTaskStatus() {
        // Null when builder has never been called.
        return mTask != null ? mTask.getStatus() : null;
    }

    public static class MyAsyncTask extends AsyncTask<Void, Void, Boolean>
    {
    	/**
    	 * Starts at 0 for each new task and is incremented only in the final log, so all of a
    	 * task's logs show 0.
    	 */
    	private int counter;
    	public ProgressDialog mDialog;
        // Weak reference so the task does not keep the activity alive
    	private final WeakReference<AppCompatActivity> mActivity;
    	private final AsyncTaskCallback mCallback;
    	private final C.TaskSwitch mFlag;
        private final ProgressBar mProgressBar;

        public MyAsyncTask(AsyncTaskCallback callback, C.TaskSwitch flag,
                ProgressBar progessBar, AppCompatActivity activity) {
            mActivity = new WeakReference<AppCompatActivity>(activity);
            mFlag = flag;
            mProgressBar = progessBar;
            mCallback = callback;
    	}

    	@Override
    	protected void onPreExecute() {
    		Log.d("HELP", "ASYNC onPre> " + counter);
    		// The PROGRESSBAR flag needs a non-null progressBar from the three-argument builder.
    		switch(mFlag) {
    		case DAILOG:
    			mDialog = new ProgressDialog(mActivity.get());
                mDialog.setTitle(null);
                mDialog.setMessage("Processing...");
                mDialog.setIndeterminate(true);
                mDialog.setCancelable(false);
                mDialog.show();
    			break;
    		case PROGRESSBAR:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
    		}
    	}

    	@Override
    	protected synchronized Boolean doInBackground(Void...params) {
    		Log.d("HELP", "ASYNC doIt > " + counter);
    		// Runs on a worker thread, so the callback must not touch views here. The result is
    		// always true.
    		mCallback.doInBackground();
            Log.d("HELP", "ASYNC doItDone > " + counter);
    		return true;
    	}

    	@Override
    	protected void onPostExecute(Boolean result) {
    		Log.d("HELP", "ASYNC onPost> " + counter);
    		super.onPostExecute(result);
    		switch(mFlag) {
    		case DAILOG:
                // Nulled after dismissing so that onAttach and onDetach skip a finished task.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
    			break;
    		case PROGRESSBAR:
                mProgressBar.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
    		}
    		// Called on the main thread, only after the indicator is hidden.
    		mCallback.onPostExecute();
    		Log.d("HELP", "ASYNC onPostDone> " + counter++);
    	}
    }

}
