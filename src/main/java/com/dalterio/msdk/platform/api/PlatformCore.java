/*
 * mInit stores the context that every later call uses. The three role hooks save the role through
 * SdkInfoHelper, and mRoleEnterGame also wires two callbacks into the shared OnLineClient before
 * starting it. Each callback stops its own polling and shows RealNameDialog once a reply carries
 * confirm_state 1. loginToServer and the two handleLoginAndSwitch helpers let a subclass turn a
 * channel login into the game's login or switch callbacks. Most other hooks are empty here, so
 * they do nothing unless a subclass overrides them.
 */
package com.dalterio.msdk.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.config.UrlConfig;
import com.dalterio.framework.log.LogUtil;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.RequestResult;
import com.dalterio.framework.net.SdkHttp;
import com.dalterio.framework.utils.JsonUtils;
import com.dalterio.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.dalterio.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.dalterio.module.common.RealNameDialog;
import com.dalterio.module.online.OnLineClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform layer that a game calls through SdkCore.mPlatform. A channel (or the official
 * platform) extends it and overrides the hooks; the base keeps the role, runs the online client
 * and verifies channel logins with the platform's server.
 */
public class PlatformCore {
    private static final String TAG = "PlatformCore";

    /**
     * Null until mInit runs; the methods here pass it on unchecked.
     */
    protected Context mContext;
    /**
     * Must be set before either handleLoginAndSwitch helper runs, since both call it directly.
     */
    private PlatformCallBack platformCallBack;

    public void setPlatformCallBack(PlatformCallBack callBack) {
        platformCallBack = callBack;
    }

    public PlatformCallBack getPlatformCallBack() {
        return platformCallBack;
    }

    public PlatformConfig getPlatformConfig() {
        // Builds a new PlatformConfig on each call; its getters read the manifest at the time they
        // are called.
        return new PlatformConfig(mContext);
    }

    public void sendLog(String msg) {
        LogUtil.d(TAG, msg);
    }

    public void mInit(Context context) {
        // Also the object that showRealNameDialog casts to Activity, so an Activity must be passed
        // wherever the real-name dialog can appear.
        mContext = context;
    }

    public void mUserLogin(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mUserPay(Context context, HashMap<String, String> map) {
    }

    public void mExitGame(Context context) {
    }

    public void mRoleCreate(HashMap<String, String> map) {
        SdkInfoHelper.setRole(mContext, map);
    }

    public void mRoleEnterGame(HashMap<String, String> map) {
        SdkInfoHelper.setRole(mContext, map);
        // The same client instance on each call; a later role entry calls both setters again
        // before start.
        final OnLineClient client = OnLineClient.getInstance();
        client.setDataCallback(data -> {
            // Only confirm_state 1 acts. Polling is stopped before the dialog is built, so later
            // replies cannot open a second one.
            if (JsonUtils.getInt(data, "confirm_state") == 1) {
                client.stopFcmPolling();
                showRealNameDialog(JsonUtils.getString(data, "tips"));
            }
        });
        client.setChannelFcmCallback(message -> {
            try {
                // The channel reply arrives as raw text. Code 200, a non-null data object and
                // confirm_state 1 are all needed before polling stops; text that is not JSON is
                // only logged.
                JSONObject obj = new JSONObject(message.getText());
                JSONObject data = JsonUtils.getJSONObject(obj, "data");
                if (JsonUtils.getInt(obj, "code") == 200 && data != null && JsonUtils.getInt(data, "confirm_state") == 1) {
                    client.stopChannelFcmPolling();
                    showRealNameDialog(JsonUtils.getString(data, "tips"));
                }
            } catch (JSONException e) {
                sendLog("channel fcm info --> " + e);
            }
        });
        // Both callbacks are set before start, so the first replies already find them.
        client.start(mContext);
    }

    public void mRoleUpgrade(HashMap<String, String> map) {
        SdkInfoHelper.setRole(mContext, map);
    }

    public void mOnStart() {
    }

    public void mOnRestart() {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnDestroy() {
        // Releases the shared online client using the context stored by mInit.
        OnLineClient.getInstance().dispose(mContext);
    }

    public void mOnNewIntent(Intent data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void mCallExtendsAPI(Bundle bundle) {
    }

    /** rs_verify_code: 1 verified, 0 a minor, -1 unknown (the base knows nothing). */
    public void mGetPlatformCertificationInfo(RSResultCallback callback) {
        // The callback runs synchronously, before this method returns.
        Bundle bundle = new Bundle();
        bundle.putInt("rs_verify_code", -1);
        callback.onSuccess(bundle);
    }

    /** Verifies the channel's uid and token with the platform's server; the reply's token and uid come back. */
    protected void loginToServer(HashMap<String, String> map, final RSCLoginCallback callback) {
        // Every outcome reaches callback exactly once. A reply whose data is not JSON becomes
        // onFail with the parse message, and a transport failure passes its msg but drops its
        // code.
        SdkHttp.post(mContext, UrlConfig.channelLoginUrl, map, new RequestCallback() {
            @Override
            public void onSuccess(RequestResult result) {
                try {
                    JSONObject data = new JSONObject(result.data);
                    Bundle bundle = new Bundle();
                    bundle.putString("token", JsonUtils.getString(data, "token"));
                    bundle.putString("uid", JsonUtils.getString(data, "uid"));
                    callback.onSuccess(bundle);
                } catch (JSONException e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }
        });
    }

    protected void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
        // The token is saved before the game is told, so code reacting to the success callback
        // already sees it. A bundle without "token" passes null to setAccessToken.
        SdkInfoHelper.setAccessToken(mContext, bundle.getString("token"));
        if (isSwitch) {
            platformCallBack.onSwitchAccountSuccess(bundle);
        } else {
            platformCallBack.onLoginSuccess(bundle);
        }
    }

    /**
     * isSwitch picks the switch-account callback over the login one, matching
     * handleLoginAndSwitchCallbackBundle.
     */
    protected void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            platformCallBack.onSwitchAccountFail(msg);
        } else {
            platformCallBack.onLoginFail(msg);
        }
    }

    private void showRealNameDialog(String tips) {
        // The cast throws ClassCastException unless mContext is an Activity. The dialog enters
        // with a bottom bounce, leaves with a zoom-out and has dimming on.
        new RealNameDialog((Activity) mContext)
                .setTips(tips)
                .showAnim(new BounceBottomEnter())
                .dismissAnim(new ZoomOutExit())
                .dimEnabled(true)
                .show();
    }
}
