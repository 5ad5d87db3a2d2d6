/*
 * Unpacks the result Intent of a photo-selection screen and passes the chosen photo paths and
 * optional tag to a caller's callback, ignoring other request codes, cancelled results, a missing
 * Intent and a null callback.
 */
package com.zalbenia.storemerchants.photo;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoSelectResultHandler {
    static final String RESULT_SELECTED_PHOTO_PATHS = "selected_photo_paths";
    static final String RESULT_TAG = "tag";

    public interface Callback {
        void result(ArrayList<String> selectedPhotoPaths, CharSequence tag);
    }

    public static void handleResult(int requestCode, int resultCode, Intent intent, Callback callback) {
        // All four checks must hold, so an Activity can pass every result here and only its own
        // successful picks reach the callback.
        if (resultCode == Activity.RESULT_OK && intent != null && callback != null && requestCode == PhotoSelectLauncher.REQUEST_CODE) {
            ArrayList<String> selectedPhotoPaths = intent.getStringArrayListExtra(RESULT_SELECTED_PHOTO_PATHS);
            CharSequence tag = intent.getCharSequenceExtra(RESULT_TAG);

            callback.result(selectedPhotoPaths, tag);
        }
    }

}
