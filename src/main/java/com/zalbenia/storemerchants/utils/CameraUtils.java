package com.zalbenia.storemerchants.utils;

import android.hardware.Camera;

public class CameraUtils {
    /**
     * 摄像头能否打开（权限被拒或被占用时返回 false）
     */
    public static boolean isCameraUseable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            // Some ROMs only refuse on the first parameter call.
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
