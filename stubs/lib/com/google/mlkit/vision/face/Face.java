/*
 * Stand-in for ML Kit's on-device face detection (com.google.mlkit:face-detection is not served):
 * a detected face, with the members the app reads.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
