/*
 * Called when the notice content has changed.
 */
package com.dalterio.module.main;

public interface ModuleCallback {

    void onNoticeChanged();
}
