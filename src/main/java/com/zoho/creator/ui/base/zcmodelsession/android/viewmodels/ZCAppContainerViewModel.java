/*
 * A base view model that resolves its screen's application session lazily from the
 * SavedStateHandle and keeps it for its lifetime. ZCComponentContainerViewModel overrides
 * getAppSessionInfo to take the application from its component session instead.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.ui.base.viewmodel.BaseViewModel;
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper;
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo;

/**
 * A view model that keeps the application session of its screen (ZC_APP_SESSION_ID of the
 * screen's arguments, which the SavedStateHandle holds) for as long as the screen lives.
 */
public class ZCAppContainerViewModel extends BaseViewModel {

    private final SavedStateHandle savedStateHandle;
    /**
     * It is wrapped once, so subclasses read and write session ids through the same BundleHelper
     * calls that Bundle-based containers use.
     */
    private final BundleHelper savedStateBundleHelper;
    private ZCAppSessionInfo appSessionInfo;

    public ZCAppContainerViewModel(@NonNull Application application, @NonNull SavedStateHandle savedStateHandle) {
        super(application);
        this.savedStateHandle = savedStateHandle;
        this.savedStateBundleHelper = BundleHelper.fromSavedStateHandle(savedStateHandle);
    }

    protected SavedStateHandle getSavedStateHandle() {
        return savedStateHandle;
    }

    public BundleHelper getSavedStateBundleHelper() {
        return savedStateBundleHelper;
    }

    public ZCAppSessionInfo getAppSessionInfo() {
        // The session is resolved only on first use. When there is no id or the session is
        // unknown, the field stays null and the next call tries again.
        if (appSessionInfo == null) {
            String sessionId = savedStateBundleHelper.getString(ZCAppSessionManagement.ZC_APP_SESSION_ID);
            if (sessionId != null) {
                // getZCAppSessionInfo restores the session from the store when it is no longer in
                // memory, so this can give a model without its run-time data.
                appSessionInfo = ZCAppSessionManagement.getZCAppSessionInfo(sessionId);
            }
        }
        return appSessionInfo;
    }

    public ZCApplication getZCApplication() {
        ZCAppSessionInfo sessionInfo = getAppSessionInfo();
        // Null when no session could be found.
        return sessionInfo != null ? sessionInfo.getStoredObj() : null;
    }
}
