/*
 * Stands in for google-api-client-android's GoogleAccountCredential. Google sign-in (Play
 * services' account chooser and OAuth tokens) isn't rebuilt here: this keeps the chosen account
 * name, gives the system's account-picker Intent, and adds no token to requests (the Drive and
 * Calendar servers it talks to here are drive.pi.standin.GoogleApiStandInServer).
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    private String mAccountName;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    /** No token is fetched, so there is nothing to retry. */
    public GoogleAccountCredential setBackOff(BackOff backOff) {
        return this;
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        mAccountName = accountName;
        return this;
    }

    public String getSelectedAccountName() {
        return mAccountName;
    }

    public Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }

    @Override
    public void initialize(HttpRequest request) {
    }
}
