/*
 * Holds a quick message, either read from QuickMessageColumns or created in code, and writes it
 * back as ContentValues.
 */
package app.chat.model;

import android.content.ContentValues;

import schema.ContactsSchema.QuickMessageColumns;
import app.contacts2.CursorMapper;

public class TextMessage
{
	public long id;
	public long memberId;
	public String text;
	public boolean standard;
	public long sequence;

	public TextMessage(String text, boolean isStandard, long memberId)
	{
		this.text = text;
		this.standard = isStandard;
		this.memberId = memberId;
	}

	/**
	 * _id and MEMBER_ID are unboxed, so both must be present. sequence is not read and stays 0.
	 */
	public TextMessage(ContentValues values)
	{
		id = values.getAsLong(QuickMessageColumns._id.name());
		memberId = values.getAsLong(QuickMessageColumns.MEMBER_ID.name());
		text = values.getAsString(QuickMessageColumns.MSG_TEXT.name());
		standard = CursorMapper.toBoolean(values.getAsInteger(QuickMessageColumns.IS_STANDARD.name()));
	}

	public long getId()
	{
		return id;
	}

	public long getMemberId()
	{
		return memberId;
	}

	public String getText()
	{
		return text;
	}

	public long getSequence()
	{
		return sequence;
	}

	public boolean isStandard()
	{
		return standard;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setMemberId(long memberId)
	{
		this.memberId = memberId;
	}

	public void setStandard(boolean standard)
	{
		this.standard = standard;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setSequence(long sequence)
	{
		this.sequence = sequence;
	}

	/**
	 * Writes only the member id, the text and the standard flag, which CursorMapper turns into an
	 * int. id and sequence are left out of the values.
	 */
	public ContentValues toContentValues() {
		ContentValues result = new ContentValues();
		result.put(QuickMessageColumns.MEMBER_ID.name(), memberId);
		result.put(QuickMessageColumns.MSG_TEXT.name(), text);
		result.put(QuickMessageColumns.IS_STANDARD.name(), CursorMapper.toInt(standard));
		return result;
	}
}
