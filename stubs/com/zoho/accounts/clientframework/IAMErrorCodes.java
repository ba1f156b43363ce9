// Stand-in for the IAM client SDK (com.zoho.accounts.clientframework), which no registry serves: the sign-in error codes.
package com.zoho.accounts.clientframework;

public enum IAMErrorCodes {
    user_cancelled,
    NETWORK_ERROR,
    INVALID_OAUTHTOKEN,
    invalid_mobile_code,
    no_user,
    refresh_token_limit_reached,
    scope_already_enhanced,
    general_error
}
