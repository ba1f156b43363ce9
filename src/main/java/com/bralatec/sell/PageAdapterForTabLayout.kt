package com.bralatec.sell

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bralatec.sell.dashboard.GalleryAppListFragment

/** One page per fragment; a gallery category page is titled with its category. */
class PageAdapterForTabLayout(fragmentManager: FragmentManager, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? {
        return (fragments[position] as? GalleryAppListFragment.GalleryAppCategoryListFragment)?.categoryName
    }
}
