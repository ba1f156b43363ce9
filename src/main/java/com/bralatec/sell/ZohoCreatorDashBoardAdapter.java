/*
 * Binds a list of ZCApplication entries to fixed-size grid cells for a BaseDynamicGridAdapter.
 * Each cell's size comes from the screen width and a column count picked by device type and
 * orientation. getView builds or reuses a ViewHolder, picks the environment to badge, fills the
 * label, sublabel, icon tile or bitmap and the installing overlay, then wires the click handlers.
 * A tap either opens the app through OnItemClickListener or, when more than one environment is
 * listed, shows a full-screen transparent dialog. That dialog redraws the icon in place and
 * anchors an environment list beside it with a tooltip arrow. Only one such dialog exists at a
 * time; dropdownDialog tracks it and is cleared on dismiss.
 */
package com.bralatec.sell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.CustomTooltipArrowView;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ZohoCreatorDashBoardAdapter extends BaseDynamicGridAdapter{
	private Context context;
	/**
	 * Pixel width used to derive item width; it starts from the default display and is replaced by
	 * setScreenWidthValue.
	 */
	private int screenWidth = 0;
	private short noOfColumns = 3;
	private List<ZCApplication> zcAppsList = new ArrayList<ZCApplication>();
	/**
	 * Keyed by application ID; a present key with a null bitmap still falls back to bm.
	 */
	private HashMap<String, Bitmap> iconsMap = new HashMap<String, Bitmap>();
	/**
	 * Static fallback image shared by every adapter instance, used when iconsMap has no usable
	 * bitmap for an app.
	 */
	private static Bitmap bm;
	private SimpleDateFormat dateFormat;

	/**
	 * Keyed by the background color string, so apps with the same icon color reuse one mutated
	 * LayerDrawable.
	 */
	private HashMap<String, Drawable> drawableCacheHashMap = new HashMap<>();
	/**
	 * Display density, used to turn dp amounts into pixels in the size math.
	 */
	private float scale = 1;

	/**
	 * Callbacks fired from cell taps; onItemLongClick's result is returned as the long-click
	 * consumed flag.
	 */
	interface OnItemClickListener {
		boolean onItemLongClick(View view, int position);

		void onItemClick(View view, int position);
	}

	/**
	 * Must be assigned before any cell is tapped, because the direct-open and long-click paths
	 * call it without a null check.
	 */
	OnItemClickListener mItemClickListener = null;
	/**
	 * Non-null while an environment dialog is showing; this blocks a second one from opening.
	 */
	private Dialog dropdownDialog = null;

	/**
	 * The context is cast to Activity, so it must be one. zcAppsList is then taken from getItems,
	 * so getCount and getView read the base adapter's list rather than the argument.
	 */
	public ZohoCreatorDashBoardAdapter(Context context, List<ZCApplication> zcAppsList, HashMap<String, Bitmap> iconsMap) {
		super(context, zcAppsList, 2);
		this.context = context;
		this.zcAppsList = (List<ZCApplication>) (List) getItems();
		this.iconsMap = iconsMap;
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		noOfColumns = getNumberOfColumns(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		screenWidth = display.getWidth();
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
		scale = getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * Tablets get 6 columns in portrait and 9 in landscape; other devices get 3 and 5.
	 */
	private short getNumberOfColumns(boolean isLandScapeModeEnabled){
		if (ZOHOCreator.INSTANCE.isTabletUser()) {
			if (isLandScapeModeEnabled) {
				return 9;
			} else {
				return 6;
			}
		} else {
			if (isLandScapeModeEnabled) {
				return 5;
			} else {
				return 3;
			}
		}
	}


	@Override
	public int getCount() {
		return zcAppsList.size();
	}

	@Override 
	public ZCApplication getItem(int position) {
		return zcAppsList.get(position);
	}

	/**
	 * Besides cached views, the holder keeps the column count and item width it was sized with. A
	 * recycled view is therefore resized only when those values change.
	 */
	class ViewHolder {
		RelativeLayout progressBarLayout;
		RelativeLayout gridItemContainer;
		FrameLayout appIconContainer;
		LinearLayout itemParentLayout;
		ImageView gridItemImageView;
		View rootLayout;
		ZCCustomTextView gridItemLabel, gridItemSubLabel, gridItemInfoImageView;
		ZCCustomTextView gridItemImageTextView;
		short noOfColumns = 3;
		int itemWidth;
		ZCCustomTextView gridItemEnvironmentInfo;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		ZCApplication zcApp = zcAppsList.get(position);
		ZCEnvironment environment = zcApp.getDefaultEnvironment();
		// When the default is PRODUCTION and environments are listed, the badge uses the last one.
		// For example, [PRODUCTION, DEVELOPMENT] gives DEVELOPMENT, so a badge shows.
		if( (environment == ZCEnvironment.PRODUCTION) && (zcApp.getListOfEnvironments() != null) && (!zcApp.getListOfEnvironments().isEmpty()) ){
			environment = zcApp.getListOfEnvironments().get(zcApp.getListOfEnvironments().size() - 1 );
		}
		boolean isProduction = (environment == ZCEnvironment.PRODUCTION);
		if (convertView == null) {
			holder = new ViewHolder();
			holder.noOfColumns = noOfColumns;

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.grid_item_zoho_creator_dashboard, null);
			// Allows 20dp between columns plus 30dp overall. With a 1080px width, scale 3 and 3
			// columns: (2*20+30)*3 = 210, and (1080-210)/3 = 290px.
			int itemWidth = (screenWidth - (int) (((noOfColumns - 1) * 20 + 30) * scale)) / noOfColumns;
			// Cell height is the square icon width plus fixed sp-based text space plus 5dp, so all
			// cells share one height.
			int itemHeight = ZCBaseUtil.sp2px(50 + 7, context) + itemWidth + ZCBaseUtil.sp2px(12, context) + (int)((5 * scale));
			holder.rootLayout =  view;
			holder.itemWidth = itemWidth;
			holder.gridItemContainer = view.findViewById(R.id.gridItemContainer);
			holder.gridItemContainer.setLayoutParams(new LinearLayout.LayoutParams((int) itemWidth, itemHeight));
			holder.itemParentLayout = view.findViewById(R.id.app_Layout_ZohoCreator);
			holder.itemParentLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth, itemHeight));
			holder.appIconContainer = view.findViewById(R.id.app_icon_container);
			// A non-production item gets 12dp extra under the icon for the badge. At 290px width
			// and scale 3, that gives 305px for production and 341px otherwise.
			int finalHeight = (int) (itemWidth + ((isProduction? 0 : 12) + 5) * scale);
			holder.appIconContainer.setLayoutParams(new LinearLayout.LayoutParams((int) itemWidth, finalHeight));
			// A single square params object sizes the image, the text tile and the progress
			// overlay alike.
			FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams((int) itemWidth, (int) itemWidth);
			holder.gridItemImageView = (ImageView) view.findViewById(R.id.grid_item_image);
			holder.gridItemInfoImageView = (ZCCustomTextView) view.findViewById(R.id.grid_item_info_image);
			holder.gridItemImageTextView = (ZCCustomTextView) view.findViewById(R.id.grid_item_txt_image);
			holder.gridItemLabel = (ZCCustomTextView) view.findViewById(R.id.grid_item_label);
			holder.gridItemSubLabel = (ZCCustomTextView) view.findViewById(R.id.grid_item_sublabel);
			holder.progressBarLayout = (RelativeLayout) view.findViewById(R.id.grid_item_progressbar_layout);
			holder.gridItemEnvironmentInfo = view.findViewById(R.id.grid_item_environment_info);
			// The drawable is mutated before the white tint so the color filter does not spread to
			// other bars sharing its constant state.
			Drawable indicateDrawable = ((ProgressBar) view.findViewById(R.id.grid_item_progressbar)).getIndeterminateDrawable();
			if (indicateDrawable != null) {
				indicateDrawable = indicateDrawable.mutate();
				indicateDrawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
				((ProgressBar) view.findViewById(R.id.grid_item_progressbar)).setIndeterminateDrawable(indicateDrawable);
			}
			((ZCCustomTextView) view.findViewById(R.id.grid_item_loading_text)).setText(context.getResources().getString(R.string.creatordashboard_galleryinstall_message_installing) + "...");
			holder.gridItemImageView.setLayoutParams(layoutparams);
			holder.gridItemImageTextView.setLayoutParams(layoutparams);
			holder.progressBarLayout.setLayoutParams(layoutparams);
			// The tag is how the else branch below gets the holder back on reuse.
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
			// The icon box height is recomputed on every bind because a recycled view may have
			// held an item with a different environment. Item and icon sizes change only when the
			// column count or item width differs from the one the holder last used.
			int itemWidth = (screenWidth - (int) (((noOfColumns - 1) * 20 + 30) * scale)) / noOfColumns;
			int finalHeight = (int) (itemWidth + ((isProduction? 0 : 12) + 5) * scale);
			holder.appIconContainer.setLayoutParams(new LinearLayout.LayoutParams((int) itemWidth, finalHeight));
			if (holder.noOfColumns != noOfColumns || holder.itemWidth != itemWidth) {
				int itemHeight = ZCBaseUtil.sp2px(50 + 7, context) + itemWidth + ZCBaseUtil.sp2px(12, context) + (int)((5 * scale));
				holder.gridItemContainer.setLayoutParams(new LinearLayout.LayoutParams((int) itemWidth, itemHeight));
				holder.itemParentLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth, itemHeight));
				FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams((int) itemWidth, (int) itemWidth);
				holder.gridItemImageView.setLayoutParams(layoutparams);
				holder.gridItemImageTextView.setLayoutParams(layoutparams);
				holder.progressBarLayout.setLayoutParams(layoutparams);
				holder.noOfColumns = noOfColumns;
				holder.itemWidth = itemWidth;
			}
		}
	    // Hidden on each bind because a recycled view may still show a sharing glyph from a
	    // category 2 item.
	    holder.gridItemInfoImageView.setVisibility(View.GONE);
	    String appName = zcApp.getAppName();
	    String loginName = zcApp.getApplicationID();
	    holder.gridItemLabel.setText(appName);
		// Items with an installation task show the installing text instead of the name; the name
		// moves to the sublabel for category 1.
		if(zcAppsList.get(position).getInstallationTaskId() != null) {
			holder.gridItemLabel.setText(context.getResources().getString(R.string.creatordashboard_galleryinstall_message_installing) + "...");
		}
		// Reset to one line on each bind, since the installing category 1 case raises the maximum
		// to two.
		holder.gridItemSubLabel.setLines(1);
		// For category 1, the sublabel shows the name while installing, otherwise the created date
		// as MMM dd, yyyy. It is hidden when there is no date.
		if (zcApp.getAppCategory() == 1) {
			if (zcAppsList.get(position).getInstallationTaskId() != null) {
				holder.gridItemSubLabel.setMaxLines(2);
				holder.gridItemSubLabel.setVisibility(View.VISIBLE);
				holder.gridItemSubLabel.setText(appName);
			} else if (zcApp.getCreatedTime() == null) {
				holder.gridItemSubLabel.setVisibility(View.GONE);
			} else {
				holder.gridItemSubLabel.setVisibility(View.VISIBLE);
				holder.gridItemSubLabel.setText(dateFormat.format(zcApp.getCreatedTime()));
			}
		} else {
			// Other categories show the owner. Category 2 also shows a white glyph that depends on
			// whether a shared group name is present.
			holder.gridItemSubLabel.setVisibility(View.VISIBLE);
			holder.gridItemSubLabel.setText(zcApp.getAppOwner());
			String iconName = null;
			if ((zcApp.getAppCategory() == 2) && (zcApp.getAppSharedGroupName() == null)) {
				iconName = context.getResources().getString(R.string.icon_sharedwith_me);
				holder.gridItemInfoImageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				holder.gridItemInfoImageView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, 0);
			} else if ((zcApp.getAppCategory() == 2) && (zcApp.getAppSharedGroupName() != null)) {
				iconName = context.getResources().getString(R.string.icon_sharedwithgroup);
				holder.gridItemInfoImageView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, 0);
				holder.gridItemInfoImageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			}
			if (iconName != null) {
				holder.gridItemInfoImageView.setTextColor(Color.WHITE);
				holder.gridItemInfoImageView.setText(iconName);
				holder.gridItemInfoImageView.setVisibility(View.VISIBLE);
			}
		}
		// Icon types 1 and 3 draw text on a colored rounded tile. Every other type shows a bitmap
		// from iconsMap.
		if ((zcApp.getAppIconType() == 3) || (zcApp.getAppIconType() == 1)) {
			if (zcApp.getAppIconType() == 1) {
				// Hyphens become underscores to form a string resource name in the app package.
				// That resource's text is drawn with the brand icon font, and a missing or failing
				// lookup leaves the tile empty.
				String iconIdentifer = zcApp.getAppIconText().replace("-", "_");
				holder.gridItemImageTextView
						.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zc-app-brand-icons.ttf"));
				String iconTextFinal;
				int identifier = context.getResources().getIdentifier(iconIdentifer, "string", context.getPackageName());
				if (identifier != 0) {
					try {
						iconTextFinal = context.getResources().getString(identifier);
					} catch (Exception e) {
						e.printStackTrace();
						iconTextFinal = "";
					}
				} else{
					iconTextFinal = "";
				}
				holder.gridItemImageTextView.setText(iconTextFinal);
				holder.gridItemImageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
			} else {
				// Type 3 shows the icon text uppercased at 32dp instead of a font glyph.
				holder.gridItemImageTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
				holder.gridItemImageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				holder.gridItemImageTextView.setText(zcApp.getAppIconText().toUpperCase());
			}
			holder.gridItemImageTextView.setVisibility(View.VISIBLE);
			// A foreground color that is absent or fails Color.parseColor falls back to white.
			if (zcApp.getAppIconForegroundColor() != null) {
				try {
					holder.gridItemImageTextView.setTextColor(Color.parseColor(zcApp.requireAppIconForegroundColor()));
				} catch (Exception e) {
					e.getMessage();
					holder.gridItemImageTextView.setTextColor(Color.WHITE);
				}
			} else {
				holder.gridItemImageTextView.setTextColor(Color.WHITE);
			}
			holder.gridItemImageView.setVisibility(View.GONE);
			LayerDrawable drawable = (LayerDrawable) drawableCacheHashMap.get(zcApp.requireAppIconBackgroundColor(context));
			// On a cache miss the drawable is mutated so setting its color does not change other
			// tiles. It is cached even if parsing fails, keeping the layer's own color.
			if (drawable == null) {
				drawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.round_corner_app_icon).mutate();
				GradientDrawable rectShape = (GradientDrawable) drawable.findDrawableByLayerId(R.id.shape_app_icon);
				try {
					rectShape.setColor(Color.parseColor(zcApp.requireAppIconBackgroundColor(context)));
				} catch (Exception e) {
					e.getMessage();
				}
				drawableCacheHashMap.put(zcApp.requireAppIconBackgroundColor(context), drawable);
			}
			holder.gridItemImageTextView.setBackground(drawable);
		} else {
			// Bitmaps are drawn with rounded corners of radius 10 through MobileUtil; a missing
			// entry or null bitmap uses bm.
			if (iconsMap.containsKey(loginName)) {
			    Bitmap bitmap = iconsMap.get(loginName);
			    if (bitmap != null) {
			    	holder.gridItemImageView.setImageBitmap(MobileUtil.roundCornerImage(bitmap, 10.0f));
			    } else {
			    	holder.gridItemImageView.setImageBitmap(bm);
			    }
			    holder.gridItemImageTextView.setVisibility(View.GONE);
			} else {
				holder.gridItemImageView.setImageBitmap(bm);
				holder.gridItemImageTextView.setVisibility(View.GONE);
			}
			holder.gridItemImageView.setVisibility(View.VISIBLE);
		}



		// The badge shows the environment chosen at the top of getView, not the app's current
		// environment.
		if(isProduction){
			holder.gridItemEnvironmentInfo.setVisibility(View.GONE);
		} else {
			holder.gridItemEnvironmentInfo.setVisibility(View.VISIBLE);
			holder.gridItemEnvironmentInfo.setText(getStringForEnvironment(environment));
		}

		// When offline and PRODUCTION is listed, the app opens in production with no dropdown.
		// Otherwise, more than one listed environment opens the dropdown. Else the first listed
		// environment is used, or the default when none are listed. The demo user is cleared
		// before any direct open.
		View.OnClickListener gridItemViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if( (!ZCBaseUtil.isNetworkAvailable(context)) && (zcApp.getListOfEnvironments() != null) && (zcApp.getListOfEnvironments().contains(ZCEnvironment.PRODUCTION)) ){
					ZCEnvironment environmentInUse = ZCEnvironment.PRODUCTION;
					zcApp.setCurrentEnvironment(environmentInUse);
					zcApp.setCurrentDemoUser(null);
					mItemClickListener.onItemClick(holder.rootLayout, position);
				} else {
					if(showDropdownForApp(zcApp)){
						showEnvironmentDropdown(holder, zcApp, position);
					} else {
						if( (zcApp.getListOfEnvironments() != null) && (!zcApp.getListOfEnvironments().isEmpty()) ){
							zcApp.setCurrentEnvironment(zcApp.getListOfEnvironments().get(0));
						} else {
							zcApp.setCurrentEnvironment(zcApp.getDefaultEnvironment());
						}
						zcApp.setCurrentDemoUser(null);
						mItemClickListener.onItemClick(holder.rootLayout, position);
					}
				}
			}
		};

		// The badge and the whole cell share one handler, so tapping either behaves the same.
		holder.gridItemEnvironmentInfo.setOnClickListener(gridItemViewClickListener);
		holder.rootLayout.setOnClickListener(gridItemViewClickListener);
		holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return mItemClickListener.onItemLongClick(view, position);
			}
		});
		// The installing overlay follows the same installation task check as the label.
		if(zcAppsList.get(position).getInstallationTaskId() != null) {
			holder.progressBarLayout.setVisibility(View.VISIBLE);
		} else {
			holder.progressBarLayout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Only stores the values. Cells already bound keep their size until they are bound again, when
	 * the holder comparison resizes them.
	 */
	public void setScreenWidthValue(int width, boolean isOrientationLandscape) {
		this.screenWidth = width;
		this.noOfColumns = getNumberOfColumns(isOrientationLandscape);
	}
	
	public int getNoOfColumns() {
		return noOfColumns;
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Any other enum value maps to an empty badge text.
	 */
	private String getStringForEnvironment(ZCEnvironment env){
		switch (env){
			case DEVELOPMENT:
				return context.getString(R.string.ui_label_environment_dev);
			case STAGE:
				return context.getString(R.string.ui_label_environment_stage);
			case PRODUCTION:
				return context.getString(R.string.ui_label_environment_production);
			default:
				return "";
		}
	}

	/**
	 * A single environment or a null list opens directly instead of showing the dropdown.
	 */
	private boolean showDropdownForApp(ZCApplication zcApp) {
		boolean showDropDown = false;
		if( (zcApp.getListOfEnvironments() != null) && (zcApp.getListOfEnvironments().size() > 1) ){
			showDropDown = true;
		}
		return showDropDown;
	}
	
	/**
	 * Returns early if a dialog is already open or the icon's bottom lies past the screen height.
	 * The icon container must be laid out, since Bitmap.createBitmap rejects a zero width or
	 * height. appLocation holds the content area's screen offset, which is subtracted to turn
	 * screen coordinates into padding inside the dialog.
	 */
	private void showEnvironmentDropdown(final ViewHolder holder, final ZCApplication zcApp, final int holderPosition) {
		if (dropdownDialog != null) {
			return;
		}
		int windowheight = context.getResources().getDisplayMetrics().heightPixels;
		int windowwidth = context.getResources().getDisplayMetrics().widthPixels;
		
		int[] location = new int[2];
		holder.appIconContainer.getLocationOnScreen(location);
		if (location[1] + holder.appIconContainer.getHeight() > windowheight) {
			return;
		}
		int[] appLocation = new int[2];
		((AppCompatActivity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getLocationOnScreen(appLocation);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.layout_for_environment_selection_in_dashboard, null);
		CustomTooltipArrowView tooltipUpArrowView = (CustomTooltipArrowView) contentView.findViewById(R.id.TooltipArrow_Up);
		CustomTooltipArrowView tooltipDownArrowView = (CustomTooltipArrowView) contentView.findViewById(R.id.TooltipArrow_Down);
		final FrameLayout listParentLayout = contentView.findViewById(R.id.environment_selection_layout_list_parent);
		ListView lstView = contentView.findViewById(R.id.environment_selection_layout_list_view);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.environment_selection_layout_image_view);
		if (ZCBaseUtilKt.INSTANCE.isDarkModeApplied(context)) {
			tooltipUpArrowView.setDisableArrowShadowLayer(true);
			tooltipDownArrowView.setDisableArrowShadowLayer(true);
		}

		// A snapshot of the icon container goes into the dialog at the same screen spot, so the
		// icon looks lifted above the dialog.
		Bitmap bitmap = Bitmap.createBitmap(holder.appIconContainer.getWidth(), holder.appIconContainer.getHeight(), Bitmap.Config.ARGB_4444);
		bitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(bitmap);
		holder.appIconContainer.draw(canvas);
		imageView.setImageBitmap(bitmap);
		
		List<ZCEnvironment> environmentList = zcApp.getListOfEnvironments();
		Drawable listViewBg = ZCBaseUtilKt.INSTANCE.getDrawableWithDarkModeSupport( context, R.drawable.tooltip_popup_white_bg, R.color.fifteen_percent_white );
		lstView.setBackground(listViewBg);
		EnvironmentListDropdownAdapter environmentListDropdownAdapter = new EnvironmentListDropdownAdapter(context, zcApp, environmentList);
		lstView.setAdapter(environmentListDropdownAdapter);

		// Measured against the full window so the list's measured size can drive the placement
		// checks before the dialog shows.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(windowwidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(windowheight, View.MeasureSpec.AT_MOST));
		boolean showUpArrow = false;
		// Not enough room below the icon: place the list above it and point the arrow down
		if (location[1] + listParentLayout.getMeasuredHeight() + imageView.getMeasuredHeight() > appLocation[1] + windowheight) {
			// showUpArrow ends up true in this branch, where the list sits above the icon and the
			// down arrow is the one shown. Moving a child and reinserting the snapshot at index 1
			// puts the list before the icon.
			tooltipDownArrowView.setVisibility(View.VISIBLE);
			tooltipUpArrowView.setVisibility(View.GONE);
			contentView.removeViewAt(0);
			contentView.addView(imageView, 1);
			showUpArrow = true;
		}
		showDropdown(holder, showUpArrow, location, appLocation, contentView, imageView, listParentLayout, lstView, tooltipUpArrowView, tooltipDownArrowView);
		
		// The dismiss listener clears dropdownDialog, letting the next tap open a new dialog.
		final Dialog dialog = new Dialog(context, R.style.FullScreenTransparentDialog);
		dialog.setContentView(contentView);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dropdownDialog = null;
			}
		});

		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an environment that isApplicationAvailable rejects does nothing and
				// leaves the dialog open.
				ZCEnvironment env = zcApp.getListOfEnvironments().get(position);
				if(zcApp.isEnvironmentAvailable(env)){
					zcApp.setCurrentEnvironment(env);
					zcApp.setCurrentDemoUser(null);
					dialog.dismiss();
					if(mItemClickListener != null){
						mItemClickListener.onItemClick(holder.rootLayout, holderPosition);
					}
				}
			}
		});

		// A tap on the dialog root outside the list dismisses it.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The reference is stored last, after all listeners are in place.
		dropdownDialog = dialog;
	}
	
	/**
	 * Sets padding and margins so the snapshot lines up with the real icon and the list sits next
	 * to it. When the list goes above, the top padding is the icon's content-relative top minus
	 * the list height minus 4dp. For example, 900-75-(600+12) = 213 at scale 3.
	 */
	private void showDropdown(ViewHolder holder, boolean showUpArrow, int[] location, int[] appLocation, View contentView, ImageView imageView, FrameLayout listParentLayout, ListView lstView, CustomTooltipArrowView tooltipUpArrowView, CustomTooltipArrowView tooltipDownArrowView) {
		float scale = context.getResources().getDisplayMetrics().density;
		int windowwidth = context.getResources().getDisplayMetrics().widthPixels;
		int arrowMargin = 0;
		int marginLeftForDropdown = 0;
		
		if (showUpArrow) {
			ViewGroup.MarginLayoutParams dropdownParams = (ViewGroup.MarginLayoutParams) listParentLayout.getLayoutParams();
			dropdownParams.topMargin = 0;
			dropdownParams.bottomMargin = (int) (4 * scale);
			contentView.setPadding(0, (int) (location[1] - appLocation[1] - (listParentLayout.getMeasuredHeight() + 4 * scale)), 0, 0);
			// The down arrow is reassigned to the local variable so the arrow margin below lands
			// on the arrow that is actually visible.
			tooltipUpArrowView = tooltipDownArrowView;
		} else {
			contentView.setPadding(0, location[1] - appLocation[1], 0, 0);
		}

		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		// The snapshot keeps the icon's x. The list starts there too, but is shifted left when it
		// would pass the right edge: x 800, list 400, width 1080 gives 680.
		marginParams.leftMargin = location[0];
		marginLeftForDropdown = location[0];
		if (location[0] + lstView.getMeasuredWidth() > windowwidth) {
			marginLeftForDropdown = windowwidth - lstView.getMeasuredWidth();
		}
		ViewGroup.MarginLayoutParams marginParamsForDropdown = (ViewGroup.MarginLayoutParams) listParentLayout.getLayoutParams();
		marginParamsForDropdown.leftMargin = marginLeftForDropdown;

		// The arrow offset is measured from the list's left edge. It points at the badge when the
		// list is below and the badge shows, otherwise a quarter into the icon. For example,
		// 800-680 = 120, plus 290/4 = 72, gives 192.
		arrowMargin = location[0] - marginLeftForDropdown;
		if(holder.gridItemEnvironmentInfo.getVisibility() == View.VISIBLE && !showUpArrow){
			arrowMargin += holder.gridItemEnvironmentInfo.getLeft();
		} else {
			arrowMargin += (holder.appIconContainer.getWidth() / 4);
		}

		ViewGroup.MarginLayoutParams marginParamsForArrow = (ViewGroup.MarginLayoutParams) tooltipUpArrowView.getLayoutParams();
		marginParamsForArrow.leftMargin = arrowMargin;
	}
}
