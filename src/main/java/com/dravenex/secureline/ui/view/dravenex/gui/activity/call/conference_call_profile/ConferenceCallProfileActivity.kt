/*
 * Lists the participants of a conference call. onCreate builds the adapter with the current
 * member's id and two colors, then observes the view model: each participants update replaces the
 * adapter's list, and callEnded set to true closes the screen. The call id comes from the CALL_ID
 * extra that createIntent sets.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.conference.profile.ConferenceCallParticipantsAdapter
import app.conference.profile.HiltConferenceCallProfileActivity
import app.voip.VoiceCall
import com.dravenex.sl2.R
import util.AppPreferences

/** The participants of the ongoing conference call named by the CALL_ID extra. */
class ConferenceCallProfileActivity : HiltConferenceCallProfileActivity() {

    private lateinit var viewModel: ConferenceCallProfileViewModel
    private lateinit var adapter: ConferenceCallParticipantsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conference_call_profile)
        setupToolbar(requireViewById<Toolbar>(R.id.toolbar), true)
        title = getString(R.string.conferenceCall)

        adapter = ConferenceCallParticipantsAdapter(
            AppPreferences.getCurrentMemberId(this),
            ContextCompat.getColor(this, R.color.mainBlueColor),
            ContextCompat.getColor(this, R.color.mainGrayColor)
        )
        val list = requireViewById<RecyclerView>(R.id.participantsList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        viewModel = ViewModelProvider(this).get(ConferenceCallProfileViewModel::class.java)
        // A null list is passed on as an empty one, so the adapter never receives null.
        viewModel.participants.observe(this) { adapter.setParticipants(it ?: emptyList()) }
        // Only true finishes; null or false keeps the screen open.
        viewModel.callEnded.observe(this) { ended -> if (ended == true) finish() }
        // Without the extra, the id falls back on VoiceCall.NO_CALL_ID.
        viewModel.initialize(intent.getIntExtra(CALL_ID, VoiceCall.NO_CALL_ID))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up closes this screen instead of opening a parent, returning to whatever screen started
        // it.
        finish()
        return true
    }

    companion object {
        const val CALL_ID = "CALL_ID"

        fun createIntent(context: Context, callId: Int): Intent =
            Intent(context, ConferenceCallProfileActivity::class.java).putExtra(CALL_ID, callId)
    }
}
