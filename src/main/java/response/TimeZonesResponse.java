/*
 * Base response holding a list of TimeZoneEntry items. It keeps the base toJson, so the list is
 * not serialized.
 */
package response;

import java.util.ArrayList;

public class TimeZonesResponse extends BaseResponse {
    public ArrayList<TimeZoneEntry> timeZones = new ArrayList<>();

    public ArrayList<TimeZoneEntry> getTimeZones() {
        return timeZones;
    }

    public void setTimeZones(ArrayList<TimeZoneEntry> timeZones) {
        this.timeZones = timeZones;
    }
}
