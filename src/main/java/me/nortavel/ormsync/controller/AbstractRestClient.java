/*
 * Turns one aggregated mutation into an Apache HttpClient request and sends it. prepareRequest
 * builds the URL from the subclass's base URL, the sync type's paths and the object id. It builds
 * the body from the mutation's stored field values, loads the credentials once per instance, then
 * creates a GET, POST, PUT or DELETE request wrapped in an HttpWrapper. The content type is shared
 * state: it starts from the sync type, buildRequestBody switches it to multipart when files are
 * attached, and addHeaders reads it afterwards, so the body must be built before the request.
 * sendRequest runs this whole sequence and returns the response entity.
 */
package me.nortavel.ormsync.controller;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.entity.SyncField;
import me.nortavel.ormsync.json2.JsonFieldFilter;
import me.nortavel.ormsync.json2.JsonObjectDiff;
import me.nortavel.ormsync.json2.JsonSyncException;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;
import me.nortavel.ormsync.util.SyncFiles;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRestClient {
    protected MutationAggregation request;
    protected SyncSource user;
    /**
     * Set by sendRequest to the wrapper it prepared; stays null until then, and is not replaced
     * when the aggregation type is 5.
     */
    protected HttpWrapper pendingRequest;
    private Context context;
    /**
     * Starts as the sync type's version field value; buildRequestBody switches it to
     * multipart/form-data when files are attached, and the value then stays for any later call on
     * this instance.
     */
    private String contentType;
    private String url;


    public AbstractRestClient(Context context, MutationAggregation request) {
        this.context = context;
        this.request = request;
        setContentType(request.getSyncType().getVersionField());

    }

    /**
     * Calls fetchUser only while no source is cached, so a non-null result is fetched once per
     * client; a null result is asked for again on the next call.
     */
    public SyncSource loadUser(MutationAggregation request) {
        LogUtils.logValues("loading user");

        if (user == null) {
            user = this.fetchUser(request);
        }

        LogUtils.logValues("loaded user");
        return user;
    }

    /**
     * Returns a wrapper holding the request and the source's credentials; both credentials are
     * null when loadUser returns null.
     */
    protected HttpWrapper prepareRequest(MutationAggregation request) {
        String password = null, username = null;

        url = buildUrl(request);

        // Must run before createHttpRequest: attaching files switches the content type, and
        // addHeaders reads it while the request is made.
        HttpEntity requestBody = buildRequestBody(request);

        SyncSource syncSource = loadUser(request);

        if (syncSource != null) {
            // The sync source's user name and password go to the wrapper. With no source, both
            // stay null.
            username = syncSource.getUsername();
            password = syncSource.getPassword();
        }

        // The request inside the wrapper is null when the effective sync mode is not 1 to 4.
        HttpRequestBase httpRequest = createHttpRequest(url, request, requestBody);
        return new HttpWrapper(httpRequest, username, password);
    }

    /**
     * Joins the base URL, an optional parent path, the sync type's path, an optional object id,
     * the path suffix and an optional query string. For example, base B, path "/items",
     * aggregation type 3 with object id 42, suffix ".json" and request values {"q":"a b"} give
     * B/items/42.json?q=a+b.
     */
    protected String buildUrl(MutationAggregation request) {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(getBaseUrl(request));

        // aggregation type 1 with a primary key field gets the parent object path
        if (request.getSyncType().getParent() != null && request.getAggregationType() == 1) {
            appendObjectPath(urlBuilder, request);
        }

        urlBuilder.append(request.getSyncType().getPath());

        // Types 1, 3 and 4 address a single object; an object id of 0 means none is known, so no
        // id segment is added. Type 2 never gets an id.
        switch (request.getAggregationType()) {
            case 1:
            case 3:
            case 4:
                long objectId = request.getLastMutation().getOObjectId();
                if (objectId != 0) {
                    urlBuilder.append("/").append(Long.toString(objectId));
                }
                break;
        }

        urlBuilder.append(request.getSyncType().getPathSuffix());

        // append the request values as query arguments
        if (request.getLastMutation().getRequestValues() != null) {
            urlBuilder.append("?");

            try {
                // The request values must be JSON object text; each value is read with getString,
                // and key and value are URL-encoded as UTF-8, which turns spaces into plus signs.
                // Pairs are joined with & in the object's key order, and an empty object leaves a
                // bare trailing ?.
                final JSONObject jsonObject = new JSONObject(request.getLastMutation().getRequestValues());

                Iterator<String> keys = jsonObject.keys();
                String name, value;

                while (keys.hasNext()) {
                    name = keys.next();
                    value = jsonObject.getString(name);
                    name = URLEncoder.encode(name, "utf-8");
                    value = URLEncoder.encode(value, "utf-8");

                    urlBuilder.append(name).append("=").append(value);
                    if (keys.hasNext()) {
                        urlBuilder.append("&");
                    }
                }

            } catch (JSONException e) {
                throw new JsonSyncException(request.getLastMutation().getObjectClass(), "read request values from a GET Mutation", e);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw new RuntimeException(e);
            }
        }

        return urlBuilder.toString();
    }

    /**
     * Appends the path of the class the parent field refers to, then the via id, each followed by
     * a slash, e.g. "/lists" and via id 7 give /lists/7/. With a null or empty via id nothing is
     * added; otherwise the object class must declare a parent field.
     */
    protected void appendObjectPath(StringBuilder url, MutationAggregation request) {

        MetaEntity serverAnnotations = MetaEntity.forClass(request.getObjectClass());
        SyncField byField = serverAnnotations.getParent();
        String viaId = request.getFirstMutation().getViaId();

        if (viaId != null && viaId.length() > 0) {
            MetaEntity pkAnnotations = MetaEntity.forClass(byField.getField().getType());
            url.append(pkAnnotations.getPath()).append("/").append(viaId).append("/");
        }
    }

    /**
     * Yields a multipart entity when any file field was found, a JSON string entity when the
     * content type is application/json, a URL-encoded form otherwise, and null when there are
     * neither files nor values, which covers every aggregation type other than 2 and 3.
     */
    protected HttpEntity buildRequestBody(MutationAggregation request) {
        InputStream fis = null;
        HttpEntity requestBody = null;

        MultipartEntity multipartEntity;
        String mimeType;

        // Filled by buildParameters; insertion order keeps the file parts in the order the fields
        // were checked.
        final LinkedHashMap<String, UploadFile> files = new LinkedHashMap<String, UploadFile>();
        JSONObject requestValues = buildParameters(request, files);


        if (files.size() > 0) {
            LogUtils.logInfo("RestClient", "************ " + request.getObjectClass().getSimpleName() + " Request Values:");
            // Every multipart body uses a fixed boundary string, strict MIME mode and the client
            // charset.
            multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT, "asdfoijczxvxcvsdflbawQwer", getCharset());
            requestBody = multipartEntity;

            // Switched so that addHeaders leaves the Content-Type header to the multipart entity,
            // whose own type carries the boundary.
            setContentType("multipart/form-data");

            for (Map.Entry<String, UploadFile> entry : files.entrySet()) {

                // The upload's name value, when set, is used directly as the MIME type; otherwise
                // the type is sniffed from the file's first bytes, then looked up by file
                // extension, and a FileBody with its default type is used when both fail.
                mimeType = entry.getValue().name;

                if (mimeType == null) {
                    try {
                        // guessContentTypeFromStream returns null for streams without mark
                        // support, hence the BufferedInputStream; the stream is read only for
                        // detection and closed right after.
                        fis = new BufferedInputStream(new FileInputStream(entry.getValue().file));
                        mimeType = URLConnection.guessContentTypeFromStream(fis);
                    } catch (FileNotFoundException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }

                if (mimeType == null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(entry.getValue().file.getAbsolutePath()));
                }

                FileBody foo;
                if (mimeType != null) {
                    foo = new FileBody(entry.getValue().file, mimeType);
                } else {
                    foo = new FileBody(entry.getValue().file);
                }

                String key;
                // With a sort order, file parts are named like the nested values, e.g. sort order
                // item and remote name photo give item[photo]; without one the remote name is used
                // as is.
                if (StringUtils.isNotEmpty(request.getSyncType().getSortOrder())) {
                    key = String.format("%s[%s]", request.getSyncType().getSortOrder(), entry.getKey());
                } else {
                    key = String.format("%s", entry.getKey());

                }
                multipartEntity.addPart(key, foo);


                LogUtils.logInfo("RestClient", key + " = file: " + entry.getValue().file.getAbsolutePath());
            }

            // Non-file values go into the same multipart body as text parts.
            if (requestValues != null && requestValues.length() > 0) {
                Iterator<String> iterator = requestValues.keys();
                String key;
                JSONObject innerValues;

                while (iterator.hasNext()) {
                    key = iterator.next();

                    innerValues = requestValues.optJSONObject(key);
                    // A nested object is flattened into key[innerKey] parts, unless the sync type
                    // uses soft delete, in which case each top-level value is sent as one string
                    // part.
                    if (innerValues == null || request.getSyncType().isSoftDelete()) {
                        // Null values get no part at all.
                        if (!requestValues.isNull(key)) {
                            String foo;
                            try {

                                foo = requestValues.getString(key);
                                multipartEntity.addPart(key, new StringBody(foo, getCharset()));
                            } catch (UnsupportedEncodingException e) {
                                throw new RuntimeException(e);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                            LogUtils.logInfo("RestClient", String.format("%s = %s", key, foo));
                        }
                    } else {

                        Iterator<String> innerIterator = innerValues.keys();

                        while (innerIterator.hasNext()) {
                            String innerKey = innerIterator.next();
                            if (!innerValues.isNull(innerKey)) {
                                StringBody entity;
                                String foo;

                                try {
                                    foo = innerValues.getString(innerKey);
                                    entity = new StringBody(foo, getCharset());
                                } catch (UnsupportedEncodingException e) {
                                    throw new RuntimeException(e);
                                } catch (JSONException e1) {
                                    throw new RuntimeException(e1);
                                }

                                multipartEntity.addPart(String.format("%s[%s]", key, innerKey), entity);

                                LogUtils.logInfo("RestClient", String.format("%s[%s] = %s", key, innerKey, foo));
                            }
                        }
                    }
                }
            }
            LogUtils.logInfo("RestClient", "************");


        } else {
            if (requestValues != null && requestValues.length() > 0) {
                LogUtils.logInfo("RestClient", "************ " + request.getObjectClass().getSimpleName() + " Request Values:");

                // Without files, the whole parameter object is sent as JSON text when the content
                // type is exactly application/json; any other content type falls through to form
                // encoding.
                if ("application/json".equals(getContentType())) {
                    String jsonString = requestValues.toString();
                    StringEntity jsonEntity = new StringEntity(jsonString, getCharset());
                    requestBody = jsonEntity;
                    // The entity carries the same type that addHeaders later sets as the request
                    // header.
                    jsonEntity.setContentType(getContentType());
                    LogUtils.logInfo("RestClient", jsonString);

                    LogUtils.logInfo("RestClient", "************");

                } else {

                    // Flattens the same way as the multipart branch: nested objects become
                    // key[innerKey] pairs, except under soft delete.
                    final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
                    Iterator<String> iterator = requestValues.keys();
                    String key;
                    JSONObject innerValues;
                    String value;

                    while (iterator.hasNext()) {
                        key = iterator.next();

                        innerValues = requestValues.optJSONObject(key);
                        if (innerValues == null || request.getSyncType().isSoftDelete()) {
                            try {
                                value = requestValues.getString(key);

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            parameters.add(new BasicNameValuePair(key, value));

                            LogUtils.logInfo("RestClient", String.format("%s = %s", key, value));
                        } else {
                            Iterator<String> innerIterator = innerValues.keys();
                            while (innerIterator.hasNext()) {
                                String innerKey = innerIterator.next();
                                try {
                                    value = innerValues.getString(innerKey);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }

                                parameters.add(new BasicNameValuePair(String.format("%s[%s]", key, innerKey), value));
                                LogUtils.logInfo("RestClient", String.format("%s[%s] = %s", key, innerKey, value));

                            }
                        }
                    }

                    LogUtils.logInfo("RestClient", "************");
                    requestBody = new UrlEncodedFormEntity(parameters, getCharset());
                }

            }
        }

        return requestBody;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Only aggregation types 2 and 3 produce parameters; any other type returns null and adds no
     * files. The payload is the filtered fields of the first resource name JSON, nested by
     * mapRequestFields and wrapped under the sort order key when there is one, and file fields are
     * collected into files along the way.
     */
    protected JSONObject buildParameters(MutationAggregation request, HashMap<String, UploadFile> files) {
        JSONObject output = null;

        try {

            if (request.getAggregationType() == 2 || request.getAggregationType() == 3) {
                JsonFieldFilter filter = new JsonFieldFilter(request.getObjectClass(), request.getAggregationType());
                JSONObject compareFrom, compareTo, compareFinal;
                compareFrom = new JSONObject();
                compareTo = new JSONObject();


                // A missing last or first resource name is treated as an empty object.
                if (request.getLastResourceName() != null) {
                    compareFrom = new JSONObject(request.getLastResourceName());
                }

                if (request.getFirstResourceName() != null) {
                    compareTo = new JSONObject(request.getFirstResourceName());
                }

                // Fields are narrowed by the filter for this object class and aggregation type
                // before any file check.
                List<SyncField> fields = filter.filterFields(request.getSyncType().getSyncFields());

                if (fields.size() > 0) {
                    // determine the fields that need to be put in
                    JsonObjectDiff diffObject = new JsonObjectDiff(compareFrom, compareTo, request.getObjectClass());

                    for (SyncField field : fields) {
                        // a new value containing the local storage marker refers to a file that is sent along
                        if (diffObject.getNewValues() != null && diffObject.getNewValues().has(field.getColumn()) && !diffObject.getNewValues().isNull(field.getColumn()) && diffObject.getNewValues().getString(field.getColumn()).contains("localstorage_asdfweer234_random")) {
                            // The file is resolved from the field and the first resource values;
                            // when the field has a target field, that column's value in the same
                            // values is passed as the upload's identifier.
                            File f = SyncFiles.getFileForJson(getContext(), field, compareTo);

                            String identifier = null;
                            if (field.getTargetField() != null) {
                                identifier = compareTo.getString(field.getTargetField().getColumn());
                            }

                            // Keyed by remote name, so a second field with the same remote name
                            // replaces the first upload.
                            files.put(field.getRemoteName(), new UploadFile(this, f, identifier));
                        }
                    }
                }

                // Built from the first resource values, not the diff, so unchanged filtered fields
                // are sent as well.
                compareFinal = filter.extractFields(compareTo);
                compareFinal = mapRequestFields(request, compareFinal);


                // E.g. sort order item and values {"name":"x"} give {"item":{"name":"x"}}; the
                // sort order is placed into JSON text as is, so it must be non-null and free of
                // quotes.
                if (request.getSyncType().getSortOrder().length() > 0) {
                    output = new JSONObject("{\"" + request.getSyncType().getSortOrder() + "\":" + compareFinal.toString() + "}");
                } else {
                    output = compareFinal;
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return output;
    }

    /**
     * Hook for subclasses; the default nests fields in place and returns the same object it was
     * given.
     */
    protected JSONObject mapRequestFields(MutationAggregation request, JSONObject output) {
        MetaEntity entity = request.getSyncType();
        nestFields(output, entity);
        return output;
    }

    /**
     * Moves each column whose field has a type name of the form root/key into a nested object,
     * e.g. type name owner/id moves {"owner_id":5} to {"owner":{"id":5}}, joining an existing
     * owner object if present.
     */
    protected void nestFields(JSONObject output, MetaEntity entity) {
        try {

            for (SyncField field : entity.getAllFields()) {
                if (field.getTypeName().length() > 0 && output.has(field.getColumn())) {

                    // A non-empty type name must contain a slash; an existing root value that is
                    // not a JSON object makes getJSONObject throw, which surfaces as a
                    // RuntimeException.
                    String rootField = field.getTypeName().split("/")[0];
                    String primaryKeyField = field.getTypeName().split("/")[1];

                    // create root hierarchy if necessary
                    JSONObject children;
                    if (output.has(rootField)) {
                        children = output.getJSONObject(rootField);
                    } else {
                        children = new JSONObject();
                        output.accumulate(rootField, children);
                    }

                    // place value under it's destination JSONObject and remove it from it's origin
                    Object value = output.get(field.getColumn());
                    output.remove(field.getColumn());
                    // accumulate turns the value into a JSON array if the key already exists under
                    // that root.
                    children.accumulate(primaryKeyField, value);
                }
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps the aggregation type to 1 GET, 2 POST, 3 PUT and 4 DELETE; for types 2 and 3 a positive
     * sync mode on the sync type takes its place, e.g. type 3 with sync mode 2 becomes a POST with
     * the body. Only POST and PUT carry the body, and any other resulting value returns null
     * without headers.
     */
    protected HttpRequestBase createHttpRequest(String url, MutationAggregation request, HttpEntity requestBody) {
        HttpRequestBase httpRequest = null;
        int syncMode = request.getAggregationType();

        if (request.getSyncType().getSyncMode() > 0 && (syncMode == 3 || syncMode == 2)) {
            syncMode = request.getSyncType().getSyncMode();
        }

        switch (syncMode) {
            case 1:
                httpRequest = new HttpGet(url);
                break;
            case 2: {
                HttpPost postRequest = new HttpPost(url);
                httpRequest = postRequest;
                postRequest.setEntity(requestBody);
                break;
            }
            case 3: {
                HttpPut putRequest = new HttpPut(url);
                httpRequest = putRequest;
                putRequest.setEntity(requestBody);
                break;
            }
            case 4:
                httpRequest = new HttpDelete(url);
                break;
        }

        if (httpRequest != null) {
            addHeaders(this.request, httpRequest);
        }

        return httpRequest;
    }

    /**
     * Sets client identification headers from the app's own package info, then Accept, then
     * Content-Type from the client's content type unless the body is multipart, and logs every
     * header.
     */
    protected void addHeaders(MutationAggregation request, HttpRequestBase httpRequest) {
        try {

            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            httpRequest.setHeader("Client-Version-Code", Integer.toString(pInfo.versionCode));
            httpRequest.setHeader("Client-Version-Name", pInfo.versionName);
            httpRequest.setHeader("Client-OS", "android");
            httpRequest.setHeader("Client-App", pInfo.packageName);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found the client headers are skipped, but Accept and
            // Content-Type are still set.
            e.printStackTrace();
        }

        httpRequest.setHeader("Accept", "application/json");

        if (!"multipart/form-data".equals(getContentType())) {
            httpRequest.setHeader("Content-Type", getContentType());
        }

        LogUtils.logInfo("RestClient", "************ " + request.getObjectClass().getSimpleName() + " Headers:");

        for (Header header : httpRequest.getAllHeaders()) {
            LogUtils.logInfo("RestClient", String.format("%s = %s", header.getName(), header.getValue()));
        }

        LogUtils.logInfo("RestClient", "************ ");
    }

    /**
     * Prepares and executes the request, stores the wrapper's result code as the request's batch
     * count and returns the response entity; aggregation type 5 sends nothing and returns null.
     */
    public HttpEntity sendRequest() throws IOException {
        final HttpEntity response;
        if (request.getAggregationType() != 5) {
            pendingRequest = prepareRequest(request);
            if (request.getAggregationType() != 5) {
                pendingRequest.execute();
                request.setBatchCount(pendingRequest.getResultCode());
                response = pendingRequest.getEntity();
            } else {
                request.setBatchCount(pendingRequest.getResultCode());
                response = pendingRequest.getEntity();
            }

        } else {
            response = null;
        }
        return response;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the URL prefix that every path built by buildUrl is appended to.
     */
    protected abstract String getBaseUrl(MutationAggregation request);

    /**
     * May return null, in which case requests go out without user name and password.
     */
    public abstract SyncSource fetchUser(MutationAggregation request);

    /**
     * Used for multipart text parts, the JSON body and form encoding.
     */
    public Charset getCharset() {
        return Consts.UTF_8;
    }


}
