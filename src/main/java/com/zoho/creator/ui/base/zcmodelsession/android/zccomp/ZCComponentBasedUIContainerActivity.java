/*
 * A base activity that resolves its component session from the ZC_COMPONENT_SESSION_ID intent
 * extra on first use, keeps it, and gives both the component and its application from it. It
 * passes that same id into the bundles and intents it builds, so the screens it opens reuse the
 * session.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zccomp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper;
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo;

/**
 * An activity showing one component, given by the ZC_COMPONENT_SESSION_ID extra. When the
 * component cannot be found and the activity cannot work without it, the activity finishes.
 */
public abstract class ZCComponentBasedUIContainerActivity extends ZCBaseActivity implements ZCCompBasedContainerHelper {

    /**
     * The session is kept after the first successful lookup; while no session is found, it stays
     * null and is looked up again on the next call.
     */
    private ZCComponentSessionInfo componentSessionInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, then the session is resolved. finish() only asks for the
        // activity to close: a subclass's onCreate keeps running after this returns, with
        // isFinishing() true.
        if (getZCComponent() == null && !canWorkWithoutCurrentObjects()) {
            finish();
        }
    }

    public String getZCCompSessionId() {
        Intent intent = getIntent();
        // The raw extra is read on every call; only the resolved session is kept.
        return intent != null ? intent.getStringExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID) : null;
    }

    public ZCComponentSessionInfo getComponentSessionInfo() {
        if (componentSessionInfo == null) {
            String sessionId = getZCCompSessionId();
            if (sessionId != null) {
                // When the session is not in memory, it is restored from the store together with
                // its parent application session.
                componentSessionInfo = ZCAppSessionManagement.getZCComponentSessionInfo(sessionId);
            }
        }
        return componentSessionInfo;
    }

    @Override
    public ZCComponent getZCComponent() {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        return sessionInfo != null ? sessionInfo.getStoredObj() : null;
    }

    @Override
    public ZCApplication getZCApplication() {
        ZCComponentSessionInfo sessionInfo = getComponentSessionInfo();
        // The application comes from the session's parent application session. When the session is
        // created and when it is restored, that is the same object the component's zcApp refers
        // to.
        return sessionInfo != null ? sessionInfo.getAppSessionInfo().getStoredObj() : null;
    }

    @Override
    public void addZCCompSessionId(Bundle bundle) {
        String sessionId = getZCCompSessionId();
        // Only the component id is passed on; the receiving screen reaches the application through
        // the component session's parent.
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
