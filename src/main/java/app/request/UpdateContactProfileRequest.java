/*
 * Describes one standard contact's profile for the "UpdateStandardContactProfile" action.
 * buildJson nests toProfileJson's result under "Profile" in the base body. That object always has
 * Id, PhoneNumberExt, CodeType and IsHidden, and has the other optional fields only when they are
 * non-null. toStandardContact copies the same data into a ContactKinds record marked Standard and
 * active, with contactId -1. setValidEmail trims and checks the address, while setEmail stores it
 * as given, and setLastUpdateMillis also fills the lastUpdate string.
 */
package app.request;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.IntegerWidth;
import app.chat.model.LogCategory;
import app.chat.model.MetadataType.PhoneType;
import app.log.Logger3;
import model.ContactKinds;
import dates.DateParser;
import mime.PhoneFormatter;
import org.json.JSONObject;
import api.RequestFactory;

public class UpdateContactProfileRequest extends BaseRequest {
	public long contactId;
	public String firstName;
	public String middleName;
	public String lastName;
	public String displayName;
	public String company;
	public String thumbnail;
	public String zipCode;
	public String phoneNumber;
	@NonNull
	public String phoneNumberExt = "";
	public PhoneType phoneType;
	@NonNull
	public IntegerWidth codeType = IntegerWidth.Long;
	/**
	 * toProfileJson leaves it out only when it is -1, so the default 0 is sent.
	 */
	public int standardContactProvider;
	public String email;

	/**
	 * Sent as "LastUpdate" only when non-null; setLastUpdateMillis overwrites it with a formatted
	 * timestamp.
	 */
	public String lastUpdate; // Optional.
	public long lastUpdateMillis;
	/**
	 * Not written by toProfileJson or toStandardContact.
	 */
	public boolean flagged = false;
	/**
	 * Defaults to true, so IsHidden is sent as true unless withHidden(false) or setHidden(false)
	 * is called.
	 */
	public boolean hidden = true;
	public boolean primary;
	public final String tag = UpdateContactProfileRequest.class.getSimpleName();

	public UpdateContactProfileRequest() {
	}

	public UpdateContactProfileRequest(long memberId) {
		this();
		setMemberId(memberId);
	}

	public UpdateContactProfileRequest withPrimary(boolean primary) {
		setPrimary(primary);
		return this;
	}

	public UpdateContactProfileRequest withThumbnail(String thumbnail) {
		setThumbnail(thumbnail);
		return this;
	}

	public UpdateContactProfileRequest withFirstName(String firstName) {
		setFirstName(firstName);
		return this;
	}

	/**
	 * Null names, phone or email leave the ContactKinds defaults in place. The phone number goes
	 * unchanged into both the formatted and raw fields.
	 */
	public ContactKinds toStandardContact () {
		ContactKinds contact = new ContactKinds ();
		if (firstName != null) {
			contact.firstName = firstName;
		}
		if (lastName != null) {
			contact.lastName = lastName;
		}
		if ( phoneNumber != null ) {
			contact.phoneNumber = phoneNumber;
			contact.phoneNumberRaw = phoneNumber;
		}
		contact.phoneNumberExt = phoneNumberExt;
		// A missing phone type becomes -1; otherwise the enum ordinal is stored, so the first
		// constant gives 0.
		contact.phoneType = phoneType != null ? phoneType.ordinal () : -1;
		contact.codeType = codeType.ordinal ();
		if (email != null) {
			contact.email = email;
		}
		contact.memberId = memberId;
		// Always -1 here, whatever the contactId field holds.
		contact.contactId = -1;
		contact.contactKind = ContactKinds.ContactKind.Standard.ordinal ();
		contact.hidden = hidden;
		contact.active = true;
		contact.primary = primary;
		contact.thumbnail = thumbnail;
		return contact;
	}

	/**
	 * Returns null if any put throws. Id is always written, even when contactId is still 0.
	 */
	public final JSONObject toProfileJson(boolean withPassword) {
		JSONObject json = new JSONObject ();
		try {
			json.put("Id", contactId);
			if (firstName != null) putString("FirstName", firstName, json, withPassword);
			if (middleName != null) putString("MiddleName", middleName, json, withPassword);
			if (lastName != null) putString("LastName", lastName, json, withPassword);
			if (displayName != null) putString("DisplayName", displayName, json, withPassword);
			if (company != null) putString("Company", company, json, withPassword);
			if (thumbnail != null) putString("Thumbnail", thumbnail, json, withPassword);
			if (zipCode != null) putString("ZipCode", zipCode, json, withPassword);
			// Phone values go through putPhone, while text fields use putString.
			if (phoneNumber != null) putPhone("PhoneNumber", phoneNumber, json, withPassword);
			// Written even when empty, because the field is never null.
			putPhone("PhoneNumberExt", phoneNumberExt, json, withPassword);
			if (phoneType != null) {
				json.put("PhoneType", phoneType);
			}
			json.put("CodeType", codeType);
			// -1 means no provider is set
			if (standardContactProvider != -1) {
				json.put("StandardContactProvider", standardContactProvider);
			}
			if (email != null) putString("Email", email, json, withPassword);
			if (lastUpdate != null) {
				json.put("LastUpdate", lastUpdate);
			}
			// Always written, unlike the optional fields above.
			json.put("IsHidden", hidden);
		} catch (Exception e) {
			Logger3.log(tag, LogCategory.Network, e.toString());
			return null;
		}
		return json;
	}

	@Nullable
	public PhoneType getPhoneType() {
		return phoneType;
	}

	public UpdateContactProfileRequest withCodeType(@NonNull IntegerWidth codeType) {
		setCodeType(codeType);
		return this;
	}

	public UpdateContactProfileRequest withCompany(String company) {
		setCompany(company);
		return this;
	}

	public UpdateContactProfileRequest withDisplayName(String displayName) {
		setDisplayName(displayName);
		return this;
	}

	public UpdateContactProfileRequest withZipCode(String zipCode) {
		setZipCode(zipCode);
		return this;
	}

	public IntegerWidth getCodeType() {
		return codeType;
	}

	public String getCompany() {
		return company;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Nullable
	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public long getLastUpdateMillis() { return lastUpdateMillis; }

	public String getMiddleName() {
		return middleName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	@NonNull
	public String getPhoneNumberExt () { return phoneNumberExt; }

	public long getContactId() { return contactId; }
	public int getStandardContactProvider() {
		return standardContactProvider;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getZipCode() {
		return zipCode;
	}
	public UpdateContactProfileRequest withHidden(boolean value) {
		setHidden(value);
		return this;
	}

	public boolean isPrimary() {
		return primary;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isFlagged() { return flagged; }

	public UpdateContactProfileRequest withLastName(String lastName) {
		setLastName(lastName);
		return this;
	}
	public UpdateContactProfileRequest withLastUpdate(String lastUpdate) {
		setLastUpdate(lastUpdate);
		return this;
	}

	public UpdateContactProfileRequest withLastUpdateMillis(long atLeastToldMillis) {
		setLastUpdateMillis(atLeastToldMillis);
		return this;
	}

	public UpdateContactProfileRequest withMiddleName(String middleName) {
		setMiddleName(middleName);
		return this;
	}

	public UpdateContactProfileRequest withPhoneNumber(String phoneNumber) {
		setPhoneNumber(phoneNumber);
		return this;
	}

	public UpdateContactProfileRequest withPhoneNumberExt (@NonNull String phoneNumberExt) {
		setPhoneNumberExt(phoneNumberExt);
		return this;
	}

	public UpdateContactProfileRequest withPhoneType(@Nullable PhoneType phoneType) {
		setPhoneType(phoneType);
		return this;
	}

	public void setCodeType(@NonNull IntegerWidth codeType) {
		this.codeType = codeType;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Sets the email without any validation.
	 */
	@Deprecated
	public void setEmail ( @Nullable String valueOrNull ) {
		email = valueOrNull;
	}

	/**
	 * Sets the trimmed email only when it is valid (directly or after normalizing); otherwise leaves it null.
	 */
	public void setValidEmail ( @Nullable String valueOrNull ) {
		// Cleared first, so any rejected input leaves email null rather than keeping the earlier
		// value.
		email = null;
		if ( valueOrNull != null ) {
			valueOrNull = valueOrNull.trim();
		}
		if ( valueOrNull == null ) {
			return;
		}
		if ( valueOrNull.isEmpty() ) {
			return;
		}
		// Checks the trimmed length: 62 characters with one space at each end trim to 60 and pass,
		// while 61 after trimming is rejected.
		if ( valueOrNull.length() > 60 ) {
			Logger3.log ( UpdateContactProfileRequest.class.getSimpleName(), null, "Error adding email to standard contact param - is longer than 60" );
			return;
		}
		if ( PhoneFormatter.isValid ( valueOrNull ) ) {
			email = valueOrNull;
			return;
		}
		// Second try on the normalized text; if that passes, the normalized form is stored, not
		// the input.
		valueOrNull = PhoneFormatter.normalize( valueOrNull );
		if ( PhoneFormatter.isValid ( valueOrNull ) ) {
			email = valueOrNull;
			return;
		}
		// Reached only when both checks fail, with email still null.
		Logger3.log ( UpdateContactProfileRequest.class.getSimpleName(), null, "Error adding email to standard contact param - is not valid" );
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	public void setLastUpdateMillis(long lastUpdateMillis) {
		this.lastUpdateMillis = lastUpdateMillis;
		// Keeps the string form in step with the millis; a later setLastUpdate changes only the
		// string, so the two can then differ.
		this.lastUpdate = DateParser.formatTimestamp(lastUpdateMillis);
	}
	
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhoneNumberExt ( @NonNull String extension ) {
		this.phoneNumberExt = extension;
	}

	public void setPhoneType(@Nullable PhoneType phoneType) {
		this.phoneType = phoneType;
	}

	public void setContactId(long id) { this.contactId = id; }

	public void setStandardContactProvider(int provider) {
		standardContactProvider = provider;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public UpdateContactProfileRequest withContactId(long contactId) {
		setContactId(contactId);
		return this;
	}
		
	public UpdateContactProfileRequest withStandardContactProvider(int provider) {
		setStandardContactProvider(provider);
		return this;
	}

	public UpdateContactProfileRequest withValidEmail(@Nullable String valueOrNull ) {
		setValidEmail ( valueOrNull );
		return this;
	}

	@Deprecated
	public UpdateContactProfileRequest withEmail ( @Nullable String valueOrNull ) {
		setEmail ( valueOrNull );
		return this;
	}

	public UpdateContactProfileRequest withFlagged(boolean flagged) {
		setFlagged(flagged);
		return this;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		if (!super.equals(obj))
			return false;
		UpdateContactProfileRequest that = (UpdateContactProfileRequest) obj;
		return (contactId == that.contactId
			&& phoneType == that.phoneType
			&& codeType == that.codeType
			&& standardContactProvider == that.standardContactProvider
			&& hidden == that.hidden
			&& lastUpdateMillis == that.lastUpdateMillis
			&& primary == that.primary
			&& Objects.equals(firstName, that.firstName)
			&& Objects.equals(middleName, that.middleName)
			&& Objects.equals(lastName, that.lastName)
			&& Objects.equals(displayName, that.displayName)
			&& Objects.equals(company, that.company)
			&& Objects.equals(thumbnail, that.thumbnail)
			&& Objects.equals(zipCode, that.zipCode)
			&& Objects.equals(phoneNumber, that.phoneNumber)
			&& Objects.equals(phoneNumberExt, that.phoneNumberExt)
			&& Objects.equals(email, that.email)
			&& Objects.equals(lastUpdate, that.lastUpdate)
			&& Objects.equals(flagged, that.flagged));
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), contactId, firstName, middleName, lastName, displayName,
			company, thumbnail, zipCode, phoneNumber, phoneNumberExt, phoneType, codeType, primary, standardContactProvider, email, hidden, lastUpdate, lastUpdateMillis);
	}

	@Override
	public void setAction(String baseAction) {
		action = RequestFactory.createAction(baseAction, "UpdateStandardContactProfile");
	}

	@Override
	public @Nullable JSONObject buildJson(boolean withPassword) {
		// toProfileJson catches its own errors and returns null, so a profile failure does not
		// reach this catch.
		JSONObject json = super.buildJson ( withPassword );
		try {
			json.put("Profile", toProfileJson ( withPassword ) );
		} catch (Exception e) {
			Logger3.log(tag, LogCategory.Network, e.toString());
			return null;
		}
		return json;
	}
}
