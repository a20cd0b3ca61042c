/*
 * Reads the SDK's app key and ids from the manifest's application meta-data, and keeps the login
 * token and role in the private preferences file dalterio_sdk_info. Every getter returns an empty
 * string rather than null when a value is absent, so callers such as SdkHttp can put results
 * straight into a request. Meta-data is read fresh from the PackageManager on each call.
 * Preferences are written with apply(), so later reads in the same process see a write at once
 * while it reaches disk in the background.
 */
package com.dalterio.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

/**
 * The SDK's ids from the manifest's meta-data, and the login token and role that the platform
 * layer saves.
 */
public class SdkInfoHelper {
    private static final String SDK_VERSION = "1.0.0";
    private static final String PREFS = "dalterio_sdk_info";

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // String.valueOf turns numeric meta-data, such as an integer id, into text; a missing
            // bundle or key gives an empty string.
            return bundle == null || bundle.get(key) == null ? "" : String.valueOf(bundle.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "dalterio_app_key");
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "dalterio_app_id");
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "dalterio_cch_id");
    }

    public static String getMediaId(Context context) {
        return getMetaData(context, "dalterio_md_id");
    }

    /**
     * Fixed at 1.0.0; the context is not used.
     */
    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    public static String getServerId(Context context) {
        return prefs(context).getString("serverId", "");
    }

    public static String getServerName(Context context) {
        return prefs(context).getString("serverName", "");
    }

    public static String getRoleId(Context context) {
        return prefs(context).getString("roleId", "");
    }

    public static String getRoleName(Context context) {
        return prefs(context).getString("roleName", "");
    }

    public static String getRoleLevel(Context context) {
        return prefs(context).getString("roleLevel", "");
    }

    public static String getAccessToken(Context context) {
        return prefs(context).getString("accessToken", "");
    }

    public static String getOaid(Context context) {
        return prefs(context).getString("oaid", "");
    }

    /**
     * Read back by getAccessToken, which CenterApi sends as access_token.
     */
    public static void setAccessToken(Context context, String token) {
        prefs(context).edit().putString("accessToken", token).apply();
    }

    /** Keeps serverId, serverName, roleId, roleName and roleLevel of the game's role map. */
    public static void setRole(Context context, HashMap<String, String> role) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Keys the map lacks keep their stored value, so a partial map updates only what it holds;
        // any other keys in the map are ignored.
        for (String key : new String[]{"serverId", "serverName", "roleId", "roleName", "roleLevel"}) {
            if (role.containsKey(key)) {
                editor.putString(key, role.get(key));
            }
        }
        editor.apply();
    }

    /**
     * Opened on each call; Android caches the instance per name, so every call shares one store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
