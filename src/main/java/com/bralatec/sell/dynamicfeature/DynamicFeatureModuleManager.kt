/*
 * Maps each FeatureModule to an on-demand split name taken from string resources, and installs
 * that split through the Play split-install API. Session updates are turned into
 * FeatureModuleState callbacks on the caller's optional listener. A call first checks the
 * installed modules and reports Installed at once if the split is present. Otherwise it registers
 * a listener for this request, starts the install, and removes that listener when the session ends
 * or when the request fails. installContext and installActivity pass a context or activity to
 * SplitCompat so that code and resources from installed splits can be reached.
 */
package com.bralatec.sell.dynamicfeature

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.bralatec.sell.R
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.dynamicfeature.FeatureModule
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleHelper
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleInstallError
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleInstallStateListener
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleState

class DynamicFeatureModuleManager private constructor(private val context: Context) :
    FeatureModuleHelper {
    companion object {
        /**
         * The cached instance is built only from context.applicationContext in getInstance, never
         * from the caller's activity.
         */
        @SuppressLint("StaticFieldLeak")
        private var moduleManager: DynamicFeatureModuleManager? = null

        /**
         * The first call creates and caches the instance. Later calls return the cached one and
         * ignore their context argument.
         */
        fun getInstance(context: Context): DynamicFeatureModuleManager {
            return moduleManager ?: run {
                val newInstance = DynamicFeatureModuleManager(context.applicationContext)
                moduleManager = newInstance

                newInstance
            }
        }
    }

    /**
     * The manager is created on first use, for example by the first isModuleInstalled or install
     * call, using the application context.
     */
    private val splitInstallManager : SplitInstallManager by lazy {
        SplitInstallManagerFactory.create(context)
    }

    /**
     * Results reach the caller only through listener callbacks, and a null listener receives
     * nothing. A failure adds a localized user message and a technical string of the form
     * "module:<split>; ..." to the error.
     */
    private fun installModule(module: FeatureModule, listener: FeatureModuleInstallStateListener?) {
        val moduleName = getModuleSplitName(module)
        // When the split is already present, no request is built and no session starts. The caller
        // gets a single Installed update.
        if (isModuleInstalled(moduleName)) {
            listener?.onFeatureModuleStateUpdated(module, FeatureModuleState.Installed)
        } else {
            val request = SplitInstallRequest.newBuilder().addModule(moduleName)
                .build()
            val stateListener = object : SplitInstallStateUpdatedListener {
              override fun onStateUpdate(state: SplitInstallSessionState) {
                // Several installs can have listeners registered at the same moment. An update for
                // a session that does not include this split is dropped here.
                if (!state.moduleNames().contains(moduleName)) return
                // Each install registers its own listener; it goes once its session has ended.
                if (state.status() in listOf(SplitInstallSessionStatus.INSTALLED, SplitInstallSessionStatus.FAILED, SplitInstallSessionStatus.CANCELED)) {
                    splitInstallManager.unregisterListener(this)
                }
                when (state.status()) {
                    SplitInstallSessionStatus.INSTALLING -> {
                        // As with Downloading, the total byte count is passed first and the
                        // downloaded count second.
                        listener?.onFeatureModuleStateUpdated(module, FeatureModuleState.Installing(
                            state.totalBytesToDownload().toInt(), state.bytesDownloaded().toInt()))
                    }
                    SplitInstallSessionStatus.DOWNLOADING -> {
                        listener?.onFeatureModuleStateUpdated(
                            module,
                            FeatureModuleState.Downloading(
                                state.totalBytesToDownload().toInt(),
                                state.bytesDownloaded().toInt()
                            )
                        )
                    }
                    SplitInstallSessionStatus.INSTALLED -> {
                        listener?.onFeatureModuleStateUpdated(module, FeatureModuleState.Installed)
                    }
                    // A cancelled session is reported the same way as a failed one, as an
                    // InstallError that carries the session's error code.
                    SplitInstallSessionStatus.FAILED, SplitInstallSessionStatus.CANCELED -> {
                        val module1 = getModuleSplitName(module)
                        val errorMessage = "module:" + module1 + "; splitInstallErrorCode:" + state.errorCode()
                        // A network error shows the no-network message and is not sent to
                        // analytics. Any other code is logged as a non-fatal exception with the
                        // module and code, and the user sees the generic error message.
                        val message:String = if (state.errorCode() == SplitInstallErrorCode.NETWORK_ERROR) {
                            context.getString(R.string.commonerror_nonetwork)
                        } else {
                            ZOHOCreator.addJAnalyticsNonFatelException("Error occurred while downloading dynamic feature $errorMessage", RuntimeException())
                            context.getString(R.string.commonerror_erroroccured)
                        }
                        listener?.onFeatureModuleStateUpdated(module,
                                    FeatureModuleState.InstallError(
                                        FeatureModuleInstallError(
                                            message,
                                            errorMessage,
                                            null
                                        )
                                    )
                        )
                    }
                }
              }
            }
            // The listener is registered before startInstall, so status updates from the new
            // session are not missed.
            splitInstallManager.registerListener(stateListener)
            // If the request itself fails, the listener registered above is removed here. The
            // exception message goes into the technical part of the error.
            splitInstallManager.startInstall(request).addOnFailureListener { exception ->
                splitInstallManager.unregisterListener(stateListener)
                listener?.onFeatureModuleStateUpdated(module,
                    FeatureModuleState.InstallError(
                        FeatureModuleInstallError(
                            context.getString(R.string.commonerror_erroroccured),
                            "module:" + moduleName + "; " + exception.message,
                            null
                        )
                    )
                )
            }
        }
    }

    /**
     * The when covers both FeatureModule values. The resource string is used directly as the split
     * module name for both the request and the installed check.
     */
    private fun getModuleSplitName(module: FeatureModule): String {
        return when (module) {
            FeatureModule.MAP -> {
                context.resources.getString(R.string.dynamicfeature_map_title)
            }
            FeatureModule.AR -> {
                context.resources.getString(R.string.dynamicfeature_ar_title)
            }
        }
    }

    private fun isModuleInstalled(splitName: String): Boolean {
        // Compares against the set of split names the manager reports as installed.
        return splitInstallManager.installedModules.contains(splitName)
    }

    override fun isModuleInstalled(module: FeatureModule): Boolean {
        return isModuleInstalled(getModuleSplitName(module))
    }

    override fun installFeatureModule(module: FeatureModule, listener: FeatureModuleInstallStateListener?) {
        installModule(module, listener)
    }

    override fun installContext(context: Context): Boolean {
        // Gives SplitCompat this context so that code and resources from installed splits become
        // reachable through it. The Boolean result is passed back unchanged.
        return SplitCompat.install(context)
    }

    override fun installActivity(activity: AppCompatActivity): Boolean {
        return SplitCompat.installActivity(activity)
    }
}
