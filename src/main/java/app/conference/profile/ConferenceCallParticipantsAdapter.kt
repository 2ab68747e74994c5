/*
 * Shows conference call participants in a RecyclerView, one row per ConferenceParticipant, with
 * name, admin, mute, talking, lock, presence and invite views plus an avatar. The caller passes
 * whole lists to setParticipants. That diffs a snapshot of the current items against the new list,
 * swaps the backing list and dispatches fine-grained updates. onBindViewHolder reads the shared
 * items list and the inviteMode flag to decide which status views to show, and wires the optional
 * click callbacks given to the constructor. Drawables and strings are loaded lazily from the
 * application context on first use.
 */
package app.conference.profile

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarCache
import app.display.AvatarType
import settings.NameOrder
import app.ui.binding.ParticipantItemBinding
import app.ui.view.setActive
import app.voip.ConferenceParticipant
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R

/**
 * A row counts as the local user only when the participant is secure and its contactId equals
 * currentMemberId. The two colors tint the lock icon for secure and non-secure rows, and each
 * listener may be null.
 */
class ConferenceCallParticipantsAdapter(
    private val currentMemberId: Long,
    private val mainBlueColor: Int,
    private val mainGrayColor: Int,
    private val onItemClickedListener: ((ConferenceParticipant) -> Unit)? = null,
    private val onItemLongClickedListener: ((ConferenceParticipant) -> Unit)? = null,
    private val onItemMenuClickedListener: ((ConferenceParticipant) -> Unit)? = null,
    private val onInviteClickedListener: ((ConferenceParticipant) -> Unit)? = null
) : RecyclerView.Adapter<ConferenceCallParticipantsAdapter.ParticipantViewHolder>() {

    inner class ParticipantViewHolder(val binding: ParticipantItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private val appContext: Context by lazy {
        CTAppExtension.getAppContext()
    }
    private val avatarHelper by lazy {
        NameOrder.create(appContext)
    }
    private val unknownContactStr: String by lazy {
        CTAppExtension.getAppContext().getString(R.string.unknown)
    }
    private val avatarDefault: Drawable? by lazy {
        appContext.getDrawable(R.drawable.user_default_avatar)
    }
    private val offlineDrawable: Drawable? by lazy {
        appContext.getDrawable(R.drawable.offline)
    }
    private val availableDrawable: Drawable? by lazy {
        appContext.getDrawable(R.drawable.available)
    }

    private val lock_icon_blue: Drawable? by lazy {
        appContext.getDrawable(R.drawable.lock_icon_blue)
    }

    private val lock_icon_white : Drawable? by lazy {
        appContext.getDrawable(R.drawable.lock_icon_white)
    }

    val AVAILABLE_DRAWABLE: Drawable? get() = availableDrawable
    val OFFLINE_DRAWABLE: Drawable? get() = offlineDrawable
    val LOCK_ICON_BLUE_DRAWABLE : Drawable? get() = lock_icon_blue
    val LOCK_ICON_WHITE_DRAWABLE : Drawable? get() = lock_icon_white


    /**
     * Setting the flag rebinds every row, because invite button visibility depends on it and a
     * diff of unchanged items would report nothing.
     */
    var inviteMode = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    /**
     * Backing list owned by the adapter and changed only in applyDiffResult, so positions given to
     * RecyclerView match it.
     */
    private val items = ArrayList<ConferenceParticipant>()

    fun setParticipants(newItems: List<ConferenceParticipant>) {
        diffAndSetItems(newItems)
    }

    private fun diffAndSetItems(
        newItems: List<ConferenceParticipant>
    ) {
        // The copy snapshots the current rows, so the callback keeps reading the old contents
        // after items is cleared and refilled. Move detection is on, so a reordered participant is
        // reported as a move.
        val diffCallback = DiffCallback(ArrayList(items), newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback, true)
        applyDiffResult(newItems, diffResult)
    }

    private fun applyDiffResult(
        newItems: List<ConferenceParticipant>,
        diffResult: DiffUtil.DiffResult
    ) {
        // The list is swapped before dispatching, because the notifications can lead to
        // getItemCount and onBindViewHolder, which read items.
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val item = items[position]
        // With currentMemberId 42, a secure participant with contactId 42 is the local user and
        // its menu button is hidden. A non-secure participant with contactId 42 is not, and keeps
        // the button.
        val isMyself = item.isSecure == true && item.contactId == currentMemberId

        holder.binding.run {
            val name = item.displayName ?: unknownContactStr
            nameText.text = name

            initiator.setVisibility(if (item.admin == true) View.VISIBLE else View.GONE)
            mutedIcon.visibility = if (item.muted) View.VISIBLE else View.GONE
            participantTalking.visibility = if (item.talkingStatus) View.VISIBLE else View.GONE
            menuButton.visibility = if (isMyself) View.INVISIBLE else View.VISIBLE
            if (item.isSecure == true) {
                lockIcon.setImageDrawable(LOCK_ICON_BLUE_DRAWABLE)
                lockIcon.setColorFilter(mainBlueColor)
            } else {
                lockIcon.setImageDrawable(LOCK_ICON_WHITE_DRAWABLE)
                lockIcon.setColorFilter(mainGrayColor)
            }
            // A non-empty extension means the participant is shown as available. Both invite views
            // are hidden and deactivated, because a reused row may still carry another
            // participant's in-progress state.
            if (item.extension.isNotEmpty()) {
                statusIcon.setImageDrawable(AVAILABLE_DRAWABLE)
                statusIcon.visibility = View.VISIBLE
                inviteButton.visibility = View.INVISIBLE
                inviteInProgress.visibility = View.INVISIBLE
                inviteInProgress.setActive(false)
                inviteInProgress.setOnClickListener(null)
            } else {
                // While an invite is pending, the in-progress view replaces both the status icon
                // and the invite button. Its no-op listener makes it clickable, so taps on it are
                // handled there and not by the row.
                if (item.inviteInProgress) {
                    inviteButton.visibility = View.INVISIBLE
                    statusIcon.visibility = View.INVISIBLE

                    inviteInProgress.visibility = View.VISIBLE
                    inviteInProgress.setActive(true)
                    inviteInProgress.setOnClickListener { ignoreClick(it) }
                } else {
                    inviteInProgress.visibility = View.INVISIBLE
                    inviteInProgress.setActive(false)
                    inviteInProgress.setOnClickListener(null)

                    // With no extension and no pending invite, the offline icon is set. In invite
                    // mode it is hidden in favour of the invite button, except on the local user's
                    // own row.
                    statusIcon.setImageDrawable(OFFLINE_DRAWABLE)

                    if (inviteMode && !isMyself) {
                        inviteButton.visibility = View.VISIBLE
                        statusIcon.visibility = View.INVISIBLE
                    } else {
                        inviteButton.visibility = View.INVISIBLE
                        statusIcon.visibility = View.VISIBLE
                    }
                }
            }
            // Listeners are attached on every bind, so each one captures the participant now shown
            // in that row. A null callback leaves that view's existing listener in place.
            onItemClickedListener?.run {
                participantRow.setOnClickListener { invoke(item) }
            }
            onItemLongClickedListener?.run {
                participantRow.setOnLongClickListener {
                    invoke(item)
                    true
                }
            }
            onItemMenuClickedListener?.run {
                menuButton.setOnClickListener { invoke(item) }
            }
            onInviteClickedListener?.run {
                inviteButton.setOnClickListener { invoke(item) }
            }
            participantAvatar.bindAvatar(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself. The parent is
        // still passed so the layout params of the row root apply.
        return ParticipantViewHolder(
            ParticipantItemBinding.inflate(
                /* inflater = */ LayoutInflater.from(parent.context),
                /* parent = */ parent,
                /* attachToParent = */ false
            )
        )
    }

    /**
     * Avatar source depends on the participant. Without contact details or contactId, the default
     * drawable is used. A secure self loads through loadContact. Another secure participant passes
     * contactId as avatarId with SID -1. A non-secure participant passes contactId as the SID with
     * avatarId -1. When isSecure is null, the default drawable is used.
     */
    private fun ImageView.bindAvatar(item: ConferenceParticipant) {
        // Copying into a local val lets the null check below smart-cast it to a non-null Long for
        // the loader calls.
        val contactId = item.contactId
        if (!item.hasContactDetails || contactId == null) {
            setImageDrawable(avatarDefault)
            return
        }
        if (item.isSecure == true && contactId == currentMemberId) {
            AvatarCache.getInstance().loadContact(
                /* target = */ this,
                /* contactId = */ contactId,
                /* allowDefault = */ false,
                /* avatarType = */ AvatarType.CONTACT_ITEM
            )
            return
        }
        if (item.isSecure == true && contactId != currentMemberId) {
            AvatarCache.getInstance().loadAvatar(
                /* target = */ this,
                /* avatarId = */ contactId,
                /* avatarSID = */ -1L,
                /* allowDefault = */ false,
                /* avatarType = */ AvatarType.CONTACT_ITEM
            )
            return
        }
        if (item.isSecure == false) {
            AvatarCache.getInstance().loadAvatar(
                /* target = */ this,
                /* avatarId = */ -1L,
                /* avatarSID = */ contactId,
                /* allowDefault = */ false,
                /* avatarType = */ AvatarType.CONTACT_ITEM
            )
        } else {
            setImageDrawable(avatarDefault)
        }
    }

    /**
     * Compares the old snapshot with the new list for DiffUtil and only reads both lists.
     */
    class DiffCallback(
        private val oldList: List<ConferenceParticipant>,
        private val newList: List<ConferenceParticipant>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        /**
         * Runs only for rows already matched by areItemsTheSame. A difference in any listed field
         * returns false and produces a change notification for that position.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]

            return when {
                old.name != new.name -> false
                old.muted != new.muted -> false
                old.talkingStatus != new.talkingStatus -> false
                old.admin != new.admin -> false
                old.isSecure != new.isSecure -> false
                old.contactId != new.contactId -> false
                old.displayName != new.displayName -> false
                old.hasContactDetails != new.hasContactDetails -> false
                old.inviteInProgress != new.inviteInProgress -> false
                else -> true
            }
        }

        /**
         * Matches rows by ConferenceParticipant equality. Rows without a match are reported as
         * removals or insertions.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    companion object {
        /**
         * Installed on the in-progress view so clicks on it are consumed without any action.
         */
        private fun ignoreClick(
            v: View
        ) {

        }
    }
}
