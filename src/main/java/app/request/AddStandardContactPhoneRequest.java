/*
 * Describes a request that adds one phone number to a standard contact, and turns it into JSON for
 * sending. The outer request holds a nested StandardContactPhone payload. buildJson takes the
 * shared fields from BaseRequest and puts the payload's own JSON under "ContactPhone". The payload
 * trims and formats the phone number in its setter. Its toJson leaves out optional fields and only
 * logs missing mandatory ones, so it still returns an object. toRecord turns the payload into a
 * PhoneInfo, but only after the server has given it an id.
 */
package app.request;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONObject;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.chat.model.MetadataType;
import app.log.Logger3;
import model.PhoneInfo;
import mime.PhoneFormatter;
import response.JsonConvertible;

public class AddStandardContactPhoneRequest extends BaseRequest {

    /**
     * Log tag shared by the outer buildJson and the nested payload's toJson and their error and
     * info messages.
     */
    public static final String logTag = "a";


    /**
     * Starts as an empty payload, with contact id -1 and an empty extension, so getStandardId and
     * buildJson have a payload to read even when the request is built with the no-arg constructor.
     */
    public StandardContactPhone contactPhone = new StandardContactPhone();
    //--------------------------------------------------------------------------------
    public AddStandardContactPhoneRequest() {
        super();
        // The no-arg form sets memberId to -1 instead of the default 0. The five-argument
        // constructor later replaces this value through setMemberId.
        this.memberId = -1L;
    }
    public AddStandardContactPhoneRequest(
            long memberId,
            long contactId,
            @androidx.annotation.NonNull String phoneNumber,
            @androidx.annotation.NonNull String phoneNumberExt,
            @androidx.annotation.NonNull MetadataType.PhoneType type) {
        // Runs the no-arg constructor first, so BaseRequest captures the app state and device id
        // before the payload and member id are filled in.
        this();

        // Id and createdTime are null for a number that is being added. Because of that, toJson
        // leaves out "Id" and "CreatedTime", and toRecord returns null until an id is set.
        this.contactPhone = new StandardContactPhone(null, null, contactId, phoneNumber, phoneNumberExt, type);
        setMemberId(memberId);
    }


    //---------------------------------------------------------------------------------
    // Getters/Setters -----------
    /** The standard contact the number is added to. */
    public long getStandardId() {
        // Reads the contact id from the payload. It is -1 when no contact id was given.
        return contactPhone.getStandardContactId();
    }

    /** The number added. */
    public StandardContactPhone getPayload() {
        return contactPhone;
    }

    public static String getLogTag() {
        return logTag;
    }

    //---------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares the base request fields first, so two requests match only if they also share
        // the token, action, member, app state and device id.
        if (!super.equals(o)) return false;
        AddStandardContactPhoneRequest that = (AddStandardContactPhoneRequest) o;
        return
                Objects.equals(contactPhone, that.contactPhone);
    }
    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, including the base hash, so equal requests
        // get equal hashes.
        return Objects.hash(super.hashCode(), contactPhone);
    }
    @Override
    public void setAction(String action) {
        // Hands the given action and this request's name, "AddStandardContactPhone", to
        // RequestFactory.resolveAction, and stores the result.
        this.action = RequestFactory.resolveAction(action, "AddStandardContactPhone");
    }
    @Override
    @androidx.annotation.Nullable
    public JSONObject buildJson(boolean pretty) {
        // super.buildJson returns null when it fails. The put below would then throw a
        // NullPointerException, which the catch turns into a null result as well.
        final JSONObject json = super.buildJson(pretty);
        try {
            // The nested toJson can return null. The Android JSONObject removes a key when its
            // value is null, so in that case "ContactPhone" is left out instead of being written
            // as null.
            json.put("ContactPhone", contactPhone.toJson(pretty));
        } catch (Exception exception) {
            Logger3.error(logTag, LogCategory.Network, exception.toString());
            return null;
        }
        return json;
    }

    /**
     * Payload for one phone number of a standard contact. It is sent inside the request JSON and
     * can be turned into a local PhoneInfo record.
     */
    public static class StandardContactPhone implements JsonConvertible {

        /**
         * Stays null until the server assigns an id. toJson writes "Id" only when it is set, and
         * toRecord returns null while it is null.
         */
        public Long id;
        /**
         * The representation of the createdTime in String.
         */
        public String createdTime;
        /**
         * -1 means no contact was given. toJson checks for this value and skips the field when it
         * finds it.
         */
        public long standardContactId;

        public String phoneNumber;

        public String phoneNumberExt;

        public MetadataType.PhoneType type;

        /**
         * The extension starts empty, not null, so toJson writes "PhoneNumberExt" as an empty
         * value instead of logging it as missing.
         */
        public StandardContactPhone() {
            standardContactId = -1;
            phoneNumberExt ="";
        }

        public StandardContactPhone(
                @androidx.annotation.Nullable Long id,
                @androidx.annotation.Nullable String createdTime,
                long standardContactId,
                @androidx.annotation.NonNull String phoneNumber,
                @androidx.annotation.NonNull String phoneNumberExt,
                @androidx.annotation.NonNull MetadataType.PhoneType type) {
            // Each value goes through its setter, so the phone number here gets the same trimming
            // and formatting as a later setPhoneNumber call.
            setId(id);
            setCreatedTime(createdTime);
            setStandardContactId(standardContactId);
            setPhoneNumber(phoneNumber);
            setPhoneNumberExt(phoneNumberExt);
            setType(type);
        }
        //-----------------------------------------------------------------------------
        @Override
        @SuppressLint("MissingSuperCall")
        @androidx.annotation.Nullable
        public JSONObject toJson() {
            // The no-argument form builds the payload with pretty set to true, whereas
            // BaseRequest.toJson uses false.
            return this.toJson(true);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StandardContactPhone that = (StandardContactPhone) o;
            // Compares every field. type is compared by reference, which is enough because it is
            // an enum constant.
            return
                    standardContactId == that.standardContactId &&
                            Objects.equals(id, that.id) &&
                            Objects.equals(createdTime, that.createdTime) &&
                            Objects.equals(phoneNumber, that.phoneNumber) &&
                            Objects.equals(phoneNumberExt, that.phoneNumberExt) &&
                            type == that.type;
        }
        @Override
        public int hashCode() {
            return Objects.hash(
                    id,
                    createdTime,
                    standardContactId,
                    phoneNumber,
                    phoneNumberExt,
                    type);
        }

        //-----------------------------------------------------------------------------
        public String getCreatedTime() {
            return createdTime;
        }
        public Long getId() {
            return id;
        }
        public String getPhoneNumber() {
            return phoneNumber;
        }
        public String getPhoneNumberExt() {
            return phoneNumberExt;
        }
        public long getStandardContactId() {
            return standardContactId;
        }
        public MetadataType.PhoneType getType() {
            return type;
        }
        public void setCreatedTime(@androidx.annotation.Nullable String createdTime) {
            this.createdTime = createdTime;
        }
        public void setId(@androidx.annotation.Nullable Long id) {
            this.id = id;
        }
        /**
         * Clears the number before checking the input, so a null or blank input leaves phoneNumber
         * null instead of keeping the old value. For example, " 555 " is trimmed to "555" and then
         * formatted, while "  " trims to "" and leaves the field null.
         */
        public void setPhoneNumber(@androidx.annotation.NonNull String phoneNumber) {
            this.phoneNumber = null;
            String localPhoneNumber = phoneNumber==null? null:phoneNumber.trim();
            if(!TextUtils.isEmpty(localPhoneNumber))
                this.phoneNumber = PhoneFormatter.format(localPhoneNumber);
        }

        /**
         * Does no check. A null value is stored as given, and toJson then logs the extension as
         * missing.
         */
        public void setPhoneNumberExt(String phoneNumberExt) {
            this.phoneNumberExt = phoneNumberExt;
        }
        public void setStandardContactId(long standardContactId) {
            this.standardContactId = standardContactId;
        }
        /**
         * Picks the enum constant at that position in values(). An index that is negative or too
         * large throws ArrayIndexOutOfBoundsException, which is a kind of
         * IndexOutOfBoundsException. This is the reverse of the ordinal that toJson writes for
         * "Type".
         */
        public void setTypeOrdinal(int typeOrdinal) throws IndexOutOfBoundsException {
            this.type = MetadataType.PhoneType.values()[typeOrdinal];
        }

        public void setType(@androidx.annotation.NonNull MetadataType.PhoneType type) {
            this.type = type;
        }
        /**
         * Builds the payload one field at a time. Optional fields (Id, CreatedTime) are simply
         * left out. A missing mandatory field is logged at info level and left out, but the JSON
         * is still returned. Only an exception makes the result null.
         */
        public JSONObject toJson(boolean pretty) {
            final JSONObject json = new JSONObject();
            try {
                if(id != null)
                    json.put("Id", id);

                // An empty createdTime is treated like null and is not sent.
                if(createdTime != null && !createdTime.isEmpty())
                    json.put("CreatedTime", this.createdTime);
                // Compares against the -1 value set by the no-arg constructor.
                if(standardContactId != -1)
                    json.put("StandardContactId", standardContactId);
                else
                    Logger3.info(logTag, LogCategory.Network, "StandardContactId is mandatory parameter!");

                // A number that the setter left null is logged and left out. A set number is
                // written through putValue together with the pretty flag.
                if(phoneNumber!=null && !phoneNumber.isEmpty())
                    putValue("PhoneNumber", phoneNumber, json, pretty);
                else
                    Logger3.info(logTag,LogCategory.Network, "PhoneNumber is mandatory parameter!");

                if(phoneNumberExt!=null)
                    putValue("PhoneNumberExt", phoneNumberExt, json, pretty);
                else
                    Logger3.info(logTag,LogCategory.Network, "phoneNumberExt is mandatory parameter!");

                // Sends the type as its ordinal. For example, the constant at index 2 of values()
                // is sent as 2, and setTypeOrdinal(2) reads it back.
                if(type!=null)
                    json.put("Type", type.ordinal());
                else
                    Logger3.info(logTag,LogCategory.Network, "Type is mandatory parameter!");

            } catch (Exception exception) {
                Logger3.error(logTag, LogCategory.Network, exception.toString());
                return null;
            }
            return json;
        }
        /**
         * Builds a local PhoneInfo only when the server has assigned an id, and returns null
         * otherwise. It passes -1L in the third position and joins the number and extension with
         * no separator, so "555" and "12" become "55512".
         */
        @androidx.annotation.Nullable
        public PhoneInfo toRecord() {
            if(this.id != null) {
                return new PhoneInfo(
                        this.id,
                        this.createdTime,
                        -1L,
                        this.standardContactId,
                        this.phoneNumber+this.phoneNumberExt,
                        this.type.ordinal());
            }
            return null;
        }
    }
}
