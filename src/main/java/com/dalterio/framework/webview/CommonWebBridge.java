/*
 * Exposes native device and app actions to JavaScript running in a WebView through
 * @JavascriptInterface methods, and is meant to be used through a subclass such as SdkWebBridge.
 * The query methods isAppInstalled, getMacAddress and getDeviceIMEI run directly on the calling
 * thread and return plain strings to the page. The action methods instead post a Runnable to
 * mHandler and return at once, so the page gets no result and any failure is only printed.
 * mContext and mHandler are set once in the constructor and shared by every call.
 */
package com.dalterio.framework.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dalterio.framework.device.DeviceInfo;
import com.dalterio.framework.log.LogUtil;
import com.dalterio.framework.util.QQUtil;
import com.dalterio.framework.util.ToastUtil;
import com.dalterio.module.common.CommonWebActivity;

public abstract class CommonWebBridge {

    static final String TAG = "web-interface";

    protected Context mContext;
    /**
     * JavaScript bridge calls arrive on a WebView background thread, so UI work is handed back to
     * the looper of the thread that built this bridge.
     */
    protected Handler mHandler;

    public CommonWebBridge(Context context) {
        mContext = context;
        // Looper.myLooper() is null on a thread without a looper, so the bridge has to be
        // constructed on a thread that has one, normally the main thread.
        mHandler = new Handler(Looper.myLooper());
    }

    protected void printLog(String msg) {
        LogUtil.d(TAG, msg);
    }

    @JavascriptInterface
    public String isAppInstalled(String packageName) {
        printLog("isAppInstalled do. packageName --> " + packageName);
        // The answer is the text "true" or "false", not a boolean. A missing package surfaces as
        // NameNotFoundException, which is mapped to "false".
        String result = "false";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                result = "false";
            } else {
                result = "true";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = "false";
        }
        return result;
    }

    @JavascriptInterface
    public void installApp(final String path) {
        printLog("installApp do. path --> " + path);
        // Runs later on mHandler's looper. path is parsed as a URI and handed to the system
        // installer through the APK MIME type.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void launchApp(final String packageName) {
        printLog("launchApp do. packageName --> " + packageName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getLaunchIntentForPackage returns null when the package is missing or has no
                    // launcher activity. No check is made here, so in that case nothing is
                    // launched and any exception is only printed.
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public String getMacAddress() {
        printLog("getMacAddress do.");
        // Falls back to an empty string when the device lookup throws; getDeviceIMEI uses the same
        // fallback.
        String result = "";
        try {
            result = DeviceInfo.getInstance().getMacAddress(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public String getDeviceIMEI() {
        printLog("getDeviceIMEI do.");
        String result = "";
        try {
            result = DeviceInfo.getInstance().getImei(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        printLog("showToast do. msg --> " + msg);
        // A Toast needs a looper thread, hence the post rather than a direct call from the bridge
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(mContext, msg);
            }
        });
    }

    @JavascriptInterface
    public void copyText(final String text) {
        printLog("copyText do. text --> " + text);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the legacy android.text ClipboardManager. The confirmation toast
                    // appears only if setText did not throw.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                    ToastUtil.show(mContext, "已复制内容到剪切板！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void joinQQGroup(final String key) {
        printLog("joinQQGroup do. key --> " + key);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    QQUtil.joinGroup(mContext, key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openQQ(final String qqNumber) {
        printLog("openQQ do. qqNumber --> " + qqNumber);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The number is copied first, so it stays on the clipboard even when QQ is not
                    // installed and the fallback toast shows. openWechat follows the same flow
                    // with the WeChat package.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(qqNumber);
                    ToastUtil.show(mContext, "已复制内容到剪切板！");
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                    if (intent != null) {
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.show(mContext, "手机未安装QQ！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openWechat(final String wxNumber) {
        printLog("openWechat do. wxNumber --> " + wxNumber);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(wxNumber);
                    ToastUtil.show(mContext, "已复制内容到剪切板！");
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    if (intent != null) {
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.show(mContext, "手机未安装微信！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openPhone(final String phoneNumber) {
        printLog("openPhone do. phoneNumber --> " + phoneNumber);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // ACTION_DIAL only fills the dialer with the number; the user still has to
                    // place the call.
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openTemplate(final String url) {
        printLog("openTemplate do. url --> " + url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null or empty URLs are ignored. Otherwise the page opens in
                    // CommonWebActivity, which receives it under the webUrl extra.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.putExtra("webUrl", url);
                        intent.setClass(mContext, CommonWebActivity.class);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(final String url) {
        printLog("openBrowser do. url --> " + url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(url)) {
                        // Hands the URL to whatever app handles ACTION_VIEW for it. If no app can
                        // handle it, the resulting exception is caught by the generic handler.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
