/*
 * Shows conversation search results. Each text change in the search field asks
 * SearchConversationsViewModel for the current member's conversations that match the text. Each
 * list the view model publishes becomes rows, and a tap on a row asks the host SearchActivity to
 * open that conversation. The view model is scoped to this fragment. The starting query comes from
 * the arguments that newInstance writes and is placed in the field once, which starts the first
 * search.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.conversations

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
import app.search.conversations.SearchConversationsInjector
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.search.SearchActivity
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.setShown
import com.dravenex.sl2.R
import search.BaseSearchFragment
import search.SearchRowsAdapter
import searchconversations.SearchConversationsViewModel
import util.AppPreferences
import androidx.core.view.ViewCompat

/** Every conversation whose subject matches; a tap opens it. */
class SearchConversationsFragment : BaseSearchFragment() {
    private lateinit var viewModel: SearchConversationsViewModel
    private val adapter = SearchRowsAdapter()

    /**
     * The component must be a SearchConversationsInjector; any other type makes the cast throw
     * ClassCastException.
     */
    override fun inject(component: Any) {
        (component as SearchConversationsInjector).injectSearchConversationsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(SearchConversationsViewModel::class.java)
        // The member id is read once per view creation, so every search from this view uses the
        // member who was current at that moment.
        val memberId = AppPreferences.getCurrentMemberId(requireContext())
        ViewCompat.requireViewById<RecyclerView>(view, R.id.searchResults).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        val input = ViewCompat.requireViewById<EditText>(view, R.id.searchInput)
        input.doAfterTextChanged { viewModel.search(memberId, it?.toString().orEmpty()) }
        // The host is looked up on each emission. If the activity is not a SearchActivity, the
        // rows are still shown but a tap does nothing.
        viewModel.conversations.observe(viewLifecycleOwner) { conversations ->
            val host = activity as? SearchActivity
            adapter.setRows(conversations.map { conversation ->
                SearchRowsAdapter.Row(conversation.subject.orEmpty(), null) { host?.openConversation(conversation.conversationId) }
            })
            ViewCompat.requireViewById<View>(view, R.id.searchEmpty).setShown(conversations.isEmpty())
        }
        // The watcher is attached before this line, so setting the argument query runs the first
        // search. After state restoration the query is not applied again over the field.
        if (savedInstanceState == null) input.setText(requireArguments().getString(QUERY))
    }

    companion object {
        private const val QUERY = "QUERY"

        fun newInstance(query: String) = SearchConversationsFragment().apply { arguments = bundleOf(QUERY to query) }
    }
}
