/*
 * A login callback with the same success and failure methods as RSResultCallback.
 */
package com.dalterio.framework.callback;

public interface RSCLoginCallback extends RSResultCallback {
}
