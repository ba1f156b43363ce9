/*
 * Lets the activities that show the same ZCApplication share view models. of looks up a store
 * owner by app owner and link name, registers the calling activity with it, and returns a provider
 * backed by that owner's store. Each owner watches its activities' lifecycles. When the last one
 * is destroyed other than for a configuration change, the owner clears the store and removes
 * itself from the map. The factory passes the application and the ZCApplication to view models
 * whose constructor takes both.
 */
package com.zoho.creator.ui.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.zoho.creator.framework.model.ZCApplication

/**
 * One ViewModelStore per application (owner and link name), shared by the activities that show
 * that application. A store is cleared when the last activity using it finishes.
 */
object ZCAppViewModelStoreOwners {

    private val owners = HashMap<String, ZCAppViewModelStoreOwner>()

    /**
     * A provider for view models of zcApp. View models with an (Application, ZCApplication)
     * constructor get the application too.
     */
    @JvmStatic
    fun of(activity: ComponentActivity, zcApp: ZCApplication): ViewModelProvider {
        val key = zcApp.appOwner + "/" + zcApp.appLinkName
        // The zcApp given first is kept for the owner's life, and later calls with the same key
        // reuse it.
        val owner = owners.getOrPut(key) { ZCAppViewModelStoreOwner(key, zcApp) }
        owner.attach(activity)
        return ViewModelProvider(owner, ZCAppViewModelFactory(activity.application, owner.zcApp))
    }

    private class ZCAppViewModelStoreOwner(private val key: String, val zcApp: ZCApplication) : ViewModelStoreOwner {

        private val store = ViewModelStore()
        private val activities = HashSet<ComponentActivity>()

        override fun getViewModelStore(): ViewModelStore = store

        fun attach(activity: ComponentActivity) {
            // Attaching the same activity again adds no second lifecycle observer.
            if (!activities.add(activity)) {
                return
            }
            activity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event != Lifecycle.Event.ON_DESTROY) {
                        return
                    }
                    source.lifecycle.removeObserver(this)
                    activities.remove(activity)
                    // A configuration change destroys and recreates the activity, so the store is
                    // kept then. While another activity is still attached, only this one is
                    // removed.
                    if (activities.isEmpty() && !activity.isChangingConfigurations) {
                        store.clear()
                        owners.remove(key)
                    }
                }
            })
        }
    }

    private class ZCAppViewModelFactory(
        private val application: android.app.Application,
        private val zcApp: ZCApplication
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Looks for a two-argument constructor whose first parameter accepts the application's
            // class and whose second is ZCApplication. Other view models go to the
            // AndroidViewModelFactory default.
            val constructor = modelClass.constructors.firstOrNull {
                it.parameterTypes.size == 2 && it.parameterTypes[0].isAssignableFrom(application.javaClass) &&
                        it.parameterTypes[1] == ZCApplication::class.java
            }
            if (constructor != null) {
                return modelClass.cast(constructor.newInstance(application, zcApp))!!
            }
            return super.create(modelClass)
        }
    }
}
