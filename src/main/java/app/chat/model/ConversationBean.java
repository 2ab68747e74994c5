/*
 * Holds one conversation row for display, built from a joined ContentValues row that also carries
 * contact, last-message, attachment and owner columns. The ContentValues constructor maps those
 * columns, turning integer flags into booleans through CursorMapper and ordinals into enums. The
 * copy constructor duplicates a bean field by field. equals and hashCode rest only on id and
 * conversationId, while isSameContent and isSameContact compare shown fields to tell whether a
 * row's visible content changed. The ConversationType derived from type is cached in
 * conversationTypeCache, which setType clears and refills.
 */
package app.chat.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dravenex.sl2.CTAppExtension;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import model.ContactKinds;
import app.conversation.ConversationChannel;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import conversation.ConversationType;
import mime.MimeUtils;
import schema.ContactsSchema.ContactColumn;
import schema.ContactsSchema.ConversationColumns;
import schema.ContactsSchema.FileColumns;
import schema.ContactsSchema.MessageColumns;
import schema.ContactsSchema.ParticipantColumns;
import app.contacts2.CursorMapper;

public class ConversationBean implements Serializable
{
	public String prefixName;
	public String firstName;
	public String lastName;
	public String suffixName;
	public String nicname;
	public String username;
	public String usernameAlternative;
	public @Nullable
	Integer presenceStatus;
	/**
	 * Null when the stored phone-type number is missing or outside the PhoneType range; see
	 * setStandardPhoneType.
	 */
	@Nullable
	public MetadataType.PhoneType standardPhoneType;
	public byte[] img;

	public Long memberId;
	public Long standardContactId;
	public Long currentMemberId;

	public String lastMsg;
	/**
	 * Filled from the ordinal in the message-prefixed TYPE column, and stays null when that column
	 * is null.
	 */
	public MessageType lastMsgType;
	public String attachmentMimeType;
	/**
	 * Display name derived from attachmentMimeType by MimeUtils; it is null when the row has no
	 * attachment type.
	 */
	public String attachmentMimeTypeParsed;
	public Long lastMsgTime;
	public Long creationTime;
	public Long lastUpdateTime;

	/**
	 * Together with conversationId, these are the only fields that equals and hashCode use.
	 */
	public long id;
	public long conversationId;

	/**
	 * Compared against ConversationType ordinals by isSmsGroup and isSameContent, and converted by
	 * getConversationType. getType, isSmsGroup and isSameContent unbox or dereference it, so it
	 * must be set before they run.
	 */
	public Integer type;
	public Integer recipientsCount;

	public String subject;
	public int unreadMessagesCount;

	public boolean urgent;
	@NonNull
	public ConversationChannel channel;
	@NonNull
	public String language;
	/**
	 * The ContentValues constructor sets this to false, and the copy constructor carries it over.
	 */
	public boolean taggedToRemove;
	public Boolean isSecure;
	public boolean deleted;
	public boolean hasDraft;
	public Long deletedTime;

	public boolean notificationsEnabled;

	// can be a memberId or a standardContactId
	public Long ownerId;
	/**
	 * Decides which id ownerId holds: a member id when true, a standard contact id when false.
	 * isOwnedBy can match only in the true case.
	 */
	public boolean ownerSecure;

	public int status;
	/**
	 * -1 marks no linked group, which is what hasLinkedGroup tests.
	 */
	public long linkedGroupId;
	public boolean broadcasting;
	/**
	 * Lazy cache of ConversationType.fromValue(type). setType clears it, and the copy constructor
	 * does not copy it, so a copy recomputes it on first use.
	 */
	@Nullable
	public ConversationType conversationTypeCache;


	public ConversationBean()
	{
		linkedGroupId = -1;
		channel = ConversationChannel.getDefault();
		language = "";
	}

	/**
	 * Reads one joined row, looking up columns from the message, file and owner tables under those
	 * name prefixes. The _id, CONVERSATION_ID, UNREAD_MSGS and STATUS values are unboxed into
	 * primitives, so each must be present and non-null or the constructor throws.
	 */
	public ConversationBean(ContentValues values)
	{
		this();
		firstName = values.getAsString(ContactColumn.FIRST_NAME.name());
		lastName = values.getAsString(ContactColumn.LAST_NAME.name());
		id = values.getAsLong(ConversationColumns._id.name());
		memberId = values.getAsLong(ConversationColumns.MEMBER_ID.name());
		standardContactId = values.getAsLong(ConversationColumns.STANDARD_CONTACT_ID.name());
		currentMemberId = values.getAsLong(ConversationColumns.CURRENT_MEMBER_ID.name());
		creationTime = values.getAsLong(ConversationColumns.CREATE_TIME.name());
		lastUpdateTime = values.getAsLong(ConversationColumns.LAST_UPDATE.name());
		conversationId = values.getAsLong(ConversationColumns.CONVERSATION_ID.name());
		type = values.getAsInteger(ConversationColumns.TYPE.name());
		subject = values.getAsString(ConversationColumns.SUBJECT.name());
		unreadMessagesCount = values.getAsInteger(ConversationColumns.UNREAD_MSGS.name());
		recipientsCount = values.getAsInteger(ConversationColumns.RECIPIENTS_COUNT.name());
		isSecure = CursorMapper.toBoolean(values.getAsInteger(ContactColumn.IS_SECURE.name()));
		// columns joined from other tables carry a table prefix
		Integer lastMsgTypeOrdinal = values.getAsInteger("message" + MessageColumns.TYPE.name());
		// A null ordinal leaves lastMsgType null. An ordinal outside MessageType.values() throws
		// ArrayIndexOutOfBoundsException.
		if (lastMsgTypeOrdinal != null)
		{
			lastMsgType = MessageType.values()[lastMsgTypeOrdinal];
		}
		lastMsg = values.getAsString(MessageColumns.BODY.name());
		attachmentMimeType = values.getAsString("file" + FileColumns.CONTENT_TYPE.name());
		// The display name is computed only when a content type is present, using the application
		// context from CTAppExtension.
		if (attachmentMimeType != null)
		{
			attachmentMimeTypeParsed = MimeUtils.getDisplayName(CTAppExtension.getAppContext(), attachmentMimeType);
		}
		username = values.getAsString(ContactColumn.DISPLAY_NAME.name());
		ContactColumn phoneTypeColumn = ContactColumn.STANDARD_PHONE_TYPE;
		// The phone type is set only when the column exists; setStandardPhoneType maps null or
		// out-of-range numbers to null.
		if (values.containsKey(phoneTypeColumn.name()))
		{
			setStandardPhoneType(values.getAsInteger(phoneTypeColumn.name()));
		}
		usernameAlternative = values.getAsString(ContactColumn.DISPLAY_NAME_ALTERNATIVE.name());
		presenceStatus = values.getAsInteger(ContactColumn.PRESENCE_STATUS.name());
		img = values.getAsByteArray(ContactColumn.AVATAR_DATA.name());
		lastMsgTime = values.getAsLong("message" + MessageColumns.CREATED_TIME.name());
		urgent = CursorMapper.toBoolean(values.getAsInteger(ConversationColumns.IS_URGENT.name()));
		taggedToRemove = false;
		deleted = CursorMapper.toBoolean(values.getAsInteger(ConversationColumns.IS_DELETED.name()));
		isSecure = CursorMapper.toBoolean(values.getAsInteger(ConversationColumns.IS_SECURE.name()));
		hasDraft = CursorMapper.toBoolean(values.getAsInteger(ConversationColumns.HAS_DRAFT.name()));
		deletedTime = values.getAsLong(ConversationColumns.DELETED_TIME.name());
		notificationsEnabled = CursorMapper.toBoolean(values.getAsInteger(ConversationColumns.IS_NOTIFICATION_ENABLED.name()));
		status = values.getAsInteger(ConversationColumns.STATUS.name());
		// Owner columns carry an owner prefix. When the owner type equals the Secure contact kind
		// ordinal, ownerId takes the owner MEMBER_ID, and otherwise the owner STANDARD_CONTACT_ID.
		// With no owner type column, ownerId stays null and ownerSecure keeps its default false.
		ownerId = null;
		ParticipantColumns ownerTypeColumn = ParticipantColumns.TYPE;
		if (values.containsKey("owner" + ownerTypeColumn.name()))
		{
			Integer ownerType = values.getAsInteger("owner" + ownerTypeColumn.name());
			if (ownerType != null)
			{
				ownerSecure = ownerType == ContactKinds.ContactKind.Secure.ordinal();
				ownerId = ownerSecure ? values.getAsLong("owner" + ParticipantColumns.MEMBER_ID.name())
						: values.getAsLong("owner" + ParticipantColumns.STANDARD_CONTACT_ID.name());
			}
			else
			{
				ownerSecure = false;
			}
		}
		ConversationColumns linkedGroupColumn = ConversationColumns.LINKED_GROUP_ID;
		// A missing key gives -1. A present key with a null value fails the unboxing into the long
		// field.
		if (values.containsKey(linkedGroupColumn.name()))
		{
			linkedGroupId = values.getAsLong(linkedGroupColumn.name());
		}
		else
		{
			linkedGroupId = -1;
		}
		broadcasting = CursorMapper.toBoolean(values.getAsInteger(ConversationColumns.IS_BROADCAST.name()));
		channel = ConversationChannel.fromValue(values.getAsInteger(ConversationColumns.CHANNEL.name()));
		ConversationColumns languageColumn = ConversationColumns.LANGUAGE;
		// Language keeps its empty default when the column is absent, and a null value is also
		// stored as empty, so it is never null here.
		if (values.containsKey(languageColumn.name()))
		{
			String languageValue = values.getAsString(languageColumn.name());
			language = languageValue == null ? "" : languageValue;
		}
	}

	/**
	 * Copies every field except conversationTypeCache and does not call this(). img is assigned,
	 * not cloned, so both beans share one byte array.
	 */
	public ConversationBean(ConversationBean other)
	{
		prefixName = other.prefixName;
		firstName = other.firstName;
		lastName = other.lastName;
		suffixName = other.suffixName;
		nicname = other.nicname;
		username = other.username;
		usernameAlternative = other.usernameAlternative;
		presenceStatus = other.presenceStatus;
		standardPhoneType = other.standardPhoneType;
		creationTime = other.creationTime;
		lastUpdateTime = other.lastUpdateTime;
		memberId = other.memberId;
		standardContactId = other.standardContactId;
		currentMemberId = other.currentMemberId;
		img = other.img;
		lastMsg = other.lastMsg;
		lastMsgType = other.lastMsgType;
		attachmentMimeType = other.attachmentMimeType;
		attachmentMimeTypeParsed = other.attachmentMimeTypeParsed;
		lastMsgTime = other.lastMsgTime;
		urgent = other.urgent;
		unreadMessagesCount = other.unreadMessagesCount;
		id = other.id;
		conversationId = other.conversationId;
		type = other.type;
		recipientsCount = other.recipientsCount;
		subject = other.subject;
		isSecure = other.isSecure;
		deleted = other.deleted;
		hasDraft = other.hasDraft;
		deletedTime = other.deletedTime;
		notificationsEnabled = other.notificationsEnabled;
		linkedGroupId = other.linkedGroupId;
		ownerId = other.ownerId;
		ownerSecure = other.ownerSecure;
		taggedToRemove = other.taggedToRemove;
		status = other.status;
		channel = other.channel;
		broadcasting = other.broadcasting;
		language = other.language;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getSuffixName()
	{
		return suffixName;
	}

	public void setSuffixName(String suffixName)
	{
		this.suffixName = suffixName;
	}

	public int getType()
	{
		return type;
	}

	public void setTaggedToRemove(boolean taggedToRemove)
	{
		this.taggedToRemove = taggedToRemove;
	}

	@Nullable
	public ConversationType getConversationType()
	{
		// Computed once per type value. A null result is not cached, so fromValue runs again on
		// the next call.
		if (conversationTypeCache == null)
		{
			conversationTypeCache = ConversationType.fromValue(type);
		}
		return conversationTypeCache;
	}

	/**
	 * Clears the cache before refilling it, so getConversationType cannot return the type derived
	 * from the previous value.
	 */
	public void setType(int type)
	{
		this.type = type;
		conversationTypeCache = null;
		getConversationType();
	}

	public int getUnreadMessagesCount()
	{
		return unreadMessagesCount;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUnreadMessagesCount(int unreadMessagesCount)
	{
		this.unreadMessagesCount = unreadMessagesCount;
	}

	public String getUsernameAlternative()
	{
		return usernameAlternative;
	}

	public void setUrgent(boolean urgent)
	{
		this.urgent = urgent;
	}

	public boolean isBroadcasting()
	{
		return broadcasting;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	/**
	 * Compares only presenceStatus, status, firstName and lastName, each null-safe, and returns
	 * false for a null other. For example, two beans with equal names but presence 1 and 2 are not
	 * the same contact.
	 */
	public boolean isSameContact(ConversationBean other)
	{
		if (other == null)
			return false;
		if (!(presenceStatus != null ? presenceStatus.equals(other.presenceStatus) : other.presenceStatus == null))
			return false;
		if (!(status == other.status))
			return false;

		if (!(firstName != null ? firstName.equals(other.firstName) : other.firstName == null))
			return false;

		if (!(lastName != null ? lastName.equals(other.lastName) : other.lastName == null))
			return false;

		return true;
	}

	public void setUsernameAlternative(String usernameAlternative)
	{
		this.usernameAlternative = usernameAlternative;
	}

	/**
	 * True only for a secure owner whose member id equals the argument. A non-secure owner holds a
	 * standard contact id, so it never matches, even when the numbers coincide.
	 */
	public boolean isOwnedBy(long memberId)
	{
		return ownerId != null && ownerSecure && (ownerId.equals(memberId));

	}

	public boolean canAccess(long memberId)
	{
		return true;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	/**
	 * -1 is the no-link marker, set by the default and ContentValues constructors.
	 */
	public boolean hasLinkedGroup()
	{
		return getLinkedGroupId() != -1;
	}

	/**
	 * True for a group that is not secure and runs on the SMS or SL2 channel. It unboxes type and
	 * isSecure, so a null isSecure throws here.
	 */
	public boolean isSmsGroup()
	{
		return type == ConversationType.Group.ordinal() && !isSecure && (channel == ConversationChannel.SMS || channel == ConversationChannel.SL2);
	}

	public boolean hasDraft()
	{
		return hasDraft;
	}

	/**
	 * False when either last-message time is null. For example, 200 against 100 gives true, while
	 * 200 against null gives false.
	 */
	public boolean isNewerThan(ConversationBean conversation)
	{
		return getLastMsgTime() != null && conversation.getLastMsgTime() != null && getLastMsgTime() > conversation.getLastMsgTime();
	}

	public boolean isOwnerSecure()
	{
		return ownerSecure;
	}

	/**
	 * Field-by-field comparison of shown content, separate from equals, which looks only at ids.
	 * other must be non-null and type must be set, because both are dereferenced.
	 */
	public boolean isSameContent(ConversationBean other)
	{
		if (!(lastMsgTime != null ? lastMsgTime.equals(other.lastMsgTime) : other.lastMsgTime == null))
			return false;
		if (!(lastMsg != null ? lastMsg.equals(other.lastMsg) : other.lastMsg == null))
			return false;
		if (unreadMessagesCount != other.unreadMessagesCount)
			return false;
		if (!type.equals(other.type))
			return false;

		// For conversations that are not one-to-one, subjects differ only when both are non-empty.
		// For example, "Team" against an empty subject counts as equal.
		if (type != ConversationType.OneToOne.ordinal())
		{
			if (!TextUtils.isEmpty(subject))
			{
				if (!TextUtils.isEmpty(other.subject))
				{
					if (!subject.equals(other.subject))
					{
						return false;
					}
				}
			}
		}

		// One-to-one conversations compare their contact through isSameContact instead of the
		// subject.
		if (type == ConversationType.OneToOne.ordinal())
		{
			if (!isSameContact(other))
			{
				return false;
			}
		}

		if (!(recipientsCount != null ? recipientsCount.equals(other.recipientsCount) : other.recipientsCount == null))
			return false;

		if (!(lastMsgType != null ? lastMsgType.equals(other.lastMsgType) : other.lastMsgType == null))
			return false;

		if (!(urgent == other.urgent))
			return false;

		if (!(hasDraft == other.hasDraft))
			return false;

		if (!(notificationsEnabled == other.notificationsEnabled))
			return false;

		if (!(status == other.status))
			return false;

		if (!(broadcasting == other.broadcasting))
			return false;

		// Objects.equals keeps these checks null-safe for the boxed and object fields.
		if (!Objects.equals(isSecure, other.isSecure))
			return false;

		if (!Objects.equals(presenceStatus, other.presenceStatus))
			return false;

		if (!Objects.equals(channel, other.channel))
			return false;

		if (!Objects.equals(language, other.language))
			return false;

		if (!(deleted == other.deleted))
			return false;

		return true;
	}

	public Boolean getSecure()
	{
		return isSecure;
	}

	public boolean isTaggedToRemove()
	{
		return taggedToRemove;
	}

	public boolean isUrgent()
	{
		return urgent;
	}

	public void setBroadcasting(boolean broadcasting)
	{
		this.broadcasting = broadcasting;
	}


	public void setChannelCode(int code)
	{
		channel = ConversationChannel.fromValue(code);
	}

	public void setChannel(@NonNull ConversationChannel channel)
	{
		this.channel = channel;
	}

	public void setConversationId(long conversationId)
	{
		this.conversationId = conversationId;
	}

	public void setCreationTime(Long creationTime)
	{
		this.creationTime = creationTime;
	}

	public String getAttachmentMimeTypeParsed()
	{
		return attachmentMimeTypeParsed;
	}

	public void setCurrentMemberId(Long currentMemberId)
	{
		this.currentMemberId = currentMemberId;
	}

	@NonNull
	public ConversationChannel getChannel()
	{
		return channel;
	}

	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	public long getConversationId()
	{
		return conversationId;
	}

	public void setDeletedTime(Long deletedTime)
	{
		this.deletedTime = deletedTime;
	}

	public Long getCreationTime()
	{
		return creationTime;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public Long getCurrentMemberId()
	{
		return currentMemberId;
	}

	public void setHasDraft(boolean hasDraft)
	{
		this.hasDraft = hasDraft;
	}

	public Long getDeletedTime()
	{
		return deletedTime;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setImg(byte[] img)
	{
		this.img = img;
	}

	public long getId()
	{
		return id;
	}

	public void setLanguage(@NonNull String language)
	{
		this.language = language;
	}

	public byte[] getImg()
	{
		return img;
	}

	public void setLastMsg(String lastMsg)
	{
		this.lastMsg = lastMsg;
	}

	@NonNull
	public String getLanguage()
	{
		return language;
	}

	public void setLastMsgTime(Long lastMsgTime)
	{
		this.lastMsgTime = lastMsgTime;
	}

	public String getLastMsg()
	{
		return lastMsg;
	}

	public void setLastMsgType(MessageType lastMsgType)
	{
		this.lastMsgType = lastMsgType;
	}

	public Long getLastMsgTime()
	{
		return lastMsgTime;
	}

	public void setLastUpdateTime(Long lastUpdateTime)
	{
		this.lastUpdateTime = lastUpdateTime;
	}

	public MessageType getLastMsgType()
	{
		return lastMsgType;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public Long getLastUpdateTime()
	{
		return lastUpdateTime;
	}

	public void setLinkedGroupId(long linkedGroupId)
	{
		this.linkedGroupId = linkedGroupId;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setMemberId(Long memberId)
	{
		this.memberId = memberId;
	}

	public long getLinkedGroupId()
	{
		return linkedGroupId;
	}

	public void setNicname(String nicname)
	{
		this.nicname = nicname;
	}

	public Long getMemberId()
	{
		return memberId;
	}

	public void setNotificationsEnabled(boolean notificationsEnabled)
	{
		this.notificationsEnabled = notificationsEnabled;
	}

	public String getNicname()
	{
		return nicname;
	}

	public void setOwnerId(Long ownerId)
	{
		this.ownerId = ownerId;
	}

	public boolean isNotificationsEnabled()
	{
		return notificationsEnabled;
	}

	public void setOwnerSecure(boolean ownerSecure)
	{
		this.ownerSecure = ownerSecure;
	}

	@Nullable
	public Long getOwnerId()
	{
		return ownerId;
	}

	public void setPrefixName(String prefixName)
	{
		this.prefixName = prefixName;
	}

	public String getPrefixName()
	{
		return prefixName;
	}

	public void setPresenceStatus(int presenceStatus)
	{
		this.presenceStatus = presenceStatus;
	}

	@Nullable
	public Integer getPresenceStatus()
	{
		return presenceStatus;
	}

	public void setRecipientsCount(Integer recipientsCount)
	{
		this.recipientsCount = recipientsCount;
	}

	public Integer getRecipientsCount()
	{
		return recipientsCount;
	}

	public void setSecure(Boolean isSecure)
	{
		this.isSecure = isSecure;
	}

	public Long getStandardContactId()
	{
		return standardContactId;
	}

	public void setStandardContactId(Long standardContactId)
	{
		this.standardContactId = standardContactId;
	}

	@Nullable
	public MetadataType.PhoneType getStandardPhoneType()
	{
		return standardPhoneType;
	}

	/**
	 * Resets the field to null first, then sets the enum only for an index from 0 to
	 * values().length - 1. For example, -1 or values().length leave it null instead of throwing.
	 */
	public void setStandardPhoneType(@Nullable Integer standardPhoneType) {
		this.standardPhoneType = null;
		if (standardPhoneType != null && standardPhoneType >= 0 && standardPhoneType < MetadataType.PhoneType.values().length) {
			this.standardPhoneType = MetadataType.PhoneType.values()[standardPhoneType];
		}
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}


	/**
	 * Uses only id and conversationId, so two beans for the same row with different last messages
	 * are equal. Use isSameContent to detect content changes.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;

		if (o == null || getClass() != o.getClass()) return false;

		ConversationBean that = (ConversationBean) o;

		if (id != that.id) return false;
		return conversationId == that.conversationId;
	}

	/**
	 * Hashes the same two fields that equals compares, which keeps the two consistent.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hash(id, conversationId);
	}

	/**
	 * Prints every field except conversationTypeCache, writing img as its full byte list through
	 * Arrays.toString.
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("ConversationBean{");
		sb.append("prefix_name='").append(prefixName).append('\'');
		sb.append(", first_name='").append(firstName).append('\'');
		sb.append(", last_name='").append(lastName).append('\'');
		sb.append(", suffix_name='").append(suffixName).append('\'');
		sb.append(", nicname='").append(nicname).append('\'');
		sb.append(", username='").append(username).append('\'');
		sb.append(", usernameAlternative='").append(usernameAlternative).append('\'');
		sb.append(", presenceStatus=").append(presenceStatus);
		sb.append(", standardPhoneType=").append(standardPhoneType);
		sb.append(", creationTime=").append(creationTime);
		sb.append(", lastUpdateTime=").append(lastUpdateTime);
		sb.append(", memberId=").append(memberId);
		sb.append(", standardContactId=").append(standardContactId);
		sb.append(", currentMemberId=").append(currentMemberId);
		sb.append(", img=").append(Arrays.toString(img));
		sb.append(", lastMsg='").append(lastMsg).append('\'');
		sb.append(", lastMsgType=").append(lastMsgType);
		sb.append(", attachmentMimeType='").append(attachmentMimeType).append('\'');
		sb.append(", attachmentMimeTypeParsed='").append(attachmentMimeTypeParsed).append('\'');
		sb.append(", lastMsgTime=").append(lastMsgTime);
		sb.append(", urgent=").append(urgent);
		sb.append(", unreadMessagesCount=").append(unreadMessagesCount);
		sb.append(", id=").append(id);
		sb.append(", conversationId=").append(conversationId);
		sb.append(", type=").append(type);
		sb.append(", recipientsCount=").append(recipientsCount);
		sb.append(", subject='").append(subject).append('\'');
		sb.append(", isSecure=").append(isSecure);
		sb.append(", isDeleted=").append(deleted);
		sb.append(", notificationsEnabled=").append(notificationsEnabled);
		sb.append(", hasDraft=").append(hasDraft);
		sb.append(", deletedTime=").append(deletedTime);
		sb.append(", ownerId=").append(ownerId);
		sb.append(", isOwnerSecure=").append(ownerSecure);
		sb.append(", isTaggedToRemove=").append(taggedToRemove);
		sb.append(", status=").append(status);
		sb.append(", linkedGroupId=").append(linkedGroupId);
		sb.append(", broadcasting=").append(broadcasting);
		sb.append(", language=").append(language);
		sb.append('}');
		return sb.toString();
	}
}
