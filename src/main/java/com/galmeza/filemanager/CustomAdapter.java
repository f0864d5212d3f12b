/*
 * Backs a list or grid of files. It keeps the caller's file list and is-directory list, both
 * indexed by the same position, plus two selection records: a flag per position, and the positions
 * in the order they were selected. getView inflates the layout chosen by notifyLayoutIdChanged,
 * reuses rows through a ViewHolder tag, and picks text and icon from the position, the directory
 * flag and the selection flag. After the caller changes the file list it must call
 * notifyDataSetChanged, so the flags are resized before rows read them.
 */
package com.galmeza.filemanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter
{
    private AsyncTaskHelper mTaskHelper;
    
	private Context mContext;
	private ArrayList<File> mFileItems;
	private ArrayList<Boolean> mFileItemsIsDirectory;
    // One selection flag per file item; rebuilt in notifyDataSetChanged when
    // the file list size changes
	private ArrayList<Boolean> mIsSelectedList;
	/**
	 * Positions in selection order; a position selected twice appears twice.
	 */
	private ArrayList<Integer> mSelectedPositionList;

    private ViewHolder mHolder;

	private int mLayoutId;

	public CustomAdapter(Context context, int configuration, ArrayList<File> items, ArrayList<Boolean> isDirectoryItems)
	{
		mFileItems = items;
		mFileItemsIsDirectory = isDirectoryItems;
		mContext = context;
		mIsSelectedList = new ArrayList<Boolean>(mFileItems.size());
		initializeIsSelectedArray();
		mSelectedPositionList = new ArrayList<Integer>();
		
		notifyLayoutIdChanged(configuration);
	}
	
	public void notifyLayoutIdChanged(int configuration) {
		// Any value other than FLAG_LIST_VIEW picks the grid layout. It takes effect only for rows
		// inflated afterwards.
		mLayoutId = (configuration == C.FLAG_LIST_VIEW ? R.layout.list_row : R.layout.grid_cell);
	}

    /**
     * Appends one false per file, so five files give five flags. Callers empty or replace the list
     * first.
     */
    private void initializeIsSelectedArray() {

        try {
            for (@SuppressWarnings("unused")
            File file : mFileItems) {
                mIsSelectedList.add(Boolean.valueOf(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetChanged() {

        try {
            // Rebuilds only on a size change, with every flag reset to false. A list of the same
            // size keeps its old flags.
            if (mIsSelectedList.size() != mFileItems.size()) {
                mIsSelectedList = new ArrayList<Boolean>(mFileItems.size());
                initializeIsSelectedArray();
            }
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public ArrayList<Integer> getSelectedPositionList() {
		// Returns the live list, so changes made by the caller alter the adapter's selection.
		return mSelectedPositionList;
	}
	
	public int getSelectedCount() {
		return mSelectedPositionList.size();
	}
	
	public boolean getIsSelected(int position) {
		return mIsSelectedList.get(position);
	}
	
	public void setIsSelected(int position, boolean select) {
        
        try {
            mIsSelectedList.set(position, select);
            if (select) {
                mSelectedPositionList.add(position);
            } else {
                // Remove the position from the selected list
                mSelectedPositionList.remove(mSelectedPositionList.indexOf(position));
            }
            // The base call skips the resize check, since the sizes are unchanged.
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void resetIsSelected() {
	    
	    try {
            mIsSelectedList.clear();
            initializeIsSelectedArray();
            mSelectedPositionList.clear();
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
    @Override
	public int getCount() {
		return mFileItems.size();
	}

    @Override
	public Object getItem(int position) {
		return mFileItems.get(position);
	}

    @Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(mLayoutId, null);
			mHolder = new ViewHolder(row);
			row.setTag(mHolder);
		} else {
			row = convertView;
			// The holder stored as the row's tag spares findViewById on reused rows.
			mHolder = ((ViewHolder) convertView.getTag());
		}

		TextView textView = null;
		ImageView imageView = null;
		
		File file = mFileItems.get(position);
		try {
		boolean isDirectory = mFileItemsIsDirectory.get(position);
		if (file != null)
		{
			textView = mHolder.mTextView;
			imageView = mHolder.mImageView;
		}

		// The first two rows show the full path, the rest only the name
		if (textView != null) {
		    if (position <= 1) {
		        textView.setText(file.getAbsolutePath());
		    } else {
		        textView.setText(file.getName());
		    }
		}
		
		if (imageView != null)
		{
			// Positions 0 and 1 get fixed icons. A directory shows the folder icon even when
			// selected, and only a selected file gets the accept icon tinted blue by a multiply
			// filter.
			if (position == 0) {
				imageView.setImageResource(R.drawable.ic_action_web_site);
			} else if (position == 1) {
				imageView.setImageResource(R.drawable.ic_action_undo);
			} else if (isDirectory) {
				imageView.setImageResource(R.drawable.folder_new);
			} else if (!mIsSelectedList.get(position)) {
				imageView.setImageResource(R.drawable.file_new);
			} else {
				Drawable d = mContext.getResources().getDrawable(R.drawable.ic_action_accept);
				d.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY));
				imageView.setImageDrawable(d);
			}
		}
		} catch (Exception e) {
		    // Any exception, such as a position past the end of the flag list, is printed and the
		    // row is still returned.
		    e.printStackTrace();
		}

		return row;
	}

    private static class ViewHolder {
        private final ImageView mImageView;
        private final TextView mTextView;

        public ViewHolder(View view) {
            mImageView = (ImageView) view.findViewById(R.id.fileicon);
            mTextView = (TextView) view.findViewById(R.id.filename);
        }
    }

}
