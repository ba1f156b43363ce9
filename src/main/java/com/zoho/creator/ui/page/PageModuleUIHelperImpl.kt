/*
 * Declares a PageModuleUIHelper implementation whose body adds no members.
 */
package com.zoho.creator.ui.page

import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper

class PageModuleUIHelperImpl : PageModuleUIHelper
