/*
 * Shows message search results inside one conversation. Each text change sends the conversation id
 * and the text to SearchMessagesViewModel. Its searching flag drives the progress view, and its
 * result list becomes rows. A tap asks the host SearchActivity to open the conversation positioned
 * at that message, using the message's created time and id. The conversation id and the starting
 * query both come from the arguments built by newInstance. The query is written into the field
 * once, which starts the first search.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.messages.SearchMessagesInjector
import app.search.messages.SearchMessagesViewModel
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.search.SearchActivity
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.setShown
import com.dravenex.sl2.R
import search.BaseSearchFragment
import search.SearchRowsAdapter
import androidx.core.view.ViewCompat

/** The messages of one conversation that hold the query; a tap opens the conversation at it. */
class SearchMessagesFragment : BaseSearchFragment() {
    private lateinit var viewModel: SearchMessagesViewModel
    private val adapter = SearchRowsAdapter()

    /**
     * Throws ClassCastException unless the component is a SearchMessagesInjector.
     */
    override fun inject(component: Any) {
        (component as SearchMessagesInjector).injectSearchMessagesFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(SearchMessagesViewModel::class.java)
        // Bundle.getLong gives 0 when the key is absent; newInstance always sets it.
        val conversationId = requireArguments().getLong(CONVERSATION_ID)
        ViewCompat.requireViewById<RecyclerView>(view, R.id.searchResults).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        val input = ViewCompat.requireViewById<EditText>(view, R.id.searchInput)
        input.doAfterTextChanged { viewModel.search(conversationId, it?.toString().orEmpty()) }
        // The progress view follows only the searching flag, apart from whether any results are
        // shown.
        viewModel.getSearching().observe(viewLifecycleOwner) { ViewCompat.requireViewById<View>(view, R.id.searchProgress).setShown(it) }
        viewModel.getSearchResults().observe(viewLifecycleOwner) { messages ->
            val host = activity as? SearchActivity
            // If the activity is not a SearchActivity, host is null and a tap does nothing.
            adapter.setRows(messages.map { message ->
                SearchRowsAdapter.Row(message.body.orEmpty(), null) {
                    host?.openConversationWithMessage(conversationId, message.createdTime, message.messageId)
                }
            })
            // Recomputed on every emission, so it always matches the rows just set.
            ViewCompat.requireViewById<View>(view, R.id.searchEmpty).setShown(messages.isEmpty())
        }
        // Placed after the watcher is attached so that the initial query triggers a search. It is
        // skipped when state is being restored.
        if (savedInstanceState == null) input.setText(requireArguments().getString(QUERY))
    }

    companion object {
        private const val CONVERSATION_ID = "CONVERSATION_ID"
        private const val QUERY = "QUERY"

        fun newInstance(conversationId: Long, query: String) =
            SearchMessagesFragment().apply { arguments = bundleOf(CONVERSATION_ID to conversationId, QUERY to query) }
    }
}
