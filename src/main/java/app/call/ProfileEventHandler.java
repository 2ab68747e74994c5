/*
 * Receives the results of profile-related network calls through the ProfileEventListener
 * callbacks, writes successful results into local storage, and announces each outcome as a named
 * event on the EventBus. Storage is mostly ContactDataFacade, with ContactStore, MemberStore and
 * AvatarCache for route types, presence and avatars. Most callbacks log, then write, then
 * dispatch, so the storage call is issued before listeners hear of the change. onProfileReceived
 * is the heaviest path: it builds a MemberAccount, keeps a locally resolved SIP URL, saves the
 * account, then queues follow-up work such as channel provisioning, logo fetches and the
 * SIM-number migration. Fetched photos and logos are scaled or cropped, encoded as PNG and stored
 * as byte arrays, and the handler keeps no mutable state of its own.
 */
package app.call;

import android.graphics.Bitmap;

import app.avatar.AvatarCache;
import app.chat.model.AccountType;
import app.chat.model.AutoReplyInfo;
import app.chat.model.LogCategory;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.ModuleLastSyncDao;
import app.contacts.SyncType;
import app.brilemex.EventBus;
import app.device.DeviceInfo;
import logging.ConfigLogger;
import errors.ErrorCode;
import app.events.ProfileEventListener;
import app.call2.ErrorLogger;
import app.log.Logger3;
import app.gateway.LogHelper;
import messaging.MessageRequest;
import phoneresult.SimCallingResult;
import app.model.AuthenticatedDomain;
import app.model.MemberAccount;
import app.model.MemberPresence;
import app.model.mbn.MbnRelayEvent;
import phonerequest.ConversationRequest;
import phonerequest.SimCallingRequest;
import app.phone.StringExtKt;
import app.presence.PresenceState;
import profile.ContactProfile;
import model.MbnInfo;
import routing.MbnRouteType;
import phone.NumberType;
import app.account.ServiceType;
import app.request.ChangePresenceStatusRequest;
import app.request.GetMyProfileRequest;
import app.request.ProfileAvatarRequest;
import app.request.UpdateMbnAllaRioRequest;
import app.response.CounterResponse;
import app.response.DetailHolder;
import app.response.ContactAddressResponse;
import app.response.ContactInternetResponse;
import app.response.SummaryHolder;
import app.response.TimestampedResponse;
import app.store.MemberCache;
import app.store.MemberStore;
import app.sync.BulkDeleteResult;
import app.sync.SyncManager;
import app.tasks.AvatarLogoService;
import app.tasks.MemberService;
import app.tasks.PhoneNumberService;
import app.text.LogFormatter;
import app.belderio.ErrorReporter;
import app.voip.SipAccount;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import mime.BitmapUtils;
import mime.CallUtils;
import mime.ConversationNavigator;
import mime.CountryFlagLoader;

import response.AccountResponse;
import response.MbnStatusResponse;
import response.PhotoResponse;
import response.ProfileAvatarResponse;
import response.ProfileResponse;
import response.ResponseWithDetails;
import response.ResponseWithInfo;
import response.SimpleResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ProfileEventHandler implements ProfileEventListener {
	/**
	 * Tag passed to every log call in this class, including the static migration helpers.
	 */
	public static final String logTag = "u1";

	@Override
	public void onPresenceStatusChanged(@androidx.annotation.NonNull ChangePresenceStatusRequest request) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Presence Status Changed");
		ContactDataFacade.getInstance().updateRecord(request.getMemberId(), request.getStatus());
		EventBus.getInstance().dispatch("EVENT_PRESENCE_STATUS_CHANGED", request);
	}

	@Override
	public void onMbnSimCallingUpdateFailed(ResponseWithDetails response) {
		Logger3.warn(logTag, LogCategory.Network, "Failure: Profile Update MBN SIM Calling");
		SipAccount sipAccount = SipAccount.findByMemberId(response.getDetails().getMemberId());
		if (sipAccount != null) {
			sipAccount.setRegistrationStatus(0);
		}
		EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE", null);
	}

	@Override
	public void onMbnSimCallingUpdated(ResponseWithDetails sdkResponse) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Update MBN SIM Calling");
		UpdateMbnAllaRioRequest payload = sdkResponse.getDetails();

		// The route data must be an AllaRioData; any other type throws ClassCastException before
		// anything is stored or dispatched.
		AllaRioData routeData = (AllaRioData) payload.getRouteData();
		String simNumber = routeData.simNumber;

		if (!payload.isAllaRio()) {
			boolean updated = ContactStore.getInstance().setRouteType(payload.getMbnId(), MbnRouteType.NORMAL);
			if (!updated) {
				Logger3.warn(logTag, LogCategory.Network, "onUpdateMbnAllaRio: Unable to update database");
			}
		} else {
			if (!routeData.normalRoute) {
				boolean updated = ContactStore.getInstance().setRouteType(payload.getMbnId(), MbnRouteType.SIM_CALLING);
				if (!updated) {
					Logger3.warn(logTag, LogCategory.Network, "onUpdateMbnAllaRio: Unable to update database");
				}
			}
		}
		EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_ROUTE_TYPE_UPDATED", payload.getMbnId());
	}

	@Override
	public void onDisclaimerTextDeleteFailed(String error) {
		EventBus.getInstance().dispatch("EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_FAILURE", error);
	}

	@Override
	public void onMbnSetAsPrimaryFailed(String error) {
		Logger3.warn(logTag, LogCategory.Network, "Failure: Set MBN as Primary");
		EventBus.getInstance().dispatch("EVENT_SET_MBN_AS_PRIMARY_FAILURE", error);
	}

	@Override
	public void onMbnSetAsPrimary(ResponseWithInfo sdkResponse) {
		Logger3.log(logTag, LogCategory.Network, "Success: Set MBN as Primary");

		final GetMyProfileRequest request = new GetMyProfileRequest();
		request.memberId = sdkResponse.getInfo().getMemberId();
		MemberService.getInstance().getMyProfileAsync(request);

		if (sdkResponse.getInfo().isPrimary()) {
			EventBus.getInstance().dispatch("EVENT_SET_MBN_AS_PRIMARY", sdkResponse);
		}
	}

	@Override
	public void onPresenceStatusChangeFailed(PresenceState response) {
		Logger3.warn(logTag, LogCategory.Network, "Failure: Profile Presence Status Changed");
		EventBus.getInstance().dispatch("EVENT_PRESENCE_STATUS_CHANGE_FAILURE", response);
	}

	@Override
	public void onProfileAvatarFailed(PhotoResponse sdkResponse) {
		Logger3.warn(logTag, LogCategory.Network, "Failure: Profile Avatar Received Failure");
		ErrorReporter.report("Error caught in getting Profile Avatar:", sdkResponse != null ? sdkResponse.getErrorMessage() : "Unknown server error",
						logTag, LogCategory.Network);
	}

	@Override
	public void onProfileLogoFailed(PhotoResponse sdkResponse) {
		Logger3.warn(logTag, LogCategory.Network, "Failure: Profile Logo Received Failure");
		ErrorReporter.report("Error caught in getting Profile Logo: ", sdkResponse != null ? sdkResponse.getErrorMessage() : "Unknown server error",
						logTag, LogCategory.Network);
	}

	@Override
	public void onProfileLogoReceived(PhotoResponse sdkResponse) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Logo Received");
		long entityId = sdkResponse.getDetails().getId();
		LogoMarker marker;
		if (sdkResponse.getDetails().marker instanceof LogoMarker) {
			marker = (LogoMarker) sdkResponse.getDetails().marker;
		} else {
			marker = null;
		}
		Bitmap photoBitmap = sdkResponse.getPhoto();

		if (photoBitmap != null) {
			// Cropped according to the response index; only the non-pending branch stores this
			// cropped result.
			final Bitmap cropped = BitmapUtils.cropForIndex(photoBitmap, sdkResponse.getIndex());

			// A missing or pending marker stores a scaled icon, otherwise the cropped photo
			if (marker == null || marker.pending) {
				// Scales the original photo rather than the cropped one and stores it with
				// updateIcon; the response's photo reference is cleared so it no longer points at
				// the bitmap.
				final Bitmap scaled = BitmapUtils.scaleBitmap(sdkResponse.getPhoto());
				sdkResponse.setPhoto(null);
				final ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The bytes are copied out before the stream is closed, and a failure on close is
				// only logged, so the stored array is not affected by it.
				scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
				final byte[] barray = stream.toByteArray();
				try {
					stream.close();
				} catch (IOException e) {
					ErrorLogger.logException(e, new StringBuilder("onProfileLogoReceived stream.close() exception: "), logTag, LogCategory.Network);
				}
				// The scaled bitmap's pixels are released once encoded, so it must not be used
				// after this call.
				scaled.recycle();
				ContactDataFacade.getInstance().updateIcon(entityId, barray);
			} else {
				// A marker that is present and not pending stores the cropped image through
				// updatePhoto instead of updateIcon.
				sdkResponse.setPhoto(null);
				final ByteArrayOutputStream stream = new ByteArrayOutputStream();
				cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
				final byte[] barray = stream.toByteArray();
				try {
					stream.close();
				} catch (IOException e) {
					ErrorLogger.logException(e, new StringBuilder("onProfileLogoReceived stream.close() exception: "), logTag, LogCategory.Network);
				}
				cropped.recycle();
				ContactDataFacade.getInstance().updatePhoto(entityId, barray);
			}
		}
		EventBus.getInstance().dispatch("EVENT_UPDATE_LOGO", entityId);
	}

	@Override
	public void onProfileReceived(AccountResponse accountResponse) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Received");
		ContactProfile account = accountResponse.getProfile();

		ArrayList<MemberAccount> accountList = new ArrayList<>();

		String firstNameAlt = accountResponse.getDomainDetails().getName();
		String lastNameAlt;
		long memberId;
		if (account.getAccountType() == AccountType.Individual.ordinal()) {
			lastNameAlt = accountResponse.getDomainDetails().getDescription();
		} else {
			lastNameAlt = account.getLastNameAlt();
		}
		// Holds the domain id from the domain details, passed as the seventh constructor argument,
		// separate from the profile's own member id in the first.
		memberId = accountResponse.getDomainDetails().getDomainId();

		final MemberAccount acc = new MemberAccount(account.getMemberId(), account.getCreatedTimeString(), account.getMemberType(), account.getGlobalId(),
						account.getFirstName(), account.getLastName(), memberId, account.getOrganizationName(), null, null,
						account.getTitle(), account.getEmail(), account.getPhoneNumber(), account.getZipCode(), account.getLocationId(), account.getThumbnail(),
						account.getAddresses(), account.getContactPhones(), account.getInternets(), account.getMbns(), account.getLastActivity(),
						account.getLastUpdate(), account.getSipProtocol(), account.getSipUrl(), account.getSipPort(), account.getPresenceStatus(), null,
						account.getStatusMessage(), account.getTimeZone(), account.getVersion());

		// The disclaimer text comes from the response settings rather than the profile, so it is
		// set after construction.
		acc.disclaimerText = accountResponse.getSettings().getDisclaimerText();

		// When a record for this member is already stored, the server's SIP URL is replaced by one
		// resolved from the stored URL and all three values are logged; a member with no stored
		// record keeps the server's URL.
		MemberAccount oldAcc = ContactDataFacade.getInstance().getDetail(account.getMemberId());
		if (oldAcc != null) {
			String initialSipUrl = oldAcc.sipUrl;
			String finalSipUrl = ConversationNavigator.resolveSipUrl("onProfileReceived", initialSipUrl);
			Logger3.log(logTag, null, LogFormatter.concat(
							new StringBuilder("netComMigration[get profile]: SIP URL from server is overrode by initial local value. FromServer='")
											.append(acc.sipUrl).append("'. InitialFromDb='"), initialSipUrl, "'. Final='", finalSipUrl, "'"));
			acc.setSipUrl(finalSipUrl);
		}
		accountList.add(acc);
		// Wrapped in a one-element list for saveDetails; the boolean result decides which log line
		// and event end the method.
		boolean saved = ContactDataFacade.getInstance().saveDetails(accountList);

		// For each MBN this only reads a stored flag and logs when it is non-null; nothing is
		// changed here.
		if (acc.mbns != null && !acc.mbns.isEmpty()) {
			for (MbnInfo mbnInfo : acc.mbns) {
				Boolean missingBoundSimNumber = ContactDataFacade.getInstance().getBooleanFlag(mbnInfo.getId());
				if (missingBoundSimNumber != null) {
					Logger3.log(logTag, null,
									"onProfileReceived: Bound SIM number is registered for MBN, but is missing in SIMs list for this MBN. "
													+ "Set Bound SIM as NULL finished successful: " + missingBoundSimNumber);
				}
			}
		}

		// Channel provisioning for messaging-capable MBNs runs only when the account info asks for
		// the summary.
		if (accountResponse.getAccountInfo().isIncludeSummary()) {
			registerMessagingSims(acc);
		}

		// An unknown country code yields no CountryInfo, and the voicemail setting is then saved
		// with a null country name.
		CountryFlagLoader.CountryInfo countryInfo = CountryFlagLoader.CountryInfo.forCode(account.getCountryCode());
		String countryName = countryInfo != null ? countryInfo.countryName : null;
		CallUtils.saveVoiceMailSetting(account.getCountryCode(), countryName);

		// Runs for every profile; saveAutomaticReply itself skips responses without automatic
		// replies or with a member id of zero or less.
		saveAutomaticReply(accountResponse);

		// The name and logo refresh in saveMemberDetails runs only when the account info asks for
		// the profile.
		if (accountResponse.getAccountInfo().isIncludeProfile()) {
			saveMemberDetails(acc);
		}

		// Runs for every profile, whether or not the save above succeeded.
		migrateAllaRioNumbers(account);

		if (saved) {
			Logger3.log(logTag, LogCategory.Network, "Success: profile Received and updated");
			EventBus.getInstance().dispatch("EVENT_PROFILE_DETAILS_RECEIVED", account);
		} else {
			Logger3.warn(logTag, LogCategory.Network, "Failure: Profile Received but unable to update");
		}

		ModuleLastSyncDao.INSTANCE.setLastSync(accountResponse.getAccountId(), SyncType.Profiles);
	}

	@Override
	public void onProfileAvatarReceived(PhotoResponse photoResponse) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Avatar Received");
		long entityId = photoResponse.getDetails().getId();
		Bitmap bitmapTemp = photoResponse.getPhoto();
		// The response's reference is cleared first; bitmapTemp keeps the local reference needed
		// to recycle the original below.
		photoResponse.setPhoto(null);
		Bitmap photoBitmap = BitmapUtils.cropForIndex(BitmapUtils.scaleBitmap(bitmapTemp), photoResponse.getIndex());
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// An encoding failure is only logged; the array taken next holds whatever the stream
		// received, possibly nothing, and is still stored.
		try {
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		} catch (Exception e) {
			Logger3.error(logTag, LogCategory.Network, "onProfileAvatarReceived: ", e);
		}
		final byte[] barray = stream.toByteArray();
		try {
			stream.close();
		} catch (IOException e) {
			ErrorLogger.logException(e, new StringBuilder("onProfileAvatarReceived stream.close() exception: "), logTag, LogCategory.Network);
		}
		// Both the original and the processed bitmaps are recycled once encoded, so neither may be
		// used after this point.
		bitmapTemp.recycle();

		if (photoBitmap != null) {
			photoBitmap.recycle();
		}

		ContactDataFacade.getInstance().updateBlob(entityId, barray);
		AvatarCache.getInstance().invalidate(entityId, -1L, true);
		EventBus.getInstance().dispatch("EVENT_PROFILE_AVATAR_UPDATE", photoResponse);
	}

	@Override
	public void onAutomaticReplyUpdated(SimpleResponse sdkResponse) {
		// Wraps the payload with its member id and saves it; the boolean from isRecordSaved is not
		// checked, and the success event is dispatched either way.
		AutoReplyInfo reply = new AutoReplyInfo(sdkResponse.getPayload(), sdkResponse.getPayload().getMemberId());
		ContactDataFacade.getInstance().isRecordSaved(reply);

		EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_SUCCESS", sdkResponse);
	}

	@Override
	public void onAutomaticReplyUpdateFailed(String error) {
		EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_AUTOMATIC_REPLY_FAILURE", error);
	}

	@Override
	public void onProfileReceiveFailed(AccountResponse sdkResponse) {
		Logger3.warn(logTag, LogCategory.Network, "Failure: Profile Received");
		String errorMessage;
		errorMessage = ErrorCode.SYS_UNKNOWN.getCode();
		if (sdkResponse != null) {
			errorMessage = sdkResponse.getDisplayMessage();
		}
		Logger3.warn(logTag, LogCategory.Network,
						"Error caught in getting Profile: " + (sdkResponse != null ? sdkResponse.getErrorMessage() : "Unknown server error"));
		EventBus.getInstance().dispatch("EVENT_PROFILE_DETAILS_RECEIVED_FAILURE", errorMessage);
	}

	@Override
	public void onProfileDetailsReceived(ProfileResponse sdkResponse) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Details Received");
	}

	@Override
	public void onAutomaticReplyFailed(AccountResponse sdkResponse) {
		EventBus.getInstance().dispatch("EVENT_PROFILE_GET_AUTOMATIC_REPLY_FAILURE", sdkResponse.getDisplayMessage());
	}

	@Override
	public void onProfileDetailsFailed(ProfileResponse sdkResponse) {
		Logger3.warn(logTag, LogCategory.Network, "Failure: Profile Details Received");
	}

	@Override
	public void onAutomaticReplyReceived(AccountResponse sdkResponse) {
		saveAutomaticReply(sdkResponse);
		EventBus.getInstance().dispatch("EVENT_PROFILE_GET_AUTOMATIC_REPLY", sdkResponse.getAutomaticReplies());
	}

	@Override
	public void onMemberStatusReceived(MemberPresence statusInfo) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Status Received");
		boolean statusChanged = MemberStore.getInstance().updatePresence(statusInfo);
		ContactDataFacade.getInstance().saveEntity(statusInfo);
		if (statusChanged) {
			EventBus.getInstance().dispatch("EVENT_MEMBER_STATUS_UPDATED", statusInfo);
		}
	}

	@Override
	public void onMemberStatusFailed(MemberPresence sdkResponse) {
		Logger3.warn(logTag, LogCategory.Network, "Success: Profile Status Received Failure");
		ErrorReporter.report("Error caught in getting Presence Status: ",
						sdkResponse != null ? sdkResponse.getErrorMessage() : "Unknown server error", logTag, LogCategory.Network);
	}

	@Override
	public void onMbnStatusUpdated(MbnStatusResponse statusInfo) {
		final int updated = ContactDataFacade.getInstance().setDisabled(statusInfo.getMbnId(), statusInfo.isDisabled());

		if (updated != 0) {
			EventBus.getInstance().dispatch("EVENT_MBN_STATUS_UPDATED", statusInfo);
		} else {
			Logger3.log(logTag, null, "MBN status update failed in database");
		}
	}

	@Override
	public void onDisclaimerTextReceived(AccountResponse response) {
		ContactDataFacade.getInstance().updateLabel(response.getAccountId(), response.getSettings().getDisclaimerText());
		EventBus.getInstance().dispatch("EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT", response.getSettings());
	}

	@Override
	public void onDisclaimerTextFailed(AccountResponse response) {
		EventBus.getInstance().dispatch("EVENT_PROFILE_GET_MEMBER_DISCLAIMER_TEXT_FAILURE", response.getDisplayMessage());
	}

	@Override
	public void onProfileAvatarDeleteStatusReceived(PhotoResponse response) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Avatar Delete Status Update Received");
		ContactDataFacade.getInstance().isMarked(response.getEntityId());
		AvatarCache.getInstance().invalidate(response.getEntityId(), -1L, true);
		EventBus.getInstance().dispatch("EVENT_PROFILE_AVATAR_UPDATE", response);
	}

	@Override
	public void onProfileAvatarUpdateFailed(ProfileAvatarResponse response) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Avatar Updated Failure");
		ErrorReporter.report("Error caught in Profile Avatar Update: ", response != null ? response.getErrorMessage() : "Unknown server error",
						logTag, LogCategory.Network);
		if (response != null) {
			EventBus.getInstance().dispatch("EVENT_PROFILE_AVATAR_UPDATED_FAILURE", response);
			response.clearPendingUpdate();
		} else {
			ProfileAvatarResponse res = new ProfileAvatarResponse();
			EventBus.getInstance().dispatch("EVENT_PROFILE_AVATAR_UPDATED_FAILURE", res);
		}
	}

	@Override
	public void onProfileAvatarUpdated(ProfileAvatarResponse sdkResponse) {
		Logger3.log(logTag, LogCategory.Network, "Success: Profile Avatar Updated");
		if (ContactDataFacade.getInstance().updateByKey(sdkResponse.getAvatarKey(), sdkResponse.getMemberId())) {
			sdkResponse.clearPendingUpdate();

			ProfileAvatarRequest avatarRequest = new ProfileAvatarRequest();
			avatarRequest.memberId = sdkResponse.getMemberId();
			avatarRequest.avatarKey = sdkResponse.getAvatarKey();

			AvatarLogoService.getInstance().queueGetProfileAvatar(avatarRequest);
		}
		EventBus.getInstance().dispatch("EVENT_PROFILE_AVATAR_UPDATE_SUCCESSFUL", sdkResponse);
	}

	@Override
	public void onDisclaimerTextUpdated(@androidx.annotation.NonNull CounterResponse sdkResponse) {
		ContactDataFacade.getInstance().updateLabel(sdkResponse.getCounter().getMemberId(), sdkResponse.getCounter().getDisclaimerText());
		EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_SUCCESS", sdkResponse);
	}

	@Override
	public void onDisclaimerTextUpdateFailed(String error) {
		EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MEMBER_DISCLAIMER_TEXT_FAILURE", error);
	}

	@Override
	public void onDisclaimerTextDeleted(@androidx.annotation.NonNull TimestampedResponse sdkResponse) {
		ContactDataFacade.getInstance().updateLabel(sdkResponse.getTimestamp().getMemberId(), null);
		EventBus.getInstance().dispatch("EVENT_PROFILE_DELETE_MEMBER_DISCLAIMER_TEXT_SUCCESS", sdkResponse);
	}

	@Override
	public void onUserDetailsReceived(@androidx.annotation.NonNull AuthenticatedDomain sdkResponse) {
		// Converted to strings only for the log line; a null member list is logged as NULL.
		final String isAuthenticated = sdkResponse.isSuccess() + "";
		String membersCount = "NULL";

		if (sdkResponse.getMembers() != null) {
			membersCount = sdkResponse.getMembers().size() + "";
		}

		Logger3.log(logTag, LogCategory.Network, "Get User Details : " + isAuthenticated + ".MembersCount=" + membersCount);
		boolean abort = !sdkResponse.isSuccess() || sdkResponse.getMembers() == null;
		if (abort) {
			return;
		}

		Collection cachedMembers = MemberCache.getInstance().getMemberAccounts();

		if (cachedMembers == null) {
			return;
		}

		// Raw types are used here, so each cached element is cast to MemberAccount to read its id.
		List memberIds = (List) cachedMembers.stream().map(m -> ((MemberAccount) m).getMemberId()).collect(Collectors.toList());

		// memberIds is a List, so each response member costs a linear scan of the cached ids.
		ArrayList<MemberAccount> newMembers = sdkResponse.getMembers().stream().filter(el -> !memberIds.contains(el.getMemberId()))
						.collect(Collectors.toCollection(ArrayList::new));

		if (!newMembers.isEmpty()) {
			// New members go to MemberStore first and then to ContactDataFacade; provisioning and
			// the details refresh run only if the second save succeeds.
			MemberStore.getInstance().saveMembers(newMembers);
			boolean saved = ContactDataFacade.getInstance().saveDetails(newMembers);
			if (saved) {
				for (MemberAccount m : newMembers) {
					registerMessagingSims(m);
					saveMemberDetails(m);
				}
			} else {
				Logger3.log(logTag, LogCategory.Network, "Get User Details : error saving new members");
			}
		}

		// Reached whenever the early returns were not taken, including when there were no new
		// members or the save failed.
		EventBus.getInstance().dispatch("EVENT_PROFILE_GET_USER_DETAILS", sdkResponse);
	}

	@Override
	public void onMbnRelayUpdated(@androidx.annotation.NonNull MbnRelayEvent mbnRelayEvent) {
		Logger3.log(logTag, LogCategory.Network, "Profile Update MBN Relay Type : " + mbnRelayEvent.success);
		if (mbnRelayEvent.success) {
			boolean updated = ContactStore.getInstance().setRouteType(mbnRelayEvent.relayInfo.mbnId, mbnRelayEvent.relayInfo.routeType);
			ConfigLogger.logConfig("Profile Update MBN Relay Type updated in DB=", updated, logTag, null);
		}
		EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_RELAY", mbnRelayEvent);
	}

	@Override
	public void onRemoveStandardContactInternet(@androidx.annotation.NonNull SummaryHolder sdkResponse) {
		if (sdkResponse.success) {
			Logger3.log(logTag, LogCategory.Network, "Success: onRemoveStandardContactInternet");
			if (!ContactDataFacade.getInstance().linkItems(sdkResponse.getParam().getMemberId(), sdkResponse.getParam().contactId)) {
				Logger3.log(logTag, LogCategory.Network, "Success: onRemoveStandardContactInternet. But DB is not updated.");
			}
		} else {
			LogHelper.logWithSuffix(new StringBuilder("Failure: onRemoveStandardContactInternet=").append(sdkResponse.errorCode).append(".msg="),
							sdkResponse.errorMessage, logTag, LogCategory.Network);
		}
	}

	@Override
	public void onRemoveMemberContactAddress(@androidx.annotation.NonNull DetailHolder sdkResponse) {
		if (sdkResponse.success) {
			Logger3.log(logTag, LogCategory.Network, "Success: onRemoveMemberContactAddress");
			if (!ContactDataFacade.getInstance().linkItems(sdkResponse.getParam().getMemberId(), sdkResponse.getParam().contactId)) {
				Logger3.log(logTag, LogCategory.Network, "Success: onRemoveMemberContactAddress. But DB is not updated.");
			}
		} else {
			LogHelper.logWithSuffix(new StringBuilder("Failure: onRemoveMemberContactAddress=").append(sdkResponse.errorCode).append(".msg="),
							sdkResponse.errorMessage, logTag, LogCategory.Network);
		}
	}

	@Override
	public void onAddMemberContactInternet(@androidx.annotation.NonNull ContactInternetResponse sdkResponse) {
		if (sdkResponse.success) {
			if (sdkResponse.getPayload() != null) {
				Logger3.log(logTag, LogCategory.Network, "Success: onAddMemberContactInternet");
				if (!ContactDataFacade.getInstance().isItemStored(sdkResponse.getPayload())) {
					Logger3.log(logTag, LogCategory.Network, "Success: onAddMemberContactInternet. But DB is not updated.");
				}
			} else {
				Logger3.log(logTag, LogCategory.Network, "Success: onAddMemberContactInternet. But Address Value is NULL. DB is not updated.");
			}
		} else {
			LogHelper.logWithSuffix(new StringBuilder("Failure: onAddMemberContactInternet=").append(sdkResponse.errorCode).append(".msg="),
							sdkResponse.errorMessage, logTag, LogCategory.Network);
		}
	}

	@Override
	public void onAddMemberContactAddress(@androidx.annotation.NonNull ContactAddressResponse sdkResponse) {
		if (sdkResponse.success) {
			if (sdkResponse.getPayload() != null) {
				Logger3.log(logTag, LogCategory.Network, "Success: onAddMemberContactAddress");
				if (!ContactDataFacade.getInstance().containsEntry(sdkResponse.getPayload())) {
					Logger3.log(logTag, LogCategory.Network, "Success: onAddMemberContactAddress. But DB is not updated.");
				}
			} else {
				Logger3.log(logTag, LogCategory.Network, "Success: onAddMemberContactAddress. But Address Value is NULL. DB is not updated.");
			}
		} else {
			LogHelper.logWithSuffix(new StringBuilder("Failure: onAddMemberContactAddress=").append(sdkResponse.errorCode).append(".msg="),
							sdkResponse.errorMessage, logTag, LogCategory.Network);
		}
	}

	/**
	 * Returns false without saving when there are no automatic replies or their member id is zero
	 * or negative; otherwise returns the result of isRecordSaved.
	 */
	public final boolean saveAutomaticReply(AccountResponse accountResponse) {
		if (accountResponse.getAutomaticReplies() != null && accountResponse.getAutomaticReplies().getMemberId() > 0L) {
			return ContactDataFacade.getInstance().isRecordSaved(accountResponse.getAutomaticReplies());
		}
		return false;
	}

	/**
	 * Passes the member's thumbnail to updateMemberName, then queues the organization and org-unit
	 * logo fetch for the same member.
	 */
	public final void saveMemberDetails(@androidx.annotation.NonNull MemberAccount memberAccount) {
		String thumbnail = memberAccount.getThumbnail();

		SyncManager.getInstance().updateMemberName(memberAccount.getMemberId(), thumbnail);
		AvatarLogoService.getInstance().queueGetOrganizationAndOrgUnitLogos(memberAccount.getMemberId());
	}

	/**
	 * Queues one channel provisioning request per MBN that is not pending and whose service type
	 * code maps to MessagingOnly or VoiceAndMessaging; a null MBN list returns at once. Example:
	 * three MBNs, one pending and one of another type, queue a single request.
	 */
	public final void registerMessagingSims(@androidx.annotation.NonNull MemberAccount account) {
		if (account.getMbns() == null) {
			return;
		}
		for (MbnInfo mbnInfo : account.getMbns()) {
			if (!mbnInfo.isPending() && (ServiceType.MessagingOnly.equals(ServiceType.fromCode(mbnInfo.getServiceType())) || ServiceType.VoiceAndMessaging.equals(
							ServiceType.fromCode(mbnInfo.getServiceType())))) {
				// Each request carries the member id, the MBN number and the MemberMbn kind.
				ConversationRequest cr = new ConversationRequest(account.getMemberId());
				cr.phoneNumber = mbnInfo.getMbn();
				cr.type = MessageRequest.Kind.MemberMbn;

				PhoneNumberService.getInstance().queueProvisionChannelPhoneNumber(cr);
			}
		}
	}

	@Deprecated
	public final void migrateAllaRioNumbers(@androidx.annotation.NonNull ContactProfile contactProfile) {
		ArrayList<MbnInfo> mbns = contactProfile.getMbns();
		if (mbns != null && !mbns.isEmpty()) {
			for (MbnInfo mbnInfo : mbns) {
				String verifiedNumber = ContactDataFacade.getInstance().getLegacyText(mbnInfo.getId());
				if (verifiedNumber == null || verifiedNumber.isBlank()) {
					continue;
				}

				Logger3.log(logTag, null, "allaRioMigration: prev SIM Calling verified number=" + StringExtKt.maskPhone(verifiedNumber));

				// The peek logs each server SIM number, masked, while collecting; the match below
				// is exact string equality, so any difference in formatting counts as absent.
				List<String> simNumbers = mbnInfo.getSimNumbers().stream().map(n -> n.getPhoneNumber()).peek(ProfileEventHandler::logMigrationNumber)
								.collect(Collectors.toList());

				boolean alreadySaved = simNumbers.contains(verifiedNumber);
				if (alreadySaved) {
					Logger3.log(logTag, null, "allaRioMigration: sim phone number is already in SIMs list.");
					ContactDataFacade.getInstance().isEnabledLegacy(mbnInfo.getId());

					// A bound SIM number is written only when none is stored, so an existing
					// binding is never overwritten.
					String boundSimNumber = ContactDataFacade.getInstance().getNonBlankText(mbnInfo.getId());
					if (boundSimNumber == null) {
						Logger3.log(logTag, null, "allaRioMigration: sim phone number is set as bound sim number.");
						ContactDataFacade.getInstance().updateText(mbnInfo.getId(), verifiedNumber);
					}

					continue;
				}

				// The label prefers the device's own number and falls back to a string resource
				// formatted with the verified number.
				String label = DeviceInfo.getOwnNumber();
				if (label == null || label.isBlank()) {
					label = CTAppExtension.getAppContext().getString(R.string.myNumberParam, verifiedNumber);
				}

				final SimCallingRequest tag = new SimCallingRequest(contactProfile.getMemberId());
				tag.verifiedNumber = verifiedNumber;
				tag.label = label;
				tag.mbnId = mbnInfo.getId();
				tag.numberType = NumberType.SIMNumber;
				tag.primary = true;

				// The callback captures mbnInfo so the result is applied to the right MBN when the
				// queued request completes.
				PhoneNumberService.getInstance()
								.queueAddSimOrLandlinePhoneNumber(tag, (deleteResult, allaRioResult) -> onSimNumberAdded(mbnInfo, deleteResult, allaRioResult));
			}
		}
	}

	/**
	 * Only a non-null, successful result calls isEnabledLegacy for the MBN; otherwise the display
	 * message, or NULL when there is no result, is logged.
	 */
	public static void onSimNumberAdded(final MbnInfo mbnInfo, final BulkDeleteResult deleteResult, final SimCallingResult allaRioResult) {
		if (allaRioResult != null && allaRioResult.success) {
			Logger3.log(logTag, null, "allaRioMigration: sim phone number is added to BO.");
			ContactDataFacade.getInstance().isEnabledLegacy(mbnInfo.getId());
			return;
		}
		LogHelper.logWithSuffix(new StringBuilder("allaRioMigration: error: "), allaRioResult != null ? allaRioResult.displayMessage : "NULL",
						logTag, null);
	}

	/**
	 * Used as the peek action during migration; the number is masked before it reaches the log.
	 */
	public static void logMigrationNumber(String phone) {
		Logger3.log(logTag, null, "allaRioMigration: MBN related SIM Number from server=" + StringExtKt.maskPhone(phone));
	}

	/**
	 * The flag defaults to false, so a marker created without setting it selects the cropped-photo
	 * branch in onProfileLogoReceived.
	 */
	public static class LogoMarker {
		public boolean pending = false;
	}

	/**
	 * Route data read by onMbnSimCallingUpdated, where normalRoute decides whether SIM_CALLING is
	 * written.
	 */
	public static class AllaRioData {
		public boolean normalRoute;
		public long routeId;
		@androidx.annotation.Nullable
		public String simNumber;
		@androidx.annotation.NonNull
		public String number;
		public String label;
		public boolean verified;
		public int routeType = 0;

		public AllaRioData(boolean normalRoute, long routeId, @androidx.annotation.NonNull String number, @androidx.annotation.Nullable String simNumber, String label, boolean verified) {
			this.normalRoute = normalRoute;
			this.routeId = routeId;
			this.number = number;
			this.simNumber = simNumber;
			this.label = label;
			this.verified = verified;
		}

		/**
		 * Short form for a non-normal route: SIM number and label start as empty strings rather
		 * than null, and the number starts unverified.
		 */
		public AllaRioData(long routeId, @androidx.annotation.NonNull String number) {
			normalRoute = false;
			this.routeId = routeId;
			this.number = number;
			this.simNumber = "";
			this.label = "";
			this.verified = false;
		}
	}
}
