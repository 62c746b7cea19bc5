/*
 * Face-search result holding faces, a threshold object and a list of candidate results.
 * getSelectResult picks the first result, in list order, whose confidence beats the threshold plus
 * the configured offset and whose user id parses to a non-empty id. It caches that result and
 * falls back to a shared empty Result when none qualifies. getUserId and getUserName read from
 * that selection, and setSelectResult replaces it. Each user_id string is pipe-separated into id,
 * a skipped second field, name and English name.
 */
package com.bramelor.android.newfacepass.modle;

import com.google.gson.annotations.SerializedName;
import com.bramelor.android.newfacepass.config.FaceSearchConfig;
import com.bramelor.android.newfacepass.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FaceSearch extends FaceErrorMessage {

    /**
     * Shared sentinel for "no match". isEmpty compares by identity, so a freshly constructed
     * Result() does not count as empty.
     */
    private static Result mEmptyResult = new Result();
    /**
     * These start as empty lists, so the loops work when the fields are never assigned.
     */
    private List<Face> faces = new ArrayList<>();
    private Threshold thresholds;
    private List<Result> results = new ArrayList<>();

    /**
     * Once set, later calls return it even if results change.
     */
    private Result mSelectResult;

    public String getUserId() {
        return getSelectResult().getId();
    }

    public String getUserName() {
        return getSelectResult().getName();
    }

    public void setSelectResult(Result result) {
        mSelectResult = result;
    }

    /**
     * True if any result, not only the selected one, parses to an empty id.
     */
    public boolean hasEmptyUserIdResult() {
        for (Result result : results) {
            if (!result.isNotEmptyUerId()) return true;
        }
        return false;
    }

    public Result getSelectResult() {
        if (mSelectResult != null) return mSelectResult;

        for (Result result : results) {
            // thresholds must be present whenever results is non-empty, since it is dereferenced
            // for each result. The first qualifying result wins, not the one with the highest
            // confidence.
            if (result.isValid(thresholds.getValue())) {
                mSelectResult = result;
                return result;
            }
        }

        mSelectResult = mEmptyResult;
        return mSelectResult;
    }

    @Override
    public String toString() {
        return "FaceSearch{" +
                "faces=" + faces +
                ", thresholds=" + thresholds +
                ", results=" + results +
                ", mSelectResult=" + mSelectResult +
                '}';
    }

    public static class Result {

        private double confidence;
        private String user_id;
        private String face_token;

        private String mId;
        private String mName;
        private String mEnglishName;

        public Result() {
        }

        /**
         * Presetting mId makes parseUserId return at once, so user_id is never read for this
         * result.
         */
        public Result(String employeeId, String username, String englishName) {
            mId = employeeId;
            mName = username;
            mEnglishName = englishName;
        }

        public String getId() {
            parseUserId();
            return mId;
        }

        public String getName() {
            parseUserId();
            return mName;
        }

        /**
         * Parses at most once, guarded by mId. For example, "A|B|C|D" gives id A, name C and
         * English name D. "A" alone gives id A and empty names, and a null user_id leaves all
         * three as "".
         */
        private void parseUserId() {
            if (mId != null) return;

            mId = "";
            mName = "";
            mEnglishName = "";
            if (user_id == null) return;

            String[] arrayUserId = user_id.split("\\|");

            if (arrayUserId.length >= 1) mId = arrayUserId[0];
            if (arrayUserId.length >= 3) mName = arrayUserId[2];
            if (arrayUserId.length >= 4) mEnglishName = arrayUserId[3];
        }

        private boolean isValid(double threshold) {
            Logger.i("TEST",""+"confidence:" + confidence + ",threshold:" + threshold);
            // Strictly greater: a confidence equal to the threshold does not qualify.
            return confidence > threshold && isNotEmptyUerId();
        }

        private boolean isNotEmptyUerId() {
            return !getId().equals("");
        }

        public boolean isEmpty() {
            return this == mEmptyResult;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "confidence=" + confidence +
                    ", user_id='" + user_id + '\'' +
                    ", face_token='" + face_token + '\'' +
                    ", mId='" + mId + '\'' +
                    ", mName='" + mName + '\'' +
                    ", mEnglishName='" + mEnglishName + '\'' +
                    '}';
        }
    }

    private static class Face {

        private String face_token;

        @Override
        public String toString() {
            return "Face{" +
                    "face_token='" + face_token + '\'' +
                    '}';
        }
    }

    private static class Threshold {

        /**
         * Bound to the JSON key "1e-5" rather than the field name.
         */
        @SerializedName("1e-5")
        private double value;

        public double getValue() {
            Logger.i("TEST",""+"threshold origin value:"+ value + ", offset value:" + FaceSearchConfig.getOffset() + ",final:" + (value + FaceSearchConfig.getOffset()));
            // The offset is added on every call. For example, a value of 70 with an offset of 2
            // gives 72.
            return value + FaceSearchConfig.getOffset();
        }
        @Override
        public String toString() {
            return "Threshold{" +
                    "value=" + value +
                    '}';
        }
    }
}
