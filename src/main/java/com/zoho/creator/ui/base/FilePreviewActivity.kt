/*
 * Shows a swipeable preview of a record's file, image, audio and video values, with a toolbar, a
 * bottom action bar, a file-info bottom sheet and a file-list bottom sheet. open() stores the
 * report, datablock, subform properties and record value through ZCBaseUtil's user-object store
 * and sends only the record id in the intent. onCreate reads those objects back and passes them to
 * FilePreviewActivityViewModel.initModels. The view model's previewItems feed both the pager
 * adapter (one FilePreviewFragment per item) and the list adapter, and each page change updates
 * currentItem and currentItemPos. Sheet state changes call invalidateOptionsMenu, so
 * onPrepareOptionsMenu can refresh the info button's visibility and enabled state.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.viewmodel.FilePreviewActivityViewModel

import java.lang.ref.WeakReference

class FilePreviewActivity : ZCBaseActivity(), FilePreviewFragment.BottomSheetInterface {

    /**
     * True while the info sheet is in any state except hidden or collapsed. Its sheet callback
     * sets it; onPrepareOptionsMenu and isBottomSheetShowing() read it.
     */
    private var isBottomSheetShowing = false

    private lateinit var filePreviewPager: ViewPager2
    private lateinit var filePreviewPageAdapter: FilePreviewAdapter
    /**
     * Behaviour of the file-list sheet; bottomSheetBehavior below belongs to the file-info sheet.
     */
    private lateinit var filePreviewListBottomSheetBehaviour : BottomSheetBehavior<View>
    private lateinit var filePreviewListAdapter: FilePreviewListAdapter
    private lateinit var filePreviewListRecyclerView : RecyclerView
    private lateinit var filePreviewListBottomSheetView : LinearLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var viewModel: FilePreviewActivityViewModel
    private lateinit var mToolbar: Toolbar
    private lateinit var filePreviewBottomBar: RelativeLayout
    private lateinit var fileInfoMenuItem: ZCCustomTextView
    private lateinit var fileDownloadMenuItem: ZCCustomTextView
    private lateinit var fileShareMenuItem: ZCCustomTextView
    private lateinit var fileListMenuItem: ZCCustomTextView
    private lateinit var backCancelImageView: ZCCustomTextView
    private lateinit var actionBarTitleTextView: TextView

    companion object {
        /** Opens the preview on a file/image/audio/video value of a record (datablock and subform row: null when none). */
        @JvmStatic
        fun open(context: Context, report: ZCReport, datablock: ZCDatablock?, subFormProperties: SubFormReportProperties?,
                 recordId: String, recordValue: ZCRecordValue) {
            // Objects are stored under string keys that onCreate reads back with the same keys, so
            // both places must change together.
            ZCBaseUtil.setUserObject("BASE_REPORT", report)
            ZCBaseUtil.setUserObject("DATA_BLOCK", datablock)
            ZCBaseUtil.setUserObject("SUB_FORM_PROPERTIES", subFormProperties)
            ZCBaseUtil.setUserObject("RECORD_VALUE", recordValue)
            context.startActivity(Intent(context, FilePreviewActivity::class.java).putExtra("RECORD_ID", recordId))
        }
    }

    /**
     * The info control is a view in the bottom bar, not a menu item. It is shown only after
     * fillBottomSheetInfo has marked the current item (a null item counts as unmarked) and is
     * disabled while the info sheet is open. This runs after every invalidateOptionsMenu call.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (viewModel.currentItem.value?.isFileInfoSet == true) {
            fileInfoMenuItem.visibility = View.VISIBLE
        } else {
            fileInfoMenuItem.visibility = View.GONE
        }
        fileInfoMenuItem.isEnabled = !isBottomSheetShowing
        for (item in menu.iterator()) {
            val id = item.itemId
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zc_file_preview_activity_layout)
        // Fetched through ViewModelProvider, so the same instance and its currentItemPos outlive a
        // configuration change.
        viewModel = ViewModelProvider(this).get(FilePreviewActivityViewModel::class.java)
        // The report and record value are cast as non-null and throw if absent, while the
        // datablock and subform properties may be null.
        val report = ZCBaseUtil.getUserObject("BASE_REPORT") as ZCReport
        // A missing extra becomes the record id "-1".
        val recordId = intent.getStringExtra("RECORD_ID") ?: "-1"
        val baseDataBlock = ZCBaseUtil.getUserObject("DATA_BLOCK") as ZCDatablock?
        val subFormProperties = ZCBaseUtil.getUserObject("SUB_FORM_PROPERTIES") as SubFormReportProperties?
        val recordValue = ZCBaseUtil.getUserObject("RECORD_VALUE") as ZCRecordValue
        // Runs before the adapters and the initial setCurrentItem below, which all read
        // previewItems and currentItemPos from this view model.
        viewModel.initModels(report, recordId, baseDataBlock, subFormProperties, recordValue)
        mToolbar = findViewById(R.id.activityToolBar)
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "", ContextCompat.getColor(this, R.color.file_preview_bg))
        backCancelImageView = mToolbar.findViewById<View>(R.id.backCancelActionIcon) as ZCCustomTextView
        actionBarTitleTextView = mToolbar.findViewById(R.id.actionBarTitle)
        setListenerForToolbarButtons(mToolbar)
        val filePreviewBottomSheetLayout = findViewById<LinearLayout>(R.id.zc_file_preview_info_parent_layout)
        filePreviewBottomSheetLayout.background = ZCBaseUtil.modifyBottomSheetBgDrawable(this, filePreviewBottomSheetLayout.background)
        bottomSheetBehavior = BottomSheetBehavior.from(filePreviewBottomSheetLayout)
        // The info sheet starts hidden; it opens only through the info button.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // For example, STATE_EXPANDED, STATE_HALF_EXPANDED, dragging and settling all
                // count as showing; only hidden and collapsed do not.
                isBottomSheetShowing = newState != BottomSheetBehavior.STATE_HIDDEN && newState != BottomSheetBehavior.STATE_COLLAPSED
                invalidateOptionsMenu()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        filePreviewPager = findViewById<ViewPager2>(R.id.filePreviewPager).apply {
            try {
                // The first child of a ViewPager2 is its internal RecyclerView, whose overscroll
                // effect is turned off here; a failed cast is swallowed.
                val mRecyclerView = getChildAt(0) as RecyclerView
                mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            } catch (e: Exception) {
            }
        }
        filePreviewPageAdapter = FilePreviewAdapter(this@FilePreviewActivity, viewModel)
        filePreviewPager.adapter = filePreviewPageAdapter
        filePreviewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Makes the selected item current, calls init() on it, then refreshes the info sheet
            // if that item's info was filled before, or hides the sheet if not. Finally it puts
            // the item's display name in the title.
            override fun onPageSelected(position: Int) {
                viewModel.currentItem.value = viewModel.previewItems.value?.get(position)
                viewModel.currentItemPos = position
                viewModel.currentItem.value?.init()
                if (viewModel.currentItem.value?.isFileInfoSet == true) {
                    fillBottomSheetInfo()
                } else {
                    hideFileInfoBottomSheet()
                }

                actionBarTitleTextView.text = viewModel.previewItems.value?.get(position)?.displayFileName
                super.onPageSelected(position)
            }
        })
        // Restores the stored position without animation, for example returning to page 3 after a
        // rotation.
        filePreviewPager.setCurrentItem(viewModel.currentItemPos, false)

        filePreviewListBottomSheetView = findViewById(R.id.zc_file_preview_list_parent_layout)
        filePreviewListRecyclerView = findViewById(R.id.zc_file_preview_list_recyclerview)
        filePreviewListBottomSheetBehaviour = BottomSheetBehavior.from(filePreviewListBottomSheetView)
        // The list sheet also starts hidden.
        filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN

        filePreviewListBottomSheetBehaviour.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when(newState){
                    // When expanded, the back control shows a close icon; every other state shows
                    // the back arrow, using the mirrored glyph for right-to-left layouts.
                    BottomSheetBehavior.STATE_EXPANDED -> backCancelImageView.text = getString(R.string.icon_close)
                    else -> {
                        if (ZCBaseUtil.isRTL(backCancelImageView)) {
                            backCancelImageView.text = getString(R.string.icon_backarrow_rtl)
                        } else {
                            backCancelImageView.text = getString(R.string.icon_backarrow)
                        }
                    }
                }

                invalidateOptionsMenu()
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        filePreviewBottomBar = findViewById(R.id.bottom_bar)
        filePreviewBottomBar.background = ZCBaseUtil.modifyBottomSheetBgDrawable(this, filePreviewBottomBar.background)
        fileInfoMenuItem = filePreviewBottomBar.findViewById(R.id.file_info_menuitem)
        fileDownloadMenuItem = filePreviewBottomBar.findViewById(R.id.file_download_menuitem)
        fileShareMenuItem = filePreviewBottomBar.findViewById(R.id.file_share_menuitem)
        fileListMenuItem = filePreviewBottomBar.findViewById(R.id.file_list_menuitem)
        // Hidden and disabled until an item's info has been filled.
        fileInfoMenuItem.visibility = View.GONE
        fileInfoMenuItem.isEnabled = false
        fileInfoMenuItem.setOnClickListener {
            // Content is filled before toggling, so the sheet always opens on the current page's
            // data.
            fillBottomSheetInfo()
            toggleFileInfoBottomSheet()
        }
        fileDownloadMenuItem.visibility = View.GONE
        fileDownloadMenuItem.setOnClickListener {
            // Requires currentItem to have been set by onPageSelected; the !! throws otherwise.
            FilePreviewFragment.downloadFile(this, viewModel.currentItem.value!!)
        }

        // The share control stays hidden, and no click handler is attached to it here.
        fileShareMenuItem.visibility = View.GONE

        fileListMenuItem.setOnClickListener {
            togglePreviewListBottomSheet()
        }

        // The list adapter gets the pager so a tapped row can switch pages.
        filePreviewListAdapter = FilePreviewListAdapter(this, filePreviewPager, viewModel)
        filePreviewListRecyclerView.adapter = filePreviewListAdapter
        filePreviewListRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
    }

    /**
     * Reads the item at the pager's current position and sets isFileInfoSet, which lets
     * onPrepareOptionsMenu show the info button. It then writes the name without extension, the
     * dimensions (images only), the extension as the type, and the size (only when non-empty).
     */
    override fun fillBottomSheetInfo() {
        // Throws if previewItems has no list or the position is outside it.
        val fileItem = viewModel.previewItems.value?.get(filePreviewPager.currentItem)!!
        fileItem.isFileInfoSet = true
        invalidateOptionsMenu()
        findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_file_name_text_view).text = fileItem.displayFileNameWithoutExt
        val imageDimensionLabelTextView: TextView = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_image_dimension_label_text_view)
        val imageDimensionTextView: TextView = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_image_dimension_text_view)
        if (fileItem.fileType == FilePreviewUtil.FileType.IMAGE) {
            imageDimensionLabelTextView.visibility = View.VISIBLE
            imageDimensionTextView.visibility = View.VISIBLE
            // For example, width 1920 and height 1080 give "1920 x 1080".
            imageDimensionTextView.text = "${fileItem.imageWidth} x ${fileItem.imageHeight}"
        } else {
            imageDimensionLabelTextView.visibility = View.GONE
            imageDimensionTextView.visibility = View.GONE
        }
        findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_file_type_text_view).text = fileItem.fileExtension
        val fileSizeLabelTextView: TextView = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_file_size_label_text_view)
        val fileSizeTextView: TextView = findViewById<ZCCustomTextView>(R.id.zc_file_preview_info_file_size_text_view)
        // An empty size string hides both the label and the value instead of showing a blank row.
        if (fileItem.fileSize.isNotEmpty()) {
            fileSizeLabelTextView.visibility = View.VISIBLE
            fileSizeTextView.visibility = View.VISIBLE
            fileSizeTextView.text = fileItem.fileSize
        } else {
            fileSizeLabelTextView.visibility = View.GONE
            fileSizeTextView.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.zc_preview_activty_menu, menu)
        val infoStateDrawable = StateListDrawable()
        val stateDrawable = FontIconDrawable(this, getString(R.string.icon_info), 18, Color.WHITE)
        stateDrawable.alpha = 77 //0.3f alpha -> 0.3f * 255 = 77
        // A negative attribute matches the disabled state and gets the dimmed icon. The empty
        // state set matches anything, so it must be added last, because StateListDrawable uses the
        // first matching entry.
        infoStateDrawable.addState(intArrayOf(-android.R.attr.state_enabled), stateDrawable)
        infoStateDrawable.addState(IntArray(0), FontIconDrawable(this, getString(R.string.icon_info), 18, Color.WHITE))
        val listMenuItem = menu.findItem(R.id.zc_preview_menu_list)
        val downloadMenuItem = menu.findItem(R.id.zc_preview_menu_download)
        val shareMenuItem = menu.findItem(R.id.zc_preview_menu_share)
        // Font-glyph icons in white, with sizes passed per icon.
        listMenuItem.icon = FontIconDrawable(this, getString(R.string.icon_calendar_list), 24, Color.WHITE)
        downloadMenuItem.icon = FontIconDrawable(this, getString(R.string.icon_default_download), 20, Color.WHITE)
        shareMenuItem.icon = FontIconDrawable(this, getString(R.string.icon_share), 18, Color.WHITE)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the list action is handled here; every other item goes to the superclass.
        when (item.itemId) {
            R.id.zc_preview_menu_list -> {
                togglePreviewListBottomSheet()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun setListenerForToolbarButtons(setToolbar: Toolbar?) {
        if (setToolbar != null) {
            val backCancelView =
                setToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
            // The toolbar's back/cancel control goes through onBackPressed, so it closes an open
            // sheet before it leaves the screen.
            backCancelView.setOnClickListener { onBackPressed() }
        }
    }

    private fun showFileInfoBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        invalidateOptionsMenu()
    }

    private fun showPreviewListBottomSheet() {
        filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        // Rows are rebound each time the list opens, so they reflect the current previewItems.
        filePreviewListAdapter.notifyDataSetChanged()
        invalidateOptionsMenu()
    }

    /**
     * Hides the list sheet only when it is fully expanded. It returns whether it hid the sheet, so
     * onBackPressed can consume the press.
     */
    internal fun hidePreviewListBottomSheet() : Boolean {
        if(filePreviewListBottomSheetBehaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
            filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
            invalidateOptionsMenu()
            return true
        } else {
            return false
        }
    }

    override fun hideFileInfoBottomSheet() : Boolean {
        // Any non-hidden state, collapsed included, is hidden; it returns true only when the state
        // actually changed.
        return if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            invalidateOptionsMenu()
            true
        } else {
            false
        }
    }

    fun toggleFileInfoBottomSheet() {
        // Expanded or half-expanded sheets are hidden, and collapsed or hidden sheets are
        // expanded. Dragging and settling states do nothing.
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> hideFileInfoBottomSheet()
            BottomSheetBehavior.STATE_HALF_EXPANDED -> hideFileInfoBottomSheet()
            BottomSheetBehavior.STATE_COLLAPSED -> showFileInfoBottomSheet()
            BottomSheetBehavior.STATE_HIDDEN -> showFileInfoBottomSheet()
            else -> return
        }
    }

    private fun togglePreviewListBottomSheet() {
        // The same mapping as the info toggle, applied to the list sheet.
        when (filePreviewListBottomSheetBehaviour.state) {
            BottomSheetBehavior.STATE_EXPANDED -> hidePreviewListBottomSheet()
            BottomSheetBehavior.STATE_HALF_EXPANDED -> hidePreviewListBottomSheet()
            BottomSheetBehavior.STATE_COLLAPSED -> showPreviewListBottomSheet()
            BottomSheetBehavior.STATE_HIDDEN -> showPreviewListBottomSheet()
            else -> return
        }
    }

    override fun onBackPressed() {
        // Each press closes at most one sheet, checking the list first because of
        // short-circuiting. For example, with both sheets open, the first press closes the list,
        // the second closes the info sheet and the third leaves the activity.
        if(hidePreviewListBottomSheet() || hideFileInfoBottomSheet()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Lets fragments ask through BottomSheetInterface whether the info sheet is open.
     */
    override fun isBottomSheetShowing(): Boolean {
        return this.isBottomSheetShowing
    }

    override fun onToggleOfflineAndOnlineMode(isEnableOfflineMode: Boolean, isPreviouslyDisabledWithSettings: Boolean) {

    }

    /**
     * Creates one FilePreviewFragment per preview item. It observes previewItems with the activity
     * as lifecycle owner and reloads all pages on every change.
     */
    class FilePreviewAdapter internal constructor(
        private val activity: ZCBaseActivity,
        private val viewModel: FilePreviewActivityViewModel
    ) : FragmentStateAdapter(activity) {

        /**
         * Maps each position to its fragment through weak references, so entries do not keep
         * fragments alive after ViewPager2 releases them.
         */
        private val fragmentMap = HashMap<Int, WeakReference<FilePreviewFragment>>()

        init {
            viewModel.previewItems.observe(activity, Observer {
                notifyDataSetChanged()
            })
        }

        override fun getItemCount(): Int {
            // No pages while previewItems holds no list.
            return viewModel.previewItems.value?.size ?: 0
        }

        override fun createFragment(position: Int): Fragment {
            // The fragment gets its item through the constructor and its position in the arguments
            // under "POSITION".
            val viewItem = viewModel.previewItems.value?.get(position)!!
            val filePreviewFragment = FilePreviewFragment(viewItem)
            val args = Bundle()
            args.putInt("POSITION", position)
            filePreviewFragment.arguments = args
            fragmentMap[position] = WeakReference(filePreviewFragment)
            return filePreviewFragment
        }
    }

    /**
     * Backs the file-list sheet: one row per preview item with a thumbnail or icon, the name and
     * the extension. Tapping a row jumps the pager to that item.
     */
    class FilePreviewListAdapter(
        private val activity: FilePreviewActivity,
        private val filePreviewPager: ViewPager2,
        private val viewModel: FilePreviewActivityViewModel
    ) : RecyclerView.Adapter<PreviewListViewHolder>() {

            private val layoutInflater: LayoutInflater = LayoutInflater.from(activity)

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewListViewHolder {
                val view = layoutInflater.inflate(R.layout.zc_file_preview_list_item, parent, false)
                return PreviewListViewHolder(view)
            }

            override fun getItemCount(): Int {
                // Expects previewItems to hold a list; the !! throws if it is null.
                return viewModel.previewItems.value!!.size
            }

            override fun onBindViewHolder(holder: PreviewListViewHolder, position: Int) {
                // init() is called before the name, extension and type are read, as in
                // onPageSelected.
                viewModel.previewItems.value?.get(position)?.init()
                holder.fileNameTextView.text = viewModel.previewItems.value?.get(position)?.displayFileNameWithoutExt
                holder.fileTypeTextView.text = viewModel.previewItems.value?.get(position)?.fileExtension
                viewModel.previewItems.value?.get(position)?.let {
                    when (it.fileType) {
                        FilePreviewUtil.FileType.IMAGE -> {
                            holder.thumbnailIcon.visibility = View.GONE
                            holder.thumbnailImageView.visibility = View.VISIBLE
                            // Image thumbnails come only from the detail-view memory cache, keyed
                            // by the record value's display value. On a miss the image is cleared,
                            // so a recycled row does not keep another file's bitmap.
                            val imageBitmap = ZCBaseUtil.getBitmapFromDetailViewMemCache(it.recordValue.getDisplayValue())
                            if(imageBitmap != null) {
                                holder.thumbnailImageView.setImageBitmap(imageBitmap)
                            } else {
                                holder.thumbnailImageView.setImageDrawable(null)
                            }
                        }
                        FilePreviewUtil.FileType.AUDIO -> {
                            holder.thumbnailIcon.visibility = View.VISIBLE
                            holder.thumbnailImageView.visibility = View.GONE
                            holder.thumbnailIcon.text = activity.getString(R.string.icon_music)
                        }
                        FilePreviewUtil.FileType.VIDEO -> {
                            holder.thumbnailIcon.visibility = View.GONE
                            holder.thumbnailImageView.visibility = View.VISIBLE
                            // Videos show the image slot with no picture.
                            holder.thumbnailImageView.setImageDrawable(null)
                        }
                        in listOf(FilePreviewUtil.FileType.PDF, FilePreviewUtil.FileType.XLS, FilePreviewUtil.FileType.TEXT, FilePreviewUtil.FileType.UNKNOWN) -> {
                            holder.thumbnailIcon.visibility = View.VISIBLE
                            holder.thumbnailImageView.visibility = View.GONE
                            holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                        }
                        else -> {}
                    }

                }

                holder.itemView.setOnClickListener {
                    // Uses the position captured at bind time: switches pages without animation,
                    // then closes the list sheet.
                    filePreviewPager.setCurrentItem(position, false)
                    activity.hidePreviewListBottomSheet()
                }
            }

        }

        /**
         * Looks up the row's four views once per holder; only the holder itself can reassign them.
         */
        class PreviewListViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            var thumbnailImageView: ImageView = view.findViewById(R.id.thumbnail_image)
                private set
            var thumbnailIcon: TextView = view.findViewById(R.id.thumbnail_icon)
                private set
            var fileNameTextView: ZCCustomTextView = view.findViewById(R.id.file_name_text_view)
                private set
            var fileTypeTextView: ZCCustomTextView = view.findViewById(R.id.file_type_text_view)
                private set
        }
}
