package messaging;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.R;

import java.io.Serializable;

import schema.ContactsSchema.Columns;

/**
 * A channel provisioned on a phone number (an MBN) for messaging: SMS or WhatsApp. It is what the
 * ProvisionChannelPhoneNumber reply lists and a row of TABLE_PROVISION_CHANNEL_PHONE_NUMBER.
 */
public class MessageRequest implements Serializable {

    /** The service a channel goes over. */
    public enum ServiceResult {
        SMS,
        Whatsapp
    }

    /** What a channel lookup is made for. */
    public enum Kind {
        MemberMbn
    }

    public long channelId;
    @Nullable
    public String phoneNumber;
    public long currentMemberId;
    @NonNull
    public ServiceResult channelType = ServiceResult.SMS;

    /** Reads a stored row. */
    public void bindValues(ContentValues values) {
        Long id = values.getAsLong(Columns.CHANNEL_ID.name());
        channelId = id != null ? id : 0L;
        phoneNumber = values.getAsString(Columns.PHONE_NUMBER.name());
        Long member = values.getAsLong(Columns.CURRENT_MEMBER_ID.name());
        currentMemberId = member != null ? member : 0L;
        Integer type = values.getAsInteger(Columns.CHANNEL_TYPE.name());
        channelType = type != null && type >= 0 && type < ServiceResult.values().length ? ServiceResult.values()[type] : ServiceResult.SMS;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Columns.CHANNEL_ID.name(), channelId);
        values.put(Columns.PHONE_NUMBER.name(), phoneNumber);
        values.put(Columns.CURRENT_MEMBER_ID.name(), currentMemberId);
        values.put(Columns.CHANNEL_TYPE.name(), channelType.ordinal());
        return values;
    }

    @NonNull
    public ServiceResult getServiceResult() {
        return channelType;
    }

    @NonNull
    public ServiceResult serviceResult() {
        return channelType;
    }

    @Nullable
    public String getAddress() {
        return phoneNumber;
    }

    public long getMemberId() {
        return currentMemberId;
    }

    public static String labelFor(Context context, ServiceResult result) {
        return context.getString(result == ServiceResult.Whatsapp ? R.string.whatsapp : R.string.sms_mms);
    }

    /** How a channel of that number is named in a list: the number itself. */
    public static String formatDisplayName(Context context, @Nullable String address, long memberId) {
        return address != null ? address : "";
    }
}
