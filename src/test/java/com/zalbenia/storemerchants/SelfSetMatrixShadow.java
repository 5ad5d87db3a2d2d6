package com.zalbenia.storemerchants;

import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyMatrix;

/**
 * Robolectric's LEGACY Matrix empties a matrix that is set to itself, where Android keeps it;
 * uCrop's TransformImageView does that in every setImageMatrix, so its crop lost the image's place.
 */
@Implements(value = Matrix.class, isInAndroidSdk = false)
public class SelfSetMatrixShadow extends ShadowLegacyMatrix {

    @RealObject
    private Matrix mRealMatrix;

    @Implementation
    @Override
    protected void set(Matrix src) {
        if (src != mRealMatrix) {
            super.set(src);
        }
    }
}
