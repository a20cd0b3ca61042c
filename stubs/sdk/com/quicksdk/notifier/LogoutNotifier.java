/* Stand-in for the QuickSDK channel SDK (not served by any registry): just what this project calls. */
package com.quicksdk.notifier;

public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
