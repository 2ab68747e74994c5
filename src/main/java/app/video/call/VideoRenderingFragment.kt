/*
 * Shows the remote video and a draggable local camera preview inside a call activity, and shows or
 * hides that activity's call controls. The arguments built by create carry the member ids and the
 * camera flag, and the getters read them back when the view is built. onViewCreated passes both
 * texture surfaces to SessionFacade, loads avatars, sets the camera controls, hides the call UI
 * and wires the listeners. onDestroyView undoes this by showing the UI, passing null surfaces and
 * dropping the binding. Every UI method checks the binding for null, so calls made after the view
 * is destroyed do nothing.
 */
package app.video.call

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.dialog.BaseFragment
import app.chat.model.LogCategory
import app.gateway.SessionFacade
import app.log.Logger3
import app.ui.binding.FragmentVideoCallBinding
import app.avatar.AvatarCache
import app.display.AvatarType
import com.dravenex.secureline.ui.view.dravenex.component.setDebouncedClickListener
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.linphone.mediastream.video.capture.CaptureTextureView
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration

/**
 * This fragment is used to display two video streams.
 */
class VideoRenderingFragment : BaseFragment() {
    private var binding: FragmentVideoCallBinding? = null

    /**
     * Holds the pending auto-hide coroutine, so a new tap can cancel the previous timer.
     */
    private var job: Job? = null

    // Camera control
    val isCameraEnabled get() = arguments?.getBoolean("CAMERA_ENABLED") ?: false

    /**
     * Stays -1 unless create stored a participant id; -1 makes onViewCreated skip loading the
     * remote avatar.
     */
    private var participantMemberId: Long = -1L

    /**
     * Set on ACTION_DOWN and read on ACTION_MOVE, so the preview keeps the same offset from the
     * finger while dragging.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f

    /**
     * Asks the hosting call activity whether the call is active.
     */
    private val isCallActive: Boolean get()
    {
        // Evaluates to false when the fragment is detached or its host is not
        // CTOutgoingCallActivity.
        val activity = activity as? CTOutgoingCallActivity
        return activity?.isCallControlsVisible() ?: false
    }

    /**
     * Sets call ui visibility to the value
     */
    private fun setCallUiVisible(isVisible: Boolean) {
        val activity = activity as? CTOutgoingCallActivity
        activity?.setVideoPanelVisibility(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentVideoCallBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Shows the call UI again and passes null surfaces to setVideoSurfaces before clearing the
     * binding, so no view references remain after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setCallUiVisible(true)
        setVideoSurfaces(null, null)
        Logger3.d(TAG, LogCategory.Voice,"======================= delete video surfaces =============================================")
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so the facade receives both surfaces before the avatar and control setup.
        setVideoSurfaces(binding?.videoSurface, binding?.videoCaptureSurface)

        binding?.let { binding ->
            AvatarCache.getInstance().loadAvatar(binding.videoCaptureDisabledAvatar, getCurrentMemberId(), true, AvatarType.USER_PROFILE)

            participantMemberId = getParticipantMemberId()
            if (participantMemberId != -1L) {
                AvatarCache.getInstance().loadAvatar(binding.remoteVideoIsDisabledAvatar, participantMemberId, -1L, false, AvatarType.USER_PROFILE)
            }
        }

        updateCameraControls(isCameraEnabled)

        // Call UI default state
        setCallUiVisible(false)

        bindClickListeners()
        bindPreviewTouch()
    }

    fun bindPreviewTouch() {
        binding?.let { binding ->
            binding.videoCaptureSurfaceContainer.setOnTouchListener { v, event ->
                onPreviewDrag(v, event)
            }
        }
    }
    /**
     * Apply change to video UI depending on whether camera is enabled or not.
     */
    fun updateCameraControls(enabled: Boolean) {
        binding?.let { binding ->
            binding.videoCaptureDisabledCover.isVisible = !enabled

            // The switch button appears only when the camera is on and there is more than one
            // camera, for example 2 cameras with the camera enabled.
            val visibility = enabled && AndroidCameraConfiguration.retrieveCameras().size > 1
            binding.switchCameraButton.isVisible = visibility
        }
    }

    /**
     * Hides the remote participant's avatar.
     */
    fun hideLocalVideoCover(enabled: Boolean) {
        binding?.let { binding ->
            binding.remoteVideoIsDisabledAvatar.isVisible = false
        }
    }


    private fun bindClickListeners() {
        binding?.let { binding ->
            // 1. Use standard click listener for showing/hiding UI
            binding.container.setOnClickListener { onPrimaryClick(it) }

            // 2. Mantén el debounce for specific actions like camera switching
            binding.switchCameraButton.setDebouncedClickListener { view -> onSwitchCameraClick(view) }
        }
    }

    /**
     * Xử lý thao tác nhấn vào vùng chính (để ẩn/hiện UI).
     */
    private fun onPrimaryClick(view: View) {
        // Cancels any earlier hide timer so only the most recent tap controls when the UI hides.
        job?.cancel()

        // If the controls are already shown, a tap hides them at once and starts no timer.
        if (isCallActive) {
            setCallUiVisible(false)
            return
        }

        // The coroutine is tied to the view lifecycle, so destroying the view cancels the pending
        // hide.
        job = viewLifecycleOwner.lifecycleScope.launch {
            delay(3_000)
            setCallUiVisible(false)
        }
        setCallUiVisible(true)
    }

    /**
     * Xử lý thao tác nhấn nút chuyển đổi camera.
     */
    private fun onSwitchCameraClick(view: View) {
        switchCamera()
    }

    /**
     * Xử lý thao tác chạm và kéo trên container
     */
    private fun onPreviewDrag(view: View, event: MotionEvent): Boolean {
        val binding = binding ?: return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The offset is the preview's position minus the finger's screen position. For
                // example, x=100 with rawX=150 gives -50.
                touchOffsetX = binding.videoCaptureSurfaceContainer.x - event.rawX
                touchOffsetY = binding.videoCaptureSurfaceContainer.y - event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Xử lý pixel offset
                var newX = event.rawX + touchOffsetX
                var newY = event.rawY + touchOffsetY

                // Giới hạn X, Y trong phạm vi ban đầu
                newX = newX.coerceIn(0f, (binding.container.width - binding.videoCaptureSurfaceContainer.width).toFloat())
                newY = newY.coerceIn(0f, (binding.container.height - binding.videoCaptureSurfaceContainer.height).toFloat())

                binding.videoCaptureSurfaceContainer.x = newX
                binding.videoCaptureSurfaceContainer.y = newY
            }
        }
        // Returns true for every event so the touch is consumed and later MOVE events keep
        // arriving.
        return true
    }

    // A public function providing access to the two surfaces.
    fun setVideoSurfaces(inputVideoSurface: TextureView?, outputPreviewVideoSurface: CaptureTextureView?)  {
        Logger3.d(TAG, LogCategory.Voice, "======================= set video surfaces =============================================")

        val facade = SessionFacade.getInstance()
        facade.removeItemByObject(inputVideoSurface)
        facade.findItemByObject(outputPreviewVideoSurface)
    }

    fun switchCamera() {
        val facade = SessionFacade.getInstance()
        val myName = facade.getCurrentUserId()
        // Picks the first contact id that differs from the current user id; with no such contact,
        // findItemByName is skipped.
        val otherParticipantId = facade.listContactIds().firstOrNull { it != myName }
        if (otherParticipantId != null) {
            facade.findItemByName(otherParticipantId)
        }

        // Passes the current binding's surfaces to setVideoSurfaces again, but only while a view
        // exists.
        binding?.let { binding ->
            setVideoSurfaces(binding.videoSurface, binding.videoCaptureSurface)
        }
    }

    companion object {
        const val TAG = "CTVideoRenderingFragment"


        @JvmStatic
        fun create(currentMemberId: Long,
                   participantMemberId: Long?,
                   cameraEnabled: Boolean,
        ) = VideoRenderingFragment()
            .apply {
                arguments = Bundle().apply {
                    putLong("CURR_MEMBER_ID", currentMemberId)
                    putBoolean("CAMERA_ENABLED", cameraEnabled)
                    // The participant key is written only when an id is given, so the getter falls
                    // back to -1.
                    participantMemberId?.let {
                        putLong("PARTICIPANT_MEMBER_ID", it)
                    }
                }
            }

    }

    fun getParticipantMemberId(): Long {
        return arguments?.getLong("PARTICIPANT_MEMBER_ID", -1L) ?: -1L
    }
    fun getCurrentMemberId(): Long {
        // Returns -1 only when there are no arguments; if the arguments lack the key,
        // Bundle.getLong yields 0.
        return arguments?.getLong("CURR_MEMBER_ID") ?: -1L
    }

}
