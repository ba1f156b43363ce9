package com.zoho.creator.ui.base;

import com.zoho.creator.framework.exception.ZCException;

/**
 * A screen whose background work runs in a coroutine (a view model) rather than in ZCAsyncTask;
 * it has the same two steps.
 */
public interface CoroutineTaskInvoker {

    void doInBackground() throws ZCException;

    void onPostExecute();
}
