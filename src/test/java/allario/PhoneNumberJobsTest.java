/*
 * Runs the number-management calls of the app's clients (AllaRioService, ApiClient, MbnService)
 * end to end against a BackendStandIn server that is started for each test on its default port.
 * signIn sets up a fresh session, starts the server, logs in as alice with a raw post and keeps
 * her token. It also keeps the ids of her first member, first MBN and that MBN's first SIM and
 * landline numbers, which the tests reuse. Each request passes through signed, which points it at
 * the server's /demo/ endpoint and attaches the token. Most tests check a change by reading the
 * MBN back through mbnDetails, not by trusting the response alone.
 */
package allario;

import static app.sync.SignedInBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import api.ApiClient;
import app.model.mbn.MbnsRecord;
import app.request.BaseRequest;
import app.request.ListMembersRequest;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import mbn.MbnService;
import messaging.MessageRequest;
import model.MbnInfo;
import phone.NumberType;
import phonerequest.BlockPhoneNumberRequest;
import phonerequest.ConversationRequest;
import phonerequest.DeletePhoneNumberRequest;
import phonerequest.ListBlockedNumbersRequest;
import phonerequest.PhoneNumberRequest;
import phonerequest.SetRouteTypeRequest;
import phonerequest.SimCallingRequest;
import phoneresult.BlockPhoneNumberResult;
import phoneresult.ListBlockedPhoneNumbersResult;
import phoneresult.SendResult;
import request.ContactSyncRequest;
import request.MbnRequest;
import response.BaseResponse;

/**
 * The jobs on a member's numbers (MBNs, their SIM and landline numbers, channels, routes, blocked
 * numbers), each through the app's own clients against the backend stand-in, signed in as alice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNumberJobsTest {
    private BackendStandIn server;
    private String token;
    /**
     * Filled from the login reply in signIn. The values come from the server's seeded data, so no
     * test hard-codes them.
     */
    private long aliceId, mbnId, simId, landlineId;

    @Before
    public void signIn() throws Exception {
        SignedInBackend.freshSession(ApplicationProvider.getApplicationContext());
        server = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        // The login goes through SignedInBackend.post rather than an app client, so the token and
        // ids can be read straight from the JSON. Index 0 is taken at each level, and
        // getJSONObject throws if a list is empty.
        JSONObject login = post("Login", new JSONObject().put("UserName", "alice").put("Password", "alice-pass"));
        token = login.getString("AuthenticationToken");
        JSONObject alice = login.getJSONArray("Members").getJSONObject(0);
        aliceId = alice.getLong("MemberId");
        JSONObject mbn = alice.getJSONArray("Mbns").getJSONObject(0);
        mbnId = mbn.getLong("MbnId");
        simId = mbn.getJSONArray("SimNumbers").getJSONObject(0).getLong("PhoneId");
        landlineId = mbn.getJSONArray("LandlineNumbers").getJSONObject(0).getLong("PhoneId");
    }

    @After
    public void stop() {
        // Stopping the server here frees DEFAULT_PORT, which the next test's signIn binds again.
        server.stop();
    }

    @Test
    public void anAddedLandlineIsListedOnTheMbn() {
        // numberType Landline is what sends the number to the MBN's landlineNumbers list, where
        // the assertion looks for both the number and its label.
        SimCallingRequest request = signed(new SimCallingRequest(aliceId));
        request.verifiedNumber = "+15550400009";
        request.label = "Lab";
        request.mbnId = mbnId;
        request.numberType = NumberType.Landline;

        assertTrue(AllaRioService.getInstance().submitAllaRio(request).isSuccess());
        assertTrue(mbnDetails().landlineNumbers.stream().anyMatch(n -> n.phoneNumber.equals("+15550400009") && n.label.equals("Lab")));
    }

    @Test
    public void aNumbersLabelIsChanged() {
        PhoneNumberRequest request = signed(new PhoneNumberRequest(aliceId));
        request.mbnId = mbnId;
        request.phoneId = simId;
        request.isSim = true;
        request.label = "Pager";

        // Calls the generic ApiClient.call with the operation name "UpdatePhoneNumber" and parses
        // the reply as a plain BaseResponse; no dedicated service method is used.
        BaseResponse response = ApiClient.getInstance().call("UpdatePhoneNumber", request, BaseResponse.class);

        assertTrue(response.isSuccess());
        // simNumbers index 0 is the entry simId was read from at sign-in, so that is where the new
        // label must show.
        assertEquals("Pager", mbnDetails().simNumbers.get(0).label);
    }

    @Test
    public void aDeletedNumberLeavesTheMbn() {
        DeletePhoneNumberRequest request = signed(new DeletePhoneNumberRequest(aliceId));
        request.simPhoneNumberId = landlineId;

        assertTrue(AllaRioService.getInstance().submitSimProfile(request).isSuccess());
        assertTrue(mbnDetails().landlineNumbers.stream().noneMatch(n -> n.phoneId == landlineId));
        // Running the same delete again on the removed id must report failure, not a silent
        // success.
        assertFalse("a second delete finds nothing", AllaRioService.getInstance().submitSimProfile(request).isSuccess());
    }

    @Test
    public void aBlockedNumberComesBackWithItsIdAndIsListed() {
        BlockPhoneNumberRequest block = signed(new BlockPhoneNumberRequest());
        block.memberId = aliceId;
        block.phoneNumber = "+15559990001";
        // submitSimStatus returns a general result type, so the cast is needed; a reply of another
        // type would throw ClassCastException.
        BlockPhoneNumberResult blocked = (BlockPhoneNumberResult) AllaRioService.getInstance().submitSimStatus(block);

        ListBlockedNumbersRequest list = signed(new ListBlockedNumbersRequest(aliceId));
        list.isFullSync = true;
        ListBlockedPhoneNumbersResult listed = (ListBlockedPhoneNumbersResult) AllaRioService.getInstance().submitSimSettings(list);

        // The assertions treat item 0 of the full list as the number just blocked, so they rely on
        // it being listed first.
        assertTrue(blocked.phoneNumber.blockedPhoneNumberId > 0);
        assertEquals(blocked.phoneNumber.blockedPhoneNumberId, listed.blockedPhoneNumbers.items.get(0).blockedPhoneNumberId);
        assertEquals("+15559990001", listed.blockedPhoneNumbers.items.get(0).phoneNumber);
    }

    @Test
    public void theChannelsOfAnMbnAreListed() {
        ConversationRequest request = signed(new ConversationRequest(aliceId));
        request.phoneNumber = "+15550200001";
        // The conversation is asked for by the MBN's own number with kind MemberMbn; exactly one
        // channel, of type SMS, is expected.
        request.type = MessageRequest.Kind.MemberMbn;

        SendResult result = AllaRioService.getInstance().submitConversation(request);

        assertTrue(result.isSuccess());
        assertEquals(1, result.response.items.size());
        assertEquals(MessageRequest.ServiceResult.SMS, result.response.items.get(0).channelType);
    }

    @Test
    public void callsAreRoutedOnlyThroughASimNumberOfTheMbn() {
        SetRouteTypeRequest wrong = signed(new SetRouteTypeRequest(aliceId));
        wrong.mbnId = mbnId;
        // Routing through a landline of the same MBN must be refused. Only a SIM number of that
        // MBN is accepted, as the second request shows.
        wrong.phoneNumber = "+15550400001"; // the landline
        assertFalse(AllaRioService.getInstance().submitSimDevice(wrong).isSuccess());

        SetRouteTypeRequest bind = signed(new SetRouteTypeRequest(aliceId));
        bind.mbnId = mbnId;
        bind.phoneNumber = "+15550300001";
        assertTrue(AllaRioService.getInstance().submitSimDevice(bind).isSuccess());
        // After a successful bind, the MBN read back reports a routeType of 1.
        assertEquals(1, mbnDetails().routeType);
    }

    @Test
    public void theMembersMbnsAreListed() {
        // The member's MBN list is requested with SortOrder.None. The member has exactly one MBN,
        // and its number must match the conversation test's.
        MbnsRecord records = MbnService.getInstance().sendMbn(signed(new MbnRequest(aliceId, 0, aliceId, MbnInfo.SortOrder.None, null)));

        assertTrue(records.isSuccess());
        assertEquals(1, records.getMbns().getDisplayItems().size());
        assertEquals("+15550200001", records.getMbns().getItems().get(0).mbn);
    }

    @Test
    public void aMemberIsFoundByAnMbn() throws Exception {
        ListMembersRequest request = signed(new ListMembersRequest(aliceId));
        request.mbn = "+15550200002";
        // Logs bob in with a raw post only to learn his member id. The stored token is not
        // touched, so the lookup is still made as alice.
        long bobId = post("Login", new JSONObject().put("UserName", "bob").put("Password", "bob-pass"))
                .getJSONArray("Members").getJSONObject(0).getLong("MemberId");

        members.MembersEntity found = ApiClient.getInstance().listMembers(request).members;

        assertEquals(1, found.contacts.size());
        assertEquals(bobId, found.contacts.get(0).memberId);
    }

    /**
     * Reads the MBN again from the server with ContactSyncRequest.create(aliceId, mbnId, 0), so
     * assertions see the state after a change.
     */
    private MbnInfo mbnDetails() {
        return MbnService.getInstance().requestMbn(signed(ContactSyncRequest.create(aliceId, mbnId, 0))).getMbn();
    }

    /**
     * Generic in the request type, so callers get their own subtype back and can go on setting its
     * fields. The same object is changed in place and returned.
     */
    private <R extends BaseRequest> R signed(R request) {
        request.setAction("http://localhost:" + server.port() + "/demo/");
        request.setAuthToken(token);
        return request;
    }
}
