/*
 * Group management gateway. Every method reads the auth token from AppPreferences.getLegacyText
 * and the action from AccountInfoStore keyed by AppPreferences.getLegacyString, writes both onto
 * the caller's request, and forwards it to a GroupEventHandler method. addGroup, addContactToGroup
 * and removeContactsFromGroup return @Nullable results. The listing, group-removal and
 * detail-update methods return nothing to the caller. The class holds only its lazily created
 * instance and a constant tag.
 */
package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.group.GroupEventHandler;
import app.group2.GroupScopedRequest;
import app.group2.IdArrayRequest;
import app.group2.IdListRequest;
import app.request.AddContactsToGroupRequest;
import app.request.AddGroupRequest;
import app.request.ListGroupsRequest;
import app.request.ListMembersRequest;
import app.request.RemoveContactsFromGroupRequest;
import app.request.RemoveGroupRequest;
import app.store.AccountInfoStore;

import util.AppPreferences;

import app.groupdetails.UpdateGroupDetailsParam;

public class RecordClient {

    public static RecordClient INSTANCE;

    public static final String TAG = "l";

    public static RecordClient getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new RecordClient();
        }

        return INSTANCE;
    }

    public @Nullable
    GroupScopedRequest addGroup(final @NonNull Context context, final @NonNull AddGroupRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return GroupEventHandler.getInstance().addGroup(request);
    }

    /**
     * Forwards to addGroupContact; its IdListRequest result differs in type from the
     * IdArrayRequest that removeContactsFromGroup returns.
     */
    public @Nullable
    IdListRequest addContactToGroup(final @NonNull Context context, final @NonNull AddContactsToGroupRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return GroupEventHandler.getInstance().addGroupContact(request);
    }


    /**
     * Returns nothing to the caller; any listing result is left to
     * GroupEventHandler.handleContactList.
     */
    public void listGroupMembers(final @NonNull Context context, final @NonNull ListMembersRequest request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));
        String authToken = AppPreferences.getLegacyText(context);

        request.setAuthToken(authToken);
        request.setAction(action);

        GroupEventHandler.getInstance().handleContactList(request);
    }

    public void listGroups(final @NonNull Context context, final @NonNull ListGroupsRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        GroupEventHandler.getInstance().handleGroupList(request);
    }

    /**
     * Void like the listing methods, so the removal outcome is not reported back through this
     * call.
     */
    public void removeGroup(final @NonNull Context context, final @NonNull RemoveGroupRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        GroupEventHandler.getInstance().handleGroupRemoved(request);
    }

    public @Nullable
    IdArrayRequest removeContactsFromGroup(final @NonNull Context context, final @NonNull RemoveContactsFromGroupRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return GroupEventHandler.getInstance().removeGroupContact(request);
    }

    /**
     * Takes an UpdateGroupDetailsParam rather than a request type, but gets the same token and
     * action stamping before handleGroupDetailsUpdated.
     */
    public void updateGroupDetails(final @NonNull Context context, final @NonNull UpdateGroupDetailsParam event) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        event.setAuthToken(authToken);
        event.setAction(action);

        GroupEventHandler.getInstance().handleGroupDetailsUpdated(event);
    }
}
