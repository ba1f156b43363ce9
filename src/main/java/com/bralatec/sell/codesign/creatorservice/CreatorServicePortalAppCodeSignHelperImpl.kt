/*
 * Returns a fixed, comma-separated OAuth scope string for CodeSignServiceHelper that matches
 * CreatorServiceCreatorAppCodeSignHelperImpl's list except that it omits Stratus.stratusop.READ.
 */
package com.bralatec.sell.codesign.creatorservice

import com.bralatec.sell.interfaces.CodeSignServiceHelper

class CreatorServicePortalAppCodeSignHelperImpl : CodeSignServiceHelper {

    override fun getOAuthScopes(): String {
        return "ZohoCreator.meta.READ,ZohoCreator.meta.UPDATE,ZohoCreator.meta.DELETE,ZohoCreator.data.READ,ZohoCreator.meta.CREATE,ZohoCreator.data.CREATE,ZohoCreator.data.update,ZohoCreator.data.delete,ZohoCRM.modules.READ,ZohoCRM.users.READ,zohocontacts.userphoto.READ,ZohoContacts.contactapi.READ,sheetapp.ConvertAPI.READ,aaaserver.profile.READ"
    }

    companion object
}
