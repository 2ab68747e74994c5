/*
 * Shows one messaging template read-only. It reuses the search screen layout with the input hidden
 * and the result list holding one row per field. The template id comes through the arguments that
 * newInstance sets, and the rows are rebuilt each time the view model's template changes.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.templates.details.MessagingTemplateDetailsInjector
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.setShown
import com.dravenex.sl2.R
import search.BaseSearchFragment
import search.SearchRowsAdapter
import util.AppPreferences
import androidx.core.view.ViewCompat

/** One messaging template: its text, language and status. */
class MessagingTemplateDetailsFragment : BaseSearchFragment() {
    private lateinit var viewModel: MessagingTemplateDetailsViewModel
    private val adapter = SearchRowsAdapter()

    override fun inject(component: Any) {
        (component as MessagingTemplateDetailsInjector).injectMessagingTemplateDetailsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(MessagingTemplateDetailsViewModel::class.java)
        val memberId = AppPreferences.getCurrentMemberId(requireContext())
        // getLong returns 0 when the argument is absent, so the fragment must be created through
        // newInstance.
        val templateId = requireArguments().getLong(TEMPLATE_ID)
        ViewCompat.requireViewById<View>(view, R.id.searchInput).setShown(false)
        ViewCompat.requireViewById<RecyclerView>(view, R.id.searchResults).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // Rows come in this order: body (empty text when null), language only when present, then
        // status name; their click actions do nothing. A null template gives no rows.
        viewModel.template.observe(viewLifecycleOwner) { template ->
            adapter.setRows(if (template == null) emptyList() else listOfNotNull(
                SearchRowsAdapter.Row(template.body.orEmpty(), null) {},
                template.language?.let { SearchRowsAdapter.Row(it, null) {} },
                SearchRowsAdapter.Row(template.status.name, null) {}
            ))
            // The empty view shows only when no template was found.
            ViewCompat.requireViewById<View>(view, R.id.searchEmpty).setShown(template == null)
        }
        // A fresh start asks the server and reads the store afterwards; after recreation the
        // stored copy is read without a network call.
        if (savedInstanceState == null) viewModel.refresh(memberId, templateId) else viewModel.load(memberId, templateId)
    }

    companion object {
        private const val TEMPLATE_ID = "TEMPLATE_ID"

        /**
         * Stores the id under TEMPLATE_ID, the key onViewCreated reads.
         */
        fun newInstance(templateId: Long) = MessagingTemplateDetailsFragment().apply { arguments = bundleOf(TEMPLATE_ID to templateId) }
    }
}
