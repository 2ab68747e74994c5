package app.events;

import androidx.annotation.NonNull;

import app.presence.PresenceState;
import app.model.AuthenticatedDomain;
import app.model.MemberPresence;
import app.model.mbn.MbnRelayEvent;
import app.request.ChangePresenceStatusRequest;
import app.response.CounterResponse;
import app.response.DetailHolder;
import app.response.ContactAddressResponse;
import app.response.ContactInternetResponse;
import app.response.SummaryHolder;
import app.response.TimestampedResponse;
import response.AccountResponse;
import response.MbnStatusResponse;
import response.PhotoResponse;
import response.ProfileResponse;
import response.ResponseWithDetails;
import response.ResponseWithInfo;
import response.SimpleResponse;
import response.ProfileAvatarResponse;

/**
 * No default methods, so each implementation must override all of these document callbacks.
 */
public interface DocumentListener {
	void onSectionStart(PhotoResponse section);

	/**
	 * Start and end take different types, so a section's start and end cannot be paired by
	 * argument type alone.
	 */
	void onSectionEnd(AccountResponse section);

	void onDocumentTitle(String title);

	void onPageSetup(ResponseWithInfo page);

	void onPageBreak(MemberPresence page);

	void onColumnStart(AccountResponse column);

	void onColumnEnd(AccountResponse column);

	void onMarginSet(MbnStatusResponse request);

	void onColumnChange(AccountResponse column);

	void onSectionChange(PhotoResponse section);

	void onParagraphStart(AccountResponse paragraph);

	void onParagraphEnd(ProfileResponse paragraph);

	/**
	 * Run callbacks are marked non-null, while paragraph, line and section callbacks carry no
	 * annotation.
	 */
	void onRunStart(@NonNull CounterResponse request);

	void onRunEnd(@NonNull SummaryHolder request);

	void onRunStyle(@NonNull ContactAddressResponse request);

	void onLineStart(AccountResponse line);

	void onLineEnd(PhotoResponse line);

	/**
	 * Word and line spacing share ProfileAvatarResponse, while letter spacing uses SimpleResponse.
	 */
	void onWordSpacing(ProfileAvatarResponse spacing);

	void onLetterSpacing(SimpleResponse spacing);

	void onRunBreak(@NonNull TimestampedResponse request);

	void onRunAnchor(@NonNull AuthenticatedDomain contactTextLookup);

	void onPageEnd(MemberPresence memberPresence);

	void onImageRef(@NonNull MbnRelayEvent mbnImage);

	void onRunFormat(@NonNull DetailHolder format);

	void onLineSpacing(ProfileAvatarResponse spacing);

	void onParagraphStyle(ProfileResponse profileResponse);

	void onDocumentFlag(@NonNull ChangePresenceStatusRequest string);

	void onDocumentMeta(ResponseWithDetails details);

	void onDocumentTag(ResponseWithDetails details);

	void onDocumentSubject(String string);

	void onDocumentAuthor(String string);

	void onSectionMeta(PhotoResponse value);

	/**
	 * Unlike the other section callbacks, this one receives a PresenceState rather than a
	 * PhotoResponse.
	 */
	void onSectionData(PresenceState status);

	void onSectionStop(PhotoResponse photoResponse);

	void onDocumentKeyword(String keyword);

	void onRunSpan(@NonNull ContactInternetResponse request);
}
