package com.bralatec.sell.zcmodelsession;

/**
 * What a dashboard screen gives the DashboardContainerFragment it shows: the title of its toolbar.
 * A container may also be a SearchSupportedContainer.
 */
public interface DashboardFragmentContainer {

    String getTitleText();

    void setTitleText(String titleText);
}
