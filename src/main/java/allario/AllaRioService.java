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

/**
 * The client of the phone-number calls (SIM and landline numbers, channel numbers, blocked
 * numbers). The calls that give a result never give null: no reply gives an empty (failed) one.
 */
public class AllaRioService {

    private static AllaRioService instance;

    public static synchronized AllaRioService getInstance() {
        if (instance == null) {
            instance = new AllaRioService();
        }
        return instance;
    }

    @NonNull
    private static <T> T send(String name, BaseRequest request, Class<T> type) {
        T result = ApiClient.getInstance().call(name, request, type);
        if (result == null) {
            try {
                result = ModelParser.newInstance(type);
            } catch (Exception e) {
                throw new IllegalStateException("no empty " + type.getSimpleName(), e);
            }
        }
        return result;
    }

    @NonNull
    public SimCallingResult submitAllaRio(SimCallingRequest request) {
        return send("AddPhoneNumber", request, SimCallingResult.class);
    }

    public BaseResponse submitSimStatus(BlockPhoneNumberRequest request) {
        return ApiClient.getInstance().call("BlockPhoneNumber", request, BaseResponse.class);
    }

    @NonNull
    public DeletePhoneNumberResult submitSimProfile(DeletePhoneNumberRequest request) {
        return send("DeletePhoneNumber", request, DeletePhoneNumberResult.class);
    }

    @NonNull
    public DeleteProvisionedChannelResult submitSimAccount(DeleteProvisionedChannelRequest request) {
        return send("DeleteProvisionedChannelPhoneNumber", request, DeleteProvisionedChannelResult.class);
    }

    public BaseResponse submitSimSettings(ListBlockedNumbersRequest request) {
        return ApiClient.getInstance().call("ListBlockedPhoneNumbers", request, BaseResponse.class);
    }

    @NonNull
    public SendResult submitConversation(ConversationRequest request) {
        return send("ProvisionChannelPhoneNumber", request, SendResult.class);
    }

    @NonNull
    public ProvisionChannelNumberResult submitConference(ProvisionChannelNumberRequest request) {
        return send("ProvisionChannelNumber", request, ProvisionChannelNumberResult.class);
    }

    @NonNull
    public SetRouteTypeResult submitSimDevice(SetRouteTypeRequest request) {
        return send("SetRouteType", request, SetRouteTypeResult.class);
    }

    @NonNull
    public UnblockEvent submitContactQuery(ContactQuery request) {
        return send("UnblockPhoneNumber", request, UnblockEvent.class);
    }

    @NonNull
    public VerifySimPhoneNumberResult submitSimDomain(VerifySimPhoneNumberRequest request) {
        return send("VerifySimPhoneNumber", request, VerifySimPhoneNumberResult.class);
    }

    @NonNull
    public VerifySimCodeResult submitSimCapability(VerifySimCodeRequest request) {
        return send("VerifySimPhoneNumberCode", request, VerifySimCodeResult.class);
    }
}
