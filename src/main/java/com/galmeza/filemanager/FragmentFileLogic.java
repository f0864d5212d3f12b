/*
 * Browses the device's folders in a fragment that is kept across rotations. A list view in
 * portrait, or a four-column grid otherwise, shows the shared lists mFiles and mFilesIsDirectory
 * through one adapter. refreshFileList lists the current folder on a background task through the
 * AsyncTaskHelper fragment and then refills both lists; after each refresh the first two rows are
 * the root and the listed folder. On the first run it sets the root to external storage before
 * listing. Taps navigate or open files, and a long press on a file starts an action mode that
 * swaps in a selection listener and offers deletion, while pending dialogs are kept in mDialog so
 * they can be rebuilt on the next activity.
 */
package com.galmeza.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galmeza.filemanager.customs.MyGridView;
import com.galmeza.filemanager.customs.MyListView;
import com.galmeza.filemanager.interfaces.AsyncTaskCallback;
import com.galmeza.filemanager.interfaces.InterfaceListGrid;
import com.galmeza.filemanager.interfaces.InterfaceLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentFileLogic extends Fragment implements InterfaceLogic {
	/**
	 * Either mListView or mGridView, reached through the interface both custom views implement, so
	 * the rest of the class does not depend on orientation.
	 */
	private InterfaceListGrid mVersatileView;
	private AsyncTaskHelper mTaskHelper;
	/**
	 * Orientation read in onCreateView; it is passed to the adapter at creation and through
	 * notifyLayoutIdChanged after a rotation.
	 */
	private int mConfiguration;
	private AlertDialog mDialog;
	private CustomAdapter mAdapter = null;
	/**
	 * Passed to the adapter's constructor; onPostExecute clears and refills these same objects and
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList<File> mFiles = new ArrayList<File>();
	/**
	 * Parallel to mFiles: index i holds whether entry i of mFiles was listed as a directory.
	 */
	private ArrayList<Boolean> mFilesIsDirectory = new ArrayList<Boolean>();
	private MyGridView mGridView;
	private MyListView mListView;
	/**
	 * mCurrentNode is the folder to list next, mLastNode the folder the latest listing was for
	 * (row 1, and the start point of the back key), mRootNode the top folder (row 0, where the
	 * back key stops).
	 */
	private File mCurrentNode = null;
	private File mLastNode = null;
	private File mRootNode = null;
	/**
	 * Path of external storage captured on the first load, offered again by resetDefaultFolder.
	 */
	private String mOriginalRootNodePath = null;
	private ActionMode mActionMode;
	private File mSelectedFile;
	private String mSelectedFileName;
	private ClickListenerBrowseFiles mClickListenerBrowseFiles;
	private ClickListenerSelectFiles mClickListenerSelectFiles;
	private LongClickListener mLongClickListener;
	private MyActionModeCallback mActionModeCallback;
	private ProgressBar mToolbarProgressBar;
	private AppCompatActivity mActivity;
	private Animation mAnimation;
	/**
	 * Number of selected files shown in the action mode title; read from the adapter when the mode
	 * is created, then stepped by ClickListenerSelectFiles.
	 */
	int mCounter;
	/**
	 * Survives rotation with the retained instance so onActivityCreated can start the mode again
	 * on the new activity.
	 */
	private boolean mIsActionModeShown;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so mActivity is set before the animation is loaded. After
		// a rotation this retained instance is attached again, and a pending dialog is built again
		// on the new activity.
		mActivity = (AppCompatActivity) getActivity();
		if (mDialog != null) {
			mDialog = AlertDialogHelper.rebuild(mActivity, mDialog);
			mDialog.setOwnerActivity(mActivity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its lists, adapter, nodes and dialog, when the activity is
		// recreated; onAttach and onActivityCreated depend on that.
		setRetainInstance(true);
		mAnimation=AnimationUtils.loadAnimation(mActivity,R.anim.anim);

		// Made once and swapped in and out of the view as the action mode starts and ends.
		mLongClickListener = new LongClickListener();
		mClickListenerBrowseFiles = new ClickListenerBrowseFiles();
		mClickListenerSelectFiles = new ClickListenerSelectFiles();
		mActionModeCallback = new MyActionModeCallback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = null;
		try {
			mConfiguration = mActivity.getResources().getConfiguration().orientation;
			// Portrait gets a list; any other orientation gets a grid with four columns.
			if (mConfiguration == Configuration.ORIENTATION_PORTRAIT) {
				mListView = new MyListView(mActivity);
				rootView = mListView;
			} else {
				mGridView = new MyGridView(mActivity);
				mGridView.setNumColumns(4);
				rootView = mGridView;
			}
			// The cast needs both custom views to implement InterfaceListGrid; if anything in this
			// block throws, the exception is printed and a null view is returned.
			mVersatileView = (InterfaceListGrid) rootView;
			rootView.setBackgroundColor(Color.WHITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			mToolbarProgressBar = (ProgressBar) mActivity
					.findViewById(R.id.toolbar_progress_bar);
			// Expects the helper fragment to have been added under C.TAG_FRAGMENT_ASYNCTASK_HELPER
			// before this point.
			mTaskHelper = (AsyncTaskHelper) getFragmentManager()
					.findFragmentByTag(C.TAG_FRAGMENT_ASYNCTASK_HELPER);

			// The adapter survives rotations with the retained fragment, so it is built once and
			// afterwards only told the new orientation.
			if (mAdapter == null) {
				mAdapter = new CustomAdapter(mActivity, mConfiguration, mFiles,
						mFilesIsDirectory);
			} else {
				mAdapter.notifyLayoutIdChanged(mConfiguration);
			}

			// The fresh view starts in browsing mode; the selection listener is swapped in only by
			// the action mode.
			mVersatileView.mySetAdapter(mAdapter);
			mVersatileView.mySetOnItemClickListener(mClickListenerBrowseFiles);
			mVersatileView.mySetOnItemLongClickListener(mLongClickListener);
			// An action mode does not outlive its activity, so it is started again here if it was
			// showing.
			if (mIsActionModeShown) {
				mActionMode = mActivity
						.startSupportActionMode(mActionModeCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDefaultFolder(String folderName) {
		// Root and current folder both become the chosen folder, making it the new top that row 0
		// and the back key return to.
		mRootNode = new File(folderName);
		mCurrentNode = mRootNode;
		refreshFileList("setDefaultFolder");
	}

	@Override
	public String getCurrentFolder() {
		return mCurrentNode.toString();
	}

	@Override
	public void resetDefaultFolder() {
		// The dialog is kept in mDialog so onAttach can build it again after a rotation. Clearing
		// it on either button or the back key stops it reappearing.
		mDialog = AlertDialogHelper.builder(
				mActivity,
				"Reset root path",
				"Do you want to set original root path "
						+ mOriginalRootNodePath + " back again?",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case Dialog.BUTTON_NEGATIVE:
							mDialog.dismiss();
							mDialog = null;
							break;
						case Dialog.BUTTON_POSITIVE:
							setDefaultFolder(mOriginalRootNodePath);
							mDialog.dismiss();
							mDialog = null;
							break;
						}
					}

				});
	}

	/**
	 * With no root known yet, refreshFileListFirstTime sets one and calls back here; otherwise the
	 * current folder is listed on a background task and the lists are refilled when it ends.
	 */
	private synchronized void refreshFileList(final String whoStartThis) {
		Log.d("HELP", "STARTED from: " + whoStartThis);
		try {
			if (mRootNode == null) {
				refreshFileListFirstTime();
				Log.d("HELP", "mROOTnode is NULL");
			} else {
				mTaskHelper.builder(
						new AsyncTaskCallback() {
							List<File> fileList = new ArrayList<File>();
							List<File> dirList = new ArrayList<File>();

							@Override
							public void doInBackground() {
								try {
									if (mCurrentNode == null) {
										mCurrentNode = mRootNode;
									}
									// Records which folder this listing is for; row 1 and
									// onBackPressed read it.
									mLastNode = mCurrentNode;
									File[] files = mCurrentNode.listFiles();
									// listFiles gives null when the folder cannot be listed; the
									// empty lists made with the callback are then kept, so only
									// rows 0 and 1 appear. Entries that are neither file nor
									// directory are skipped.
									if (files != null) {
										fileList = new ArrayList<File>();
										dirList = new ArrayList<File>();
										for (File f : files) {
											if (f.isFile()) {
												fileList.add(f);
											} else if (f.isDirectory()) {
												dirList.add(f);
											}
										}
										// Each group is sorted by File's natural path order, and
										// directories come before files in the final rows.
										Collections.sort(dirList);
										Collections.sort(fileList);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onPostExecute() {
								// The first two entries are the root and the current folder
								mFiles.clear();
								mFiles.add(mRootNode);
								mFiles.add(mLastNode);
								mFiles.addAll(dirList);
								mFiles.addAll(fileList);

								// Example: a folder with 2 subfolders and 3 files gives 7 rows
								// (root, folder, 2 dirs, 3 files) with flags false, false, true,
								// true, false, false, false.
								mFilesIsDirectory.clear();
								mFilesIsDirectory.add(false);
								mFilesIsDirectory.add(false);
								for (int i = 0; i < dirList.size(); i++) {
									mFilesIsDirectory.add(true);
								}
								for (int i = 0; i < fileList.size(); i++) {
									mFilesIsDirectory.add(false);
								}
								mAdapter.notifyDataSetChanged();
							}
						}, C.TaskSwitch.PROGRESSBAR, mToolbarProgressBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshFileListFirstTime() {
		mTaskHelper.builder(new AsyncTaskCallback() {
			@Override
			public void doInBackground() {
				// Runs in the helper's background step; the root path is also kept as the original
				// for resetDefaultFolder.
				mRootNode = Environment.getExternalStorageDirectory();
				mOriginalRootNodePath = mRootNode.toString();

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPostExecute() {
				// mRootNode is now set, so this second call takes the listing branch.
				refreshFileList("refreshFileListFirstTime,onPostExe");
			}
		}, C.TaskSwitch.DAILOG);
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdapter.notifyDataSetInvalidated();

	}

	@Override
	public void onResume() {

		super.onResume();

		if (mTaskHelper != null && mTaskHelper.getTaskStatus() != null) {
			Log.d("HELP", "ASYNCSTATUS = "
					+ mTaskHelper.getTaskStatus().toString());
		}

		// Every resume lists the current folder again; on the first resume the root is still null,
		// so this starts the first-time load.
		refreshFileList("onResume");
	}

	@Override
	public void onDetach() {
		// Only dismissed, not cleared, so onAttach can build it again on the next activity.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDetach();
	}

	@Override
	public void onBackPressed() {
		// File.compareTo compares path names, so any folder other than the root steps up to the
		// parent of the folder last listed; at the root the exit confirmation is shown instead.
		if (mCurrentNode.compareTo(mRootNode) != 0) {
			mCurrentNode = mLastNode.getParentFile();
			refreshFileList("onBackPressed");
		} else {
			mDialog = AlertDialogHelper.builder(mActivity, "Exit dialog",
					"Do you want to quit?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case Dialog.BUTTON_NEGATIVE:
								mDialog = null;
								break;
							case Dialog.BUTTON_POSITIVE:
								mActivity.finish();
								mDialog = null;
								break;
							}
						}
					});
		}
	}

	/**
	 * On start the long-press listener is removed and taps toggle selection; on end the browsing
	 * listeners return and the adapter's selection is cleared.
	 */
	private class MyActionModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

			mIsActionModeShown = true;
			mVersatileView.mySetOnItemLongClickListener(null);
			mVersatileView.mySetOnItemClickListener(mClickListenerSelectFiles);
			// The adapter's selection count, which is 1 right after a long press because that
			// press marks its file first.
			mCounter = mAdapter.getSelectedCount();
			actionMode.getMenuInflater().inflate(R.menu.menu_action, menu);
			actionMode.setTitle(mCounter + " file(s) selected");
			actionMode.setSubtitle(mSelectedFileName);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			return true;
		}

		/**
		 * Builds a delete confirmation for the selected files when a menu item is clicked; nothing
		 * is deleted until its positive button is pressed.
		 */
		@Override
		public boolean onActionItemClicked(final ActionMode actionMode,
				MenuItem menuItem) {

			StringBuilder messageBuilder;
			// With one selection the name shown is that of the selected file.
			if (mCounter == 1) {
				messageBuilder = new StringBuilder("<font color='#000000'>"
						+ getString(R.string.delete_file_message) + " <b>"
						+ ((File) mAdapter.getItem(mAdapter
								.getSelectedPositionList().get(0))).getName()
						+ " </b></font>?");
			} else {
				messageBuilder = new StringBuilder("<font color='#000000'>"
						+ getString(R.string.delete_files_message)
						+ "? <b>" + mCounter
						+ " </b></font> selected.");
			}

			// With nothing selected, only a toast is shown and no dialog is built.
			if (mCounter > 0) {
				mDialog = AlertDialogHelper.builder(mActivity, getString(R.string.delete_file_title), messageBuilder.toString(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case Dialog.BUTTON_NEGATIVE:
									mDialog = null;
									break;
								case Dialog.BUTTON_POSITIVE:

									int delCounter = 0;
									boolean canDeleleAll = true;

									ArrayList<Integer> delPositionList = mAdapter
											.getSelectedPositionList();
									// A single file is deleted directly, and a failure is reported
									// as write protection.
									if (delPositionList.size() == 1) {
										File f = (File) mAdapter
												.getItem(delPositionList
														.get(0));
										if (f.delete()) {
											Toast.makeText(mActivity,
													"1 file deleted.",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(mActivity,
													"File is write-protected.",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										// With several files, each must be writable before any is
										// deleted; once one fails the check, the flag stays false.
										for (Integer position : delPositionList) {
											File f = (File) mAdapter
													.getItem(position);
											if (canDeleleAll && f.canWrite()) {
												canDeleleAll = true;
											} else {
												canDeleleAll = false;
											}
										}
										if (canDeleleAll) {
											// Deletes in selection order and stops at the first
											// failure, so with 3 selected and the second failing,
											// delCounter is 1 and the partial-deletion toast
											// reports 1.
											for (Integer position : delPositionList) {
												File f = (File) mAdapter
														.getItem(position);
												if (f.delete()) {
													delCounter++;
												} else {
													break;
												}
											}
											if (delCounter == mCounter) {
												Toast.makeText(mActivity,
														delCounter
																+ " files deleted.",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														mActivity,
														"Ooops... Only "
																+ delCounter
																+ " file(s) was deleted.",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													mActivity,
													"Sorry, at least one file is write-protected.",
													Toast.LENGTH_SHORT).show();
										}
									}

									// Lists the folder again so deleted rows disappear.
									refreshFileList("ACTION MODE FINISH");
									// Finishing the mode runs onDestroyActionMode, which clears
									// the selection and restores browsing. After a rotation the
									// current mode is the one restarted in onActivityCreated.
									mActionMode.finish();
									mDialog = null;
									break;
								}
							}
						});

			} else {
				Toast.makeText(mActivity, "No file was selected.",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
			mVersatileView.mySetOnItemClickListener(mClickListenerBrowseFiles);
			mVersatileView.mySetOnItemLongClickListener(mLongClickListener);
			mAdapter.resetIsSelected();
			mIsActionModeShown = false;
		}
	}

	public class ClickListenerSelectFiles implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Rows 0 and 1, the root and the listed folder, cannot be selected.
			if (position > 1) {
				mSelectedFile = (File) mAdapter.getItem(position);
				mSelectedFileName = mSelectedFile.getName();
				mActionMode.setSubtitle(mSelectedFileName);

				// Each tap flips the row's selection and moves the counter by one, so the title
				// follows the adapter's selection.
				if (mAdapter.getIsSelected(position) == false) {
					mActionMode.setTitle(++mCounter + " file(s) selected");
					mAdapter.setIsSelected(position, true);
				} else {
					mActionMode.setTitle(--mCounter + " file(s) selected");
					mAdapter.setIsSelected(position, false);
				}
			}
		}
	}

	public class ClickListenerBrowseFiles implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {

			final File f = (File) parent.getItemAtPosition(position);
			
			// Row 0 jumps to the root and row 1 to the parent of the listed folder; both do
			// nothing when already at the root.
			if (position == 0) {
				if (mCurrentNode.compareTo(mRootNode) != 0) {
					mCurrentNode = mRootNode;
					refreshFileList("onItemClick + ROOT");
				}
			} else if (position == 1) {
				if (mCurrentNode.compareTo(mRootNode) != 0) {
					mCurrentNode = f.getParentFile();
					refreshFileList("onItemClick + BACK");
				}
			} else {
				// For other rows, the directory check runs on a background task; then the name is
				// animated, and when the animation ends a folder is entered or a file is handed to
				// FileOpenHelper.
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return f.isDirectory();
					}

					@Override
					protected void onPostExecute(final Boolean results) {
						super.onPostExecute(results);

						mAnimation.reset();
						view.findViewById(R.id.filename).clearAnimation();
						view.findViewById(R.id.filename).startAnimation(mAnimation);
						mAnimation.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								if (results) {
									mCurrentNode = f;
									refreshFileList("onItemClick + FILEOPEN");
								} else {
										try {
											FileOpenHelper.openFile(mActivity, f);
										} catch (Exception e) {
											e.printStackTrace();
										}
								}							
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
				
					}
				}.execute();
			}
		}
	}

	public class LongClickListener implements OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The name is recorded for any row, but only rows past 1 can start selection.
			mSelectedFile = (File) mAdapter.getItem(position);
			mSelectedFileName = mSelectedFile.getName();
			boolean consumed = false;
			if (position > 1) {
				// The directory check runs in the background; directories get a toast, while a
				// file is marked selected before the mode starts so onCreateActionMode counts it.
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return ((File) mAdapter.getItem(position))
								.isDirectory();
					}

					@Override
					protected void onPostExecute(Boolean results) {
						super.onPostExecute(results);
						if (results) {
							Toast.makeText(
									mActivity,
									"Sorry, this version supports only files to select.",
									Toast.LENGTH_SHORT).show();
						} else {
							mAdapter.setIsSelected(position, true);
							mActionMode = mActivity
									.startSupportActionMode(mActionModeCallback);
						}
					}
				}.execute();
				// Returning true consumes the long press, so no item click follows it; rows 0 and
				// 1 return false.
				consumed = true;
			}
			return consumed;
		}
	}
}
