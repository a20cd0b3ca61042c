package com.dalterio.msdk.platform.api;

import android.os.Bundle;

/** What the platform tells the game; the game implements it. */
public interface PlatformCallBack {

    void onInitSuccess();

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String msg);

    void onSwitchAccountSuccess(Bundle bundle);

    void onSwitchAccountFail(String msg);

    void onLogoutSuccess();

    void onPaySuccess(Bundle bundle);

    void onPayFail(String msg);

    void onExitGameSuccess();

    void onExitGameFail();
}
