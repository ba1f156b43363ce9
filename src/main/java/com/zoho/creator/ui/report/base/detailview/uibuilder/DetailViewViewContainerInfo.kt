/*
 * Carries the lifecycle owner and fragment manager of the screen that hosts a detail view.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

class DetailViewViewContainerInfo(val viewLifecycleOwner: LifecycleOwner, val fragmentManager: FragmentManager)
