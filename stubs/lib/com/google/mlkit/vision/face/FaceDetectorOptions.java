/*
 * Stand-in for ML Kit's FaceDetectorOptions (com.google.mlkit:face-detection is not served).
 * Only the minimum face size changes what the stand-in detector finds.
 */
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int CONTOUR_MODE_ALL = 2;

    final float minFaceSize;

    private FaceDetectorOptions(float minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public static class Builder {
        private float minFaceSize = 0.1f;

        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public Builder setContourMode(int contourMode) {
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        public Builder enableTracking() {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(minFaceSize);
        }
    }
}
