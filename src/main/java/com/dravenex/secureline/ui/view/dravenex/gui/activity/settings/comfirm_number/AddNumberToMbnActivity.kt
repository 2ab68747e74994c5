/*
 * Runs a multi-page flow for entering a number and verifying it by SMS or by a call, ending on a
 * verified page. onCreate reads an id and a flag from the launching Intent before calling
 * setupNavController, so both are set before any page is shown, and it exposes them through
 * getters. The navigation graph is built in code and attached to the NavHostFragment only when the
 * controller has no destination yet. The destination listener added in setupNavController is
 * removed in onDestroy. Callers fill the Intent with putMbnExtras, which writes under the same
 * keys the read helpers use.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavAction
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding.ActivityAddNumberToMbnBinding
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.AddNumberToMbnFragment
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.CallVerificationFragment
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.NumberVerifiedSuccessfulFragment
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.SMSVerificationFragment
import com.dravenex.sl2.R
import mbn.MbnBaseActivity

class AddNumberToMbnActivity : MbnBaseActivity() {

    private lateinit var viewBinding: ActivityAddNumberToMbnBinding
    private var navController: NavController? = null
    private var enableAllaRio: Boolean = false
    /**
     * -1 marks an id that was not passed, matching the fallback in readMbnIdExtra.
     */
    private var mbnId: Long = -1L
    private val navListener = NavController.OnDestinationChangedListener(::onNavDestinationChanged)

    fun getEnableAllaRio() = enableAllaRio
    /**
     * A null Intent or a missing extra both give false.
     */
    fun readEnableAllaRioExtra(intent: Intent?) = intent?.getBooleanExtra(EnableAllaRioExtra, false) ?: false

    fun getMbnId() = mbnId
    /**
     * A null Intent or a missing extra both give -1, the same value as the field's default.
     */
    fun readMbnIdExtra(intent: Intent?) = intent?.getLongExtra(MbnIdExtra, -1) ?: -1

    fun setupNavController() {
        // The safe cast yields null when the fragment is missing or is not a NavHostFragment, and
        // every later call on navController is then skipped.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.navController
        // A controller that already has a current destination keeps it instead of being reset to
        // the start page.
        navController?.let { if (it.currentDestination == null) it.setGraph(buildNavGraph(it), null) }
        navController?.addOnDestinationChangedListener(navListener)
    }

    /**
     * The flow's pages (aapt here links no navigation resources, so the graph is built in code):
     * the number, its verification by SMS or by a call, and the verified page.
     */
    private fun buildNavGraph(nav: NavController): NavGraph {
        // Destinations are made by the provider's FragmentNavigator, so each page is shown as a
        // fragment in the host.
        val fragments = nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        val graph = NavGraph(nav.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        graph.id = R.id.addNumberToMbnGraph
        // Local helper: creates a fragment destination, stores the class by its full name,
        // registers each action-to-target pair, and adds the destination to graph as a side
        // effect. For example, the first page gets two actions, one leading to smsVerification and
        // one to callVerification.
        fun page(id: Int, type: Class<*>, vararg actions: Pair<Int, Int>) = fragments.createDestination().apply {
            this.id = id
            setClassName(type.name)
            actions.forEach { (action, to) -> putAction(action, NavAction(to)) }
            graph.addDestination(this)
        }
        page(R.id.addNumberToMbn, AddNumberToMbnFragment::class.java,
            R.id.action_addNumberToMbn_to_smsVerification to R.id.smsVerification,
            R.id.action_addNumberToMbn_to_callVerification to R.id.callVerification)
        page(R.id.smsVerification, SMSVerificationFragment::class.java,
            R.id.action_smsVerification_to_numberVerifiedSuccessful to R.id.numberVerifiedSuccessful)
        page(R.id.callVerification, CallVerificationFragment::class.java,
            R.id.action_callVerification_to_numberVerifiedSuccessful to R.id.numberVerifiedSuccessful)
        // The last page has no outgoing actions, so the flow ends here.
        page(R.id.numberVerifiedSuccessful, NumberVerifiedSuccessfulFragment::class.java)
        // The start destination must be set before the graph is returned, because setGraph opens
        // it at once.
        graph.setStartDestination(R.id.addNumberToMbn)
        return graph
    }

    // Destination changes are observed but not acted upon.
    private fun onNavDestinationChanged(navController: NavController, navDestination: NavDestination, bundle: Bundle?) {
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        viewBinding = ActivityAddNumberToMbnBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        mbnId = readMbnIdExtra(intent)
        enableAllaRio = readEnableAllaRioExtra(intent)

        setupNavController()

        viewBinding.backButton.setOnClickListener {
            // Uses the same path as the system back gesture, so any registered back callbacks
            // handle it first.
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and removes the listener that setupNavController added.
        navController?.removeOnDestinationChangedListener(navListener)
    }

    companion object {
        const val MbnIdExtra = "MbnIdExtra"
        /**
         * The stored key differs from the constant's name, so callers must use these constants
         * rather than literal strings.
         */
        const val EnableAllaRioExtra = "EnableAllaRioIfNotEnabledExtra"

        fun putMbnExtras(intent: Intent, mbnId: Long, enableAllaRioIfNotEnabled: Boolean) {
            intent.putExtra(MbnIdExtra, mbnId)
            intent.putExtra(EnableAllaRioExtra, enableAllaRioIfNotEnabled)
        }
    }
}
