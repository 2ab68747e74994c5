/*
 * Shows one conversation's message list and compose bar, and connects them to a
 * ConversationViewModel and the host activity. On a fresh start the view model is seeded with a
 * chat id read from app preferences. From then on its LiveData drive the screen: conversationLive
 * triggers a paged load into the adapter, canSendLive and urgentMode style the input, and
 * sendState carries one-shot events to processUiEvent. The host calls in through the
 * ComposeHostCallbacks and ConversationRecord overrides and is reached back through
 * hostActivityListener. Loading messages also clears the unread count and notifications and
 * reports read status, and the attachment menu is a child fragment toggled in a container.
 */
package app.conversation2

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravenex.secureline.ui.view.dravenex.component.PlayAudioWidget
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.selection.SelectContactToSendAsAttachmentActivity
import com.dravenex.sl2.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ConversationFragmentBinding
import app.chat.messages.MessagesListAdapter
import app.chat.model.ConversationBean
import app.contacts.ConversationGateway
import app.contacts.MessageRepository
import app.brilemex.EventBus
import dialog.AttachmentDialog
import app.log.Logger3
import app.notifications.ConversationNotifier
import app.phone.ToastUtils
import app.pushtotalk.ComposeActionsListener
import app.pushtotalk.ComposeOptionsFragment
import storage.ActionItem
import id.CachedFile
import mime.DialogUtils
import mime.Event
import messaging.VCardDataSelectorBottomDialog
import model.ConversationItem
import template.MessagingTemplate as MessageTemplate
import push.MessageAttachment
import intents.IntentFactory
import theme.ThemeColors
import conversation.ConversationType
import util.AppPreferences
import util.FeatureFlags2
import vcard.VcfContact
import compose.ComposeHostCallbacks
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg.AddUpdateScheduledMessageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import mime.ConversationStateChecker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every binding access below is null-safe because binding exists only between onCreateView and
 * onDestroyView, while coroutines in lifecycleScope follow the fragment's lifecycle and can finish
 * after the view is gone.
 */
@AndroidEntryPoint
class ConversationFragment : HiltFragment(), ComposeHostCallbacks, ConversationRecord {

    companion object {
        const val TAG = "ConversationFragment"
        /**
         * The factory always stores ALLOW_ATTACHMENTS_PARAM as true, so the attach button is shown
         * for fragments created through it.
         */
        fun newInstance(): ConversationFragment {
            val fragment = ConversationFragment()
            val args = Bundle()
            args.putBoolean("ALLOW_ATTACHMENTS_PARAM", true)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds at most one dialog: showProgressDialog reuses one that is still showing, and
     * dismissProgressDialog always drops the reference.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Recomputed on every global layout pass of the root view, so it follows rotation and window
     * resizing.
     */
    private var isTablet = false

    /**
     * Non-null only while the view exists; set in onCreateView and cleared in onDestroyView.
     */
    private var binding: ConversationFragmentBinding? = null

    /**
     * Assigned in onViewCreated, so host callbacks that can arrive earlier check isInitialized
     * before touching it.
     */
    private lateinit var viewModel: ConversationViewModel

    private var hasMessagesLoaded = false

    /**
     * Must be registered before the fragment is started, which is why registerProfileSelector runs
     * from onViewCreated; openProfile launches it.
     */
    private lateinit var selectProfileForShareResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Kept so loadConversationDetails can scroll to the first unread message with an offset.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    private var adapter: MessagesListAdapter? = null

    /**
     * Only the newest load may run: each new conversation bean cancels the previous job, so a slow
     * earlier page is never added on top of the current conversation.
     */
    private var loadConversationJob: Job? = null

    /**
     * Kept as a field so onDestroyView can remove the same instance that setObservers added.
     */
    private var textWatcher: TextWatcher? = null

    private var allowAttachments = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager attaches the returned root itself.
        val binding = ConversationFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // globalLayoutListener is a property created once per fragment, so this removes the same
        // instance added in onViewCreated.
        binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)

        // Remove text change listener.
        textWatcher?.let { textWatcher ->
            binding?.messageInput?.removeTextChangedListener(textWatcher)
        }
        // Dismissed before binding is cleared so no dialog window remains open after the view is
        // destroyed.
        dismissProgressDialog()
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // While resumed, the open conversation is published to ConversationStateChecker (-1 when
        // no id is known), and onPause resets it to -1; the guard covers a resume before
        // onViewCreated has created the view model.
        if (::viewModel.isInitialized) ConversationStateChecker.setOpenConversation(viewModel.conversationId ?: -1L)
    }

    override fun onPause() {
        ConversationStateChecker.setOpenConversation(-1L)
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize ViewModel
        viewModel = ViewModelProvider(this)[ConversationViewModel::class.java]

        // Setup tablet detection
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        // With no arguments this yields true, but a bundle without the key yields false, because
        // Bundle.getBoolean defaults to false.
        allowAttachments = readAllowAttachmentsArg(arguments)
        binding?.attachButton?.visibility = if (allowAttachments) View.VISIBLE else View.GONE

        // Setup UI
        setupClickListeners()
        setupRecyclerView()
        disableSwipeRefresh()

        // Only a fresh creation seeds the view model with the preference chat id; after recreation
        // the retained view model already holds its conversation.
        if (savedInstanceState == null) {
            val attachedChatId = AppPreferences.getLegacyLong(requireContext())
            viewModel.init(attachedChatId)
        }
        // Insets are split between the two roots: the linear root pads bottom and sides, the
        // constraint root pads only left and right.
        if (FeatureFlags2.isEdgeToEdgeEnabled) {
            binding?.let { ToastUtils.applyWindowInsets(it.linearRoot, bottom = true, leftRight = true) }
            binding?.let { ToastUtils.applyWindowInsets(it.constraintRoot, left = true, right = true) }
        }
        // Observers, the profile event stream and the result launcher all need viewModel, so they
        // run after it is assigned.
        setObservers()
        observeProfileEvents()
        registerProfileSelector()
    }

    /**
     * Created at construction time, so the same listener object is both added and removed.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateIsTablet() }

    private fun updateIsTablet() {
        // Falls back to false while the fragment is detached and activity is null.
        isTablet = activity?.let { ToastUtils.isTabletDevice(it) } ?: false
    }

    fun readAllowAttachmentsArg(args: Bundle?): Boolean {
        return args?.getBoolean("ALLOW_ATTACHMENTS_PARAM") ?: true
    }

    /**
     * Loads the new conversation first, then asks the view model to retry sending pending
     * messages.
     */
    override fun onConversationChanged(conversationId: Long) {
        if (!::viewModel.isInitialized) return
        onConversationSelected(conversationId)
        viewModel.retrySendingMessage()
    }

    override fun onSecureStateChanged(secure: Boolean?) {
        if (!::viewModel.isInitialized) return
        viewModel.setSecure(secure)
    }

    private fun setupClickListeners() {
        // Method references keep each handler in one named function; the input's own click also
        // closes the attachment menu.
        binding?.attachButton?.setOnClickListener(this::onAttachButtonClick)
        binding?.sendButton?.setOnClickListener(this::sendTypedMessage)
        binding?.messageInput?.setOnFocusChangeListener(this::onInputFocusChange)
        binding?.messageInput?.setOnClickListener { closeAttachmentMenu() }
        // The send button is made non-focusable so tapping it does not take focus from the message
        // input.
        binding?.sendButton?.let { ToastUtils.makeNonFocusable(it) }
    }

    private fun setupRecyclerView() {
        linearLayoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        // stackFromEnd keeps the newest messages at the bottom and fills the list upward.
        linearLayoutManager!!.stackFromEnd = true

        binding?.recyclerView?.layoutManager = linearLayoutManager

        // Every callback of the action listener is a no-op, so long presses, downloads, image,
        // file and media actions in the list trigger nothing from this fragment.
        adapter = MessagesListAdapter(
            requireActivity(),
            object : MessagesListAdapter.MessageActionListener {
                override fun onMessageLongPress(messageBeanListItem: ConversationItem?) = Unit
                override fun onScrollToPosition(lastPos: Int) = Unit
                override fun onDownloadRequested(messageBeanListItem: ConversationItem) = Unit
                override fun onMessageMore(messageBeanListItem: ConversationItem) = Unit
                override fun onImageClick(pickedItem: ConversationItem, sharedElement: View) = Unit
                override fun onOpenImage(pathToFile: String?, mimeType: String?) = Unit
                @RequiresApi(Build.VERSION_CODES.Q)
                override fun onOpenFile(scopedStorageFile: ActionItem?, mimeType: String?) = Unit
                override fun onAttachmentAction(fileToLoad: MessageAttachment?, selectedStorageOption: AttachmentDialog.Action?) = Unit
                override fun onNoAppForFile() = Unit
                override fun onVideoPlay(pickedItem: ConversationItem?) = Unit
                override fun onPlayAudioRequested(playAudioWidget: PlayAudioWidget?, attachedFile: MessageAttachment?) = Unit
                override fun onAudioBound(playAudioWidget: PlayAudioWidget?, attachedFile: MessageAttachment?) = Unit
                override fun onSeekAudio(attachedFile: MessageAttachment?, position: Int) = Unit
                override fun setContactSecure(entityId: Long, isSecure: Boolean) = Unit
            }
        )
        binding?.recyclerView?.adapter = adapter
        adapter?.animateGifs = true
    }

    private fun disableSwipeRefresh() {
        // Disable swipe refresh.
        binding?.swipeRefresh?.isEnabled = false
    }

    private fun updateMessages(items: List<ConversationItem>) {
        // Only a non-empty page is handed to the adapter and triggers the unread reset in
        // refreshMessageList.
        if (items.isNotEmpty()) {
            adapter?.onItemsAdded(items)
            refreshMessageList()
        }
        // An empty list is hidden from accessibility services; any items make it reachable again.
        binding?.recyclerView?.importantForAccessibility =
            when {
                items.isEmpty() -> View.IMPORTANT_FOR_ACCESSIBILITY_NO
                else -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
        hasMessagesLoaded = true
    }

    override fun onViewProfileClick() {
        // false opens the contact picker, true shares the user's own profile; both go through
        // openProfile's permission check.
        openProfile(myProfile = false)
    }

    override fun onShareProfileClick() {
        openProfile(myProfile = true)
    }

    override fun onFileReceived(file: CachedFile) {
        // Received, picked and added files all become a single-item attachment list with
        // removeAfterSending set to true.
        viewModel.onAttachmentsEvent(listOf(file), true)
    }

    /**
     * Preview and share notifications need no action here.
     */
    override fun onFilePreview(file: CachedFile) {}

    override fun onNoOpCallback() {}

    override fun onFilePicked(file: CachedFile) {
        viewModel.onAttachmentsEvent(listOf(file), true)
    }

    override fun onFileShared(file: CachedFile) {}

    override fun onFileAddedToAttachments(file: CachedFile) {
        viewModel.onAttachmentsEvent(listOf(file), true)
    }

    override fun onMessageTemplateSelected(messageTemplate: MessageTemplate) {
        if (!::viewModel.isInitialized) return
        // Guarded because template selection may arrive before the view model exists.
        viewModel.sendMessageTemplate(messageTemplate)
    }

    override fun onSendUrgent(isUrgent: Boolean) {
        // Flips urgent mode in the view model; the new state returns through the urgentMode
        // observer, which restyles the input.
        viewModel.toggleUrgent()
    }

    override fun canUseFeatures(): Boolean = canAttachFiles()

    override fun handleScheduledMessageClick() {
        // Passes the current conversation id (-1 when none), the typed text and the urgent state,
        // defaulting to false, to the scheduling screen.
        startActivity(
            IntentFactory.scheduledMessageIntent(requireContext(), null)
                .putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_CONVERSATION_ID, viewModel.conversationId ?: -1L)
                .putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_MESSAGE, binding?.messageInput?.text?.toString())
                .putExtra(AddUpdateScheduledMessageActivity.EXTRA_SELECTED_URGENT_STATUS, viewModel.urgentMode.value ?: false)
        )
    }

    override fun onConversationSelected(conversationId: Long?) {
        if (!::viewModel.isInitialized) return
        viewModel.loadConversation(conversationId)
        // The open conversation is published only while resumed, so a selection made in the
        // background does not override the -1 set by onPause.
        if (isResumed) ConversationStateChecker.setOpenConversation(conversationId ?: -1L)
    }

    override fun clearPendingMessage() {
        viewModel.clearPendingBundle()
    }

    override fun canAttachFiles(): Boolean {
        val listener = hostActivityListener
        // False when the activity does not implement ConversationHost or it reports attachments as
        // not allowed.
        return listener != null && listener.isAttachAllowed
    }

    override fun attachFiles(files: List<CachedFile>, removeAfterSending: Boolean) {
        viewModel.onAttachmentsEvent(files, removeAfterSending)
    }

    override fun sendMessageText(message: String) {
        if (!::viewModel.isInitialized) return
        // The text is placed in the input before sending; the input is emptied only when a
        // ClearMessageInput event arrives.
        binding?.messageInput?.setText(message)
        viewModel.sendMessage(message)
    }

    override fun setDraftIfEmpty(message: String): Boolean {
        // Returns true only when the input was blank and received the draft; returns false when
        // there is text or no view. For example, an input holding only spaces is replaced by the
        // draft.
        return binding?.messageInput?.text?.isBlank()?.also { isBlank ->
            if (isBlank) binding?.messageInput?.setText(message)
        } ?: false
    }

    override fun setSendLayoutVisible(visible: Boolean) {
        // Hidden with GONE, so the compose row gives up its layout space.
        binding?.sendMessageAvailableLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setObservers() {
        // canSendLive carries the three-state secure flag: true, false or not yet known as null.
        viewModel.canSendLive.observe(viewLifecycleOwner) { isSecure ->
            updateSecureIndicator(isSecure)
        }
        // Each emitted bean starts a fresh load, including null, which clears the list.
        viewModel.conversationLive.observe(viewLifecycleOwner) { bean ->
            loadConversationDetails(bean)
        }
        viewModel.urgentMode.observe(viewLifecycleOwner) { enabled ->
            updateUrgentIndicator(enabled)
        }
        // Instantiate the text changed listener.
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                binding?.let { binding ->
                    binding.smsLength.visibility = if (binding.messageInput.lineCount > 2) View.VISIBLE else View.GONE
                    binding.smsLength.text = getString(R.string.smsLength, s?.toString()?.length ?: 0)
                }
            }
        }
        // Add text change listener.
        binding?.messageInput?.addTextChangedListener(textWatcher)
    }

    private fun refreshMessageList() {
        // Marks messages read first, then tells other listeners on the event bus that the list was
        // refreshed.
        refreshUnreadMsgCountInDatabaseAndServer()
        EventBus.getInstance().dispatch("EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", null)
    }

    fun observeProfileEvents() {
        // sendState delivers wrapped one-shot events, handled by processUiEvent.
        viewModel.sendState.observe(viewLifecycleOwner, this::processUiEvent)
    }

    /**
     * Reads the unread count off the main thread and stops if it is 0 or there is no conversation
     * id.
     */
    fun refreshUnreadMsgCountInDatabaseAndServer() {
        val dataSource = viewModel.conversationIdentifier
        val id = viewModel.conversationId ?: return
        lifecycleScope.launch {
            val unreadMessageCount = withContext(Dispatchers.IO) {
                ConversationGateway.getInstance().getUnreadCount(dataSource, id)
            }
            if (unreadMessageCount == 0) return@launch

            val adapter = adapter ?: return@launch
            // The adapter's lastMessageTimestamp is the value reported as read; when it is 0 the
            // repository is asked for a message id instead.
            var messageId = adapter.lastMessageTimestamp

            if (messageId == 0L) {
                val lastIncomingMessageId = withContext(Dispatchers.IO) {
                    MessageRepository.getInstance().findMessageId(dataSource, id)
                }
                if (lastIncomingMessageId != null) {
                    messageId = lastIncomingMessageId
                }
            }

            // With no usable value from either source nothing is marked, so the unread count stays
            // as stored.
            if (messageId == 0L) return@launch
            // Set unread count to 0.
            withContext(Dispatchers.IO) { ConversationGateway.getInstance().setUnreadCount(id, 0) }

            // Clear old notifications for this conversation
            deleteConversationData(id)

            // Send Read Receipt
            val isBroadcast = withContext(Dispatchers.IO) { ConversationGateway.getInstance().getFlagState(dataSource, id) }
            // When getFlagState returns true no status update is sent; false or null both send it.
            if (isBroadcast == true) {
                Logger3.d(TAG, null, "Conversation: Do not send UpdateMessageStatus API for broadcast conv id=$id")
            } else {
                viewModel.updateMessageStatus(messageId)
            }
        }
    }

    val hostActivityListener: ConversationHost?
        get() {
            // Null when the activity is detached or does not implement ConversationHost.
            return activity as? ConversationHost
        }

    private fun processUiEvent(event: Event<ConversationEvent>) {
        // An event is acted on only when getContentIfNotHandled returns content, so a repeated
        // LiveData delivery does not show the same toast twice.
        event.getContentIfNotHandled()?.apply {
            when (this) {
                // Dismiss closes the dialog opened by ShowCompanyContacts.
                ConversationEvent.Dismiss -> dismissProgressDialog()
                is ConversationEvent.ShowError -> ToastUtils.showToast(this@ConversationFragment, if (message.isNullOrBlank()) getString(R.string.errorOccurredTryAgain) else message.toString())
                ConversationEvent.NoNetwork -> ToastUtils.showToast(this@ConversationFragment, R.string.noNetworkConnection)
                ConversationEvent.ShowCompanyContacts -> showProgressDialog(R.string.companyContacts)
                is ConversationEvent.MessageAdded -> {
                    // Appends the new message, tells the host the conversation changed, and makes
                    // the list reachable by accessibility again.
                    adapter?.onItemAdded(this.message)
                    hostActivityListener?.notifyConversationChanged(this.message.conversationId)
                    binding?.recyclerView?.let { view -> view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES }
                }
                is ConversationEvent.MessageUpdated -> adapter?.updateMessagePosition(this.message)
                is ConversationEvent.ShowVCard -> { showVCardSelector(this.vcfContact) }
                ConversationEvent.ClearMessageInput -> {
                    // Urgent mode is reset both in the view model and in the compose options
                    // child, if one is attached, so the two stay in step.
                    binding?.messageInput?.setText(""); viewModel.setUrgent(false)
                    (childFragmentManager.findFragmentByTag(ComposeOptionsFragment.TAG) as? ComposeActionsListener)?.resetUrgentState()
                }
                // Resets host state and closes the attachment menu after attachments are handled.
                ConversationEvent.HideAttachments -> { hostActivityListener?.resetHostState(); closeAttachmentMenu() }
                ConversationEvent.FileNotPrepared -> { ToastUtils.showToast(this@ConversationFragment, R.string.fileWasNotPrepared) }
                is ConversationEvent.FilesLimitReached -> { ToastUtils.showToast(this@ConversationFragment, resources.getQuantityString(R.plurals.sentNFilesDueToMaxAttachmentsLimit, attachmentsTotalReached, sentFilesCount, attachmentsTotalReached), Toast.LENGTH_LONG) }
                ConversationEvent.ErrorGettingData -> { ToastUtils.showToast(this@ConversationFragment, R.string.errorGettingData) }
            }
        }
    }

    /**
     * Each observer pairs its new value with the other LiveData's current value, so the style
     * always reflects both secure and urgent state.
     */
    private fun updateSecureIndicator(isSecure: Boolean?) {
        updateInputStyle(isSecure, viewModel.urgentMode.value ?: false)
    }

    private fun updateUrgentIndicator(isUrgent: Boolean) {
        updateInputStyle(viewModel.canSendLive.value, isUrgent)
    }

    /**
     * Three cases: true gives a blue stroke with primary color and secure hints, false a green
     * stroke, and null a gray stroke with the secondary text color. Urgent always switches the
     * color to colorError. For example, isSecure false with isUrgent true gives a green stroke,
     * the error color and the urgent-standard hint; false and null share the same hint strings.
     */
    fun updateInputStyle(
        isSecure: Boolean?,
        isUrgent: Boolean
    ) {
        val binding = binding ?: return
        val context = binding.messageInput.context
        if (isSecure == true) {
            applyInputStyle(
                R.drawable.background_blue_messaging_input_stroke,
                if (isUrgent) {
                    ThemeColors.getColor(
                        context,
                        R.attr.colorError,
                        context.getColor(R.color.otr_red)
                    )
                } else {
                    ThemeColors.getColor(
                        context,
                        R.attr.colorPrimary,
                        context.getColor(R.color.mainBlueColor)
                    )
                },
                if (isUrgent) {
                    R.string.textTypeUrgent
                } else {
                    R.string.textTypeSecure
                }
            )
        } else if (isSecure == false) {
            applyInputStyle(
                R.drawable.background_green_messaging_input_stroke,
                if (isUrgent) {
                    ThemeColors.getColor(
                        context,
                        R.attr.colorError,
                        context.getColor(R.color.otr_red)
                    )
                } else {
                    ThemeColors.getColor(
                        context,
                        R.attr.sendMessageStrokeGreen,
                        context.getColor(R.color.mainGreenColor)
                    )
                },
                if (isUrgent) {
                    R.string.textTypeUrgentStandard
                } else {
                    R.string.textTypeStandard
                }
            )
        } else {
            applyInputStyle(
                R.drawable.background_gray_messaging_input_stroke,
                if (isUrgent) {
                    ThemeColors.getColor(
                        context,
                        R.attr.colorError,
                        context.getColor(R.color.otr_red)
                    )
                } else {
                    ThemeColors.getColor(
                        context,
                        android.R.attr.textColorSecondary,
                        context.getColor(R.color.mainGrayColor)
                    )
                },
                if (isUrgent) {
                    R.string.textTypeUrgentStandard
                } else {
                    R.string.textTypeStandard
                }
            )
        }
    }

    /**
     * The color tints only the send button; the hint and background change on the input itself.
     */
    fun applyInputStyle(
        @DrawableRes inputBackground: Int,
        @ColorInt inputTextColor: Int,
        @StringRes inputHint: Int
    ) {
        val binding = binding ?: return
        // update background of input
        val context = requireContext()
        binding.inputBackground.background = context.getDrawable(inputBackground)
        // update color of send button
        binding.sendButton.setColorFilter(inputTextColor)
        // update hint
        binding.messageInput.setHint(inputHint)
    }

    private fun showVCardSelector(originalVcfContact: VcfContact) {
        // The result listener is registered before the sheet is shown so its result is not missed;
        // registering again for the same key replaces the earlier listener.
        childFragmentManager.setFragmentResultListener("VCardDataSelectorBottomDialog_REQUEST_KEY", this) { resultKey, bundle ->
            this.onVCardResult(resultKey, bundle)
        }
        DialogUtils.showBottomSheet(
            this,
            "VCardDataSelectorBottomDialog",
            VCardDataSelectorBottomDialog.newInstance(
                originalVcfContact,
                VCardDataSelectorBottomDialog.ShareAction.FORWARD_IN_SL2
            )
        )
    }

    private fun onVCardResult(resultKey: String, bundle: Bundle) {
        // Results for other keys are ignored.
        if (resultKey != "VCardDataSelectorBottomDialog_REQUEST_KEY") return
        // VCF data from the bundle
        val vcfContact = VCardDataSelectorBottomDialog.getVcfContact(bundle)
        // When isPlainTextFormat is true the contact is sent as a text message; otherwise it is
        // sent as a vCard file.
        val isSecure = VCardDataSelectorBottomDialog.isPlainTextFormat(bundle)
        if (vcfContact == null) {
            ToastUtils.showToast(this, R.string.errorOccurredTryAgain, Toast.LENGTH_SHORT)
            return
        }
        if (isSecure) {
            viewModel.sendMessage(vcfContact.toText())
        } else {
            viewModel.onSendVcfContactAsVCardFile(vcfContact)
        }
    }

    private fun loadConversationDetails(bean: ConversationBean?) {
        // Cancels the previous load so only the latest conversation fills the adapter.
        loadConversationJob?.cancel()
        loadConversationJob = lifecycleScope.launch {
            // The old messages are cleared first, so a null bean leaves an empty list hidden from
            // accessibility.
            adapter?.clearMessages()
            if (bean == null) {
                binding?.recyclerView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                return@launch
            }
            adapter?.apply {
                channelType = bean.channel
                setSecureMode(bean.isSecure)
                setConversationId(bean.conversationId)
                // Sender names are shown in every conversation type except one-to-one.
                showNames = bean.conversationType != ConversationType.OneToOne
            }
            val unreadMsgsCount = withContext(Dispatchers.IO) {
                ConversationGateway.getInstance().getUnreadCount(viewModel.conversationIdentifier, bean.conversationId)
            }
            val messagesList = withContext(Dispatchers.IO) {
                val lastTimestamp = adapter?.firstMessageId
                val page = MessageRepository.getInstance().getMessagesPage(
                    bean.conversationId,
                    lastTimestamp,
                    viewModel.pageSize + unreadMsgsCount,
                    bean.isSecure
                )
                page
            }
            updateMessages(messagesList)
            if (unreadMsgsCount > 0) {
                val position = adapter?.findUnreadInsertPosition(unreadMsgsCount) ?: -1
                // The first unread message is scrolled to about half the list's height from the
                // top; a negative position means it was not found, so there is no scroll.
                if (position >= 0) linearLayoutManager?.scrollToPositionWithOffset(position, (binding?.recyclerView?.height ?: 0) / 2)
            }
        }
    }

    private fun sendTypedMessage(view: View) {
        val text = binding?.messageInput?.text?.toString() ?: return
        // Blank or whitespace-only input is not sent.
        if (text.isBlank()) return
        viewModel.sendMessage(text)
    }

    private fun onInputFocusChange(view: View, focused: Boolean) {
        // Focusing the input closes the attachment menu so the keyboard and menu are not open
        // together.
        if (focused) closeAttachmentMenu()
    }

    private fun onAttachButtonClick(view: View) {
        toggleAttachmentMenu()
    }

    fun toggleAttachmentMenu() {
        val manager = childFragmentManager
        val fragments = manager.fragments
        // Any child fragment counts as an open menu, so an empty child manager opens it and
        // anything else closes it.
        if (fragments.isEmpty()) {
            openAttachmentMenu()
        } else {
            closeAttachmentMenu()
        }
    }

    fun deleteConversationData(conversationId: Long) {
        // Both cancels and removes this conversation's notifications, asynchronously.
        ConversationNotifier.getInstance().cancelNotificationAsync(conversationId)
        ConversationNotifier.getInstance().removeNotificationAsync(conversationId)
    }

    override fun sendMessage() {
        // Unlike sendTypedMessage, this trims the text and hands sending to the host with the
        // conversation id (-1 when none) and the urgent flag.
        val messageText = binding?.messageInput?.text?.toString()?.trim()
        closeAttachmentMenu()
        hostActivityListener?.sendTextMessage(
            messageText,
            viewModel.conversationId ?: -1L,
            viewModel.urgentMode.value ?: false
        )
    }

    private fun registerProfileSelector() {
        selectProfileForShareResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Forwards the picker result to onProfileSelected.
            this.onProfileSelected(it)
        }
    }

    private fun onProfileSelected(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Only an OK result with a contact opens the vCard selector; any other result is only
            // logged.
            val contact = SelectContactToSendAsAttachmentActivity.getSelectedContactFromResult(result.data)
            if (contact != null) showVCardSelector(contact)
        } else {
            Logger3.d(TAG, null, "Select Profile to share cancelled")
        }
    }

    private fun openAttachmentMenu() {
        // Close keyboard
        DialogUtils.hideKeyboard(requireActivity(), requireView().findFocus())

        // Change attach button to close
        binding?.let { binding ->
            binding.attachButton.setImageResource(R.drawable.ic_baseline_close_24)
            // The attach button becomes a close button, with a matching content description for
            // accessibility.
            binding.attachButton.setContentDescription(getString(R.string.closeMenu))
            binding.attachmentContainer.setVisibility(View.VISIBLE)
        }

        // The compose options fragment is added after the container is made visible.
        showAttachmentFragment()
    }

    private fun closeAttachmentMenu() {
        binding?.let { binding ->
            val childFragmentManager = childFragmentManager
            for (fragments in childFragmentManager.fragments) {
                // Every child fragment is removed in its own commit, then the whole back stack is
                // popped so none can return.
                childFragmentManager.beginTransaction().remove(fragments).commit()
            }
            childFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            binding.attachButton.setImageResource(R.drawable.ic_baseline_add_white_padding_24)
            binding.attachButton.setContentDescription(getString(R.string.openAttachmentsMenu))
            binding.attachmentContainer.setVisibility(View.GONE)
            // The send row is always made visible again, even if setSendLayoutVisible had hidden
            // it.
            binding.sendMessageAvailableLayout.setVisibility(View.VISIBLE)
        }
    }

    private fun showAttachmentFragment() {
        // Skips adding when the options fragment already exists, so repeated opens do not stack
        // copies.
        if (childFragmentManager.findFragmentByTag(ComposeOptionsFragment.TAG) == null) {
            // Built with conversation id -1L, and canSend is true only when canSendLive is exactly
            // true.
            childFragmentManager.beginTransaction().replace(R.id.container,
                ComposeOptionsFragment.newInstance(
                    -1L,
                    viewModel.canSendLive.value == true,
                    viewModel.secureSession,
                    false
                ),
                ComposeOptionsFragment.TAG
            ).commit()
        }
    }

    fun openProfile(myProfile: Boolean) {
        val hostListener = hostActivityListener ?: return
        // Both profile actions require a host that allows attachments; otherwise the call does
        // nothing.
        if (!hostListener.isAttachAllowed) return

        if (myProfile) {
            viewModel.prepareMyProfileAsVcf()
        } else {
            selectProfileForShareResultLauncher.launch(
                IntentFactory.createSelectProfileIntent(requireContext())
            )
        }
    }

    private fun showProgressDialog(@StringRes message: Int) {
        // A new non-cancelable dialog is created only when none is showing; otherwise only the
        // message of the shown one is updated.
        if (progressDialog == null || !progressDialog!!.isShowing) {
            progressDialog = ProgressDialog(requireContext())
            progressDialog?.setMessage(getString(message))
            progressDialog?.setCancelable(false)
            progressDialog?.show()
        } else {
            progressDialog?.setMessage(getString(message))
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        // The reference is cleared even when the dialog was not showing, so the next show always
        // builds a fresh dialog.
        progressDialog = null
    }
}
