/*
 * Shows a contact list inside a global search screen and passes the user's pick to a view model
 * shared with the host activity. onViewCreated builds the adapter, observes the list view model's
 * LiveData and registers dialog result listeners, in that order. Contacts go to the adapter, while
 * one-shot events drive toasts, the empty view and progress dismissal. Tapping a source header
 * that needs action asks for READ_CONTACTS or opens the Exchange sign-in dialog, and their results
 * lead back to the view model. Tapping any other item forwards it to the shared view model.
 */
package app.conversation3

import android.Manifest
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.dialog.WarningDialogFragment
import app.sync.BulkDeleteResult
import app.ui.binding.ContactsMainBinding
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe
import com.dravenex.sl2.R
import sheets.FilterContactsBySourceBottomDialog
import contacts.list.ContactListFilter
import contacts.list.ContactsMainListItem as ContactListItem
import contacts.list.ContactSource
import contacts.list.ContactsListAdapter
import contacts.list.ContactsMainFragmentViewModel
import contacts.list.ContactsViewState
import contacts.search.ContactsEmbeddedGlobalSearchSharedViewModel
import exchange.SignInToExchangeServerBottomDialog as SignInToExchangeServer
import mime.DialogUtils
import mime.Event
import ui.recycler.configureRecyclerView
import util.AppPreferences
import util.FeatureFlags2

class ContactsEmbeddedGlobalSearchFragment2 : BaseGroupFragment() {

    private val className = ContactsEmbeddedGlobalSearchFragment2::class.java.simpleName

    // Binding & ViewModel
    private var binding: ContactsMainBinding? = null
    /**
     * Assigned in onViewCreated, so search, onTabResume and onResume must not run before the view
     * exists, or the lateinit access throws.
     */
    private lateinit var viewModel: ContactsMainFragmentViewModel
    /**
     * Scoped to the activity, so the host and this fragment get the same instance, and item
     * selection travels through it.
     */
    private lateinit var contactsEmbeddedGlobalSearchSharedViewModel: ContactsEmbeddedGlobalSearchSharedViewModel
    /**
     * Null whenever no dialog is shown; showProgressDialog reuses it while it is showing.
     */
    private var loadingDialog: ProgressDialog? = null

    // UI Components
    private lateinit var listAdapter: ContactsListAdapter

    // Permissions
    private lateinit var contactsPermissionActivityResultLauncher: ActivityResultLauncher<String>

    companion object {
        @JvmField
        val TAG = "ContactsEmbeddedGlobalSearchFragment2"
        fun newInstance(): ContactsEmbeddedGlobalSearchFragment2 {
            return ContactsEmbeddedGlobalSearchFragment2()
        }
    }

    /**
     * Listeners are tied to this fragment's lifecycle and read from childFragmentManager, so the
     * dialogs must deliver results there under these exact keys for the callbacks to fire.
     */
    private fun registerFragmentResultListeners() {
        // Listen for the result from the "Filter by Source" dialog
        childFragmentManager.setFragmentResultListener(
            "FilterContactsBySourceBottomDialog_REQUEST_KEY", this
        ) { requestKey, bundle -> onFilterResult(requestKey, bundle) }

        // Listen for the result from the "Sign In" dialog
        childFragmentManager.setFragmentResultListener(
            "SignInToExchangeServerBottomDialog_REQUEST_KEY", this
        ) { requestKey, bundle -> onSignInResult(requestKey, bundle) }
    }

    /**
     * Callback processor for the FilterByDialog.
     * @param requestKey The request key
     * @param bundle The Bundle containing the result data.
     */
    private fun onFilterResult(requestKey: String, bundle: Bundle) {
        // Ignores results delivered under any other key.
        if (requestKey != "FilterContactsBySourceBottomDialog_REQUEST_KEY") return

        // The parsed filter goes straight to the view model, which re-filters the list it
        // publishes through contacts.
        val selectedFilter = FilterContactsBySourceBottomDialog.parse(bundle)
        viewModel.applySourceFilter(selectedFilter)
    }

    /**
     * Callback processor for the SignInToExchangeServer dialog after the user chooses to sign in (or not).
     *
     * @param requestKey The unique key identifying the result, expected to be "SignInToExchangeServerBottomDialog_REQUEST_KEY".
     *
     * @param bundle The Bundle containing the result data passed back from the dialog,
     * specifically looking for the 'SIGNED_IN_SUCCESSFULLY_RESULT' boolean.
     */
    private fun onSignInResult(requestKey: String, bundle: Bundle) {
        if (requestKey != "SignInToExchangeServerBottomDialog_REQUEST_KEY") return

        // A missing key reads as false, so closing the dialog without signing in leaves the view
        // model untouched.
        val signedIn = bundle.getBoolean("SIGNED_IN_SUCCESSFULLY_RESULT", false)
        if (signedIn) {
            viewModel.onExchangeSignedIn()
        }
    }

    private fun observeViewModel() {
        // Observers use viewLifecycleOwner, so they stop when the view is destroyed and binding
        // becomes null, and they are added again for each new view.
        viewModel.contacts.observe(viewLifecycleOwner, Observer { groups ->
            renderContacts(groups)
        })

        viewModel.uiEvents.observe(viewLifecycleOwner, Observer { handleUiEvent(it) })

        viewModel.isLoading.observe(viewLifecycleOwner, Observer { setLoadingVisibility(it) })
    }

    private fun renderContacts(items: List<ContactListItem>) {
        // Uses the fragment's lifecycleScope rather than the view's, so list work is tied to the
        // fragment's lifecycle.
        listAdapter.submitList(lifecycleScope, items)
    }

    private fun handleUiEvent(event: Event<ContactsViewState>) {
        // getContentIfNotHandled returns null once an event is consumed, so a re-observed LiveData
        // does not replay an old toast or empty state.
        val state = event.getContentIfNotHandled() ?: return

        when (state) {
            is ContactsViewState.ShowError -> {
                // A null message falls back to the generic "try again" string.
                val errMsg = state.message ?: getString(R.string.errorOccurredTryAgain)
                Toast.makeText(requireContext(), errMsg, Toast.LENGTH_LONG).show()
            }

            is ContactsViewState.NoInternet -> {
                // No-internet is delegated to the inherited checkPermission with the bulk-delete
                // no-internet result.
                checkPermission(BulkDeleteResult.NO_INTERNET_CONNECTION)
            }

            is ContactsViewState.EmptyState -> {
                // Example: visible=true and isSearch=true show the "no contacts matching" text,
                // and visible=false hides the view with no text change. Both visible branches hide
                // the image; only the text differs.
                binding?.emptyView?.visibility = if (state.visible) View.VISIBLE else View.GONE
                if (state.visible) {
                    if (state.isSearch) {
                        binding?.emptyText?.text = getString(R.string.thereAreNoContactsMatchingYourQuery)
                        binding?.emptyImage?.visibility = View.GONE
                    } else {
                        binding?.emptyText?.text = getString(R.string.thereAreNoContacts)
                        binding?.emptyImage?.visibility = View.GONE
                    }
                }
            }

            is ContactsViewState.HideProgress -> {
                // HideProgress is the only event here that closes the modal progress dialog.
                dismissProgressDialog()
            }

            else -> Unit
        }
    }

    private fun setLoadingVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space so the list does not shift while
        // loading toggles.
        binding?.progressBar?.visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun resetViews() {

    }

    private fun showProgressDialog(@StringRes strId: Int) {
        // If a dialog is already up, only its message changes; otherwise a new non-cancelable one
        // is created and shown.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.setMessage(getString(strId))
        } else {
            loadingDialog = ProgressDialog(requireContext()).apply {
                setMessage(getString(strId))
                setCancelable(false)
                show()
            }
        }
    }

    private fun dismissProgressDialog() {
        loadingDialog?.apply {
            if (isShowing) dismiss()
        }
        // Cleared so the next showProgressDialog builds a fresh dialog instead of reusing a
        // dismissed one.
        loadingDialog = null
    }

    /**
     * Entry point for the host to pass a query; the result arrives through the contacts observer.
     */
    fun search(searchQuery: String) {
        viewModel.searchContacts(searchQuery)
    }

    /**
     * When not attached this returns early and listAdapter stays unset.
     */
    private fun setupRecyclerView() {
        // Only set up the list while the fragment is attached
        if (!isAdded) return

        // Linear orientation list without reversing
        binding?.recyclerView?.layoutManager = LinearLayoutManagerSafe(requireActivity(), RecyclerView.VERTICAL, false)

        // Only item clicks do anything; the delete, primary and secondary callbacks are empty in
        // this embedded list.
        listAdapter = ContactsListAdapter(
            false,
            onItemClick = { item ->
                handleItemSelection(item)
            },
            onItemDelete = { },
            onItemPrimary = { },
            onItemSecondary = { }
        )

        binding?.recyclerView?.adapter = listAdapter
    }

    /** Handles the result of the request for the permission to read the local Android address book */
    private fun onContactsPermissionResult(isGranted: Boolean) {
        // On a grant, contacts are refreshed so the phone source can load; on a denial, a warning
        // dialog is shown and nothing is reloaded.
        if (isGranted) {
            // Permission granted: Proceed with refreshing contacts
            viewModel.refreshContacts()
        } else {
            // Permission denied
            DialogUtils.showDialog(
                this,
                WarningDialogFragment.LOG_TAG,
                WarningDialogFragment.createInstance(
                    requireContext(),
                    R.string.contactsPermissionDenied
                )
            )
        }
    }

    /**
     * Reloads with ContactListFilter.ALL, so a source filter chosen earlier is not passed here.
     */
    override fun onTabResume() {
        viewModel.loadContacts(AppPreferences.getLegacyLong(requireContext()),
            ContactListFilter.ALL, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment system adds the returned root to the container.
        binding = ContactsMainBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        // The launcher is created in onViewCreated, so the check covers a view destroyed before
        // that point; unregistering pairs each registration with its view.
        if (::contactsPermissionActivityResultLauncher.isInitialized) {
            contactsPermissionActivityResultLauncher.unregister()
        }
        super.onDestroyView()
        // Cleared after super so no view references outlive the view.
        binding = null
    }

    override fun onDetach() {
        // Closes any progress dialog before detaching so its window does not outlive the fragment.
        dismissProgressDialog()
        super.onDetach()
    }

    /**
     * On first display this runs after the load in onViewCreated, so both a load and a refresh are
     * requested.
     */
    override fun onResume() {
        super.onResume()
        // Refresh the contacts whenever the fragment resumes
        viewModel.refreshContacts()
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)



        // Initialize ViewModel
        viewModel = ViewModelProvider(this).get(ContactsMainFragmentViewModel::class.java)
        // Define the Shared ViewModel scoped to the Activity
        contactsEmbeddedGlobalSearchSharedViewModel = ViewModelProvider(requireActivity()).get(
            ContactsEmbeddedGlobalSearchSharedViewModel::class.java
        )

        // The adapter must exist before the observers start, because renderContacts uses
        // listAdapter on the first delivery.
        setupRecyclerView()
        observeViewModel()
        registerFragmentResultListeners()

        // Load the contacts on first creation
        if (savedInstanceState == null) {
            // Skipped after recreation; the view model kept by ViewModelProvider holds the prior
            // data, and onResume still refreshes.
            viewModel.loadContacts(AppPreferences.getLegacyLong(requireContext()),
                ContactListFilter.ALL, true)
        }

        // Apply Recycler View Fix options if flag enabled
        if (FeatureFlags2.recyclerFixEnabled) {
            binding?.recyclerView?.configureRecyclerView(
                optimizeGpuRendering = true,
                optimizeDataChanges = true
            )
        }

        contactsPermissionActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            onContactsPermissionResult(isGranted)
        }

        // In embedded mode the header is hidden and the action button disabled.
        binding?.let { binder ->
            binder.headerContainer.visibility = View.GONE
            binder.actionButton.isEnabled = false
        }

    }

    /**
     * Handles the specific action when a local contact/item is clicked.
     */
    private fun handleItemSelection(item: ContactListItem) {
        // Headers are never forwarded to the shared view model; they only trigger setup when
        // requiresAction is set, and otherwise the tap does nothing.
        if (item is ContactListItem.ContactSourceHeader) {
            // For contact source headers, check if sync authorization is needed
            if (item.requiresAction) {
                when (item.sourceType) {
                    ContactSource.PHONE_CONTACTS -> {
                        // Check & request permission to READ CONTACTS
                        if (!viewModel.hasContactsPermission) {
                            // The answer comes back through onContactsPermissionResult.
                            contactsPermissionActivityResultLauncher.launch(
                                Manifest.permission.READ_CONTACTS
                            )
                            return
                        }
                    }

                    ContactSource.CLOUD_CONTACTS_O365 -> {
                        // Not signed in to Exchange: show the sign-in dialog
                        if (!viewModel.isExchangeSignedIn) {
                            // The outcome comes back through onSignInResult, which calls
                            // onExchangeSignedIn on success.
                            val signInDialog = SignInToExchangeServer()
                            DialogUtils.showDialog(
                                this, "SignInToExchangeServerBottomDialog", signInDialog
                            )
                            return
                        }
                    }

                    else -> { }
                }
            }
        } else {
            // Pass the selected item on to the shared view model
            contactsEmbeddedGlobalSearchSharedViewModel.selectItem(item)
        }
    }

}
