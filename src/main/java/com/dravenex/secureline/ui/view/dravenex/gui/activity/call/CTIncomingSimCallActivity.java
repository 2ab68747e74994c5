/*
 * Shows a transparent, title-less screen over the lock screen announcing an incoming SIM call,
 * with the caller name taken from the launching intent and placed into a string resource. onCreate
 * has to read the extras and bind the views before setting the text, because both the name and the
 * text view are null until then. A tap on the dismiss label or anywhere on the root layout closes
 * the screen.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

public class CTIncomingSimCallActivity extends BaseActivity implements View.OnClickListener{

    public static final String EXTRA_CALLER_NAME = "CALLER_NAME";

    public View dialogContainer;

    public SecureTextView
            callerName,
            dismissButton;

    public String callerNameValue;

    public View rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSessionCheckEnabled(false);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_sim_call_layout);
        // These flags let the window appear above the keyguard, wake the display and keep it on
        // while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        readIntentExtras();
        bindViews();
        setListeners();

        // If the intent carries no CALLER_NAME extra, callerNameValue is null and the formatted
        // text shows "null" where the name would go.
        callerName.setText(getString(R.string.simIncomingCallNotificationBody, callerNameValue));

        setupEdgeToEdge(dialogContainer, false);
    }

    private void bindViews(){
        dialogContainer = findViewById(R.id.dialogContainer);
        callerName = findViewById(R.id.callerName);
        dismissButton = findViewById(R.id.dismiss);
        rootLayout = findViewById(R.id.rootLayout);
    }

    private void setListeners(){
        dismissButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    public final void readIntentExtras(){
        Intent intent = getIntent();
        callerNameValue = intent.getStringExtra(EXTRA_CALLER_NAME);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Clicks from any other view are ignored, and both registered views close the screen.
        if(viewId != R.id.dismiss && viewId != R.id.rootLayout){
            return;
        }
        finish();
    }
}
