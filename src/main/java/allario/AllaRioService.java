/*
 * Wraps each phone-number action in send, which posts it through ApiClient and, when no reply can
 * be read, builds an empty result of the expected type. Most methods then attach the request to
 * the result and hand it to one shared PhoneNumberListener, choosing its success or failure
 * callback by isSuccess where both exist. The result is then returned to the caller. The single
 * instance is created on first use.
 */
package allario;

import androidx.annotation.NonNull;

import api.ApiClient;
import app.request.BaseRequest;
import network.parser.ModelParser;
import phonerequest.BlockPhoneNumberRequest;
import phonerequest.ContactQuery;
import phonerequest.ConversationRequest;
import phonerequest.DeletePhoneNumberRequest;
import phonerequest.DeleteProvisionedChannelRequest;
import phonerequest.ListBlockedNumbersRequest;
import phonerequest.ProvisionChannelNumberRequest;
import phonerequest.SetRouteTypeRequest;
import phonerequest.SimCallingRequest;
import phonerequest.VerifySimCodeRequest;
import phonerequest.VerifySimPhoneNumberRequest;
import phoneresult.DeletePhoneNumberResult;
import phoneresult.DeleteProvisionedChannelResult;
import phoneresult.ProvisionChannelNumberResult;
import phoneresult.SendResult;
import phoneresult.SetRouteTypeResult;
import phoneresult.SimCallingResult;
import phoneresult.UnblockEvent;
import phoneresult.VerifySimCodeResult;
import phoneresult.VerifySimPhoneNumberResult;
import response.BaseResponse;
import app.call.PhoneNumberListener;
import phoneresult.BlockPhoneNumberResult;
import model.BlockedNumber;
import phoneresult.ListBlockedPhoneNumbersResult;

/**
 * The client of the phone-number calls (SIM and landline numbers, channel numbers, blocked
 * numbers). The calls that give a result never give null: no reply gives an empty (failed) one.
 */
public class AllaRioService {

    /** Takes each reply: stores what it brings and announces it on the event bus. */
    private final PhoneNumberListener handler = new PhoneNumberListener();

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * object and one listener.
     */
    private static AllaRioService instance;

    public static synchronized AllaRioService getInstance() {
        if (instance == null) {
            instance = new AllaRioService();
        }
        return instance;
    }

    @NonNull
    private static <T> T send(String name, BaseRequest request, Class<T> type) {
        // ApiClient gives null both for no reply and for a reply it could not read, and both cases
        // land in the fallback below.
        T result = ApiClient.getInstance().call(name, request, type);
        if (result == null) {
            try {
                // The empty result comes from ModelParser.newInstance. If the type cannot be built
                // that way, the call throws IllegalStateException instead of returning null.
                result = ModelParser.newInstance(type);
            } catch (Exception e) {
                throw new IllegalStateException("no empty " + type.getSimpleName(), e);
            }
        }
        return result;
    }

    @NonNull
    public SimCallingResult submitAllaRio(SimCallingRequest request) {
        // There is no listener call here, nor in submitSimAccount or submitConference; only the
        // caller sees these results.
        return send("AddPhoneNumber", request, SimCallingResult.class);
    }

    public BaseResponse submitSimStatus(BlockPhoneNumberRequest request) {
        BlockPhoneNumberResult result = send("BlockPhoneNumber", request, BlockPhoneNumberResult.class);
        // Attached before the listener runs, so both callbacks can tell which number the result is
        // about.
        result.request = request;
        if (result.isSuccess()) {
            // Only on success is a missing number rebuilt from the request's phoneNumber and
            // memberId. A failed result keeps phoneNumber null.
            if (result.phoneNumber == null) {
                // A reply without the stored number: it is the one asked for.
                result.phoneNumber = new BlockedNumber();
                result.phoneNumber.phoneNumber = request.phoneNumber;
                result.phoneNumber.currentMemberId = request.memberId;
            }
            handler.onBlockPhoneNumber(result);
        } else {
            handler.onBlockPhoneNumberFailure(result);
        }
        return result;
    }

    @NonNull
    public DeletePhoneNumberResult submitSimProfile(DeletePhoneNumberRequest request) {
        DeletePhoneNumberResult result = send("DeletePhoneNumber", request, DeletePhoneNumberResult.class);
        result.request = request;
        // The listener gets the result whether or not it succeeded. submitConversation,
        // submitSimDevice, submitSimDomain and submitSimCapability do the same.
        handler.onDeletePhoneNumber(result);
        return result;
    }

    @NonNull
    public DeleteProvisionedChannelResult submitSimAccount(DeleteProvisionedChannelRequest request) {
        return send("DeleteProvisionedChannelPhoneNumber", request, DeleteProvisionedChannelResult.class);
    }

    public BaseResponse submitSimSettings(ListBlockedNumbersRequest request) {
        ListBlockedPhoneNumbersResult result = send("ListBlockedPhoneNumbers", request, ListBlockedPhoneNumbersResult.class);
        result.request = request;
        // Only entries with memberId 0 are filled; a number already tied to a member keeps its id.
        // This runs before the success check, so the failure callback sees the filled ids too.
        if (result.blockedPhoneNumbers != null) {
            // The numbers are the asking member's.
            for (BlockedNumber number : result.blockedPhoneNumbers.items) {
                if (number.currentMemberId == 0) number.currentMemberId = request.memberId;
            }
        }
        if (result.isSuccess()) {
            handler.onListBlockedPhoneNumbers(result);
        } else {
            handler.onListBlockedPhoneNumbersFailure(result);
        }
        return result;
    }

    @NonNull
    public SendResult submitConversation(ConversationRequest request) {
        SendResult result = send("ProvisionChannelPhoneNumber", request, SendResult.class);
        result.request = request;
        handler.onListProvisionedChannelPhoneNumbers(result);
        return result;
    }

    @NonNull
    public ProvisionChannelNumberResult submitConference(ProvisionChannelNumberRequest request) {
        return send("ProvisionChannelNumber", request, ProvisionChannelNumberResult.class);
    }

    @NonNull
    public SetRouteTypeResult submitSimDevice(SetRouteTypeRequest request) {
        SetRouteTypeResult result = send("SetRouteType", request, SetRouteTypeResult.class);
        result.request = request;
        handler.onSetRouteType(result);
        return result;
    }

    @NonNull
    public UnblockEvent submitContactQuery(ContactQuery request) {
        UnblockEvent result = send("UnblockPhoneNumber", request, UnblockEvent.class);
        result.request = request;
        if (result.isSuccess()) {
            handler.onUnblockPhoneNumber(result);
        } else {
            handler.onUnblockPhoneNumberFailure(result);
        }
        return result;
    }

    @NonNull
    public VerifySimPhoneNumberResult submitSimDomain(VerifySimPhoneNumberRequest request) {
        VerifySimPhoneNumberResult result = send("VerifySimPhoneNumber", request, VerifySimPhoneNumberResult.class);
        result.request = request;
        handler.onVerifySimPhoneNumber(result);
        return result;
    }

    @NonNull
    public VerifySimCodeResult submitSimCapability(VerifySimCodeRequest request) {
        VerifySimCodeResult result = send("VerifySimPhoneNumberCode", request, VerifySimCodeResult.class);
        result.request = request;
        handler.onVerifySimPhoneNumberCode(result);
        return result;
    }
}
