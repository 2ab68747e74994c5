/*
 * Wraps each backend call in one pattern: take a request id from Logger3, log the request, send
 * the request's JSON through the NetworkClient singleton, parse the reply string with a matching
 * parser, and log the result under the same id. Methods differ in how they report failure. login,
 * logout, completeDeviceAction, devicePong and refreshAuthenticationToken can return null.
 * fetchIdpUrl, registerDevice, reportProblem and sendPasswordRecoveryMail always return an object
 * that carries an error string instead. updatePushToken keeps the last token sent in a static
 * field so it can log a token change, and registerDevice can trigger a completion call and a full
 * local data wipe.
 */
package app.backend;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.LogCategory;
import app.di2.AppDataWiper;
import errors.ErrorCode;
import app.format.StringBuilderHelper;
import app.message.MessageEventDispatcher.HttpMethod;
import app.idp.IdResponse;
import app.idp.IdpResponse;
import app.log.Logger3;
import app.model.ApiResponse;
import app.model.AuthenticatedDomain;
import app.model.AuthenticatedRequest;
import app.model.DeviceRequest;
import network.NetworkClient;
import push.PushTokenManager;
import app.reporting.IdpUrlConfigParam;
import app.reporting.ReportProblemParam;
import app.request.CompleteDeviceActionRequest;
import app.request.DevicePongRequest;
import app.request.LoginRequest;
import app.request.LogoutRequest;
import app.request.PasswordRecoveryRequest;
import app.request.RefreshAuthenticationTokenRequest;
import app.request.RegisterDeviceRequest;
import app.request.UpdatePushTokenRequest;
import app.tasks.AccountService;
import app.store.AccountInfoStore;
import app.text.StringAppender;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import network.parser.ApiResponseParser;
import network.parser.AuthenticatedDomainParser;
import network.parser.AuthenticatedRequestParser;
import network.parser.BaseResponseParser;
import network.parser.IdResponseParser;
import network.parser.IdpResponseParser;

import response.BaseResponse;

import org.json.JSONObject;

import util.AppPreferences;

public class BackendClient {
    public static final String TAG = "d";
    public final static String DEVICE_TYPE = "MobilePhone";

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static BackendClient instance;
    /**
     * Last push token passed to updatePushToken, shared by every caller of the class. The literal
     * "NONE" means no token has been sent yet in this process, and it suppresses the token-change
     * warning.
     */
    public static String pushToken = "NONE";

    public static BackendClient getInstance() {
        if (instance == null) {
            instance = new BackendClient();
        }
        return instance;
    }

    @NonNull
    public String getIdp(String url) {
        Logger3.d(TAG, LogCategory.Network, "IDP is called");
        // Stays empty if fetchIdp throws IllegalArgumentException. Other exceptions are not caught
        // here and reach the caller.
        String idp = "";
        try {
            idp = NetworkClient.getInstance().fetchIdp(url);
        } catch (IllegalArgumentException iae) {
            Logger3.warn(TAG, LogCategory.Network, "IDP call error: " + iae.toString());
        }
        return idp;
    }

    public AuthenticatedDomain login(LoginRequest request) {
        // The same requestId links the request log entry to the response log entry written in the
        // finally block.
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "Login", HttpMethod.POST, request, requestId);
        AuthenticatedDomain response = null;
        try {
            String payload = NetworkClient.getInstance().post(request.getAction(), request.toJson(), HttpMethod.POST.name());
            // A null payload leaves the response null. An empty payload becomes an
            // AuthenticatedDomain built with false and the domainWrongErrorCode and
            // domainNotReachable string resources, so the caller gets an error object rather than
            // a parse attempt on "".
            if (payload != null) {
                if (payload.equalsIgnoreCase("")) {
                    response = new AuthenticatedDomain(null, null, null, false, null, CTAppExtension.getAppContext().getString(R.string.domainWrongErrorCode), CTAppExtension.appContext.getString(R.string.domainNotReachable));
                } else {
                    response = new AuthenticatedDomainParser().parse(payload);
                }
            }
        } catch (IllegalArgumentException iae) {
            Logger3.warn(TAG, LogCategory.Network, "Login warn: " + iae.toString());
        } finally {
            // Runs after the caught IllegalArgumentException too, so a failed login is still
            // logged, with a null response.
            Logger3.logResponse(TAG, LogCategory.Network, "Login", request.getAction(), requestId, response);
        }
        return response;
    }

    public ApiResponse logout(LogoutRequest request) {
        String url = request.getAction();
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "Logout", HttpMethod.POST, request, requestId);
        JSONObject body = request.toJson();
        // Unlike login, no exception is caught here, so anything thrown by post or the parser
        // reaches the caller. A null reply gives a null result.
        String response = NetworkClient.getInstance().post(url, body, HttpMethod.POST.name());
        ApiResponse apiResponse = null;
        if (response != null) {
            apiResponse = new ApiResponseParser().parse(response);
        }

        Logger3.logResponse(TAG, LogCategory.Network, "Logout", request.getAction(), requestId, apiResponse);
        return apiResponse;
    }

    public ApiResponse completeDeviceAction(CompleteDeviceActionRequest request) {

        String url = request.getAction();
        JSONObject jsonObject = request.toJson();
        int requestId = Logger3.nextRequestId(request);

        Logger3.logRequest(TAG, LogCategory.Network, "CompleteDeviceAction", HttpMethod.POST, request, requestId);
        // If toJson returns null, nothing is sent and null is returned. In that case no response
        // log entry follows the request entry that was just written.
        if (jsonObject != null) {
            String response = NetworkClient.getInstance().post(url, jsonObject, HttpMethod.POST.name());
            ApiResponse baseResponse = null;
            if (response != null) {
                baseResponse = new ApiResponseParser().parse(response);
            }

            Logger3.logResponse(TAG, LogCategory.Network, "CompleteDeviceAction", request.getAction(), requestId, baseResponse);
            return baseResponse;
        }
        return null;
    }

    @Nullable
    public ApiResponse devicePong(DevicePongRequest request) {

        int requestId = Logger3.nextRequestId(request);
        String url = request.getAction();
        JSONObject jsonObject = request.toJson();

        Logger3.logRequest(TAG, LogCategory.Network, "DevicePong", HttpMethod.POST, request, requestId);
        // The body is passed as it is, without the null check that completeDeviceAction makes. A
        // null reply becomes a null result, which BackendService.onDevicePong logs as a warning.
        String response = NetworkClient.getInstance().post(url, jsonObject, HttpMethod.POST.name());
        ApiResponse baseResponse = null;
        if (response != null) {
            baseResponse = new ApiResponseParser().parse(response);
        }

        Logger3.logResponse(TAG, LogCategory.Network, "DevicePong", request.getAction(), requestId, baseResponse);
        return baseResponse;
    }

    @NonNull
    public IdpResponse fetchIdpUrl(@NonNull IdpUrlConfigParam params) {

        // Created up front so the method always returns an object that carries the params. It is
        // replaced only when the parser yields a non-null response.
        IdpResponse response = new IdpResponse();
        response.setRequest(params);
        int requestId = Logger3.nextRequestId(params);
        String url = params.getIdpUrl();
        String bufferText = StringBuilderHelper.append(new StringBuilder("/IDPURL: "), url, "\n");
        // The toJson(false) rendering is what gets sent. The toJson(true) rendering only goes into
        // the debug log below.
        JSONObject safeBody = params.toJson(false);
        JSONObject fullBody = params.toJson(true);
        Logger3.d(TAG, LogCategory.Network,
                StringAppender.start(bufferText)
                        .append((fullBody != null) ? fullBody.toString() : "BODY IS NULL").toString());
        try {
            String payload = NetworkClient.getInstance().post(url, safeBody, HttpMethod.POST.name());
            if (payload != null) {
                IdpResponse parsedResponse = new IdpResponseParser().parse(payload);
                if (parsedResponse != null) {
                    response = parsedResponse;
                    // The parser builds the object from the payload alone, so the originating
                    // params are attached again.
                    response.request = params;
                }
            }
        } catch (Exception ex) {
            Logger3.error(TAG, LogCategory.Network, "IDPURL Error: ", ex);
            response.setError(ex.toString());
        } finally {
            Logger3.logResponse(TAG, LogCategory.Network, "IDPURL", params.getIdpUrl(), requestId, response);
        }
        return response;
    }

    public void noOp(String appName) {
    }

    @Nullable
    public AuthenticatedRequest refreshAuthenticationToken(RefreshAuthenticationTokenRequest request) {

        String url = request.getAction();
        JSONObject body = request.toJson();
        int requestId = Logger3.nextRequestId(request);

        Logger3.logRequest(TAG, LogCategory.Network, "RefreshAuthenticationToken", HttpMethod.POST, request, requestId);
        String response = NetworkClient.getInstance().put(url, body, HttpMethod.POST.name());
        AuthenticatedRequest auth = null;
        // An empty reply is treated like a null one: the parser is skipped and null is returned.
        // No exception is caught in this method.
        if ((response != null) && !response.isEmpty()) {
            auth = new AuthenticatedRequestParser().parse(response);
        }

        Logger3.logResponse(TAG, LogCategory.Network, "RefreshAuthenticationToken", request.getAction(), requestId, auth);

        return auth;
    }

    @NonNull
    public DeviceRequest registerDevice(RegisterDeviceRequest request) {
        // Starts with an empty ApiResponse so an error can be recorded even when nothing was
        // parsed. The returned DeviceRequest is never null.
        DeviceRequest response = new DeviceRequest(request, new ApiResponse());
        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "RegisterDevice", HttpMethod.POST, request, requestId);
        JSONObject requestBody = request.toJson();

        try {
            String body = NetworkClient.getInstance().post(request.getAction(), requestBody, HttpMethod.POST.name());
            if (body != null) {
                final ApiResponse apiResponse = new ApiResponseParser().parse(body);
                if (apiResponse != null) {
                    // Replaces the placeholder with a DeviceRequest built from the parsed reply.
                    // The errorCode checked below is read from this wrapped object.
                    DeviceRequest updated = new DeviceRequest(request, apiResponse);
                    response = updated;
                    String errCode = updated.errorCode;
                    // The wipe path needs three things: a non-empty error code, an ErrorCode from
                    // fromValue whose wipeRequired flag is set, and an InitialRegistration
                    // request. An empty code, a code that fromValue maps to null, or any other
                    // registration type returns the error with no wipe.
                    if ((errCode != null) && (!errCode.equals(""))) {
                        final ErrorCode errorCode = ErrorCode.fromValue(errCode);
                        if ((errorCode != null) && errorCode.wipeRequired
                                && RegisterDeviceRequest.RegistrationType.InitialRegistration.equals(request.getRegistrationType())) {

                            // build a complete device action request for the server
                            long messageId = PushTokenManager.INSTANCE.getDeviceId();
                            // The completion request reuses the registration's auth token and
                            // member id, with the device id from PushTokenManager as its id.
                            CompleteDeviceActionRequest completeDeviceActionRequest = new CompleteDeviceActionRequest(
                                    CTAppExtension.appContext, request.getAuthToken(), messageId, request.getMemberId());

                            // gather body for logging purposes
                            final JSONObject jsonBody = completeDeviceActionRequest.buildJson(true);
                            final String bodyLog = (jsonBody != null) ? jsonBody.toString() : "NULL";
                            // Logs the toJson(true) rendering of the completion request, or "NULL"
                            // if it could not be built.
                            Logger3.d("CTCompleteDeviceAction", null, "RegisterDevice FAILED: device required wipe - BODY=" + bodyLog);

                            // send the complete device action to the server
                            AccountService.getInstance().completeDeviceAction(completeDeviceActionRequest);

                            AppPreferences.setDataDeletedOnLogout(true, CTAppExtension.appContext);
                            AppPreferences.setHistoryDataDeletedOnLogout(true, CTAppExtension.appContext);

                            // mark account data as deleted and wipe all local data
                            AppPreferences.setAccountDataDeletedOnLogout(true, CTAppExtension.appContext);
                            // The wipe runs synchronously on the calling thread, after the
                            // completion call and the preference flags. The method then still
                            // returns the DeviceRequest holding the server's error code.
                            AppDataWiper.wipe(CTAppExtension.appContext);
                        }
                    }
                } else {
                    // These two strings and the exception text below are the only failure details
                    // a caller receives when no ApiResponse was parsed.
                    response.setError("Unable to parse JSON from Server");
                }
            } else {
                response.setError("Null Response from Server");
            }
        } catch (Exception e) {
            Logger3.error(TAG, LogCategory.Network, "registerDeviceAtBackOffice: ", e);
            response.setError(e.toString());
        } finally {
            // Logs whatever response was reached, including the placeholder, and runs after the
            // exception path as well.
            Logger3.logResponse(TAG, LogCategory.Network, "RegisterDevice", request.getAction(), requestId, response);
        }
        return response;
    }

    @NonNull
    public IdResponse reportProblem(@NonNull ReportProblemParam request) {
        String url = request.getAction();
        IdResponse response = new IdResponse();

        int requestId = Logger3.nextRequestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "ReportProblem", HttpMethod.POST, request, requestId);
        try {
            // Sent as a multipart upload: the request's parts plus its buildJson(false) JSON under
            // the field name "request". The request id is passed to postReport too.
            String body = NetworkClient.getInstance().postReport(url, request.getParts(), "request", request.buildJson(false), requestId);
            if (body != null) {
                IdResponse parsedResponse = new IdResponseParser().parse(body);
                if (parsedResponse != null) {
                    response = parsedResponse;
                } else {
                    // When parsing fails or there is no reply, the empty IdResponse is returned.
                    // Only a notice is logged and no error string is set.
                    Logger3.notice(TAG, null, "reportProblem: ReportProblemResponseParser return null");
                }
            } else {
                Logger3.notice(TAG, null, "reportProblem: No response from server");
            }
        } catch (Exception ex) {
            Logger3.error(TAG, null, "reportProblem", ex);
            response.setError(ex.toString());
        } finally {
            // Set in finally so the request is attached on every path: parsed, empty default, or
            // exception.
            response.request = request;
            Logger3.logResponse(TAG, LogCategory.Network, "ReportProblem", url, requestId, response);
        }
        return response;
    }

    @NonNull
    public BaseResponse sendPasswordRecoveryMail(PasswordRecoveryRequest request) {

        BaseResponse response = new BaseResponse();
        int requestId = Logger3.nextRequestId(request);

        // information in case of issue
        final String bufferText = "/SendPasswordRecoveryMail: " + request.getUrl() + "\n";
        // Same split as fetchIdpUrl: the toJson(false) body is sent and the toJson(true) body only
        // goes into the debug log.
        JSONObject safeBody = request.toJson(false);
        JSONObject fullBody = request.toJson(true);
        Logger3.d(TAG, LogCategory.Network,
                StringAppender.start(bufferText)
                        .append((fullBody != null) ? fullBody.toString() : "BODY IS NULL").toString());

        try {

            String body = NetworkClient.getInstance().post(request.getUrl(), safeBody, HttpMethod.POST.name());
            if (body != null) {
                response = new BaseResponseParser().parse(body);
            }

            // The parser may return null. This restores an empty BaseResponse so the method never
            // returns null.
            if (response == null) {
                response = new BaseResponse();
            }

        } catch (Exception e) {
            Logger3.error(TAG, LogCategory.Network, "Reset Password Error: ", e);
            response.setError(e.toString());
        } finally {
            Logger3.logResponse(TAG, LogCategory.Network, "SendPasswordRecoveryMail", request.getUrl(), requestId, response);
        }
        return response;
    }

    public ApiResponse updatePushToken(UpdatePushTokenRequest request) {

        // Shared fallback that receives the error message on the null-reply, unparseable and
        // exception paths.
        final ApiResponse apiResponse = new ApiResponse();
        final int requestId = Logger3.nextRequestId(request);
        final String url = request.getAction();
        Logger3.logRequest(TAG, LogCategory.Network, "UpdatePushToken", HttpMethod.POST, request, requestId);
        // Warns only when a token was recorded before and differs from the new one. For example,
        // pushToken "NONE" and request token "abc" logs nothing, then a later request with "xyz"
        // logs a warning with "abc" as the previous token.
        if (!pushToken.equals(request.getPushToken()) && !pushToken.equals("NONE")) {

            WarningLogger.logWarning(new StringBuilder("UpdatePushToken: Push Token Changed. Previous token="), pushToken,
                    TAG, LogCategory.Network);
        }
        // Updated before the request is sent, so the field holds the new token even if the call
        // fails.
        pushToken = request.getPushToken();
        final JSONObject body = request.toJson();
        ApiResponse response = null;

        try {

            final String payload = NetworkClient.getInstance().post(url, body, HttpMethod.POST.name());
            if (payload != null) {
                ApiResponse propertyMessage = new ApiResponseParser().parse(payload);
                if (propertyMessage != null) {
                    response = propertyMessage;
                } else {
                    apiResponse.setErrorMessage("Unable to parse JSON from Server");
                    response = apiResponse;
                }
            } else {
                apiResponse.setErrorMessage("Null Response from Server");
                response = apiResponse;
            }

        } catch (Exception ex) {
            Logger3.error(TAG, LogCategory.Network, "updatePushToken: ", ex);
            apiResponse.setErrorMessage(ex.toString());
            response = apiResponse;
        } finally {
            Logger3.logResponse(TAG, LogCategory.Network, "UpdatePushToken", request.getAction(), requestId, response);
        }
        // Never null: every branch assigns either the parsed reply or the fallback object.
        return response;
    }
}
