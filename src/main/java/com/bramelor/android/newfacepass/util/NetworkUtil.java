/*
 * Provides static helpers that report network state. They give the wlan0 MAC address, the first
 * non-loopback IPv4 address, the DNS servers of networks matching the active type, and whether the
 * active network is connected and of what type. A factory builds a BroadcastReceiver that maps
 * connectivity broadcasts onto the two-method NetworkCallback. checkNetworkToOutside starts a
 * NetworkPingTask. The string getters return "" rather than throwing when information is
 * unavailable.
 */
package com.bramelor.android.newfacepass.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtil {

    /**
     * ConnectivityManager's TYPE_ constants are non-negative, so -1 cannot clash with a real type.
     */
    public static final int NETWORK_TYPE_NONE = -1;

    private static final String INTERFACE_NAME = "wlan0";

    /**
     * This separator is appended after every DNS entry, so a non-empty result ends with " , ".
     */
    private static final String SPACE = " , ";

    public interface NetworkCallback {

        public void hasNetwork();

        public void notNetwork();
    }

    /**
     * Only the interface named wlan0, compared without case, is used. Each byte becomes two
     * uppercase hex digits and a colon, and the last colon is removed; bytes 0x0A and 0xFF give
     * "0A:FF". The method returns "" when there is no such interface or an exception occurs.
     */
    @NonNull
    public static String getMACAddress() {
        try {
            List<NetworkInterface> allNetworkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : allNetworkInterfaces) {
                if (!networkInterface.getName().equalsIgnoreCase(INTERFACE_NAME)) {
                    continue;
                }

                byte[] hardwareAddressBytes = networkInterface.getHardwareAddress();
                // Returns "" at once, without looking at any further interfaces.
                if (hardwareAddressBytes == null) {
                    return "";
                }

                StringBuilder stringBuilder = new StringBuilder();
                for (int index = 0; index < hardwareAddressBytes.length; index++) {
                    stringBuilder.append(String.format("%02X:", hardwareAddressBytes[index]));
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }

                return stringBuilder.toString();
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return "";
    }

    /**
     * Any intent delivered to the receiver is treated the same way. Wi-Fi and mobile are checked
     * separately, and if either is connected or connecting, hasNetwork is called; otherwise
     * notNetwork is called. With a null callback the receiver does nothing. The caller must
     * register it.
     */
    @NonNull
    public static BroadcastReceiver createBroadcastReceiver(@Nullable final NetworkCallback networkCallback) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (networkCallback == null)
                    return;

                ConnectivityManager conMan = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isWifi = (wifi != null && wifi.isConnectedOrConnecting()) ? true : false;
                NetworkInfo _4g = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean is4G = ((_4g != null && _4g.isConnectedOrConnecting()) ? true : false);

                Logger.i("NetworkBase", "NetworkBase wifi: " + isWifi + " 4G: " + is4G);

                if (!isWifi && !is4G) {
                    networkCallback.notNetwork();
                } else {
                    networkCallback.hasNetwork();
                }
            }
        };
    }

    @NonNull
    public static String getIpAddress() {
        String hostIp = "";

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (isEffectiveIpAddress(addr)) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return hostIp;
    }

    private static boolean isEffectiveIpAddress(InetAddress address) {
        return (address != null
                && (address instanceof Inet4Address)
                && !address.isLoopbackAddress()
                && address.getHostAddress() != null);
    }

    @NonNull
    public static String getDnsAddress(@NonNull Context context) {
        String displayDnsAddress = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return displayDnsAddress;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return "";

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) return "";

        Network[] allNetworks = connectivityManager.getAllNetworks();
        for (Network network : allNetworks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo == null)
                continue;
            if (networkInfo.getType() != activeNetworkInfo.getType()) {
                continue;
            }

            LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
            if (linkProperties == null)
                continue;
            List<InetAddress> dnsServer = linkProperties.getDnsServers();

            for (InetAddress dns : dnsServer) {
                String host = dns.toString().replace("/", "");
                displayDnsAddress = displayDnsAddress.concat(host + SPACE);
            }

        }

        return displayDnsAddress;
    }

    /**
     * Returns null when there is no active network. Both callers check for that case.
     */
    private static NetworkInfo getNetworkInfo(@NonNull final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Returns true if the active network is connected or connecting.
     */
    public static boolean hasNetwork(@NonNull final Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Returns the active network type, or NETWORK_TYPE_NONE if there is none.
     */
    public static int getNetworkType(@NonNull final Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo != null) {
            return networkInfo.getType();
        }

        return NETWORK_TYPE_NONE;
    }

    /**
     * Starts the ping task asynchronously and returns at once. Its result is not passed back to
     * this caller.
     */
    public static void checkNetworkToOutside(@NonNull Context context) {
        NetworkPingTask myTask = new NetworkPingTask();
        myTask.execute(context);

    }

}
