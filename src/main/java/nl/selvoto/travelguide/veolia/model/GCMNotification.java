/*
 * ORM record for news items, stored in the gcm_notifications table and synced from
 * news_items.json, where the items sit under the news_items root key. Title, content, HTML content
 * and creation time are read through getters, while the image URL is synced with isUrl and
 * cacheContent set but has no getter.
 */
package nl.selvoto.travelguide.veolia.model;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

@Table(name = "gcm_notifications")
@SyncedModel(path = "news_items.json", rootKey = "news_items")
public class GCMNotification extends OrmObject {

    @Column
    @SyncedField
    private String mTitle;

    @Column
    @SyncedField
    private String mContent;

    @Column
    @SyncedField
    private String mContentHtml;

    @Column
    @SyncedField(isUrl = true, cacheContent = true)
    private String mImageUrl;

    /**
     * The pattern expects milliseconds and a numeric zone offset after the seconds.
     */
    @Column
    @SyncedField(dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private Calendar mCreatedAt;

    /**
     * Holds the field's own name, mCreatedAt, so other code can refer to this field by a string
     * that matches it.
     */
    public static String CREATED_AT_KEY = "mCreatedAt";

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getContentHtml() {
        return mContentHtml;
    }

    public Calendar getCreatedAt() {
        return mCreatedAt;
    }
}
