/*
 * Request body posted to the IsAwardsAvailable path, carrying device, date, awards, employee and
 * punch type as plain strings. The nested response class exposes a single availability flag to the
 * caller's callback.
 */
package com.bramelor.android.newfacepass.modle;

import com.bramelor.android.newfacepass.util.ApiUtil;

@ApiUtil.ApiRequest(
        path = "api/hrmlicense/TAPunchClock/FacePassLottery/IsAwardsAvailable",
        post = AwardsVerification.AwardsVerificationResponse.class
)
public class AwardsVerification {

    private String DeviceCode;
    private String Date;
    private String Awards;
    private String EmployeeId;
    private String AttendanceType;

    public AwardsVerification(String deviceCode, String date, String awards, String employeeId, String attendanceType) {
        DeviceCode = deviceCode;
        Date = date;
        Awards = awards;
        EmployeeId = employeeId;
        AttendanceType = attendanceType;
    }

    public class AwardsVerificationResponse {

        private boolean IsAvailable;

        public boolean isAvailable() {
            return IsAvailable;
        }
    }
}
