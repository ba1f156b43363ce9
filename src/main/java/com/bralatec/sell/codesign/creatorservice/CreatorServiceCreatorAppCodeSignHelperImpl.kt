/*
 * Returns a fixed, comma-separated OAuth scope string for the CodeSignServiceHelper contract,
 * covering metadata and data create, read, update and delete, several read-only scopes, and
 * Stratus.stratusop.READ.
 */
package com.bralatec.sell.codesign.creatorservice

import com.bralatec.sell.interfaces.CodeSignServiceHelper

class CreatorServiceCreatorAppCodeSignHelperImpl : CodeSignServiceHelper {

    override fun getOAuthScopes(): String {
        return "ZohoCreator.meta.READ,ZohoCreator.meta.UPDATE,ZohoCreator.meta.DELETE,ZohoCreator.data.READ,ZohoCreator.meta.CREATE,ZohoCreator.data.CREATE,ZohoCreator.data.update,ZohoCreator.data.delete,ZohoCRM.modules.READ,ZohoCRM.users.READ,zohocontacts.userphoto.READ,ZohoContacts.contactapi.READ,sheetapp.ConvertAPI.READ,aaaserver.profile.READ,Stratus.stratusop.READ"
    }

    companion object


}
