/*
 * Models a group row and converts it to JSON. The ContentValues constructor fills fields from
 * GroupColumn columns, with defaults for some missing ones, and attaches a PhoneNumber when an MBN
 * is assigned and its metadata is present. toJson writes a fixed set of keys. isSameGroup compares
 * update time, name and participant count, while equals and hashCode use only the local id.
 */
package app.chat.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONObject;

import app.group.Groups.GroupType;
import androidx.annotation.Nullable;
import schema.ContactsSchema.GroupColumn;
import schema.ContactsSchema.MbnMetadataColumns;
import response.JsonConvertible;

/**
 * A group read from GroupColumn and serialized by toJson. id is the local row id, while groupId
 * is what toJson sends as "Id".
 */
public class GroupBean implements JsonConvertible
{
	public String name;
	public long id;
	public String description;
	public long groupId;
	public long createdTime;
	public long status;
	public long lastUpdate;
	public long currentMemberId;
	public long createdByMemberId;
	public int participantsCount;
	public String organization;
	public long organizationId;
	public boolean deleted;
	public boolean changed;
	public String deletedTime;
	/**
	 * -1 means no MBN is assigned; mbn is filled only when this is not -1.
	 */
	public long assignedMbnId;
	public int groupType;
	public boolean active;
	public boolean pendingDelete;
	@Nullable public PhoneNumber mbn;

	/**
	 * Defaults for a new group: active, no participants, no MBN (-1) and an empty name.
	 */
	public GroupBean()
	{
		active = true;
		participantsCount = 0;
		pendingDelete = false;
		assignedMbnId = -1;
		name = "";
	}

	/**
	 * Does not call the no-arg constructor, so active is set to false here explicitly. _id,
	 * GROUP_ID, LAST_UPDATE, CURRENT_MEMBER_ID, CREATED_BY_MEMBER_ID and PARTICIPANTS_COUNT are
	 * unboxed and must be present. CREATE_TIME, IS_DELETED, GROUP_TYPE and MBN_ID fall back to 0,
	 * false, the ContactGroups ordinal and -1. status and organizationId are not read and stay 0.
	 */
	public GroupBean(ContentValues cvs)
	{
		id = cvs.getAsLong(GroupColumn._id.name());
		groupId = cvs.getAsLong(GroupColumn.GROUP_ID.name());

		name = cvs.getAsString(GroupColumn.NAME.name());
		lastUpdate = cvs.getAsLong(GroupColumn.LAST_UPDATE.name());
		currentMemberId = cvs.getAsLong(GroupColumn.CURRENT_MEMBER_ID.name());
		createdByMemberId = cvs.getAsLong(GroupColumn.CREATED_BY_MEMBER_ID.name());
		lastUpdate = cvs.getAsLong(GroupColumn.LAST_UPDATE.name());
		participantsCount = cvs.getAsInteger(GroupColumn.PARTICIPANTS_COUNT.name());
		final Long aLong = cvs.getAsLong(GroupColumn.CREATE_TIME.name());
		createdTime = aLong != null ? aLong : 0;
		description = cvs.getAsString(GroupColumn.DESCRIPTION.name());
		final Boolean isDeleted = cvs.getAsBoolean(GroupColumn.IS_DELETED.name());
		deleted = isDeleted != null && isDeleted;
		deletedTime = cvs.getAsString(GroupColumn.DELETED_TIME.name());
		final Integer groupTypeInt = cvs.getAsInteger(GroupColumn.GROUP_TYPE.name());
		groupType = groupTypeInt != null ? groupTypeInt : GroupType.ContactGroups.ordinal();
		final Long mbnId = cvs.getAsLong(GroupColumn.MBN_ID.name());
		assignedMbnId = mbnId != null ? mbnId : -1;
		// MBN details are parsed only when an id is assigned and the row includes the MBN metadata
		// column.
		if (assignedMbnId != -1 && cvs.containsKey(MbnMetadataColumns.MBN.name()))
		{
			mbn = PhoneNumber.fromValues(mbnId, cvs);
		}
		organization = cvs.getAsString(GroupColumn.ORGANIZATION.name());
		active = false;
		pendingDelete = false;
	}

	public long getStatus()
	{
		return status;
	}

	public boolean isCurrentMemberCreator()
	{
		return currentMemberId == createdByMemberId;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public boolean isActive()
	{
		return active;
	}

	/**
	 * Example: lastUpdate 5 against -1, names "A" and "", and counts 3 and 3 give true, because -1
	 * and the empty name are skipped. Counts 3 and 4 give false.
	 */
	public boolean isSameGroup(GroupBean group)
	{
		boolean same = true;
		// first of all compare the lastUpdate
		// a lastUpdate of -1 on either side is ignored
		same&= getLastUpdate() == -1 || group.getLastUpdate() == -1 || getLastUpdate() == group.getLastUpdate();

		// secondly compare the name
		if (!TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(group.getName()))
		{
			same&= getName().equals(group.getName());
		}
		// third compare the participants count
		same&= getParticipantsCount() == group.getParticipantsCount();
		return same;
	}

	public boolean isChanged()
	{
		return changed;
	}

	public boolean isPendingDelete()
	{
		return pendingDelete;
	}

	public void setAssignedMbnId(long assignedMbnId)
	{
		this.assignedMbnId = assignedMbnId;
	}

	public void setCreatedTime(long createdTime)
	{
		this.createdTime = createdTime;
	}

	public void setCreatedByMemberId(Long createdByMemberId)
	{
		this.createdByMemberId = createdByMemberId;
	}

	public void setCurrentMemberId(long currentMemberId)
	{
		this.currentMemberId = currentMemberId;
	}

	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	public void setDeletedTime(String deletedTime)
	{
		this.deletedTime = deletedTime;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setGroupId(long groupId)
	{
		this.groupId = groupId;
	}

	public void setGroupType(int groupType)
	{
		this.groupType = groupType;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setLastUpdate(long lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}

	public void setMbn(@Nullable PhoneNumber mbn)
	{
		this.mbn = mbn;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setOrganization(String organization)
	{
		this.organization = organization;
	}

	public void setOrganizationId(long organizationId)
	{
		this.organizationId = organizationId;
	}

	public void setParticipantsCount(int participantsCount)
	{
		this.participantsCount = participantsCount;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	public void setStatus(long status)
	{
		this.status = status;
	}

	public void setPendingDelete(boolean pendingDelete)
	{
		this.pendingDelete = pendingDelete;
	}

	/**
	 * Returns null after passing any exception to handleException. id, currentMemberId,
	 * participantsCount, organization and the active, changed and pendingDelete flags are not
	 * written.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public @Nullable
	JSONObject toJson()
	{
		try
		{
			final JSONObject object = new JSONObject();
			put("Id", groupId, object);
			put("CreatedTime", createdTime, object);
			putString("Title", name, object);
			putString("Description", description, object);
			put("IsDeleted", deleted, object);
			put("DeletedTime", deletedTime, object);
			put("Status", status, object);
			put("GroupType", groupType, object);
			put("CreatedByMemberId", createdByMemberId, object);
			put("AssignedMbnId", assignedMbnId, object);
			put("LastUpdate", lastUpdate, object);
			put("OrganizationId", organizationId, object);
			return object;
		}
		catch (Exception e)
		{
			handleException(e);
		}
		return null;
	}

	/**
	 * Equality rests only on the local row id, not groupId, so two unsaved beans that both have id
	 * 0 are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;

		if (o == null || getClass() != o.getClass()) return false;

		GroupBean groupBean = (GroupBean) o;

		return id == groupBean.id;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(id);
	}

	public long getAssignedMbnId()
	{
		return assignedMbnId;
	}

	public long getCreatedTime()
	{
		return createdTime;
	}

	public Long getCreatedByMemberId()
	{
		return createdByMemberId;
	}

	public long getCurrentMemberId()
	{
		return currentMemberId;
	}

	public String getDeletedTime()
	{
		return deletedTime;
	}

	public String getDescription()
	{
		return description;
	}

	public long getGroupId()
	{
		return groupId;
	}

	public int getGroupType()
	{
		return groupType;
	}

	public long getId()
	{
		return id;
	}

	public long getLastUpdate()
	{
		return lastUpdate;
	}

	@Nullable
	public PhoneNumber getMbn()
	{
		return mbn;
	}

	public String getName()
	{
		return name;
	}

	public String getOrganization()
	{
		return organization;
	}

	public long getOrganizationId()
	{
		return organizationId;
	}

	public int getParticipantsCount()
	{
		return participantsCount;
	}
}
