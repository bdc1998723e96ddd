/*
 * Runs one Apache HttpClient request and keeps its status code and entity for the caller. The
 * shared client is built once with 15-second connect and read timeouts and a pooled connection
 * manager. When both username and password are given, the constructor puts Basic credentials into
 * the instance's context and installs an AuthHandler on the client. execute must run before
 * getResultCode and getEntity return anything but 0 and null.
 */
package me.nortavel.ormsync.controller;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import me.nortavel.ormprovider.util.LogUtils;

/**
 * All instances share one static client. Credentials travel in each instance's own context, so
 * one request's login never reaches another request on the shared client.
 */
public class HttpWrapper {

    /**
     * Assigned only in the static initializer; the pooling manager lets several instances send
     * through it at once.
     */
    private static DefaultHttpClient httpClient;

    private StatusLine response;
    private HttpEntity entity;
    private int resultCode;
    private HttpRequestBase request;
    /**
     * Used for both the connect and socket timeouts, and quoted in the timeout log message.
     */
    private static int TIMEOUT_MS = 15000;
    // Using basic AUTH.
    private String username = null;
    private String password = null;
    /**
     * One context per instance; it carries the credentials provider and whatever auth state the
     * client stores while executing.
     */
    private HttpContext context = new BasicHttpContext();

    public HttpWrapper(HttpRequestBase request, String username, String password) {
        this.request = request;
        this.username = username;
        this.password = password;
        // Auth is set up only when both values are non-null; otherwise this instance's context
        // gets no credentials provider.
        if(this.username !=null && this.password !=null) {
            configureAuth(httpClient);
        }
        init();
    }

    static {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

        // Up to 20 pooled connections in total and 5 per route, each kept for at most 60 seconds.
        PoolingClientConnectionManager cm = new PoolingClientConnectionManager(schemeRegistry, 60L, TimeUnit.SECONDS);
        cm.setMaxTotal(20);
        cm.setDefaultMaxPerRoute(5);
        httpClient = new DefaultHttpClient(cm, httpParams);
    }

    private void init() {
    }

    public void execute() {
        // The logged time covers sending and receiving the response head; the entity body is read
        // later by the caller.
        long start = SystemClock.uptimeMillis();
        HttpResponse resultPost = sendRequest(httpClient, request);
        response = resultPost.getStatusLine();
        resultCode = response.getStatusCode();
        entity = resultPost.getEntity();

        LogUtils.logInfo("HttpWrapper", "resultCode: " + resultCode);

        long end = SystemClock.uptimeMillis();
        long millis = end - start;
        LogUtils.logInfo("HttpWrapper", "responseTime: " + millis + " ms");
    }

    public int getResultCode() {
        return resultCode;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    /**
     * Lombok's SneakyThrows lets the checked I/O exceptions escape without a throws clause, so
     * execute's callers get them undeclared.
     */
    @SneakyThrows
    private HttpResponse sendRequest(HttpClient httpClient, HttpUriRequest request) {
        String method = request.getMethod();
        LogUtils.logInfo("HttpWrapper", "Doing Http " + method + " on " + request.getURI().toString());

        HttpResponse result = null;
        Throwable error = null;
        try {
            result = httpClient.execute(request, context);
        } catch (ClientProtocolException ex) {
            error = ex;
        }
        catch (SocketTimeoutException ste){
            error = ste;
        }
        catch (IOException ioe) {
            error = ioe;
        }
        // Each branch rethrows the captured exception itself, so the caller always sees the
        // original type; only timeouts are logged first.
        if (error != null) {
            String uri = request.getURI().toString();
            if(SocketTimeoutException.class.isAssignableFrom(error.getClass())) {
                LogUtils.logInfo("HttpWrapper", "Timed out " + TIMEOUT_MS + " ms on " + uri);
                throw (SocketTimeoutException) error;
            } else if(ConnectTimeoutException.class.isAssignableFrom(error.getClass())){
                throw (ConnectTimeoutException) error;
            }
            throw error;
        }

        return result;
    }

    private void configureAuth(DefaultHttpClient httpClient) {
        HttpRequestInterceptor requestInterceptor = new AuthHandler(this);

        LogUtils.logInfo("HttpWrapper", "Basic Http Authentication: " + username);
        UsernamePasswordCredentials defaultTargetAuthUsernamePassword = new UsernamePasswordCredentials(username, password);
        CredentialsProvider credentials = new BasicCredentialsProvider();
        // AuthScope.ANY makes the credentials match whatever host and port AuthHandler looks up
        // for the target.
        credentials.setCredentials(AuthScope.ANY, defaultTargetAuthUsernamePassword);
        context.setAttribute(ClientContext.CREDS_PROVIDER, credentials);
        // The shared client keeps a single AuthHandler, which reads the credentials from the
        // request's context.
        httpClient.removeRequestInterceptorByClass(AuthHandler.class);
        // Index 0 places the handler ahead of the client's other request interceptors.
        httpClient.addRequestInterceptor(requestInterceptor, 0);
    }

    /**
     * Maps codes 1 to 4 to lower-case verb names; any other value yields an empty string.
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
