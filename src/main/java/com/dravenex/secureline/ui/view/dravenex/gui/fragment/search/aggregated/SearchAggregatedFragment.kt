/*
 * Shows combined search results for the typed text as one flat list of contacts, conversations and
 * messages. Contacts and conversations can end with a link to their full list. Messages are
 * grouped under a header per conversation that opens that conversation's full message search. Text
 * changes go to SearchAggregatedViewModel.search with the current member id. isSearching drives
 * the progress view, and searchResults are turned into rows by toRows and handed to
 * SearchRowsAdapter. Row taps either call back into the hosting SearchActivity or replace this
 * page with a full search that Back returns from.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.messages.ConversationAdapter
import app.search.aggregated.SearchAggregatedInjector
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.search.SearchActivity
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.contacts.SearchContactsFragment
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.conversations.SearchConversationsFragment
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.messages.SearchMessagesFragment
import com.dravenex.sl2.R
import search.BaseSearchFragment
import search.SearchRowsAdapter
import searchaggregated.SearchAggregatedViewModel
import util.AppPreferences
import androidx.core.view.ViewCompat

/** The search screen's first page: a few contacts, conversations and messages for what is typed. */
class SearchAggregatedFragment : BaseSearchFragment() {
    private lateinit var viewModel: SearchAggregatedViewModel
    private val adapter = SearchRowsAdapter()

    /**
     * Throws ClassCastException if the component is not a SearchAggregatedInjector.
     */
    override fun inject(component: Any) {
        (component as SearchAggregatedInjector).injectSearchAggregatedFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(SearchAggregatedViewModel::class.java)
        // Read once per view, so every search started from this view uses the same member id.
        val memberId = AppPreferences.getCurrentMemberId(requireContext())
        ViewCompat.requireViewById<RecyclerView>(view, R.id.searchResults).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // Runs a search on each edit; a null Editable becomes an empty query.
        ViewCompat.requireViewById<EditText>(view, R.id.searchInput).doAfterTextChanged { viewModel.search(memberId, it?.toString().orEmpty()) }
        viewModel.isSearching.observe(viewLifecycleOwner) { ViewCompat.requireViewById<View>(view, R.id.searchProgress).setShown(it) }
        viewModel.searchResults.observe(viewLifecycleOwner) { results ->
            val rows = toRows(memberId, results)
            adapter.setRows(rows)
            // The empty view appears only when a non-empty query found nothing, so a cleared field
            // shows no message.
            ViewCompat.requireViewById<View>(view, R.id.searchEmpty).setShown(rows.isEmpty() && results.query.isNotEmpty())
        }
    }

    private fun toRows(memberId: Long, results: SearchAggregatedViewModel.Results): List<SearchRowsAdapter.Row> {
        // Null when the fragment is hosted by another activity; then the rows that call the host
        // do nothing on tap.
        val host = activity as? SearchActivity
        val rows = ArrayList<SearchRowsAdapter.Row>()
        results.contacts.forEach { contact ->
            rows += SearchRowsAdapter.Row(contact.displayName.orEmpty(), contact.phoneNumber) {
                // Passes the contact's member id only for secure contacts and 0 otherwise,
                // together with the contact's standard id.
                host?.requestMemberSync(memberId, if (contact.isSecure()) contact.memberId else 0L, contact.standardId)
            }
        }
        if (results.moreContacts) {
            rows += SearchRowsAdapter.Row(getString(R.string.searchAllContacts), null) { show(SearchContactsFragment.newInstance(results.query)) }
        }
        results.conversations.forEach { conversation ->
            rows += SearchRowsAdapter.Row(ConversationAdapter.title(conversation).orEmpty(), null) { host?.openConversation(conversation.conversationId) }
        }
        if (results.moreConversations) {
            rows += SearchRowsAdapter.Row(getString(R.string.searchAllConversations), null) {
                show(SearchConversationsFragment.newInstance(results.query))
            }
        }
        // Each entry pairs a conversation with its matched messages. It gives one header row that
        // opens that conversation's full message search, then one row per message.
        results.messages.forEach { (conversation, messages) ->
            rows += SearchRowsAdapter.Row(getString(R.string.searchMessagesIn, ConversationAdapter.title(conversation).orEmpty()), null) {
                show(SearchMessagesFragment.newInstance(conversation.conversationId, results.query))
            }
            // Each message row carries the conversation title, which may be null, as its second
            // argument.
            messages.forEach { message ->
                rows += SearchRowsAdapter.Row(message.body.orEmpty(), ConversationAdapter.title(conversation)) {
                    // Opens the conversation at this message, using the message's creation time
                    // and id.
                    host?.openConversationWithMessage(conversation.conversationId, message.createdTime, message.messageId)
                }
            }
        }
        return rows
    }

    private fun show(fragment: Fragment) {
        // Added to the back stack, so Back returns to this aggregated page.
        parentFragmentManager.beginTransaction()
            .replace(R.id.searchFragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }
}

/** Shows the view when visible is true, else takes it out of the layout. */
internal fun View.setShown(visible: Boolean) {
    // Uses GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
    visibility = if (visible) View.VISIBLE else View.GONE
}
