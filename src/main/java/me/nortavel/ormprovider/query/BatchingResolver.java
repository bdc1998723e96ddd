/*
 * Routes model code to the provider through one ContentProviderClient, held between acquire and
 * release. With the lock flag set, the URI passed to query, insert, update, delete and the bulk
 * calls is rewritten so its path starts with /!/ followed by the lock id and tag. release then
 * sends a delete to a matching release URI. Per-thread maps let insert and update queue
 * ContentProviderOperations instead of calling the client while the current thread is marked as
 * batching. A separate pending list tracks objects by identity.
 */
package me.nortavel.ormprovider.query;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.model.SqliteSequence;

public class BatchingResolver {
    private ContentResolver resolver;
    private ContentProviderClient client;
    private String authority;
    private boolean useLock;
    private String lockId;
    private String lockTag;
    private Uri releaseUri;
    private List<Object> pending = new ArrayList<Object>();
    /**
     * Keyed by thread. A list must already be stored for the current thread before insert or
     * update run while batching.
     */
    private final Map<Thread, ArrayList<ContentProviderOperation>> batches = new HashMap<Thread, ArrayList<ContentProviderOperation>>();
    /**
     * A thread counts as batching only while its entry is present and true; a missing entry means
     * direct calls.
     */
    private final Map<Thread, Boolean> batching = new HashMap<Thread, Boolean>();

    public BatchingResolver(ContentResolver resolver, String authority, String sessionId, boolean lock){
        if(sessionId != null) {
            lockId = sessionId;
        } else {
            // Without a session id, a fresh id is made from the first 16 characters of a random
            // UUID with its dashes removed.
            lockId = UUID.randomUUID().toString().replace("-", "").replace("_", "").substring(0, 16);
        }

        // The tag is always random, so two resolvers that share a session id still get distinct
        // id_tag pairs in their URIs.
        lockTag = UUID.randomUUID().toString().replace("-", "").replace("_", "").substring(0, 16);
        this.authority = authority;
        this.resolver = resolver;
        useLock = lock;

        releaseUri = Uri.parse("content://" + authority + "/system/lock/release/" + lockId + "_" + lockTag);
    }

    public boolean acquire(){
        if(client == null) {
            client = resolver.acquireContentProviderClient(authority);

            if(useLock) {
                try {
                    // In lock mode the query goes through query(), so its URI carries the lock
                    // prefix. The cursor is closed at once and its rows are never read.
                    Uri sequenceUri = MetaTable.getTable(SqliteSequence.class).getUriForKey("1");
                    Cursor cursor = query(sequenceUri, null, null, null, null);
                    cursor.close();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }

            return true;
        }

        return false;
    }

    public boolean release(){
        if(client != null) {
            if(useLock)
            {
                 releaseLock();
            }

            client.release();
            client = null;
            // pending is guarded by the class object, so this lock is shared by every
            // BatchingResolver instance.
            synchronized( BatchingResolver.class)
            {
                pending.clear();
            }
            return true;
        }

        return false;
    }

    public void releaseLock(){
        resolver.delete(releaseUri, null, null);
    }

    public Cursor query(Uri uri, String[] strings, String s, String[] strings2, String s2) throws RemoteException {
        if(useLock) {
            // Reads never queue, even on a batching thread; only the URI is rewritten.
            uri = rewriteUri(uri, "/!/" + lockId + "_" + lockTag, "");
        }
        return client.query(uri, strings, s, strings2, s2);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) throws RemoteException {
        if(useLock) {
            uri = rewriteUri(uri, "/!/" + lockId + "_" + lockTag, "");
        }

        int result = 0;

        if(isBatching())
        {
            Thread thread = Thread.currentThread();
            synchronized (batches) {
                // While batching, an update operation is queued for this thread and 0 is returned
                // instead of a row count.
                batches.get(thread).add(ContentProviderOperation.newUpdate(uri).withSelection(selection, args).build());
            }
        }
        else {
            result = client.update(uri, values, selection, args);
        }

        return result;
    }

    public Uri insert(Uri uri, ContentValues values) throws RemoteException {
        if(useLock) {
            uri = rewriteUri(uri, "/!/" + lockId + "_" + lockTag, "");
        }

        Uri result = null;

        if(isBatching())
        {
            Thread thread = Thread.currentThread();
            synchronized (batches) {
                // A queued insert returns null instead of the new row's URI.
                batches.get(thread).add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            }
        }
        else {
            result = client.insert(uri, values);
        }

        return result;
    }

    public int bulkInsert(Uri uri, ContentValues[] values) throws RemoteException {
        if(isBatching()){
            // Bulk calls and delete cannot be queued, so they refuse to run on a batching thread.
            throw new RuntimeException("Cannot perform bulkInsert while batching");
        }

        Uri bulk = uri;
        if(useLock)
        {
            bulk = rewriteUri(uri, "/!/" + lockId + "_" + lockTag, "");
        }

        return client.bulkInsert(bulk, values);
    }

    public int delete(Uri uri, String selection, String[] args) throws RemoteException {
        if(isBatching()){
            throw new RuntimeException("Cannot perform bulkDelete while batching");
        }

        if(useLock) {
            uri = rewriteUri(uri, "/!/" + lockId + "_" + lockTag, "");
        }

        int result = 0;

        if(isBatching())
        {
            Thread thread = Thread.currentThread();
            synchronized (batches) {
                batches.get(thread).add(ContentProviderOperation.newDelete(uri).withSelection(selection, args).build());
            }
        } else {
            result = client.delete(uri, selection, args);
        }

        return result;
    }

    public int bulkUpdate(Uri uri, ContentValues[] values) throws RemoteException {
        if(isBatching()){
            throw new RuntimeException("Cannot perform bulkUpdate while batching");
        }

        Uri bulk = uri;

        if(useLock)
        {
            // The bulk update is sent through bulkInsert and marked by inserting /_bulk_update
            // after the first path segment. For example, /person/5 becomes /person/_bulk_update/5,
            // or /!/I_T/person/_bulk_update/5 with the lock.
            bulk = rewriteUri(uri, "/!/" + lockId + "_" + lockTag, "/_bulk_update");
        } else {
            bulk = rewriteUri(uri, "", "/_bulk_update");
        }

        return client.bulkInsert(bulk, values);
    }

    private boolean isBatching() {
        synchronized (batching) {
            return batching.containsKey(Thread.currentThread()) && batching.get(Thread.currentThread());
        }
    }

    // Replaces the first path segment with prefix + segment + suffix
    private Uri rewriteUri(Uri uri, String prefix, String suffix) {
        // Only the first occurrence of "/" + first segment in the URI path is replaced.
        // Pattern and replacement are quoted, so regex characters in the segment are taken
        // literally.
        String find = "/" + uri.getPathSegments().get(0);
        String prefixed = prefix + "/" + uri.getPathSegments().get(0) + suffix;
        // Example with prefix /!/I_T and no suffix: path /person/5 has first segment person, so
        // /person becomes /!/I_T/person and the result is /!/I_T/person/5.
        uri = uri.buildUpon().encodedPath(uri.getEncodedPath().replaceFirst(Pattern.quote(find), Matcher.quoteReplacement(prefixed))).build();
        return uri;
    }

    public void add(Object obj){
        synchronized( BatchingResolver.class)
        {
            pending.add(obj);
        }
    }

    public void addAll(List<?> list){
        synchronized( BatchingResolver.class)
        {
            // Items already pending, compared by identity, are skipped, but duplicates within the
            // incoming list are all added.
            pending.addAll(excludePending(list));
        }
    }

    public <E> List<E> withoutPending(List<E> obj) {
        synchronized( BatchingResolver.class)
        {
            return excludePending(obj);
        }
    }

    // true when obj is not among the pending objects
    public boolean isNotPending(Object obj){
        synchronized( BatchingResolver.class)
        {
            // Reuses the list filter: the single element survives only when no pending entry is
            // the same instance.
            List<Object> wrap = Arrays.asList(obj);
            List<Object> diff = excludePending(wrap);

            return diff.size() == 1;
        }
    }

    private <E> List<E> excludePending(List<E> list) {
        // Matching is by reference (==), not equals. With nothing pending, the caller's own list
        // is returned unchanged; otherwise a new list holds the survivors in their original order.
        // Example: pending [a] and list [a, b] give [b].
        if(pending.size() > 0) {
            List<E> exclude = new ArrayList<E>();
            for(E obj : list)
            {
                boolean skip = false;

                for(Object o : pending)
                {
                    if(o == obj)
                    {
                        skip = true;
                        break;
                    }
                }

                if(!skip)
                {
                    exclude.add(obj);
                }
            }

            list = exclude;
        }
        return list;
    }

    public BatchingResolver batch() {
        if(!useLock) {
            // An unlocked resolver hands back a new locked one that shares its lock id and gets a
            // fresh tag; a locked one returns itself.
            return new BatchingResolver(resolver, authority, lockId, true);
        }

        return this;
    }
}
