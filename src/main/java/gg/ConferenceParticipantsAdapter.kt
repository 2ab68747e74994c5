/*
 * Shows conference participants as rows of the in-call strip. updateParticipants replaces the
 * whole list and setSecureMode changes the talking colour, and both redraw every row. Each bind
 * picks the shown name and loads the avatar by the participant's kind. It also shows or hides the
 * muted, talking and disconnect views.
 */
package gg

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarCache
import app.display.AvatarType
import app.ui.binding.ConferenceParticipantListItemBinding
import app.voip.ConferenceParticipant
import com.dravenex.sl2.R

/**
 * The conference participants strip of the in-call screen: avatar, name, muted and talking state
 * of each participant. Tapping a participant's disconnect button hands it to [onParticipantClick]
 * (the view model decides whether to confirm a disconnect). The member's own entry has no
 * disconnect button.
 */
class ConferenceParticipantsAdapter(
    private val currentMemberId: Long,
    private var secureMode: Boolean?,
    private val onParticipantClick: (ConferenceParticipant) -> Unit
) : RecyclerView.Adapter<ConferenceParticipantsAdapter.ViewHolder>() {

    val items: MutableList<ConferenceParticipant> = mutableListOf()

    class ViewHolder(val binding: ConferenceParticipantListItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun updateParticipants(participants: List<ConferenceParticipant>) {
        items.clear()
        items.addAll(participants)
        notifyDataSetChanged()
    }

    /** Secure calls mark the talking participant in blue, standard calls in green. */
    fun setSecureMode(secure: Boolean) {
        // Returns early when the mode is unchanged, so repeated calls don't redraw the list. A
        // null starting mode counts as different from both true and false.
        if (secureMode == secure) return
        secureMode = secure
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ConferenceParticipantListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val participant = items[position]
        val binding = holder.binding
        val context = binding.root.context
        val secure = participant.isSecure == true
        val contactId = participant.contactId ?: -1L
        // A participant counts as the member only when it is secure and its contact id equals
        // currentMemberId. A missing contact id becomes -1 before the comparison.
        val isMe = secure && contactId == currentMemberId

        // The name falls back in order: "you" for the member, then the display name, then the
        // name, then the extension. Null or blank strings are skipped.
        binding.userName.text = when {
            isMe -> context.getString(R.string.you)
            !participant.displayName.isNullOrBlank() -> participant.displayName
            !participant.name.isNullOrBlank() -> participant.name
            else -> participant.extension
        }
        // Secure participants put the id in the first id argument and others in the second. An id
        // of 0 or less, including a missing one, gets the default avatar.
        if (contactId > 0) {
            if (secure) {
                AvatarCache.getInstance().loadAvatar(binding.userAvatar, contactId, -1L, true, AvatarType.CONTACT_ITEM)
            } else {
                AvatarCache.getInstance().loadAvatar(binding.userAvatar, -1L, contactId, true, AvatarType.CONTACT_ITEM)
            }
        } else {
            AvatarCache.getInstance().loadDefaultAvatar(binding.userAvatar, true)
        }
        binding.mutedContainer.isVisible = participant.muted
        binding.mutedIcon.isVisible = participant.muted
        binding.mutedIconBackground.isVisible = participant.muted
        binding.userAvatarTalkingStatus.isVisible = participant.talkingStatus
        // The colour follows the adapter's secureMode, not the participant's own isSecure; a null
        // mode gives green.
        binding.userAvatarTalkingStatus.setColorFilter(
            context.getColor(if (secureMode == true) R.color.mainBlueColor else R.color.holo_green_dark)
        )
        binding.disconnectButton.isVisible = !isMe
        binding.disconnectIcon.isVisible = !isMe
        // The listener is set even on the member's own row, where the button is hidden.
        binding.disconnectButton.setOnClickListener { onParticipantClick(participant) }
    }
}
