/*
 * A contacts screen fragment: it shows a list of contacts from several sources, with source
 * headers and footers, a side letter bar for fast scrolling, a search field with debounced queries
 * and saved query variants, and filter controls for sources and categories. All data and events
 * come from a fragment-scoped ContactsMainFragmentViewModel, which the fragment observes and feeds
 * with user actions. An activity-scoped ActionsSharedViewModel carries the search query, the
 * contacts filter and the selected source across screens. When it reports isInitialized, contact
 * taps select a contact instead of opening another screen. The view model, adapter and launcher
 * are set up in onViewCreated, so list callbacks and onTabResume depend on that having run.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.main

import contactactions.ActionsSharedViewModel
import app.admins.callbacks.ExchangeContactFilter as ExchangeContactsFilter
import android.Manifest
import android.app.ProgressDialog
import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe
import com.dravenex.sl2.R
import util.AppPreferences
import util.FeatureFlags2
import contacts.list.ContactsMainListItem as ContactListItem
import contacts.list.ContactSource
import contacts.list.ContactsListAdapter
import contacts.list.ContactsMainFragmentViewModel
import contacts.list.ContactsViewState
import app.ui.binding.ContactsMainBinding
import databinding.ExchangeFilterChipBinding
import app.ui.binding.HelpPopupBinding
import databinding.SearchVariantItemBinding
import app.dialog.WarningDialogFragment
import app.sync.BulkDeleteResult as ErrorType
import exchange.SignInToExchangeServerBottomDialog
import extensions.limitTo
import extensions.toggleAnimation
import intents.IntentFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import search.ContactVariant
import contactcategory.ui.ContactActionsBottomDialog
import sheets.FilterContactsBySourceBottomDialog
import contactcategory.ui.FilterExchangeContactByCategoryBottomDialog
import mime.DialogUtils
import app.conversation3.BaseGroupFragment
import uiutils.showVoiceCallError

class ContactsMainFragment2 : BaseGroupFragment() {

    /**
     * View binding, non-null only between onCreateView and onDestroyView. Every later use goes
     * through safe calls, so callbacks that arrive after the view is gone do nothing.
     */
    private var binding: ContactsMainBinding? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onViewCreated and unregistered in onDestroyView; the isInitialized check there
     * covers a view that was destroyed before the launcher was assigned.
     */
    private lateinit var contactsPermissionActivityResultLauncher: ActivityResultLauncher<String>
    private var tooltipWindow: PopupWindow? = null
    /**
     * The one pending debounced search; each new keystroke or an explicit search action cancels it
     * before anything else happens.
     */
    private var searchJob: Job? = null
    private val phoneNumberWatcher = PhoneNumberFormattingTextWatcher()
    /**
     * Delay before a non-blank typed query is sent to the view model; blank queries are sent at
     * once.
     */
    private val debounceMillis = 1000L
    /**
     * Letter bar entries: each Char shown on the bar paired with the list position to scroll to
     * when that letter is touched.
     */
    private var letters = emptyList<Pair<Char, Int>>()
    private val minLetterCount = 4
    private val maxLetterCount = 28
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Index of the letter last scrolled to during the current touch gesture; -1 means none yet, so
     * the first touch always scrolls.
     */
    private var lastLetterIndex = -1
    /**
     * Number of entries the touch math divides the bar height by; set from the full list size in
     * updateLetters.
     */
    private var letterCount: Int = 0
    /**
     * Set when the shared search query is copied into an empty search field; the next
     * selectedSource emission runs that search and clears the flag.
     */
    private var pendingSearch = false

    private lateinit var viewModel: ContactsMainFragmentViewModel
    private lateinit var actionsSharedViewModel: ActionsSharedViewModel

    private lateinit var listAdapter: ContactsListAdapter

    /**
     * Time of the last accepted throttled click, shared by delete, primary, secondary and footer
     * actions, so one accepted action blocks all of them for a second.
     */
    var lastClickTime = 0L
    private val simpleName = ContactsMainFragment2::class.java.simpleName

    // ===== Lifecycle =====

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContactsMainBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Reloads contacts each time the tab comes back into view, using the stored number and the
     * shared filter. viewModel and actionsSharedViewModel must already be set by onViewCreated.
     */
    override fun onTabResume() {
        val phoneNumber = AppPreferences.legacyLong(requireContext())
        viewModel.loadContacts(phoneNumber, actionsSharedViewModel.contactsFilter, false)
    }

    /**
     * The launcher is unregistered and the phone watcher removed before the binding is dropped.
     * The watcher is removed even when it was never added.
     */
    override fun onDestroyView() {
        if (::contactsPermissionActivityResultLauncher.isInitialized) {
            contactsPermissionActivityResultLauncher.unregister()
        }
        binding?.searchInput?.removeTextChangedListener(phoneNumberWatcher)
        super.onDestroyView()
        // Cleared after super so no view stays referenced while the fragment has no view.
        binding = null
    }

    /**
     * The tooltip and progress dialog hold a window; closing them here keeps them from outliving
     * the fragment's host.
     */
    override fun onDetach() {
        dismissTooltip()
        dismissProgress()
        super.onDetach()
    }

    /**
     * Permission state is checked again on every resume, so a grant made in system settings is
     * picked up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkContactsPermission()
    }

    // ===== UI initialization =====

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so it survives configuration changes along with its data; the
        // shared model is scoped to the activity and is seen by other screens.
        viewModel = ViewModelProvider(this)[ContactsMainFragmentViewModel::class.java]
        actionsSharedViewModel = ViewModelProvider(requireActivity())[ActionsSharedViewModel::class.java]
        setOnClickListeners()
        setupRecycler()
        setupRefresh()
        observeViewModel()
        registerFragmentResults()
        // The first load happens only on a fresh creation; after recreation the retained view
        // model already holds the list.
        if (savedInstanceState == null) {
            viewModel.loadContacts(
                AppPreferences.legacyLong(requireContext()),
                actionsSharedViewModel.contactsFilter,
                false
            )
        }
        // On grant, the permission state is checked again so the phone source can load; on denial,
        // a warning dialog explains why phone contacts can't be shown.
        contactsPermissionActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    viewModel.checkContactsPermission()
                } else {
                    DialogUtils.show(
                        this,
                        WarningDialogFragment.LOG_TAG,
                        WarningDialogFragment.createInstance(requireContext(), R.string.contactsPermissionDenied)
                    )
                }
            }

        binding?.apply {
            // The source icon and the shortcut bar are always opposites: the icon shows in
            // name-only mode, the bar in phone-number mode.
            sourceIcon.visibility = if (actionsSharedViewModel.useFilterAsPhoneNumber) INVISIBLE else VISIBLE
            shortcutBar.visibility = if (!actionsSharedViewModel.useFilterAsPhoneNumber) INVISIBLE else VISIBLE

            // Only in phone-number mode does the field format digits as a phone number while
            // typing.
            if (actionsSharedViewModel.useFilterAsPhoneNumber) {
                searchInput.addTextChangedListener(phoneNumberWatcher)
                searchInput.setHint(R.string.typeNameOrPhoneNumber)
            } else {
                searchInput.setHint(R.string.enterName)
            }
            if (FeatureFlags2.accessibilityHeadingsEnabled) {
                sourceTitle.isAccessibilityHeading = true
            }
        }
        setupLetterTouch()
    }

    fun setupLetterTouch() {
        // Maps a finger position on the letter bar to a list position and scrolls there. The index
        // is the touch's fraction of the bar height times letterCount. Example: bar top at 400 px
        // on screen, height 600, rawY 700 gives yInView 300, percent 0.5, and with 26 letters
        // index 13. A scroll and a haptic tick happen only when the index changes, so dragging
        // within one letter's band does nothing more.
        binding?.letterBar?.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) lastLetterIndex = -1
            val height = view.height
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Calculate the y position of the touch event relative to the view
            val yOnScreen = event.rawY // Raw Y is the Y coordinate on the entire screen
            val yInView = yOnScreen - location[1] // Adjust by the view's top Y coordinate
            val percent = yInView / height
            // Touches dragged above or below the bar fall outside 0..1 and are ignored, so the
            // list stays where it was.
            if (percent in 0f..1f) {
                val index = (percent * letterCount).toInt()
                if (index != lastLetterIndex) {
                    lastLetterIndex = index
                    // At the very bottom, percent 1.0 gives letterCount, which is out of
                    // range. getOrNull turns that into no scroll.
                    letters.getOrNull(index)?.second?.let {
                        view.performHapticFeedback(
                            HapticFeedbackConstants.KEYBOARD_TAP,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        )
                        layoutManager?.scrollToPositionWithOffset(it, 0)
                    }
                }
            }
            // The event is always consumed, so the bar keeps receiving the move events of the same
            // gesture.
            true
        }
    }

    // ===== RecyclerView setup =====

    private fun setupRecycler() {
        // Guards against running when the fragment is not attached, where requireActivity would
        // throw.
        if (!isAdded) return
        layoutManager = LinearLayoutManagerSafe(requireActivity(), LinearLayoutManager.VERTICAL, false, 0)
        binding?.recyclerView?.layoutManager = layoutManager
        // Headers are shown only when the shared model is not initialized; this is fixed when the
        // adapter is built. Delete, primary and secondary actions pass through the one-second
        // throttle, while plain item clicks are throttled only for footers.
        listAdapter = ContactsListAdapter(
            showHeaders = actionsSharedViewModel.isInitialized.not(),
            onItemClick = { item ->
                handleItemClick(item)
            },
            onItemDelete = { item ->
                if(canProcessClick()) handleItemSwiped(item)
            },
            onItemPrimary = { item ->
                if(canProcessClick()) handleItemAction(item)
            },
            onItemSecondary = { item ->
                if(canProcessClick()) showContactActions(item)
            }
        )
        binding?.recyclerView?.adapter = listAdapter
    }

    /**
     * Accepts a click only if more than 1000 ms passed since the last accepted one. Example:
     * lastClickTime 4500 and now 5000 gives diff 500, so the click is rejected and lastClickTime
     * stays 4500; at 5600 diff is 1100, so the click is accepted and lastClickTime becomes 5600.
     */
    fun canProcessClick(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val diff = currentTimeMillis-lastClickTime
        return if(diff>1000){
            lastClickTime = currentTimeMillis
            true
        } else false
    }

    /**
     * Each of the three contact kinds is first offered to the shared model for selection when it
     * is initialized. Otherwise SL2 contacts open their conversation when one exists with an id,
     * or else their details; phone and Exchange contacts open their own screens.
     */
    private fun handleItemClick(item: ContactListItem) { // normal click
        when (item) {
            is ContactListItem.SL2Contact -> {
                if (actionsSharedViewModel.isInitialized) {
                    actionsSharedViewModel.selectContact(item)
                    return
                }
                val conversationId = item.conversationId
                // Both checks are needed: hasConversation alone does not guarantee a usable id,
                // and a null id falls back to the details screen.
                if (item.hasConversation && conversationId != null) {
                    startActivity(
                        IntentFactory.conversationIntent(requireContext(), conversationId, false, false, viewModel.currentUser)
                    )
                    return
                }
                startActivity(
                    IntentFactory.contactDetailsIntent(requireContext(), viewModel.currentUser, item.id, item.isSecure)
                )
            }

            is ContactListItem.PhoneContact -> {
                if (actionsSharedViewModel.isInitialized) {
                    actionsSharedViewModel.selectContact(item)
                    return
                }
                startActivity(IntentFactory.createPhoneContactIntent(requireContext(), viewModel.currentUser, item.contact))
            }

            is ContactListItem.ExchangeContact -> {
                if (actionsSharedViewModel.isInitialized) {
                    actionsSharedViewModel.selectContact(item)
                    return
                }
                startActivity(IntentFactory.createExchangeContactIntent(requireContext(), viewModel.currentUser, item.contact))
            }

            is ContactListItem.ContactSourceHeader -> onHeaderClicked(item)

            is ContactListItem.Footer -> {
                if (canProcessClick()) onFooterClicked(item)
            }

            else -> {}
        }
    }

    /**
     * A header that requires action never selects its source. For phone contacts it asks for
     * permission when missing, and for the cloud source it shows sign-in when signed out.
     * Otherwise it does nothing. Only headers without requiresAction switch the list to their
     * source.
     */
    fun onHeaderClicked(header: ContactListItem.ContactSourceHeader) {
        if (header.requiresAction) {
            when (header.sourceType) {
                ContactSource.PHONE_CONTACTS -> {
                    if (!viewModel.hasContactsPermission) {
                        contactsPermissionActivityResultLauncher.launch(Manifest.permission.READ_CONTACTS)
                        return
                    }
                }

                ContactSource.CLOUD_CONTACTS_O365 -> {
                    if (!viewModel.isExchangeSignedIn) {
                        DialogUtils.show(
                            this,
                            "SignInToExchangeServerBottomDialog",
                            SignInToExchangeServerBottomDialog.newInstance()
                        )
                        return
                    }
                }

                else -> {}
            }
            return
        }
        viewModel.selectSource(header.sourceType)
    }

    /**
     * Checks run in order: load more for company or cloud, then view more (select the footer's
     * source), then search other sources (select null, meaning all sources). A loadMore footer for
     * any other source falls through to the later checks.
     */
    fun onFooterClicked(footer: ContactListItem.Footer) {
        val hasMore = footer.loadMore
        if (hasMore && footer.source == ContactSource.COMPANY_CONTACTS) {
            viewModel.loadMoreCompanyContacts()
            return
        }
        if (hasMore && footer.source == ContactSource.CLOUD_CONTACTS_O365) {
            viewModel.loadMoreExchangeContacts()
            return
        }
        if (footer.viewMore) {
            viewModel.selectSource(footer.source)
            return
        }
        if (footer.searchOtherSources) {
            viewModel.selectSource(null)
        }
    }

    /**
     * Pull to refresh goes to the view model; the selectedSource observer decides whether it is
     * enabled.
     */
    private fun setupRefresh() {
        binding?.swipeRefresh?.setColorSchemeResources(R.color.mainBlueColor)
        binding?.swipeRefresh?.setOnRefreshListener { viewModel.refresh() }
    }

    // ===== Source selection =====

    private fun showSourceTooltip(anchorView: View) {
        // Closes any open tooltip first, so at most one is shown; the description follows the
        // source currently selected, with null meaning all contacts.
        dismissTooltip()
        val desc = when (viewModel.selectedSource.value) {
            null -> getString(R.string.contactSourceAllDescription)
            ContactSource.FAVOURITES -> getString(R.string.contactSourceFavoritesDescription)
            ContactSource.PHONE_CONTACTS -> getString(R.string.contactSourcePhoneContactsDescription)
            ContactSource.SL2_CONTACTS -> getString(R.string.contactSourceSl2ContactsDescription)
            ContactSource.COMPANY_CONTACTS -> getString(R.string.contactSourceCompanyContactsDescription)
            ContactSource.CLOUD_CONTACTS_O365 -> getString(R.string.contactSourceCloudContactsM365Description)
        }
        // The description is passed both raw and parsed as HTML; createTooltip shows the parsed
        // form when it is present.
        tooltipWindow = createTooltip(anchorView, desc, Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY))
    }

    // ===== Item interactions =====

    fun handleItemSwiped(item: ContactListItem) {
        // Only the three contact kinds can be deleted; swipes on headers, footers or other rows
        // are ignored.
        when (item) {
            is ContactListItem.SL2Contact, is ContactListItem.PhoneContact, is ContactListItem.ExchangeContact -> {
                viewModel.deleteItem(item)
            }

            else -> Unit
        }
    }

    /**
     * The primary row action is forwarded only for the three contact kinds; other rows are
     * ignored.
     */
    fun handleItemAction(item: ContactListItem) {
        when (item) {
            is ContactListItem.SL2Contact, is ContactListItem.PhoneContact, is ContactListItem.ExchangeContact -> {
                viewModel.onItemAction(item)
            }

            else -> Unit
        }
    }

    /**
     * Opens the actions sheet for the row; results, if any, are not handled here.
     */
    fun showContactActions(item: ContactListItem) {
        DialogUtils.show(
            this,
            "ContactActionsBottomDialog",
            ContactActionsBottomDialog.newInstance(item)
        )
    }

    // ===== Filters =====

    private fun setOnClickListeners() {
        binding?.apply {
            // Both filter buttons hide the search overlay before opening their sheet; the sheets
            // answer through the result listeners in registerFragmentResults.
            filterSourceButton.setOnClickListener {
                setOverlayVisible(false)
                DialogUtils.show(
                    this@ContactsMainFragment2,
                    "FilterContactsBySourceBottomDialog",
                    FilterContactsBySourceBottomDialog.newInstance(viewModel.selectableSources, viewModel.selectedSources)
                )
            }

            exchangeFilterButton.setOnClickListener {
                setOverlayVisible(false)
                DialogUtils.show(
                    this@ContactsMainFragment2,
                    "FilterExchangeContactByCategoryBottomDialog",
                    FilterExchangeContactByCategoryBottomDialog.newInstance()
                )
            }

            // Retry goes back to the all-sources view.
            retryButton.setOnClickListener { viewModel.selectSource(null) }
            // Clears the query and then simulates the search key, so the empty query goes through
            // the same editor-action path as a typed search.
            clearQueryButton.setOnClickListener {
                binding?.searchInput?.setText("")
                binding?.searchInput?.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            }
            // An explicit search cancels the pending debounced search, hides the keyboard and
            // sends the current text at once, so the same query is not sent a second time after
            // the delay.
            searchInput.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchJob?.cancel()
                    hideKeyboard()
                    viewModel.searchQuery(v?.text?.toString())
                    return@setOnEditorActionListener true
                }
                false
            }

            searchInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Typing while the field has focus shows matching saved variants at once and
                // schedules the real search. A non-blank query waits debounceMillis before the
                // overlay is hidden and the query is sent; a blank one is sent immediately. Each
                // keystroke cancels the previous job, so only the last text within a second is
                // searched. Text set while the field is unfocused, such as a restored query, only
                // hides the overlay.
                override fun afterTextChanged(s: Editable?) {
                    val queryString = s?.toString() ?: ""
                    if (binding?.searchInput?.hasFocus() == true) {
                        searchJob?.cancel()
                        searchJob = lifecycleScope.launch {
                            if (queryString.isNotBlank()) {
                                delay(debounceMillis)
                                // hide the overlay before the delayed search updates the list
                                setOverlayVisible(false)
                            }
                            viewModel.searchQuery(queryString)
                        }
                        searchContacts(query = queryString)
                    } else {
                        // do not search
                        setOverlayVisible(false)
                    }
                    // The shared model is told of every change, whether or not a search was
                    // started.
                    actionsSharedViewModel.onSearchQueryChanged(queryString)
                }
            })

            // Focus drives the variant overlay: gaining focus shows variants for the current text,
            // and losing it (as hideKeyboard causes) hides the overlay.
            searchInput.setOnFocusChangeListener { _, hasFocus ->
                setOverlayVisible(hasFocus)
                if (hasFocus) {
                    searchContacts(binding?.searchInput?.text?.toString() ?: "")
                }
            }

            overlayBackground.setOnClickListener { setOverlayVisible(false) }

            sourceInfoButton.setOnClickListener { anchor ->
                showSourceTooltip(anchor)
            }

            clearCategoriesFilterButton.setOnClickListener { viewModel.clearExchangeFilters() }
        }
    }

    // ===== Fragment results =====

    private fun registerFragmentResults() {
        // Each listener is tied to this fragment's lifecycle and returns early unless the request
        // key matches its own.
        childFragmentManager.setFragmentResultListener(
            "FilterContactsBySourceBottomDialog_REQUEST_KEY", this
        ) { requestKey, result ->
            if (requestKey != "FilterContactsBySourceBottomDialog_REQUEST_KEY") return@setFragmentResultListener
            viewModel.onSourceFilterSelected(FilterContactsBySourceBottomDialog.parse(result))
        }

        childFragmentManager.setFragmentResultListener(
            "SignInToExchangeServerBottomDialog_REQUEST_KEY", this
        ) { requestKey, result ->
            if (requestKey != "SignInToExchangeServerBottomDialog_REQUEST_KEY") return@setFragmentResultListener
            // Sign-in is reported only when the result explicitly says it succeeded; a missing
            // flag counts as failure.
            if (result.getBoolean("SIGNED_IN_SUCCESSFULLY_RESULT", false)) {
                viewModel.onSignedIn()
            }
        }

        childFragmentManager.setFragmentResultListener(
            "FilterExchangeContactByCategoryBottomDialog_REQUEST_KEY", this
        ) { requestKey, result ->
            if (requestKey != "FilterExchangeContactByCategoryBottomDialog_REQUEST_KEY") return@setFragmentResultListener
            // A missing flag reads as false, so the view model is told only of real selection
            // changes.
            if (result.getBoolean("SELECTION_CHANGED_RESULT").not()) return@setFragmentResultListener

            viewModel.onExchangeFilterChanged(FilterExchangeContactByCategoryBottomDialog.getSelectionChangedResult(result))
        }
    }

    // ===== ViewModel observers =====

    private fun observeViewModel() {
        // The adapter gets lifecycleScope along with the list, so its work is tied to this
        // fragment's lifecycle.
        viewModel.contacts.observe(viewLifecycleOwner) { list ->
            listAdapter.submitList(lifecycleScope, list)
        }

        viewModel.letterVariants.observe(viewLifecycleOwner) {
            updateLetters(it ?: emptyList())
        }

        // Each source change updates the title, the refresh and retry controls, both filter rows
        // and the shared model. Only the SL2 and cloud sources can be refreshed. Any other value
        // stops a running spinner and disables swipe. Example: PHONE_CONTACTS disables refresh and
        // shows retry; null disables refresh and hides retry.
        viewModel.selectedSource.observe(viewLifecycleOwner) { selected ->
            @StringRes
            val sourceName = when (selected) {
                null -> R.string.myContacts

                ContactSource.FAVOURITES -> R.string.favourites
                ContactSource.PHONE_CONTACTS -> R.string.phoneContacts
                ContactSource.SL2_CONTACTS -> R.string.sl2Contacts
                ContactSource.COMPANY_CONTACTS -> R.string.companyContacts
                ContactSource.CLOUD_CONTACTS_O365 -> R.string.cloudContactsExchange
            }

            binding?.sourceTitle?.text = getString(sourceName)
            val refreshable = selected != null
            binding?.swipeRefresh?.apply {
                if (selected != ContactSource.SL2_CONTACTS && selected != ContactSource.CLOUD_CONTACTS_O365) {
                    if (isRefreshing) {
                        isRefreshing = false
                    }
                    isEnabled = false
                } else {
                    isEnabled = refreshable
                }
            }
            // Retry shows whenever a single source is selected, since it returns to the
            // all-sources view.
            binding?.retryButton?.visibility = if (refreshable) VISIBLE else GONE
            updateSourceFilters(selected, viewModel.exchangeFilters.value)
            updateExchangeFilterChips(selected, viewModel.sourceFilters.value)
            actionsSharedViewModel.setContactsSource(selected)

            // Runs the query copied from the shared model once the source is known, then clears
            // the flag so it runs only once.
            if (pendingSearch) {
                viewModel.searchQuery(binding?.searchInput?.text?.toString() ?: "")
                pendingSearch = false
            }
        }

        // The category chips are built from sourceFilters, and the filter buttons from
        // exchangeFilters; each observer pairs its list with the current source.
        viewModel.sourceFilters.observe(viewLifecycleOwner) { sf ->
            updateExchangeFilterChips(viewModel.selectedSource.value, sf)
        }

        viewModel.exchangeFilters.observe(viewLifecycleOwner) { ef ->
            updateSourceFilters(viewModel.selectedSource.value, ef)
        }

        viewModel.overlayVisible.observe(viewLifecycleOwner) { isVisible ->
            binding?.loadingOverlay?.visibility = if (isVisible == true) VISIBLE else GONE
            binding?.loadingOverlay?.toggleAnimation(isVisible == true)
        }

        // Events are taken with getContentIfNotHandled, so each is acted on once; a consumed event
        // returns null and falls to the empty else branch.
        viewModel.uiEvents.observe(viewLifecycleOwner) { event ->
            when (val state = event.getContentIfNotHandled()) {
                is ContactsViewState.ProviderUnavailable -> {
                    Toast.makeText(requireContext(), R.string.contactsServiceProviderUnavailable, LENGTH_LONG).show()
                }

                is ContactsViewState.Permission -> {
                    activity?.showVoiceCallError(state.message)
                }

                is ContactsViewState.Navigate -> {
                    requireActivity().showVoiceCallError(state.message)
                }

                is ContactsViewState.Syncing -> {
                    Toast.makeText(requireContext(), R.string.sl2IsSyncingNow, LENGTH_LONG).show()
                }

                is ContactsViewState.NoInternet -> {
                    checkPermission(ErrorType.NO_INTERNET_CONNECTION)
                }

                is ContactsViewState.NoSource -> {
                    Toast.makeText(requireContext(), R.string.pleaseSelectAtLeastOneContactsSource, LENGTH_LONG).show()
                }

                is ContactsViewState.EmptyState -> {
                    // Sets the recycler's content description as well; isLoading also writes it,
                    // so the later of the two wins.
                    binding?.emptyState?.visibility = if (state.visible) VISIBLE else GONE
                    binding?.recyclerView?.contentDescription = when {
                        state.visible -> getString(R.string.emptyList)
                        else -> ""
                    }
                    if (state.visible) {
                        if (state.isSearch) {
                            binding?.emptyText?.text = getString(R.string.thereAreNoContactsMatchingYourQuery)
                            // The action button shows only when the state carries an action, and
                            // its listener is cleared otherwise. Its only effect is to widen the
                            // search to all sources.
                            binding?.emptyAction?.visibility = if (state.action == null) GONE else VISIBLE
                            if (state.action != null) {
                                binding?.emptyAction?.setOnClickListener { viewModel.selectSource(null) }
                            } else {
                                binding?.emptyAction?.setOnClickListener(null)
                            }
                        } else {
                            binding?.emptyText?.text = getString(R.string.thereAreNoContacts)
                            binding?.emptyAction?.visibility = GONE
                        }
                    }
                }

                is ContactsViewState.ShowError -> {
                    Toast.makeText(
                        requireContext(),
                        state.message ?: getString(R.string.errorOccurredTryAgain),
                        LENGTH_LONG
                    ).show()
                }
                is ContactsViewState.Result -> {
                    updateContactItem(state.first, state.second)
                }

                is ContactsViewState.CreatingChat -> {
                    showProgress(R.string.createNewChatProgress)
                }
                is ContactsViewState.Preparing -> {
                    showProgress(R.string.preparingContact)
                }

                is ContactsViewState.HideProgress -> {
                    dismissProgress()
                }

                is ContactsViewState.Open -> {
                    startActivity(
                        IntentFactory.createAddContactIntent(requireActivity(), state.contact)
                    )
                }

                is ContactsViewState.Refreshing -> {
                    binding?.swipeRefresh?.isRefreshing = state.refreshing
                }

                else -> {}
            }
        }

        // The loading indicator uses INVISIBLE rather than GONE, so the layout does not shift when
        // loading toggles.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding?.loadingIndicator?.visibility = if (isLoading) VISIBLE else INVISIBLE
            binding?.recyclerView?.contentDescription = if (isLoading) {
                getString(R.string.loadingData)
            } else {
                null
            }
        }

        // A query from the shared model fills the field only when it is non-blank and the field is
        // empty, so text the user typed is never overwritten.
        actionsSharedViewModel.getSearchQuery().observe(viewLifecycleOwner) { query ->
            if (query != null && query.isNotBlank() &&
                binding?.searchInput?.text?.toString()?.isBlank() == true
            ) {
                // setText fires afterTextChanged, which searches only while the field has focus,
                // so pendingSearch makes sure the query is sent on the next source emission.
                binding?.searchInput?.setText(query)
                pendingSearch = true
            }
        }
    }

    fun updateLetters(list: List<Pair<Char, Int>>) {
        // With fewer than four entries the bar is hidden but kept in the layout. The text is built
        // off the main thread, one letter per line, from at most 28 entries. letterCount and
        // letters change only after that text is set, so touches use the previous list until then.
        lifecycleScope.launch {
            binding?.letterBar?.visibility = when {
                list.size < minLetterCount -> INVISIBLE
                else -> VISIBLE
            }

            binding?.letterBar?.let { letterBar ->
                letterBar.text = withContext(Dispatchers.Default) {
                    (if (list.size > maxLetterCount) list.limitTo(maxLetterCount) else list)
                        .joinToString("\n") { it.first.toString() }
                }
            }
            letterCount = list.size
            letters = list
        }
    }

    fun updateContactItem(item: ContactListItem.SL2Contact, itemIndex: Int) {
        // Updates one SL2 row in place at the given index, without resubmitting the list.
        binding?.recyclerView?.let { listAdapter.updateItem(it, item, itemIndex) }
    }

    fun updateSourceFilters(
        selectedContactSource: ContactSource?,
        availableExchangeContactsFilters: List<ExchangeContactsFilter>?
    ) {
        // The source filter button shows only in the all-sources view; the category button only
        // for the cloud source when its filter list is non-empty. The container is shown if either
        // one is visible.
        val showSourceFilter = selectedContactSource == null
        val showExchangeFilter = selectedContactSource == ContactSource.CLOUD_CONTACTS_O365 &&
            !availableExchangeContactsFilters.isNullOrEmpty()
        binding?.filterSourceButton?.visibility = if (showSourceFilter) VISIBLE else GONE
        binding?.exchangeFilterButton?.visibility = if (showExchangeFilter) VISIBLE else GONE
        binding?.filtersContainer?.visibility = if (showSourceFilter || showExchangeFilter) VISIBLE else GONE
    }

    fun updateExchangeFilterChips(selectedContactSource: ContactSource?, filters: List<ExchangeContactsFilter>?) {
        // Only the cloud source shows category chips; for any other source the chip row and its
        // controls are hidden. Old chips are always removed first, so repeated calls never stack
        // duplicates.
        if (selectedContactSource == ContactSource.CLOUD_CONTACTS_O365) {
            val shownFilters = filters?.takeIf { it.isNotEmpty() }
            val hasFilters = shownFilters != null
            binding?.apply {
                filterExchangeCategoriesBadge.visibility = if (hasFilters) VISIBLE else GONE
                categoriesFilterScroll.visibility = if (hasFilters) VISIBLE else GONE
                categoriesFilterList.visibility = if (hasFilters) VISIBLE else GONE
                clearCategoriesFilterButton.visibility = if (hasFilters) VISIBLE else GONE
                categoriesFilterList.removeAllViews()
            }
            shownFilters?.forEachIndexed { index, filter ->
                val chip = ExchangeFilterChipBinding.inflate(layoutInflater, null, false)
                chip.chipText.text = filter.displayName
                // wider outer margins for the first and last chip
                val startMargin = resources.getDimension(
                    if (index == 0) R.dimen.margin else R.dimen.marginVeryVerySmall
                ).toInt()
                // Example: with three filters, chip 0 gets the wide start margin, chip 2 the wide
                // end margin, and chip 1 the small margin on both sides; a single chip gets wide
                // margins on both.
                val endMargin = resources.getDimension(
                    if (index == shownFilters.size - 1) R.dimen.margin else R.dimen.marginVeryVerySmall
                ).toInt()
                val verticalMargin = resources.getDimension(R.dimen.margin).toInt()
                binding?.categoriesFilterList?.addView(
                    chip.root,
                    FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        setMargins(startMargin, verticalMargin, endMargin, verticalMargin)
                    }
                )
            }
        } else {
            binding?.apply {
                filterExchangeCategoriesBadge.visibility = GONE
                categoriesFilterScroll.visibility = GONE
                categoriesFilterList.visibility = GONE
                clearCategoriesFilterButton.visibility = GONE
                categoriesFilterList.removeAllViews()
            }
        }
    }

    // ===== Keyboard & overlay =====

    fun hideKeyboard() {
        // Clearing focus first also hides the variant overlay through the focus listener. The
        // keyboard is hidden only while the field is attached to a window and so has a token.
        binding?.searchInput?.clearFocus()
        val token = binding?.searchInput?.windowToken
        if (token != null) {
            val inputMethodManager = context?.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(token, 0)
        }
    }

    // ===== Helpers =====

    fun searchContacts(query: String) {
        // Variants for the query come from the view model; the overlay is shown only when there is
        // at least one.
        val variants: List<ContactVariant> = viewModel.variantsFor(query)
        showVariants(variants)
        setOverlayVisible(variants.isNotEmpty())
    }

    fun showVariants(contactVariants: List<ContactVariant>) {
        // All old rows are removed first, so the container always matches the latest variant list.
        binding?.let { bindings ->
            bindings.variantContainer.removeAllViews()
            for (contactVariant in contactVariants) {
                bindings.variantContainer.addVariantView(contactVariant)

            }
        }
    }

    /**
     * Declared inside the fragment so it can reach layoutInflater, viewModel and binding. Each row
     * can remove its variant, copy it into the field, or copy it and search at once.
     */
    fun LinearLayout.addVariantView(contactVariant: ContactVariant) {
        val variantItem = SearchVariantItemBinding.inflate(layoutInflater, null, false)
        val variantRoot = variantItem.root
        variantItem.apply {
            text.text = contactVariant.value

            remove.setOnClickListener {
                // The row leaves the screen only when the view model reports that the variant was
                // removed.
                if (viewModel.removeVariant(contactVariant)) {
                    this@addVariantView.removeView(variantRoot)
                }
            }

            // Fill copies the variant and puts the cursor at the end without an explicit search;
            // the text watcher still schedules the debounced search if the field has focus.
            fill.setOnClickListener {
                binding?.searchInput?.apply {
                    setText(contactVariant.value)
                    setSelection(text?.length ?: 0)
                }
            }

            // Submit copies the variant and runs the same search-key path as the keyboard, so any
            // pending debounced search is cancelled.
            submit.setOnClickListener {
                binding?.searchInput?.apply {
                    setText(contactVariant.value)
                    onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                }
            }
        }
        addView(variantRoot)
    }

    fun setOverlayVisible(isVisible: Boolean) {
        binding?.overlay?.visibility = if (isVisible) VISIBLE else GONE
    }

    private fun showProgress(@StringRes message: Int) {
        // A dialog already on screen is reused and only its message changes, so a second progress
        // event never stacks another dialog. It can't be cancelled by the user and closes on
        // HideProgress or onDetach.
        if (progressDialog?.isShowing == true) {
            progressDialog?.setMessage(getString(message))
            return
        }
        progressDialog = ProgressDialog(requireContext()).apply {
            setMessage(getString(message))
            setCancelable(false)
        }
        progressDialog?.show()
    }

    /**
     * The reference is dropped even when the dialog was not showing, so the next showProgress
     * creates a fresh one.
     */
    private fun dismissProgress() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        progressDialog = null
    }

    private fun createTooltip(anchorView: View, message: String?, messageText: Spanned?): PopupWindow {
        val popupBinding = HelpPopupBinding.inflate(layoutInflater, null, false)
        val popupWindow = PopupWindow(popupBinding.root, WRAP_CONTENT, WRAP_CONTENT)
        // Being focusable and touchable outside lets a tap outside the popup close it.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.elevation = 20f

        popupBinding.message.text = messageText ?: message
        popupWindow.showAsDropDown(anchorView)
        // A dismiss by the user clears the field, so dismissTooltip later has nothing to close.
        popupWindow.setOnDismissListener {
            tooltipWindow = null
        }
        return popupWindow
    }

    private fun dismissTooltip() {
        // The listener is removed before dismissing, so closing an old popup can't clear the field
        // by itself; the field is nulled here directly instead.
        tooltipWindow?.apply {
            setOnDismissListener(null)
            if (isShowing) {
                dismiss()
            }
        }
        tooltipWindow = null
    }

    companion object {
        const val TAG = "ContactsMainFragment2"

        /**
         * Takes no arguments; all state comes from the view models and preferences once the view
         * is created.
         */
        fun newInstance(): ContactsMainFragment2 {
            return ContactsMainFragment2()
        }
    }

}
