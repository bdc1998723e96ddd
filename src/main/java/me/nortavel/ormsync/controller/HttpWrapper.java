package me.nortavel.ormsync.controller;

import a.a.a.ae;
import a.a.a.b.q;
import a.a.a.k_2;
import a.a.a.s;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import me.nortavel.ormprovider.util.LogUtils;

/**
 * All instances share one static client, and configureAuth acts on that shared client.
 */
public class HttpWrapper {

    private static a.a.a.h.b.i httpClient;

    private ae response;
    private k_2 entity;
    private int resultCode;
    private a.a.a.c.b.j request;
    /**
     * In milliseconds; used twice in the static setup and quoted in the timeout log.
     */
    private static int TIMEOUT_MS = 15000;
    // Using basic AUTH.
    private String username = null;
    private String password = null;

    public HttpWrapper(a.a.a.c.b.j request, String username, String password) {
        this.request = request;
        this.username = username;
        this.password = password;
        // Auth is set up only when both username and password are non-null.
        if(this.username !=null && this.password !=null) {
            configureAuth(httpClient);
        }
        init();
    }

    static {
        // Static setup runs before any constructor, so httpClient is already set when
        // configureAuth runs.
        a.a.a.k.b_2 httpParams = new a.a.a.k.b_2();
        a.a.a.k.c_2.c(httpParams, TIMEOUT_MS);
        a.a.a.k.c_2.a(httpParams, TIMEOUT_MS);

        a.a.a.e.c.g schemeRegistry = new a.a.a.e.c.g();
        schemeRegistry.a(new a.a.a.e.c.d_2("http", 80, a.a.a.e.c.c_2.a()));
        schemeRegistry.a(new a.a.a.e.c.d_2("https", 443, a.a.a.e.d.e.a()));

        a.a.a.h.c.n cm = new a.a.a.h.c.n(schemeRegistry, 60L, TimeUnit.SECONDS);
        cm.a(20);
        cm.b(5);
        httpClient = new a.a.a.h.b.i(cm, httpParams);
    }

    private void init() {
    }

    public void execute() {
        // uptimeMillis is used because it doesn't jump with wall-clock changes.
        long start = SystemClock.uptimeMillis();
        s resultPost = sendRequest(httpClient, request);
        // These fields are only assigned after a successful send; on an exception they keep
        // earlier values.
        response = resultPost.a();
        resultCode = response.b();
        entity = resultPost.b();

        LogUtils.logInfo("HttpWrapper", "resultCode: " + resultCode);

        long end = SystemClock.uptimeMillis();
        long millis = end - start;
        LogUtils.logInfo("HttpWrapper", "responseTime: " + millis + " ms");
    }

    public int getResultCode() {
        return resultCode;
    }

    public k_2 getEntity() {
        return entity;
    }

    /**
     * SneakyThrows lets checked exceptions escape without a throws clause, so callers get
     * undeclared IOExceptions.
     */
    @SneakyThrows
    private s sendRequest(a.a.a.c.j httpClient, a.a.a.c.b.l request) {
        String method = request.a_();
        LogUtils.logInfo("HttpWrapper", "Doing Http " + method + " on " + request.h().toString());

        s result = null;
        Throwable error = null;
        try {
            result = httpClient.a(request);
        } catch (a.a.a.c.f ex) {
            error = ex;
        }
        catch (SocketTimeoutException ste){
            error = ste;
        }
        catch (IOException ioe) {
            error = ioe;
        }
        // Every caught error is rethrown; timeouts are logged with the timeout and URI first.
        if (error != null) {
            String uri = request.h().toString();
            if(SocketTimeoutException.class.isAssignableFrom(error.getClass())) {
                LogUtils.logInfo("HttpWrapper", "Timed out " + TIMEOUT_MS + " ms on " + uri);
                throw (SocketTimeoutException) error;
            } else if(a.a.a.e.h.class.isAssignableFrom(error.getClass())){
                throw (a.a.a.e.h) error;
            }
            throw error;
        }

        return result;
    }

    private void configureAuth(a.a.a.h.b.i httpClient) {
        a.a.a.r requestInterceptor = new AuthHandler(this);

        LogUtils.logInfo("HttpWrapper", "Basic Http Authentication: " + username);
        q defaultTargetAuthUsernamePassword = new q(username, password);
        httpClient.E().a(a.a.a.b.f.d, defaultTargetAuthUsernamePassword);
        httpClient.a(requestInterceptor, 0);
    }

    /**
     * Maps 1 to 4 to lowercase verbs; any other number gives an empty string.
     */
    public static String methodName(int method) {
        switch (method) {
            case 1:
                return "get";
            case 2:
                return "post";
            case 3:
                return "put";
            case 4:
                return "delete";
            default:
                return "";
        }
    }

}
