/*
 * Opens a group-join page in a chat app by appending the key to a fixed deep-link prefix and
 * starting a view intent.
 */
package com.dalterio.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class QQUtil {
    private static final String JOIN_GROUP_URL = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    public static void joinGroup(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(JOIN_GROUP_URL + key));
        // NEW_TASK lets a non-activity context start it; with no app to handle the link,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
