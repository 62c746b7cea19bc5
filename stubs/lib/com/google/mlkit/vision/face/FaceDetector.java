/*
 * Stand-in for ML Kit's on-device FaceDetector (com.google.mlkit:face-detection is not served).
 * Real face detection is out of reach here; this finds the one region of an NV21 frame whose
 * brightness stands out from the frame's background (its most common brightness). A blank frame
 * has no such region and gives no face; a region smaller than the minimum face size is ignored.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private static final int THRESHOLD = 32;
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        List<Face> faces = new ArrayList<>();
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer buffer = image.getByteBuffer().duplicate();
        buffer.rewind();
        byte[] luma = new byte[width * height];
        buffer.get(luma);

        int[] histogram = new int[256];
        for (byte y : luma) {
            histogram[y & 0xff]++;
        }
        int background = 0;
        for (int i = 1; i < 256; i++) {
            if (histogram[i] > histogram[background]) {
                background = i;
            }
        }

        int left = width, top = height, right = -1, bottom = -1;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if (Math.abs((luma[row * width + col] & 0xff) - background) > THRESHOLD) {
                    left = Math.min(left, col);
                    right = Math.max(right, col);
                    top = Math.min(top, row);
                    bottom = Math.max(bottom, row);
                }
            }
        }
        if (right >= 0 && right - left + 1 >= options.minFaceSize * width) {
            faces.add(new Face(new Rect(left, top, right + 1, bottom + 1)));
        }
        return Tasks.forResult(faces);
    }

    /** This stand-in holds no native detector, so there is nothing to free. */
    public void close() {
    }
}
