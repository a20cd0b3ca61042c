/*
 * Three process-wide flags, all false until set; nothing here resets them.
 */
package com.dalterio.module.main.center;

public class NoticeFlags {

    public static boolean marqueeUpdated;

    public static boolean boardUpdated;

    public static boolean popupUpdated;
}
