/*
 * Bridges the game's platform layer to the QuickSDK channel SDK for one Activity, covering init,
 * login, account switch, payment, role reports, exit and lifecycle forwarding. The PlatformCore
 * overrides turn requests into Sdk, User and Payment calls on the UI thread. QuickSDK answers come
 * back through the notifiers set in initCallback, which pass them to getPlatformCallBack. A login
 * or switch success is first checked with loginToServer in mLogin and only then reported. mInit
 * must run first, since it stores the Activity that every later call uses, and the role fields are
 * shared: role reports fill them and a later payment reuses them.
 */
package com.dalterio.msdk.platform;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.msdk.platform.api.PlatformCore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MiaoLe2SDK extends PlatformCore {

    /**
     * Set in mInit from the Context given there. Every SDK call and every runOnUiThread goes
     * through it, so nothing else works before mInit.
     */
    private Activity activity;
    private Context mContext;
    /**
     * True while a switch is in progress. mLogin passes it to the result handlers so they can tell
     * a switch from a plain login, then clears it. It stays true through the logout step of a
     * switch, until mUserLogin or an mLogin result resets it.
     */
    private boolean isUserSwitch = false;
    /**
     * Prefix put in front of most log lines.
     */
    private String CCH_name = "MiaoLe2SDK-->>";
    /**
     * True only after loginToServer has accepted a login, and mUserSwitch reads it to choose
     * between logging out first or logging in directly. A cancel, a failure or a logout sets it
     * back to false.
     */
    private boolean isLogin =false;
    /**
     * Role data shared by role reports and payment. initRole sets all of these from create, enter
     * and upgrade maps. initRoleInfo overwrites only the server and role id, name and level, using
     * pay-map keys, so the vip level, balance and party name sent with a payment come from the
     * last role report.
     */
    String serverID = "";
    String serverName = "";
    String gameRoleName = "";
    String gameRoleID = "";
    String gameRoleBalance = "";
    String vipLevel = "";
    String gameRoleLevel = "";
    String partyName = "";
    /**
     * Seconds since the epoch as a string, set anew by every initRole call; for example,
     * 12,345,678 ms gives "12345".
     */
    String roleCreateTime = "";

    @Override
    public void mInit(Context context) {
        super.mInit(context);
        mContext = context;
        // The Context must be an Activity; any other type throws ClassCastException here.
        activity = (Activity) context;
        sendLog(CCH_name + "初始化");
        // Sdk.onCreate comes first, then the notifiers are set before SdkInit starts the init, so
        // they are in place when its result arrives. onStart is sent once here, as well as from
        // mOnStart.
        Sdk.getInstance().onCreate(activity);
        initCallback();
        SdkInit();
        Sdk.getInstance().onStart(activity);
    }


    /**
     * Registers one listener per QuickSDK event. Each listener logs and then reports to
     * getPlatformCallBack, except where noted below. Called once, from mInit.
     */
    private void initCallback() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                sendLog(CCH_name + "initCallback -->setInitNotifier -->onSuccess");
                // onInitSuccess is the only init report to the platform, because a failed init is
                // only logged.
                getPlatformCallBack().onInitSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                sendLog(CCH_name + "initCallback -->setInitNotifier -->onFailed -->message :" + message);
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The channel uid and token are not reported directly; mLogin first sends them to
                // loginToServer.
                String uid = userInfo.getUID();
                String token = userInfo.getToken();
                sendLog(CCH_name + "initCallback -->setLoginNotifier -->onSuccess -->uid:" + uid);
                HashMap<String, String> loginMap = new HashMap<>();
                loginMap.put("uid", uid);
                loginMap.put("token", token);
                mLogin(loginMap);
            }

            @Override
            public void onCancel() {
                sendLog(CCH_name + "initCallback -->setLoginNotifier -->onCancel");
                // A cancelled login is reported to the platform as a logout.
                isLogin =false;
                getPlatformCallBack().onLogoutSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                sendLog(CCH_name + "initCallback -->setLoginNotifier -->onFailed -->message:" + message + ", trace" + trace);
                // A failed login calls sdkLogin again at once, so the login UI reopens on every
                // failure and the platform gets no failure report.
                sdkLogin();
                isLogin =false;
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Takes the same path as a login success. If mUserSwitch did not set isUserSwitch,
                // mLogin reports the new account as a plain login rather than a switch.
                sendLog(CCH_name + "initCallback -->setSwitchAccountNotifier -->onSuccess");
                String uid = userInfo.getUID();
                String token = userInfo.getToken();
                HashMap<String, String> loginMap = new HashMap<>();
                loginMap.put("uid", uid);
                loginMap.put("token", token);
                mLogin(loginMap);
            }

            @Override
            public void onCancel() {
                // A cancelled switch changes no state and reports nothing.
                sendLog(CCH_name + "initCallback -->setSwitchAccountNotifier -->onCancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                sendLog(CCH_name + "initCallback -->setSwitchAccountNotifier -->onFailed -->message:" + message + ",trace:" + trace);
                // A failed switch is reported as a logout, in the same way as a cancelled login.
                isLogin =false;
                getPlatformCallBack().onLogoutSuccess();
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // The order ids are only logged, and the platform gets an empty Bundle.
                sendLog(CCH_name + "initCallback -->setPayNotifier -->onSuccess -->sdkOrderId :" + sdkOrderID + ",cpOrderId :" + cpOrderID + ",extrasParams :" + extrasParams);
                getPlatformCallBack().onPaySuccess(new Bundle());
            }

            @Override
            public void onCancel(String cpOrderID) {
                // A cancelled payment is only logged, and no platform callback is made.
                sendLog(CCH_name + "initCallback -->setPayNotifier -->onCancel -->cpOrderID :" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                sendLog(CCH_name + "initCallback -->setPayNotifier -->onFailed -->cpOrderId :" + cpOrderID + ",message :" + message + ",trace :" + trace);
                getPlatformCallBack().onPayFail(message);
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                sendLog(CCH_name + "initCallback -->setLogoutNotifier --> onSuccess");
                // isLogin is cleared and the logout is reported 500 ms later on the main thread.
                // isLogin stays true in between, so an mUserSwitch made in that window calls
                // sdkLogout again.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A switch started by mUserSwitch ends here with onLogoutSuccess, and
                        // isUserSwitch stays set for the next login result.
                        isLogin = false;
                        getPlatformCallBack().onLogoutSuccess();
                    }
                }, 500);
            }

            @Override
            public void onFailed(String message, String trace) {
                sendLog(CCH_name + "initCallback -->setLogoutNotifier  --> onFailed:" + message);
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                sendLog(CCH_name + " initCallback -->setExitNotifier --> onSuccess");
                // Both exit results are reported here, since ExitGame only starts the exit and
                // reports nothing itself.
                getPlatformCallBack().onExitGameSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                sendLog(CCH_name + " initCallback -->setExitNotifier --> onFailed--> message:" + message);
                getPlatformCallBack().onExitGameFail();
            }
        });
    }

    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog(CCH_name + "登录");
        // Clears isUserSwitch so the coming mLogin result is reported as a login, even if an
        // earlier switch was left open.
        isUserSwitch = false;
        sdkLogin();
    }

    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog(CCH_name + "换账号");
        isUserSwitch = true;
        // When logged in, the switch starts with a logout; LogoutNotifier then reports
        // onLogoutSuccess, and no login is started here. When not logged in, the login UI opens
        // directly and its result is reported as a switch.
        if(isLogin){
            sdkLogout();
        }else{
            sdkLogin();
        }
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> map) {
        super.mUserPay(context,map);
        sendLog(CCH_name + "支付");
        // The order checks and the failure report happen inside sdkPay and initOrderInfo.
        sdkPay(map);
    }


    @Override
    public void mExitGame(Context context) {
        super.mExitGame(context);
        sendLog(CCH_name+  "退出游戏");
        ExitGame();
    }

    @Override
    public void mRoleCreate(HashMap<String, String> map) {
        super.mRoleCreate(map);
        sendLog(CCH_name + "创建角色");
        // true marks the report as a role creation, while enter-game and upgrade pass false.
        SdkSubmitExtendData(map,true);
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> map) {
        super.mRoleEnterGame(map);
        sendLog(CCH_name + "进入游戏");
        SdkSubmitExtendData(map,false);
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> map) {
        super.mRoleUpgrade(map);
        sendLog(CCH_name+ "角色升级");
        SdkSubmitExtendData(map,false);
    }

    @Override
    public void mOnStart() {
        super.mOnStart();
        sendLog(CCH_name+"mOnStart");
        // Each lifecycle override forwards to the matching Sdk call, using the Activity saved in
        // mInit.
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void mOnRestart() {
        super.mOnRestart();
        sendLog(CCH_name+"mOnRestart");
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        sendLog(CCH_name+"onResume");
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        sendLog(CCH_name+"onPause");
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(CCH_name+"mOnDestroy");
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        sendLog(CCH_name + "mOnStop");
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void mOnNewIntent(Intent data) {
        super.mOnNewIntent(data);
        sendLog(CCH_name+"mOnNewIntent");
        Sdk.getInstance().onNewIntent(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sendLog(CCH_name+"onActivityResult");
        Sdk.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    /**
     * Stored by SdkInit so that onRequestPermissionsResult can init with the same values later.
     */
    private String productCode;
    private String productKey;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the result of SdkInit's request (code 1) inits, and an interrupted request has empty arrays.
        if (requestCode != 1) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Sdk.getInstance().init(activity, productCode, productKey);
        }else{
            Sdk.getInstance().init(activity, productCode, productKey);
        }
        sendLog(CCH_name+"授权回调成功，进行初始化");
    }

    //初始化
    private void SdkInit(){
        // Runs on the UI thread. The config values are read there and kept in fields for the
        // permission callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                productCode = getPlatformConfig().getProductCode();
                productKey = getPlatformConfig().getProductKey();
                // 初始化（只需要调用一次）
                sendLog("SdkInit -->ProductCode:" + productCode + ",ProductKey:" + productKey);
                // Above API 19, init waits for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE; at API
                // 19 and below it runs at once.
                if (Build.VERSION.SDK_INT > 19) {
                    try {
                        sendLog(CCH_name + " api 大于19，进行权限申请处理");
                        //运行时权限申请,权限集合
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED||
                                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // If either permission is missing, both are requested with code 1 and
                            // init is left to onRequestPermissionsResult. If both are held, init
                            // runs right here.
                            sendLog(CCH_name + "没有授权，进行授权申请");
                            //申请读取手机状态的权限和SD卡读写的权限
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                        } else {
                            sendLog(CCH_name + "有授权，直接进行初始化处理");
                            Sdk.getInstance().init(activity, productCode, productKey);
                        }

                    } catch (Exception e) {
                        // Any exception during the check leads to the same request again, so init
                        // still goes through onRequestPermissionsResult.
                        sendLog(CCH_name + "授权时异常，重新申请授权");
                        //申请读取手机状态的权限和SD卡读写的权限
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    sendLog(CCH_name + " api 小于19，不做权限申请处理");
                    Sdk.getInstance().init(activity, productCode, productKey);
                }



            }
        });
    }

    //登录
    private void sdkLogin(){
        // Only opens the login UI; the result comes back through LoginNotifier.
        sendLog("SdkLogin -->isUserSwitch:"+isUserSwitch);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(activity);
            }
        });
    }

    //退出
    private void sdkLogout(){
        // The result comes back through LogoutNotifier.
        sendLog("sdkLogout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(activity);
            }
        });
    }

    //登录SDK服务器
    private void mLogin(HashMap<String,String> hashMap) {
        // Both the login and the switch success paths end here. The uid and token are copied from
        // loginToServer's Bundle into a new one. isUserSwitch is read before it is cleared, so it
        // decides whether the handler reports a login or a switch.
        loginToServer(hashMap, new RSCLoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                sendLog(CCH_name+"验证登录成功");
                sendLog(" mLogin -->  mLoginSuccess --> onSuccess");
                Bundle extendsBundle = new Bundle();
                extendsBundle.putString("token", bundle.getString("token"));
                extendsBundle.putString("uid", bundle.getString("uid"));
                handleLoginAndSwitchCallbackBundle(isUserSwitch, extendsBundle);
                isUserSwitch = false;
                isLogin =true;
            }

            @Override
            public void onFail(String s) {
                sendLog(CCH_name+"验证登录失败："+s);
                // On failure isUserSwitch is read in the same way, and then both flags are reset.
                handleLoginAndSwitchCallbackFail(isUserSwitch, s);
                isUserSwitch = false;
                isLogin =false;
            }
        });
    }

    //支付
    private void sdkPay(final HashMap<String,String> paramHashMap){
        // Order and role info are built on the calling thread, and only pay runs on the UI thread.
        // No pay starts when initOrderInfo has already sent onPayFail.
        sendLog(" sdkPay -->paramHashMap :"+paramHashMap.toString());

        // initRoleInfo runs before initOrderInfo, so the shared role fields are overwritten from
        // the pay map even when the order later fails.
        final GameRoleInfo roleInfo = initRoleInfo(paramHashMap);
        final OrderInfo orderInfo = initOrderInfo(paramHashMap);
        if (orderInfo == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(activity, orderInfo, roleInfo);
            }
        });
    }

    private OrderInfo initOrderInfo(final HashMap<String, String> paramHashMap) {
        String cpOrderID = paramHashMap.get("order_no_m");
        // money must be present and numeric, because parseDouble throws on null or bad text and
        // nothing here catches it. For example, "6" gives 6.0.
        double amount = Double.parseDouble(paramHashMap.get("money"));
        String extrasParams = paramHashMap.get("order_ext");
        // A missing order_cch_data becomes an empty string, which JSONObject rejects, so the
        // payment fails through onPayFail.
        String order_cch_data = paramHashMap.getOrDefault("order_cch_data", "");
        JSONObject json = null;
        String goodsID = "";
        String goodsName = "";
        int count = 1;
        try {
            json = new JSONObject(order_cch_data);
            // count is optional: a missing or non-numeric value keeps the default of 1, so
            // {"count":"3",...} gives 3 but {"count":"x",...} gives 1. goodsID and goodsName are
            // required, and without either one the outer catch reports onPayFail and returns null.
            try {
                count = Integer.parseInt(json.getString("count"));
            } catch (NumberFormatException e) {
                sendLog(CCH_name + "游戏币数量格式化异常");
            } catch (JSONException e) {
                sendLog(CCH_name + "Json解析游戏币数量异常");
            }
            goodsID = json.getString("goodsID");
            goodsName = json.getString("goodsName");
        } catch (JSONException e) {
            e.printStackTrace();
            getPlatformCallBack().onPayFail("渠道支付参数解析失败");
            return null;
        }
        sendLog("goodsID = " + goodsID);
        sendLog("goodsName = " + goodsName);
        sendLog("cpOrderID = " + cpOrderID);
        sendLog("count = " + count);
        sendLog("amount = " + amount);
        sendLog("extrasParams = " + extrasParams);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setGoodsID(goodsID);
        orderInfo.setGoodsName(goodsName);
        orderInfo.setCpOrderID(cpOrderID);
        orderInfo.setAmount(amount);
        orderInfo.setCount(count);
        orderInfo.setExtrasParams(extrasParams);
        return orderInfo;
    }

    private GameRoleInfo initRoleInfo(final HashMap<String, String> paramHashMap) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        // 服务器信息
        serverID = paramHashMap.get("server_id");
        serverName = paramHashMap.get("server_name");
        // 角色信息
        gameRoleName = paramHashMap.get("role_name");
        gameRoleID = paramHashMap.get("role_id");
        gameRoleLevel = paramHashMap.get("role_level");
        // 需用户通过进入游戏赋值
        if (TextUtils.isEmpty(vipLevel) || TextUtils.isEmpty(gameRoleBalance)) {
            // vipLevel and gameRoleBalance are filled only by initRole. Before any role report
            // this returns an empty GameRoleInfo and only logs, though the fields read above are
            // still stored.
            sendLog("请先进入游戏");
        } else {
            roleInfo.setServerID(serverID);
            roleInfo.setServerName(serverName);
            roleInfo.setGameRoleName(gameRoleName);
            roleInfo.setGameRoleID(gameRoleID);
            roleInfo.setGameUserLevel(gameRoleLevel);
            roleInfo.setVipLevel(vipLevel);
            roleInfo.setGameBalance(gameRoleBalance);
            roleInfo.setPartyName(partyName);
        }
        sendLog("serverID = " + serverID);
        sendLog("serverName = " + serverName);
        sendLog("gameRoleName = " + gameRoleName);
        sendLog("gameRoleID = " + gameRoleID);
        sendLog("gameRoleLevel = " + gameRoleLevel);
        sendLog("vipLevel  = " + vipLevel);
        sendLog("gameRoleBalance = " + gameRoleBalance);
        sendLog("partyName = " + partyName);
        return roleInfo;
    }

    private void ExitGame(){
        sendLog("ExitGame");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If QuickSDK shows its own exit dialog, exit is called at once. Otherwise a local
                // confirm dialog asks first, and Cancel closes it with no callback.
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(activity);
                } else {
                    new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(activity);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });

    }

    //游戏数据提交
    private void SdkSubmitExtendData(final HashMap<String, String> paramHashMap,final boolean isCreate) {
        sendLog(" SdkSubmitExtendData -->paramHashMap :" + paramHashMap.toString());
        // Role info is built on the calling thread and written into the shared fields; only
        // setGameRoleInfo runs on the UI thread.
        final GameRoleInfo roleInfo = initRole(paramHashMap);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(activity, roleInfo, isCreate);
            }
        });

    }

    private GameRoleInfo initRole(HashMap<String, String> paramHashMap) {
        // These keys are camelCase (serverId, roleLevel), while the pay map uses snake_case
        // (server_id, role_level). Every role field is replaced, including vip, balance and party
        // name, and a missing key stores null, which later makes initRoleInfo skip the role.
        serverID = paramHashMap.get("serverId");
        serverName = paramHashMap.get("serverName");
        gameRoleName = paramHashMap.get("roleName");
        gameRoleID = paramHashMap.get("roleId");
        gameRoleBalance = paramHashMap.get("balance");
        vipLevel = paramHashMap.get("vip");
        gameRoleLevel = paramHashMap.get("roleLevel");
        partyName = paramHashMap.get("partyName");
        roleCreateTime = (System.currentTimeMillis() / 1000) + "";

        sendLog(" initRole -->serverID: " + serverID +
                ",serverName :" + serverName +
                ",gameRoleName :" + gameRoleName +
                ",gameRoleID :" + gameRoleID +
                ",gameRoleBalance :" + gameRoleBalance +
                ",vipLevel :" + vipLevel +
                ",gameRoleLevel :" + gameRoleLevel +
                ",partyName :" + partyName +
                ",roleCreateTime :" + roleCreateTime);
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverID);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleName(gameRoleName);
        roleInfo.setGameRoleID(gameRoleID);
        roleInfo.setGameBalance(gameRoleBalance);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setGameUserLevel(gameRoleLevel);
        roleInfo.setPartyName(partyName);
        roleInfo.setRoleCreateTime(roleCreateTime);
        // 以下参数暂无数据，均赋空字符串
        roleInfo.setPartyId("");
        roleInfo.setGameRoleGender("");
        roleInfo.setGameRolePower("");
        roleInfo.setPartyRoleId("");
        roleInfo.setPartyRoleName("");
        roleInfo.setProfessionId("");
        roleInfo.setProfession("");
        roleInfo.setFriendlist("");
        return roleInfo;
    }
}
