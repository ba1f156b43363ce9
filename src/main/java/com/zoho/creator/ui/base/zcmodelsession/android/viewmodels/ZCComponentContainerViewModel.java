package com.zoho.creator.ui.base.zcmodelsession.android.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement;
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo;
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo;
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper;
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData;
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder;

/**
 * A view model that keeps the component session of its screen (ZC_COMPONENT_SESSION_ID) and
 * builds the component's UI model through the module's ClientHelper, once per session.
 */
public abstract class ZCComponentContainerViewModel extends ZCAppContainerViewModel {

    private ZCComponentSessionInfo componentSessionInfo;

    public ZCComponentContainerViewModel(@NonNull Application application, @NonNull SavedStateHandle savedStateHandle) {
        super(application, savedStateHandle);
    }

    public abstract ClientHelper getComponentUIHolderClientHelper();

    public ZCComponentSessionInfo getComponentSessionInfo() {
        if (componentSessionInfo == null) {
            String sessionId = getSavedStateBundleHelper().getString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID);
            if (sessionId != null) {
                componentSessionInfo = ZCAppSessionManagement.getZCComponentSessionInfo(sessionId);
            }
        }
        return componentSessionInfo;
    }

    /**
     * The session of this component: the current one when it holds the same component object,
     * else a new session, which becomes the current one.
     */
    public ZCComponentSessionInfo requireComponentSessionInfo(ZCComponent component) {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        if (sessionInfo == null || sessionInfo.getStoredObj() != component) {
            sessionInfo = ZCAppSessionManagement.createZCComponentSession(component);
            componentSessionInfo = sessionInfo;
            getSavedStateBundleHelper().putString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, sessionInfo.getObjSessionId());
        }
        return sessionInfo;
    }

    public ZCComponent getZCComponent() {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        return sessionInfo != null ? sessionInfo.getStoredObj() : null;
    }

    @Override
    public ZCAppSessionInfo getAppSessionInfo() {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        return sessionInfo != null ? sessionInfo.getAppSessionInfo() : super.getAppSessionInfo();
    }

    @Override
    public ZCApplication getZCApplication() {
        ZCAppSessionInfo sessionInfo = getAppSessionInfo();
        return sessionInfo != null ? sessionInfo.getStoredObj() : null;
    }

    public ZCComponentUIModelHolder getComponentUIModelHolder() {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        return sessionInfo != null ? sessionInfo.getComponentUIModelHolder() : null;
    }

    /**
     * Posts the session's UI model to liveData, building it first when there is none. A
     * ZCException while building goes to screenResource as an error.
     */
    public <T extends ZCComponentUIModelHolder> void requireComponentUIModelHolder(MutableLiveData<T> liveData, InputData inputData) {
        ComponentUIModelLoader.load(this, liveData, inputData);
    }
}
