/*
 * Copies a ContactBean's values into ContactBase fields at construction time and keeps the bean
 * itself in source.
 */
package app.contact3;

import androidx.annotation.NonNull;

import app.chat.model.ContactBean;

public class ContactFromModel extends ContactBase {

    // ---------- Fields ----------
    @NonNull
    public ContactBean source;

    // ---------- Constructor ----------
    public ContactFromModel(@NonNull ContactBean bean) {
        // The fields are copied only here, so a later setSource does not refresh them and they can
        // differ from the new bean.
        this.source = bean;

        setName(bean.getFirstName());
        setLastName(bean.getLastName());
        setFirstName(bean.getFirstName());
        setEmail(bean.getEmail());
        setPhone(bean.getPhoneNumber());
        setAddress(bean.getPhoneNumber());

        // A null phone type from the bean leaves the Phone default in place, which keeps phoneType
        // non-null.
        if(bean.getPhoneType() != null)
            setPhoneType(bean.getPhoneType());

        setNameType(bean.getPhoneCodeType());
    }

    // ---------- Getters ----------
    @NonNull
    public ContactBean getSource() {
        return source;
    }

    // ---------- Setters ----------
    public void setSource(@NonNull ContactBean source) {
        this.source = source;
    }
}
