/*
 * Builder that starts PhotoSelectActivity for a result with request code 1101. singleMode and
 * multiMode record the mode and return a matching launcher. The single launcher sends only the
 * mode and tag, while the multi launcher also sends a maximum count and the preselected paths.
 * Both inner launchers write this object's fields, so values set in an earlier launch on the same
 * instance carry over.
 */
package com.zalbenia.storemerchants.photo;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 照片选择启动器
 */
public class PhotoSelectLauncher {
    static final int REQUEST_CODE = 1101;

    /**
     * These ints are also passed to the selector fragment as its count mode.
     */
    static final int SELECT_MODE_SINGLE = 0;
    static final int SELECT_MODE_MULTI = 1;

    static final String EXTRA_SELECT_MODE = "selectMode";
    static final String EXTRA_SELECT_COUNT = "selectCount";
    static final String EXTRA_SELECTED_PHOTO_PATHS = "selected_photo_paths";
    static final String EXTRA_TAG = "tag";

    private Activity mActivity;
    private CharSequence mTag;
    private int mSelectMode;
    private int mSelectCount;
    private ArrayList<String> mPhotoPaths;


    public PhotoSelectLauncher(Activity activity) {
        mActivity = activity;
    }


    public SingleLauncher singleMode() {
        mSelectMode = SELECT_MODE_SINGLE;
        return new SingleLauncher();
    }

    public MultiLauncher multiMode() {
        mSelectMode = SELECT_MODE_MULTI;
        return new MultiLauncher();
    }


    public class SingleLauncher {
        public SingleLauncher tag(CharSequence tag) {
            mTag = tag;
            return this;
        }

        public void launch() {
            Intent i = new Intent(mActivity, PhotoSelectActivity.class);
            i.putExtra(EXTRA_SELECT_MODE, mSelectMode);
            i.putExtra(EXTRA_TAG, mTag);
            mActivity.startActivityForResult(i, REQUEST_CODE);
        }
    }

    public class MultiLauncher {
        public MultiLauncher tag(CharSequence tag) {
            mTag = tag;
            return this;
        }

        public MultiLauncher selectCount(int count) {
            mSelectCount = count;
            return this;
        }

        public MultiLauncher selectedPhotoPaths(ArrayList<String> photoPaths) {
            mPhotoPaths = photoPaths;
            return this;
        }

        public void launch() {
            Intent i = new Intent(mActivity, PhotoSelectActivity.class);
            i.putExtra(EXTRA_SELECT_MODE, mSelectMode);
            i.putExtra(EXTRA_TAG, mTag);
            // An unset count is sent as 0, not the activity's default of 1.
            i.putExtra(EXTRA_SELECT_COUNT, mSelectCount);
            // A null list is accepted here, because the activity replaces it with an empty one.
            i.putExtra(EXTRA_SELECTED_PHOTO_PATHS, mPhotoPaths);
            mActivity.startActivityForResult(i, REQUEST_CODE);
        }
    }
}
