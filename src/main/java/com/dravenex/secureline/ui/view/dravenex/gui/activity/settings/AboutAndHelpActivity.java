package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import app.ui.binding.AboutAndHelpBinding;

import intents.IntentFactory;

import app.phone.ToastUtils;

/**
 * Help and legal menu. Each row opens its own screen through IntentFactory, and the patents row
 * opens an external URL.
 */
public class AboutAndHelpActivity extends BaseActivity {

    static public void onActivityClick(AboutAndHelpActivity activity, View view)
    {

    }

    static public void onEmptyClick(View view)
    {

    }

    static public void onEmptyStaticClick(View view)
    {

    }

    public final void onEmptyInstanceClick(View view)
    {

    }

    // 1. Binding
    public AboutAndHelpBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 2. Inflate with ViewBinding
        binding = AboutAndHelpBinding.inflate(getLayoutInflater(), null, false);
        // The binding root must be the content view before setupEdgeToEdge, which works on the
        // scroll view inside it.
        setContentView(binding.getRoot());

        setupEdgeToEdge(binding.scrollView, false);

        initClickListeners();
    }

    /**
     * Always returns false as written.
     */
    public final boolean isFeatureEnabled()
    {
        boolean featureEnabled = false;

        return featureEnabled;
    }

    /**
     * Initializes click listeners for all UI elements using View Binding.
     */
    private void initClickListeners() {

        // Core interactive components
        binding.backButton.setOnClickListener(this::onBackClick);

        binding.contactUs.setOnClickListener(this::onContactUsClick);

        binding.privacyPolicyPage.setOnClickListener(this::onPrivacyPolicyClick);

        binding.attributionsPage.setOnClickListener(this::onAttributionsClick);

        binding.thirdPartyPage.setOnClickListener(this::onThirdPartyClick);

        binding.termsOfServicesPage.setOnClickListener(this::onTermsClick);

        binding.reportProblemContainer.setOnClickListener(this::onReportProblemClick);

        binding.aboutPage.setOnClickListener(this::onAboutClick);

        binding.sl2Patents.setOnClickListener(this::onSl2PatentsClick);

        // Hide the export button
        binding.exportDiagnosticData.setVisibility(View.GONE);
    }

    /**
     * This is the only row that hands a URL to another app. If nothing installed can open it,
     * startActivity throws ActivityNotFoundException, and the user gets a long toast instead of a
     * crash.
     */
    private void onSl2PatentsClick(View view) {
        try {
            // Trigger the intent without checking for viewers first
            startActivity(IntentFactory.createUrlIntent("https://www.company.example/patents"));
        }
        // Catch the specific error only if it occurs
        catch (ActivityNotFoundException ignored) {
            ToastUtils.show(this, R.string.thereAreNoAppsToPerformThisAction, Toast.LENGTH_LONG);
        }
    }

    /** 1. Close the current screen */
    private void onBackClick(View view) {
        // Closes this screen only. Nothing here is saved, so there is nothing to flush first.
        finish();
    }

    /** 2. Open the Contact Us screen */
    public final void onContactUsClick(View view) {
        startActivity(IntentFactory.supportCenterIntent(this));
    }

    /** 3. Open the Privacy Policy screen */
    public final void onPrivacyPolicyClick(View view) {
        startActivity(IntentFactory.privacySettingsIntent(this));
    }

    /** 5. Open the Set Attributions screen */
    public final void onAttributionsClick(View view) {
        startActivity(IntentFactory.createAttributionsIntent(this));
    }

    /** 6. Open the Set Third Party screen */
    public final void onThirdPartyClick(View view) {
        startActivity(IntentFactory.legalIntent(this));
    }

    /** 7. Open the Terms screen */
    public final void onTermsClick(View view) {
        startActivity(IntentFactory.termsIntent(this));
    }

    /** 8. Open the Report Problem screen */
    public final void onReportProblemClick(View view) {
        startActivity(IntentFactory.createReportProblemIntent(this));
    }

    /** 9. Open the Set About screen */
    public final void onAboutClick(View view) {
        startActivity(IntentFactory.aboutIntent(this));
    }
}
