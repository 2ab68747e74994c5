package com.dravenex.secureline.ui.view.dravenex.gui.activity.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.chat.model.CallItem;
import app.contacts2.CallLogDao;
import recordedcalls.RecordedCallResponse;
import util.AppPreferences;

/** The recent calls screen lists the signed-in line's call log. */
@RunWith(RobolectricTestRunner.class)
public class CTRecentCallActivityTest {
    private static final long MEMBER = 71;

    @Test
    public void listsTheCallLogOfTheLine() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppPreferences.setUserLoggedIn(app, true);
        AppPreferences.setLegacyLong(MEMBER, app);
        JSONObject record = new JSONObject().put("Id", 1).put("UniqueId", "r-1").put("OwnerGlobalId", "me")
                .put("SecurityType", "STANDARD").put("Direction", "CALL_OUTGOING").put("CallResult", "CALL_ANSWERED")
                .put("CallStart", "2026-12-15T10:00:00.000Z").put("CallEnd", "2026-12-15T10:01:35.000Z").put("Duration", 95)
                .put("CalleePhone", "+15550100").put("CalleeContactKind", "StandardContact");
        RecordedCallResponse page = new RecordedCallResponse(new JSONObject().put("Success", true).put("RecordedCalls",
                new JSONObject().put("Items", new JSONArray().put(record)).put("PageIndex", 1).put("IsLastPage", true)));
        CallLogDao.getInstance().addOrUpdateCallLogsList(MEMBER, List.of(CallItem.fromRecords(page.getRecords().get(0), null, MEMBER)));

        CTRecentCallActivity screen = Robolectric.buildActivity(CTRecentCallActivity.class).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 150 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = screen.findViewById(R.id.callsRecyclerView);
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
