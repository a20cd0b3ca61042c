/* Stand-in for the QuickSDK channel SDK (not served by any registry): just what this project calls. */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Billing: no payment can be made here, so every order is answered unpaid unless a test says otherwise. */
public class Payment {
    private static final Payment INSTANCE = new Payment();

    private boolean paidForTest;
    private OrderInfo lastOrder;
    private GameRoleInfo lastRole;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(Sdk.TAG, "pay " + order.getCpOrderID() + " " + order.getAmount());
        lastOrder = order;
        lastRole = role;
        if (paidForTest) {
            QuickSDK.getInstance().getPayNotifier().onSuccess("qk-" + order.getCpOrderID(), order.getCpOrderID(), order.getExtrasParams());
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "unpaid", "");
        }
    }

    /** Only a test's own call may make orders answer paid. */
    public void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public OrderInfo getLastOrder() {
        return lastOrder;
    }

    public GameRoleInfo getLastRole() {
        return lastRole;
    }
}
