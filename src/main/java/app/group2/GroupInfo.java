/*
 * Holds one group's fields and turns them into a JSON object, and it also parses its stored time
 * strings into numeric timestamps through DateParser. Parse failures are logged and replaced by
 * fallback values instead of being thrown: 0 for the created and last-update times, and null for
 * the deleted time. Equality and hashing use only id, so two copies of the same group with
 * different titles or member lists are equal.
 */
package app.group2;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;

import dates.DateParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import response.JsonConvertible;

public class GroupInfo implements JsonConvertible {

    /**
     * Group Id value.
     */
    public long id;

    /**
     * Starts as an empty list, so a new object returns an empty list from getMemberAssignments
     * rather than null.
     */
    @NonNull
    public List<Assignment> memberAssignments = new ArrayList<>();
    /**
     * -1 is the value until setAssignedMbnId is called, and toJson writes it as is.
     */
    public long assignedMbnId = -1L;
    public long createdById;
    public String createdTime;
    public String description;
    public boolean deleted;

    /**
     * May be null; getLastUpdateTimestamp treats null and an empty string the same way.
     */
    @Nullable
    public  String deletedTime;

    public int groupType;
    public String lastUpdate;
    public long organizationId;
    public int status;
    public String title;
    public int totalMembersCount;

    public String getTitle() {
        return this.title;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setAssignedMbnId(long assignedMbnId) {
        this.assignedMbnId = assignedMbnId;
    }

    public void setCreatedById(long createdById) {
        this.createdById = createdById;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedTime(@Nullable String deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setMemberAssignments(@NonNull List<Assignment> memberAssignments) {
        this.memberAssignments = memberAssignments;
    }

    public void setTotalMembersCount(int totalMembersCount) {
        this.totalMembersCount = totalMembersCount;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAssignedMbnId() {
        return this.assignedMbnId;
    }

    public long getCreatedById() {
        return this.createdById;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    /**
     * Unlike the other two timestamp getters, this one does not check for a null or empty string
     * first; createdTime goes straight to DateParser, and a ParseException is logged and turned
     * into 0.
     */
    public long getCreatedTimestamp() {
        try {
            return DateParser.parse(this.createdTime);
        } catch (ParseException exception) {
            Logger3.error("GroupInfo", null, "Error getCreatedTimestamp", exception);
            return 0L;
        }
    }

    @Nullable
    public String getDeletedTime() {
        return this.deletedTime;
    }

    /**
     * Parses deletedTime, not lastUpdate, into a boxed timestamp. It returns null both for a null
     * or empty string and after a failed parse, so unboxing the result into a long can throw
     * NullPointerException.
     */
    public Long getLastUpdateTimestamp() {
        if ((this.deletedTime == null) || (this.deletedTime.isEmpty())) {
            return null;
        }
        try {
            return DateParser.parse(this.deletedTime);
        } catch (ParseException exception) {
            // A failed parse falls through to the null return below.
            Logger3.error("GroupInfo", null, "Error getLastUpdateTimestamp", exception);
        }
        return null;
    }

    public String getDescription() {
        return this.description;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public long getId() {
        return this.id;
    }

    public String getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * Parses lastUpdate and returns 0 both when the string is null or empty and when parsing
     * fails, so 0 does not tell a missing value from a malformed one.
     */
    public long getLastUpdateTimeMillis() {
        if ((this.lastUpdate == null) || (this.lastUpdate.isEmpty())) {
            return 0;
        }
        try {
            return DateParser.parse(this.lastUpdate);
        } catch (ParseException exception) {
            // The log message is the same as in getLastUpdateTimestamp, so the log alone does not
            // show which getter failed.
            Logger3.error("GroupInfo", null, "Error getLastUpdateTimestamp", exception);
        }
        return 0;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object and in its
     * next toJson output.
     */
    @NonNull
    public List<Assignment> getMemberAssignments() {
        return this.memberAssignments;
    }

    public int getTotalMembersCount() {
        return this.totalMembersCount;
    }

    public long getOrganizationId() {
        return this.organizationId;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Title and Description go through putString while the other fields use put. An exception
        // from any helper makes the whole result null after it is passed to handleException.
        try {
            put("Id", this.id, jsonObject);
            put("CreatedTime", this.createdTime, jsonObject);
            putString("Title", this.title, jsonObject);
            putString("Description", this.description, jsonObject);
            put("IsDeleted", this.deleted, jsonObject);
            put("DeletedTime", this.deletedTime, jsonObject);
            put("Status", this.status, jsonObject);
            put("GroupType", this.groupType, jsonObject);
            put("CreatedByMemberId", this.createdById, jsonObject);
            put("AssignedMbnId", this.assignedMbnId, jsonObject);
            put("LastUpdate", this.lastUpdate, jsonObject);
            put("OrganizationId", this.organizationId, jsonObject);
            putList("MemberAssignmentList", this.memberAssignments, jsonObject);
            put("TotalMembersCount", this.totalMembersCount, jsonObject);
            return jsonObject;
        } catch (Exception exception) {
            handleException(exception);
            return null;
        }
    }

    /**
     * Only id is compared, matching hashCode; title, members and timestamps play no part.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if ((object == null) || (getClass() != object.getClass())) {
            return false;
        } else {
            GroupInfo groupInfo = (GroupInfo) object;
            return this.id == groupInfo.id;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id);
    }
}
