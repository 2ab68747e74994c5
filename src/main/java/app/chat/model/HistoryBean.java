/*
 * Holds one history row (row id, username, URL, device id and selected domain global id), built
 * either from separate values or from a ContentValues keyed by the ContactsSchema.HistoryColumns
 * names. A URL given to the value constructor or to setUrl goes through
 * ConversationNavigator.sanitize, and each call site passes its own label string.
 */
package app.chat.model;

import android.content.ContentValues;

import schema.ContactsSchema;

import mime.ConversationNavigator;

public class HistoryBean {
    public long deviceId;
    public long id;
    public String selectedDomainGlobalId;
    public String url;
    public String username;

    /**
     * This constructor does not assign id, so it stays 0 until setId is called.
     */
    public HistoryBean(String username, String url, long deviceId, String selectedDomainGlobalId) {
        this.username = username;
        this.url = ConversationNavigator.sanitize("HistoryBean.constr.multiparam", url);
        this.deviceId = deviceId;
        this.selectedDomainGlobalId = selectedDomainGlobalId;
    }

    public HistoryBean(ContentValues values) {
        // getAsLong returns null when the _id or DEVICE_ID key is absent or not convertible, and
        // longValue() then throws NullPointerException, so both keys must be present.
        this.id = values.getAsLong(ContactsSchema.HistoryColumns._id.name()).longValue();
        this.username = values.getAsString(ContactsSchema.HistoryColumns.USERNAME.name());
        // The URL is taken as stored in the values, without passing through sanitize.
        this.url = values.getAsString(ContactsSchema.HistoryColumns.URL.name());
        this.deviceId = values.getAsLong(ContactsSchema.HistoryColumns.DEVICE_ID.name()).longValue();
        this.selectedDomainGlobalId = values.getAsString(ContactsSchema.HistoryColumns.SELECTED_DOMAIN_GLOBAL_ID.name());
    }

    public long getDeviceId() {
        return this.deviceId;
    }

    public long getId() {
        return this.id;
    }

    public String getSelectedDomainGlobalId() {
        return this.selectedDomainGlobalId;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUsername() {
        return this.username;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelectedDomainGlobalId(String selectedDomainGlobalId) {
        this.selectedDomainGlobalId = selectedDomainGlobalId;
    }

    public void setUrl(String url) {
        this.url = ConversationNavigator.sanitize("HistoryBean.setter", url);
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
