/*
 * Installs a feature module on behalf of an activity and mirrors the install state in that
 * activity's UI. installFeatureModule calls onComplete at once if the helper already reports the
 * module installed. Otherwise it observes the module's LiveData from the activity-scoped
 * FeatureModuleStateViewModel and then asks that view model to install. Each state is passed to
 * doDefaultUIHandlingForModuleInstallState, which toggles the progress layout, error layout or
 * dialog held in FeatureModuleInstallUIProperties. Installed also triggers onComplete. The other
 * functions query or delegate to the project's feature module helper, or choose message strings.
 */
package com.zoho.creator.ui.base.dynamicfeature

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.showActionProgressBar
import com.zoho.creator.ui.base.widget.TaskProgressLayout

object FeatureModuleUtil {

    private fun updateProgressLayout(
        layout: TaskProgressLayout,
        state: FeatureModuleState,
        properties: FeatureModuleInstallUIProperties
    ) {
        // Downloading shows downloadText; any other state passed here, which from the caller is
        // only Installing, shows installText.
        if (state is FeatureModuleState.Downloading) {
            layout.showIndeterminateLoader(properties.downloadText)
        } else {
            layout.showIndeterminateLoader(properties.installText)
        }
    }

    // loaderType 998 uses the progress layout, 999 uses a progress dialog
    internal fun doDefaultUIHandlingForModuleInstallState(
        activity: AppCompatActivity,
        state: FeatureModuleState,
        properties: FeatureModuleInstallUIProperties
    ){
        if (state is FeatureModuleState.Downloading || state is FeatureModuleState.Installing) {
            if (properties.loaderType == 998) {
                // Hides an error layout left from an earlier failed attempt, so a retry shows only
                // the progress.
                properties.errorLayout?.visibility = View.GONE
                val progressLayout = properties.progressLayout
                progressLayout?.let {
                    it.visibility = View.VISIBLE
                    // The text is updated only when the view is a TaskProgressLayout; any other
                    // view is just made visible.
                    if (it is TaskProgressLayout) {
                        updateProgressLayout(it, state,properties)
                    }
                }
            } else if (properties.loaderType == 999) {
                val loaderDialog = properties.dialog
                // The dialog is created once and kept in properties, so moving from Downloading to
                // Installing reuses it instead of stacking dialogs.
                if (loaderDialog == null) {
                    val text = activity.getString(R.string.ui_label_loading)
                    properties.dialog = showActionProgressBar(activity, text)
                } else {
                    loaderDialog
                }
            }
        } else if (state is FeatureModuleState.InstallError) {
            if (properties.loaderType == 998) {
                properties.progressLayout?.visibility = View.GONE
                properties.errorLayout?.let {
                    // The error text appears only if the error layout contains a TextView with
                    // this id; otherwise only the layout's visibility changes.
                    val textViewForMessage = it.findViewById<TextView>(R.id.textviewtodisplaymessage)
                    textViewForMessage?.text = state.error.errorMessage
                    it.visibility = View.VISIBLE
                }
            } else if (properties.loaderType == 999) {
                properties.dialog?.dismiss()
                // Clearing the reference lets the next attempt create a fresh dialog.
                properties.dialog = null
                ZCToast.makeText(activity,state.error.errorMessage).show()
            }
        } else if (state is FeatureModuleState.Installed) {
            if (properties.loaderType == 998) {
                properties.progressLayout?.visibility = View.GONE
            } else if (properties.loaderType == 999) {
                properties.dialog?.dismiss()
            }
        }
    }

    fun installFeatureModule(
        activity: AppCompatActivity,
        module: FeatureModule,
        lifecycleOwner: LifecycleOwner,
        properties: FeatureModuleInstallUIProperties,
        onComplete:() -> Unit
    ) {
        // An installed module skips the view model and observer entirely.
        if (isFeatureModuleInstalled(activity.applicationContext, module)) {
            onComplete()
            return
        }
        // Scoping the view model to the activity means every call from the same activity shares
        // one installingModules set and one LiveData per module.
        val stateViewModel = ViewModelProvider(activity).get(FeatureModuleStateViewModel::class.java)
        val liveDataForModule = stateViewModel.getLiveDataForModule(module)
        // This is the value held before this call. LiveData replays it to the new observer, so the
        // observer compares against it by identity to tell a replayed state from one produced now.
        val earlierState = liveDataForModule?.value
        // For MAP the LiveData is null, so nothing is observed and onComplete is not called from
        // here.
        liveDataForModule?.observe(lifecycleOwner, object : Observer<FeatureModuleState> {

            override fun onChanged(state: FeatureModuleState?) {
                // onChanged declares a nullable parameter; a null state carries nothing to show
                // and is ignored.
                if (state == null) {
                    return
                }
                doDefaultUIHandlingForModuleInstallState(activity, state, properties)
                // Removing the observer first makes onComplete run once per call. An error of this
                // install also removes it, as a retry observes anew; a replayed earlier error
                // does not.
                if (state is FeatureModuleState.Installed) {
                    liveDataForModule.removeObserver(this)
                    onComplete()
                } else if (state is FeatureModuleState.InstallError && state !== earlierState) {
                    liveDataForModule.removeObserver(this)
                }
            }
        })
        // The observer is registered before the install starts, so states the helper reports right
        // away are still delivered.
        stateViewModel.installFeatureModule(module)
    }

    fun isFeatureModuleInstalled(applicationContext: Context, module: FeatureModule) : Boolean {
        return ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
            .getFeatureModuleHelper(applicationContext)
            .isModuleInstalled(module)
    }

    fun getDownloadMessage(context : Context,module: FeatureModule): String {
        // AR has its own message; every other module falls back to the generic string.
        when(module) {
            FeatureModule.AR -> return context.resources.getString(R.string.ar_feature_download_msg)
            else -> return context.resources.getString(R.string.feature_download_msg)
        }
    }

    fun getInstallMessage(context: Context, module: FeatureModule): String {
        when(module) {
            FeatureModule.AR -> return context.resources.getString(R.string.ar_feature_install_msg)
            else -> return context.resources.getString(R.string.feature_install_msg)
        }
    }
    /**
     * Returns whatever the helper returns for this context, resolving the helper with the
     * application context.
     */
    fun installContext(context: Context) : Boolean {
        return  ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
            .getFeatureModuleHelper(context.applicationContext)
            .installContext(context)
    }

    /**
     * Same delegation as installContext, but it passes the activity itself to the helper.
     */
    fun installActivity(activity: AppCompatActivity) : Boolean{
        return  ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
            .getFeatureModuleHelper(activity.applicationContext)
            .installActivity(activity)
    }
}
