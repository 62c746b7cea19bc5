/*
 * Response model for the FacePassInfo GET, exposing the company id and face set token read-only.
 */
package com.bramelor.android.newfacepass.modle;

import com.bramelor.android.newfacepass.util.ApiUtil;

@ApiUtil.ApiRequest(
        path = "api/hrmlicense/TAPunchClock/FacePassInfo",
        get = FacePassInfo.class
)
public class FacePassInfo {

    private String CompanyId;
    private String FaceSetToken;

    public String getCompanyId() {
        return CompanyId;
    }

    public String getFaceSetToken() {
        return FaceSetToken;
    }
}
