/*
 * Lets the user choose whether the home screen is laid out to the left or the right, and reports
 * the choice in three ways. When the dialog opens, it highlights the Direction that is currently
 * stored. Tapping a side goes through selectOrientation, which saves the value through
 * AppThemeUtils, posts a fragment result under REQUEST_KEY to the parent fragment manager,
 * dispatches an event bus message with the ordinal, and then dismisses. Callers read the posted
 * Direction back with getOrientationResult.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import binding.ChangeHomeScreenOrientationBinding
import com.dravenex.secureline.ui.view.dravenex.gui.activity.Direction
import com.dravenex.sl2.R
import app.brilemex.EventBus
import mime.AppThemeUtils
import util.FeatureFlags2

class ChangeHomeScreenOrientationDialog : DialogFragment() {
    private var binding: ChangeHomeScreenOrientationBinding? = null

    companion object {
        private const val ORIENTATION_RESULT_EXTRA = "ORIENTATION_RESULT_EXTRA"

        const val TAG = "ChangeHomeScreenOrientationDialog"

        const val REQUEST_KEY = "CHANGE_HOME_SCREEN_ORIENTATION_REQUEST_KEY"

        @JvmStatic
        fun newInstance(): ChangeHomeScreenOrientationDialog =
            ChangeHomeScreenOrientationDialog()

        /**
         * Returns null for a null bundle or when the stored value is not a Direction. When the
         * flag is set, it uses the class-typed getSerializable overload that Android added in API
         * 33; otherwise it falls back to the deprecated untyped call plus a safe cast.
         */
        @JvmStatic
        fun getOrientationResult(data: Bundle?): Direction? {
            return if (data == null) {
                null
            } else if (FeatureFlags2.isTiramisuOrLater) {
                data.getSerializable(ORIENTATION_RESULT_EXTRA, Direction::class.java)
            } else
                @Suppress("DEPRECATION")
                data.getSerializable(ORIENTATION_RESULT_EXTRA) as? Direction
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ChangeHomeScreenOrientationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released here because the view hierarchy can be destroyed while the fragment object
        // lives on; all later view access goes through the nullable binding, so it becomes a no-op
        // after this.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            it.leftButton.setOnClickListener { selectOrientation(Direction.LEFT) }
            it.rightButton.setOnClickListener { selectOrientation(Direction.RIGHT) }

            val appOrientation = AppThemeUtils.getHomeScreenOrientation(requireContext())

            // Only the side that is currently stored gets the highlight colour; the other side
            // keeps its default from the layout.
            when (appOrientation) {
                Direction.LEFT -> {
                    it.leftIcon.setColorFilter(requireContext().getColor(R.color.mainBlueColorDark))
                    it.leftText.setTextColor(requireContext().getColor(R.color.mainBlueColorDark))
                }

                Direction.RIGHT -> {
                    it.rightIcon.setColorFilter(requireContext().getColor(R.color.mainBlueColorDark))
                    it.rightText.setTextColor(requireContext().getColor(R.color.mainBlueColorDark))
                }
            }
        }
        // Stretches the dialog window to the full screen width, while the height follows the
        // content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun selectOrientation(orientation: Direction) {
        AppThemeUtils.setHomeScreenOrientation(orientation, requireContext())
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(ORIENTATION_RESULT_EXTRA to orientation)
        )
        EventBus.getInstance()
            .dispatch("EVENT_DASHBOARD_MENU_ORIENTATION_CHANGED", orientation.ordinal)

        dismiss()
    }
}
