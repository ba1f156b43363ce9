package com.zoho.creator.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.zoho.creator.ui.base.interfaces.ZCFragmentListener;

/**
 * Base of the app's fragments. The host activity asks it to intercept back presses, tells it of
 * offline/online switches, and routes runtime-permission results of its requests to the
 * callback registered on ZCBaseActivity.
 */
public abstract class ZCFragment extends Fragment {

    /** No night-mode override: the fragment follows its context. */
    public static final int UI_MODE_UNSPECIFIED = Configuration.UI_MODE_NIGHT_UNDEFINED;

    private ZCFragmentListener zcFragmentListener;

    private int uiMode = UI_MODE_UNSPECIFIED;

    public abstract View getFragmentView();

    public abstract void reloadComponent();

    /**
     * True when the fragment inflates its views with its own uiMode (night mode) instead of the
     * activity's; see setUiMode.
     */
    public boolean isContextConfigurationOverrideSupported() {
        return false;
    }

    /**
     * False when the fragment needs the current app/component objects and cannot be shown once
     * they are lost.
     */
    public boolean canWorkWithoutCurrentObjects() {
        return false;
    }

    /**
     * Returns true when the fragment consumed the back press.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    public void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }

    public ZCFragmentListener getZcFragmentListener() {
        return zcFragmentListener;
    }

    public void setZcFragmentListener(ZCFragmentListener zcFragmentListener) {
        this.zcFragmentListener = zcFragmentListener;
    }

    /**
     * The night-mode bits (Configuration.UI_MODE_NIGHT_*) the fragment uses: the one set, else its
     * context's.
     */
    public int getUiMode() {
        if (uiMode != UI_MODE_UNSPECIFIED) {
            return uiMode;
        }
        Context context = getContext();
        if (context == null) {
            return UI_MODE_UNSPECIFIED;
        }
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * Takes effect for views inflated afterwards, when isContextConfigurationOverrideSupported.
     */
    public void setUiMode(int uiMode) {
        this.uiMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        if (!isContextConfigurationOverrideSupported() || uiMode == UI_MODE_UNSPECIFIED) {
            return inflater;
        }
        Context base = inflater.getContext();
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | uiMode;
        ContextThemeWrapper wrapper = new ContextThemeWrapper(base, base.getTheme());
        wrapper.applyOverrideConfiguration(configuration);
        return inflater.cloneInContext(wrapper);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity activity = getActivity();
        if (activity instanceof ZCBaseActivity) {
            ((ZCBaseActivity) activity).notifyAppPermissionRequestResult(requestCode, permissions, grantResults);
        }
    }
}
