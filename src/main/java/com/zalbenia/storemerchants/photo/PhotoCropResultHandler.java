/*
 * Decodes the result of a PhotoCropLauncher launch and passes the cropped image's Uri to a
 * callback.
 */
package com.zalbenia.storemerchants.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhotoCropResultHandler {

    static final String RESULT_PHOTO_CROP_URI = "photo_crop_uri";

    public static void handleResult(int requestCode, int resultCode, Intent data, Callback callback) {
        // A cancelled result, missing data or a null callback makes the method return without
        // doing anything.
        if (resultCode != Activity.RESULT_OK || data == null || callback == null) {
            return;
        }

        switch (requestCode) {
            case PhotoCropLauncher.REQUEST_CODE:
                // Only request code 1102 is handled, and the callback fires only when the Uri
                // extra is present.
                Uri resultUri = data.getParcelableExtra(RESULT_PHOTO_CROP_URI);
                if (resultUri != null) {
                    callback.result(resultUri);
                }
                break;
        }
    }


    public interface Callback {
        void result(Uri resultUri);
    }

}
