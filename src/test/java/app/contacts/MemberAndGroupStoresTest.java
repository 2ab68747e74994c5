/*
 * Stores and updates member accounts through MemberCache and reads them back through
 * ContactDataFacade, so both must see the same rows. It also stores automatic replies and contact
 * groups through ContactRepository. Each test opens a new database for member 41 and resets
 * MemberCache's singleton, so the cache starts over against that database. Repeated saves with one
 * id must update the stored record rather than add another, and group membership calls must add,
 * remove or replace member ids.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.chat.model.AutoReplyInfo;
import app.group2.GroupInfo;
import app.model.MemberAccount;
import app.presence.PresenceState;
import app.store.MemberCache;
import database.DatabaseHelper;
import schema.ContactsSchema.MemberAccountColumns;
import app.sync.SignedInBackend;

/**
 * The member accounts (MemberCache / ContactDataFacade over MemberDatabase) and the contact groups
 * (ContactRepository over GroupStore) on Robolectric's SQLite: store, read back, update, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberAndGroupStoresTest {
    /**
     * The member whose account, automatic reply and groups are stored.
     */
    private static final long MEMBER = 41L;

    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication(), MEMBER);
        // Reflection sets MemberCache's private static instance to null, so getInstance builds a
        // new cache instead of returning the one from an earlier test.
        Field cache = MemberCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /**
     * The number is "+15550" followed by the length of the first name: "Alice" gives "+155505" and
     * "Alicia" gives "+155506". The number id stays 501, so a second account updates the same
     * number.
     */
    private static MemberAccount account(String firstName) {
        MemberAccount account = new MemberAccount();
        account.memberId = MEMBER;
        account.globalId = "guid-41";
        account.firstName = firstName;
        account.lastName = "Archer";
        model.MbnInfo mbn = new model.MbnInfo();
        mbn.mbnId = 501;
        mbn.memberId = MEMBER;
        mbn.mbn = "+15550" + firstName.length();
        mbn.organization = "7";
        account.mbns = new ArrayList<>(Collections.singletonList(mbn));
        return account;
    }

    @Test
    public void memberAccountIsStoredReadBackAndUpdated() {
        // Both saves use member 41, so one account must remain, holding the second save's name
        // "Alicia" and number "+155506".
        MemberCache.getInstance().saveMembers(new ArrayList<>(Collections.singletonList(account("Alice"))));
        MemberCache.getInstance().saveMembers(new ArrayList<>(Collections.singletonList(account("Alicia"))));

        ContactDataFacade facade = ContactDataFacade.getInstance();
        assertEquals(1, facade.getDetails().size());
        assertEquals("guid-41", facade.getMemberGuid(MEMBER));
        assertEquals("Alicia", facade.getContact(MEMBER).firstName);
        assertEquals(Collections.singletonList("+155506"), facade.getCodeList(MEMBER));
        // The number is updated by its id 501, not by member id.
        assertTrue(facade.updateText(501, "+15559999"));
        assertEquals("+15559999", facade.getNonBlankText(501));

        assertTrue(facade.updateLabel(MEMBER, "Sent from the desk"));
        assertEquals("Sent from the desk", facade.getText(MEMBER));
        assertTrue(facade.updateRecord(MEMBER, PresenceState.Busy));
        assertEquals(PresenceState.Busy, facade.getRecordEntry(MEMBER));

        // The row is updated directly with raw column values, presence stored as the enum's
        // ordinal; the facade must then read Away, so both classes read the same account row.
        ContentValues away = new ContentValues();
        away.put(MemberAccountColumns.PRESENCE_STATUS.name(), PresenceState.Away.ordinal());
        away.put(MemberAccountColumns.STATUS_MESSAGE.name(), "at lunch");
        assertTrue(MemberCache.getInstance().updatePresenceValues(away, MEMBER));
        assertEquals("at lunch", MemberCache.getInstance().getMemberStatus(MEMBER));
        assertEquals(PresenceState.Away, facade.getRecordEntry(MEMBER));
    }

    @Test
    public void automaticRepliesAreStoredAndReplaced() {
        ContactDataFacade facade = ContactDataFacade.getInstance();
        AutoReplyInfo reply = new AutoReplyInfo();
        reply.memberId = MEMBER;
        reply.enabled = true;
        reply.insideOrganizationResponse = "Back Monday";
        // The same object is saved twice with one member id: the second save disables the reply
        // and adds the outside text, and the stored record must keep "Back Monday" from the first
        // save, while member 42 has none.
        assertTrue(facade.isRecordSaved(reply));
        reply.enabled = false;
        reply.outsideOrganizationResponse = "Out of office";
        assertTrue(facade.isRecordSaved(reply));

        AutoReplyInfo stored = facade.getRecord(MEMBER);
        assertFalse(stored.isEnabled());
        assertEquals("Back Monday", stored.getInsideReply());
        assertEquals("Out of office", stored.getOutsideReply());
        assertNull(facade.getRecord(MEMBER + 1));
    }

    private static GroupInfo group(long id, String title) {
        GroupInfo group = new GroupInfo();
        group.setId(id);
        group.setTitle(title);
        // Every group the helper builds is created by MEMBER with a member count of 1; getGroups
        // below returns both of MEMBER's groups.
        group.setCreatedById(MEMBER);
        group.setTotalMembersCount(1);
        return group;
    }

    private static model.ContactKinds groupMember(long groupId, long memberId) {
        model.ContactKinds member = new model.ContactKinds();
        member.groupId = groupId;
        member.memberId = memberId;
        return member;
    }

    @Test
    public void groupIsStoredRenamedGivenMembersAndDeleted() {
        ContactRepository groups = ContactRepository.getInstance();
        assertTrue(groups.addToGroup(MEMBER, Arrays.asList(group(900, "Night shift"), group(901, "Drivers"))));
        assertEquals("Night shift", groups.getGroup(900).name);
        assertEquals(2, groups.getGroups(MEMBER, null, null).size());

        assertTrue(groups.updateMember(900, "Day shift", 1_700_000_000_000L, -1));
        assertEquals("Day shift", groups.getGroup(900).name);

        // Ids come back in the order they were added; deleting 7 must leave only 8.
        assertTrue(groups.addGroupContacts(900, Arrays.asList(7L, 8L)));
        assertEquals(Arrays.asList(7L, 8L), groups.getGroupMemberIds(900));
        assertTrue(groups.deleteContactFromGroup(900, 7L));
        assertEquals(Collections.singletonList(8L), groups.getGroupMemberIds(900));
        // This call must make the group's members match the given list: [8, 9] adds 9, and then
        // [9] removes 8.
        assertTrue(groups.addOrUpdateOrRemoveGroupContacts(Arrays.asList(groupMember(900, 8), groupMember(900, 9)), 900));
        assertEquals(Arrays.asList(8L, 9L), groups.getGroupMemberIds(900));
        assertTrue(groups.addOrUpdateOrRemoveGroupContacts(Collections.singletonList(groupMember(900, 9)), 900));
        assertEquals(Collections.singletonList(9L), groups.getGroupMemberIds(900));
        assertTrue(groups.updateMemberStatus(900, 1));
        assertEquals(Integer.valueOf(1), groups.getGroupParticipantsCount(900));

        // Deleting 900 must leave only 901 among MEMBER's groups.
        assertTrue(groups.deleteGroup(900));
        assertNull(groups.getGroup(900));
        assertEquals(1, groups.getGroups(MEMBER, null, null).size());
    }
}
