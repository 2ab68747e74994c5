/*
 * Sends conversation operations to the server and turns the replies into typed results. Each
 * method takes its action and JSON from a request object and gets a request id from Logger3. It
 * logs the request, POSTs through the shared NetworkClient, and hands the reply string to a parser
 * built for that result type. The paths that reach the server log the response under the same id.
 * The methods differ in failure handling: some return null, some return an empty or failure
 * object, and some catch exceptions while others let them reach the caller. The only state is the
 * lazily created shared instance.
 */
package app.conversation4;

import app.conversation.Conversation;
import app.conversation.ConversationDetails;
import app.conversation.ConversationDetailsUpdate;
import app.conversation.ConversationListResponse;
import app.conversation.ConversationMember;
import app.conversation.ConversationParticipantsResponseHandler;
import app.conversation.ConversationParticipantsUpdate;
import app.conversation.ContentHolder;
import app.conversation.parser.ConversationDetailsParser;
import app.conversation.parser.ConversationDetailsUpdateParser;
import app.conversation.parser.ConversationListParser;
import app.conversation.parser.ConversationMemberParser;
import app.conversation.parser.ConversationParser;
import app.conversation.parser.ConversationParticipantsParser;
import app.conversation.parser.ConversationParticipantsUpdateParser;
import app.conversation.parser.ConversationLeaveParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.request.CreateConversationRequest;
import app.request.DeleteConversationRequest;
import app.request.GetConversationDetailsRequest;
import app.request.LeaveConversationRequest;
import app.request.ListConversationsRequest;
import app.request.UpdateConversationAdminsRequest;
import app.request.UpdateConversationDetailsRequest;
import app.request.UpdateConversationStatusRequest;

import network.NetworkClient;

import org.json.JSONObject;

import app.chat.model.LogCategory;

import app.log.Logger3;

import app.model.ApiResponse;

import errors.ErrorCode;

import network.parser.ApiResponseParser;
import network.parser.BaseResponseParser;

import push.ConversationLeaveResult;

import app.message.MessageEventDispatcher.HttpMethod;

import response.BaseResponse;

import payload.ActionResult;
import payload.ConferenceCallParticipantsRequest;
import payload.MessageFilter;

public class ConversationService
{

    public static final String LOG_TAG = "b";
    public static ConversationService instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call; the check has no locking around it.
     */
    public static ConversationService getInstance()
    {
        if (instance == null){
            instance = new ConversationService();
        }
        return instance;
    }

    /**
     * Never returns null. If the request builds no JSON, nothing is sent and the result is a fresh
     * Conversation holding the request's error message and the request as its details. If the
     * parser yields null, an empty Conversation is filled in instead, so callers must inspect the
     * result's fields rather than test for null.
     */
    @NonNull
    public Conversation createConversation(final CreateConversationRequest request)
    {
        String action = request.getAction();
        JSONObject params = request.toJson();
        // This id goes to both the request log and the response log, so the two entries for one
        // call can be paired.
        int requestHashCode = Logger3.getRequestId(request);
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "CreateConversation", HttpMethod.POST, request, requestHashCode);
        Conversation conversation = null;
        if (params == null) {
            conversation = new Conversation();
            conversation.setErrorMessage(request.getErrorMessage());
            conversation.details = request;

            Logger3.logResponse(LOG_TAG, LogCategory.Network, "CreateConversation", request.getAction(), requestHashCode, conversation);
            return conversation;
        }
        String response = NetworkClient.getInstance().sendRequest(action, params, HttpMethod.POST.name());
        conversation = new ConversationParser().parse(response);
        if (conversation == null) {
            conversation = new Conversation();
        }
        // These request values are stamped on whether the result came from the parser or from the
        // empty fallback.
        conversation.setCreatedTimestamp(request.getMemberId());
        conversation.setArchived(request.getOmitParticipants());
        conversation.setDetails(request);
        Logger3.logResponse(LOG_TAG, LogCategory.Network, "CreateConversation", request.getAction(), requestHashCode, conversation);
        return conversation;
    }

    /**
     * Returns an empty handler, with no network call, when the payload builds no JSON. Otherwise
     * the parsed reply is tagged with the payload's tenant id before it is logged and returned.
     */
    @NonNull
    public ConversationParticipantsResponseHandler getConversationConferenceCallParticipants(final ConferenceCallParticipantsRequest payload)
    {
        String action = payload.action;
        JSONObject params = payload.buildJson(false);
        int requestHashCode = Logger3.getRequestId(payload);
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "GetConversationConferenceCallParticipants", HttpMethod.POST, payload, requestHashCode);
        ConversationParticipantsResponseHandler conversationParticipantsResponseHandler = null;
        if (params == null)
        {
            conversationParticipantsResponseHandler = new ConversationParticipantsResponseHandler();
            Logger3.logResponse(LOG_TAG, LogCategory.Network, "GetConversationConferenceCallParticipants", payload.action, requestHashCode, conversationParticipantsResponseHandler);
            return conversationParticipantsResponseHandler;
        }
        String nativeResponse = NetworkClient.getInstance().sendRequest(action, params, HttpMethod.POST.name());
        conversationParticipantsResponseHandler = new ConversationParticipantsParser().parse(nativeResponse);
        conversationParticipantsResponseHandler.setTenantId(payload.tenantId);
        Logger3.logResponse(LOG_TAG, LogCategory.Network, "GetConversationConferenceCallParticipants", payload.action, requestHashCode, conversationParticipantsResponseHandler);
        return conversationParticipantsResponseHandler;
    }

    /**
     * Returns null when the request builds no JSON, which is logged as an error and sent nowhere,
     * or when the server gives no reply. In every other case it returns whatever ApiResponseParser
     * produces.
     */
    @Nullable
    public ApiResponse deleteConversation(final DeleteConversationRequest request)
    {
        String action = request.getAction();
        JSONObject params = request.toJson();
        int requestHashCode = Logger3.getRequestId(request);
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "DeleteConversation", HttpMethod.POST, request, requestHashCode);
        ApiResponse apiResponse = null;
        if (params == null){
            Logger3.logError(LOG_TAG, LogCategory.Network, "DeleteConversation: json param is null");
            return null;
        }
        String response = NetworkClient.getInstance().sendRequest(action, params, HttpMethod.POST.name());
        if (response != null) {
            apiResponse = new ApiResponseParser().parse(response);
        }
        Logger3.logResponse(LOG_TAG, LogCategory.Network, "DeleteConversation", request.getAction(), requestHashCode, apiResponse);
        return apiResponse;
    }


    /**
     * Any exception from sending or parsing is caught and logged, so a failure shows up as a null
     * return instead of a throw. The finally block logs the response in every case, including a
     * null one.
     */
    @Nullable
    public ConversationDetails getConversationDetails(@NonNull final GetConversationDetailsRequest request)
    {
        String action = request.getAction();
        int requestHashCode = Logger3.getRequestId(request);
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "GetConversationDetails", HttpMethod.POST, request, requestHashCode);
        ConversationDetails details = null;
        try {
            String response = NetworkClient.getInstance().sendRequest(action, request.toJson(), HttpMethod.POST.name());
            if (response != null) {
                details = new ConversationDetailsParser().parse(response);
                if (details != null) {
                    // Only a parsed result gets the request's member id as rowId and the request
                    // itself as metadata. A null parse stays null.
                    details.rowId = request.getMemberId();
                    details.metadata = request;
                }
            }
        } catch (Exception exception) {
            Logger3.logException(LOG_TAG, LogCategory.Message, exception.toString(), exception);
        } finally {
            Logger3.logResponse(LOG_TAG, LogCategory.Network, "GetConversationDetails", request.getAction(), requestHashCode, details);

        }
        return details;
    }

    /**
     * The page index and page size are logged with the request so paged calls can be told apart.
     * Returns null on no reply, on a null parse, or on any exception, which is logged and not
     * rethrown.
     */
    @Nullable
    public ConversationListResponse listConversations(ListConversationsRequest nativeRequest)
    {
        String action = nativeRequest.getAction();
        int requestHashCode = Logger3.getRequestId(nativeRequest);
        Logger3.logPagedRequest(LOG_TAG, LogCategory.Message, "ListConversations", HttpMethod.POST, nativeRequest, requestHashCode, nativeRequest.getPageIndex(), nativeRequest.getPageSize());
        ConversationListResponse responseHolder = null;
        try {
            String nativeResponse = NetworkClient.getInstance().sendRequest(action, nativeRequest.toJson(), HttpMethod.POST.name());
            if (nativeResponse != null)
            {
                responseHolder = new ConversationListParser().parse(nativeResponse);
            }
        } catch (Exception exception) {
            Logger3.logException(LOG_TAG, LogCategory.Message, "getConversationList: ", exception);
        } finally {
            Logger3.logResponse(LOG_TAG, LogCategory.Network, "ListConversations", nativeRequest.getAction(), requestHashCode, responseHolder);
        }
        return responseHolder;
    }

    /**
     * Returns null only when the request builds no JSON. Once a request has been sent, a missing
     * or unparseable reply becomes a failure result instead, so every sent request yields a
     * non-null result.
     */
    @WorkerThread
    @Nullable
    public ConversationLeaveResult leaveConversation(final LeaveConversationRequest request)
    {
        String action = request.getAction();
        JSONObject requestJson = request.toJson();
        int requestHashCode = Logger3.getRequestId(request);
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "LeaveConversation", HttpMethod.POST, request, requestHashCode);
        ConversationLeaveResult leaveResult = null;
        if (requestJson == null) {
            Logger3.logError(LOG_TAG, LogCategory.Network, "LeaveConversation: json param is null");
            return null;
        }

        String nativeResponse = NetworkClient.getInstance().sendRequest(action, requestJson, HttpMethod.POST.name());
        if (nativeResponse != null) {
            leaveResult = new ConversationLeaveParser().parse(nativeResponse);
        }

        // The fallback marks the leave as failed with the generic SYS_UNKNOWN code and keeps the
        // request's conversation id, so the caller can still tell which conversation the failure
        // belongs to.
        if (leaveResult == null) {
            leaveResult = new ConversationLeaveResult();
            leaveResult.success = false;
            leaveResult.errorCode = ErrorCode.SYS_UNKNOWN.getCode();
            leaveResult.conversationId = request.getConversationId();
        }

        // A conversation id of 0 counts as absent and is taken from the request. For example, a
        // reply parsed with id 0 for a request on conversation 42 is returned with id 42.
        if (leaveResult.getConversationId() == 0) {
            leaveResult.setConversationId(request.getConversationId());
        }

        Logger3.logResponse(LOG_TAG, LogCategory.Network, "LeaveConversation", request.getAction(), requestHashCode, leaveResult);
        return leaveResult;
    }

    /**
     * Works like getConversationDetails: exceptions are caught and logged, leaving a null result,
     * and the response is logged in the finally block. A parsed reply gets the request attached as
     * createdBy.
     */
    @Nullable
    public ConversationParticipantsUpdate updateConversationAdmins(final UpdateConversationAdminsRequest request)
    {
        String action = request.getAction();
        int requestHashCode = Logger3.getRequestId(request);
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "UpdateConversationAdmins", HttpMethod.POST, request, requestHashCode);
        ConversationParticipantsUpdate response = null;
        try {
            String nativeResponse = NetworkClient.getInstance().sendRequest(action, request.toJson(), HttpMethod.POST.name());
            if (nativeResponse != null) {
                response = new ConversationParticipantsUpdateParser().parse(nativeResponse);
                if (response != null) {
                    response.createdBy = request;
                }
            }
        } catch (Exception exception) {
            Logger3.logException(LOG_TAG, LogCategory.Message, exception.toString(), exception);
        } finally {
            Logger3.logResponse(LOG_TAG, LogCategory.Network, "UpdateConversationAdmins", request.getAction(), requestHashCode, response);

        }
        return response;
    }

    /**
     * Always returns the holder built from the request. The holder stays in its constructed state
     * when there is no reply or the reply does not parse. When sending or parsing throws, it
     * carries the exception text as its error message.
     */
    @NonNull
    public ContentHolder updateConversationChannel(@NonNull final MessageFilter request)
    {
        String action = request.action;
        ContentHolder holder = new ContentHolder(request);
        int requestHashCode = Logger3.getRequestId(request);
        Logger3.logRequest(LOG_TAG, LogCategory.Network, "UpdateConversationChannel", HttpMethod.POST, request, requestHashCode);
        try {
            String response = NetworkClient.getInstance().sendRequest(action, request.buildJson(false), HttpMethod.POST.name());
            // A missing reply is logged with a null category and leaves the holder untouched.
            if (response == null) {
                Logger3.logError(LOG_TAG, null, "updateConversationChannel: No response from server");
            }
            else {
                BaseResponse baseResponse = new BaseResponseParser().parse(response);
                if (baseResponse == null) {
                    Logger3.logError(LOG_TAG, null, "updateConversationChannel: BaseResponseParser return null");
                }
                else {
                    holder.success = baseResponse.success;
                    holder.setTimeStampString(baseResponse.timeStampString);
                    holder.setErrorCode(baseResponse.errorCode);
                    holder.setErrorMessage(baseResponse.errorMessage);
                }
            }
        } catch (Exception exception) {
            Logger3.logException(LOG_TAG, null, "updateConversationChannel", exception);
            holder.setErrorMessage(exception.toString());
        } finally {
            Logger3.logResponse(LOG_TAG, LogCategory.Network, "UpdateConversationChannel", request.action, requestHashCode, holder);
        }
        return holder;
    }

    /**
     * Has no try block, so any exception from sending or parsing reaches the caller. The return
     * value is exactly what ConversationDetailsParser produces from the reply.
     */
    @Nullable
    public ConversationDetails updateConversationParticipants(@NonNull final ActionResult request)
    {
        String action = request.action;
        JSONObject requestJson = request.buildJson(false);
        int requestHashCode = Logger3.getRequestId(request);
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "UpdateConversationParticipants", HttpMethod.POST, request, requestHashCode);
        String response = NetworkClient.getInstance().sendRequest(action, requestJson, HttpMethod.POST.name());
        ConversationDetails details = new ConversationDetailsParser().parse(response);
        Logger3.logResponse(LOG_TAG, LogCategory.Network, "UpdateConversationParticipants", request.action, requestHashCode, details);
        return  details;
    }

    /**
     * Never returns null. A ConversationDetailsUpdate that points back to the request is created
     * up front and returned as is when the request builds no JSON or the reply does not parse.
     */
    @NonNull
    public ConversationDetailsUpdate updateConversationDetails(@NonNull final UpdateConversationDetailsRequest request)
    {
        String action = request.getAction();
        JSONObject requestJson = request.toJson();
        int requestHashCode = Logger3.getRequestId(request);
        ConversationDetailsUpdate response = new ConversationDetailsUpdate();
        response.origin = request;
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "UpdateConversationDetails", HttpMethod.POST, request, requestHashCode);

        if (requestJson == null){
            Logger3.logError(LOG_TAG, LogCategory.Network, "UpdateConversationDetails: json param is null");
            return response;
        }
        String nativeResponse = NetworkClient.getInstance().sendRequest(action, requestJson, HttpMethod.POST.name());
        ConversationDetailsUpdate parsed = new ConversationDetailsUpdateParser().parse(nativeResponse);
        // A parsed reply replaces the placeholder and takes the request's language.
        if (parsed != null) {
            parsed.language = request.getLanguage();
            response = parsed;
        }
        // Setting the origin after the swap means the returned object points back to the request,
        // whether it is the placeholder or the parsed reply.
        response.setOrigin(request);

        Logger3.logResponse(LOG_TAG, LogCategory.Network, "UpdateConversationDetails", request.getAction(), requestHashCode, response);
        return response;
    }

    /**
     * Returns null when the request builds no JSON. Otherwise it returns the
     * ConversationMemberParser result for the reply, with no try block around the send, so
     * exceptions reach the caller.
     */
    @Nullable
    public ConversationMember updateConversationStatus(final UpdateConversationStatusRequest request)
    {
        String action = request.getAction();
        JSONObject requestJson = request.toJson();
        int requestHashCode = Logger3.getRequestId(request);
        Logger3.logRequest(LOG_TAG, LogCategory.Message, "UpdateConversationStatus", HttpMethod.POST, request, requestHashCode);
        ConversationMember member = null;
        if (requestJson == null) {
            Logger3.logError(LOG_TAG, LogCategory.Network, "UpdateConversationStatus: json param is null");
            return null;
        }

        String nativeResponse = NetworkClient.getInstance().sendRequest(action, requestJson, HttpMethod.POST.name());
        member = new ConversationMemberParser().parse(nativeResponse);
        Logger3.logResponse(LOG_TAG, LogCategory.Network, "UpdateConversationStatus", request.getAction(), requestHashCode, member);
        return member;
    }
}
