/*
 * Manages two ARViewerFragment children in one container with id R.id.fragment_container.
 * onViewCreated puts the markerless fragment into the container. startMarkerScanFragment adds a
 * marker-scan fragment on top and hides the markerless one, and switchToDirectInput removes the
 * scan fragment and shows the markerless one again. Both fragments come from the
 * FragmentContainerHelper, which must be set before onViewCreated, or nothing is ever added. Each
 * child ARViewerFragment receives the current UI mode and the helper's
 * ARViewerFragmentContainerHelper as it attaches.
 */
package com.zoho.creator.ui.ar.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.ar.ARViewerFragment
import com.zoho.creator.ui.ar.R
import com.zoho.creator.ui.ar.interfaces.ARViewerFragmentContainerHelper
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ar.model.ARViewerMode

class ARMarkerAndDirectInputFragment : ZCFragment() {

    private lateinit var fragmentContext: Context

    private lateinit var fragmentView: View

    private var markerlessFragment: ARViewerFragment? = null

    private var markerScanFragment: ARViewerFragment? = null

    var fragmentConatainerHelper: FragmentContainerHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentContext = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainContainer = FrameLayout(fragmentContext)
        mainContainer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mainContainer.id = R.id.fragment_container
        return mainContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        // With no helper at this point, the container stays empty and markerlessFragment stays
        // null. Later switching calls then do nothing.
        if(fragmentConatainerHelper != null) {
            val markerlessFragment = fragmentConatainerHelper!!.getMarkerlessFragment()
            childFragmentManager.beginTransaction().replace(view.id, markerlessFragment).commitAllowingStateLoss()
            this@ARMarkerAndDirectInputFragment.markerlessFragment = markerlessFragment
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if(childFragment is ARViewerFragment) {
            childFragment.applyUiMode(uiMode)
            childFragment.setContainerHelper(fragmentConatainerHelper?.getARFragmentContainerHelper())
        }
    }

    fun startMarkerScanFragment() {
        if(fragmentConatainerHelper != null) {
            val markerScanFragment = fragmentConatainerHelper!!.getMarkerScanFragment()
            if (markerlessFragment != null) {
                // When markerlessFragment is null, the scan fragment obtained above is dropped
                // unused. The synchronous commit sets the hidden state at once, and
                // switchToDirectInput checks that state through isHidden.
                childFragmentManager.beginTransaction().add(fragmentView.id, markerScanFragment).hide(markerlessFragment!!).commitNowAllowingStateLoss()
                fragmentConatainerHelper?.updateExpandedCollapsedState(markerScanFragment)
                this@ARMarkerAndDirectInputFragment.markerScanFragment = markerScanFragment
            }
        }
    }

    fun switchToDirectInput() {
        // Acts only while scan mode is active, meaning the markerless fragment is hidden and a
        // scan fragment is tracked. Otherwise the call does nothing.
        if(markerlessFragment != null && markerlessFragment!!.isHidden && markerScanFragment != null) {
            childFragmentManager.beginTransaction().remove(markerScanFragment!!).show(markerlessFragment!!).commitNowAllowingStateLoss()
            fragmentConatainerHelper?.updateExpandedCollapsedState(markerlessFragment)
            markerScanFragment = null
        }
    }

    /**
     * fragmentView is lateinit, so calling this before onViewCreated throws.
     */
    override fun getFragmentView(): View {
        return fragmentView
    }

    fun getCurrentARFragment(): Fragment? {
        return childFragmentManager.findFragmentById(fragmentView.id)
    }

    /**
     * An added scan fragment always counts as interaction. A visible markerless fragment counts
     * only while in AR mode, so in OBJECT mode the result is false.
     */
    fun isBeingInteracted(): Boolean {
        if(markerScanFragment != null && markerScanFragment!!.isAdded) {
            return true
        }

        return markerlessFragment != null && !markerlessFragment!!.isHidden && markerlessFragment?.currentMode == ARViewerMode.AR
    }

    override fun isContextConfigurationOverrideSupported(): Boolean {
        return true
    }

    override fun reloadComponent() {
    }

    /**
     * Leaves scan mode if it is active, then puts the markerless viewer back into OBJECT mode.
     */
    fun resetToDefaultState() {
        switchToDirectInput()
        markerlessFragment?.setViewerMode(ARViewerMode.OBJECT)
    }

    interface FragmentContainerHelper {
        fun getMarkerlessFragment():ARViewerFragment
        fun getMarkerScanFragment():ARViewerFragment
        fun getARFragmentContainerHelper(): ARViewerFragmentContainerHelper
        fun updateExpandedCollapsedState(currentFragment: ARViewerFragment?)
    }

}
