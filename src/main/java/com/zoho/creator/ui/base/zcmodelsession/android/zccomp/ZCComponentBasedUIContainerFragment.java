/*
 * Works out which component and application a fragment works on, and passes the component session
 * id on to the screens it opens. getComponentSessionInfo is the root of every lookup.
 * getZCCompSessionId, getZCComponent and getZCApplication read the session when one is found, and
 * otherwise ask the host activity. onCreate stores the component and application once in protected
 * fields, so subclasses read those after super.onCreate. Both addZCCompSessionId methods write the
 * id under ZC_COMPONENT_SESSION_ID, so a started activity or fragment can find the same session.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zccomp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper;
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel;
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo;

/**
 * A fragment showing one component: the session of its container view model, else the
 * ZC_COMPONENT_SESSION_ID of its arguments, else its host activity's component.
 */
public abstract class ZCComponentBasedUIContainerFragment extends ZCFragment implements ZCCompBasedContainerHelper {

    /**
     * Session looked up from the arguments and kept once found. It is used only when the view
     * model gives no session, and the lookup is tried again on each call while it stays null.
     */
    private ZCComponentSessionInfo componentSessionInfo;
    /**
     * Filled lazily by getContainerViewModel. If provideContainerViewModel returns null, this
     * stays null and is asked for again on the next call.
     */
    private ZCComponentContainerViewModel containerViewModel;

    /** The component and application found when the fragment was created. */
    protected ZCComponent zCComponent;
    protected ZCApplication zCApplication;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The lookups below read getArguments and getActivity, and both are already set by the
        // time onCreate runs.
        super.onCreate(savedInstanceState);
        // These are one-time snapshots. A session that changes later does not update these fields.
        zCComponent = getZCComponent();
        zCApplication = getZCApplication();
    }

    /**
     * The view model that keeps this fragment's component session, if the fragment has one.
     */
    public ZCComponentContainerViewModel provideContainerViewModel() {
        // With this default, session lookup goes straight to the fragment arguments. Subclasses
        // override it to supply their view model.
        return null;
    }

    public ZCComponentContainerViewModel getContainerViewModel() {
        if (containerViewModel == null) {
            containerViewModel = provideContainerViewModel();
        }
        return containerViewModel;
    }

    public String getZCCompSessionId() {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        if (sessionInfo != null) {
            return sessionInfo.getObjSessionId();
        }
        // This fallback needs the host to be a ZCComponentBasedUIContainerActivity, while
        // getZCComponent accepts any ZCCompBasedContainerHelper.
        Activity activity = getActivity();
        if (activity instanceof ZCComponentBasedUIContainerActivity) {
            return ((ZCComponentBasedUIContainerActivity) activity).getZCCompSessionId();
        }
        return null;
    }

    public ZCComponentSessionInfo getComponentSessionInfo() {
        ZCComponentContainerViewModel viewModel = getContainerViewModel();
        // The view model's session wins over the cached argument session and is read again on
        // every call, never stored here.
        if (viewModel != null && viewModel.getComponentSessionInfo() != null) {
            return viewModel.getComponentSessionInfo();
        }
        if (componentSessionInfo == null) {
            Bundle arguments = getArguments();
            // Missing arguments or a missing key leave the cache null, so callers fall back to the
            // host activity.
            String sessionId = arguments != null ? arguments.getString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID) : null;
            if (sessionId != null) {
                componentSessionInfo = ZCAppSessionManagement.getZCComponentSessionInfo(sessionId);
            }
        }
        return componentSessionInfo;
    }

    @Override
    public ZCComponent getZCComponent() {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        if (sessionInfo != null) {
            return sessionInfo.getStoredObj();
        }
        Activity activity = getActivity();
        return activity instanceof ZCCompBasedContainerHelper ? ((ZCCompBasedContainerHelper) activity).getZCComponent() : null;
    }

    @Override
    public ZCApplication getZCApplication() {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        if (sessionInfo != null) {
            // The application comes from the parent app session held by the component session.
            return sessionInfo.getAppSessionInfo().getStoredObj();
        }
        Activity activity = getActivity();
        return activity instanceof ZCCompBasedContainerHelper ? ((ZCCompBasedContainerHelper) activity).getZCApplication() : null;
    }

    @Override
    public void addZCCompSessionId(Bundle bundle) {
        // Nothing is written when no id is found, so the receiver falls back to its own host.
        String sessionId = getZCCompSessionId();
        if (sessionId != null) {
            bundle.putString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, sessionId);
        }
    }

    @Override
    public void addZCCompSessionId(Intent intent) {
        String sessionId = getZCCompSessionId();
        if (sessionId != null) {
            intent.putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, sessionId);
        }
    }
}
