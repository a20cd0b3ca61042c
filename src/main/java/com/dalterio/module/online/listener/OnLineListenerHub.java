/*
 * Keeps one process-wide instance that holds the ModuleCallback it was last given; each call to
 * setModuleCallback replaces the earlier one.
 */
package com.dalterio.module.online.listener;

import com.dalterio.module.main.ModuleCallback;

public class OnLineListenerHub {
    private static final OnLineListenerHub INSTANCE = new OnLineListenerHub();

    private ModuleCallback moduleCallback;

    public static OnLineListenerHub getInstance() {
        return INSTANCE;
    }

    public void setModuleCallback(ModuleCallback callback) {
        moduleCallback = callback;
    }
}
