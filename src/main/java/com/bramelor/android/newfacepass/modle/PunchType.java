/*
 * Lists the punch kinds, each pairing a numeric type code with an extend-work code string.
 * getInstance maps a numeric event id back to its constant and falls back to UNKNOWN, and toString
 * yields only the number.
 */
package com.bramelor.android.newfacepass.modle;

public enum PunchType {
    UNKNOWN(0, "UNKNOWN"),
    WORK_START(1, "AdvanceWork"),
    WORK_STOP(2, "PostponeWork"),
    /**
     * No constant uses 3; the codes jump from 2 to 4.
     */
    OUT_OF_OFFICE(4, "OUT_OF_OFFICE"),

    REST_START(5, "REST_START"),
    REST_END(6, "REST_END");

    private String mExtendWorkCode;
    private int mType;

    PunchType(int type, String extendWorkCode) {
        mType = type;
        mExtendWorkCode = extendWorkCode;
    }

    /**
     * Linear search over all constants; for example 4 gives OUT_OF_OFFICE and 3 gives UNKNOWN.
     */
    public static PunchType getInstance(int eventId) {
        for (PunchType punchType : PunchType.values()) {
            if (punchType.getType() == eventId) {
                return punchType;
            }
        }
        return UNKNOWN;
    }

    /**
     * 回傳 數字TYPE
     */
    public int getType() {
        return mType;
    }

    public String getExtendWorkCode() {
        return mExtendWorkCode;
    }

    @Override
    public String toString() {
        // String concatenation therefore shows "1", not "WORK_START".
        return mType + "";
    }
}
