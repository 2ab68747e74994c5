package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list;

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

import java.util.ArrayList;
import java.util.List;

import app.chat.model.CallItem;
import app.contacts2.CallLogDao;
import callrecord.VoiceServerInfo;
import recordedcalls.RecordedCall;
import recordedcalls.RecordedCallResponse;
import util.AppPreferences;

/** The voicemail list shows the missed calls of the signed-in line that left a voicemail (on a server with visual voicemail), and no other call. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMailListActivityTest {
    private static final long MEMBER = 61;

    private static JSONObject record(String uniqueId, boolean voicemail) throws Exception {
        JSONObject r = new JSONObject().put("Id", 1).put("UniqueId", uniqueId).put("OwnerGlobalId", "me")
                .put("SecurityType", "STANDARD").put("Direction", "CALL_INCOMING").put("CallResult", "CALL_NOT_ANSWERED")
                .put("CallStart", "2026-12-15T10:00:00.000Z").put("CallEnd", "2026-12-15T10:00:30.000Z").put("Duration", 0)
                .put("CallerPhone", "+15550100").put("CallerContactKind", "StandardContact");
        if (voicemail) {
            r.put("VoicemailStatus", "VOICEMAIL_RECEIVED").put("VoicemailFileId", "77")
                    .put("VoicemailFileFormat", "audio/wav").put("VoicemailDuration", 12);
        }
        return r;
    }

    @Test
    public void listsTheVoicemailsOfTheLine() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppPreferences.setUserLoggedIn(app, true);
        AppPreferences.setLegacyLong(MEMBER, app);
        RecordedCallResponse page = new RecordedCallResponse(new JSONObject().put("Success", true).put("RecordedCalls",
                new JSONObject().put("Items", new JSONArray().put(record("vm-1", true)).put(record("missed-1", false)))
                        .put("PageIndex", 1).put("IsLastPage", true)));
        List<CallItem> calls = new ArrayList<>();
        for (RecordedCall r : page.getRecords()) {
            CallItem call = CallItem.fromRecords(r, null, MEMBER);
            call.setVoiceServerInfo(new VoiceServerInfo("5.0", true)); // as a call push brings it: the server plays voicemails
            calls.add(call);
        }
        CallLogDao.getInstance().addOrUpdateCallLogsList(MEMBER, calls);

        VoiceMailListActivity screen = Robolectric.buildActivity(VoiceMailListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
