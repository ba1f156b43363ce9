/*
 * A workflow task that holds a single ZCOpenUrl.
 */
package com.zoho.creator.framework.model.workflow

import com.zoho.creator.framework.model.components.ZCOpenUrl

class OpenURLTask(val zcOpenUrl: ZCOpenUrl) : Task
