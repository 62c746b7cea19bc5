/*
 * Holds the punch-clock settings and per-employee work calendars returned by the endpoint named in
 * its annotation, filled by Gson through the serialized names. isExtendWork asks isAdvanceWork and
 * isPostponeWork, and each follows one path: find the employee by id, take the first calendar
 * whose rule window contains the given date, then compare that date against the work-on time minus
 * the advance minutes or the work-off time plus the postpone minutes. getExtendWorkReasonType
 * gives the matching reason list, whose entries serve as dialog choice items.
 */
package com.bramelor.android.newfacepass.modle;

import com.google.gson.annotations.SerializedName;
import com.bramelor.android.newfacepass.util.ApiUtil;
import com.bramelor.android.newfacepass.util.DialogUtils;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * ApiUtil.get reads this annotation to build the request URL from the path and to parse the
 * response into this class; domain is left at its default, PT.
 */
@ApiUtil.ApiRequest(get = PunchClockCalendars.class, path = "api/hrmlicense/TAPunchClock/Calendars")
public class PunchClockCalendars implements Serializable {

    private final String TAG = PunchClockCalendars.class.getSimpleName();
    /**
     * Replaced by a new tracker each time an early or late punch is found and logged.
     */
    private ApolloTracker apolloTracker;
    @SerializedName("AdvanceWorkStatus")
    private boolean mAdvanceWorkStatus;
    @SerializedName("PostponeWorkStatus")
    private boolean mPostponeWorkStatus;
    @SerializedName("IsFacePassEnableOutOfOffice")
    private boolean mIsFacePassEnableOutOfOffice;
    @SerializedName("AdvanceWorkMinute")
    private int mAdvanceWorkMinute;
    @SerializedName("PostponeWorkMinute")
    private int mPostponeWorkMinute;
    @SerializedName("AdvanceWorkReasonType")
    private List<ExtendWorkReasonType> mAdvanceWorkReasonType;
    @SerializedName("PostponeWorkReasonType")
    private List<ExtendWorkReasonType> mPostponeWorkReasonType;
    @SerializedName("Employees")
    private List<Employee> mEmployees;
    /**
     * Has no serialized name; it is meant to be stamped through setSaveTime.
     */
    private long mSaveTime;

    public long getSaveTime() {
        return mSaveTime;
    }

    /**
     * Returns this, so a parsed response can be stamped and passed on in one expression.
     */
    public PunchClockCalendars setSaveTime(long saveTime) {
        mSaveTime = saveTime;
        return this;
    }

    public boolean isFacePassEnableOutOfOffice() {
        return mIsFacePassEnableOutOfOffice;
    }

    /**
     * Only WORK_START and WORK_STOP have reason lists; every other punch type yields null, and so
     * does a list absent from the JSON.
     */
    public List<ExtendWorkReasonType> getExtendWorkReasonType(PunchType punchType) {
        switch (punchType) {
            case WORK_START:
                return mAdvanceWorkReasonType;
            case WORK_STOP:
                return mPostponeWorkReasonType;
            default:
                return null;
        }
    }

    /**
     * Each check accepts only its own punch type, so for one call at most one of them can be true.
     */
    public boolean isExtendWork(PunchType punchType, String currentEmployeeId, Date currentDate) {
        return isAdvanceWork(punchType, currentEmployeeId, currentDate)
                || isPostponeWork(punchType, currentEmployeeId, currentDate);
    }

    /* 判斷現在是否為提前上班 */
    public boolean isAdvanceWork(PunchType punchType, String currentEmployeeId, Date currentDate) {
        // Both the punch type and the server-side feature flag must match; otherwise the result is
        // false without any calendar lookup.
        if (punchType == PunchType.WORK_START && mAdvanceWorkStatus) {
            // Null when no employee has this id or when none of that employee's calendars covers
            // currentDate.
            if (getCalendars(currentEmployeeId, currentDate) == null) {
                return false;
            }
            // Example: work-on 09:00 with 30 advance minutes gives a threshold of 08:30; a punch
            // at 08:15 is before it and counts as early, while 08:30 exactly does not, because
            // before is strict.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getCalendars(currentEmployeeId, currentDate).mWorkOnTime);
            calendar.add(Calendar.MINUTE, -mAdvanceWorkMinute);

            if (currentDate.before(calendar.getTime())) {

                apolloTracker = new ApolloTracker();
                apolloTracker.logTrace(TAG, "DEBUG", currentDate + " VS " + calendar.getTime());

                return true;
            }
        }
        return false;
    }

    /* 判斷現在是否為延後下班 */
    public boolean isPostponeWork(PunchType punchType, String currentEmployeeId, Date currentDate) {

        // Punch types other than WORK_STOP, or a disabled flag, fall straight through to false.
        if (punchType == PunchType.WORK_STOP && mPostponeWorkStatus) {
            if (getCalendars(currentEmployeeId, currentDate) == null) {
                return false;
            }
            // Example: work-off 18:00 with 60 postpone minutes gives 19:00; a punch at 19:05
            // counts as late, 19:00 exactly does not, because after is strict.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getCalendars(currentEmployeeId, currentDate).mWorkOffTime);
            calendar.add(Calendar.MINUTE, mPostponeWorkMinute);
            if (currentDate.after(calendar.getTime())) {

                apolloTracker = new ApolloTracker();
                apolloTracker.logTrace(TAG, "DEBUG", currentDate + " VS " + calendar.getTime());

                return true;
            }
        }
        return false;
    }

    /**
     * Looks the employee up twice, once for the null check and once for the result; each lookup is
     * a linear scan.
     */
    private Calendars getCalendars(String currentEmployeeId, Date currentDate) {
        if (getEmployee(currentEmployeeId) == null) {
            return null;
        }
        return getEmployee(currentEmployeeId).getCalendars(currentDate);
    }

    private Employee getEmployee(String currentEmployeeId) {
        // Linear scan in list order; if ids repeat, the first matching employee wins.
        for (Employee employee : mEmployees) {
            if (employee.mEmployeeId.equals(currentEmployeeId)) {
                return employee;
            }
        }
        return null;
    }

    /**
     * Inner data holder filled only by Gson; its calendars are searched by date.
     */
    private class Employee implements Serializable {

        @SerializedName("EmployeeId")
        private String mEmployeeId;
        @SerializedName("Calendars")
        private List<Calendars> mCalendars;

        /**
         * Returns the first calendar whose window from RuleStartTime to RuleEndTime, both ends
         * inclusive, contains the date; with overlapping windows the earlier list entry wins.
         */
        public Calendars getCalendars(Date currentDate) {
            long current = currentDate.getTime();
            for (Calendars cal : mCalendars) {
                if (cal.mRuleStartTime.getTime() <= current && current <= cal.mRuleEndTime.getTime()) {
                    return cal;
                }
            }
            return null;
        }
    }

    /**
     * One rule window with its scheduled work-on and work-off times, which the advance and
     * postpone checks shift by minutes.
     */
    private class Calendars implements Serializable {

        @SerializedName("RuleStartTime")
        private Date mRuleStartTime;
        @SerializedName("RuleEndTime")
        private Date mRuleEndTime;
        @SerializedName("WorkOnTime")
        private Date mWorkOnTime;
        @SerializedName("WorkOffTime")
        private Date mWorkOffTime;
    }

    /**
     * A reason the user can pick when punching early or late; it shows its name as the choice
     * text.
     */
    public static class ExtendWorkReasonType implements Serializable, DialogUtils.ChoiceItem {

        private static final transient String CODE_OTHER = "R9999";
        @SerializedName("CheckInPersonalReasonTypeId")
        private String mCheckInPersonalReasonTypeId;
        @SerializedName("Code")
        private String mCode;
        @SerializedName("Name")
        private String mName;

        public String getCheckInPersonalReasonTypeId() {
            return mCheckInPersonalReasonTypeId;
        }

        public String getName() {
            return mName;
        }

        /**
         * The code is compared ignoring case, so "r9999" matches as well.
         */
        public boolean isOtherReasonType() {
            return CODE_OTHER.equalsIgnoreCase(mCode);
        }

        @Override
        public CharSequence getText() {
            return mName;
        }

        @Override
        public int getId() {
            // The choice id is the hash of the reason-type id string, so equal ids always give the
            // same int.
            return mCheckInPersonalReasonTypeId.hashCode();
        }

        @Override
        public String toString() {
            return "ExtendWorkReasonType{" +
                    "mCheckInPersonalReasonTypeId='" + mCheckInPersonalReasonTypeId + '\'' +
                    ", mCode='" + mCode + '\'' +
                    ", mName='" + mName + '\'' +
                    '}';
        }
    }

}
