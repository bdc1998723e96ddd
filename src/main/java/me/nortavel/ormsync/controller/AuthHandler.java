package me.nortavel.ormsync.controller;

import a.a.a.n_2;
import a.a.a.q;
import a.a.a.r;

/**
 * configureAuth adds this interceptor at index 0.
 */
class AuthHandler implements r {
    final HttpWrapper wrapper;

    AuthHandler(HttpWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void a(q request, a.a.a.m.e context) {
        // Try and find out whether we actually need to
        // do an auth here.

        a.a.a.b.g ourScope = (a.a.a.b.g) context.a("http.auth.target-scope");
        a.a.a.c.i credsProvider = (a.a.a.c.i) context.a("http.auth.credentials-provider");
        n_2 host = (n_2) context.a("http.target_host");

        // Acts only when ourScope.c() is null; credentials are looked up by target host and port,
        // and nothing changes if none exist.
        if (ourScope.c() == null) {
            a.a.a.b.l creds = credsProvider.a(new a.a.a.b.f(host.a(), host.b()));

            if (creds != null) {
                ourScope.a(new a.a.a.h.a.b_2(), creds);
            }
        }
    }
}
