/*
 * Shows the gallery apps sorted into category tabs, and each tab lists the apps of one category.
 * onCreate gets the view model, and onViewCreated binds the views, attaches the observer and then
 * starts the fetch. When the fetch succeeds, constructLayout groups viewModel.galleryAppList by
 * category and gives one GalleryAppCategoryListFragment per category to a pager adapter. Tapping
 * an app sets it as the activity result under "TO_INSTALL_APP" and finishes the activity.
 */
package com.bralatec.sell.dashboard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bralatec.sell.GalleryAppListArrayAdapter
import com.bralatec.sell.PageAdapterForTabLayout
import com.bralatec.sell.R
import com.bralatec.sell.viewmodel.GalleryAppListViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.google.android.material.tabs.TabLayout
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus

class GalleryAppListFragment : DashboardContainerFragment() {

    private lateinit var mActivity : ZCBaseActivity
    private lateinit var viewModel : GalleryAppListViewModel
    private lateinit var noComponentsAvailableTextview: ZCCustomTextView
    private lateinit var galleryAppCategoryViewPager: ViewPager
    private lateinit var galleryAppCategoryTabLayout: TabLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host activity is not a ZCBaseActivity.
        mActivity = requireActivity() as ZCBaseActivity
        // The view model is scoped to this fragment, so it outlives view recreation and
        // configuration changes.
        viewModel = ViewModelProvider(this).get(GalleryAppListViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gallery_app_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        galleryAppCategoryViewPager = view.findViewById(R.id.gallery_app_category_viewpager)
        galleryAppCategoryTabLayout = view.findViewById(R.id.gallery_app_category_choose_tab_layout)

        noComponentsAvailableTextview = view.findViewById(R.id.noComponentsAvailableTextview)
        noComponentsAvailableTextview.setText(R.string.creatordashboard_message_noapps)

        // The tabs are linked before any adapter exists; they are filled once constructLayout
        // assigns the pager adapter.
        galleryAppCategoryTabLayout.setupWithViewPager(galleryAppCategoryViewPager)

        // The observer is attached before fetchRequiredInfo starts, so the first status update
        // reaches it.
        addObservers(view)
        fragmentContainer?.setTitleText(getString(R.string.creatordashboard_label_choosefromgallery))

        // The network error and progress bar view ids from this layout are passed along with the
        // fetch.
        viewModel.fetchRequiredInfo(viewModel.asyncProperties {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
        })
    }

    private fun addObservers(view : View){

        // Observing with viewLifecycleOwner ties the observer to the current view, so a recreated
        // view gets its own observer and no stale views are touched.
        viewModel.requiredInfoUpdatedLiveData.observe(viewLifecycleOwner){
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, it)
            when(it.status){
                // Only SUCCESS builds the tabs; the other statuses are left to the default screen
                // handling called just above.
                ResourceStatus.SUCCESS -> constructLayout()
                else -> {

                }
            }
        }
    }

    private fun constructLayout(){
        val appList = viewModel.galleryAppList
        // On a null or empty list only the message is shown, and the tab and pager visibility is
        // left as the layout sets it.
        if(appList.isNullOrEmpty()){
            noComponentsAvailableTextview.visibility = View.VISIBLE
        } else {
            // An app goes into each category it names. For example, an app with categories
            // ["Sales", null] lands under "Sales" and "Unknown", and an app whose category list is
            // null lands only under "Unknown".
            val applicationsByCategory = HashMap<String, ArrayList<ZCGalleryApplication>>()
            val listSize = appList.size
            var appObj : ZCGalleryApplication
            var catList : List<String>?
            var catListSize : Int
            var catName : String
            var categoryAppList : ArrayList<ZCGalleryApplication>?
            for (index in 0 until listSize){
                appObj = appList[index]
                catList = appObj.galleryAppCategories
                catList?.let {
                    catListSize = it.size
                    for (catIndex in 0 until catListSize){
                        catName = if(it[catIndex] == null){
                            "Unknown"
                        } else {
                            it[catIndex]
                        }
                        categoryAppList = applicationsByCategory[catName]
                        if(categoryAppList != null){
                            // The non-null assertions are needed because categoryAppList is a var
                            // captured and changed inside a lambda, so Kotlin cannot smart cast
                            // it.
                            categoryAppList!!.add(appObj)
                        } else {
                            categoryAppList = ArrayList()
                            categoryAppList!!.add(appObj)
                            applicationsByCategory[catName] = categoryAppList!!
                        }

                    }
                } ?: run {
                    categoryAppList = applicationsByCategory["Unknown"]
                    if(categoryAppList != null){
                        categoryAppList?.add(appObj)
                    } else {
                        categoryAppList = ArrayList()
                        categoryAppList?.add(appObj)
                        applicationsByCategory["Unknown"] = categoryAppList!!
                    }
                }
            }
            val fragmentList: ArrayList<Fragment> = ArrayList()
            // HashMap does not keep insertion order, so the tab order is not the order in which
            // categories first appear.
            val keySet = applicationsByCategory.keys
            val keysSize = keySet.size
            // keysSize can be 0 even with apps present, when every app has a non-null but empty
            // category list; then the no-apps message is shown.
            if (keysSize > 0) {
                for (key in keySet) {
                    // Each key was stored with a non-null list, so the assertion holds.
                    fragmentList.add(GalleryAppCategoryListFragment(mActivity, key, applicationsByCategory[key]!!))
                }
                // childFragmentManager is used because the pages are nested inside this fragment.
                val categoryAdapter = PageAdapterForTabLayout(childFragmentManager, fragmentList)

                galleryAppCategoryViewPager.adapter = categoryAdapter
                galleryAppCategoryTabLayout.visibility = View.VISIBLE
                galleryAppCategoryViewPager.visibility = View.VISIBLE

                noComponentsAvailableTextview.visibility = View.GONE
            } else {
                noComponentsAvailableTextview.setText(R.string.creatordashboard_message_noapps)
                noComponentsAvailableTextview.visibility = View.VISIBLE

                galleryAppCategoryTabLayout.visibility = View.GONE
                galleryAppCategoryViewPager.visibility = View.GONE
            }
        }
    }

    /**
     * This returns null before onCreateView and after the view is destroyed.
     */
    override fun getFragmentView(): View? = view

    override fun reloadComponent() {
    }

    /**
     * The system restores this fragment through the no-arg constructor, so all of its state is
     * read back from the arguments.
     */
    @SuppressLint("ValidFragment")
    class GalleryAppCategoryListFragment() : Fragment() {

        /**
         * requireArguments throws if the fragment was created through the no-arg constructor
         * without arguments being set.
         */
        val categoryName: String
            get() = requireArguments().getString("categoryName")!!

        private val galleryApplicationList: List<ZCGalleryApplication>
            get() = requireArguments().getParcelableArrayList<ZCGalleryApplication>("galleryApplicationList")!!
        private val activity: Activity
            get() = requireActivity()

        /**
         * Holds the apps of a single category for one pager page. They are kept in the arguments,
         * so that the system can rebuild the page after a restore.
         */
        constructor(activity: Activity, categoryName: String,
                    galleryApplicationList: List<ZCGalleryApplication>) : this() {
            arguments = Bundle().apply {
                putString("categoryName", categoryName)
                // The list is copied into an ArrayList because putParcelableArrayList accepts only
                // that type.
                putParcelableArrayList("galleryApplicationList", ArrayList(galleryApplicationList))
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // The list is built in code instead of being inflated from a layout.
            val listView = ListView(activity)
            listView.setSelector(R.drawable.listview_selector)
            listView.overScrollMode = View.OVER_SCROLL_ALWAYS
            val shapeDrawable = GradientDrawable()
            shapeDrawable.setColor(Color.parseColor("#ababab"))
            listView.setDivider(shapeDrawable)
            // The divider is half a density-independent pixel, truncated. At density 3.0 this
            // gives 1.5, which becomes 1 px; at density 1.0 it gives 0.5, which becomes 0 px.
            listView.dividerHeight = (activity.resources.displayMetrics.density * 0.5).toInt()
            // The adapter and the click listener both use galleryApplicationList and the list has
            // no header views, so the click position indexes that list directly.
            listView.adapter = GalleryAppListArrayAdapter(activity, categoryName, galleryApplicationList)
            // The chosen app goes back to the dashboard, which installs it (request 2000).
            listView.setOnItemClickListener { _, _, position, _ ->
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("TO_INSTALL_APP", galleryApplicationList[position]))
                activity.finish()
            }
            return listView
        }

    }

}
