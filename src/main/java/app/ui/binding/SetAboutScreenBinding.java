/*
 * Gives typed access to the twenty-one child views of the set_about_screen layout and its
 * RelativeLayout root. inflate builds the view tree and passes its root to bind. bind looks up
 * every child by id in a fixed order and, if all exist, hands them to the constructor in that same
 * order; otherwise it throws naming the first id not found. Thirteen children are SecureTextView
 * instances; the rest are four LinearLayouts, an ImageButton, a ScrollView, an AppBarLayout and
 * one plain View.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SetAboutScreenBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Each of the four LinearLayout fields whose name ends in Container sits beside a SecureTextView
   * field ending in Version with the same prefix. bind treats both of each pair as required.
   */
  @NonNull
  public final LinearLayout bbLauncherContainer;

  @NonNull
  public final SecureTextView bbLauncherVersion;

  @NonNull
  public final LinearLayout bbSdkContainer;

  @NonNull
  public final SecureTextView bbSdkVersion;

  @NonNull
  public final SecureTextView defaultServer;

  @NonNull
  public final SecureTextView deviceIdText;

  @NonNull
  public final LinearLayout gdAppContainer;

  @NonNull
  public final SecureTextView gdAppVersion;

  @NonNull
  public final SecureTextView imeiText;

  @NonNull
  public final SecureTextView imeiTextHeader;

  @NonNull
  public final LinearLayout intuneSdkContainer;

  @NonNull
  public final SecureTextView intuneSdkVersion;

  @NonNull
  public final SecureTextView networkType;

  /**
   * Typed as plain View, so its lookup accepts any view class under that id and only its presence
   * is checked.
   */
  @NonNull
  public final View pageTop;

  @NonNull
  public final SecureTextView phoneText;

  @NonNull
  public final SecureTextView pushTokenText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppBarLayout topPart;

  @NonNull
  public final SecureTextView versionText;

  @NonNull
  public final SecureTextView yourCountryText;

  /**
   * Stores the twenty-two references in the order given and checks none of them. The argument
   * order must match the call in bind, because thirteen parameters share the SecureTextView type
   * and a swapped pair would still compile.
   */
  public SetAboutScreenBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton,
      @NonNull LinearLayout bbLauncherContainer, @NonNull SecureTextView bbLauncherVersion,
      @NonNull LinearLayout bbSdkContainer, @NonNull SecureTextView bbSdkVersion,
      @NonNull SecureTextView defaultServer, @NonNull SecureTextView deviceIdText,
      @NonNull LinearLayout gdAppContainer, @NonNull SecureTextView gdAppVersion,
      @NonNull SecureTextView imeiText, @NonNull SecureTextView imeiTextHeader,
      @NonNull LinearLayout intuneSdkContainer, @NonNull SecureTextView intuneSdkVersion,
      @NonNull SecureTextView networkType, @NonNull View pageTop,
      @NonNull SecureTextView phoneText, @NonNull SecureTextView pushTokenText,
      @NonNull ScrollView scrollView, @NonNull AppBarLayout topPart,
      @NonNull SecureTextView versionText, @NonNull SecureTextView yourCountryText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bbLauncherContainer = bbLauncherContainer;
    this.bbLauncherVersion = bbLauncherVersion;
    this.bbSdkContainer = bbSdkContainer;
    this.bbSdkVersion = bbSdkVersion;
    this.defaultServer = defaultServer;
    this.deviceIdText = deviceIdText;
    this.gdAppContainer = gdAppContainer;
    this.gdAppVersion = gdAppVersion;
    this.imeiText = imeiText;
    this.imeiTextHeader = imeiTextHeader;
    this.intuneSdkContainer = intuneSdkContainer;
    this.intuneSdkVersion = intuneSdkVersion;
    this.networkType = networkType;
    this.pageTop = pageTop;
    this.phoneText = phoneText;
    this.pushTokenText = pushTokenText;
    this.scrollView = scrollView;
    this.topPart = topPart;
    this.versionText = versionText;
    this.yourCountryText = yourCountryText;
  }

  /**
   * Returns the same root as getRoot, typed as RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SetAboutScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes are not resolved against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetAboutScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the RelativeLayout root that bind expects instead of
    // parent. A true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.set_about_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetAboutScreenBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and lands on the exception. Because id is
    // updated before every lookup, it always names the lookup that produced null.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bbLauncherContainer;
      LinearLayout bbLauncherContainer = ViewBindings.findChildViewById(rootView, id);
      if (bbLauncherContainer == null) {
        break missingId;
      }

      id = R.id.bbLauncherVersion;
      SecureTextView bbLauncherVersion = ViewBindings.findChildViewById(rootView, id);
      if (bbLauncherVersion == null) {
        break missingId;
      }

      id = R.id.bbSdkContainer;
      LinearLayout bbSdkContainer = ViewBindings.findChildViewById(rootView, id);
      if (bbSdkContainer == null) {
        break missingId;
      }

      id = R.id.bbSdkVersion;
      SecureTextView bbSdkVersion = ViewBindings.findChildViewById(rootView, id);
      if (bbSdkVersion == null) {
        break missingId;
      }

      // Ids here mix snake_case, as in default_server, with camelCase, as in deviceIdText, while
      // every field uses camelCase. Each lookup must use the id exactly as the layout declares it.
      id = R.id.default_server;
      SecureTextView defaultServer = ViewBindings.findChildViewById(rootView, id);
      if (defaultServer == null) {
        break missingId;
      }

      id = R.id.deviceIdText;
      SecureTextView deviceIdText = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdText == null) {
        break missingId;
      }

      id = R.id.gdAppContainer;
      LinearLayout gdAppContainer = ViewBindings.findChildViewById(rootView, id);
      if (gdAppContainer == null) {
        break missingId;
      }

      id = R.id.gdAppVersion;
      SecureTextView gdAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (gdAppVersion == null) {
        break missingId;
      }

      id = R.id.imei_text;
      SecureTextView imeiText = ViewBindings.findChildViewById(rootView, id);
      if (imeiText == null) {
        break missingId;
      }

      id = R.id.imei_text_header;
      SecureTextView imeiTextHeader = ViewBindings.findChildViewById(rootView, id);
      if (imeiTextHeader == null) {
        break missingId;
      }

      id = R.id.intuneSdkContainer;
      LinearLayout intuneSdkContainer = ViewBindings.findChildViewById(rootView, id);
      if (intuneSdkContainer == null) {
        break missingId;
      }

      id = R.id.intuneSdkVersion;
      SecureTextView intuneSdkVersion = ViewBindings.findChildViewById(rootView, id);
      if (intuneSdkVersion == null) {
        break missingId;
      }

      id = R.id.network_type;
      SecureTextView networkType = ViewBindings.findChildViewById(rootView, id);
      if (networkType == null) {
        break missingId;
      }

      id = R.id.pageTop;
      // findChildViewById's generic result is inferred as View here, so unlike the other lookups
      // no narrower cast is applied.
      View pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.phone_text;
      SecureTextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.pushTokenText;
      SecureTextView pushTokenText = ViewBindings.findChildViewById(rootView, id);
      if (pushTokenText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_part;
      AppBarLayout topPart = ViewBindings.findChildViewById(rootView, id);
      if (topPart == null) {
        break missingId;
      }

      id = R.id.version_text;
      SecureTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.your_country_text;
      SecureTextView yourCountryText = ViewBindings.findChildViewById(rootView, id);
      if (yourCountryText == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups found a view. The RelativeLayout cast comes last,
      // so a root of another class throws ClassCastException here instead of the missing-view
      // error.
      return new SetAboutScreenBinding((RelativeLayout) rootView, backButton, bbLauncherContainer,
          bbLauncherVersion, bbSdkContainer, bbSdkVersion, defaultServer, deviceIdText,
          gdAppContainer, gdAppVersion, imeiText, imeiTextHeader, intuneSdkContainer,
          intuneSdkVersion, networkType, pageTop, phoneText, pushTokenText, scrollView, topPart,
          versionText, yourCountryText);
    }
    // Example: with everything present except pushTokenText, the lookups pass phone_text, then
    // pushTokenText finds nothing. The break leaves id as R.id.pushTokenText, and the message ends
    // with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
