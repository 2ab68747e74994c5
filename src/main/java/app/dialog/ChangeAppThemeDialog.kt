/*
 * Shows a dialog for choosing the app theme (follow system, light or dark) and marks the current
 * choice by coloring its icon and label. A tap runs applyTheme, which re-highlights the row,
 * stores the choice through AppThemeUtils, switches AppCompat's default night mode and posts the
 * theme under REQUEST_KEY to the parent fragment manager. Callers decode that result with
 * readResult. The view binding exists only between onCreateView and onDestroyView, and every
 * method that touches views checks for it first.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.ui.binding.DialogChangeAppThemeBinding
import com.dravenex.sl2.R
import mime.AppThemeUtils
import theme.AppTheme
import util.FeatureFlags2

class ChangeAppThemeDialog : DialogFragment() {

    companion object {
        const val TAG = "ChangeAppThemeDialog"
        const val REQUEST_KEY = "CHANGE_APP_THEME_REQUEST_KEY"
        private const val RESULT_EXTRA = "CHANGE_APP_THEME_RESULT_EXTRA"

        @JvmStatic
        fun create() = ChangeAppThemeDialog()

        @JvmStatic
        fun readResult(bundle: Bundle?): AppTheme? = when (bundle) {
            null -> null
            else -> {
                // On newer platforms this uses the typed getSerializable overload. On older ones
                // it uses the deprecated untyped call, and the safe cast turns a wrong type into
                // null instead of throwing.
                if (FeatureFlags2.isTiramisuOrLater) {
                    bundle.getSerializable(RESULT_EXTRA, AppTheme::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(RESULT_EXTRA) as? AppTheme
                }
            }
        }
    }

    /**
     * Cleared in onDestroyView so the dialog does not keep the destroyed view hierarchy alive
     * while the fragment object lives on.
     */
    private var binding: DialogChangeAppThemeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DialogChangeAppThemeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            buttonSystem.setOnClickListener { applyTheme(AppTheme.SYSTEM) }
            buttonDark.setOnClickListener { applyTheme(AppTheme.DARK) }
            buttonLight.setOnClickListener { applyTheme(AppTheme.LIGHT) }
            buttonClose.setOnClickListener { dismiss() }

            // Highlights the stored theme when the dialog opens, before the user taps anything.
            val appTheme = AppThemeUtils.getAppTheme(requireContext())
            updateThemeSelection(appTheme)
        }
        (dialog?.window)?.run {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Highlights the row first, while the view still exists, because setDefaultNightMode may
     * recreate started activities. The theme is stored before the mode changes, and the result is
     * posted last. The dialog is not dismissed here; only buttonClose dismisses it.
     */
    fun applyTheme(appTheme: AppTheme) {
        updateThemeSelection(appTheme)
        AppThemeUtils.applyAppTheme(appTheme, requireContext())
        // Maps each theme to an AppCompat night mode, for example DARK to MODE_NIGHT_YES.
        val nightMode = when (appTheme) {
            AppTheme.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            AppTheme.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            AppTheme.DARK -> AppCompatDelegate.MODE_NIGHT_YES
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
        val result = bundleOf(RESULT_EXTRA to appTheme)
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
    }

    fun updateThemeSelection(appTheme: AppTheme) {
        // Does nothing once the view is destroyed.
        val binding = this.binding ?: return

        val selectedColor = requireContext().getColor(R.color.mainBlueColorDark)
        val defaultColor = requireContext().getColor(R.color.softBlack)

        // Resets all three rows to the default color so that exactly one row ends up highlighted.
        // For example, switching from LIGHT to DARK turns the light row back to softBlack.
        binding.run {
            iconSystem.setColorFilter(defaultColor)
            textSystem.setTextColor(defaultColor)
            iconLight.setColorFilter(defaultColor)
            textLight.setTextColor(defaultColor)
            iconDark.setColorFilter(defaultColor)
            textDark.setTextColor(defaultColor)
        }

        when (appTheme) {
            AppTheme.SYSTEM -> binding.run {
                iconSystem.setColorFilter(selectedColor)
                textSystem.setTextColor(selectedColor)
            }
            AppTheme.LIGHT -> binding.run {
                iconLight.setColorFilter(selectedColor)
                textLight.setTextColor(selectedColor)
            }
            AppTheme.DARK -> binding.run {
                iconDark.setColorFilter(selectedColor)
                textDark.setTextColor(selectedColor)
            }
        }
    }

}
