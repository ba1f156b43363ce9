/*
 * Extension functions give the application its OAuth scopes, OAuth provider and build
 * configuration; the client portal OAuth provider is always null.
 */
@file:JvmName("ZCreatorApplicationExtension")

package com.bralatec.sell

import com.bralatec.sell.utils.CodeSignUtil
import com.zoho.creator.framework.interfaces.BuildConfiguration

internal fun ZCreatorApplication.getOAuthScopes(): String = CodeSignUtil.getCodeSignAppServiceHelper(2).getOAuthScopes()


/**
 * Returns the shared ClientPortalOAuthImpl instance, not a new one per call.
 */
internal fun ZCreatorApplication.provideOAuthProvider(): CreatorOAuthProvider = ClientPortalOAuthImpl.INSTANCE

internal fun ZCreatorApplication.provideBuildConfigurationInstance(): BuildConfiguration = IndividualPortalAppBuildPropertiesImpl(this)
internal fun ZCreatorApplication.provideClientPortalOAuthProvider(): CreatorOAuthProvider? = null
