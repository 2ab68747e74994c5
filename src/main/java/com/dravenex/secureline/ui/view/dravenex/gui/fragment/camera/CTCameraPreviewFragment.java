/*
 * Declares a fragment class with no members of its own beyond BaseFragment.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera;

import app.dialog.BaseFragment;

public class CTCameraPreviewFragment extends BaseFragment {
}
