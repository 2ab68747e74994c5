package com.dravenex.secureline.ui.view.dravenex.gui.activity.main

import android.app.ProgressDialog
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import calls.dialog.ActiveCallsBottomDialog
import app.call.CallEventHandler
import app.call.EventListener
import app.call.EventBus as CallEventBus
import com.dravenex.secureline.ui.controller.manager.Launcher
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger3
import app.chat.model.LogCategory
import app.store.MemberStore
import intents.IntentFactory
import util.AppPreferences
import ha.HomeScreen
import session.LogoutHelper
import app.sync.SyncManager
import synctasks.FullSyncTask
import synctasks.PartialSyncTask
import theme.ThemeColors
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import mime.AppThemeUtils
import mime.DialogUtils
import app.gateway.ComponentRegistry
import app.voice.VoiceController as VoiceManager
import app.di2.AppBootstrap as VoiceServiceLauncher
import app.voip.VoiceCall

/**
 * Base activity for the main screen.
 *
 */
abstract class BaseMainActivity : BaseActivity(), UiEventListener, EventListener {

	private var progressDialog: ProgressDialog? = null

	companion object {
		/**
		 * Shared by every instance of this activity. startSync sets it, and in this class it is
		 * cleared only through resetSyncFlag.
		 */
		var syncInProgress: Boolean = false

		fun resetSyncFlag() {
			syncInProgress = false
		}
	}

	/**
	 * A subclass should override this method to provide the loading view
	 * using to show a loading progress during the sync event
	 *
	 * @return a reference to a loading view
	 */
	abstract fun getLoadingView(): View

	/**
	 * A subclass should override this method to provide the call banner view
	 * using to show the active calls.
	 *
	 * @return a reference to a call banner view
	 */
	abstract val callBannerView: View
	/**
	 * A subclass should override this method to provide the background view
	 * using to change background color based on the active calls.
	 *
	 * @return a reference to a background view
	 */
	abstract fun getBackgroundView(): View?

	/** Gets the currently configured start screen. */
	val startScreen: HomeScreen
		get() = AppThemeUtils.getStartScreen(this)

	val isStartScreenHome: Boolean
		get() = startScreen == HomeScreen.HOME

	/**
	 * Handle the method to unsubscribe events and dismiss the progress dialog.
	 */
	override fun onDestroy() {
		super.onDestroy()
		unsubscribeEvents()
		progressDialog?.let {
			if (progressDialog!!.isShowing) {
				progressDialog?.dismiss()
			}
			progressDialog = null
		}
	}

	/**
	 * Observes sync event and update UI
	 */
	open fun observeCallState() {
		SyncManager.getSyncRunningLiveData()
			.observe(this) { isLoading -> applyVisibility(this, isLoading) }
	}

	/*
	 * Handles fetching all active calls and display/hide banner.
	 */
	fun updateCallBanner()  {
		val banner = callBannerView
		//fetching all active calls
		val activeCalls = VoiceCall.getLiveCallsWithNumber()
		val count = activeCalls.size

		// A colour is computed only when at least one call is live; with no calls it stays null.
		val bannerColor = if (count > 1 || count > 0) {
			// green if any active call is not secure, blue otherwise
			if (activeCalls.any { call ->
					val userData = call.identity as? CallEventHandler.UserData
					// A call whose identity is not UserData counts as not secure, so one such call
					// turns the banner green.
					userData == null || !userData.isSecure
				}) {
				getColor(R.color.holo_green_dark)
			} else {
				getColor(R.color.mainBlueColorDark)
			}
		} else {
			null
		}

		if (count > 1) {
			banner.visibility = View.VISIBLE
			// bannerColor is non-null whenever count > 0, so this cast holds in both visible
			// branches.
			banner.setBackgroundColor(bannerColor as Int)
			banner.setOnClickListener { v -> openActiveCallsDialog(v) }
			setBannerColor(bannerColor)
		} else if (count > 0) {
			banner.visibility = View.VISIBLE
			banner.setBackgroundColor(bannerColor as Int)
			banner.setOnClickListener { v -> openSingleCall(v) }
			setBannerColor(bannerColor)
		} else {
			banner.visibility = View.GONE
			banner.setOnClickListener(null)
			// Passing null makes setBannerColor fall back to the theme's actionBarBackground, or
			// white if that attribute does not resolve.
			setBannerColor(null) //showBackgroundColor
		}
	}

	private fun applyVisibility(a: BaseMainActivity, isLoading: Boolean?) {
		val loadingView: View = a.getLoadingView()
		// Throws if the LiveData emits null.
		loadingView.visibility = if (isLoading!!) View.VISIBLE else View.GONE
	}

	private fun connectVoiceService() {
		SyncManager.getInstance().runFullSync(CTAppExtension.getAppContext())
	}

	private fun disconnectVoiceService() {
		SyncManager.getInstance().runForwardSync()
	}

	/*
	 * Incoming / outgoing calls handler.
	 * Updates & shows call banner (if any calls active).
	 */
	private fun onEventCall(data: Any?) {
		lifecycleScope.launch {
			updateCallBanner()
		}
	}

	/*
	 * Updates & shows call banner (if any calls active).
	 */
	private fun onEventCallUpdated(data: Any?) {
		lifecycleScope.launch {
			updateCallBanner()
		}
	}

	fun openCallScreen(sipCall: VoiceCall) {
		// Only a live call opens the call screen. Ended calls go to the
		// home screen.
		if (sipCall.isEnded())
			startActivity(
				IntentFactory.createMainIntent(
					CTAppExtension.getAppContext(), null
				)
			)
		else
			startActivity(
				IntentFactory.createOutgoingCallIntent(
					CTAppExtension.getAppContext(), null
				)
			)
	}

	private fun openSingleCall(v: View?) {
		val singleActiveCall = VoiceCall.findActiveNumbered()
		singleActiveCall?.let {
			openCallScreen(it)
		}
	}

	/*
	 * Updates the UI whenever the sync operation is complete/failed.
	 */
	private fun onEventSyncCompleted(k: Any?) {
		lifecycleScope.launch {
			progressDialog?.apply {
				if (progressDialog!!.isShowing) {
					progressDialog?.dismiss()
					// The toast appears only when the event data is exactly true. False or null
					// dismiss the dialog silently.
					if (k == true) {
						app.toast.ToastHelper.show(R.string.syncComplete, Toast.LENGTH_SHORT)
					}
				}
			}
			// Cleared even when the dialog was not showing, and syncBusy is released on every
			// completion event.
			progressDialog = null
			DialogUtils.syncBusy = false
		}
	}

	/**
	 * Observes sync event
	 */
	fun refreshCallState() {
		observeCallState()
	}

	/**
	 * Registers the sync and call events
	 */
	fun subscribeEvents() {
		// This list must match the one in unsubscribeEvents, or a listener stays registered after
		// onDestroy.
		EventBus.getInstance().addListeners(
			arrayOf(
				"EVENT_OUTGOING_CALL_INITIATED",
				"EVENT_INCOMING_CALL_INITIATED",
				"EVENT_CALL_DISCONNECTED",
				"EVENT_SYNC_COMPLETE"
			), this
		)

		CallEventBus.getInstance()
			.addListener("EVENT_CALL_UPDATED", this)
	}

	/**
	 * Unregisters the sync and call events
	 */
	private fun unsubscribeEvents() {
		EventBus.getInstance().removeListeners(
			arrayOf(
				"EVENT_OUTGOING_CALL_INITIATED",
				"EVENT_INCOMING_CALL_INITIATED",
				"EVENT_CALL_DISCONNECTED",
				"EVENT_SYNC_COMPLETE"
			), this
		)

		CallEventBus.getInstance()
			.removeListener("EVENT_CALL_UPDATED", this)
	}

	/**
	 * Method to collect event from (call: Event bus).
	 * eg EVENT_CALL_UPDATED
	 *
	 * @param name - Call event name from ( call : Event Bus)
	 */
	override fun onEvent(name: String?, source: Any?, data: Any?) {
		// Work is moved to the main thread before touching views. The lifecycle scope drops it
		// once the activity is destroyed.
		lifecycleScope.launch(Dispatchers.Main) {
			when (name) {
				"EVENT_CALL_UPDATED" -> onEventCallUpdated(data)
				else -> {

				}
			}
		}
	}

	/**
	 * Method to collect events from (Sync & EventsDBHandler : UI bus).
	 * eg EVENT_SYNC_COMPLETE, EVENT_INCOMING_CALL_INITIATED, EVENT_OUTGOING_CALL_INITIATED, EVENT_CALL_DISCONNECTED
	 *
	 * @param name - UI event name from ( SYNC & EventsDBHandler : UI Bus)
	 */
	override fun onUiEvent(name: String?, data: Any?) {
		// Same main-thread hop as onEvent. Names not listed are ignored.
		lifecycleScope.launch(Dispatchers.Main) {
			when (name) {
				"EVENT_INCOMING_CALL_INITIATED",
				"EVENT_OUTGOING_CALL_INITIATED",
				"EVENT_CALL_DISCONNECTED" -> onEventCall(data)
				"EVENT_SYNC_COMPLETE" -> onEventSyncCompleted(data)
				else -> {

				}
			}
		}
	}

	/**
	 * Starts sync act based on the partial sync setting else perform full sync
	 *
	 * @param logTag the tag used for logging
	 */
	fun startSync(logTag: String) {
		// Skips the request while a sync is already flagged or a dialog is open, so syncs never
		// overlap here.
		if ((!syncInProgress) && !DialogUtils.isDialogOpen()) {
			syncInProgress = true
			DialogUtils.syncBusy = true
			// Only a full sync shows the blocking progress dialog. A partial sync runs without
			// one.
			if (!AppPreferences.isPartialSyncRequired(this)) {
				progressDialog = ProgressDialog(this).apply {
					setMessage(getString(R.string.dashboardSl2SyncProgressMessage))
					// The dialog cannot be cancelled by the user. It is dismissed in
					// onEventSyncCompleted or onDestroy.
					setCancelable(false)
				}
				progressDialog!!.show()
				Logger3.v(logTag, LogCategory.Sync, "Performing full Sync")
				runInBackground(FullSyncTask())
			} else {
				Logger3.v(logTag, LogCategory.Sync, "Performing partial Sync")
				runInBackground(PartialSyncTask())
			}
		}
	}

	/**
	 * Sets the color of the background for the banner
	 *
	 * @param color Used to set the specific color
	 */
	fun setBannerColor(color: Int?) {
		getBackgroundView()?.let {
			it.setBackgroundColor(
				color ?: ThemeColors.resolveColor(
					it.rootView,
					R.attr.actionBarBackground,
					getColor(R.color.white)
				)
			)
		}
	}

	/**
	 * Opens [ActiveCallsBottomDialog]
	 */
	private fun openActiveCallsDialog(v: View?) {
		DialogUtils.showDialog(this, "ActiveCallsBottomDialog", ActiveCallsBottomDialog())
	}

	/**
	 * Registers a listener for callback from the [ActiveCallsBottomDialog]
	 */
	fun registerActiveCallsListener() {
		supportFragmentManager.setFragmentResultListener("ActiveCallsBottomDialog_REQUEST_KEY", this
		) { requestKey, bundle ->
			if (bundle != null) {
				val callId = ActiveCallsBottomDialog.parseSelectedCallId(bundle)
				if (callId != null) {
					val sipCall = VoiceCall.findById(callId.toInt())
					if (sipCall != null) {
						// Made exclusive before the call screen opens for it.
						sipCall.activateExclusive()
						openCallScreen(sipCall)
					}
				}
			}
		}
	}

	/*
	 * Starts voice service if it is not connected
	 */
	fun startVoiceService(tag: String) {
		val voiceConfigProvider = ComponentRegistry.getInstance().configProvider
		if (!voiceConfigProvider.isServiceStarted) {
			try {
				Logger3.d(tag, null, "$tag. MainApp Starting from startVoiceService")
				VoiceServiceLauncher.startMainApp(this)
			} catch (ex: Exception) {
				Logger3.error(tag, null, "startVoiceService:", ex)
				Toast.makeText(this, R.string.exception_error, Toast.LENGTH_SHORT).show()
			}
		} else {
			Logger3.d(tag, null, "$tag. Attempt to start Voice Service. Voice service is already ready.")
			// The service is running but reports no voice support, so accounts are reset. It is
			// reinitialized only when authorized and the first member has an active call.
			if (!VoiceManager.isSupported()) {
				Logger3.d(
					tag,
					null,
					"$tag. Attempt to start Voice Service. No accounts configured. Need to restart voice."
				)
				LogoutHelper.resetAccounts()
				if (VoiceServiceLauncher.authorized && voiceConfigProvider.isCallActiveById(
						MemberStore.getInstance().firstMemberId
					)
				) {
					Logger3.d(
						tag,
						null,
						"$tag. Attempt to start Voice Service. App is authorized, initialized, voice is configured. Restart voice."
					)
					voiceConfigProvider.initialize(CTAppExtension.getAppContext())
				}
			}
		}
	}

	fun navigateToStartScreen() {
		DialogUtils.dismissAll()
		// A stored session decides between the main and login screens. finish() removes this
		// activity from the back stack.
		if (Launcher.hasStoredSession()) {
			startActivity(IntentFactory.homeIntentFallback(this))
		} else {
			startActivity(IntentFactory.loginScreenIntent(this))
		}
		finish()
	}
}
