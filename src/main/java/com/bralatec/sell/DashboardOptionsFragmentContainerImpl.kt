package com.bralatec.sell

import androidx.appcompat.app.AppCompatActivity
import com.bralatec.sell.dashboard.container.DashboardFragmentContainerImpl

/**
 * The container DashboardOptionsActivity gives its option fragments: its toolbar's title and
 * search, looked up once the layout is set.
 */
class DashboardOptionsFragmentContainerImpl(activity: AppCompatActivity) : DashboardFragmentContainerImpl(activity)
