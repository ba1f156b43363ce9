package com.zoho.creator.framework.interfaces;

/**
 * Told once whether a background task succeeded.
 */
public interface TaskStatusCallback {

    void onSuccess();

    void onFailure();
}
