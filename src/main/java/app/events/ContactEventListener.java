/*
 * Declares the callbacks a contact component implements to receive each contact reply: avatars,
 * standard and member contacts, their phones, addresses and internet entries, blocking, favorites,
 * lists, profiles and presence. Success and failure of one operation sometimes share an argument
 * type and sometimes differ, a failure often carrying only an error message, so handlers must go
 * by which method was called.
 */
package app.events;

import androidx.annotation.NonNull;

import app.contact.BlockedPhoneNumber;
import app.contact.ContactAddressEntry;
import app.contact.ContactAvatarEvent;
import app.contact.ContactConfigHolder;
import app.contact.ContactFilterHolder;
import app.contact.ContactInternetEntry;
import app.contact.ContactLookupHolder;
import app.contact.ContactMergeHolder;
import app.contact.ContactSyncHolder;
import app.contact.Contact;
import app.request.RemoveContactsRequest;
import members.ListMembersResponse;
import responses.StandardContactAvatarEvent;
import results.ContactListResult;
import results.ContactPhoneEntry;
import results.ContactStatusEvent;
import response.ContactProfileEvent;
import response.ContactsResponse;
import response.PresenceStatusesResponse;
import response.ProfileResponse;
import response.StandardContactsResponse;
import response.SyncState;
import response.TimedResponse;

/**
 * One callback per contact reply. The interface has no default methods, so every implementation
 * must supply all of them.
 */
public interface ContactEventListener {
	/**
	 * onContactAvatarFailed, onContactAvatarReceived and onContactAvatarDeleteStatusReceived all take ContactAvatarEvent, so the method name
	 * alone tells the handler which reply it got.
	 */
	void onContactAvatarFailed(ContactAvatarEvent event);
		
	/**
	 * Success receives a ContactPhoneEntry, while its failure, onStandardContactPhoneAddFailed,
	 * gets only a String.
	 */
	void onStandardContactPhoneAdded(ContactPhoneEntry event);
	
	/**
	 * Removal failure carries only an error message, unlike onStandardContactRemoved, which
	 * receives the ids.
	 */
	void onRemoveStandardContactFailed(String errorMessage);

	/**
	 * Shares the SyncState parameter type with onMemberContactAdded, so overloading cannot tell the two
	 * apart.
	 */
	void onMemberContactAddFailed(SyncState state);		

	/**
	 * Blocking reports a non-null BlockedPhoneNumber, while unblocking reports a
	 * ContactLookupHolder.
	 */
	void onStandardContactBlocked(@NonNull BlockedPhoneNumber result);

	/**
	 * Avatar delete and update failures are both Strings, while a successful delete carries a
	 * TimedResponse.
	 */
	void onStandardContactAvatarDeleteFailed(String errorMessage);
	
	/**
	 * Success and onContactProfileFailed both take ProfileResponse.
	 */
	void onContactProfileReceived(ProfileResponse response);
	
	/**
	 * Shares ContactListResult with onStandardContactListReceived.
	 */
	void onStandardContactListFailed(ContactListResult response);
	
	/**
	 * onMemberDetailsReceived and onMemberDetailsFailed both receive a non-null ProfileResponse.
	 */
	void onMemberDetailsReceived(@NonNull ProfileResponse response);
	
	/**
	 * Its success counterpart, onStandardContactAvatarUpdated, receives a
	 * StandardContactAvatarEvent.
	 */
	void onStandardContactAvatarUpdateFailed(String errorMessage);
	
	void onContactAvatarReceived(ContactAvatarEvent event);
	
	void onStandardContactAvatarUpdated(StandardContactAvatarEvent event);
	
	void onStandardContactAvatarDeleted(TimedResponse response);
	
	/**
	 * A boxed Long array, so individual entries may be null, unlike with a long[].
	 */
	void onStandardContactRemoved(Long[] params);
	
	void onRemoveMemberContactFailed(String errorMessage);
	
	/**
	 * The only member-list callback; no failure method for member lists is declared here.
	 */
	void onMemberListReceived(@NonNull ListMembersResponse response);
	
	/**
	 * Address removal gets a non-null ContactConfigHolder, while addition gets a
	 * ContactAddressEntry.
	 */
	void onRemoveStandardContactAddress(@NonNull ContactConfigHolder response);
	
	void onStandardContactProfileUpdateFailed(String errorMessage);
	
	/**
	 * Success receives the Contact itself; failure, onStandardContactProfileUpdateFailed, only a
	 * String.
	 */
	void onStandardContactProfileReceived(@NonNull Contact response);
	
	void onRemoveStandardContacts(@NonNull ContactMergeHolder response);
	
	void onMemberContactAdded(SyncState state);
	
	/**
	 * Receives the originating RemoveContactsRequest rather than a response object.
	 */
	void onRemoveMemberContact(RemoveContactsRequest request);
	
	void onMemberDetailsFailed(@NonNull ProfileResponse response);
	
	void onStandardContactUnblocked(@NonNull ContactLookupHolder result);
	
	void onContactStatusUpdated(ContactStatusEvent event);
	
	/**
	 * Internet-entry removal gets a ContactSyncHolder; addition gets a ContactInternetEntry.
	 */
	void onRemoveStandardContactInternet(@NonNull ContactSyncHolder response);
	
	void onAddStandardContactInternet(@NonNull ContactInternetEntry response);
	
	void onUpdateContactFavoriteStatus(@NonNull ContactFilterHolder result);
	
	/**
	 * Shares ContactsResponse with onContactListReceived.
	 */
	void onContactListFailed(ContactsResponse response);
	
	/**
	 * Shares the non-null PresenceStatusesResponse with onMemberPresenceStatusFailed.
	 */
	void onMemberPresenceStatusReceived(@NonNull PresenceStatusesResponse response);
	
	void onStandardContactListReceived(ContactListResult response);
	
	void onAddStandardContactAddress(@NonNull ContactAddressEntry response);
	
	void onMemberPresenceStatusFailed(@NonNull PresenceStatusesResponse response);
	
	void onStandardContactProfileUpdated(ContactProfileEvent event);
	
	/**
	 * Adding several contacts reports a StandardContactsResponse, while a failed add,
	 * onAddStandardContactFailed, reports only a String.
	 */
	void onStandardContactsAdded(StandardContactsResponse response);
	
	void onContactListReceived(ContactsResponse response);
	
	void onContactAvatarDeleteStatusReceived(ContactAvatarEvent event);
	
	void onContactProfileFailed(ProfileResponse response);
	
	void onStandardContactPhoneAddFailed(String errorMessage);
	
	void onAddStandardContactFailed(String errorMessage);
}
