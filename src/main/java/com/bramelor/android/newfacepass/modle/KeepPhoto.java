/*
 * Upload request for a kept photo, built from a local file. The path is kept in a transient field,
 * so it stays out of serialization. The other fields are taken from the underscore-separated file
 * name, at positions given by FolderManager.FileInfo. isValidPhoto requires the path and every
 * parsed field to be non-empty.
 */
package com.bramelor.android.newfacepass.modle;

import com.bramelor.android.newfacepass.manager.FolderManager;
import com.bramelor.android.newfacepass.util.ApiUtil;

import java.io.File;

@ApiUtil.ApiRequest(path = "api/hrmlicense/TAPunchClock/checkIn/tablet/KeepPhoto")
public class KeepPhoto implements PhotoRequest {

    private transient String mPhotoPath;

    private String RecognitoryTime;
    private String DeviceCode;
    private String CompanyId;
    private String EmployeeId;
    private String PictureType;

    public KeepPhoto(File photoFile) {
        mPhotoPath = photoFile.getPath();

        // A file name with fewer underscore parts than the highest index used below throws
        // ArrayIndexOutOfBoundsException.
        String[] fileInfo = photoFile.getName().split("_");
        RecognitoryTime = fileInfo[FolderManager.FileInfo.RECOGNITORY_TIME.getIndex()];
        DeviceCode = fileInfo[FolderManager.FileInfo.DEVICE_CODE.getIndex()];
        CompanyId = fileInfo[FolderManager.FileInfo.COMPANY_ID.getIndex()];
        EmployeeId = fileInfo[FolderManager.FileInfo.EMPLOYEE_ID.getIndex()];
        PictureType = fileInfo[FolderManager.FileInfo.PICTURE_TYPE.getIndex()];
    }

    public boolean isValidPhoto() {
        return !mPhotoPath.isEmpty()
                && !RecognitoryTime.isEmpty()
                && !DeviceCode.isEmpty()
                && !CompanyId.isEmpty()
                && !EmployeeId.isEmpty()
                && !PictureType.isEmpty();
    }

    @Override
    public String getFilePath() {
        return mPhotoPath;
    }

    public static final String NULL_EMPLOYEE_ID = "00000000-0000-0000-0000-000000000000";
}
