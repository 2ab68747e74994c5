/*
 * Each test resets the app's static session, starts BackendStandIn on its default port and logs in
 * alice, bob and carol over raw JSON posts to learn their member ids and the tokens of alice and
 * carol. A test then builds a request object, passes it through signed() to point it at this
 * server with alice's token, and sends it through GroupApiClient or ConversationService. Results
 * are checked on the returned object and, for conversations, again by a raw GetConversationDetails
 * post. Stopping the server after each test frees the default port for the next one.
 */
package app.group;

import static app.sync.SignedInBackend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.conversation.ConversationDetails;
import app.conversation4.ConversationService;
import app.groupdetails.GroupDetails;
import app.groupdetails.UpdateGroupDetailsParam;
import app.request.BaseRequest;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import payload.ActionResult;
import payload.MessageFilter;
import push.GroupDetailsResult;

/**
 * Renaming a group, adding a member to a conversation and moving a conversation to another channel,
 * each through the app's own clients against the backend stand-in, signed in as alice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupAndConversationUpdateTest {
    private BackendStandIn server;
    private String token, carolToken;
    private long aliceId, bobId, carolId;

    @Before
    public void signIn() throws Exception {
        // Clears the store and session statics left by an earlier test and waits for its pending
        // requests, so none of them reaches the server started next.
        SignedInBackend.freshSession(ApplicationProvider.getApplicationContext());
        // The default port is required because SignedInBackend.post always targets it; a server on
        // any other port would leave the login posts unanswered.
        server = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        JSONObject alice = login("alice");
        token = alice.getString("AuthenticationToken");
        // The login reply lists the user's members, and the first one is taken as that user's id.
        aliceId = alice.getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        bobId = login("bob").getJSONArray("Members").getJSONObject(0).getLong("MemberId");
        JSONObject carol = login("carol");
        // Carol's own token lets a later check read a conversation as her instead of as alice.
        carolToken = carol.getString("AuthenticationToken");
        carolId = carol.getJSONArray("Members").getJSONObject(0).getLong("MemberId");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aRenamedGroupComesBackUnderItsNewName() throws Exception {
        // The group is created by a raw post, so the client under test only performs the rename.
        long groupId = post("AddGroup", new JSONObject().put("AuthenticationToken", token).put("Title", "Night shift")).getLong("GroupId");
        UpdateGroupDetailsParam param = signed(new UpdateGroupDetailsParam(aliceId));
        // Details are set after signed(), which touches only the action URL and token.
        param.details = GroupDetails.builder().setGroupId(groupId).setName("Day shift").build();

        GroupDetailsResult result = GroupApiClient.getInstance().updateGroupDetails(param);

        assertTrue(result.isSuccess());
        assertEquals("Day shift", result.getGroup().getName());
        // The group was created and renamed without any assigned MbnId, and the result must report
        // -1 for it.
        assertEquals(-1, result.getGroup().getAssignedMbnId());
    }

    @Test
    public void anAddedMemberReadsTheConversation() throws Exception {
        long conversationId = conversationWithBob();
        ActionResult request = signed(new ActionResult(aliceId));
        request.conversationId = conversationId;
        // Carol is not among the participants when the conversation is created, so this adds a new
        // member.
        request.memberIds.add(carolId);

        ConversationDetails details = ConversationService.getInstance().updateConversationParticipants(request);

        // The participant must be carol and must not be flagged as removed, so a row kept only as
        // removed does not pass.
        assertTrue(details.participants.stream().anyMatch(p -> p.recipientId == carolId && !p.removed));
        // Reading with carol's token shows that the backend itself admits her, not just the
        // details the client returned.
        assertTrue(post("GetConversationDetails", new JSONObject().put("AuthenticationToken", carolToken)
                .put("ConversationId", conversationId)).getBoolean("Success"));
    }

    @Test
    public void aConversationMovesToTheSmsChannel() throws Exception {
        long conversationId = conversationWithBob();
        MessageFilter request = signed(new MessageFilter(aliceId));
        request.conversationId = conversationId;
        request.setChannel(app.conversation.ConversationChannel.SMS);

        assertTrue(ConversationService.getInstance().updateConversationChannel(request).isSuccess());
        // The channel is read back from the backend as alice, and SMS must come back there as the
        // value 1.
        assertEquals(1, post("GetConversationDetails", new JSONObject().put("AuthenticationToken", token)
                .put("ConversationId", conversationId)).getInt("Channel"));
    }

    private long conversationWithBob() throws Exception {
        // Alice creates the conversation through her token, and bob is its only listed
        // participant; the reply's Id becomes the conversation id.
        return post("CreateConversation", new JSONObject().put("AuthenticationToken", token).put("Type", "Group")
                .put("Participants", new JSONArray().put(new JSONObject()
                        .put("ParticipantType", "RegisteredMember").put("MemberId", bobId)))).getLong("Id");
    }

    /**
     * The generic type returns the caller's subclass, so its own fields can still be set on the
     * result.
     */
    private <R extends BaseRequest> R signed(R request) {
        request.setAction("http://localhost:" + server.port() + "/demo/");
        request.setAuthToken(token);
        return request;
    }

    private static JSONObject login(String user) throws Exception {
        // Every seeded user's password is the user name followed by "-pass", for example
        // alice-pass.
        return post("Login", new JSONObject().put("UserName", user).put("Password", user + "-pass"));
    }
}
