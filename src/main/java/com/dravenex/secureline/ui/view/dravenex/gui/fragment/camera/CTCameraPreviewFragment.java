package com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera;

import app.calls.BaseFragment;

/**
 * All behaviour of this fragment comes from BaseFragment.
 */
public class CTCameraPreviewFragment extends BaseFragment {
}
