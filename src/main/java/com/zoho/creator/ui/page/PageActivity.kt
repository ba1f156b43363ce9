/*
 * Hosts one page fragment for the component supplied by the base class, using an HTML-based
 * fragment for PAGE components and a ZML-based one for every other type. onCreate sets the theme
 * and layout, may stop early, and otherwise wires the toolbar and the environment layout, loading
 * the fragment itself only on a fresh start. When the app view model reports that a demo-user
 * refresh has finished, with success or with an error, the fragment is loaded again from scratch.
 * A back press goes first to the registered listeners, then to the current fragment, and only then
 * to the default handling.
 */
package com.zoho.creator.ui.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity

class PageActivity : ZCComponentBasedUIContainerActivity() {
                                /**
                                 * Asked in registration order on each back press, and the first
                                 * listener that returns true stops the chain; duplicates are
                                 * allowed, and unregistering removes one occurrence.
                                 */
                                private val activityCallbackListeners = ArrayList<CustomActivityCallbackListener>()

                                /**
                                 * Assigned in onCreate right after setContentView; the demo-user
                                 * observer reads it, and that observer is registered only later in
                                 * onCreate.
                                 */
                                private lateinit var containerView: View


                                private val demoUserChangeObserver = Observer<Resource<List<ZCSection>>> {
                                    ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, containerView, it)
                                    // Other statuses only update the screen state; the fragment is
                                    // rebuilt only once the refresh has settled, and the activity
                                    // closes if the component is no longer available by then.
                                    if (it.status == ResourceStatus.SUCCESS || it.status == ResourceStatus.ERROR) {
                                        val zcComponent = this.zcComponent
                                        if(zcComponent == null){
                                            finish()
                                            return@Observer
                                        }
                                        loadPageFragment(zcComponent)}
                                }

                                override fun onCreate(savedInstanceState: Bundle?) {
                                    super.onCreate(savedInstanceState)
                                    val zcApplication = zcApplication
                                    // Uses theme value 1 when no application is resolved.
                                    ZCBaseUtil.setTheme(zcApplication?.themeColor ?: 1, this)
                                    setContentView(R.layout.activity_page)
                                    containerView = findViewById(R.id.page_activity_container)
                                    // When this call returns true, setup ends here, so no toolbar,
                                    // observer or fragment is set up.
                                    if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
                                        return
                                    }
                                    // Without a component, the activity stays open with an empty
                                    // fragment container.
                                    val zcComponent = this.zcComponent ?: return
                                    configureToolbar(zcComponent)
                                   configureEnvironmentChangeLayout(zcComponent)
                                    // After recreation the fragment manager restores the earlier
                                    // fragment, so replacing it here would throw away that
                                    // restored state.
                                    if (savedInstanceState == null) {
                                        loadPageFragment(zcComponent)
                                    }
                                }

                                private fun configureToolbar(zcComponent: ZCComponent) {
                                    // Layouts without this toolbar skip toolbar setup; when the
                                    // toolbar is present, it must contain backCancelActionLayout
                                    // as a RelativeLayout, or the cast below throws.
                                    val toolbar = findViewById<Toolbar?>(R.id.toolBarStartScreen) ?: return
                                    setSupportActionBar(toolbar)
                                    ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, zcComponent.componentName)
                                    (toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout).setOnClickListener { v: View? -> onBackPressed() }
                                }

                                private fun configureEnvironmentChangeLayout(zcComponent: ZCComponent) {
                                    // The view model is looked up for the component's app; the
                                    // observer is attached only after containerView is set and
                                    // only when a component exists.
                                    val model = ZCAppViewModelStoreOwners.of(this, zcComponent.zcApp).get(ZCAppViewModel::class.java)
                                    (findViewById<View>(R.id.environment_configure_layout) as EnvironmentConfigureLayout).setViewModel(this, model)
                                    model.demoUserChangeRefreshNotifier.observe(this, demoUserChangeObserver)
                                }

                                private fun loadPageFragment(zcComponent: ZCComponent){
                                    // Only the PAGE type selects the HTML fragment; every other
                                    // component type gets the ZML fragment.
                                    val pageFragment: Fragment = if (ZCComponentType.PAGE == zcComponent.type) {
                                        HTMLPageFragment()
                                    } else {
                                        ZMLPageFragment()
                                    }
                                    val bundle = Bundle()
                                    // The fragment arguments carry only what addZCCompSessionId
                                    // writes into the bundle.
                                    this.addZCCompSessionId(bundle)
                                    pageFragment.arguments = bundle
                                    // replace removes whatever fragment is already in the
                                    // container, so repeated demo-user refreshes leave only one
                                    // page fragment; commitAllowingStateLoss lets the commit run
                                    // even after the state has been saved, at the risk of losing
                                    // this transaction on restore.
                                    supportFragmentManager.beginTransaction().replace(R.id.fragment_place, pageFragment).commitAllowingStateLoss()
                                }

                                override fun onResume() {
                                    super.onResume()
                                }

                                override fun onToggleOfflineAndOnlineMode(isSwitchingFromOnlineToOffline: Boolean, isOfflineActionSuccess: Boolean) {

                                }

                                override fun onBackPressed() {
                                    var handled = false
                                    val pageFragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
                                    for (listener in activityCallbackListeners) {
                                       // The loop breaks on the first true, so handled ends up
                                       // true exactly when some listener consumed the press.
                                       handled = listener.onBackPressed()
                                        if(handled){
                                            break
                                        }
                                    }
                                    if(!handled){
                                        // Only these two fragment types are asked; any other
                                        // fragment, or an empty container, falls through to the
                                        // default handling.
                                        if (pageFragment is ZMLPageFragment) {
                                            handled = pageFragment.interceptBackPressed()
                                        }else if (pageFragment is HTMLPageFragment) {
                                            handled = pageFragment.interceptBackPressed()
                                        }
                                    }
                                    if (!handled) {
                                        super.onBackPressed()
                                    }
                                }

                                override fun onNewIntent(intent: Intent) {
                                    super.onNewIntent(intent)
                                    // Stores the new intent so later reads of the activity's
                                    // intent see it; the page fragment is not reloaded here.
                                    setIntent(intent)
                                }

                                override fun onPause() {
                                    super.onPause()
                                }

                                override fun onWindowFocusChanged(hasFocus: Boolean) {
                                    super.onWindowFocusChanged(hasFocus)
                                }

                                fun registerActivityCallBack(callbackListener: CustomActivityCallbackListener) {
                                    activityCallbackListeners.add(callbackListener)
                                }

                                fun unRegisterActivityCallBack(callbackListener: CustomActivityCallbackListener) {
                                    activityCallbackListeners.remove(callbackListener)
                                }

                                override fun canWorkWithoutCurrentObjects(): Boolean {
                                    return true
                                }
                            }
