/*
 * Performs the group operations against the server. Each public method reads the request object's
 * action URL and JSON body, gets a log id from Logger3 and logs the request. It then sends a POST
 * through the shared NetworkClient and hands the raw response text to a dedicated parser. Several
 * methods copy fields from the request onto the parsed result before logging it against the same
 * id. Each returns that result, or null when nothing could be produced; instances come from
 * getInstance.
 */
package app.group;

import androidx.annotation.Nullable;

import app.chat.model.LogCategory;
import app.group2.GroupListResponse;
import app.group2.GroupScopedRequest;
import app.group2.IdArrayRequest;
import app.group2.IdListRequest;
import app.group2.PagedItems;
import app.group2.SingleIdRequest;

import groupparser.AddGroupContactsParser;
import groupparser.GroupAddResponseParser;
import groupparser.GroupContactListResponseParser;
import groupparser.GroupDetailsResultParser;
import groupparser.GroupListResponseParser;
import groupparser.RemoveGroupContactsParser;
import groupparser.RemoveGroupResponseParser;

import app.log.Logger3;

import app.request.AddContactsToGroupRequest;
import app.request.AddGroupRequest;
import app.request.ListGroupsRequest;
import app.request.ListMembersRequest;
import app.request.RemoveContactsFromGroupRequest;
import app.request.RemoveGroupRequest;

import dates.DateParser;

import network.NetworkClient;

import push.GroupDetailsResult;

import app.message.MessageEventDispatcher.HttpMethod;

import app.groupdetails.UpdateGroupDetailsParam;

import org.json.JSONObject;

/**
 * Sends the group requests to the server and parses the responses.
 */
public class GroupApiClient {

    /**
     * Passed as the tag to every Logger3 call in this class.
     */
    public static final String TAG = "b";
    public static GroupApiClient instance;

    /**
     * Returns the shared client, creating it on the first call and returning the same object
     * afterwards.
     */
    public static GroupApiClient getInstance(){
        if (instance == null){
             instance = new GroupApiClient();
        }
        return instance;
    }

    /**
     * Creates a group and returns null when the body is null, the server gives no response, or the
     * parser yields nothing. The request is logged before the null-body check, so a request with
     * no body still appears in the log without a matching response entry.
     */
    @Nullable
    public GroupScopedRequest addGroup(AddGroupRequest addGroupRequest) {
        String baseUrl = addGroupRequest.getAction();
        JSONObject post = addGroupRequest.toJson();
        int rid = Logger3.requestId(addGroupRequest);
        Logger3.logRequest(TAG, LogCategory.Network, "AddGroup", HttpMethod.POST, addGroupRequest, rid);
        if (post == null) return null;

        String respJson = NetworkClient.getInstance().sendRequest(baseUrl, post, HttpMethod.POST.name());

        if (respJson != null) {
            GroupAddResponseParser parser = new GroupAddResponseParser();
            GroupScopedRequest result = parser.parse (respJson);
            if (result != null) {
                // These fields are filled locally rather than from the reply: creation time is set
                // to now, creator, title and description are copied from the request, and the
                // deleted flag is cleared, so the returned group is complete for callers.
                result.group.setCreatedTime(DateParser.currentTimestamp());
                result.group.setCreatedById(addGroupRequest.getMemberId());
                result.group.setDeleted(false);
                result.group.setDescription(addGroupRequest.getDescription());
                result.group.setTitle(addGroupRequest.getTitle());
                Logger3.logResponse(TAG, LogCategory.Network, "AddGroup", addGroupRequest.getAction(), rid, result);
                return result;
            } else {
                // A response that arrived but could not be parsed is logged as an error distinct
                // from the no-response case below.
                Logger3.logError(TAG, LogCategory.Network, "GroupAddResponseParser return null");
                return null;
            }
        } else {
            Logger3.logError(TAG, LogCategory.Network, "addGroup: Unable to get response from server");
            return null;
        }
    }

    /**
     * Adds members to a group. Unlike addGroup there is no null-body check, so the output of
     * toJson goes straight to sendRequest. Both failure cases are logged only at debug level, and
     * null is returned.
     */
    @Nullable
    public IdListRequest addContactsToGroup(AddContactsToGroupRequest addGroupContactRequest) {
        String baseUrl = addGroupContactRequest.getAction();
        JSONObject post = addGroupContactRequest.toJson();
        int rid = Logger3.requestId(addGroupContactRequest);
        Logger3.logRequest(TAG, LogCategory.Network, "AddContactsToGroup", HttpMethod.POST, addGroupContactRequest, rid);
        String respJson = NetworkClient.getInstance().sendRequest(baseUrl, post, HttpMethod.POST.name());
        IdListRequest result = null;
        if (respJson != null) {
            AddGroupContactsParser parser = new AddGroupContactsParser();
            result = parser.parse (respJson);
            if (result != null) {
                // The group id and member ids on the result come from the request, so callers see
                // exactly the ids that were sent.
                result.targetId = addGroupContactRequest.getGroupId();
                result.ids = addGroupContactRequest.getMemberIds();
                Logger3.logResponse(TAG, LogCategory.Network, "AddContactsToGroup", addGroupContactRequest.getAction(), rid, result);
            } else {
                Logger3.logDebug(TAG, LogCategory.Network, "addGroupContact return null");
            }
        } else {
            Logger3.logDebug(TAG, LogCategory.Network, "Unable to get response from server");
        }

        return result;
    }

    /**
     * Fetches one page of group members, logging the page index and size with the request.
     * Building the body, sending and parsing all sit inside the try, so any exception ends in a
     * null result instead of propagating to the caller.
     */
    @Nullable
    public PagedItems listMembers(ListMembersRequest listMembersRequest) {
        String baseUrl = listMembersRequest.getAction();
        int rid = Logger3.requestId(listMembersRequest);
        Logger3.logPagedRequest(TAG, LogCategory.Network, "ListMembers (List Group Participants)", HttpMethod.POST, listMembersRequest, rid, listMembersRequest.getPageIndex(), listMembersRequest.getPageSize());
        PagedItems result = null;
        try {
            JSONObject post = listMembersRequest.toJson();
            String respJson = NetworkClient.getInstance().sendRequest(baseUrl, post, HttpMethod.POST.name());

            if (respJson != null) {
                GroupContactListResponseParser parser = new GroupContactListResponseParser();
                result = parser.parse(respJson);
            }
        } catch (Exception e) {
            Logger3.logError(TAG, LogCategory.Network, "getGroupContactList: Unable to get response from server");
            Logger3.logDebug(TAG, LogCategory.Network, e.toString());
        } finally {
            // Runs on every path, including after an exception, so each logged request gets a
            // response entry, with null when nothing was parsed.
            Logger3.logResponse(TAG, LogCategory.Network, "ListMembers (List Group Participants)", listMembersRequest.getAction(), rid, result);
        }

        return result;
    }

    /**
     * Same shape as listMembers but for the group list, except that the exception object itself is
     * handed to logException.
     */
    @Nullable
    public GroupListResponse listGroups(ListGroupsRequest listGroupRequest) {
        String baseUrl = listGroupRequest.getAction();
        int rid = Logger3.requestId(listGroupRequest);
        Logger3.logPagedRequest(TAG, LogCategory.Network, "ListGroups", HttpMethod.POST, listGroupRequest, rid, listGroupRequest.getPageIndex(), listGroupRequest.getPageSize());
        GroupListResponse result = null;
        try {
            JSONObject post = listGroupRequest.toJson();
            String respJson = NetworkClient.getInstance().sendRequest(baseUrl, post, HttpMethod.POST.name());

            if (respJson != null) {
                GroupListResponseParser parser = new GroupListResponseParser();
                result = parser.parse(respJson);
            }
        } catch (Exception e) {
            Logger3.logError(TAG, LogCategory.Network, "getGroupList: Unable to get response from server");
            Logger3.logException(TAG, LogCategory.Network, e.toString(), e);
        } finally {
            Logger3.logResponse(TAG, LogCategory.Network, "ListGroups", listGroupRequest.getAction(), rid, result);
        }

        return result;
    }

    /**
     * Deletes a group without checking the body or the response. The response text goes straight
     * to the parser together with the request's group id, and whatever the parser returns is
     * logged and returned.
     */
    @Nullable
    public SingleIdRequest removeGroup(RemoveGroupRequest request) {
        String baseUrl = request.getAction();
        JSONObject post = request.toJson();
        int rid = Logger3.requestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "RemoveGroup", HttpMethod.POST, request, rid);
        String respJson = NetworkClient.getInstance().sendRequest(baseUrl, post, HttpMethod.POST.name());
        RemoveGroupResponseParser parser = new RemoveGroupResponseParser(0);
        SingleIdRequest result = parser.parse(respJson, request.getGroupId());

        Logger3.logResponse(TAG, LogCategory.Network, "RemoveGroup", request.getAction(), rid, result);
        return result;
    }


    /**
     * Removes members from a group and returns null for a null body or no server response.
     * Otherwise it returns the parser's result, which is logged whether or not it is null. Group
     * and member ids are not filled in here; GroupEventHandler.removeGroupContact copies them from
     * the request on success.
     */
    @Nullable
    public IdArrayRequest removeContactsFromGroup(RemoveContactsFromGroupRequest request) {
        String baseUrl = request.getAction();
        JSONObject post = request.toJson();
        int rid = Logger3.requestId(request);
        Logger3.logRequest(TAG, LogCategory.Network, "RemoveContactsFromGroup", HttpMethod.POST, request, rid);
        if (post == null) return null;

        String respJson = NetworkClient.getInstance().sendRequest(baseUrl, post, HttpMethod.POST.name());

        if (respJson != null) {
            RemoveGroupContactsParser parser = new RemoveGroupContactsParser();
            IdArrayRequest result = parser.parse (respJson);

            Logger3.logResponse(TAG, LogCategory.Network, "RemoveContactsFromGroup", request.getAction(), rid, result);

            return  result;
        } else {
            Logger3.logError(TAG, LogCategory.Network, "removeGroupContact: Unable to get response from server");
            return null;
        }

    }

    /**
     * Updates a group's details, and a null body is logged as a warning and yields null. The
     * response text is passed to the parser without a null check. A non-null result gets the
     * member id from the request.
     */
    @Nullable
    public GroupDetailsResult updateGroupDetails(UpdateGroupDetailsParam updateGroupDetails) {

        String baseUrl = updateGroupDetails.getAction();
        JSONObject post = updateGroupDetails.toJson();
        int rid = Logger3.requestId(updateGroupDetails);
        Logger3.logRequest(TAG, LogCategory.Network, "UpdateGroupDetails", HttpMethod.POST, updateGroupDetails, rid);

        if (post == null) {
            Logger3.logWarning(TAG, LogCategory.Network, "UpdateGroupDetails: updateGroupDetailsParam return null");
            return null;
        }

        String respJson = NetworkClient.getInstance().sendRequest(baseUrl, post, HttpMethod.POST.name());
        GroupDetailsResultParser parser = new GroupDetailsResultParser();
        GroupDetailsResult result = parser.parse(respJson);
        if (result != null) {
            result.memberId = updateGroupDetails.getMemberId();
        }

        Logger3.logResponse(TAG, LogCategory.Network, "UpdateGroupDetails", updateGroupDetails.getAction(), rid, result);
        return result;
    }
}
