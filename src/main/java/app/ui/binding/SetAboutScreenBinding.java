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

import j.o0_2;
import j.q0_2;

import s7.b_2;
import s7.c_2;

/**
 * Binds the about screen: twenty-one required child views under a RelativeLayout root.
 */
public final class SetAboutScreenBinding implements b_2 {
  @o0_2
  public final RelativeLayout rootView;

  @o0_2
  public final ImageButton backButton;

  @o0_2
  public final LinearLayout bbLauncherContainer;

  @o0_2
  public final SecureTextView bbLauncherVersion;

  @o0_2
  public final LinearLayout bbSdkContainer;

  @o0_2
  public final SecureTextView bbSdkVersion;

  @o0_2
  public final SecureTextView defaultServer;

  @o0_2
  public final SecureTextView deviceIdText;

  @o0_2
  public final LinearLayout gdAppContainer;

  @o0_2
  public final SecureTextView gdAppVersion;

  @o0_2
  public final SecureTextView imeiText;

  @o0_2
  public final SecureTextView imeiTextHeader;

  @o0_2
  public final LinearLayout intuneSdkContainer;

  @o0_2
  public final SecureTextView intuneSdkVersion;

  @o0_2
  public final SecureTextView networkType;

  @o0_2
  public final View pageTop;

  @o0_2
  public final SecureTextView phoneText;

  @o0_2
  public final SecureTextView pushTokenText;

  @o0_2
  public final ScrollView scrollView;

  @o0_2
  public final AppBarLayout topPart;

  @o0_2
  public final SecureTextView versionText;

  @o0_2
  public final SecureTextView yourCountryText;

  /**
   * No argument is checked; bind passes only views whose lookup returned non-null.
   */
  public SetAboutScreenBinding(@o0_2 RelativeLayout rootView, @o0_2 ImageButton backButton,
      @o0_2 LinearLayout bbLauncherContainer, @o0_2 SecureTextView bbLauncherVersion,
      @o0_2 LinearLayout bbSdkContainer, @o0_2 SecureTextView bbSdkVersion,
      @o0_2 SecureTextView defaultServer, @o0_2 SecureTextView deviceIdText,
      @o0_2 LinearLayout gdAppContainer, @o0_2 SecureTextView gdAppVersion,
      @o0_2 SecureTextView imeiText, @o0_2 SecureTextView imeiTextHeader,
      @o0_2 LinearLayout intuneSdkContainer, @o0_2 SecureTextView intuneSdkVersion,
      @o0_2 SecureTextView networkType, @o0_2 View pageTop,
      @o0_2 SecureTextView phoneText, @o0_2 SecureTextView pushTokenText,
      @o0_2 ScrollView scrollView, @o0_2 AppBarLayout topPart,
      @o0_2 SecureTextView versionText, @o0_2 SecureTextView yourCountryText) {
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

  @o0_2
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @o0_2
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not applied.
   */
  @o0_2
  public static SetAboutScreenBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static SetAboutScreenBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's RelativeLayout. Passing true
    // would hand the parent to bind and break its cast.
    View root = inflater.inflate(R.layout.set_about_screen, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first missing id. The ids mix snake_case and
   * camelCase and must match the layout exactly.
   */
  @o0_2
  public static SetAboutScreenBinding bind(@o0_2 View rootView) {
    // Updated before each lookup so the error reports the id that failed. If imei_text is missing,
    // the message names it and the eleven later views are never looked up.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = c_2.a(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bbLauncherContainer;
      LinearLayout bbLauncherContainer = c_2.a(rootView, id);
      if (bbLauncherContainer == null) {
        break missingId;
      }

      id = R.id.bbLauncherVersion;
      SecureTextView bbLauncherVersion = c_2.a(rootView, id);
      if (bbLauncherVersion == null) {
        break missingId;
      }

      id = R.id.bbSdkContainer;
      LinearLayout bbSdkContainer = c_2.a(rootView, id);
      if (bbSdkContainer == null) {
        break missingId;
      }

      id = R.id.bbSdkVersion;
      SecureTextView bbSdkVersion = c_2.a(rootView, id);
      if (bbSdkVersion == null) {
        break missingId;
      }

      id = R.id.default_server;
      SecureTextView defaultServer = c_2.a(rootView, id);
      if (defaultServer == null) {
        break missingId;
      }

      id = R.id.deviceIdText;
      SecureTextView deviceIdText = c_2.a(rootView, id);
      if (deviceIdText == null) {
        break missingId;
      }

      id = R.id.gdAppContainer;
      LinearLayout gdAppContainer = c_2.a(rootView, id);
      if (gdAppContainer == null) {
        break missingId;
      }

      id = R.id.gdAppVersion;
      SecureTextView gdAppVersion = c_2.a(rootView, id);
      if (gdAppVersion == null) {
        break missingId;
      }

      id = R.id.imei_text;
      SecureTextView imeiText = c_2.a(rootView, id);
      if (imeiText == null) {
        break missingId;
      }

      id = R.id.imei_text_header;
      SecureTextView imeiTextHeader = c_2.a(rootView, id);
      if (imeiTextHeader == null) {
        break missingId;
      }

      id = R.id.intuneSdkContainer;
      LinearLayout intuneSdkContainer = c_2.a(rootView, id);
      if (intuneSdkContainer == null) {
        break missingId;
      }

      id = R.id.intuneSdkVersion;
      SecureTextView intuneSdkVersion = c_2.a(rootView, id);
      if (intuneSdkVersion == null) {
        break missingId;
      }

      id = R.id.network_type;
      SecureTextView networkType = c_2.a(rootView, id);
      if (networkType == null) {
        break missingId;
      }

      // Kept as plain View; nothing here relies on a narrower type.
      id = R.id.pageTop;
      View pageTop = c_2.a(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.phone_text;
      SecureTextView phoneText = c_2.a(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.pushTokenText;
      SecureTextView pushTokenText = c_2.a(rootView, id);
      if (pushTokenText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = c_2.a(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_part;
      AppBarLayout topPart = c_2.a(rootView, id);
      if (topPart == null) {
        break missingId;
      }

      id = R.id.version_text;
      SecureTextView versionText = c_2.a(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.your_country_text;
      SecureTextView yourCountryText = c_2.a(rootView, id);
      if (yourCountryText == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The root must be a RelativeLayout or
      // the cast throws ClassCastException.
      return new SetAboutScreenBinding((RelativeLayout) rootView, backButton, bbLauncherContainer,
          bbLauncherVersion, bbSdkContainer, bbSdkVersion, defaultServer, deviceIdText,
          gdAppContainer, gdAppVersion, imeiText, imeiTextHeader, intuneSdkContainer,
          intuneSdkVersion, networkType, pageTop, phoneText, pushTokenText, scrollView, topPart,
          versionText, yourCountryText);
    }
    // Resolved only on the failure path, giving a message such as "Missing required view with ID:
    // <package>:id/imei_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
