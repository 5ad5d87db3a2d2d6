/*
 * Hosts MultiImageSelectorFragment and turns its callbacks into an activity result holding a list
 * of file paths plus the caller's tag. In single mode, tapping an image or taking a camera shot
 * returns at once. In multi mode, the select and unselect callbacks keep mSelectedPhotoPaths up to
 * date and the Done menu returns the list. Settings come from extras written by
 * PhotoSelectLauncher, and each result is RESULT_OK with EXTRA_SELECTED_PHOTO_PATHS and EXTRA_TAG.
 */
package com.zalbenia.storemerchants.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.weight.TitleBar;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

public class PhotoSelectActivity extends TransparentStatusBarActivity implements MultiImageSelectorFragment.Callback {

    private TitleBar mTitleBar;

    private int mSelectMode;
    private CharSequence mTag;
    private int mSelectCount;
    private ArrayList<String> mSelectedPhotoPaths;
    private boolean mIsMultiMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);

        Intent intent = getIntent();
        mSelectMode = intent.getIntExtra(PhotoSelectLauncher.EXTRA_SELECT_MODE, PhotoSelectLauncher.SELECT_MODE_SINGLE);
        mTag = intent.getCharSequenceExtra(PhotoSelectLauncher.EXTRA_TAG);
        // Defaults to 1, and because the single-mode launcher sends no count, that mode always
        // gets 1.
        mSelectCount = intent.getIntExtra(PhotoSelectLauncher.EXTRA_SELECT_COUNT, 1);
        // Holds the preselected paths from the multi launcher. If the extra is absent or null, an
        // empty list takes its place so the later add and contains calls need no null check.
        mSelectedPhotoPaths = intent.getStringArrayListExtra(PhotoSelectLauncher.EXTRA_SELECTED_PHOTO_PATHS);
        if (mSelectedPhotoPaths == null) {
            mSelectedPhotoPaths = new ArrayList<>();
        }

        mIsMultiMode = (mSelectMode == PhotoSelectLauncher.SELECT_MODE_MULTI);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitle(R.string.select_photo);
        mTitleBar.setNavEnable(true);
        // Only multi mode shows the Done menu, while single mode finishes from the selection
        // callbacks instead.
        if (mIsMultiMode == true) {
            mTitleBar.setMenu(R.string.done);
        }
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                Intent data = new Intent();
                data.putStringArrayListExtra(PhotoSelectLauncher.EXTRA_SELECTED_PHOTO_PATHS, mSelectedPhotoPaths);
                // The tag is returned unchanged so the caller can tell which launch this result
                // belongs to.
                data.putExtra(PhotoSelectLauncher.EXTRA_TAG, mTag);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a second selector.
        if (savedInstanceState == null) {
            MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();

            Bundle bundle = new Bundle();
            // These are the argument keys the fragment reads, and the mode int and the preselected
            // list are passed on unchanged.
            bundle.putInt("max_select_count", mSelectCount);
            bundle.putInt("select_count_mode", mSelectMode);
            bundle.putBoolean("show_camera", true);
            bundle.putStringArrayList("default_list", mSelectedPhotoPaths);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_photos_frame, fragment)
                    .commit();
        }
    }

    @Override
    protected void onFirstResume() {
    }


    @Override
    public void onSingleImageSelected(String path) {
        Intent data = new Intent();
        // The tapped path is appended to any preselected paths, so the result list can hold more
        // than one entry.
        mSelectedPhotoPaths.add(path);
        data.putStringArrayListExtra(PhotoSelectLauncher.EXTRA_SELECTED_PHOTO_PATHS, mSelectedPhotoPaths);
        data.putExtra(PhotoSelectLauncher.EXTRA_TAG, mTag);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageSelected(String path) {
        // The contains checks keep each path in the list at most once.
        if (!mSelectedPhotoPaths.contains(path)) {
            mSelectedPhotoPaths.add(path);
        }
    }

    @Override
    public void onImageUnselected(String path) {
        if (mSelectedPhotoPaths.contains(path)) {
            mSelectedPhotoPaths.remove(path);
        }
    }

    @Override
    public void onCameraShot(File imageFile) {
        // A null file ends the method without setting a result, and the activity stays open.
        if (imageFile != null) {
            // notify system the image has changed
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

            Intent data = new Intent();
            // The new file's absolute path is added like a selection and the activity returns
            // immediately, whichever mode it is in.
            mSelectedPhotoPaths.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra(PhotoSelectLauncher.EXTRA_SELECTED_PHOTO_PATHS, mSelectedPhotoPaths);
            data.putExtra(PhotoSelectLauncher.EXTRA_TAG, mTag);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
