package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding.ActivityAddNumberToMbnBinding
import com.dravenex.sl2.R
import mbn.MbnBaseActivity

/**
 * Screen for adding a number to an MBN. It takes the MBN id and a sim-calling flag from launch
 * extras, set through putMbnExtras.
 */
class AddNumberToMbnActivity : MbnBaseActivity() {

    private lateinit var viewBinding: ActivityAddNumberToMbnBinding
    private var navController: NavController? = null
    private var enableAllaRio: Boolean = false
    private var mbnId: Long = -1L
    /**
     * The listener is kept in a field so that onDestroy removes the same instance it added. A
     * fresh method reference would not match.
     */
    private val navListener = NavController.OnDestinationChangedListener(::onNavDestinationChanged)

    fun getEnableAllaRio() = enableAllaRio
    fun readEnableAllaRioExtra(intent: Intent?) = intent?.getBooleanExtra(EnableAllaRioExtra, false) ?: false

    fun getMbnId() = mbnId
    /**
     * A missing intent or extra gives -1, the same as the field's default.
     */
    fun readMbnIdExtra(intent: Intent?) = intent?.getLongExtra(MbnIdExtra, -1) ?: -1

    fun setupNavController() {
        // If the fragment is absent or not a NavHostFragment, navController stays null and the
        // later listener calls do nothing.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.navController
        navController?.addOnDestinationChangedListener(navListener)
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
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        navController?.removeOnDestinationChangedListener(navListener)
    }

    companion object {
        const val MbnIdExtra = "MbnIdExtra"
        /**
         * The key text differs from the constant's name. Always use the constant, never the
         * literal.
         */
        const val EnableAllaRioExtra = "EnableAllaRioIfNotEnabledExtra"

        /**
         * Writes both extras under the keys that onCreate reads back.
         */
        fun putMbnExtras(intent: Intent, mbnId: Long, enableAllaRioIfNotEnabled: Boolean) {
            intent.putExtra(MbnIdExtra, mbnId)
            intent.putExtra(EnableAllaRioExtra, enableAllaRioIfNotEnabled)
        }
    }
}
