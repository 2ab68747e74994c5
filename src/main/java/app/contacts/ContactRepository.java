/*
 * Most methods check the logged-in flag and then forward to the GroupStore singleton, turning
 * ContentValues rows into GroupBean, ContactBean or PhoneNumber objects. When no user is logged
 * in, the synchronous get/is/add methods return an empty list, null, -1 or false. Each fetch
 * method runs its synchronous counterpart on HistoryRepository's background executor and delivers
 * the result on the main thread. Some fetch methods deliver null at once on the caller's thread
 * when logged out; the others always go through the background and pass on the synchronous
 * method's logged-out default. appendCurrentMember combines getGroup with ContactDataFacade to add
 * a group's current member to a page of contacts.
 */
package app.contacts;

import account.AccountData;
import model.ContactKinds;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import com.dravenex.sl2.CTAppExtension;
import settings.ContactSortOrder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.group2.GroupInfo;
import app.group2.GroupScopedRequest;
import util.AppPreferences;
import app.chat.model.ContactBean;
import app.chat.model.GroupBean;
import app.chat.model.PhoneNumber;
import mime.DialogUtils;
import schema.ContactsSchema;
import app.contacts2.GroupStore;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ContactRepository {

  /**
   * Lazily created by getInstance. The repository keeps no other state, so its results depend only
   * on GroupStore and the login flag at the time of each call.
   */
  public static ContactRepository instance;

  public static ContactRepository getInstance() {
    if (instance == null) {
      instance = new ContactRepository();
    }
    return instance;
  }

  /**
   * ContentValues.getAsLong returns null when the GROUP_ID column is absent or cannot be
   * converted, so lists built by getContactGroupIds may hold null entries.
   */
  public static Long getGroupId(ContentValues groupContact) {
    return groupContact.getAsLong(ContactsSchema.GroupContactColumn.GROUP_ID.name());
  }

  /**
   * Returns false both when logged out and when GroupStore reports failure, so callers cannot tell
   * the two apart from the result.
   */
  public boolean deleteContactFromGroup(long groupId, long memberId) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()))
      return GroupStore.getInstance().deleteContactFromGroup(groupId, memberId);
    return false;
  }

  public boolean deleteGroup(long groupId) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()))
      return GroupStore.getInstance().deleteGroup(groupId);
    return false;
  }

  @NonNull
  public List<GroupBean> getGroups(long memberId, @Nullable Integer offset, @Nullable Boolean displayAll) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            ? GroupStore.getInstance()
            .getAllGroups3Short(memberId, offset, displayAll)
            .stream()
            .map(GroupBean::new)
            .collect(Collectors.toList()) : new ArrayList<>();
  }

  /**
   * When logged out, the callback receives null right away on the calling thread, even though
   * getGroups itself never returns null, so callbacks must handle both null and empty lists.
   */
  public void fetchGroups(long memberId, @Nullable Integer offset, @Nullable Boolean displayAll, @NonNull Callback<List<GroupBean>> callback) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      // The query runs off the main thread, and runOnMainThread then hands the finished list back
      // so the callback can touch UI state.
      HistoryRepository.getInstance().executeInBackground(() -> {
                final List<GroupBean> result = getGroups(memberId, offset, displayAll);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            }
      );
    } else {
      callback.deliver(null);
    }
  }

  @Nullable
  public PhoneNumber getMbnMember(long groupId) {
    PhoneNumber mbn = null;
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      ContentValues values = GroupStore.getInstance().getAssignedMbn(groupId);
      if (values != null) {
        Long mbnId = values.getAsLong(ContactsSchema.MbnMetadataColumns.MBN_ID.name());
        if (mbnId != null)
          mbn = PhoneNumber.fromValues(mbnId, values);
      }
    }
    return mbn;
  }

  /**
   * -1 is returned without touching GroupStore when logged out; otherwise the store's value is
   * passed through unchanged.
   */
  public long getAssignedMbnId(long groupId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            ? GroupStore.getInstance().getAssignedMbnId2(groupId) : -1;
  }

  @NonNull
  public ArrayList<ContactBean> getContacts(long groupId, @Nullable Integer offset, boolean enabledLoadMore) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            ? GroupStore.getInstance()
            .getAllContactsForGroup(groupId, offset, enabledLoadMore, null)
            .stream()
            .map(ContactBean::fromValues)
            .collect(Collectors.toCollection(ArrayList::new)) : new ArrayList<>();
  }

  /**
   * Always queries with load-more disabled. The callback follows the same rules as fetchGroups.
   */
  public void fetchContacts(long groupId, @Nullable Integer offset, Callback<ArrayList<ContactBean>> callback) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      HistoryRepository.getInstance().executeInBackground(() -> {
                final ArrayList<ContactBean> result = getContacts(groupId, offset, false);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            }
      );
    } else {
      callback.deliver(null);
    }
  }

  /**
   * Unlike getContacts, this also appends the group's current member. That can re-sort the list
   * and trim it back to offset entries.
   */
  @NonNull
  public ArrayList<ContactBean> getContactsFiltered(long groupId, @Nullable Integer offset, boolean enabledLoadMore, @NonNull ContactSortOrder filterContacts) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      ArrayList<ContactBean> contacts = GroupStore.getInstance()
              .getAllContactsForGroup(groupId, offset, enabledLoadMore, filterContacts)
              .stream()
              .map(ContactBean::fromValues)
              .collect(Collectors.toCollection(ArrayList::new));

      appendCurrentMember(groupId, offset, filterContacts, contacts);
      return contacts;
    }
    return new ArrayList<>();
  }

  /**
   * No login check happens here, so when logged out the background call to getContactsFiltered
   * yields an empty list and the callback receives that rather than null.
   */
  public void fetchContactsFiltered(long groupId, @Nullable Integer offset, @NonNull ContactSortOrder filterContacts, Callback<ArrayList<ContactBean>> callback) {
    HistoryRepository.getInstance().executeInBackground(() -> {
              final ArrayList<ContactBean> result = getContactsFiltered(groupId, offset, false, filterContacts);
              HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
          }
    );
  }

  @NonNull
  public List<GroupBean> getPolicies(@Nullable String filter, long mId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            ? GroupStore.getInstance()
            .getDistroGroupsList(filter, mId)
            .stream()
            .map(GroupBean::new)
            .collect(Collectors.toList()) : new ArrayList<>();
  }

  @Nullable
  public GroupBean getGroup(long groupId) {
    GroupBean group = null;
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      ContentValues values = GroupStore.getInstance().getGroup(groupId);
      if (values != null)
        group = new GroupBean(values);
    }
    return group;
  }

  /**
   * Always posts to the background, so a logged-out caller still gets its callback on the main
   * thread, with null from getGroup.
   */
  public void fetchGroup(long groupId, @NonNull Callback<GroupBean> callback) {
    HistoryRepository.getInstance().executeInBackground(() -> {
              final GroupBean result = getGroup(groupId);
              HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
          }
    );
  }

  @NonNull
  public List<Long> getGroupMemberIds(long groupId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            ? GroupStore.getInstance().getGroupMemberIds(groupId) : new ArrayList<Long>();
  }

  @Nullable
  public Integer getGroupParticipantsCount(long groupId) {
    Integer count = null;
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      count = GroupStore.getInstance().getGroupParticipantsCount(groupId);
    }
    return count;
  }

  /**
   * Like fetchGroup, this always goes through the background, so the logged-out null from
   * getGroupParticipantsCount arrives on the main thread.
   */
  public void fetchGroupParticipantsCount(final long groupId, final Callback<Integer> callback) {
    HistoryRepository.getInstance().executeInBackground(() -> {
              final Integer result = getGroupParticipantsCount(groupId);
              HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
          }
    );
  }

  @Nullable
  public String getGroupName(long memberId, long groupId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            ? GroupStore.getInstance().getGroupSubject(memberId, groupId) : null;
  }

  /**
   * Mutates groupIds by removing every id that has a stored group, so pass a mutable list.
   * Leftover ids become placeholder entries named title. This happens only when query is null or
   * empty and at least one stored group was found. Example: stored groups 5 and 7, groupIds
   * [5, 9], no query: the result is 5, 7 and a placeholder 9, and groupIds ends as [9].
   */
  @NonNull
  public List<GroupBean> getScheduledMessageGroups(@Nullable String query, long mId, @NonNull List<Long> groupIds, @NonNull String title) {
    final List<ContentValues> groups;
    final List<GroupBean> result = new ArrayList<>();
    if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()))
      return result;

    // query is passed to the store as is, so a non-empty query narrows the stored groups, and the
    // placeholder step below is then skipped.
    groups = GroupStore.getInstance().getGroupsListForScheduledMessages(query, mId);
    if (!groups.isEmpty()) {
      for (ContentValues groupContact : groups) {
        // Boxing the id with Long.valueOf on the remove call makes List.remove match by value
        // rather than treat the long as an index. A duplicate id in groupIds loses only its first
        // occurrence, so its later copies still become placeholders.
        GroupBean group = new GroupBean(groupContact);
        result.add(group);
        // remove ids that already have a stored group
        groupIds.remove(Long.valueOf(group.groupId));
      }
      if (query == null || query.isEmpty()) {
        // Placeholders follow the remaining order of groupIds. Only groupId and name are set;
        // every other field keeps the GroupBean no-argument defaults.
        for (Long groupId : groupIds) {
          GroupBean group = new GroupBean();
          group.groupId = groupId;
          group.name = title;
          result.add(group);
        }
      }
    }
    return result;
  }

  /**
   * groupIds is mutated on the background thread, so the caller should not read or change it
   * until the callback runs.
   */
  public void fetchScheduledMessageGroups(@Nullable String query, final long mId, @NonNull List<Long> groupIds, @NonNull String title, final Callback<List<GroupBean>> callback) {
    // When logged out, null is delivered synchronously and groupIds is left untouched.
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      HistoryRepository.getInstance().executeInBackground(() -> {
                final List<GroupBean> result = getScheduledMessageGroups(query, mId, groupIds, title);
                HistoryRepository.getInstance().runOnMainThread(() -> callback.deliver(result));
            }
      );
    } else {
      callback.deliver(null);
    }
  }

  @NonNull
  public List<Long> getContactGroupIds(long contactId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            ? GroupStore.getInstance()
            .getGroupsWhereContactIsParticipant(contactId)
            .stream()
            .map(ContactRepository::getGroupId)
            .collect(Collectors.toList()) : new ArrayList<Long>();
  }

  public void fetchContactGroupIds(long contactId, @NonNull Callback<List<Long>> callback) {
    // Logged out: null is delivered at once on the calling thread; logged in: the list arrives
    // later on the main thread.
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      HistoryRepository.getInstance().executeInBackground(() -> {
        final List<Long> result = getContactGroupIds(contactId);
        HistoryRepository.getInstance().runOnMainThread(() -> {
          callback.deliver(result);
        });
      });
    } else {
      callback.deliver(null);
    }
  }

  /**
   * False when logged out or when GroupStore finds no group with this id.
   */
  public boolean isGroupActive(long groupId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && GroupStore.getInstance().isGroupExists(groupId);
  }

  /**
   * Always runs in the background; logged out, isGroupExistsByName yields false, so the callback
   * gets FALSE rather than null.
   */
  public void fetchGroupExistsByName(long memberId, @NonNull String name, @NonNull Callback<Boolean> callback) {
    HistoryRepository.getInstance().executeInBackground(() -> {
          Boolean result = isGroupExistsByName(memberId, name);
          HistoryRepository.getInstance().runOnMainThread(() -> {
            callback.deliver(result);
          });
        }
    );
  }

  public boolean isGroupExistsByName(long memberId, @NonNull String name) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && GroupStore.getInstance().isGroupExistsByName(memberId, name);
  }

  /**
   * The callback can see three states: null when logged out, or true or false from the store.
   */
  public void fetchGroupsListAvailable(long memberId, @NonNull Callback<Boolean> callback) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      HistoryRepository.getInstance().executeInBackground(() -> {
        Boolean result = isGroupsListAvailable(memberId);
        HistoryRepository.getInstance().runOnMainThread(() -> {
          callback.deliver(result);
        });
      });
    } else {
      callback.deliver(null);
    }
  }

  public boolean isGroupsListAvailable(long memberId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()) && GroupStore.getInstance().isGroupsListAvailable(memberId);
  }

  /**
   * The result is posted through a new Handler on the main Looper instead of runOnMainThread, but
   * it still reaches the callback on the main thread. When logged out the callback gets false.
   */
  public void fetchMemberPair(final long groupId, final long memberId, final Callback<Boolean> callback) {
    HistoryRepository.getInstance().executeInBackground(() -> {
              final Boolean result = isMemberPaired(groupId, memberId);
              new Handler(Looper.getMainLooper()).post(() -> callback.deliver(result));
          }
    );
  }

  public boolean isMemberPaired(long groupId, long memberId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && GroupStore.getInstance().isMemberGroupParticipant(groupId, memberId);
  }

  /**
   * False when logged out; otherwise the store's result for inserting these users into groupId.
   */
  public boolean addNewGroupContacts(@NonNull List<ContactKinds> users, long groupId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && GroupStore.getInstance().addNewGroupContacts(users, groupId);
  }

  /**
   * Forwards to GroupStore.updateGroupName along with lastUpdate and assignedMbnId; false when
   * logged out.
   */
  public boolean updateMember(long groupId, String groupName, long lastUpdate, long assignedMbnId) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && GroupStore.getInstance().updateGroupName(groupId, groupName, lastUpdate, assignedMbnId);
  }

  /**
   * Stores newParticipantsCount for the group through GroupStore; false when logged out.
   */
  public boolean updateMemberStatus(long groupId, int newParticipantsCount) {
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && GroupStore.getInstance().updateGroupParticipantsCount(groupId, newParticipantsCount);
  }

  /**
   * Adds the account of group.currentMemberId when it differs from createdByMemberId and the
   * account is found. If the list then holds more than one entry, it is re-sorted by filter. If
   * offset is set and the size now exceeds it, the last entry is dropped to keep the page at
   * offset entries. Example: offset 20 with 20 loaded gives 21 after adding; after sorting, the
   * last one is dropped, back to 20. The added member itself may be the one dropped.
   */
  public final void appendCurrentMember(long groupId, @Nullable Integer offset, @NonNull ContactSortOrder filter, @NonNull List<ContactBean> contacts) {
    // getGroup checks the login flag itself, so when logged out group is null and the list is left
    // unchanged.
    GroupBean group = getGroup(groupId);
    if (group != null
            && group.createdByMemberId != group.currentMemberId) {
      AccountData managerAccount = ContactDataFacade.getInstance().getContactById(group.currentMemberId);
      if (managerAccount != null) {
        contacts.add(new ContactBean(managerAccount));
        // If the page was empty before the add, the size is 1, and sorting and trimming are
        // skipped. For example, offset 0 with an empty page still returns the single added member.
        if (contacts.size() != 1) {
          DialogUtils.sortContacts(contacts, filter);
          if (offset != null && !contacts.isEmpty() && contacts.size() > offset) {
            contacts.remove((contacts.size() - 1));
          }
        }
      }
    }
  }

  /**
   * Passes null as the first argument, together with the request's target id and group; false when
   * logged out.
   */
  public boolean insertGroup(GroupScopedRequest message) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()))
      return GroupStore.getInstance().insertGroup(null, message.getTargetId(), message.getGroup());
    return false;
  }

  public boolean addGroupContacts(long groupId, List<Long> contactIds) {
    // A null or empty contactIds list returns false before the login flag is checked, and
    // GroupStore is not called.
    if (contactIds != null && !contactIds.isEmpty() && AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()))
      return GroupStore.getInstance().addGroupContacts(groupId, contactIds);
    return false;
  }

  public boolean addToGroup(long groupId, @NonNull List<GroupInfo> groupList) {
    // Delegates to addOrUpdateGroups for groupId with the given list; false when logged out.
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && GroupStore.getInstance().addOrUpdateGroups(groupId, groupList);
  }

  public boolean addOrUpdateOrRemoveGroupContacts(@NonNull List<ContactKinds> users, long groupId) {
    // One store call adds, updates or removes the given users in groupId; false when logged out.
    return AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())
            && GroupStore.getInstance().addOrUpdateOrRemoveGroupContacts(users, groupId);
  }

}
