/*
 * Shows another fragment full screen by moving that fragment view's parent ViewGroup out of the
 * layout into this dialog, then moving it back when the dialog is destroyed. The fragment is found
 * by container id in the parent fragment manager. The id is kept in arguments so that a recreated
 * dialog reads it again in onCreate. The optional listener is called before and after each move
 * and on dismiss. System UI is hidden when the dialog shows and on every resume, and shown again
 * on dismiss.
 */
package com.zoho.creator.ui.ar.widget

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher

import androidx.fragment.app.DialogFragment

import com.zoho.creator.ui.ar.R
import com.zoho.creator.ui.base.ZCBaseUtilKt.hideSystemUIForActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt.showSystemUIForActivity

class ARViewerWidgetDialogFragment : DialogFragment() {

    private lateinit var fragmentView: ViewGroup
    private lateinit var arFragmentContainer: ViewGroup
    private var oldParent: ViewGroup? = null

    companion object {
        /**
         * Sets the field directly and also stores the id in arguments. onCreate overwrites the
         * field from the arguments, with -1 when there are none.
         */
        fun getInstance(containerId: Int): ARViewerWidgetDialogFragment {
            return ARViewerWidgetDialogFragment().apply {
                targetContainerId = containerId
                arguments = Bundle().apply { putInt("TARGET_CONTAINER_ID", containerId) }
            }
        }
    }

    interface ChildFragmentStateListener {
        fun onPreChildFragmentAdd()

        fun onChildFragmentAdded()

        fun onPreChildFragmentReAttachedToOldParent()

        fun onChildFragmentReAttachedToOldParent()

        fun onDialogDismiss()
    }

    private var childFragmentStateListener: ChildFragmentStateListener? = null
    private var targetContainerId = -1

    fun setChildFragmentStateListener(l: ChildFragmentStateListener) {
        childFragmentStateListener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        targetContainerId = arguments?.getInt("TARGET_CONTAINER_ID", -1) ?: -1
        setStyle(STYLE_NORMAL, R.style.ARViewerFullScreenDialogFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ar_viewer_fullscreen_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view as ViewGroup
        arFragmentContainer = view.findViewById<ViewGroup>(R.id.target_fragment_place)

        // locate the target fragment from the parent

        val parentFM = parentFragmentManager
        val targetFragment = parentFM.findFragmentById(targetContainerId)

        // The moved view is the fragment view's parent, not the fragment view itself, so the whole
        // wrapper travels with it. The grandparent is the spot it is taken from.
        val fragmentParent = targetFragment?.view?.parent
        if(fragmentParent is ViewGroup) {
            val fragmentViewNewLoc = Rect()
            fragmentParent.getGlobalVisibleRect(fragmentViewNewLoc)

            val parent = fragmentParent.parent
            if (parent is ViewGroup) {
                val fragmentView = fragmentParent as View
                // A view can have only one parent, so it must be removed before addView. Adding it
                // while still attached throws IllegalStateException.
                parent.removeView(fragmentView)
                childFragmentStateListener?.onPreChildFragmentAdd()
                arFragmentContainer.addView(fragmentView)
                childFragmentStateListener?.onChildFragmentAdded()
                // oldParent is set only after a successful move. When it stays null, onDestroy
                // skips moving the view back.
                oldParent = parent
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The flags are applied once the dialog is shown. onResume applies them again after
            // the app returns from the background.
            setOnShowListener {
                window?.hideSystemUIForActivity(fragmentView)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.let {
            // Restores system UI on the host activity's window, because the dialog's own window
            // goes away.
            it.window.showSystemUIForActivity(it.window.decorView)
        }
        childFragmentStateListener?.onDialogDismiss()
    }

    override fun onResume() {
        super.onResume()
        dialog?.apply {
            window?.hideSystemUIForActivity(fragmentView)
        }
    }

    override fun onDestroy() {
        oldParent?.let { parent ->
            val parentFM = parentFragmentManager
            val targetFragment = parentFM.findFragmentById(targetContainerId)

            val targetFragmentParent = targetFragment?.view?.parent
            if(targetFragmentParent is ViewGroup) {

                // Same two-level lookup as in onViewCreated, but the wrapper's current parent is
                // now the dialog's container.
                val grandparent = targetFragmentParent.parent
                if (grandparent is ViewGroup) {
                    val fragmentView = targetFragmentParent as View
                    grandparent.removeView(fragmentView)

                    childFragmentStateListener?.onPreChildFragmentReAttachedToOldParent()

                    parent.addView(fragmentView)
                    childFragmentStateListener?.onChildFragmentReAttachedToOldParent()
                    // A ViewSwitcher accepts at most two children and addView appends at the end.
                    // Index 1 therefore selects the second child, which is the returned view when
                    // the switcher already held one other child.
                    if (parent is ViewSwitcher) {
                        val index = 1
                        parent.displayedChild = index
                    }
                }
            }
        }
        // The view is moved back before super.onDestroy, while this dialog's view hierarchy still
        // exists.
        super.onDestroy()
    }
}
