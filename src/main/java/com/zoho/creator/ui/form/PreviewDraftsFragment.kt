/*
 * Shows the saved drafts of one form, and lets the user open one, delete one, or delete them all.
 * onCreate gets the view model. onCreateView reads the form identifiers from the activity intent,
 * and onViewCreated binds the views, registers the observers and then asks the view model for the
 * drafts. Three LiveData observers handle the results of loading, deleting one draft and deleting
 * all drafts. Each edits the shared viewModel.listOfDrafts, refreshes the adapter and invalidates
 * the options menu, so the delete-all icon appears only while drafts remain. Picking a draft ends
 * the activity with RESULT_OK and that draft's id; going back ends it with RESULT_CANCELED and the
 * ids of the drafts still listed.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerFragment
import com.zoho.creator.ui.form.model.PreviewDraftsViewModel

class PreviewDraftsFragment : FormSubScreenContainerFragment() {

    /**
     * Assigned only in onCreate, and only when the splash check lets it continue; every later
     * method reads it without a check.
     */
    protected lateinit var viewModel: PreviewDraftsViewModel
    private var previewDraftsListview: CustomRecyclerView? = null
    private var noDraftsLayout: LinearLayout? = null
    private var deletionInfoTextView: ZCCustomTextView? = null
    private var deletionInfoTextViewWithNoDrafts: ZCCustomTextView? = null
    private var adapter: PreviewDraftsAdapter? = null
    private var fragmentView: View? = null
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Adapter position of the draft whose single delete is waiting for a result, or -1 when none
     * is. The delete confirmation sets it, and the deleteDraftLiveData observer uses it and then
     * resets it.
     */
    private var deletePosition = -1

    private var themeColor = -1

    /**
     * appOwner, appLinkName and formName are copied from the intent in onCreateView, and together
     * name the form whose drafts are loaded and deleted.
     */
    var appOwner = ""
        private set
    var appLinkName = ""
        private set
    var formName = ""
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app has to restart from the splash screen, setup stops here and the view model
        // is never created.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(activity)) {
            return
        }
        viewModel = ViewModelProvider(this).get<PreviewDraftsViewModel>(PreviewDraftsViewModel::class.java)
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mActivity = activity as ZCBaseActivity
        fragmentView = inflater.inflate(R.layout.preview_draft_layout, null)
        // Falls back to theme value 1 when there is no application object or it has no theme
        // color.
        ZCBaseUtil.setTheme(zcApplication?.themeColor ?: 1, mActivity)
        mActivity.supportActionBar!!.show()
        val toolbar = mActivity.findViewById<Toolbar>(R.id.activity_toolBar)
        ZCBaseUtil.setTitleBarFromTheme(mActivity, toolbar, 1, getString(R.string.ui_label_drafts))

        // The !! makes a missing extra throw here, before any request that needs these values is
        // made.
        appOwner = mActivity.intent.getStringExtra("appOwner")!!
        appLinkName = mActivity.intent.getStringExtra("appLinkName")!!
        formName = mActivity.intent.getStringExtra("formName")!!

        viewModel.setZcForm(zcForm)

        // Without this, onCreateOptionsMenu would not run and the delete-all icon would never
        // appear.
        setHasOptionsMenu(true)
        return fragmentView
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        previewDraftsListview = rootView.findViewById<CustomRecyclerView>(R.id.preview_drafts_listview)
        noDraftsLayout = rootView.findViewById<LinearLayout>(R.id.no_drafts_available_layout)
        deletionInfoTextView = rootView.findViewById<ZCCustomTextView>(R.id.drafts_deletion_info)
        deletionInfoTextViewWithNoDrafts =
            rootView.findViewById<ZCCustomTextView>(R.id.drafts_deletion_info_with_no_drafts)
        previewDraftsListview!!.setLayoutManager(LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false))
        // Observers are registered before the load request below is made, so the load result is
        // not missed.
        addObservers(rootView)
        // With no item animator, notifyItemRemoved updates the row at once without an animation.
        previewDraftsListview!!.setItemAnimator(null)

        // The string is parsed as HTML so that its link works; LinkMovementMethod makes the link
        // clickable, and the same setup is applied to the second text view.
        deletionInfoTextView!!.setText(Html.fromHtml(getString(R.string.form_draft_deletion_info)))
        ZCFormUtil.stripUnderlines(deletionInfoTextView!!)
        deletionInfoTextView!!.setMovementMethod(LinkMovementMethod.getInstance())
        deletionInfoTextView!!.setLinksClickable(true)
        deletionInfoTextView!!.setLinkTextColor(resources.getColor(R.color.draft_delete_info_learnmore_color))

        deletionInfoTextViewWithNoDrafts!!.setText(Html.fromHtml(getString(R.string.form_draft_deletion_info)))
        ZCFormUtil.stripUnderlines(deletionInfoTextViewWithNoDrafts!!)
        deletionInfoTextViewWithNoDrafts!!.setMovementMethod(LinkMovementMethod.getInstance())
        deletionInfoTextViewWithNoDrafts!!.setLinksClickable(true)
        deletionInfoTextViewWithNoDrafts!!.setLinkTextColor(resources.getColor(R.color.draft_delete_info_learnmore_color))

        viewModel.getDraftsForPreview(
            appOwner, appLinkName, formName, asyncProperties(viewModel) {})
    }

    private fun addObservers(view: View) {
        // Each observer first passes the result to the shared default handling, then acts only on
        // SUCCESS. The !! throws if a null result is posted.
        viewModel.previewDraftsLiveData.observe(viewLifecycleOwner, Observer { result: Resource<List<DraftForPreview>?>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@PreviewDraftsFragment, view, result)

            if (result!!.status == ResourceStatus.SUCCESS) {
                // Builds the layout from the view model's list, not from result.data.
                constructLayout(viewModel.listOfDrafts)
                mActivity.invalidateOptionsMenu()
            }
        })

        viewModel.deleteDraftLiveData.observe(viewLifecycleOwner, Observer { result: Resource<Boolean>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@PreviewDraftsFragment, view, result)

            if (result!!.status == ResourceStatus.SUCCESS) {
                // A null result.data counts as failure.
                val success = result.data == true
                // Example: deleting row 2 of 5 removes index 2, tells the adapter that row 2 was
                // removed, leaves 4 drafts and resets the position to -1.
                if (success && deletePosition != -1) {
                    viewModel.listOfDrafts.removeAt(deletePosition)
                    adapter!!.setDraftList(viewModel.listOfDrafts)
                    adapter!!.notifyItemRemoved(deletePosition)
                    deletePosition = -1
                    // After the last draft goes, the empty-state layout replaces the list and the
                    // deletion info text.
                    if (viewModel.listOfDrafts.isNullOrEmpty()) {
                        noDraftsLayout!!.visibility = View.VISIBLE
                        previewDraftsListview!!.visibility = View.GONE
                        deletionInfoTextView!!.visibility = View.GONE
                    }
                }
                // Runs on every successful result, so onPrepareOptionsMenu recomputes the
                // delete-all icon's visibility.
                mActivity.invalidateOptionsMenu()
            }
        })

        viewModel.deleteAllDraftsLiveData.observe(viewLifecycleOwner, Observer { result: Resource<Boolean>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@PreviewDraftsFragment, view, result)

            if (result!!.status == ResourceStatus.SUCCESS) {
                val success = result.data == true
                if (success) {
                    // The adapter is null-safe here because constructLayout creates no adapter
                    // when the first load found no drafts.
                    viewModel.listOfDrafts.clear()
                    adapter?.setDraftList(viewModel.listOfDrafts)
                    adapter?.notifyDataSetChanged()
                    if (viewModel.listOfDrafts.isNullOrEmpty()) {
                        noDraftsLayout!!.visibility = View.VISIBLE
                        previewDraftsListview!!.visibility = View.GONE
                        deletionInfoTextView!!.visibility = View.GONE
                    }
                }

                mActivity.invalidateOptionsMenu()
            }
        })
    }

    private fun constructLayout(listOfDrafts: MutableList<DraftForPreview>?) {
        // Null or empty shows the empty-state layout and creates no adapter;
        // deletionInfoTextView's visibility is left as it is.
        if (listOfDrafts.isNullOrEmpty()) {
            noDraftsLayout!!.visibility = View.VISIBLE
            previewDraftsListview!!.visibility = View.GONE
        } else {
            deletionInfoTextView!!.visibility = View.VISIBLE
            noDraftsLayout!!.visibility = View.GONE
            previewDraftsListview!!.visibility = View.VISIBLE
            // A new adapter, with both listeners, is built on each successful load.
            adapter = PreviewDraftsAdapter(mActivity, listOfDrafts)
            adapter!!.itemClickListener = (object :
                PreviewDraftsAdapter.RecyclerItemTouchEventHelper {
                override fun onItemClick(
                    view: View,
                    position: Int,
                    tagId: Int,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    // A null draft at that position is ignored and the screen stays open.
                    val forPreview = adapter!!.getDraft(position)
                    if (forPreview != null) {
                        val returnIntent = Intent()
                        // The id goes back to the calling activity as a string, and finish()
                        // closes the screen.
                        returnIntent.putExtra(
                            "DRAFT_ID",
                            forPreview.draftID.toString())
                        mActivity.setResult(Activity.RESULT_OK, returnIntent)
                        mActivity.finish()
                    }
                }

                override fun onItemLongClick(
                    view: View,
                    position: Int,
                    viewHolder: RecyclerView.ViewHolder
                ): Boolean {
                    // Long clicks are not consumed.
                    return false
                }

            })
            adapter!!.onDeleteClickListener = (object : PreviewDraftsAdapter.OnDeleteClickListener {
                override fun onDeleteClick(view: View, position: Int) {
                    // The listener on the positive button below replaces the dialog's own handler,
                    // so it has to dismiss the dialog itself.
                    val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                        mActivity,
                        "",
                        getString(R.string.form_draft_delete_confirmation),
                        getString(R.string.ui_label_delete)
                    )
                    val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

                    positiveButton.setOnClickListener {
                        alertDialog.dismiss()
                        // The position is the one captured when the delete icon was tapped, and
                        // the draft is looked up again at confirmation.
                        val draft = adapter!!.getDraft(position)
                        if (draft != null) {
                            // Stored before the request, so the observer knows which row to remove
                            // when the result arrives.
                            deletePosition = position
                            viewModel.deleteDraft(
                                draft.draftID.toString(), appOwner, appLinkName, formName,
                                asyncProperties(viewModel) {
                                    descriptionForProgressBar = getString(R.string.extra_deleting_draft_message)
                                }
                            )
                        }
                    }
                }
            })
            previewDraftsListview!!.setAdapter(adapter)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.draft_delete_menu, menu)

        val currentBackgroundColor = ZCTheme.getMenuIconColor(mActivity)
        // A theme color written as a hex string, for example "#FF0000", is used directly;
        // otherwise the util supplies the menu icon color.
        val menuIconColor = if (currentBackgroundColor.startsWith("#")) {
            Color.parseColor(currentBackgroundColor)
        } else {
            ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity)
        }
        val deleteAllMenuItem = menu.findItem(R.id.delete_all_icon)
        // The delete-all icon is drawn from a font glyph at size 25 in the chosen color.
        deleteAllMenuItem.icon = FontIconDrawable(
            mActivity,
            getString(R.string.icon_delete_draft),
            25,
            menuIconColor
        )
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val deleteAllMenuItem = menu.findItem(R.id.delete_all_icon)
        // Hidden whenever the list is null or empty.
        deleteAllMenuItem.isVisible = !viewModel.listOfDrafts.isNullOrEmpty()
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.delete_all_icon) {
            // Same confirm pattern as a single delete: the positive button's listener dismisses
            // the dialog and then starts deleting all drafts.
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                mActivity,
                "",
                getString(R.string.form_draft_delete_all_confirmation),
                getString(R.string.ui_label_delete)
            )
            val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                alertDialog.dismiss()
                viewModel.deleteAllDrafts(
                    appOwner, appLinkName, formName,
                    asyncProperties(viewModel) {
                        descriptionForProgressBar = getString(R.string.extra_deleting_all_drafts_message)
                    }
                )
            }
        }
        // Every item, including delete-all, is also passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun interceptBackPressed(): Boolean {
        // The remaining ids are sent back as strings under DRAFT_ID_LIST; for example, drafts 11
        // and 12 give ["11", "12"]. The screen then finishes, and the method returns false.
        super.interceptBackPressed()
        val returnIntent = Intent()
        val draftIds = ArrayList<String>()
        for (draft in viewModel.listOfDrafts) {
            draftIds.add(draft.draftID.toString())
        }
        returnIntent.putStringArrayListExtra("DRAFT_ID_LIST", draftIds)
        mActivity.setResult(Activity.RESULT_CANCELED, returnIntent)
        mActivity.finish()
        return false
    }

    /**
     * Does nothing; the drafts are loaded only from onViewCreated.
     */
    override fun reloadComponent() {
    }
}
