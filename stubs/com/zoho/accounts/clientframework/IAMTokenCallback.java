// Stand-in for the IAM client SDK (com.zoho.accounts.clientframework), which no registry serves: token request callbacks.
package com.zoho.accounts.clientframework;

public interface IAMTokenCallback {

    void onTokenFetchInitiated();

    void onTokenFetchComplete(IAMToken iamToken);

    void onTokenFetchFailed(IAMErrorCodes iamErrorCodes);
}
