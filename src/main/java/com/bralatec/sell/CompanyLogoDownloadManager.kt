package com.bralatec.sell

import android.content.Context

/**
 * Fetches the company logos of the user's workspaces. The framework names no address for a
 * company logo (only the repository's file-name bookkeeping exists), so there is nothing to fetch
 * and no logo is shown.
 */
class CompanyLogoDownloadManager private constructor(private val context: Context) {

    fun startForAllOrg() {
    }

    companion object {
        private var instance: CompanyLogoDownloadManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CompanyLogoDownloadManager {
            return instance ?: CompanyLogoDownloadManager(context.applicationContext).also { instance = it }
        }
    }
}
