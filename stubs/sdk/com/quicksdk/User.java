/* Stand-in for the QuickSDK channel SDK (not served by any registry): just what this project calls. */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/** Channel sign-in: each login signs in a channel account with a fresh token. */
public class User {
    private static final User INSTANCE = new User();

    private UserInfo signedIn;
    private int accounts;
    private GameRoleInfo lastRole;
    private boolean lastRoleIsCreate;

    public static User getInstance() {
        return INSTANCE;
    }

    /** Signs in; when an account is signed in already, the player switches to another one. */
    public void login(Activity activity) {
        boolean switching = signedIn != null;
        signedIn = new UserInfo("qk" + (++accounts), UUID.randomUUID().toString());
        Log.d(Sdk.TAG, "login uid " + signedIn.getUID());
        if (switching) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(signedIn);
        } else {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(signedIn);
        }
    }

    public void logout(Activity activity) {
        Log.d(Sdk.TAG, "logout");
        signedIn = null;
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.d(Sdk.TAG, "setGameRoleInfo isCreate " + isCreate + " " + roleInfo);
        lastRole = roleInfo;
        lastRoleIsCreate = isCreate;
    }

    public UserInfo getSignedIn() {
        return signedIn;
    }

    public GameRoleInfo getLastRole() {
        return lastRole;
    }

    public boolean isLastRoleCreate() {
        return lastRoleIsCreate;
    }
}
