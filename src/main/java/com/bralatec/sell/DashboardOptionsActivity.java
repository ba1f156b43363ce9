/*
 * Hosts one dashboard screen in a single container, chosen from the starting intent. onCreate sets
 * the theme, content view and toolbar, then builds a fragment either for the application filter or
 * from the integer LOAD_SCREEN extra. It passes the fragment all intent extras as arguments and
 * puts it into parentContainer. Back presses go first to a top ZCFragment, which can consume them,
 * and each attached DashboardContainerFragment receives this activity's fragment container.
 */
package com.bralatec.sell;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralatec.sell.dashboard.CreatorAppSettingsFragment;
import com.bralatec.sell.dashboard.GalleryAppListFragment;
import com.bralatec.sell.dashboard.NotificationListFragment;
import com.bralatec.sell.dashboard.OfflineEntriesFragment;
import com.bralatec.sell.dashboard.RecentlyVisitedComponentsFragment;
import com.bralatec.sell.zcmodelsession.DashboardContainerActivity;
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;

public class DashboardOptionsActivity extends DashboardContainerActivity {

	private Toolbar mToolbar = null;
	/**
	 * True when launched with FROM_COMPONENTS; then the app's own theme is used and offline
	 * switching is allowed.
	 */
	private Boolean setThemeForOffline = false;

	/**
	 * Shared container handed to each DashboardContainerFragment on attach.
	 */
	private DashboardOptionsFragmentContainerImpl fragmentContainerImpl = new DashboardOptionsFragmentContainerImpl(this);
	/**
	 * Builds an intent that opens the offline setup screen in SettingsActivity; customer portal
	 * and individual creator apps get no dashboard theme flag.
	 */
	public static Intent getIntentForOffline(Context context){
		Intent offlineIntent = new Intent(context, SettingsActivity.class);
		offlineIntent.putExtra("LOAD_SCREEN", "settings_offline_setup");
		if(!(ZCBaseUtil.isCustomerPortalApp(context)||ZCBaseUtil.isIndividualMobileCreatorApp(context))){
			offlineIntent.putExtra("IS_DASHBOARD_THEME", true);
		}
		return offlineIntent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setIsActivityCanChangeToOfflineMode(false);
		// When the helper reports that the app is restarting from the splash screen, the rest of
		// setup is skipped.
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}
		ZOHOCreator creator = ZOHOCreator.INSTANCE;
		// Creates the records database helper only if the shared instance has none yet.
		if(creator.getRecordDBHelper() == null){
			creator.setRecordsDBHelper(new RecordsDBHelper(this));
		}
		setThemeForOffline = getIntent().getBooleanExtra("FROM_COMPONENTS", false);
		// The theme is set before setContentView so inflated views pick it up; with no loaded
		// application the default app theme colour is used.
		if(setThemeForOffline) {
			ZCApplication zcApp = getZCApplication();
			int selectedTheme = MobileUtilNew.getDEFAULT_ZC_APP_THEME_FOR_APP();
			if(zcApp != null){
				selectedTheme = zcApp.getThemeColor();
			}
			ZCBaseUtil.setTheme(selectedTheme, this);
		}
		setContentView(R.layout.activity_recently_visited_layout);
		if(!setThemeForOffline){
			super.setIsActivityCanChangeToOfflineMode(false);
		}else {
			super.setIsActivityCanChangeToOfflineMode(true);
		}
		mToolbar = findViewById(R.id.activityToolBar);
		if(!setThemeForOffline) {
			ContextExtensionsKt.setDashboardTheme(this);
		}
		// Defaults to 5, the recently visited screen, when the extra is absent; an unknown value
		// leaves fragmentObject null, so no fragment is added.
		int loadScreenType = getIntent().getIntExtra("LOAD_SCREEN", 5);
		Fragment fragmentObject = null;
		if(getIntent().getBooleanExtra("LOAD_APPLICATION_FILTER_SCREEN", false)) {
			fragmentObject = new ApplicationFilterFragment();
			ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 4, "");
		}else {
			switch (loadScreenType) {
			case 5:
				fragmentObject = new RecentlyVisitedComponentsFragment();
				break;
			case 1:
				fragmentObject = new NotificationListFragment();
				break;
			case 2:
				fragmentObject = new CreatorAppSettingsFragment();
				break;
			case 4:
				fragmentObject = new OfflineEntriesFragment();
				break;
			case 3:
				fragmentObject = new GalleryAppListFragment();
				break;
			}
			ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "");
		}
		setListenerForToolBarButtons();
		// The toolbar becomes the action bar after its click listeners are set.
		setSupportActionBar(mToolbar);
		Bundle arg = new Bundle();
		// Every intent extra is forwarded so the fragment can read the same flags.
		if(getIntent().getExtras() != null) {
			arg.putAll(getIntent().getExtras());
		}
		if(fragmentObject != null){
			fragmentObject.setArguments(arg);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// replace leaves exactly one fragment in the container, even if one was restored there
			// after recreation.
			fragmentTransaction.replace(R.id.parentContainer, fragmentObject);
			fragmentTransaction.commit();
        }
    }

	/**
	 * Returns true when the fragment handles back itself; a null fragment never intercepts.
	 */
	private boolean isFragmentBackInterceptEnabled(ZCFragment fragment){
		if(fragment != null){
			return fragment.interceptBackPressed();
		}
		return false;
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable){
	
	}

	@Override
	public void onBackPressed() {
		// Fragments in the container that are not ZCFragment always fall through to the default
		// back handling.
		Fragment topFragment = (Fragment) getSupportFragmentManager().findFragmentById(R.id.parentContainer);
		if (topFragment instanceof ZCFragment) {
			if (isFragmentBackInterceptEnabled((ZCFragment)topFragment)) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Reapplies the dashboard theme on each resume, but only in dashboard-theme mode.
		if(!setThemeForOffline) {
			ContextExtensionsKt.setDashboardTheme(this);
		}
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The toolbar back/cancel button acts like the system back, including fragment interception,
	 * and the done action is hidden.
	 */
	private void setListenerForToolBarButtons(){
		if(mToolbar != null){
			RelativeLayout backCancelActionView = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
			if(backCancelActionView != null){
				backCancelActionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
			RelativeLayout doneLayout = (RelativeLayout) mToolbar.findViewById(R.id.doneActionLayout);
			if(doneLayout != null) {
				doneLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Only DashboardContainerFragment instances receive the container; other fragments attach
		// unchanged.
		if(fragment instanceof DashboardContainerFragment) {
			((DashboardContainerFragment)fragment).setFragmentContainer(fragmentContainerImpl);
		}
	}

}
