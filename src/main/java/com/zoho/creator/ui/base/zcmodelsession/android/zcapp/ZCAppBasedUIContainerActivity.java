package com.zoho.creator.ui.base.zcmodelsession.android.zcapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper;
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl.ZCAppBasedContainerImpl;

/**
 * An activity showing one application, given by the ZC_APP_SESSION_ID extra. When the application
 * cannot be found and the activity cannot work without it, the activity finishes.
 */
public abstract class ZCAppBasedUIContainerActivity extends ZCBaseActivity {

    private ZCAppBasedContainerImpl containerImpl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getContainerImpl().isInitialized() && !canWorkWithoutCurrentObjects()) {
            finish();
        }
    }

    /**
     * Subclasses may give their own impl, e.g. one that accepts a partial model.
     */
    protected ZCAppBasedContainerImpl createContainerImpl(BundleHelper bundleHelper) {
        return new ZCAppBasedContainerImpl(bundleHelper);
    }

    protected ZCAppBasedContainerImpl getContainerImpl() {
        if (containerImpl == null) {
            containerImpl = createContainerImpl(BundleHelper.fromBundle(getIntent().getExtras()));
        }
        return containerImpl;
    }

    public ZCApplication getZCApplication() {
        return getContainerImpl().getZCApplication();
    }

    public void addZCAppSessionId(Bundle bundle) {
        getContainerImpl().addZCAppSessionId(bundle);
    }

    public void addZCAppSessionId(Intent intent) {
        getContainerImpl().addZCAppSessionId(intent);
    }
}
