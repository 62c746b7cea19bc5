/*
 * Keeps one process-wide flag telling whether face detection is running, reached through a lazily
 * built singleton; the flag is static, so every caller shares it.
 */
package com.bramelor.android.newfacepass.util;

public class FaceDetectUtil {

    private static FaceDetectUtil sFaceDetailUtil;
    private static boolean IS_FACE_DETECTING = false;

    public static FaceDetectUtil getInstance() {
        if (sFaceDetailUtil != null) {
            return sFaceDetailUtil;
        }
        // Rechecks under the lock so racing threads build one instance.
        synchronized (FaceDetectUtil.class) {
            if (sFaceDetailUtil != null) {
                return sFaceDetailUtil;
            }

            sFaceDetailUtil = new FaceDetectUtil();
            return sFaceDetailUtil;
        }
    }

    public void setFaceDetecting(boolean isFaceDetecting) {
        IS_FACE_DETECTING = isFaceDetecting;
    }

    public boolean isIsFaceDetecting() {
        return IS_FACE_DETECTING;
    }
}
