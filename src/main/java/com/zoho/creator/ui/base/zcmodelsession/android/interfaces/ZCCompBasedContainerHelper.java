package com.zoho.creator.ui.base.zcmodelsession.android.interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;

/**
 * A screen that shows one component of a component session; it passes the session on to the
 * screens it opens.
 */
public interface ZCCompBasedContainerHelper {

    ZCComponent getZCComponent();

    ZCApplication getZCApplication();

    void addZCCompSessionId(Bundle bundle);

    void addZCCompSessionId(Intent intent);
}
