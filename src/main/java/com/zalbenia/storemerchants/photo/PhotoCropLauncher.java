/*
 * Builder that starts PhotoCropActivity for a result. setInputUri must be called first: it stores
 * both Uris and returns a Launcher whose setters write this object's fields. launch then packs
 * those fields into the extras the activity reads. If the setters are skipped, quality defaults to
 * 90 and the format to JPEG.
 */
package com.zalbenia.storemerchants.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * 照片裁剪启动器
 */
public class PhotoCropLauncher {
    /**
     * 1102 is the request code that PhotoCropResultHandler matches to recognise this activity's
     * result.
     */
    static final int REQUEST_CODE = 1102;

    static final String EXTRA_INPUT_URI = "input_uri";
    static final String EXTRA_OUTPUT_URI = "output_uri";
    static final String EXTRA_COMPRESS_QUALITY = "compress_quality";
    static final String EXTRA_COMPRESS_FORMAT = "compress_format";

    private Activity mActivity;
    private Uri mInputUri;
    private Uri mOutputUri;
    private int mCompressQuality = 90;
    private int mCompressFormat = CompressFormat.JPEG;


    public PhotoCropLauncher(Activity activity) {
        mActivity = activity;
    }


    public Launcher setInputUri(@NonNull Uri inputUri, @NonNull Uri outputUri) {
        mInputUri = inputUri;
        mOutputUri = outputUri;
        return new Launcher();
    }


    /**
     * An inner class, so every Launcher from one PhotoCropLauncher reads and overwrites the same
     * outer fields.
     */
    public class Launcher {
        public Launcher setCompressQuality(int compressQuality) {
            mCompressQuality = compressQuality;
            return this;
        }

        public Launcher setCompressFormat(@CompressFormat int compressFormat) {
            mCompressFormat = compressFormat;
            return this;
        }

        public void launch() {
            Intent i = new Intent(mActivity, PhotoCropActivity.class);
            i.putExtra(PhotoCropLauncher.EXTRA_INPUT_URI, mInputUri);
            i.putExtra(PhotoCropLauncher.EXTRA_OUTPUT_URI, mOutputUri);
            i.putExtra(PhotoCropLauncher.EXTRA_COMPRESS_QUALITY, mCompressQuality);
            i.putExtra(PhotoCropLauncher.EXTRA_COMPRESS_FORMAT, mCompressFormat);
            // The result arrives in mActivity's onActivityResult, where
            // PhotoCropResultHandler.handleResult can decode it.
            mActivity.startActivityForResult(i, REQUEST_CODE);
        }
    }
}
