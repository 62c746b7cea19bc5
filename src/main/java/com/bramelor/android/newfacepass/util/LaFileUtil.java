/*
 * Stores and reads a small record in the app's private file "la". saveFile takes the companyId,
 * facesetToken, licensekey and locationName query parameters from a Uri, puts them in a JSON
 * object, encrypts its text with the key_AES string resource and writes it in place of any earlier
 * file. Each getter reads the whole file again, decrypts it, parses the JSON and returns one
 * field, giving "" when the file is absent or any step throws. isValidLaFile combines four such
 * reads into one yes/no answer.
 */
package com.bramelor.android.newfacepass.util;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bramelor.android.newfacepass.R;
import com.bramelor.android.newfacepass.manager.ReportManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LaFileUtil {


    /**
     * Five groups of 8, 4, 4, 4 and 12 word characters joined by hyphens. Because matches() must
     * cover the whole string, "12345678-abcd-ef01-2345-6789abcdef01" passes, but the same text
     * with a trailing space fails, and so does "".
     */
    private static final Pattern pattern = Pattern.compile("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}");
    private static final String COMPANY_ID = "companyId";
    private static final String LOCATION_NAME = "locationName";
    private static final String LICENSE_KEY = "licensekey";
    private static final String FACE_SET_TOKEN = "facesetToken";

    public static boolean isExists(@NonNull Context context) {
        return getFile(context).exists();
    }

    @NonNull
    public static String getLicenseKey(@NonNull Context context) {
        return getLaContent(context, LICENSE_KEY);
    }

    @NonNull
    public static String getLocationName(@NonNull Context context){
        return getLaContent(context,LOCATION_NAME);
    }

    @NonNull
    public static String getFaceSetToken(@NonNull Context context){
        return getLaContent(context, FACE_SET_TOKEN);
    }

    /**
     * Each getter call re-reads and decrypts the file, so this does four full reads. With no file,
     * all four values are "", so the result is false.
     */
    public static boolean isValidLaFile(@NonNull Context context) {
        String companyId = getCompanyId(context);
        boolean isCompanyValid = isValidCompanyId(companyId);

        String locationName = getLocationName(context);
        boolean isLocationValid = !locationName.isEmpty();

        String licenseKey = getLicenseKey(context);
        boolean isLicenseKeyValid = !licenseKey.isEmpty();


        String faceSetToken = getFaceSetToken(context);
        boolean isFaceSetTokenValid = !faceSetToken.isEmpty();
        Logger.i("TEST","isCompanyValid:"+isCompanyValid +", isLocationValid:"+isLocationValid +
                ", isLicenseKeyValid:"+isLicenseKeyValid +", isFaceSetTokenValid:"+isFaceSetTokenValid);

        return isCompanyValid && isLocationValid && isLicenseKeyValid && isFaceSetTokenValid;
    }

    /**
     * The caller must pass a non-null string. An empty string returns false because the pattern
     * needs at least 36 characters.
     */
    public static boolean isValidCompanyId(@NonNull String companyId) {
        return pattern.matcher(companyId).matches();
    }

    @NonNull
    public static String getCompanyId(@NonNull Context context) {
         return getLaContent(context, COMPANY_ID);
    }

    @NonNull
    private static File getFile(@NonNull Context context) {
        return new File(context.getFilesDir(), "la");
    }

    /**
     * The existence check runs first, so calling this when no file exists does nothing.
     */
    public static void deleteFile(@NonNull Context context) {
        if (isExists(context)) {
            getFile(context).delete();
        }
    }

    @NonNull
    private static String getLaContent(@NonNull Context context,@NonNull String key){
        try {
            // This is the same path that getFile builds, so the reader and the writer agree on one
            // location.
            File laFile = new File(context.getFilesDir(), "la");
            if (laFile.exists()) {
                StringBuilder text = new StringBuilder();

                BufferedReader br = new BufferedReader(new FileReader(laFile));
                String line;

                // readLine strips line endings, and each line gets '\n' appended again. A file
                // holding the single line "abc" is therefore passed to Decrypt as "abc\n".
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
                String decryptLaContent = EncryptUtils.Decrypt(text.toString(), context.getString(R.string.key_AES));
                JSONObject laObj = new JSONObject(decryptLaContent);

                // getString throws when the key is absent, so a missing field lands in the catch
                // and yields "".
                return laObj.getString(key);
            }else{
                return "";
            }
        } catch (Exception e) {
            ReportManager.getInstance().reportError("getLaContent exception:", "msg:" + e.toString());
            return "";
        }
    }

    public static void saveFile(@NonNull Context context, @NonNull Uri intentData) {
        Logger.i("TEST","saveFile:"+intentData);
        // The old file is deleted before anything is written. If a later step throws, no stale
        // record remains, and isExists reports false.
        LaFileUtil.deleteFile(context);

        try {
            JSONObject laObj = new JSONObject();
            // A parameter missing from the Uri yields null, and Android's JSONObject.put removes
            // the key for a null value. The later getter for that field then fails its lookup and
            // returns "".
            laObj.put(COMPANY_ID, intentData.getQueryParameter(COMPANY_ID));
            laObj.put(FACE_SET_TOKEN, intentData.getQueryParameter(FACE_SET_TOKEN));
            laObj.put(LICENSE_KEY, intentData.getQueryParameter(LICENSE_KEY));
            laObj.put(LOCATION_NAME, intentData.getQueryParameter(LOCATION_NAME));

            // Opening the writer creates or truncates the file at this point, before the encrypted
            // text is ready.
            FileWriter writer = new FileWriter(getFile(context));

            String encryptedLaJsonStr = EncryptUtils.Encrypt(laObj.toString(), context.getString(R.string.key_AES));
            writer.append(encryptedLaJsonStr);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            ReportManager.getInstance().reportError("save La file", "exception:" + e);
            e.printStackTrace();
        }
    }
}
