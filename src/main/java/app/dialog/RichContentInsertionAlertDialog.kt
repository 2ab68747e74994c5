/*
 * Shows a full-screen dialog with the name and a preview of a shared content URI, and asks the
 * user whether to send it. newInstance stores the URI as a string argument, and onAttach reads it
 * back. onViewCreated wires the buttons, then starts a coroutine tied to the view lifecycle. That
 * coroutine looks up file info and sniffs the type on IO, and decodes a downsampled bitmap for
 * images. OK posts the URI string under REQUEST_KEY and Cancel posts an empty bundle, which
 * readApprovedUri decodes as null. If the file info lookup fails, the dialog shows a toast and
 * dismisses itself.
 */
package app.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.ui.binding.RichContentAlertBinding
import com.dravenex.sl2.R
import java.io.BufferedInputStream
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mime.MimeUtils
import mime.UriUtil
import java.net.URLConnection
import theme.ThemeColors

/**
 * Dialog asking the user to approve sending a shared file.
 */
class RichContentInsertionAlertDialog : BaseFragment() {
    /**
     * Cleared in onDestroyView; every use goes through ?. so UI updates are skipped once the view
     * is gone.
     */
    private var binding: RichContentAlertBinding? = null
    /**
     * Set only when arguments exist, so the dialog must be built with newInstance; otherwise the
     * first read in onViewCreated finds it uninitialized.
     */
    private lateinit var attachmentUri: Uri

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            attachmentUri = readAttachmentUri(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Runs before the binding is inflated because Window.requestFeature must be called before
        // content is added to the window.
        configureDialogWindow()
        binding = RichContentAlertBinding.inflate(inflater, container, false)
        return binding?.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            it.buttonOk.setOnClickListener {
                setFragmentResult(REQUEST_KEY, bundleOf(
                    CONTENT_URI_APPROVED to attachmentUri.toString()
                ))
                dismiss()
            }
            it.buttonCancel.setOnClickListener {
                // An empty bundle marks rejection: readApprovedUri finds no approved key and
                // returns null.
                setFragmentResult(REQUEST_KEY, bundleOf())
                dismiss()
            }
        }

        // viewLifecycleOwner scope cancels the lookup and decoding if the view is destroyed before
        // they finish.
        viewLifecycleOwner.lifecycleScope.launch {
            val fileInfo = getRemoteFileInfo(attachmentUri)
            if (fileInfo == null) {
                val msg = R.string.fileNotFound
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                dismiss()
                return@launch
            }

            fileInfo.displayName?.let { fileName ->
                binding?.title?.text = getString(R.string.doYouWantSendThisFileWithParameter, fileName)
            }

            val (mimeType, bitmap) = getImageDrawable(attachmentUri)
            if (MimeUtils.isImage(mimeType)) {
                if (bitmap != null) {
                    binding?.filePreview?.setImageBitmap(bitmap)
                } else {
                    setPreviewImageResource(R.drawable.ic_baseline_broken_image_24)
                }
            } else {
                val iconRes = MimeUtils.getIconResource(mimeType, false)
                setPreviewImageResource(iconRes)
            }
        }
    }

    private suspend fun getImageDrawable(contentUri: Uri) = withContext(IO) {
        // guessContentTypeFromStream needs a stream that supports mark/reset, hence the
        // BufferedInputStream. It returns null for unrecognized content, and any open or read
        // failure also yields null.
        val mimeType = try {
            requireContext().contentResolver.openInputStream(contentUri)
                ?.use { inputStream ->
                    BufferedInputStream(inputStream).use { bis ->
                        URLConnection.guessContentTypeFromStream(bis)
                    }
                }
        } catch (e: Exception) {
            null
        }
        val imageBitmap = if (mimeType != null && MimeUtils.isImage(mimeType)) {
            try {
                val resolver = requireContext().contentResolver
                // A bounds-only decode fills outWidth and outHeight without allocating pixels. It
                // consumes the stream, so the real decode reopens the URI.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                resolver.openInputStream(contentUri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                val metrics = requireContext().resources.displayMetrics
                val options = BitmapFactory.Options().apply {
                    inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, metrics.widthPixels, metrics.heightPixels)
                }
                resolver.openInputStream(contentUri)
                    ?.use { inputStream ->
                        BitmapFactory.decodeStream(inputStream, null, options)
                    }
            } catch (e: Exception) {
                null
            } catch (e: OutOfMemoryError) {
                null
            }
        } else {
            null
        }
        Pair(mimeType, imageBitmap)
    }

    private fun sampleSizeFor(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Int {
        var sampleSize = 1
        // Doubles only while both halved dimensions still reach the screen size. Example:
        // 4000x3000 on a 1080x1200 screen gives 2, because 2000≥1080 and 1500≥1200, but 1000<1080.
        // On a 1080x2340 screen it stays 1. If the bounds decode failed, the dimensions are
        // negative and the result is 1.
        while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2
        }
        return sampleSize
    }

    private suspend fun getRemoteFileInfo(contentUri: Uri) = withContext(IO) {
        try {
            // Any failure becomes null, which onViewCreated handles by showing the not-found toast
            // and dismissing.
            UriUtil.queryFileInfo(requireContext(), contentUri)
        } catch (e: Exception) {
            null
        }
    }

    private fun setPreviewImageResource(@DrawableRes resourceId: Int) {
        binding?.filePreview?.let {
            it.setImageResource(resourceId)
            // Tints the fallback icon with the theme's colorOnBackground, using mainGrayColor when
            // the attribute can't be resolved.
            it.setColorFilter(
                ThemeColors.resolveColor(
                    requireContext(),
                    R.attr.colorOnBackground,
                    requireContext().getColor(R.color.mainGrayColor)
                )
            )
        }
    }

    private fun configureDialogWindow() {
        // Without a dialog window there is nothing to size, and the cancel flags below are skipped
        // as well.
        val window = dialog?.window ?: return
        val params = window.attributes
        params.width = LayoutParams.MATCH_PARENT
        params.height = LayoutParams.MATCH_PARENT
        window.attributes = params
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
        // Together with the line above, this blocks back presses and outside taps, so only the
        // buttons or the not-found path close the dialog.
        isCancelable = false
    }

    companion object {
        const val TAG = "RichContentInsertionAlertDialog"
        const val REQUEST_KEY = "RICH_CONTENT_INSERTION_REQUEST_KEY"
        private const val CONTENT_URI_EXTRA = "CONTENT_URI_EXTRA"
        private const val CONTENT_URI_APPROVED = "CONTENT_URI_APPROVED"

        @JvmStatic
        fun readApprovedUri(bundle: Bundle?): Uri? {
            // A null bundle, a missing key or a parse error all produce null, the same as a
            // rejection.
            val approvedContentUri = bundle?.getString(CONTENT_URI_APPROVED)

            return try {
                approvedContentUri?.let {
                    Uri.parse(it)
                }
            } catch (e: Exception) {
                null
            }
        }

        private fun readAttachmentUri(bundle: Bundle): Uri {
            val extra = bundle.getString(CONTENT_URI_EXTRA)
            return Uri.parse(extra ?: "")
        }

        @JvmStatic
        fun newInstance(contentUri: Uri): RichContentInsertionAlertDialog {
            val args = bundleOf(
                CONTENT_URI_EXTRA to contentUri.toString()
            )

            val fragment = RichContentInsertionAlertDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
