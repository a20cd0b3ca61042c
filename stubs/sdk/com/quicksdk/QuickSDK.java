/* Stand-in for the QuickSDK channel SDK (not served by any registry): just what this project calls. */
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/** Holds the game's notifiers, through which the channel answers. */
public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private LogoutNotifier logoutNotifier;
    private ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    /** This stand-in shows no exit dialog of its own. */
    public boolean isShowExitDialog() {
        // This is fixed at false here whatever the channel; the real QuickSDK answers per channel,
        // true where the channel shows its own exit dialog.
        return false;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }
}
