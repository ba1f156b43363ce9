/*
 * Drives one ZCTaskInvoker through AsyncTask. onPreExecute hides the reload view and shows the
 * progress bar. doInBackground runs the invoker's work and returns any ZCException as its result
 * instead of throwing. onPostExecute then either hands over to the invoker or shows the error.
 * findView looks up the invoker's view ids in the fragment view when there is one, else in the
 * activity behind the invoker's context.
 */
package com.zoho.creator.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a ZCTaskInvoker: shows its progress layout, runs doInBackground (on
 * ZC_SERIAL_ASYNC_EXECUTOR when started with executeOnExecutor), then hides the progress and calls
 * onPostExecute, or on a ZCException shows the reload layout (or a toast when the invoker asks for
 * a crouton). Nothing is shown once a fragment invoker is detached.
 */
public class ZCAsyncTask extends AsyncTask<Object, Void, ZCException> {

    /** One worker thread shared by the app's serial background work. */
    public static final Executor ZC_SERIAL_ASYNC_EXECUTOR = Executors.newSingleThreadExecutor();

    private final ZCTaskInvoker taskInvoker;

    public ZCAsyncTask(ZCTaskInvoker taskInvoker) {
        this.taskInvoker = taskInvoker;
    }

    @Override
    protected void onPreExecute() {
        setVisibility(taskInvoker.getReloadPageId(), View.GONE);
        setVisibility(taskInvoker.getProgressBarId(), View.VISIBLE);
    }

    @Override
    protected ZCException doInBackground(Object... params) {
        try {
            taskInvoker.doInBackground();
            return null;
        } catch (ZCException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(ZCException exception) {
        // A fragment that is no longer added may have no view or context left, so the result is
        // dropped and the progress bar is left as it is.
        if (taskInvoker instanceof Fragment && !((Fragment) taskInvoker).isAdded()) {
            return;
        }
        setVisibility(taskInvoker.getProgressBarId(), View.GONE);
        if (exception == null) {
            taskInvoker.onPostExecute();
            return;
        }
        Context context = taskInvoker.getContext();
        if (context == null) {
            return;
        }
        View reloadPage = findView(taskInvoker.getReloadPageId());
        // The reload view is used only when the invoker does not ask for a crouton and the view is
        // found. Otherwise the message is shown as a long toast.
        if (!taskInvoker.getShowCrouton() && reloadPage != null) {
            reloadPage.setVisibility(View.VISIBLE);
            View message = reloadPage.findViewById(R.id.networkerrormessage);
            if (message instanceof TextView) {
                ((TextView) message).setText(exception.getMessage());
            }
        } else {
            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private View findView(int viewId) {
        // 0 and -1 mean the invoker has no such view.
        if (viewId == 0 || viewId == -1) {
            return null;
        }
        if (taskInvoker instanceof ZCFragment) {
            View fragmentView = ((ZCFragment) taskInvoker).getFragmentView();
            if (fragmentView != null) {
                return fragmentView.findViewById(viewId);
            }
        }
        Context context = taskInvoker.getContext();
        // Unwraps ContextWrappers until an Activity is reached; any other context gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? ((Activity) context).findViewById(viewId) : null;
    }
}
