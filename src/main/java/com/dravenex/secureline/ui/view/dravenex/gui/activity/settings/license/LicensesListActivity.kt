/*
 * Lists the account's licenses in a RecyclerView, refreshed through a button or a swipe gesture.
 * loadLicenses sends a LicensesRequest through TaskManager and only reports errors. The list
 * itself comes from fetchLicenses, which reads CallDataStore and passes the result to
 * showLicenses. The EventBus joins the two: a matching EVENT_LICENSES_LIST_RECEIVED event triggers
 * fetchLicenses again, so a successful request updates the screen through that event. The
 * subscription is taken in onCreate before the first request and dropped in onDestroy.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.license

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LicenseEntity
import app.config.OrgUnitItem
import app.contacts.CallDataStore
import app.brilemex.EventBus
import app.brilemex.UiEventListener
import app.requests.LicensesRequest
import app.sync.BulkDeleteResult
import app.tasks.TaskManager
import app.ui.binding.LicensesListBinding
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import androidx.annotation.UiThread
import ui.license.LicenseAdapter
import util.AppPreferences

class LicensesListActivity : BaseActivity(), UiEventListener {

    private lateinit var viewBinding: LicensesListBinding
    private lateinit var licensesListAdapter: LicenseAdapter
    /**
     * Read on first use, which is the fetchLicenses call in onCreate, and then kept for the
     * activity's lifetime.
     */
    private val appId: Long by lazy { fetchAppId() }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = LicensesListBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)
        setupEdgeToEdge(viewBinding.licensesList, false)

        // Subscribing before loadLicenses runs means the event from the first request cannot
        // arrive before the listener is registered.
        setEventSubscribed(true)

        setupRecyclerView()
        bindListeners()

        loadLicenses()
        fetchLicenses()
    }

    override fun onDestroy() {
        super.onDestroy()
        setEventSubscribed(false)
    }

    private fun fetchAppId(): Long = AppPreferences.getLegacyLong(CTAppExtension.getAppContext())

    @UiThread
    fun onLicensesEvent(data: Any?) {
        if (isFinishing) return
        // Events for another member id, payloads that are not an OrgUnitItem, and null data are
        // ignored.
        if (data is OrgUnitItem && data.request?.memberId == appId) {
            fetchLicenses()
        }
    }

    fun loadLicenses() {
        val request = LicensesRequest(AppPreferences.getLegacyLong(this))
        TaskManager.getInstance().execute(request, true) { preExecuteResult, response ->
            showLoadError(preExecuteResult, response)
        }
    }

    fun fetchLicenses() {
        CallDataStore.getInstance().fetchCalls(appId, fun(licenses: MutableList<LicenseEntity>?) {
            showLicenses(licenses)
        })
    }

    private fun setEventSubscribed(subscribe: Boolean) {
        // The same single id is used to add and to remove the listener, so onDestroy undoes
        // exactly what onCreate registered.
        val eventIds = arrayOf("EVENT_LICENSES_LIST_RECEIVED")
        if (subscribe) {
            EventBus.getInstance().addListeners(eventIds, this)
        } else {
            EventBus.getInstance().removeListeners(eventIds, this)
        }
    }

    fun setupRecyclerView() {
        viewBinding.swipeRefreshLayout.setColorSchemeResources(R.color.mainBlueColor)

        licensesListAdapter = LicenseAdapter(
            onClickCallback = { }
        )
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be resolved.
        val divider: Drawable = getDrawable(R.drawable.horizontal_divider)!!
        itemDecoration.setDrawable(divider)

        viewBinding.licensesList.apply {
            layoutManager = LinearLayoutManager(
                this@LicensesListActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = licensesListAdapter
            addItemDecoration(itemDecoration)
        }
    }

    private fun bindListeners() {
        viewBinding.refreshButton.setOnClickListener { loadLicenses() }
        viewBinding.swipeRefreshLayout.setOnRefreshListener { loadLicenses() }
        viewBinding.backButton.setOnClickListener { finish() }
    }

    override fun onUiEvent(name: String?, data: Any?) {
        if (name == "EVENT_LICENSES_LIST_RECEIVED") {
            // The bus may deliver on any thread, so runOnUiThread moves the handling onto the main
            // thread that onLicensesEvent is marked for.
            runOnUiThread { onLicensesEvent(data) }
        }
    }

    private fun showLoadError(preExecuteResult: BulkDeleteResult, response: OrgUnitItem?) {
        when (preExecuteResult) {
            BulkDeleteResult.SUCCESS -> {
                if (response == null) {
                    Toast.makeText(this, R.string.unknownServerErrorErrMsg, Toast.LENGTH_SHORT).show()
                } else if (!response.success) {
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                }
            }
            BulkDeleteResult.NO_INTERNET_CONNECTION -> {
                Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show()
            }
            else -> Unit
        }
        // The spinner stops on every outcome except SUCCESS with a response whose success is true.
        // In that case it keeps spinning until showLicenses runs after the event. For example,
        // NO_INTERNET_CONNECTION shows a toast and stops it, and SUCCESS with success false shows
        // the server message and stops it.
        if (preExecuteResult != BulkDeleteResult.SUCCESS || response?.success != true) {
            viewBinding.swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun showLicenses(licenses: MutableList<LicenseEntity>?) {
        // A null list leaves the adapter, the empty-state view and the refresh spinner as they
        // were.
        if (isFinishing || licenses == null) return
        licensesListAdapter.setItems(licenses)
        // An empty list shows the empty-state container and gives the list an accessibility
        // description. A non-empty list hides the container and clears the description.
        viewBinding.noLicensesContainer.visibility = if (licenses.isEmpty()) View.VISIBLE else View.GONE
        viewBinding.licensesList.apply {
            contentDescription = if (licenses.isEmpty()) getString(R.string.emptyList) else ""
        }
        viewBinding.swipeRefreshLayout.isRefreshing = false
    }
}
