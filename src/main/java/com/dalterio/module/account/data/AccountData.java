package com.dalterio.module.account.data;

/**
 * Shared static account state: the real-name check switch, on by default, and bind info.
 */
public class AccountData {

    public static boolean realNameCheckEnabled = true;

    public static String bindInfo;
}
