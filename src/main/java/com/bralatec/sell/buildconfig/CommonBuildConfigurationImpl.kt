/*
 * Abstract BuildConfiguration base whose getAgentVersion always returns the fixed string "313".
 */
package com.bralatec.sell.buildconfig

import com.zoho.creator.framework.interfaces.BuildConfiguration

abstract class CommonBuildConfigurationImpl : BuildConfiguration {

    private val agentVersion = "313"

    override fun getAgentVersion(): String {
        return agentVersion
    }
}
