package com.zoho.creator.ui.base.openurl;

import android.content.Intent;
import android.os.Bundle;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;

import java.util.List;

/**
 * A screen's say in how open urls are carried out. Each handle method returns true when the
 * screen dealt with the url itself, so the default handling is skipped.
 */
public interface OpenUrlInterceptor {

    /** Returns the list to open, filtered or reordered as the screen needs. */
    List<ZCOpenUrl> handleOpenUrlList(List<ZCOpenUrl> openUrlList);

    boolean handleOpenUrl(ZCOpenUrl openUrl);

    boolean handleOpenURLComponentLoading(ZCComponent zcComponent, ZCOpenUrl.WindowType windowType, Bundle keyValueDataMap, List<ZCSection> sectionList);

    boolean handleOpenURLIntentExecution(Intent newIntent, ZCOpenUrl.WindowType windowType, int requestCode);

    /** Called only when zcComponent is the component this screen has loaded. */
    boolean handleSameComponentLoading(ZCComponent zcComponent, int openUrlType);

    boolean handleScriptCloseAction(boolean animationStatus);

    /** True when this interceptor wants to carry out a script reload itself. */
    boolean interceptPerformScriptReloadAction();

    void performReloadAction(boolean isOpenedAsPopupWindow, List<ZCOpenUrl> openUrlList);

    ZCComponent getCurrentLoadedComponent();

    ZCApplication getCurrentLoadedApplication();
}
