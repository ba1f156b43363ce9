package com.bralatec.sell.zcmodelsession;

import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment;

/**
 * Base of the fragments shown by the dashboard-level screens. The host sets its container, through
 * which the fragment sets the toolbar title (and, for a SearchSupportedContainer, its search).
 */
public abstract class DashboardContainerFragment extends ZCAppBasedUIContainerFragment {

    private DashboardFragmentContainer fragmentContainer;

    public DashboardFragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    public void setFragmentContainer(DashboardFragmentContainer fragmentContainer) {
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public boolean canWorkWithoutCurrentObjects() {
        return true;
    }
}
