/*
 * Connects the group API to the event bus. Each handler calls the matching GroupApiClient method,
 * decides success or failure from the result, fills in fields from the request where needed, and
 * posts a success or failure event on EventBus2. Some handlers also return the client result to
 * their caller. Every handler copes with a null client result in one of three ways: a failure
 * event with a null payload, an empty response object, or the ErrorCode.SYS_UNKNOWN message.
 */
package app.group;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.group2.GroupListResponse;
import app.group2.GroupScopedRequest;
import app.group2.IdArrayRequest;
import app.group2.IdListRequest;
import app.group2.PagedItems;

import app.observers.EventBus2;

import app.request.AddContactsToGroupRequest;
import app.request.AddGroupRequest;
import app.request.ListGroupsRequest;
import app.request.ListMembersRequest;
import app.request.RemoveContactsFromGroupRequest;
import app.request.RemoveGroupRequest;

import model.ContactKinds;

import errors.ErrorCode;

import response.BaseResponse;

import app.groupdetails.UpdateGroupDetailsParam;

/**
 * Runs the group API calls and posts their results as events.
 */
public class GroupEventHandler {
    public static final String TAG = "a";
    public static GroupEventHandler instance;

    /**
     * Returns the shared handler, creating it on the first call.
     */
    public static GroupEventHandler getInstance(){
        if (instance == null){
            instance = new GroupEventHandler();
        }
        return  instance;
    }

    /**
     * Posts EVENT_GROUP_ADD only when a result exists and reports success. In that case the target
     * id is set to the requesting member's id and the request is attached as member. Otherwise
     * EVENT_GROUP_ADD_FAILURE carries the result, which may be null.
     */
    @Nullable
    public GroupScopedRequest addGroup(AddGroupRequest request) {
        GroupApiClient routineClient = GroupApiClient.getInstance();
        GroupScopedRequest addGroupResult = routineClient.addGroup(request);

        if (addGroupResult != null && addGroupResult.success) {
            addGroupResult.targetId = request.getMemberId();
            addGroupResult.member = request;
            EventBus2.getInstance().post("EVENT_GROUP_ADD", null, null, addGroupResult);
        } else {
            EventBus2.getInstance().post("EVENT_GROUP_ADD_FAILURE", null, null, addGroupResult);
        }

        return addGroupResult;
    }

    @Nullable
    public IdListRequest addGroupContact(AddContactsToGroupRequest request) {
        GroupApiClient client = GroupApiClient.getInstance();
        IdListRequest result = client.addContactsToGroup(request);
        // Collapses the outcome into one string: "1" for success, the server error message for
        // failure, and empty for no result. The literal on the left of equalsIgnoreCase keeps a
        // null errorMessage from throwing. Example: success false with errorMessage null fails the
        // check and falls to the display-message or SYS_UNKNOWN branch.
        String loginMessage = (result != null) ? (result.success ? "1" : result.errorMessage) : "";
        if ("1".equalsIgnoreCase(loginMessage)) {
            EventBus2.getInstance().post("EVENT_GROUP_CONTACT_ADDED", null, null, result);
        } else if (result != null && !TextUtils.isEmpty(result.displayMessage))
            EventBus2.getInstance().post("EVENT_GROUP_CONTACT_ADDED_FAILURE", null, null, result.displayMessage);
        else  EventBus2.getInstance().post("EVENT_GROUP_CONTACT_ADDED_FAILURE", null, null, ErrorCode.SYS_UNKNOWN.getMessage());

        return result;
    }

    public void handleContactList(ListMembersRequest request) {
        GroupApiClient client = GroupApiClient.getInstance();
        PagedItems result = client.listMembers(request);
        // A null client result is replaced by an empty PagedItems so that paging data and the
        // group id can still be set and the failure event gets a non-null payload.
        result = result != null ? result : new PagedItems();
        result.setPaging(request);
        result.setSinceTime(request.getGroupId());
        if (result.isSuccess()) {
            // Each returned member is stamped with the request's group id, because the member list
            // parser is given only the response text.
            for (ContactKinds k : result.getItems()) {
                k.setGroupId(request.getGroupId());
            }
        }

        if (result.isSuccess()) {
            EventBus2.getInstance().post("EVENT_GROUP_CONTACT_LIST_RECEIVED", null, null, result);
        } else {
            EventBus2.getInstance().post("EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE", null, null, result);
        }
    }

    /**
     * all() builds a new array on each call, in declaration order, so a caller that changes it
     * does not affect other callers.
     */
    public enum GroupType {
        UserGroups,
        PolicyGroups,
        ContactGroups;

        public static GroupType[] all() {
            return new GroupType[] {UserGroups, PolicyGroups,  ContactGroups};
        }
    }

    /**
     * Like GroupType.all(), all() returns a fresh array, here of both values with InActive first.
     */
    public enum GroupStatus {
        InActive,
        Active;

        public static GroupStatus[] all() {
            return new GroupStatus[] {InActive, Active};
        }
    }

    public void handleGroupList(ListGroupsRequest request) {
        GroupApiClient client = GroupApiClient.getInstance();
        GroupListResponse result = client.listGroups(request);

        // The request is set as owner on both paths. On failure, a new empty GroupListResponse is
        // used when the client returned null.
        if (result != null && result.isSuccess()) {
            result.setOwner(request);
            EventBus2.getInstance().post("EVENT_GROUP_LIST_RECEIVED", null, null, result);
        } else {
            result = result != null ? result : new GroupListResponse();
            result.setOwner(request);
            EventBus2.getInstance().post("EVENT_GROUP_LIST_RECEIVED_FAILURE", null, null, result);
        }

    }

    public void handleGroupRemoved(RemoveGroupRequest request) {
        GroupApiClient client = GroupApiClient.getInstance();
        BaseResponse result = client.removeGroup(request);

        // Uses the same "1" encoding as addGroupContact, but equalsIgnoreCase is called on the
        // variable here. A null error message is therefore first replaced with "Server Error" to
        // avoid a NullPointerException. The failure event still carries the original result, which
        // may be null.
        String loginMessage = (result != null) ? (result.isSuccess() ? "1" : result.getErrorMessage() ) : "";
        if (loginMessage == null) loginMessage = "Server Error";
        if (loginMessage.equalsIgnoreCase("1")) {
            EventBus2.getInstance().post("EVENT_GROUP_REMOVED_RECEIVED", null, null, result);
        } else {
            EventBus2.getInstance().post("EVENT_GROUP_REMOVED_RECEIVED_FAILURE", null, null, result);
        }
    }


    @Nullable
    public IdArrayRequest removeGroupContact(RemoveContactsFromGroupRequest request) {
        GroupApiClient client = GroupApiClient.getInstance();
        IdArrayRequest result = client.removeContactsFromGroup(request);

        // Group and member ids are copied from the request only on success, since
        // removeContactsFromGroup does not set them.
        String loginMessage;
        if (result != null) {
            if (result.success) {
                result.targetId = request.getGroupId();
                result.ids = request.getMemberIds();
                loginMessage = "1";
            } else {
                loginMessage = result.errorMessage;
            }
        } else {
            loginMessage = "";
        }
        if ("1".equalsIgnoreCase(loginMessage)) {
            EventBus2.getInstance().post("EVENT_GROUP_CONTACT_REMOVED_RECEIVED", null, null, result);
        } else {
            EventBus2.getInstance().post("EVENT_GROUP_CONTACT_REMOVED_RECEIVED_FAILURE", null, null, result);
        }

        return result;
    }

    /**
     * On failure the event carries only the display message string, not the response, and a null
     * result sends the SYS_UNKNOWN message instead. Nothing is returned to the caller.
     */
    public void handleGroupDetailsUpdated(UpdateGroupDetailsParam param) {
        GroupApiClient client = GroupApiClient.getInstance();
        BaseResponse result = client.updateGroupDetails(param);
        if (result != null) {
            if (result.success)
                EventBus2.getInstance().post("EVENT_GROUP_DETAILS_UPDATED", null, null, result);
            else
                EventBus2.getInstance().post("EVENT_GROUP_DETAILS_UPDATE_FAILURE", null, null, result.displayMessage);
        } else
            EventBus2.getInstance().post("EVENT_GROUP_DETAILS_UPDATE_FAILURE", null, null, ErrorCode.SYS_UNKNOWN.getMessage());
    }

}
