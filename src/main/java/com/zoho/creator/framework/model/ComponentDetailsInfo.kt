package com.zoho.creator.framework.model

import com.zoho.creator.framework.model.components.ZCComponent

/**
 * Components fetched by link name, with the application information sent along.
 */
class ComponentDetailsInfo(val appInfo: AppInfoInSectionList?, val componentDetails: List<ZCComponent>)
