/*
 * Holds one process-wide flag, false until some code sets it.
 */
package com.dalterio.module.main.center;

public class NoticePopupView {

    public static boolean needRefresh;
}
