/*
 * Process-wide notice flags, all starting false; reset() sets all four back to false at once.
 */
package com.dalterio.module.main.notice;

public class NoticeState {

    public static boolean marqueeUpdated;

    public static boolean boardUpdated;

    public static boolean popupUpdated;

    public static boolean hasNewNotice;

    public static void reset() {
        marqueeUpdated = false;
        boardUpdated = false;
        popupUpdated = false;
        hasNewNotice = false;
    }
}
