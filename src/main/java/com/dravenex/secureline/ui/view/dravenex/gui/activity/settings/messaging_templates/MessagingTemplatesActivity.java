/*
 * Hilt-injected settings screen that only inflates its view binding and shows its root view; any
 * other behavior comes from the base activity.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.messaging_templates;

import android.os.Bundle;

import base.BaseAppActivity;

import databinding.MessagingTemplatesActivityBinding;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class MessagingTemplatesActivity extends BaseAppActivity {

    public MessagingTemplatesActivityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root is attached only by setContentView below.
        binding = MessagingTemplatesActivityBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);
    }
}
