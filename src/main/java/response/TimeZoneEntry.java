/*
 * One time zone entry with id, region, label and an offset in minutes. formatOffset renders that
 * offset as a signed hours:minutes string, and getLocalTimeMillis shifts the current time by it.
 */
package response;

import android.content.ContentValues;

import schema.ContactsSchema;

public class TimeZoneEntry {
    public String label;
    public long zoneId;
    public String region;
    public int offsetMinutes;

    public TimeZoneEntry() {
    }

    /**
     * Reads id, offset and region, leaving label unset; a null id or offset column throws when
     * unboxed.
     */
    public TimeZoneEntry(ContentValues item) {
        this.zoneId = item.getAsLong(ContactsSchema.TimeZoneColumns.TIME_ZONE_ID.name());
        this.offsetMinutes = item.getAsInteger(ContactsSchema.TimeZoneColumns.TIME_ZONE_OFFSET.name());
        this.region = item.getAsString(ContactsSchema.TimeZoneColumns.REGION.name());
    }

    /**
     * Example: -330 gives prefix "-", hours -330/60 = -5 and minutes -330 % 60 = -30, both made
     * positive and padded to "-05:30"; 90 gives "+01:30".
     */
    public String formatOffset() {
        if(offsetMinutes == 0) return "+00:00";
        String prefix;
        if(offsetMinutes >= 0)   prefix = "+";
        else                    prefix = "-";
        int hours = offsetMinutes / 60;
        if(hours <0){
            hours *=-1;
        }
        int minutes = offsetMinutes % 60;
        if(minutes < 0){
            minutes *=-1;
        }
        // The Object cast lets the ternary mix an Integer with a String; values below 10 get a
        // leading zero.
        return new StringBuilder(new StringBuilder(prefix).append((hours >= 10) ? (Object) hours : "0" + hours).toString()+":").append((minutes >= 10) ? (Object) minutes : "0" + minutes).toString();
    }
    public long getLocalTimeMillis(){
        // Multiplies in int before widening, which stays in range up to about 35,791 minutes
        // either way; an offset of 60 adds 3,600,000 ms.
        return System.currentTimeMillis() + offsetMinutes*60000;
    }

    public long getZoneId() {
        return zoneId;
    }

    public String getRegion() {
        return region;
    }

    public int getOffsetMinutes() {
        return offsetMinutes;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOffsetMinutes(int offsetMinutes) {
        this.offsetMinutes = offsetMinutes;
    }
}
