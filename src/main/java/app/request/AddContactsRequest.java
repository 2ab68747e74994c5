/*
 * Builds the request that adds members to the caller's contacts, taking ids both from ContactEntry
 * objects and from ids added directly. The add and with methods fill two lists and return this, so
 * calls can be chained before buildJson. toJsonArray merges the two lists, contact ids first, and
 * drops duplicates. buildJson writes that array as MemberIds and adds IsHidden on top of the base
 * JSON.
 */
package app.request;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import api.RequestFactory;
import members.ContactEntry;
import app.log.Logger3;
import app.chat.model.LogCategory;

public class AddContactsRequest extends BaseRequest {
    public final String tag = AddContactsRequest.class.getSimpleName();
    public boolean hidden = false;
    /**
     * Set through setForceAdd or withForceAdd, and compared in equals and hashCode.
     */
    public boolean forceAdd;

    @NonNull
    public List<Long> memberIds;

    @NonNull
    public List<ContactEntry> contacts;

    public AddContactsRequest() {
        // memberId comes from the base class and stays -1 until the long constructor or
        // setMemberId sets it. Both lists start empty and mutable.
        memberId = -1;
        contacts = new ArrayList<>();
        memberIds = new ArrayList<>();
    }

    public AddContactsRequest(long pMemberId) {
        // this() runs first so both lists exist before setMemberId.
        this();
        setMemberId(pMemberId);
    }

    public AddContactsRequest withHidden(boolean pHidden) {
        setHidden(pHidden);
        return this;
    }

    public boolean isForceAdd() {
        return forceAdd;
    }

    public boolean isHidden() {
        return hidden;
    }

    public AddContactsRequest addContact(@NonNull ContactEntry contact) {
        setContact(contact);
        return this;
    }

    public AddContactsRequest addMemberId(long pMemberId) {
        setMemberId3(pMemberId);
        return this;
    }
    public AddContactsRequest withMemberIds(@NonNull List<Long> pMemberIds) {
        setMemberIds(pMemberIds);
        return this;
    }

    public AddContactsRequest withContacts(@NonNull List<ContactEntry> contacts) {
        setContacts(contacts);
        return this;
    }

    public void setForceAdd(boolean forceAdd) {
        this.forceAdd = forceAdd;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Because the list is copied before the add, a list passed to withContacts is never changed. A
     * fixed-size or unmodifiable list given there also does not make add throw.
     */
    @SuppressWarnings("WeakerAccess")
    public void setContact(@NonNull ContactEntry pContact) {
        // Appends this contact to a copy of the current list. Calling addContact twice keeps
        // both contacts.
        contacts = new ArrayList<>(contacts);
        contacts.add(pContact);
    }

    /**
     * The copy works as in setContact, so a list handed to withMemberIds is left untouched.
     */
    public void setMemberId3(long pMemberId) {
        // Appends this id to a copy of the current list. Repeated addMemberId calls keep every
        // id.
        memberIds = new ArrayList<>(memberIds);
        memberIds.add(pMemberId);
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * show up in this request.
     */
    public void setMemberIds(@NonNull List<Long> pMemberIds) {
        memberIds = pMemberIds;
    }

    public void setContacts(@NonNull List<ContactEntry> contacts) {
        this.contacts = contacts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AddContactsRequest that = (AddContactsRequest) o;
        // Equality covers hidden, forceAdd, memberIds and the base fields; the contacts list takes
        // no part.
        return hidden == that.hidden &&
                forceAdd == that.forceAdd &&
                Objects.equals(memberIds, that.memberIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                hidden,
                memberIds,
                forceAdd);
    }

    @Override
    public void setAction(String pActionCode) {
        this.action = RequestFactory.buildAction(pActionCode, "AddContacts");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pLogData) {
        JSONObject obj = super.buildJson(pLogData);
        try {
            // If super.buildJson gave null, put would throw inside this try, and the error would
            // be logged and null returned.
            obj.put("MemberIds", toJsonArray());
            obj.put("IsHidden", hidden);
            return obj;
        } catch (Exception e) {
            Logger3.d(tag, LogCategory.Network, e.toString());
            return null;
        }
    }

    public AddContactsRequest withForceAdd(boolean _forceAdd) {
        setForceAdd(_forceAdd);
        return this;
    }

    @NonNull
    public final JSONArray toJsonArray() {
        JSONArray arr = new JSONArray();

        // For example, contacts with ids 5 and 7 plus memberIds [7, 9] give [5, 7, 9], because
        // distinct keeps the first occurrence in encounter order. The 0 passed to
        // ContactIdExtractor is ignored.
        List<Long> allMemberIds = contacts.stream().map(new ContactIdExtractor(0)).collect(Collectors.toList());
        allMemberIds.addAll(memberIds); // copy any member ids explicitly added;
        // ensure uniqueness
        allMemberIds.stream().distinct().forEach(arr::put);

        // This check runs after the array is built. When both lists are empty the error is only
        // logged, and an empty array is still returned.
        if (memberIds.isEmpty() && contacts.isEmpty()) {
            Logger3.error(tag, LogCategory.Network,
                    "Array of member IDs is empty or null",
                    new Exception("Array of member IDs to add to contacts is empty"));
        }

        return arr;
    }

    @NonNull
    public List<Long> getMemberIds() {
        return memberIds;
    }

    @NonNull
    public ArrayList<Long> getMemberIdsList() {
        // Returns a fresh copy, so callers can change it without touching memberIds, while
        // getMemberIds returns the live list.
        return new ArrayList<>(memberIds);
    }

    @NonNull
    public List<ContactEntry> getContacts() {
        return contacts;
    }
}
