package com.zoho.creator.ui.base;

import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;

/**
 * A screen whose work ZCAsyncTask runs: doInBackground off the main thread, then onPostExecute.
 * The ids name the screen's progress and reload layouts.
 */
public interface ZCTaskInvoker {

    void doInBackground() throws ZCException;

    void onPostExecute();

    int getProgressBarId();

    int getReloadPageId();

    boolean getShowCrouton();

    Context getContext();
}
