package app.chat.messages

import androidx.fragment.app.u_2
import app.calls.CallHistoryFragment
import w7.a_2

class TabPagerAdapter(fa: u_2) : a_2(fa) {
    override fun P(position: Int): CallHistoryFragment {
        return CallHistoryFragment.newInstance(CallHistoryFragment.CallsTab.values()[position])
    }

    /**
     * Count matches the CallsTab constants, so every position passed to P indexes a valid tab.
     */
    override fun k(): Int = CallHistoryFragment.CallsTab.values().size
}
