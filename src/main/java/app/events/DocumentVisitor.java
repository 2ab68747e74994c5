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
 * One visit method per node kind. The interface has no default methods, so every implementation
 * must supply all of them.
 */
public interface DocumentVisitor {
	/**
	 * visitTextRun, visitSpan and visitTextNode all take ContactAvatarEvent, so the method name
	 * alone tells the visitor which node kind it got.
	 */
	void visitTextRun(ContactAvatarEvent textRun);
		
	void visitTextBox(ContactPhoneEntry textBox);
	
	void visitComment(String value);

	/**
	 * Shares the SyncState parameter type with visitPageHeader, so overloading cannot tell the two
	 * apart.
	 */
	void visitHeader(SyncState value);		

	void visitTable(@NonNull BlockedPhoneNumber value);

	void visitAuthor(String value);
	
	void visitImage(ProfileResponse image);
	
	void visitParagraph(ContactListResult paragraph);
	
	/**
	 * visitFooter and visitFootnote both receive a non-null ProfileResponse.
	 */
	void visitFooter(@NonNull ProfileResponse value);
	
	void visitKeywords(String keywords);
	
	void visitSpan(ContactAvatarEvent span);
	
	void visitSection(StandardContactAvatarEvent section);
	
	void visitList(TimedResponse list);
	
	/**
	 * A boxed Long array, so individual entries may be null, unlike with a long[].
	 */
	void visitIds(Long[] value);
	
	void visitAnnotationFailure(String value);
	
	void visitBookmark(@NonNull ListMembersResponse bookmark);
	
	void visitQuoteStandardContactAddress(@NonNull ContactConfigHolder chart);
	
	void visitQuote(String value);
	
	void visitFigure(@NonNull Contact figure);
	
	void visitNote(@NonNull ContactMergeHolder note);
	
	void visitPageHeader(SyncState value);
	
	void visitMeta(RemoveContactsRequest request);
	
	void visitFootnote(@NonNull ProfileResponse footnote);
	
	void visitRule(@NonNull ContactLookupHolder rule);
	
	void visitBlock(ContactStatusEvent block);
	
	void visitQuoteStandardContactInternet(@NonNull ContactSyncHolder quote);
	
	void visitCode(@NonNull ContactInternetEntry text);
	
	void visitEmphasis(@NonNull ContactFilterHolder emphasis);
	
	void visitSpacer(ContactsResponse value);
	
	void visitBreak(@NonNull PresenceStatusesResponse value);
	
	void visitLine(ContactListResult line);
	
	void visitAnnotation(@NonNull ContactAddressEntry paragraph);
	
	void visitHyperlink(@NonNull PresenceStatusesResponse hyperlink);
	
	void visitRef(ContactProfileEvent response);
	
	void visitCaption(StandardContactsResponse caption);
	
	void visitItem(ContactsResponse list);
	
	void visitTextNode(ContactAvatarEvent text);
	
	void visitGroup(ProfileResponse image);
	
	void visitTag(String tag);
	
	void visitName(String name);
}
