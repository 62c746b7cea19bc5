/*
 * Sends logs, user ids, network keys and error events to Firebase Crashlytics and Analytics
 * through a process-wide instance. init must run before getInstance returns anything but null.
 * Errors are turned into synthetic Throwable traces whose text becomes one Analytics parameter.
 */
package com.bramelor.android.newfacepass.manager

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bramelor.android.newfacepass.util.NetworkUtil

import kotlin.jvm.JvmStatic

class ReportManager private constructor(val context: Context) {
    companion object {
        private var manager: ReportManager? = null

        private const val USE_WIFI = "使用WiFi"
        private const val USE_MOBILE = "使用WWAN"
        private const val NO_NETWORK = "無網路"

        private const val KEY_NETWORK_STATUS = "NetworkStatus"
        private const val KEY_IP = "IP"
        private const val KEY_DNS = "DNS"

        @JvmStatic
        fun getInstance() = manager

        @JvmStatic
        fun init(context: Context) {
            val reportManager = ReportManager(context)
            reportManager.setNetworkInfoKey()
            manager = reportManager
        }
    }

    /**
     * A null or empty info leaves the current Crashlytics user id as it is.
     */
    fun initUserInfo(info: String?) {
        if (!TextUtils.isEmpty(info)) {
            FirebaseCrashlytics.getInstance().setUserId(info!!);
        }

    }

    /**
     * A null log throws NullPointerException at the !!.
     */
    fun reportLog(log: String?) {
        FirebaseCrashlytics.getInstance().log(log!!)
    }

    fun logEvent(event: Event, params : Bundle?) {
        FirebaseAnalytics.getInstance(context).logEvent(event.eventName, params)
    }

    @JvmOverloads
    fun reportError(title: String?, message: String? = null) {

        setNetworkInfoKey()

        val elementList = mutableListOf<StackTraceElement>()
        val element = StackTraceElement("class", "method", title, 999)
        elementList.add(element)

        if (message != null) {
            val element = StackTraceElement("class", "method", message, 999)
            elementList.add(element)
        }

        val throwable = Throwable()
        throwable.stackTrace = elementList.toTypedArray()

        FirebaseAnalytics
            .getInstance(context)
            .logEvent("error_event") { param("eProblem", throwable.stackTraceToString()) }
    }

    /**
     * The exception's own frames come first and the messages follow as fake frames. The
     * exception's type and message are not kept, because the new Throwable has none. This overload
     * does not refresh the network keys.
     */
    fun reportError(exception: Exception, vararg messages: String) {
        val elementList = mutableListOf<StackTraceElement>()

        exception.stackTrace.forEach { elementList.add(it) }

        messages.forEach { elementList.add(StackTraceElement("class", "method", it, 999)) }

        val throwable = Throwable()
        throwable.stackTrace = elementList.toTypedArray()

        FirebaseAnalytics
            .getInstance(context)
            .logEvent("error_event") { param("eProblem", throwable.stackTraceToString()) }
    }

    /**
     * Called by init and by the title overload of reportError, so the Crashlytics keys show the
     * network state as of the last call.
     */
    fun setNetworkInfoKey() {
        setKey(KEY_NETWORK_STATUS, getNetworkStatus());

        val ip = NetworkUtil.getIpAddress();
        setKey(KEY_IP, ip);

        val dns = NetworkUtil.getDnsAddress(context);
        setKey(KEY_DNS, dns);
    }

    private fun setKey(key: String, value: String) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }

    // Network type: 1 = WiFi, 0 = mobile, -1 = not connected
    private fun getNetworkStatus(): String {
        // Any type other than the three handled leaves the status empty.
        var status = "";
        when (NetworkUtil.getNetworkType(context)) {
            ConnectivityManager.TYPE_WIFI -> status = USE_WIFI;
            ConnectivityManager.TYPE_MOBILE -> status = USE_MOBILE;
            NetworkUtil.NETWORK_TYPE_NONE -> status = NO_NETWORK;
        }
        return status;
    }

}
