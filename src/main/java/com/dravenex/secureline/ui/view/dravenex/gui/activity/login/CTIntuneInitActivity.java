/*
 * Declares an activity that takes UI events and view clicks but handles neither: both methods have
 * empty bodies, so events and clicks are ignored.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;

import app.brilemex.UiEventListener;

public class CTIntuneInitActivity extends BaseActivity implements UiEventListener, View.OnClickListener {

    public static final String TAG = "CTIntuneInitActivity";

    @Override
    public void onUiEvent(String event, Object payload) {

    }

    @Override
    public void onClick(View view) {

    }
}
