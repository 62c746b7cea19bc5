/*
 * Keeps the day's punch-clock calendar and answers overtime questions from it, such as whether a
 * punch counts as extended work and which overtime reasons apply to a punch type. The constructor
 * loads the last calendar saved in shared preferences on a background thread, then reports
 * completion on the UI thread. apiPunchClockCalendars hands back the held calendar if it was saved
 * today; otherwise it requests a new one, keeps it in memory and writes it back to preferences as
 * JSON for later instances to load.
 */
package com.bramelor.android.newfacepass.manager;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bramelor.android.newfacepass.modle.PunchClockCalendars;
import com.bramelor.android.newfacepass.modle.PunchType;
import com.bramelor.android.newfacepass.util.ApiUtil;
import com.bramelor.android.newfacepass.util.DateUtil;
import com.bramelor.android.newfacepass.util.GsonHelper;
import com.bramelor.android.newfacepass.util.SharedPreferencesUtil;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 管理加班相關的資料
*/
public class ExtendWorkManager {
   private final String TAG = "ExtendWorkManager";
   private static final String KEY_PUNCH_CLOCK_CALENDARS = "key_punch_clock_calendars";
   private PunchClockCalendars mPunchClockCalendars;
   private ApolloTracker apolloTracker;

   public interface InitCallback {
       void complete();
   }

   public interface ApiPunchClockCallback {
       void onPunchClockCalendarsGetSuccess(PunchClockCalendars punchClockCalendars);
   }

   /**
    * Loading starts at once on a new thread, so mPunchClockCalendars may still be null when other
    * methods are called before initCallback fires.
    */
   public ExtendWorkManager(final Fragment fragment, final InitCallback initCallback) {
       new Thread(new Runnable() {
           @Override
           public void run() {
               mPunchClockCalendars = getPunchClockCalendars(fragment.getContext());

               // If the fragment has left its activity by the time loading ends, the method
               // returns early and initCallback is never called.
               if (fragment.getActivity() == null || !fragment.isAdded()) {
                   return;
               }

               fragment.getActivity().runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       initCallback.complete();
                   }
               });
           }
       }).start();
   }

   public List<PunchClockCalendars.ExtendWorkReasonType> getExtendWorkReasonType(PunchType punchType) {
       return mPunchClockCalendars.getExtendWorkReasonType(punchType);
   }

   public boolean isExtendWork(PunchType punchType, String employeeId) {
       // With no calendar loaded, a debug trace is logged and the method returns false, so every
       // punch is treated as not extended work.
       if(mPunchClockCalendars == null){
           apolloTracker = new ApolloTracker();
           apolloTracker.logTrace(TAG, "DEBUG","沒有班表");
       }

       return mPunchClockCalendars != null && mPunchClockCalendars.isExtendWork(punchType, employeeId, Calendar.getInstance().getTime());
   }

   public void apiPunchClockCalendars(final Context context, final ApiPunchClockCallback callback) {
       // When today's calendar is already held, the callback runs synchronously on the caller's
       // thread and no request is sent.
       if (hasPunchClockCalendars()) {
           callback.onPunchClockCalendarsGetSuccess(mPunchClockCalendars);
           return;
       }

       final Date todayTime = Calendar.getInstance().getTime();
       Map<String, String> params = new HashMap<>();
       params.put("Date", DateUtil.getFormattedDate(todayTime, DateUtil.Formatter.DATE_DASH));
       ApiUtil.getInstance().get(context, PunchClockCalendars.class, params, ApiUtil.getCurrentPTConnectionTimeout(),
               ApiUtil.getCurrentPTReadTimeout(), new ApiUtil.SimpleRequestCallback<PunchClockCalendars>() {
                   @Override
                   public void onSuccess(PunchClockCalendars data) {
                       mPunchClockCalendars = data;
                       // The save time is the moment the request was built, not when the reply
                       // arrived; hasPunchClockCalendars compares it with today.
                       mPunchClockCalendars.setSaveTime(todayTime.getTime());

                       callback.onPunchClockCalendarsGetSuccess(mPunchClockCalendars);

                       // The JSON write runs on its own thread, after the callback, so the caller
                       // gets the data before the write finishes.
                       new Thread(new Runnable() {
                           @Override
                           public void run() {
                               SharedPreferencesUtil.newInstance(context).edit()
                                       .putString(KEY_PUNCH_CLOCK_CALENDARS, GsonHelper.toJson(mPunchClockCalendars))
                                       .apply();
                           }
                       }).start();
                   }

                   @Override
                   public void onFailure(String statusCode, String message) {

                   }
               });
   }

   /**
    * A calendar saved on an earlier day fails isToday, so the next apiPunchClockCalendars call
    * fetches a new one.
    */
   private boolean hasPunchClockCalendars() {
       return mPunchClockCalendars != null && DateUtil.isToday(mPunchClockCalendars.getSaveTime());
   }

   /**
    * Returns null when nothing has been stored under the key yet, such as on first run.
    */
   private PunchClockCalendars getPunchClockCalendars(Context context) {
       String json = SharedPreferencesUtil.newInstance(context).getString(KEY_PUNCH_CLOCK_CALENDARS, null);
       if (json == null) {
           return null;
       }

       return GsonHelper.fromJson(json, PunchClockCalendars.class);
   }
}
