/*
 * Holds the current face-check rectangle and the face width and height as static state. They start
 * from built-in defaults and are replaced together by setCurrentFaceCheckRect once the remote
 * config supplies all six values.
 */
package com.bramelor.android.newfacepass.config;

import android.graphics.Rect;

public class FaceDetectConfig {

    public static final int FACE_CHECK_LEFT = -350;
    /**
     * Top reuses left and bottom reuses right, so the default rectangle is (-350, -350, 300, 300),
     * which is 650 by 650.
     */
    public static final int FACE_CHECK_TOP = FACE_CHECK_LEFT;
    public static final int FACE_CHECK_RIGHT = 300;
    public static final int FACE_CHECK_BOTTOM = FACE_CHECK_RIGHT;
    public static final int FACE_CHECK_WIDTH = 270;
    public static final int FACE_CHECK_HEIGHT = 540;

    private static Rect currentFaceCheckRect = new Rect(FACE_CHECK_LEFT, FACE_CHECK_TOP, FACE_CHECK_RIGHT, FACE_CHECK_BOTTOM);
    private static int currentWidth = FACE_CHECK_WIDTH;
    private static int currentHeight = FACE_CHECK_HEIGHT;

    /**
     * Returns the shared Rect itself, so a caller that mutates it changes the value every other
     * caller sees.
     */
    public static Rect getFaceCheckRect() {
        return currentFaceCheckRect;
    }

    public static void setCurrentFaceCheckRect(int left,
                                               int top,
                                               int right,
                                               int bottom,
                                               int faceWidth,
                                               int faceHeight) {
        // A new Rect is assigned instead of changing the old one, so Rects already handed out keep
        // the earlier bounds.
        currentFaceCheckRect = new Rect(left, top, right, bottom);
        currentWidth = faceWidth;
        currentHeight = faceHeight;
    }

    public static int getCurrentWidth() {
        return currentWidth;
    }

    public static int getCurrentHeight() {
        return currentHeight;
    }
}
