/*
 * Exercises the member's settings stores on a fresh Robolectric database, one test per store. Each
 * test saves rows, then saves them again with the same ids. It checks that the second save
 * replaces rather than adds, that a row flagged deleted or a null value removes the stored row,
 * and that lookups stay scoped to a member, key or module. Every test starts from
 * SignedInBackend.freshDatabase for MEMBER and closes the shared DatabaseHelper afterwards, so no
 * rows or open connection carry over between tests.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.ConfigKey;
import app.config.LicenseEntity;
import database.DatabaseHelper;
import messaging.MessageRequest;
import model.BlockedNumber;
import template.MessagingTemplate;
import template.TemplateStatus;
import app.sync.SignedInBackend;

/**
 * The member's settings stores on Robolectric's SQLite, through the facades the app calls: blocked
 * numbers (ItemGateway), licences and configuration (CallDataStore), last-update stamps
 * (LastUpdateTracker), messaging templates (RecordGateway) and provisioned channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoresTest {
    /**
     * Every row built here carries this member id, and it is the member the database is prepared
     * for, so MEMBER + 1 below is a member with no rows of its own.
     */
    private static final long MEMBER = 31L;

    /**
     * Runs before each test so every test reads only the rows it saved itself.
     */
    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication(), MEMBER);
    }

    /**
     * Closing the singleton helper after each test lets the next test's freshDatabase open a new
     * one.
     */
    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /**
     * The row's lastUpdatedTime is set to its id, so the two rows get distinct stamps without
     * extra arguments. The deleted flag is how a save tells the gateway to drop a number, as the
     * second save in the test shows.
     */
    private static BlockedNumber blocked(long id, String phone, boolean deleted) {
        BlockedNumber number = new BlockedNumber();
        number.blockedPhoneNumberId = id;
        number.currentMemberId = MEMBER;
        number.phoneNumber = phone;
        number.lastUpdatedTime = id;
        number.deleted = deleted;
        return number;
    }

    @Test
    public void blockedNumbersAreStoredFoundUpdatedAndRemoved() {
        ItemGateway gateway = ItemGateway.getInstance();
        // Both numbers go in one batch, and saveItems reports the whole batch as a single boolean.
        assertTrue(gateway.saveItems(Arrays.asList(blocked(1, "+15550001", false), blocked(2, "+15550002", false))));

        assertEquals(Long.valueOf(1L), gateway.findIdByName(MEMBER, "+15550001"));
        assertEquals("+15550002", gateway.findItem(MEMBER, 2).getPhoneNumber());
        // An empty key matches both stored numbers, so the list holds all 2 of this member's rows.
        assertEquals(2, gateway.listItemsByKey(MEMBER, "").size());
        assertEquals(1, gateway.listItemsByNames(MEMBER, Collections.singletonList("+15550002")).size());

        // The ids repeat, so this is an update. Number 1 takes the new phone in place, while
        // number 2, now flagged deleted, is gone afterwards: a lookup by its phone returns null
        // and isFlagSet(2) is false.
        assertTrue(gateway.saveItems(Arrays.asList(blocked(1, "+15550009", false), blocked(2, "+15550002", true))));
        assertEquals("+15550009", gateway.findItem(MEMBER, 1).getPhoneNumber());
        assertNull(gateway.findItemByName(MEMBER, "+15550002"));
        assertFalse(gateway.isFlagSet(2));
    }

    @Test
    public void licencesAndConfigurationAreKeptPerMember() {
        CallDataStore store = CallDataStore.getInstance();
        LicenseEntity licence = new LicenseEntity();
        licence.memberId = MEMBER;
        licence.key = LicenseEntity.LicenseKey.SL2ConferenceCall;
        // Saving the same licence key twice still leaves one row (size 1 below), so
        // updateCallByQuery replaces per member and key rather than appending.
        assertTrue(store.updateCallByQuery(MEMBER, licence.key, licence));
        assertTrue(store.updateCallByQuery(MEMBER, licence.key, licence));

        assertEquals(1, store.getCalls(MEMBER).size());
        assertEquals(LicenseEntity.LicenseKey.SL2ConferenceCall, store.getCallByQuery(MEMBER, licence.key).getType());
        // Passing null as the entity removes the stored licence, and the call still reports
        // success.
        assertTrue(store.updateCallByQuery(MEMBER, licence.key, null));
        assertNull(store.getCallByQuery(MEMBER, licence.key));

        // Writing "true" and then "false" under the same key keeps only the later value, which
        // getPairByType returns together with the member it belongs to.
        assertTrue(store.updateCall(MEMBER, Collections.singletonList(new Pair<>(ConfigKey.ConsentEnabled.name(), (Object) "true"))));
        assertTrue(store.updateCall(MEMBER, Collections.singletonList(new Pair<>(ConfigKey.ConsentEnabled.name(), (Object) "false"))));
        Pair<Long, String> value = store.getPairByType(ConfigKey.ConsentEnabled, MEMBER);
        assertEquals(Long.valueOf(MEMBER), value.first);
        assertEquals("false", value.second);
        // Asked for MEMBER and MEMBER + 1, only one pair comes back, because MEMBER + 1 never
        // stored this key.
        assertEquals(1, store.getPairsByType(ConfigKey.ConsentEnabled, Arrays.asList(MEMBER, MEMBER + 1)).size());
    }

    @Test
    public void lastUpdateStampsAreReplacedAndClearedPerModule() {
        LastUpdateTracker tracker = LastUpdateTracker.getInstance();
        // A module that was never stamped reads as null, not as zero.
        assertNull(tracker.getLastUpdateTime(MEMBER, LastUpdateTracker.ModuleName.ListContacts));

        tracker.setLastUpdateTime(MEMBER, LastUpdateTracker.ModuleName.ListContacts, 1_700_000_000_000L);
        // The second stamp for the same member and module overwrites the first, so ListContacts
        // now holds 1_700_000_500_000.
        tracker.setLastUpdateTime(MEMBER, LastUpdateTracker.ModuleName.ListContacts, 1_700_000_500_000L);
        tracker.setLastUpdateTime(MEMBER, LastUpdateTracker.ModuleName.ListGroups, 1_700_000_000_000L);
        String stamp = tracker.getLastUpdateTime(MEMBER, LastUpdateTracker.ModuleName.ListContacts);
        // Copying the string read back into another member through the string setter must read
        // back equal, so the stored text form round-trips.
        tracker.setLastUpdateTimeFromString(MEMBER + 1, LastUpdateTracker.ModuleName.ListContacts, stamp);
        assertEquals(stamp, tracker.getLastUpdateTime(MEMBER + 1, LastUpdateTracker.ModuleName.ListContacts));
        // ListGroups keeps its own stamp (1_700_000_000_000), which differs from ListContacts'
        // 1_700_000_500_000, so stamps are kept per module.
        assertFalse(stamp.equals(tracker.getLastUpdateTime(MEMBER, LastUpdateTracker.ModuleName.ListGroups)));

        // Clearing takes only a module, so ListContacts is cleared for every member while
        // ListGroups keeps its stamp.
        tracker.clearLastUpdateTime(LastUpdateTracker.ModuleName.ListContacts);
        assertNull(tracker.getLastUpdateTime(MEMBER, LastUpdateTracker.ModuleName.ListContacts));
        assertNotNull(tracker.getLastUpdateTime(MEMBER, LastUpdateTracker.ModuleName.ListGroups));
    }

    /**
     * Every template is marked as its language's default, and lastUpdate is set to the id, so rows
     * get distinct stamps.
     */
    private static MessagingTemplate template(long id, String body, String language, TemplateStatus status) {
        MessagingTemplate template = new MessagingTemplate();
        template.id = id;
        template.memberId = MEMBER;
        template.body = body;
        template.language = language;
        template.languageDefault = true;
        template.status = status;
        template.lastUpdate = id;
        return template;
    }

    @Test
    public void messagingTemplatesAreStoredFilteredUpdatedAndDeleted() {
        RecordGateway gateway = RecordGateway.getInstance();
        assertTrue(gateway.saveEntries(Arrays.asList(template(1, "On my way", "en", TemplateStatus.Approved),
                template(2, "Unterwegs", "de", TemplateStatus.Pending))));

        assertEquals("On my way", gateway.findEntry(MEMBER, 1).getBody());
        // The status filter is a list; with only Approved in it, just template 1 comes back, and
        // template 2 (Pending) is left out.
        List<MessagingTemplate> approved = gateway.listEntries(MEMBER, Collections.singletonList(TemplateStatus.Approved));
        assertEquals(1, approved.size());
        assertEquals(1L, approved.get(0).getTemplateId());
        // The languages come back as de, en, although en was saved first.
        assertEquals(Arrays.asList("de", "en"), gateway.listNames(MEMBER));

        MessagingTemplate removed = template(2, "Unterwegs", "de", TemplateStatus.Pending);
        removed.deleted = true;
        // Same ids again. Template 1's body is replaced in place, and template 2 is dropped
        // because it is flagged deleted, so exists(MEMBER, 2) is false afterwards.
        assertTrue(gateway.saveEntries(Arrays.asList(template(1, "Running late", "en", TemplateStatus.Approved), removed)));
        assertEquals("Running late", gateway.findEntry(MEMBER, 1).getBody());
        assertFalse(gateway.exists(MEMBER, 2));
        assertTrue(gateway.deleteEntry(MEMBER, 1));
        // A null status list applies no filter, so an empty result means deleteEntry removed the
        // last template.
        assertTrue(gateway.listEntries(MEMBER, null).isEmpty());
    }

    /**
     * Every channel uses the same phone number and member, so the channels differ only by id and
     * type.
     */
    private static MessageRequest channel(long id, MessageRequest.ServiceResult type) {
        MessageRequest channel = new MessageRequest();
        channel.channelId = id;
        channel.phoneNumber = "+15557777";
        channel.currentMemberId = MEMBER;
        channel.channelType = type;
        return channel;
    }

    @Test
    public void provisionedChannelsFollowTheServersList() {
        ProvisionChannelPhoneNumberDao dao = ProvisionChannelPhoneNumberDao.INSTANCE;
        // The last ServiceResult constant serves as a second type next to SMS.
        MessageRequest.ServiceResult other = MessageRequest.ServiceResult.values()[MessageRequest.ServiceResult.values().length - 1];
        assertTrue(dao.updateChannels(MEMBER, "+15557777", Arrays.asList(channel(5, MessageRequest.ServiceResult.SMS), channel(6, other))));
        assertEquals(2, dao.getChannels(MEMBER, "+15557777").size());

        // The list replaces the stored channels for this member and number. Channel 5, absent from
        // it, is removed, and channel 6 is rewritten with SMS as its type.
        assertTrue(dao.updateChannels(MEMBER, "+15557777", Collections.singletonList(channel(6, MessageRequest.ServiceResult.SMS))));
        List<MessageRequest> left = dao.getChannels(MEMBER, "+15557777");
        assertEquals(1, left.size());
        assertEquals(6L, left.get(0).channelId);
        assertEquals(MessageRequest.ServiceResult.SMS, left.get(0).getServiceResult());

        // Deletion is by phone number alone; afterwards this member has no channels for it.
        assertTrue(dao.deleteForPhoneNumber("+15557777"));
        assertTrue(dao.getChannels(MEMBER, "+15557777").isEmpty());
    }
}
