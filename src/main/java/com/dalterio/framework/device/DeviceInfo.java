/*
 * Gives the device identifiers that SdkHttp and others send: a random id kept in the
 * dalterio_device preferences, the IMEI and the Wi-Fi MAC address. One shared instance holds no
 * state of its own, and every value is read on demand. The two hardware lookups turn any failure
 * into an empty string, so those callers get neither null nor an exception.
 */
package com.dalterio.framework.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** A UUID made on first use and kept. */
    public String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dalterio_device", Context.MODE_PRIVATE);
        // Null, not an empty string, marks the first run; the new id is saved with apply, so later
        // calls in the same process return it.
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** "" without the phone-state permission or when the phone gives none. */
    @SuppressWarnings("deprecation")
    public String getImei(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // A missing telephony service or a SecurityException ends in the catch below.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or null connection info ends in the catch below.
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
