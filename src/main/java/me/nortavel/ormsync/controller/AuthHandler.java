package me.nortavel.ormsync.controller;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

/**
 * configureAuth adds this interceptor at index 0.
 */
class AuthHandler implements HttpRequestInterceptor {
    final HttpWrapper wrapper;

    AuthHandler(HttpWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        // Try and find out whether we actually need to
        // do an auth here.

        AuthState ourScope = (AuthState) context.getAttribute("http.auth.target-scope");
        CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute("http.auth.credentials-provider");
        HttpHost host = (HttpHost) context.getAttribute("http.target_host");

        // Acts only when ourScope.getAuthScheme() is null; credentials are looked up by target host and port,
        // and nothing changes if none exist.
        if (ourScope.getAuthScheme() == null) {
            Credentials creds = credsProvider.getCredentials(new AuthScope(host.getHostName(), host.getPort()));

            if (creds != null) {
                ourScope.update(new BasicScheme(), creds);
            }
        }
    }
}
