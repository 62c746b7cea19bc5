/*
 * Face-detection result whose checks all look only at the first face in the list. isInvalid is
 * true when there is no face, when quality is below its threshold, when neither mouth score
 * reaches 70, or when either eye has both open scores below 70. The single-attribute checks and
 * the print methods dereference the first face directly, so they throw NullPointerException on an
 * empty list. isInvalid avoids this by checking emptiness first.
 */
package com.bramelor.android.newfacepass.modle;

import com.bramelor.android.newfacepass.manager.ReportManager;

import java.util.List;

public class FaceDetect extends FaceErrorMessage {

    private List<Face> faces;

    public boolean isFaceEmpty() {
        return faces == null || faces.isEmpty();
    }

    /**
     * Precondition: at least one face, otherwise getAttributes throws.
     */
    public boolean isFaceQualityInvalid() {
        return getAttributes().facequality.isInvalid();
    }

    public boolean isMonthStatusInvalid() {
        return getAttributes().mouthstatus.isInvalid();
    }

    public boolean isEyeStatusInvalid() {
        return getAttributes().eyestatus.isInvalid();
    }

    public boolean isInvalid() {
        // Must come first: the checks below would throw on an empty face list.
        if (isFaceEmpty()) return true;
        if (isFaceQualityInvalid()) return true;
        if (isMonthStatusInvalid()) return true;
        if (isEyeStatusInvalid()) return true;

        return false;
    }

    /**
     * Reassigning the parameter only builds the local message. The result is sent through
     * ReportManager under "Face Attributes". Requires a non-empty face list.
     */
    public void printFaceAttributes(String errorMessage) {
        errorMessage = errorMessage
                + ", face quality  value:" + getAttributes().facequality.value
                + ", threshold:" + getAttributes().facequality.threshold
                + ", month open:" + getAttributes().mouthstatus.open
                + ", month close:" + getAttributes().mouthstatus.close
                + ", eye left:" + getAttributes().eyestatus.left_eye_status
                + ", eye right:" + getAttributes().eyestatus.right_eye_status;
        ReportManager.getInstance().reportError("Face Attributes", errorMessage);
    }

    public void printDebugLog(String dateTime, String fileName) throws Exception {
        // Every underscore in dateTime becomes a slash.
        String date = dateTime.replace("_", "/");
        // Tab-separated columns are: date, then overall, quality, mouth and eye flags as 1 or 0,
        // each followed by its raw scores, and finally the file name.
        String message = date + "\t"
                + (isInvalid() ? 1 : 0) + "\t"
                + (isFaceQualityInvalid() ? 1 : 0) + "\t"
                + getAttributes().facequality.value + "\t"
                + (isMonthStatusInvalid() ? 1 : 0) + "\t"
                + getAttributes().mouthstatus.open + "\t"
                + getAttributes().mouthstatus.close + "\t"
                + (isEyeStatusInvalid() ? 1 : 0) + "\t"
                + getAttributes().eyestatus.left_eye_status.no_glass_eye_open + "\t"
                + getAttributes().eyestatus.right_eye_status.no_glass_eye_open + "\t"
                + getAttributes().eyestatus.left_eye_status.normal_glass_eye_open + "\t"
                + getAttributes().eyestatus.right_eye_status.normal_glass_eye_open + "\t"
                + fileName;

        // Written to standard output, not through Logger or ReportManager.
        System.out.println(message);
    }

    // 取得人臉驗證用的 token。
    public String getFaceToken() {
        Face face = getFace();
        // Null when no face was detected, rather than throwing.
        return face == null ? null : face.face_token;
    }

    // 取得第一張人臉的屬性。
    private Face.Attributes getAttributes() {
        // Throws NullPointerException when there is no face, because getFace returns null.
        return getFace().attributes;
    }

    private Face getFace() {
        if (isFaceEmpty()) return null;

        return faces.get(0);
    }

    @Override
    public String toString() {
        return "FaceDetect{" +
                "faces=" + faces +
                '}';
    }

    public class Face {

        private String face_token;
        private Attributes attributes;

        @Override
        public String toString() {
            return "Face{" +
                    "attributes=" + attributes +
                    ", face_token='" + face_token + '\'' +
                    '}';
        }

        public class Attributes {

            private FaceQuality facequality;
            private MouthStatus mouthstatus;
            private EyesStatus eyestatus;

            @Override
            public String toString() {
                return "Attributes{" +
                        "facequality=" + facequality +
                        ", mouthstatus=" + mouthstatus +
                        ", eyestatus=" + eyestatus +
                        '}';
            }
        }

        private class FaceQuality {

            private double value;
            private double threshold;

            public boolean isInvalid() {
                // Strictly less: a value equal to the threshold passes.
                return value < threshold;
            }

            @Override
            public String toString() {
                return "FaceQuality{" +
                        "value='" + value + '\'' +
                        ", threshold='" + threshold + '\'' +
                        '}';
            }
        }

        private class MouthStatus {

            private double close;
            private double open;

            public boolean isInvalid() {
                // Invalid only when both scores are below 70. For example, close 60 and open 65 is
                // invalid, while close 80 and open 10 is valid.
                return close < 70 && open < 70;
            }

            @Override
            public String toString() {
                return "MouthStatus{" +
                        "close='" + close + '\'' +
                        ", open='" + open + '\'' +
                        '}';
            }
        }

        private class EyesStatus {

            private EyeStatus left_eye_status;
            private EyeStatus right_eye_status;

            public boolean isInvalid() {
                // One bad eye is enough to fail the whole check.
                return left_eye_status.isInvalid() || right_eye_status.isInvalid();
            }

            @Override
            public String toString() {
                return "EyesStatus{" +
                        "left_eye_status=" + left_eye_status +
                        ", right_eye_status=" + right_eye_status +
                        '}';
            }

            private class EyeStatus {

                private double no_glass_eye_open;
                private double normal_glass_eye_open;

                public boolean isInvalid() {
                    // The eye passes if either its no-glasses or normal-glasses open score reaches
                    // 70. For example, 40 and 75 passes; 40 and 69 fails.
                    return no_glass_eye_open < 70 && normal_glass_eye_open < 70;
                }

                @Override
                public String toString() {
                    return "EyeStatus{" +
                            "no_glass_eye_open='" + no_glass_eye_open + '\'' +
                            ", normal_glass_eye_open='" + normal_glass_eye_open + '\'' +
                            '}';
                }
            }
        }
    }
}
