/*
 * Shows the app's about screen: its name, a version line read from the package manager and a list
 * of eight bulleted features. The host activity's "FROM_COMPONENTS" extra is read in onCreate and
 * later picks the bullet color. The work-app check in onViewCreated decides the name's case, the
 * icon, the description and whether the feature section is shown. The view is inflated in
 * onCreateView and filled in onViewCreated.
 */
package com.bralatec.sell.settings

import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

import java.util.Locale

class AboutScreenFragment : DashboardContainerFragment() {
	/**
	 * Set in onCreate, which runs before onViewCreated, so it is ready when the bullet color is
	 * chosen; false when the intent lacks the extra.
	 */
	private var isFromComponents = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
		isFromComponents = requireActivity().intent.getBooleanExtra("FROM_COMPONENTS", false);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_app_about_screen_layout, container, false);
	}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
		val appNameTextView = view.findViewById<ZCCustomTextView>(R.id.app_about_screen_app_name_TextView)
		val appVersionNameTextView= view.findViewById<ZCCustomTextView>(R.id.app_about_screen_version_name_TextView)
		val aboutIcon = view.findViewById<ImageView>(R.id.app_about_icon)
		val appName = resources.getString(R.string.ui_label_appname)
		// In the work app the name is shown as stored, the icon is swapped and a centered work-app
		// description replaces the default text.
		if (MobileUtil.isWorkApp()) {
			appNameTextView.text = appName
			aboutIcon.setImageResource(R.drawable.ic_about)
			view.findViewById<ZCCustomTextView>(R.id.app_description).apply {
				this.text = requireActivity().getString(R.string.aboutscreen_message_workappdescription)
				gravity = Gravity.CENTER
			}
		} else {
			// Outside the work app the name is upper-cased with the device locale, so a name "Sell
			// App" is shown as "SELL APP".
			appNameTextView.text = appName.uppercase(Locale.getDefault())
		}
		// Looks up this app's own package so the version shown is the installed build's
		// versionName.
		val packageManager = requireActivity().packageManager
        val packageInfo = packageManager.getPackageInfo(
            requireActivity().packageName, PackageManager.GET_META_DATA
        )
		// Label and version are joined by one space, so a label "Version" and versionName "2.1"
		// give "Version 2.1".
		appVersionNameTextView.text = resources.getString(R.string.aboutscreen_message_version) + " " + packageInfo.versionName
		val aboutScreenFeature1Bullet = view.findViewById<View>(R.id.app_about_screen_feature_1_bullet)
		val aboutScreenFeature2Bullet= view.findViewById<View>(R.id.app_about_screen_feature_2_bullet)
		val aboutScreenFeature3Bullet = view.findViewById<View>(R.id.app_about_screen_feature_3_bullet)
		val aboutScreenFeature4Bullet= view.findViewById<View>(R.id.app_about_screen_feature_4_bullet)
		val aboutScreenFeature5Bullet = view.findViewById<View>(R.id.app_about_screen_feature_5_bullet)
		val aboutScreenFeature6Bullet= view.findViewById<View>(R.id.app_about_screen_feature_6_bullet)
		val aboutScreenFeature7Bullet= view.findViewById<View>(R.id.app_about_screen_feature_7_bullet)
		val aboutScreenFeature8Bullet= view.findViewById<View>(R.id.app_about_screen_feature_8_bullet)
		// One drawable instance is set as the background of all eight bullets, so any later change
		// to its color or shape shows on every bullet.
		val drawable = GradientDrawable()
		if(isFromComponents) {
			// Theme color when opened from components, otherwise a fixed color.
			drawable.setColor(ZCBaseUtil.getThemeColor(getActivity()));
		} else {
			drawable.setColor(Color.parseColor("#3C57AF"))
		}
		// OVAL makes each bullet draw as a circle, or an ellipse if the bullet view is not square.
		drawable.shape = GradientDrawable.OVAL
		aboutScreenFeature1Bullet.background = drawable
		aboutScreenFeature2Bullet.background = drawable
		aboutScreenFeature3Bullet.background = drawable
		aboutScreenFeature4Bullet.background = drawable
		aboutScreenFeature5Bullet.background = drawable
		aboutScreenFeature6Bullet.background = drawable
		aboutScreenFeature7Bullet.background = drawable
		aboutScreenFeature8Bullet.background = drawable
		// The work app hides the heading, the description and all eight feature rows; the bullets
		// are still colored above, but stay hidden with their rows.
		if(MobileUtil.isWorkApp()) {
			view.findViewById<View>(R.id.feature_heading).visibility = View.GONE
			view.findViewById<View>(R.id.feature_description).visibility = View.GONE
			view.findViewById<View>(R.id.app_about_screen_feature_1_layout).visibility = View.GONE
			view.findViewById<View>(R.id.app_about_screen_feature_2_layout).visibility = View.GONE
			view.findViewById<View>(R.id.app_about_screen_feature_3_layout).visibility = View.GONE
			view.findViewById<View>(R.id.app_about_screen_feature_4_layout).visibility = View.GONE
			view.findViewById<View>(R.id.app_about_screen_feature_5_layout).visibility = View.GONE
			view.findViewById<View>(R.id.app_about_screen_feature_6_layout).visibility = View.GONE
			view.findViewById<View>(R.id.app_about_screen_feature_7_layout).visibility = View.GONE
			view.findViewById<View>(R.id.app_about_screen_feature_8_layout).visibility = View.GONE
		}
	}

	/**
	 * No-op: the screen holds no component data to reload.
	 */
	override fun reloadComponent() {
	}

	/**
	 * Returns the fragment's root view, which is null before onCreateView or after the view is
	 * destroyed.
	 */
	override fun getFragmentView(): View? = view

}
