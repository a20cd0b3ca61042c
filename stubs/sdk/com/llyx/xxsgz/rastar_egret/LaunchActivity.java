/*
 * Stand-in for the game (the host program that loads this SDK): it starts the platform, logs every
 * callback, logs in once init succeeds and enters the game with a sample role once logged in.
 */
package com.llyx.xxsgz.rastar_egret;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalterio.msdk.core.SdkCore;
import com.dalterio.msdk.platform.api.PlatformCallBack;

import java.util.HashMap;

public class LaunchActivity extends Activity implements PlatformCallBack {
    private static final String TAG = "Game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkCore.init(this, this);
    }

    /** The sample role that the game enters with. */
    public static HashMap<String, String> sampleRole() {
        HashMap<String, String> role = new HashMap<>();
        role.put("serverId", "1");
        role.put("serverName", "S1");
        role.put("roleId", "10001");
        role.put("roleName", "Hero");
        role.put("roleLevel", "1");
        role.put("balance", "0");
        role.put("vip", "0");
        role.put("partyName", "Guild");
        return role;
    }

    @Override
    public void onInitSuccess() {
        Log.i(TAG, "onInitSuccess");
        SdkCore.mPlatform.mUserLogin(this);
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        Log.i(TAG, "onLoginSuccess uid " + bundle.getString("uid") + " token " + bundle.getString("token"));
        SdkCore.mPlatform.mRoleEnterGame(sampleRole());
    }

    @Override
    public void onLoginFail(String msg) {
        Log.i(TAG, "onLoginFail " + msg);
    }

    @Override
    public void onSwitchAccountSuccess(Bundle bundle) {
        Log.i(TAG, "onSwitchAccountSuccess uid " + bundle.getString("uid"));
    }

    @Override
    public void onSwitchAccountFail(String msg) {
        Log.i(TAG, "onSwitchAccountFail " + msg);
    }

    @Override
    public void onLogoutSuccess() {
        Log.i(TAG, "onLogoutSuccess");
    }

    @Override
    public void onPaySuccess(Bundle bundle) {
        Log.i(TAG, "onPaySuccess");
    }

    @Override
    public void onPayFail(String msg) {
        Log.i(TAG, "onPayFail " + msg);
    }

    @Override
    public void onExitGameSuccess() {
        Log.i(TAG, "onExitGameSuccess");
        finish();
    }

    @Override
    public void onExitGameFail() {
        Log.i(TAG, "onExitGameFail");
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkCore.mPlatform.mOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkCore.mPlatform.mOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkCore.mPlatform.mOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkCore.mPlatform.mOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkCore.mPlatform.mOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkCore.mPlatform.mOnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkCore.mPlatform.mOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkCore.mPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkCore.mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
