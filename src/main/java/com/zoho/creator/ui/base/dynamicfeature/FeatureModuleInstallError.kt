package com.zoho.creator.ui.base.dynamicfeature

/**
 * errorMessage is the text shown to the user; errorDetail is the technical detail for logs.
 */
class FeatureModuleInstallError(val errorMessage: String, val errorDetail: String?, val exception: Throwable?)
