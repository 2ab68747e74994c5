/*
 * Builds a typed holder of the views in the activity_about_and_help layout, whose root is a
 * RelativeLayout. The two inflate methods inflate that layout and pass the result to bind; bind
 * can also be called on a view tree that already exists. bind looks up each required child by id
 * and passes all of them, together with the root, to the constructor. If any child is missing,
 * bind throws instead of returning a partly filled holder, so callers can rely on every field
 * being non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Each field is final and is assigned once in the constructor, so a holder keeps pointing at the
 * views it was bound to.
 */
public final class AboutAndHelpBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot returns it, and bind fills it by casting the view it was
   * given.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout aboutPage;

  @NonNull
  public final LinearLayout attributionsPage;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout contactUs;

  @NonNull
  public final LinearLayout exportDiagnosticData;

  @NonNull
  public final LinearLayout privacyPolicyPage;

  @NonNull
  public final LinearLayout reportProblemContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout sl2Patents;

  @NonNull
  public final LinearLayout termsOfServicesPage;

  @NonNull
  public final LinearLayout thirdPartyPage;

  @NonNull
  public final AppBarLayout toolbar;

  @NonNull
  public final LinearLayout voiceSettingsContainer;

  /**
   * Only stores references and performs no lookups or checks; bind is the path that guarantees
   * each argument was found.
   */
  public AboutAndHelpBinding(@NonNull RelativeLayout rootLayout, @NonNull LinearLayout aboutPage,
      @NonNull LinearLayout attributionsPage, @NonNull ImageButton backButton,
      @NonNull LinearLayout contactUs, @NonNull LinearLayout exportDiagnosticData,
      @NonNull LinearLayout privacyPolicyPage, @NonNull LinearLayout reportProblemContainer,
      @NonNull ScrollView scrollView, @NonNull LinearLayout sl2Patents,
      @NonNull LinearLayout termsOfServicesPage, @NonNull LinearLayout thirdPartyPage,
      @NonNull AppBarLayout toolbar, @NonNull LinearLayout voiceSettingsContainer) {
    this.rootLayout = rootLayout;
    this.aboutPage = aboutPage;
    this.attributionsPage = attributionsPage;
    this.backButton = backButton;
    this.contactUs = contactUs;
    this.exportDiagnosticData = exportDiagnosticData;
    this.privacyPolicyPage = privacyPolicyPage;
    this.reportProblemContainer = reportProblemContainer;
    this.scrollView = scrollView;
    this.sl2Patents = sl2Patents;
    this.termsOfServicesPage = termsOfServicesPage;
    this.thirdPartyPage = thirdPartyPage;
    this.toolbar = toolbar;
    this.voiceSettingsContainer = voiceSettingsContainer;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers get the concrete root type
   * without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent, so the root receives no layout params from a container until someone
   * adds it to one.
   */
  @NonNull
  public static AboutAndHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutAndHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attachToParent is true, because inflating with
    // attachment returns the parent rather than the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_about_and_help, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, otherwise addView is
    // invoked on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutAndHelpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Every lookup stores its id in id before searching, so a break leaves id holding the first
    // missing view. For example, if both contact_us and toolbar are absent, the break happens at
    // contact_us and that name is reported. The generic lookup result is assigned to the declared
    // type, so a view of another class under the same id fails with a ClassCastException rather
    // than a null.
    missingId: {
      id = R.id.about_page;
      LinearLayout aboutPage = ViewBindings.findChildViewById(rootView, id);
      if (aboutPage == null) {
        break missingId;
      }

      id = R.id.attributions_page;
      LinearLayout attributionsPage = ViewBindings.findChildViewById(rootView, id);
      if (attributionsPage == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contact_us;
      LinearLayout contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.export_diagnostic_data;
      LinearLayout exportDiagnosticData = ViewBindings.findChildViewById(rootView, id);
      if (exportDiagnosticData == null) {
        break missingId;
      }

      id = R.id.privacy_policy_page;
      LinearLayout privacyPolicyPage = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyPage == null) {
        break missingId;
      }

      id = R.id.reportProiblemContainer;
      LinearLayout reportProblemContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportProblemContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sl2Patents;
      LinearLayout sl2Patents = ViewBindings.findChildViewById(rootView, id);
      if (sl2Patents == null) {
        break missingId;
      }

      id = R.id.terms_of_services_page;
      LinearLayout termsOfServicesPage = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServicesPage == null) {
        break missingId;
      }

      id = R.id.third_party_page;
      LinearLayout thirdPartyPage = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyPage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.voice_settings_container;
      LinearLayout voiceSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceSettingsContainer == null) {
        break missingId;
      }

      // The root is cast only after all thirteen children are found, so a missing child is
      // reported before any wrong root type is detected.
      return new AboutAndHelpBinding((RelativeLayout) rootView, aboutPage, attributionsPage,
          backButton, contactUs, exportDiagnosticData, privacyPolicyPage, reportProblemContainer,
          scrollView, sl2Patents, termsOfServicesPage, thirdPartyPage, toolbar,
          voiceSettingsContainer);
    }
    // getResourceName converts the numeric id into its package:type/name form, which keeps the
    // message readable; an id with no resource name would make this call itself throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
