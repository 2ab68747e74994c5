/*
 * Lists the member's messaging templates in the search screen layout with the search input hidden.
 * It observes two LiveData values from ListMessagingTemplatesViewModel. isSyncing drives the
 * progress view, and templates rebuilds the rows, each of which opens
 * MessagingTemplateDetailsFragment for its template.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.messaging.ListMessagingTemplatesInjector
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.details.MessagingTemplateDetailsFragment
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.setShown
import com.dravenex.sl2.R
import search.BaseSearchFragment
import search.SearchRowsAdapter
import templatelist.ListMessagingTemplatesViewModel
import util.AppPreferences
import androidx.core.view.ViewCompat

/** The member's messaging templates (settings); a tap shows one. */
class ListMessagingTemplatesFragment : BaseSearchFragment() {
    private lateinit var viewModel: ListMessagingTemplatesViewModel
    private val adapter = SearchRowsAdapter()

    override fun inject(component: Any) {
        (component as ListMessagingTemplatesInjector).injectListMessagingTemplatesFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(ListMessagingTemplatesViewModel::class.java)
        val memberId = AppPreferences.getCurrentMemberId(requireContext())
        ViewCompat.requireViewById<View>(view, R.id.searchInput).setShown(false)
        ViewCompat.requireViewById<RecyclerView>(view, R.id.searchResults).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        viewModel.isSyncing.observe(viewLifecycleOwner) { ViewCompat.requireViewById<View>(view, R.id.searchProgress).setShown(it) }
        viewModel.templates.observe(viewLifecycleOwner) { templates ->
            adapter.setRows(templates.map { template ->
                SearchRowsAdapter.Row(template.body.orEmpty(), listOfNotNull(template.language, template.status?.name).joinToString(" \u00b7 ")) {
                    // id is this fragment's container, so the details replace the list there; the
                    // back stack entry lets Back return to the list.
                    parentFragmentManager.beginTransaction()
                        .replace(id, MessagingTemplateDetailsFragment.newInstance(template.templateId))
                        .addToBackStack(null)
                        .commit()
                }
            })
            // The empty view shows only when the list holds no templates.
            ViewCompat.requireViewById<View>(view, R.id.searchEmpty).setShown(templates.isEmpty())
        }
        // The stored list is read on every view creation; the server refresh runs only on a fresh
        // start, not after recreation.
        viewModel.load(memberId)
        if (savedInstanceState == null) viewModel.refresh(memberId)
    }
}
