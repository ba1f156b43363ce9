package com.zoho.creator.ui.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zoho.creator.ui.base.viewmodel.BaseViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * How one async call shows itself: which progress and network-error views of the screen to use,
 * the loader kind, whether errors raise an alert or a crouton, and the retry action. It keeps the
 * screen (fragment or activity) and the view model that started the call.
 */
public class AsyncProperties {

    /** Loader shown inside the screen's progress layout. */
    public static final int LOADER_TYPE_PROGRESS_LAYOUT = 998;
    /** Loader shown as a blocking dialog. */
    public static final int LOADER_TYPE_DIALOG = 999;

    private final Fragment fragment;
    private final Activity activity;
    private final BaseViewModel viewModel;

    public int progressbarId = R.id.relativelayout_progressbar;
    public int networkErrorId = R.id.networkerrorlayout;
    public int actionID = -1;
    public int loaderType = LOADER_TYPE_PROGRESS_LAYOUT;
    public boolean showLoading = true;
    public boolean fallbackToScreenResource = true;
    public boolean showAlertDialogForErrorOccurredCase = false;
    public boolean showCrouton = false;
    /** Text of the dialog loader; the generic loading text when empty. */
    public String descriptionForProgressBar = "";
    private boolean dismissLoading = false;
    private boolean finishActivityWhileCancelingErrorReporting = false;
    public Function0<Unit> retryFun;
    private final java.util.HashMap<Object, Object> extraProperties = new java.util.HashMap<>();

    public AsyncProperties(Fragment fragment) {
        this(fragment, null, null);
    }

    public AsyncProperties(Activity activity) {
        this(null, activity, null);
    }

    public AsyncProperties(BaseViewModel viewModel) {
        this(null, null, viewModel);
    }

    public AsyncProperties(Fragment fragment, BaseViewModel viewModel) {
        this(fragment, null, viewModel);
    }

    public AsyncProperties(Activity activity, BaseViewModel viewModel) {
        this(null, activity, viewModel);
    }

    private AsyncProperties(Fragment fragment, Activity activity, BaseViewModel viewModel) {
        this.fragment = fragment;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * The activity given, else the fragment's activity (null once it is detached).
     */
    public Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        return fragment != null ? fragment.getActivity() : null;
    }

    public BaseViewModel getViewModel() {
        return viewModel;
    }

    public int getProgressbarId() {
        return progressbarId;
    }

    public void setProgressbarId(int progressbarId) {
        this.progressbarId = progressbarId;
    }

    public int getNetworkErrorId() {
        return networkErrorId;
    }

    public void setNetworkErrorId(int networkErrorId) {
        this.networkErrorId = networkErrorId;
    }

    public int getActionID() {
        return actionID;
    }

    public void setActionID(int actionID) {
        this.actionID = actionID;
    }

    public int getLoaderType() {
        return loaderType;
    }

    public void setLoaderType(int loaderType) {
        this.loaderType = loaderType;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isFallbackToScreenResource() {
        return fallbackToScreenResource;
    }

    public void setFallbackToScreenResource(boolean fallbackToScreenResource) {
        this.fallbackToScreenResource = fallbackToScreenResource;
    }

    public boolean isShowAlertDialogForErrorOccurredCase() {
        return showAlertDialogForErrorOccurredCase;
    }

    public void setShowAlertDialogForErrorOccurredCase(boolean showAlertDialogForErrorOccurredCase) {
        this.showAlertDialogForErrorOccurredCase = showAlertDialogForErrorOccurredCase;
    }

    public boolean isShowCrouton() {
        return showCrouton;
    }

    public void setShowCrouton(boolean showCrouton) {
        this.showCrouton = showCrouton;
    }

    /** Same as descriptionForProgressBar. */
    public String getLoaderText() {
        return descriptionForProgressBar;
    }

    public void setLoaderText(String loaderText) {
        descriptionForProgressBar = loaderText;
    }

    /** True when the screen should only hide its loader for this call, not show a result state. */
    public boolean isDismissLoading() {
        return dismissLoading;
    }

    public void setDismissLoading(boolean dismissLoading) {
        this.dismissLoading = dismissLoading;
    }

    public boolean isFinishActivityWhileCancelingErrorReporting() {
        return finishActivityWhileCancelingErrorReporting;
    }

    public void setFinishActivityWhileCancelingErrorReporting(boolean finishActivityWhileCancelingErrorReporting) {
        this.finishActivityWhileCancelingErrorReporting = finishActivityWhileCancelingErrorReporting;
    }

    public Function0<Unit> getRetryFun() {
        return retryFun;
    }

    public void setRetryFun(Function0<Unit> retryFun) {
        this.retryFun = retryFun;
    }

    /** Adds the extra property the key makes, set up by init; the key finds it again with get. */
    public <T> void add(Function0<T> key, Function1<? super T, Unit> init) {
        T value = key.invoke();
        init.invoke(value);
        extraProperties.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Function0<T> key) {
        return (T) extraProperties.get(key);
    }
}
