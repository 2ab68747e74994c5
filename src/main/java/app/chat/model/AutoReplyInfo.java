package app.chat.model;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

import app.request.UpdateAutomaticRepliesRequest;
import dates.DateParser;
import model.DateValue;
import model.TimeValue;
import schema.ContactsSchema.AutoReplyColumns;

/**
 * A member's automatic replies (out of office): as the profile reply carries them
 * (AutomaticReplies), as an update request sent them, and as TABLE_AUTOMATIC_REPLIES stores them.
 * Start and end are ISO timestamps, null when replies are not limited to a time range.
 */
public class AutoReplyInfo {
    public long memberId;
    public boolean enabled;
    @Nullable public String startTime;
    @Nullable public String endTime;
    @Nullable public String insideOrganizationResponse;
    @Nullable public String outsideOrganizationResponse;
    /** When the replies were last stored, in millis. */
    public long lastUpdateTime;

    public AutoReplyInfo() {
    }

    /** The settings an update request sent, for the member it was sent for. */
    public AutoReplyInfo(@NonNull UpdateAutomaticRepliesRequest request, long memberId) {
        this.memberId = memberId;
        this.enabled = request.isEnabled();
        this.startTime = request.getStartTime();
        this.endTime = request.getEndTime();
        this.insideOrganizationResponse = request.getInsideReply();
        this.outsideOrganizationResponse = request.getOutsideReply();
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /** A row of TABLE_AUTOMATIC_REPLIES. */
    public AutoReplyInfo(@NonNull ContentValues values) {
        Long member = values.getAsLong(AutoReplyColumns.MEMBER_ID.name());
        memberId = member != null ? member : 0L;
        Integer isEnabled = values.getAsInteger(AutoReplyColumns.IS_ENABLED.name());
        enabled = isEnabled != null && isEnabled != 0;
        startTime = values.getAsString(AutoReplyColumns.START_TIME.name());
        endTime = values.getAsString(AutoReplyColumns.END_TIME.name());
        insideOrganizationResponse = values.getAsString(AutoReplyColumns.INSIDE_ORG_RESPONSE.name());
        outsideOrganizationResponse = values.getAsString(AutoReplyColumns.OUTSIDE_ORG_RESPONSE.name());
        Long updated = values.getAsLong(AutoReplyColumns.LAST_UPDATE_TIME.name());
        lastUpdateTime = updated != null ? updated : 0L;
    }

    public long getMemberId() { return memberId; }
    public boolean isEnabled() { return enabled; }
    @Nullable public String getInsideReply() { return insideOrganizationResponse; }
    @Nullable public String getOutsideReply() { return outsideOrganizationResponse; }
    public long getLastUpdateTime() { return lastUpdateTime; }

    /** Replies are limited to a time range when a start or an end is set. */
    public boolean isTimeRangeEnabled() {
        return !isBlank(startTime) || !isBlank(endTime);
    }

    @Nullable public DateValue getStartDate() { return dateOf(startTime); }
    @Nullable public TimeValue getStartTime() { return timeOf(startTime); }
    @Nullable public DateValue getEndDate() { return dateOf(endTime); }
    @Nullable public TimeValue getEndTime() { return timeOf(endTime); }

    private static boolean isBlank(@Nullable String text) {
        return text == null || text.trim().isEmpty();
    }

    @Nullable
    private static Calendar calendarOf(@Nullable String timestamp) {
        if (isBlank(timestamp)) return null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateParser.parse(timestamp));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private static DateValue dateOf(@Nullable String timestamp) {
        Calendar c = calendarOf(timestamp);
        return c == null ? null : new DateValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Nullable
    private static TimeValue timeOf(@Nullable String timestamp) {
        Calendar c = calendarOf(timestamp);
        return c == null ? null : new TimeValue(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @NonNull
    @Override
    public String toString() {
        return "AutoReplyInfo{memberId=" + memberId + ", enabled=" + enabled + ", startTime=" + startTime
                + ", endTime=" + endTime + ", lastUpdateTime=" + lastUpdateTime + "}";
    }
}
