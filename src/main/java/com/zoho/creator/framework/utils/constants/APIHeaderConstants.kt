package com.zoho.creator.framework.utils.constants

import com.zoho.creator.framework.model.ZCEnvironment

/**
 * Names and values of the request headers the URL builders add.
 */
object APIHeaderConstants {

    /** Environment of the application (see [ZCEnvironmentValues]); absent means production. */
    const val ENVIRONMENT = "environment"

    /** Id of the demo user the application is viewed as. */
    const val DEMO_USER = "demo_user_name"

    /** JSON describing the owner of a stored resource (AR model download). */
    const val RESOURCE_INFO = "resource_info"

    object ZCEnvironmentValues {
        const val PRODUCTION = "production"
        const val DEVELOPMENT = "development"
        const val STAGE = "stage"

        @JvmStatic
        fun getValue(environment: ZCEnvironment?): String {
            return when (environment) {
                ZCEnvironment.DEVELOPMENT -> DEVELOPMENT
                ZCEnvironment.STAGE -> STAGE
                else -> PRODUCTION
            }
        }
    }
}
