/*
 * A base fragment that finds its application first from its own arguments and then from its host
 * activity. It forwards an application session id into the bundles or intents it builds, so the
 * screens it opens reach the same session.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zcapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper;
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl.ZCAppBasedContainerImpl;

/**
 * A fragment showing one application: the ZC_APP_SESSION_ID of its arguments, else its host
 * activity's application.
 */
public abstract class ZCAppBasedUIContainerFragment extends ZCFragment {

    private ZCAppBasedContainerImpl containerImpl;

    /**
     * Subclasses can override this to give an impl that accepts a partial model; it is called only
     * once, from the first getContainerImpl.
     */
    protected ZCAppBasedContainerImpl createContainerImpl(BundleHelper bundleHelper) {
        return new ZCAppBasedContainerImpl(bundleHelper);
    }

    protected ZCAppBasedContainerImpl getContainerImpl() {
        if (containerImpl == null) {
            // The impl is built at first use from the arguments and then kept, so arguments set
            // later are not seen. Null arguments give an empty helper, and then the activity
            // fallbacks apply.
            containerImpl = createContainerImpl(BundleHelper.fromBundle(getArguments()));
        }
        return containerImpl;
    }

    public ZCApplication getZCApplication() {
        // The default impl gives only a session still in memory; it restores from the store only
        // when its subclass allows a partial model.
        ZCApplication zcApp = getContainerImpl().getZCApplication();
        if (zcApp != null) {
            return zcApp;
        }
        Activity activity = getActivity();
        // The host activity is the fallback: an app-based activity first, then a component-based
        // one, which gives its component's application.
        if (activity instanceof ZCAppBasedUIContainerActivity) {
            return ((ZCAppBasedUIContainerActivity) activity).getZCApplication();
        }
        if (activity instanceof ZCCompBasedContainerHelper) {
            return ((ZCCompBasedContainerHelper) activity).getZCApplication();
        }
        // This is also reached when the fragment is not attached, because getActivity() is then
        // null.
        return null;
    }

    public void addZCAppSessionId(Bundle bundle) {
        // Nothing is written when no id is known, so an id already in the bundle is kept.
        String sessionId = getAppSessionId();
        if (sessionId != null) {
            bundle.putString(ZCAppSessionManagement.ZC_APP_SESSION_ID, sessionId);
        }
    }

    public void addZCAppSessionId(Intent intent) {
        String sessionId = getAppSessionId();
        if (sessionId != null) {
            intent.putExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID, sessionId);
        }
    }

    private String getAppSessionId() {
        String sessionId = getContainerImpl().getAppSessionId();
        // The fallback reads the raw extra from the host activity's intent, without resolving any
        // session; the result is null when the fragment is detached or neither source carries an
        // id.
        if (sessionId == null && getActivity() != null && getActivity().getIntent() != null) {
            sessionId = getActivity().getIntent().getStringExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID);
        }
        return sessionId;
    }
}
