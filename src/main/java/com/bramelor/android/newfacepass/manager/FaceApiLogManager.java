/*
 * Records start and end times, with a success flag, for two timed steps: a face request and a
 * server available-languages request. Setters stamp the current time and return this so calls can
 * be chained, and getTimeLog formats all four times into a two-line text, using a placeholder for
 * any time not yet set. reset clears the times so the same instance can time another round.
 */
package com.bramelor.android.newfacepass.manager;

import com.bramelor.android.newfacepass.util.DateUtil;

import java.util.Calendar;

/**
 * 紀錄 Face 開始與結束及 Server AvailableLanguages 開始與結束
 */
public class FaceApiLogManager {
    private static final String SPACE = "__";
    private static final String FACE_START = "FaceStart : ";
    private static final String FACE_END = "FaceEnd";
    private static final String AVAILABLE_LANGUAGE_START = "AvailableLanguageStart : ";
    private static final String AVAILABLE_LANGUAGE_END = "AvailableLanguageEnd";
    private static final String IS_SUCCESS = "isSuccess";
    private static final String IS_FAILURE = "isFailure";
    private static final String NULL_TIME = "nullTime";

    private Calendar mFaceStartCalendar;
    private Calendar mFaceEndCalendar;
    private boolean mIsSuccessFace;
    private Calendar mServerAvailableLanguagesStartCalendar;
    private Calendar mServerAvailableLanguagesEndCalendar;
    private boolean mIsSuccessAvailableLanguages;

    public FaceApiLogManager() {

    }

    /**
     * Each start or end setter overwrites any earlier time, so only the latest call is recorded.
     */
    public FaceApiLogManager setFaceStartCalendar() {
        mFaceStartCalendar = Calendar.getInstance();
        return this;
    }

    public FaceApiLogManager setServerAvailableLanguagesStartCalendar() {
        mServerAvailableLanguagesStartCalendar = Calendar.getInstance();
        return this;
    }

    public FaceApiLogManager setFaceEndCalendar(boolean isSuccess) {
        mFaceEndCalendar = Calendar.getInstance();
        mIsSuccessFace = isSuccess;
        return this;
    }

    public FaceApiLogManager setServerAvailableLanguagesEndCalendar(boolean isSuccess) {
        mServerAvailableLanguagesEndCalendar = Calendar.getInstance();
        mIsSuccessAvailableLanguages = isSuccess;
        return this;
    }

    /**
     * No separator is placed between the end label and the result, giving lines such as "FaceStart
     * : <time>__FaceEndisSuccess : <time>__" and then "AvailableLanguageStart :
     * <time>__AvailableLanguageEndisFailure : <time>".
     */
    public String getTimeLog() {
        StringBuilder sb = new StringBuilder();
        sb.append(FACE_START).append(getTime(mFaceStartCalendar)).append(SPACE)
          .append(FACE_END).append(getResult(mIsSuccessFace)).append(" : ").append(getTime(mFaceEndCalendar)).append(SPACE)
          .append("\n")
          .append(AVAILABLE_LANGUAGE_START).append(getTime(mServerAvailableLanguagesStartCalendar)).append(SPACE)
          .append(AVAILABLE_LANGUAGE_END).append(getResult(mIsSuccessAvailableLanguages)).append(" : ").append(getTime(mServerAvailableLanguagesEndCalendar));

        return sb.toString();
    }

    /**
     * The success flags are not cleared, so a log taken after reset shows "nullTime" beside the
     * previous round's success or failure.
     */
    public void reset() {
        mFaceStartCalendar = null;
        mFaceEndCalendar = null;
        mServerAvailableLanguagesStartCalendar = null;
        mServerAvailableLanguagesEndCalendar = null;
    }

    /**
     * A missing time prints as "nullTime" rather than failing, so a log can be taken before every
     * step has finished.
     */
    private String getTime(Calendar calendar) {
        if (calendar == null) {
            return NULL_TIME;
        }

        return DateUtil.getFormattedDate(calendar.getTime(), DateUtil.Formatter.DATE_TIME_T_DASH);
    }

    private String getResult(boolean isSuccess) {
        if (isSuccess) {
            return IS_SUCCESS;
        } else {
            return IS_FAILURE;
        }
    }
}
