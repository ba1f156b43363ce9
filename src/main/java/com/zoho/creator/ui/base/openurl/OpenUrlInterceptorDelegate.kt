/*
 * Routes open-URL handling through a chain of OpenUrlInterceptor objects built once at
 * construction from the fragment, its parent fragments and the activity, ordered outermost first.
 * Most calls ask each interceptor in turn and stop at the first one that reports it handled the
 * call. List filtering instead passes the list through every interceptor. The getters return the
 * first loaded application or component that any interceptor reports. A reload goes to the first
 * interceptor that claims it, or else to the last one in the chain.
 */
package com.zoho.creator.ui.base.openurl

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.ZCBaseActivity

class OpenUrlInterceptorDelegate(
    activity: AppCompatActivity,
    fragment: Fragment?
) {
    private val openUrlInterceptors: List<OpenUrlInterceptor> = getOpenUrlInterceptors(activity, fragment)
    /**
     * Read once from the launching intent and false when the extra is missing; it is passed
     * unchanged to whichever interceptor performs a reload.
     */
    private val isOpenedAsPopupWindow: Boolean = activity.intent.getBooleanExtra("openAsPopup", false)

    /**
     * Each interceptor receives the previous one's output, so the activity's interceptor filters
     * first and the innermost fragment's (or the default one) sees the already filtered list.
     */
    fun handleOpenUrlList(openUrlList: List<ZCOpenUrl>): List<ZCOpenUrl> {
        var resultList = openUrlList
        openUrlInterceptors.forEach {
            resultList = it.handleOpenUrlList(resultList)
        }
        return resultList
    }

    /**
     * Stops at the first interceptor that returns true, so interceptors later in the chain never
     * see a URL an earlier one has claimed; false means none handled it.
     */
    fun handleOpenUrl(openUrl: ZCOpenUrl): Boolean {
        for(index in openUrlInterceptors.indices) {
            if(openUrlInterceptors[index].handleOpenUrl(openUrl)) {
                return true
            }
        }
        return false
    }

    fun handleOpenURLComponentLoading(zcComponent: ZCComponent, windowType: ZCOpenUrl.WindowType, keyValueDataMap: Bundle, paramNamesList: List<ZCSection>?): Boolean {
        for(index in openUrlInterceptors.indices) {
            if(openUrlInterceptors[index].handleOpenURLComponentLoading(zcComponent, windowType, keyValueDataMap, paramNamesList)) {
                return true
            }
        }
        return false
    }

    fun handleOpenURLIntentExecution(newIntent: Intent, windowType: ZCOpenUrl.WindowType, requestCode: Int): Boolean {
        for(index in openUrlInterceptors.indices) {
            if(openUrlInterceptors[index].handleOpenURLIntentExecution(newIntent, windowType, requestCode)) {
                return true
            }
        }
        return false
    }

    fun handleSameComponentLoadingIfSame(zcComponent: ZCComponent, openUrlType: Int): Boolean {
        for(index in openUrlInterceptors.indices) {
            // Interceptors with no loaded component are skipped, but the first one that has a
            // component decides alone: true only if it shows the same component and its handler
            // accepts, otherwise false without trying later interceptors.
            val loadedComponent = openUrlInterceptors[index].currentLoadedComponent ?: continue
            if(ZCBaseActivity.isSameComponentOpenedFromOpenUrl(loadedComponent, zcComponent) && openUrlInterceptors[index].handleSameComponentLoading(zcComponent, openUrlType)) {
                return true
            } else {
                return false
            }
        }
        return false
    }

    /**
     * Returns the first non-null application in chain order, so an outer provider's value wins
     * over an inner fragment's.
     */
    val loadedApplication: ZCApplication? get() {
        for(index in openUrlInterceptors.indices) {
            val application = openUrlInterceptors[index].currentLoadedApplication
            if(application != null) {
                return application
            }
        }
        return null
    }

    val loadedComponent: ZCComponent? get() {
        for(index in openUrlInterceptors.indices) {
            val component = openUrlInterceptors[index].currentLoadedComponent
            if(component != null) {
                return component
            }
        }
        return null
    }

    fun handleScriptCloseAction(animationStatus: Boolean): Boolean {
        for(index in openUrlInterceptors.indices) {
            if(openUrlInterceptors[index].handleScriptCloseAction(animationStatus)) {
                return true
            }
        }
        return false
    }

    /**
     * The fallback goes to the last interceptor, which is the innermost providing fragment or the
     * default interceptor.
     */
    fun performReloadAction(paramNamesList: List<ZCOpenUrl>?) {
        for(index in openUrlInterceptors.indices) {
            if(openUrlInterceptors[index].interceptPerformScriptReloadAction()) {
                openUrlInterceptors[index].performReloadAction(this.isOpenedAsPopupWindow, paramNamesList)
                return
            }
        }
        openUrlInterceptors.getOrNull(openUrlInterceptors.size - 1)?.performReloadAction(this.isOpenedAsPopupWindow, paramNamesList)
    }

    /**
     * Collects providers from the innermost fragment outward and then the activity, and reverses
     * the list so the activity comes first. When the fragment passed in is not a provider, a
     * DefaultOpenUrlInterceptor is put at the front before reversing, so it ends up last. Example:
     * provider fragment F inside provider fragment P in provider activity A gives [F, P, A],
     * reversed to [A, P, F]; a plain fragment in A gives [A, default].
     */
    private fun getOpenUrlInterceptors(activity: AppCompatActivity, fragment: Fragment?): List<OpenUrlInterceptor> {
        val openUrlInterceptors = mutableListOf<OpenUrlInterceptor>()
        var nextFrag = fragment
        while (nextFrag != null) {
            if(nextFrag is OpenUrlInterceptorProvider) {
                openUrlInterceptors.add(nextFrag.getOpenUrlInterceptor())
            }
            nextFrag = nextFrag.parentFragment
        }
        val isActivityProvider = activity is OpenUrlInterceptorProvider
        if(isActivityProvider) {
            openUrlInterceptors.add((activity as OpenUrlInterceptorProvider).getOpenUrlInterceptor())
        }
        // This branch is taken exactly when the passed fragment is itself a provider, so the chain
        // has no default interceptor.
        if((fragment != null || isActivityProvider) && fragment is OpenUrlInterceptorProvider) {
            return openUrlInterceptors.reversed()
        }
        openUrlInterceptors.add(0, DefaultOpenUrlInterceptor(activity, fragment))
        return openUrlInterceptors.reversed()
    }

}
