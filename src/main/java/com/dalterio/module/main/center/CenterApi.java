package com.dalterio.module.main.center;

import android.content.Context;

import com.dalterio.framework.config.SdkInfoHelper;
import com.dalterio.framework.config.UrlConfig;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.SdkHttp;

import java.util.HashMap;

public class CenterApi {

    /** Asks the server for the account's real-name info; the reply data holds "age" once verified. */
    public static void getRealNameInfo(Context context, RequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SdkInfoHelper.getAccessToken(context));
        SdkHttp.post(context, UrlConfig.idConfirmUrl, params, callback);
    }
}
