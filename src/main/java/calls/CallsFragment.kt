package calls

import app.dialog.BaseFragment

/**
 * The fragment that the graph names (AppComponent.injectCallsFragment, which sets nothing). No screen
 * hosts it: the main screen's calls tab is the dialpad, whose recents open the call log.
 */
class CallsFragment : BaseFragment()
