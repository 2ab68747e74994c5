package com.dravenex.secureline.ui.view.dravenex.gui.activity.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.conversation3.DialpadFragment
import app.conversation3.FragmentCallbacks
import app.conversation3.GroupListFragment
import app.conversation3.MoreMainFragment
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.main.ContactsMainFragment2
import com.dravenex.sl2.R
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder
import intents.IntentFactory
import messaging.ConversationsFragment
import java.lang.ref.WeakReference

/**
 * The main screen: one tab, picked by the EXTRA_TAB extra (0 groups, 1 chats, 2 calls, 3 contacts,
 * 4 more), under the active-calls banner and the sync progress bar. Opening it starts the voice
 * service and a sync (full, or partial once a full sync has completed).
 */
class MainActivity : BaseMainActivity(), GeneratedComponentManagerHolder {

	companion object {
		const val TAG = "MainActivity"
		private const val TAB_TAG = "mainTab"

		/** The main screen being shown, for closeMainScreen. */
		private var shown: WeakReference<MainActivity>? = null

		/**
		 * Closes the main screen if one is open; with showStartScreen the start screen (home or
		 * sign-in) opens in its place.
		 */
		@JvmStatic
		fun closeMainScreen(showStartScreen: Boolean) {
			val activity = shown?.get() ?: return
			activity.runOnUiThread {
				if (showStartScreen) activity.navigateToStartScreen() else activity.finish()
			}
		}

		/** The fragment of a tab index; an unknown index opens the chats. */
		@JvmStatic
		fun createTab(tab: Int): Fragment = when (tab) {
			0 -> GroupListFragment()
			2 -> DialpadFragment()
			3 -> ContactsMainFragment2()
			4 -> MoreMainFragment()
			else -> ConversationsFragment()
		}
	}

	private lateinit var loadingView: View
	private lateinit var banner: View
	private var resumedBefore = false

	private val componentManager by lazy { ActivityComponentManager(this) }
	private var savedStateHolder: SavedStateHandleHolder? = null

	override fun componentManager(): ActivityComponentManager = componentManager

	override fun generatedComponent(): Any = componentManager.generatedComponent()

	/** The tabs' view models come from the graph (Hilt's factory). */
	override val defaultViewModelProviderFactory: ViewModelProvider.Factory
		get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

	override fun getLoadingView(): View = loadingView

	override val callBannerView: View get() = banner

	/** The screen has no toolbar whose colour follows the calls. */
	override fun getBackgroundView(): View? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		savedStateHolder = componentManager.savedStateHandleHolder.also {
			if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
		}
		if (!isSessionValid()) return
		setContentView(R.layout.main_screen)
		loadingView = requireViewById(R.id.loadingView)
		banner = requireViewById(R.id.callBannerView)
		shown = WeakReference(this)
		if (savedInstanceState == null) {
			val tab = intent.getIntExtra(IntentFactory.EXTRA_TAB, 1)
			supportFragmentManager.beginTransaction()
				.replace(R.id.tabContainer, createTab(tab), TAB_TAG)
				.commit()
		}
		subscribeEvents()
		observeCallState()
		registerActiveCallsListener()
		updateCallBanner()
		startVoiceService(TAG)
		startSync(TAG)
	}

	/** Coming back to the screen, the tab reloads what it shows. */
	override fun onResume() {
		super.onResume()
		if (resumedBefore) {
			(supportFragmentManager.findFragmentByTag(TAB_TAG) as? FragmentCallbacks)?.onTabResume()
		}
		resumedBefore = true
	}

	override fun onDestroy() {
		if (shown?.get() === this) shown = null
		savedStateHolder?.clear()
		super.onDestroy()
	}
}
