/*
 * Mutable contact record whose text fields may be null and whose two enum fields start as
 * IntegerWidth.Long and PhoneType.Phone. Subclasses in this package fill it through the setters.
 */
package app.contact3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.IntegerWidth;
import app.chat.model.MetadataType;

public class ContactBase {

    // ---------- Fields ----------

    @Nullable
    public String phone;

    /**
     * ContactFromModel fills this from the bean's first name, so it can hold the same value as
     * firstName.
     */
    @Nullable
    public String name;

    @Nullable
    public String lastName;

    @Nullable
    public String firstName;

    @Nullable
    public String email;

    @Nullable
    public String address;

    /**
     * Starts as Long. ContactFromModel overwrites it with the bean's phone-code type.
     */
    @NonNull
    public IntegerWidth nameType = IntegerWidth.Long;

    /**
     * Stays Phone unless a non-null type is supplied, because ContactFromModel skips the setter
     * when the bean's type is null.
     */
    @NonNull
    public MetadataType.PhoneType phoneType = MetadataType.PhoneType.Phone;

    // ---------- Getters ----------

    @Nullable
    public String getPhone() {
        return phone;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @NonNull
    public IntegerWidth getNameType() {
        return nameType;
    }

    @NonNull
    public MetadataType.PhoneType  getPhoneType() {
        return phoneType;
    }

    // ---------- Setters ----------

    public void setPhone(@Nullable String phone) {
        this.phone = phone;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setLastName(@Nullable String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(@Nullable String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(@Nullable String email) {
        this.email = email;
    }

    public void setAddress(@Nullable String address) {
        this.address = address;
    }

    /**
     * The getter promises a non-null value, so callers must not pass null here.
     */
    public void setNameType(@NonNull IntegerWidth nameType) {
        this.nameType = nameType;
    }

    public void setPhoneType(@NonNull MetadataType.PhoneType phoneType) {
        this.phoneType = phoneType;
    }
}
