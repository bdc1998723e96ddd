/*
 * Maps synchronized files to local paths under the app's files directory, following one of two
 * schemes. When a SyncField has a source field, the file sits in remote_files/<table>/<field>/ and
 * is named by the source value, with an extension taken from the MIME type in the target field
 * when there is one. Without a source field, the field's value is read as a URL and mirrored as
 * remote_files/<host><path>. The three getFileFor* methods apply these schemes to an entity
 * object, a JSON object and a FileRequest. requireWithin canonicalizes each candidate and rejects
 * paths that escape their base directory.
 */
package me.nortavel.ormsync.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import me.nortavel.ormsync.entity.SyncField;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.OrmObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncFiles {

    public static File getFileForObject(Context context, SyncField syncField, OrmObject object) {
        // Source-field scheme: the file name comes from the source column's value on the object;
        // without a source field, this field's own value is taken as the file URL.
        if (syncField.getSourceField() != null) {
            String basePath = getRemoteFilesDir(context, syncField);
            if (syncField.getTargetField() != null) {
                // With source value abc and target MIME type image/png, the result is
                // <base>/abc.png.
                return requireWithin(basePath, new File(basePath + "/" + syncField.getSourceField().getMetaColumn().getValue(object) + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType((String) syncField.getTargetField().getMetaColumn().getValue(object))));
            } else {
                return requireWithin(basePath, new File(basePath + "/" + syncField.getSourceField().getMetaColumn().getValue(object)));
            }
        } else {
            String fileUrl = (String) syncField.getMetaColumn().getValue(object);
            if (fileUrl != null) {
                return getFileForUrl(context, fileUrl);
            }
        }
        // Reached when there is no source field and the URL value is null.
        return null;
    }

    public static File getFileForJson(Context context, SyncField syncField, JSONObject obj) {
        try {
            // Same scheme as getFileForObject, but values are read by column name from the JSON,
            // and a missing column raises JSONException.
            if (syncField.getSourceField() != null) {
                String basePath = getRemoteFilesDir(context, syncField);
                File file;
                if (syncField.getTargetField() != null) {
                    file = new File(basePath + "/" + obj.getString(syncField.getSourceField().getColumn()) + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(obj.getString(syncField.getTargetField().getColumn())));
                } else {
                    file = new File(basePath + "/" + obj.getString(syncField.getSourceField().getColumn()));
                }
                return requireWithin(basePath, file);
            } else {
                try {
                    return SyncFiles.getFileForUrl(context, obj.getString(syncField.getColumn()));
                } catch (JSONException e) {
                    // The inner catch gives a URL-specific message; JSONExceptions from missing
                    // source or target columns reach the outer handler instead.
                    throw new RuntimeException("The url of the file to process was not found in the JSON object: " + obj.toString(), e);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException("A UUID value was required in the JSON to determine the path of the file to be uploaded. Check if the uuid field is a proper SyncField and inspect the processed JSON: " + obj.toString(), e);
        }
    }

    public static File getFileForRequest(Context context, FileRequest object) {
        File file;
        // Requests without a sync field or source field use the URL scheme on the remote file
        // name.
        if (object.getSyncField() != null && object.getSyncField().getSourceField() != null) {
            String basePath = getRemoteFilesDir(context, object.getSyncField());
            if (object.getSyncField().getTargetField() != null) {
                file = new File(basePath + "/" + object.getUniqueFileIdentifier() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(object.getMimeType()));
            } else {
                file = new File(basePath + "/" + object.getUniqueFileIdentifier());
            }
            // Called only for its check: it throws IllegalArgumentException when the path leaves
            // the base directory.
            requireWithin(basePath, file);
        } else {
            file = SyncFiles.getFileForUrl(context, object.getRemoteFileName());
        }
        return file;
    }

    private static String getRemoteFilesDir(Context context, SyncField syncField) {
        // A field photo on table note resolves to <filesDir>/remote_files/note/photo.
        return context.getFilesDir() + "/remote_files/" + syncField.getEntity().getMetaTable().getTableName() + "/" + syncField.getField().getName();
    }

    public static File getFileForUrl(Context context, String remoteFileUrl) {
        // A null or empty URL gives null instead of a path.
        if (remoteFileUrl != null && remoteFileUrl.length() != 0) {
            String localUrl = getLocalPathForUrl(context, remoteFileUrl);
            return new File(localUrl);
        }
        return null;
    }

    private static String getLocalPathForUrl(Context context, String remoteFile) {
        try {
            URL url = new URL(remoteFile);
            // URL.getFile keeps the path and query, so host h with file part /a/b.jpg maps to
            // remote_files/h/a/b.jpg.
            String localpath = "remote_files/" + url.getHost() + url.getFile();
            File localFile = new File(context.getFilesDir() + "/" + localpath);
            requireWithin(context.getFilesDir() + "/remote_files", localFile);
            localpath = localFile.getAbsolutePath();
            return localpath;
        } catch (MalformedURLException e) {
            // Malformed URLs are rethrown as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    private static File requireWithin(String basePath, File file) {
        try {
            // Canonical paths resolve .. segments and symbolic links before comparison. Requiring
            // the base plus a separator rejects the base itself and sibling directories that share
            // its prefix, such as <base>s/a.
            String base = new File(basePath).getCanonicalPath();
            String path = file.getCanonicalPath();
            if (!path.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("File path is outside " + basePath + ": " + file.getPath());
            }
        } catch (IOException e) {
            // I/O errors during canonicalization are rethrown unchecked.
            throw new RuntimeException(e);
        }
        return file;
    }

}
