/*
 * Response model for the daily lottery settings GET, read by LotteryManager.apiGetAwards and
 * cached as is. Awards holds comma-separated award values and AttendanceType holds comma-separated
 * punch type names; both are split later by LotteryManager. toString leaves out AttendanceType.
 */
package com.bramelor.android.newfacepass.modle;

import com.bramelor.android.newfacepass.util.ApiUtil;

import java.util.Date;

@ApiUtil.ApiRequest(
        path = "api/hrmlicense/TAPunchClock/FacePassLottery/Awards",
        get = Awards.class
)
public class Awards {

    private Date Date;
    private int MaxAmount;
    private float Odds;
    private String Awards;
    private String AttendanceType;

    public Date getDate() {
        return Date;
    }

    public int getMaxAmount() {
        return MaxAmount;
    }

    public float getOdds() {
        return Odds;
    }

    public String getAwards() {
        return Awards;
    }

    public String getAttendanceType() {
        return AttendanceType;
    }

    @Override
    public String toString() {
        return "Awards{" +
                "Date=" + Date +
                ", MaxAmount=" + MaxAmount +
                ", Odds=" + Odds +
                ", Awards='" + Awards + '\'' +
                '}';
    }
}
