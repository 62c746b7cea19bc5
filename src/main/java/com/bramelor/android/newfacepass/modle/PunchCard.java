/*
 * Punch request posted to the punch path. The constructor sets employee, device and attendance
 * type, and the optional fields are filled through setters that return this so calls can be
 * chained. Two of those setters store string codes taken from an enum instead of the enum itself.
 */
package com.bramelor.android.newfacepass.modle;

import com.bramelor.android.newfacepass.util.ApiUtil;

import java.io.Serializable;

@ApiUtil.ApiRequest(path = "api/hrmlicense/TAPunchClock/punch/tablet")
public class PunchCard implements Serializable {

    private String EmployeeId;
    private String DeviceCode;
    private int AttendanceType;
    private String ExtendWorkHourType;
    private String CheckInTimeoutType;
    private String CheckInPersonalReasonTypeId;
    private String CheckInPersonalReason;

    public PunchCard(String employeeId, String deviceCode, int attendanceType) {
        EmployeeId = employeeId;
        DeviceCode = deviceCode;
        AttendanceType = attendanceType;
    }

    public int getAttendanceType() {
        return AttendanceType;
    }

    /**
     * Stores the code from PunchType.getExtendWorkCode; a null punchType throws
     * NullPointerException.
     */
    public PunchCard setExtendWorkHourType(PunchType punchType) {
        ExtendWorkHourType = punchType.getExtendWorkCode();
        return this;
    }

    /**
     * Stores the string code, so PRIVATE_OVER_TIME is sent as "Personal".
     */
    public PunchCard setCheckInTimeoutType(CheckInTimeoutType checkInTimeoutType) {
        CheckInTimeoutType = checkInTimeoutType.getCode();
        return this;
    }

    public PunchCard setCheckInPersonalReasonTypeId(String checkInPersonalReasonTypeId) {
        CheckInPersonalReasonTypeId = checkInPersonalReasonTypeId;
        return this;
    }

    public PunchCard setCheckInPersonalReason(String checkInPersonalReason) {
        CheckInPersonalReason = checkInPersonalReason;
        return this;
    }

    @Override
    public String toString() {
        return "PunchCard{" +
                "EmployeeId='" + EmployeeId + '\'' +
                ", DeviceCode='" + DeviceCode + '\'' +
                ", AttendanceType=" + AttendanceType +
                ", ExtendWorkHourType='" + ExtendWorkHourType + '\'' +
                ", CheckInTimeoutType='" + CheckInTimeoutType + '\'' +
                ", CheckInPersonalReasonTypeId='" + CheckInPersonalReasonTypeId + '\'' +
                ", CheckInPersonalReason='" + CheckInPersonalReason + '\'' +
                '}';
    }

    /**
     * Overtime reasons, each mapped to the code string sent in CheckInTimeoutType.
     */
    public enum CheckInTimeoutType {

        PUBLIC_OVER_TIME("Overtime"),
        PRIVATE_OVER_TIME("Personal");

        private String mCode;

        CheckInTimeoutType(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }
}
