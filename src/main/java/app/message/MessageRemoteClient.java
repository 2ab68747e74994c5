/*
 * Performs the message web calls behind MessageEventDispatcher. Each method logs the request under
 * a fresh Logger3 request id, posts request.toJson() to the request's action through
 * NetworkClient.send, and feeds the reply text to a parser made for that call. A parsed reply is
 * logged under the same id. A null reply or a null parse is logged as a warning; deleteMessage,
 * getMessageDetails, getSystemInfo and sendMessage then return a default object, while
 * listMessages and updateIpMessageStatus return null, which their dispatcher callers check for.
 */
package app.message;

import androidx.annotation.Nullable;

import app.chat.model.LogCategory;

import errors.ErrorCode;

import app.message.MessageEventDispatcher.HttpMethod;

import app.log.Logger3;

import network.NetworkClient;

import app.parser.GetSystemInfoResponseParser;
import app.parser.MessageDeleteResponseParser;
import app.parser.MessageDetailsResponseParser;
import app.parser.MessageListResponseParser;
import app.parser.MessageSendResponseParser;
import app.parser.UpdateIpMessageStatusResponseParser;

import app.request.DeleteMessageRequest;
import app.request.GetMessageDetailsRequest;
import app.request.GetSystemInfoRequest;
import app.request.ListMessagesRequest;
import app.request.SendMessageRequest;
import app.request.UpdateIpMessageStatusRequest;

import org.json.JSONObject;

import push.MessageDeletedEvent;
import push.MessageDetailsResponse;
import push.MessageListResponse;
import push.PendingMessage;
import push.UpdateIpMessageStatusResponse;

import response.ServerInfoResponse;

public class MessageRemoteClient {

    /**
     * Log tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "b";
    public static MessageRemoteClient INSTANCE;

    public static MessageRemoteClient getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new MessageRemoteClient();
        }
        return INSTANCE;
    }

    public MessageDeletedEvent deleteMessage(final DeleteMessageRequest request) {
        // Fallback returned when the server gives no reply or the parser yields null. It carries
        // the request and SYS_UNKNOWN's value as its error message, so this method never returns
        // null.
        MessageDeletedEvent message = new MessageDeletedEvent();
        message.request = request;
        message.errorMessage = ErrorCode.SYS_UNKNOWN.getValue();

        String moduleName = request.getAction();
        JSONObject json = request.toJson();
        // The same id is passed to the response log below, which pairs the two log entries; every
        // method here does the same.
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Message, "DeleteMessage", HttpMethod.POST, request, requestId);
        final NetworkClient fileSender = NetworkClient.getInstance();
        // A null reply is treated as no response from the server.
        String urlParameters = fileSender.send(moduleName, json, HttpMethod.POST.name());
        if (null != urlParameters) {
            MessageDeleteResponseParser dr = new MessageDeleteResponseParser();
            MessageDeletedEvent messageSent = dr.parse(urlParameters);
            if (null != messageSent) {
                // The parsed object gets the request attached, as the fallback did, so callers see
                // the request on either path.
                messageSent.request = request;
                Logger3.logResponse(TAG, LogCategory.Network, "DeleteMessage", request.getAction(), requestId, messageSent);
                return messageSent;
            } else {
                Logger3.logWarning(TAG, LogCategory.Message, "MessageDeleteResponseParser return null");
            }
        } else {
            Logger3.logWarning(TAG, LogCategory.Message, "Unable to get response from server");
        }
        return message;
    }

    /**
     * Never returns null: a missing reply or a null parse yields an empty MessageDetailsResponse,
     * which the dispatcher then routes by its success flag and resultCode.
     */
    public MessageDetailsResponse getMessageDetails(final GetMessageDetailsRequest request) {
        String moduleName = request.getAction();
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Message, "GetMessageDetails", HttpMethod.POST, request, requestId);
        MessageDetailsResponse response;
        final NetworkClient fileSender = NetworkClient.getInstance();
        String urlParameters = fileSender.send(moduleName, request.toJson(), HttpMethod.POST.name());
        if (null != urlParameters) {
            MessageDetailsResponseParser dr = new MessageDetailsResponseParser();
            response = dr.parse(urlParameters);

            if (null != response) {
                Logger3.logResponse(TAG, LogCategory.Network, "GetMessageDetails", request.getAction(), requestId, response);
            } else {
                Logger3.logWarning(TAG, LogCategory.Message, "getMessageDetails return null");
                response = new MessageDetailsResponse();
            }
        } else {
            Logger3.logWarning(TAG, LogCategory.Message, "Unable to get response from server");
            response = new MessageDetailsResponse();
        }
        return response;
    }

    /**
     * Returns null on every failure path, including exceptions thrown during the send or the
     * parse, which are caught and logged as errors.
     */
    public @Nullable MessageListResponse listMessages(ListMessagesRequest request) {
        MessageListResponse response = null;
        String moduleName = request.getAction();
        int requestId = Logger3.nextRequestId(request);
        // Logs the page index and page size along with the request, so paged calls can be told
        // apart in the log.
        Logger3.logPagedRequest(TAG, LogCategory.Message, "ListMessages", HttpMethod.POST, request, requestId, request.getPageIndex(), request.getPageSize());

        try {
            final NetworkClient fileSender = NetworkClient.getInstance();
            String urlParameters = fileSender.send(moduleName, request.toJson(), HttpMethod.POST.name());
            if (null != urlParameters) {
                MessageListResponseParser dr = new MessageListResponseParser();
                response = dr.parse(urlParameters);
                if (null != response) {
                    // The finally block still runs on this return and logs the parsed response.
                    return response;
                } else {
                    Logger3.logWarning(TAG, LogCategory.Message, "MessageListResponseParser return null");
                }
            } else {
                Logger3.logWarning(TAG, LogCategory.Message, "Unable to get response from server");
            }
        } catch (Exception e) {
            Logger3.logError(TAG, LogCategory.Message, e.toString(), e);
        } finally {
            // Runs on every path, so the response is logged as null whenever the call failed.
            Logger3.logResponse(TAG, LogCategory.Network, "ListMessages", request.getAction(), requestId, response);
        }
        return null;
    }

    /**
     * Follows the same pattern as getMessageDetails: an empty ServerInfoResponse replaces a
     * missing reply or a null parse, so the result is never null.
     */
    public ServerInfoResponse getSystemInfo(GetSystemInfoRequest request) {
        String moduleName = request.getAction();
        ServerInfoResponse response = null;
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Message, "GetSystemInfo", HttpMethod.POST, request, requestId);
        final NetworkClient fileSender = NetworkClient.getInstance();
        String urlParameters = fileSender.send(moduleName, request.toJson(), HttpMethod.POST.name());
        if (null != urlParameters) {
            GetSystemInfoResponseParser dr = new GetSystemInfoResponseParser();
            response = dr.parse(urlParameters);
            if (null != response) {
                Logger3.logResponse(TAG, LogCategory.Network, "GetSystemInfo", request.getAction(), requestId, response);
            } else {
                Logger3.logWarning(TAG, LogCategory.Message, "GetSystemInfo return null");
                response = new ServerInfoResponse();
            }
        } else {
            Logger3.logWarning(TAG, LogCategory.Message, "GetSystemInfo: Unable to get response from server");
            response = new ServerInfoResponse();
        }
        return response;
    }

    public PendingMessage sendMessage(SendMessageRequest request) {
        PendingMessage message;
        String moduleName = request.getAction();
        JSONObject json = request.toJson();
        // The request is logged before the JSON check, so a log entry appears even when toJson()
        // returns null and nothing is sent.
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Message, "SendMessage", HttpMethod.POST, request, requestId);
        if (null != json) {
            final NetworkClient fileSender = NetworkClient.getInstance();
            String urlParameters = fileSender.send(moduleName, json, HttpMethod.POST.name());
            if (null != urlParameters) {
                MessageSendResponseParser dr = new MessageSendResponseParser();
                message = dr.parse(urlParameters);
                if (null != message) {
                    Logger3.logResponse(TAG, LogCategory.Network, "SendMessage", request.getAction(), requestId, message);
                    return message;
                } else {
                    Logger3.logWarning(TAG, LogCategory.Message, "MessageSendResponseParser return null");
                    // A bare PendingMessage without the request attached is returned here and
                    // below; onMessageSent fills in the request fields itself.
                    return new PendingMessage();
                }
            } else {
                Logger3.logWarning(TAG, LogCategory.Message, "Unable to get response from server");
                return new PendingMessage();
            }
        } else {
            message = new PendingMessage();
            // A null JSON body skips the network call entirely and returns a message carrying this
            // error text.
            message.setErrorMessage("Invalid JSON Parsing");
            return message;
        }
    }

    /**
     * Unlike the other senders, this method builds no fallback object: it returns null when there
     * is no reply or the parser yields null, and onStatusRefreshed treats null as a failure.
     */
    public @Nullable UpdateIpMessageStatusResponse updateIpMessageStatus(UpdateIpMessageStatusRequest request) {
        UpdateIpMessageStatusResponse response = null;

        String moduleName = request.getAction();
        int requestId = Logger3.nextRequestId(request);
        JSONObject json = request.toJson();
        Logger3.logRequest(TAG, LogCategory.Message, "UpdateIpMessageStatus", HttpMethod.POST, request, requestId);
        final NetworkClient fileSender = NetworkClient.getInstance();
        String urlParameters = fileSender.send(moduleName, json, HttpMethod.POST.name());
        if (null != urlParameters) {
            UpdateIpMessageStatusResponseParser dr = new UpdateIpMessageStatusResponseParser();
            response = dr.parse(urlParameters);
        }
        // Logged on both paths, with a null response when the call failed.
        Logger3.logResponse(TAG, LogCategory.Network, "UpdateIpMessageStatus", request.getAction(), requestId, response);
        return response;
    }

}
