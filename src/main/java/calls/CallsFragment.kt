package calls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.calls.CallHistoryFragment
import app.calls.CallHistoryFragment.CallsTab
import app.dialog.BaseFragment
import com.dravenex.sl2.R

/**
 * The calls tab: two tabs, all calls and missed calls, each showing the call log in a
 * CallHistoryFragment; the missed tab carries the count of missed calls not yet seen.
 */
class CallsFragment : BaseFragment() {

    private lateinit var viewModel: CallsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_calls, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CallsViewModel::class.java)
        val allTab = view.requireViewById<TextView>(R.id.allCallsTab)
        val missedTab = view.requireViewById<TextView>(R.id.missedCallsTab)
        allTab.setOnClickListener { viewModel.selectTab(CallsTab.ALL) }
        missedTab.setOnClickListener { viewModel.selectTab(CallsTab.MISSED) }

        viewModel.selectedTab.observe(viewLifecycleOwner) { tab ->
            allTab.isSelected = tab == CallsTab.ALL
            missedTab.isSelected = tab == CallsTab.MISSED
            showTab(tab)
        }
        viewModel.missedCount.observe(viewLifecycleOwner) { count ->
            missedTab.text = if (count != null && count > 0) {
                getString(R.string.missedCallsWithCount, count)
            } else {
                getString(R.string.missedCalls)
            }
        }
    }

    /** The view model comes from the host activity's Hilt factory. */
    override val defaultViewModelProviderFactory get() = requireActivity().defaultViewModelProviderFactory

    override fun onResume() {
        super.onResume()
        viewModel.refreshMissedCount()
    }

    private fun showTab(tab: CallsTab) {
        val tag = tab.name
        if (childFragmentManager.findFragmentByTag(tag) != null) return
        childFragmentManager.beginTransaction()
            .replace(R.id.callsContainer, CallHistoryFragment.newInstance(tab), tag)
            .commit()
    }
}
