/*
 * Shows the third-party notice screen inflated from its view binding, applying system insets to
 * the content view. The back button only finishes the activity. There is no other state or
 * interaction.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import android.os.Bundle;
import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;

import databinding.SetThirdPartyNoticeBinding;

public class SetThirdPartyNoticeScreen extends BaseActivity {

    public SetThirdPartyNoticeBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = SetThirdPartyNoticeBinding.inflate(getLayoutInflater(), null, false);

        setContentView(this.binding.root);
        applySystemInsets(this.binding.content, false);

        setupBackButton();
    }

    private void setupBackButton() {
        this.binding.backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

}
