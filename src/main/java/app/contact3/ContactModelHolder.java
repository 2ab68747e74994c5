/*
 * Pairs a parsed vCard entity with the ContactBase fields. The constructor stores only the entity
 * and copies none of its values, so the inherited fields keep their defaults until something sets
 * them.
 */
package app.contact3;

import androidx.annotation.NonNull;

import vcard.VcfParsedContactEntity;

public class ContactModelHolder extends ContactBase {

    // ---------- Fields ----------
    @NonNull
    public VcfParsedContactEntity model;

    // ---------- Constructor ----------
    public  ContactModelHolder(VcfParsedContactEntity model) {
        this.model = model;
    }

    // ---------- Getters ----------
    @NonNull
    public VcfParsedContactEntity getModel() {
        return model;
    }

    // ---------- Setters ----------
    public void setModel(@NonNull VcfParsedContactEntity model) {
        this.model = model;
    }
}
