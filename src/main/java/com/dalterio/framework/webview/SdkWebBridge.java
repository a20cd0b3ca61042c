/*
 * Adds SDK, channel and role getters to the common bridge and puts them, together with installApp,
 * getMacAddress and getDeviceIMEI, behind one switch that starts off. While the switch is off,
 * each gated getter returns the literal text "null" and installApp does nothing. Inherited actions
 * such as isAppInstalled, launchApp or copyText stay available regardless of the switch. Call
 * setSdkInterfaceSwitch(true) before the page needs the gated values.
 */
package com.dalterio.framework.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.device.DeviceInfo;

public class SdkWebBridge extends CommonWebBridge {

    private boolean sdkInterfaceSwitch; /* 默认的sdk内提供给网页的js接口开关，默认为false */

    public SdkWebBridge(Context context) {
        super(context);
        sdkInterfaceSwitch = false;
    }

    public void setSdkInterfaceSwitch(boolean swi) {
        printLog("setSdkInterfaceSwitch --> sdkSwitch --> " + swi);
        // The flag is read on every JavaScript call, so a change takes effect on the next call.
        sdkInterfaceSwitch = swi;
    }

    /* 安装应用与设备标识同样受开关控制 */
    @Override
    @JavascriptInterface
    public void installApp(String path) {
        if (sdkInterfaceSwitch) {
            super.installApp(path);
        }
    }

    @Override
    @JavascriptInterface
    public String getMacAddress() {
        // "null" is a four-letter string, not a Java null, so page scripts must compare against
        // that text.
        return sdkInterfaceSwitch ? super.getMacAddress() : "null";
    }

    @Override
    @JavascriptInterface
    public String getDeviceIMEI() {
        return sdkInterfaceSwitch ? super.getDeviceIMEI() : "null";
    }

    @JavascriptInterface
    public String getSDKVersion() {
        printLog("getSDKVersion do.");
        // printLog runs before the gate, so the call is logged whether the switch is on or off.
        return sdkInterfaceSwitch ? SdkInfoHelper.getSdkVersion(mContext) : "null";
    }

    @JavascriptInterface
    public String getSDKDeviceID() {
        printLog("getSDKDeviceID do.");
        return sdkInterfaceSwitch ? DeviceInfo.getInstance().getDeviceId(mContext) : "null";
    }

    @JavascriptInterface
    public String getSDKAppID() {
        printLog("getSDKAppID do.");
        return sdkInterfaceSwitch ? SdkInfoHelper.getAppId(mContext) : "null";
    }

    @JavascriptInterface
    public String getSDKCCHID() {
        printLog("getSDKCCHID do.");
        return sdkInterfaceSwitch ? SdkInfoHelper.getChannelId(mContext) : "null";
    }

    @JavascriptInterface
    public String getSDKMDID() {
        printLog("getSDKMDID do.");
        return sdkInterfaceSwitch ? SdkInfoHelper.getMediaId(mContext) : "null";
    }

    @JavascriptInterface
    public String getSDKAccessToken() {
        printLog("getSDKAccessToken do.");
        // Under the same gate as the other getters. With the switch on, this hands the SDK access
        // token to the page.
        return sdkInterfaceSwitch ? SdkInfoHelper.getAccessToken(mContext) : "null";
    }

    @JavascriptInterface
    public String getRoleID() {
        printLog("getRoleID do.");
        return sdkInterfaceSwitch ? SdkInfoHelper.getRoleId(mContext) : "null";
    }

    @JavascriptInterface
    public String getRoleName() {
        printLog("getRoleName do.");
        return sdkInterfaceSwitch ? SdkInfoHelper.getRoleName(mContext) : "null";
    }

    @JavascriptInterface
    public String getRoleLevel() {
        printLog("getRoleLevel do.");
        return sdkInterfaceSwitch ? SdkInfoHelper.getRoleLevel(mContext) : "null";
    }

    @JavascriptInterface
    public String getServerID() {
        printLog("getServerID do.");
        return sdkInterfaceSwitch ? SdkInfoHelper.getServerId(mContext) : "null";
    }

    @JavascriptInterface
    public String getServerName() {
        printLog("getServerName");
        return sdkInterfaceSwitch ? SdkInfoHelper.getServerName(mContext) : "null";
    }

    @JavascriptInterface
    public String getOSType() {
        printLog("getOSType");
        // Returns the constant "android" when the switch is on; nothing is looked up.
        return sdkInterfaceSwitch ? "android" : "null";
    }
}
