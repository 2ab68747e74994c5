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
 * No default methods, so each implementation must override all of these profile callbacks.
 */
public interface ProfileEventListener {
	void onProfileLogoReceived(PhotoResponse response);

	/**
	 * The profile reply is an AccountResponse, while the logo and avatar replies are
	 * PhotoResponses.
	 */
	void onProfileReceived(AccountResponse response);

	void onDisclaimerTextDeleteFailed(String error);

	void onMbnSetAsPrimary(ResponseWithInfo response);

	void onMemberStatusReceived(MemberPresence statusInfo);

	void onProfileReceiveFailed(AccountResponse response);

	void onAutomaticReplyReceived(AccountResponse response);

	void onMbnStatusUpdated(MbnStatusResponse statusInfo);

	void onDisclaimerTextReceived(AccountResponse response);

	void onProfileAvatarReceived(PhotoResponse response);

	void onAutomaticReplyFailed(AccountResponse response);

	void onProfileDetailsReceived(ProfileResponse response);

	/**
	 * Some callbacks, such as this one, are marked non-null, while the others carry no
	 * annotation.
	 */
	void onDisclaimerTextUpdated(@NonNull CounterResponse response);

	void onRemoveStandardContactInternet(@NonNull SummaryHolder response);

	void onAddMemberContactAddress(@NonNull ContactAddressResponse response);

	void onDisclaimerTextFailed(AccountResponse response);

	void onProfileAvatarDeleteStatusReceived(PhotoResponse response);

	/**
	 * Avatar update success and failure share ProfileAvatarResponse, while the automatic reply update uses SimpleResponse.
	 */
	void onProfileAvatarUpdated(ProfileAvatarResponse response);

	void onAutomaticReplyUpdated(SimpleResponse response);

	void onDisclaimerTextDeleted(@NonNull TimestampedResponse response);

	void onUserDetailsReceived(@NonNull AuthenticatedDomain domain);

	void onMemberStatusFailed(MemberPresence memberPresence);

	void onMbnRelayUpdated(@NonNull MbnRelayEvent mbnRelayEvent);

	void onRemoveMemberContactAddress(@NonNull DetailHolder response);

	void onProfileAvatarUpdateFailed(ProfileAvatarResponse response);

	void onProfileDetailsFailed(ProfileResponse profileResponse);

	void onPresenceStatusChanged(@NonNull ChangePresenceStatusRequest request);

	void onMbnSimCallingUpdateFailed(ResponseWithDetails details);

	void onMbnSimCallingUpdated(ResponseWithDetails details);

	void onAutomaticReplyUpdateFailed(String error);

	void onMbnSetAsPrimaryFailed(String error);

	void onProfileAvatarFailed(PhotoResponse response);

	/**
	 * Unlike onPresenceStatusChanged, this one receives only the PresenceState rather than the
	 * request.
	 */
	void onPresenceStatusChangeFailed(PresenceState status);

	void onProfileLogoFailed(PhotoResponse photoResponse);

	void onDisclaimerTextUpdateFailed(String error);

	void onAddMemberContactInternet(@NonNull ContactInternetResponse response);
}
