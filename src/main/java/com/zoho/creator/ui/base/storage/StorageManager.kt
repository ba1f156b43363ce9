package com.zoho.creator.ui.base.storage

object StorageManager {

    private val externalPrivateStorage = ExternalPrivateStorageHelper()

    @JvmStatic
    fun getExternalPrivateStorage(): ExternalPrivateStorageHelper = externalPrivateStorage
}
