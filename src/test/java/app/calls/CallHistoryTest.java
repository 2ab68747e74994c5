/*
 * Turns a one-record page of recorded calls, built as JSON, into a call-history entry for member
 * 7, then stores it, lists it and deletes it through CallLogDao. openDatabase sets up a fresh
 * database before each test, and closeDatabase closes the DatabaseHelper afterwards.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.chat.model.CallItem;
import app.chat.model.CallType;
import app.contacts.CallLogRepository;
import app.contacts2.CallLogDao;
import database.DatabaseHelper;
import recordedcalls.RecordedCallResponse;
import status.CallRecordStatus;
import app.sync.SignedInBackend;

/** The call log: a page of recorded calls from the voice server becomes history entries, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallHistoryTest {
    private static final long MEMBER = 7;

    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /**
     * The page holds a single incoming, standard-security record; only its UniqueId and CallResult
     * vary. PageIndex 1 with IsLastPage true makes it a one-page result.
     */
    private static RecordedCallResponse page(String uniqueId, String result) throws Exception {
        JSONObject record = new JSONObject().put("Id", 1).put("UniqueId", uniqueId).put("OwnerGlobalId", "me")
                .put("SecurityType", "STANDARD").put("Direction", "CALL_INCOMING").put("CallResult", result)
                .put("CallStart", "2026-12-15T10:00:00.000Z").put("CallEnd", "2026-12-15T10:00:30.000Z").put("Duration", 30)
                .put("CallerPhone", "+15550100").put("CallerContactKind", "StandardContact");
        return new RecordedCallResponse(new JSONObject().put("Success", true).put("RecordedCalls",
                new JSONObject().put("Items", new JSONArray().put(record)).put("PageIndex", 1).put("IsLastPage", true)));
    }

    @Test
    public void aMissedCallFromTheVoiceServerIsListedAndCanBeDeleted() throws Exception {
        // An incoming call whose result is CALL_NOT_ANSWERED is expected to be typed MISSED_CALL
        // once listed.
        CallItem missed = CallItem.fromRecords(page("u-1", "CALL_NOT_ANSWERED").getRecords().get(0), null, MEMBER);
        CallLogDao.getInstance().addOrUpdateCallLogsList(MEMBER, List.of(missed));

        CallLogRepository.CallsListQuery query = new CallLogRepository.CallsListQuery().setMemberId(MEMBER);
        List<ContentValues> rows = CallLogDao.getInstance().getPagedCallLog(query);
        assertEquals(1, rows.size());
        // The row read back is turned into a CallItem again, so the stored id, unique id and type
        // come from the database and not from the original object.
        CallItem listed = new CallItem(rows.get(0));
        assertEquals("u-1", listed.getUniqueId());
        assertEquals(CallType.MISSED_CALL, listed.getType());

        // Once the item is marked Deleted the paged query returns nothing, so rows with that
        // status are left out of the listing.
        CallLogDao.getInstance().setCallStatus(MEMBER, List.of(listed.getId()), CallRecordStatus.Deleted);
        assertTrue(CallLogDao.getInstance().getPagedCallLog(query).isEmpty());
    }
}
