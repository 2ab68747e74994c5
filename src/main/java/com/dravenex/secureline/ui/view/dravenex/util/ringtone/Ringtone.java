package com.dravenex.secureline.ui.view.dravenex.util.ringtone;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import schema.ContactsSchema;

/**
 * A ring or message tone: its name, uri and source (getType(): 1 the default tone, 3 a custom
 * file), as a contact or member row stores it in its RINGTONE_* or MESSAGE_TONE_* columns.
 */
public class Ringtone implements Parcelable {

    public String name;
    public Uri uri;
    public int source;
    private boolean selected;

    /**
     * Reads the tone of a row of the given table; toneType 1 is the ringtone, 2 the message tone.
     */
    public Ringtone(ContactsSchema table, int toneType, ContentValues values) {
        String prefix = toneType == 2 ? "MESSAGE_TONE_" : "RINGTONE_";
        this.name = values.getAsString(prefix + "NAME");
        String uriText = values.getAsString(prefix + "URI");
        this.uri = uriText == null || uriText.isEmpty() ? null : Uri.parse(uriText);
        Integer sourceValue = values.getAsInteger(prefix + "SOURCE");
        this.source = sourceValue == null ? 0 : sourceValue;
    }

    public Ringtone(String name, Uri uri, int source) {
        this.name = name;
        this.uri = uri;
        this.source = source;
    }

    protected Ringtone(Parcel in) {
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        source = in.readInt();
        selected = in.readInt() != 0;
    }

    public String getName() { return name; }
    public Uri getUri() { return uri; }
    public int getSource() { return source; }
    public int getType() { return source; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /** The file path of a file uri, else the uri's text; null without a uri. */
    public String getPath() {
        if (uri == null) return null;
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Ringtone)) return false;
        Ringtone other = (Ringtone) o;
        return source == other.source && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        return 31 * source + (uri == null ? 0 : uri.hashCode());
    }

    @Override
    public String toString() {
        return "Ringtone{" + name + ", " + uri + ", source=" + source + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeInt(source);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Ringtone> CREATOR = new Creator<Ringtone>() {
        @Override
        public Ringtone createFromParcel(Parcel in) { return new Ringtone(in); }

        @Override
        public Ringtone[] newArray(int size) { return new Ringtone[size]; }
    };
}
