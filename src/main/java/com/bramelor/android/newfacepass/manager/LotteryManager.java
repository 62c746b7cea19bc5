/*
 * Runs a daily lottery on punches. apiGetAwards fetches the day's award settings and caches them
 * in shared preferences. getAward then reads only that cache to decide whether a punch wins and
 * which award string it gets. getAward checks, in order, that the cached settings are dated today,
 * that the punch type is in the cached list, a random draw against the odds, and a random pick
 * that must fit the remaining amount. updateAwardsAmount subtracts a granted award from that
 * cached amount, so later draws see the lower budget.
 */
package com.bramelor.android.newfacepass.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramelor.android.newfacepass.modle.Awards;
import com.bramelor.android.newfacepass.modle.AwardsVerification;
import com.bramelor.android.newfacepass.util.ApiUtil;
import com.bramelor.android.newfacepass.util.DateUtil;
import com.bramelor.android.newfacepass.util.Logger;
import com.bramelor.android.newfacepass.util.NetworkUtil;
import com.bramelor.android.newfacepass.util.SharedPreferencesUtil;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import bramelor.android.newfacepass.data.model.FPPunchType;

public class LotteryManager {

    /**
     * Used with CONVERT_INTEGER_DIGITS in notWinningsAward: the scaled odds are compared against a
     * random value in [0, 1000001).
     */
    private static final int MAX_AWARD = 1000001;
    private static final int CONVERT_INTEGER_DIGITS = 10000;

    private static final String AWARDS_SPLIT = ",";
    /**
     * Returned by getAward whenever there is no award. It is also the default awards string when
     * nothing is cached.
     */
    private static final String INVALID_AWARD = "0";

    private static final String KEY_AWARDS_DATE = "awards_date";
    private static final String KEY_AWARDS_AMOUNT = "awards_amount";
    private static final String KEY_AWARDS_ODDS = "awards_odds";
    private static final String KEY_AWARDS = "awards";
    private static final String KEY_AWARDS_VALID_PUNCH_TYPE = "awards_valid_punch_type";

    /**
     * Shared static tracker, replaced each time apiGetAwards gets past its cache check. The
     * request callbacks read this field when they run rather than holding their own copy.
     */
    private static ApolloTracker apolloTracker;

    public static void apiGetAwards(final Context context) {
        // Returns early when the cached award date is today, so a request is sent only while the
        // cache is missing or from another day.
        if (hasAwards(context)) return;

        apolloTracker = new ApolloTracker();
        apolloTracker.logTrace("apiGetAwards", "INFO", "取得班表任務");
        try {
            HashMap<String, String> paramMap = new HashMap<>();
            // Query parameters are the device MAC address and today's date in dash format.
            paramMap.put("DeviceCode", NetworkUtil.getMACAddress());
            paramMap.put("Date", DateUtil.getFormattedDate(Calendar.getInstance().getTime(), DateUtil.Formatter.DATE_DASH));

            ApiUtil.getInstance().get(context, Awards.class,
                    paramMap,
                    ApiUtil.getCurrentConnectionTimeout(), ApiUtil.getCurrentReadTimeout(),
                    new ApiUtil.SimpleRequestCallback<Awards>() {
                        @Override
                        public void onSuccess(Awards data) {
                            // A response without a date caches nothing, so hasAwards stays false
                            // and the next call fetches again.
                            if (data.getDate() == null) return;

                            apolloTracker.logTrace("apiGetAwards", "INFO", "onSuccess");
                            // All five values go into one editor and one apply. The stored amount
                            // becomes the remaining budget for the day until updateAwardsAmount
                            // lowers it.
                            SharedPreferencesUtil.newInstance(context)
                                    .edit()
                                    .putLong(KEY_AWARDS_DATE, data.getDate().getTime())
                                    .putInt(KEY_AWARDS_AMOUNT, data.getMaxAmount())
                                    .putFloat(KEY_AWARDS_ODDS, data.getOdds())
                                    .putString(KEY_AWARDS, data.getAwards())
                                    .putString(KEY_AWARDS_VALID_PUNCH_TYPE, data.getAttendanceType())
                                    .apply();
                        }

                        @Override
                        public void onFailure(String statusCode, String errerMessage) {
                            apolloTracker.logTrace("apiGetAwards", "INFO", errerMessage);
                        }
                    });
        } catch (Exception e) {
            // Failures while building or sending the request are only printed; the cache is left
            // as it was.
            e.printStackTrace();
        }
    }

    /**
     * Posts the verification body to the path on AwardsVerification and passes the response to the
     * caller's callback unchanged.
     */
    public static <T> void apiIsAwardsAvailable(Context context, AwardsVerification awardsVerification, ApiUtil.RequestCallback<T> requestCallback) {
        ApiUtil.getInstance().post(context, awardsVerification,
                ApiUtil.getCurrentConnectionTimeout(), ApiUtil.getCurrentReadTimeout(),
                requestCallback);
    }

    public static String getAward(Context context, FPPunchType punchType) {
        if (!hasAwards(context)) return LotteryManager.INVALID_AWARD;

        // The punch type must appear in the cached comma list; see notValidPunchType.
        if (notValidPunchType(context, punchType)) return LotteryManager.INVALID_AWARD;

        if (notWinningsAward(context)) return LotteryManager.INVALID_AWARD;

        // One entry is picked at random before the budget check. If it exceeds the remaining
        // amount the result is "0" and no other entry is tried. For example, with amount 100 and
        // awards "50,200", picking 200 gives "0".
        String awardItem = getAwardItem(context);
        if (isValidAwardsAmount(context, awardItem)) return awardItem;

        return LotteryManager.INVALID_AWARD;
    }

    /**
     * Any string other than exactly "0" counts as an award.
     */
    public static boolean isValidAward(String award) {
        return !LotteryManager.INVALID_AWARD.equals(award);
    }

    /**
     * For example, a cached amount of 500 and award "100" leave 400. A non-numeric award is logged
     * and the amount stays unchanged.
     */
    public static void updateAwardsAmount(Context context, String award) {
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtil.newInstance(context);
            sharedPreferences.edit()
                    .putInt(KEY_AWARDS_AMOUNT, sharedPreferences.getInt(KEY_AWARDS_AMOUNT, 0) - Integer.valueOf(award))
                    .apply();
        } catch (NumberFormatException e) {
            Logger.exception(e);
        }
    }

    // region private from

    private static boolean isValidAwardsAmount(Context context, String awardItem) {
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtil.newInstance(context);
            int awardsAmount = sharedPreferences.getInt(KEY_AWARDS_AMOUNT, 0);
            // An award equal to the remaining amount is allowed, since 0 >= 0. A non-numeric entry
            // falls through to the catch and returns false.
            if (awardsAmount - Integer.valueOf(awardItem) >= 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            Logger.exception(e);
        }

        return false;
    }

    private static boolean notWinningsAward(Context context) {
        SharedPreferences sharedPreferences = SharedPreferencesUtil.newInstance(context);
        float odds = sharedPreferences.getFloat(KEY_AWARDS_ODDS, 0f);

        // The odds act as a percentage. With odds 1.5 the scaled value is 15000, and a draw loses
        // when 15000 < random*1000001. So it wins only when the random value is at most about
        // 0.015, roughly a 1.5% chance; odds 0 almost never win.
        return (int) (odds * CONVERT_INTEGER_DIGITS) < (Math.random() * MAX_AWARD);
    }

    private static String getAwardItem(Context context) {
        SharedPreferences sharedPreferences = SharedPreferencesUtil.newInstance(context);
        // With nothing cached this reads "0", which splits into a single "0" entry.
        String awards = sharedPreferences.getString(KEY_AWARDS, INVALID_AWARD);

        // Entries are not trimmed. In "50, 100" the second entry " 100" fails Integer.valueOf
        // later and is treated as not fitting the budget.
        List<String> awardsList = Arrays.asList(awards.split(AWARDS_SPLIT));
        // The random index is in [0, size), so each entry is equally likely.
        return awardsList.get((int) (Math.random() * awardsList.size()));
    }

    private static boolean hasAwards(Context context) {
        SharedPreferences sharedPreferences = SharedPreferencesUtil.newInstance(context);
        return DateUtil.isToday(sharedPreferences.getLong(KEY_AWARDS_DATE, 0L));
    }

    private static boolean notValidPunchType(Context context, FPPunchType punchType) {
        SharedPreferences sharedPreferences = SharedPreferencesUtil.newInstance(context);
        // An empty cache splits into one empty entry, so no normal punch type matches and the
        // check returns true.
        String punchTypes = sharedPreferences.getString(KEY_AWARDS_VALID_PUNCH_TYPE, "");

        for (String punchTypeItem : Arrays.asList(punchTypes.split(AWARDS_SPLIT))) {
            // Matches exactly against punchType.toString(), with no trimming or case folding.
            if (punchTypeItem.equals(punchType.toString())) {
                return false;
            }
        }

        return true;
    }

    // endregion
}
