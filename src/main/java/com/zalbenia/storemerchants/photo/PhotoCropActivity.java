/*
 * Lets the user crop one image to a square with the uCrop views and saves it to a Uri chosen by
 * the caller. The input and output Uris, quality and format arrive as intent extras written by
 * PhotoCropLauncher. The Save menu stays disabled until the image loads, and tapping it crops
 * asynchronously behind a waiting dialog. On success the activity returns RESULT_OK with the
 * output Uri for PhotoCropResultHandler. A load or crop failure shows a toast and closes without
 * setting a result.
 */
package com.zalbenia.storemerchants.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.AccelerateInterpolator;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.utils.ViewUtils;
import com.zalbenia.storemerchants.weight.TitleBar;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

public class PhotoCropActivity extends TransparentStatusBarActivity {

    private TitleBar mTitleBar;
    private UCropView mUCropView;
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;

    private Uri mInputUri;
    private Uri mOutputUri;
    private Bitmap.CompressFormat mCompressFormat;
    private int mCompressQuality;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);

        Intent intent = getIntent();
        mInputUri = intent.getParcelableExtra(PhotoCropLauncher.EXTRA_INPUT_URI);
        mOutputUri = intent.getParcelableExtra(PhotoCropLauncher.EXTRA_OUTPUT_URI);
        // Falls back to a quality of 90 when the extra is missing, which matches the launcher's
        // default.
        mCompressQuality = intent.getIntExtra(PhotoCropLauncher.EXTRA_COMPRESS_QUALITY, 90);
        // Only the value JPEG (0) maps to Bitmap JPEG, and any other int, including PNG (1), gives
        // PNG.
        mCompressFormat = intent.getIntExtra(PhotoCropLauncher.EXTRA_COMPRESS_FORMAT,
                CompressFormat.JPEG) == CompressFormat.JPEG ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);

        mUCropView = (UCropView) findViewById(R.id.ucv_crop);
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();

        mTitleBar.setTitle(R.string.photo_crop);
        mTitleBar.setNavEnable(true);
        mTitleBar.setMenu(R.string.save);
        // Stays disabled until onLoadComplete, so cropping cannot start before the image has
        // loaded.
        mTitleBar.setMenuEnable(false);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                cropAndSaveImage();
            }
        });

        // Caps the decoded bitmap's size at 1024 pixels while the image is being edited.
        mGestureCropImageView.setMaxBitmapSize(1024);

        // If the Uri cannot be opened, the activity shows a toast and finishes, but the setup
        // below still runs on the finishing activity.
        try {
            mGestureCropImageView.setImageUri(mInputUri, mOutputUri);
        } catch (Exception e) {
            e.printStackTrace();
            toastShort(R.string.unable_to_open_the_picture_please_try_another_picture);
            finish();
        }
        // An aspect ratio of 1 fixes a square crop, and with the 640 limits a 2000x2000 selection
        // is saved at no more than 640x640.
        mGestureCropImageView.setTargetAspectRatio(1);
        mGestureCropImageView.setMaxResultImageSizeX(640);
        mGestureCropImageView.setMaxResultImageSizeY(640);
        mGestureCropImageView.setRotateEnabled(false);
        mGestureCropImageView.setScaleEnabled(true);
        mGestureCropImageView.setTransformImageListener(mTransformImageListener);

        mOverlayView.setFreestyleCropEnabled(true);
        mOverlayView.setShowCropGrid(false);
    }

    private void cropAndSaveImage() {
        showWaitingDialog(R.string.cropping);
        mGestureCropImageView.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                hideWaitingDialog();
                Intent data = new Intent();
                // The result carries mOutputUri, the destination given to setImageUri, under the
                // key that PhotoCropResultHandler reads.
                data.putExtra(PhotoCropResultHandler.RESULT_PHOTO_CROP_URI, mOutputUri);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                hideWaitingDialog();
                t.printStackTrace();
                toastShort(R.string.crop_failure);
                finish();
            }
        });
    }

    /**
     * The rotate and scale callbacks are left empty, and only the load outcome drives the screen.
     */
    private TransformImageView.TransformImageListener mTransformImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            mTitleBar.setMenuEnable(true);
            // Fades the crop view to full opacity over 300 ms once the image is ready.
            mUCropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            toastShort(R.string.failed_to_load_image);
            finish();
        }

    };

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mGestureCropImageView) {
            // Stops any running image animations when the activity leaves the screen.
            mGestureCropImageView.cancelAllAnimations();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.releaseImageView(mGestureCropImageView);
    }
}
