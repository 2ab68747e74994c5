package app.chat.messages

import androidx.fragment.app.FragmentActivity
import app.calls.CallHistoryFragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    override fun createFragment(position: Int): CallHistoryFragment {
        return CallHistoryFragment.newInstance(CallHistoryFragment.CallsTab.values()[position])
    }

    /**
     * Count matches the CallsTab constants, so every position passed to createFragment indexes a valid tab.
     */
    override fun getItemCount(): Int = CallHistoryFragment.CallsTab.values().size
}
