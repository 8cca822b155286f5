/*
 * Wraps the settings screen, whose root is a ScrollView, in typed, final fields: a permission
 * button, a close icon, two texts, four cards, three spinners, two switches, and a toolbar with
 * its title. The inflate methods build the tree from activity_settings and pass the root to bind.
 * bind resolves the 15 ids in a fixed order and constructs an instance only if all are found.
 * Otherwise the first absent id ends the search and is reported by its resource name. Many ids
 * here are snake_case, and the matching fields use their camelCase forms.
 */
package com.taltanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltanex.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonRequestPermission;

  @NonNull
  public final ImageView closeSettingsButton;

  @NonNull
  public final TextView companyInfoText;

  @NonNull
  public final TextView companyLinkText;

  @NonNull
  public final CardView settingsCard1;

  @NonNull
  public final CardView settingsCard2;

  @NonNull
  public final CardView settingsCard3;

  @NonNull
  public final CardView settingsCard4;

  @NonNull
  public final Spinner spinnerCityList;

  @NonNull
  public final Spinner spinnerSpeedUnit;

  @NonNull
  public final Spinner spinnerTemperatureUnit;

  @NonNull
  public final SwitchCompat switchDarkMode;

  @NonNull
  public final SwitchCompat switchEnableWeatherAlert;

  @NonNull
  public final Toolbar toolbarSettings;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only bind calls this, passing null-checked views in the same order as its lookups; the
   * constructor, fields and final call in bind must change together.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonRequestPermission, @NonNull ImageView closeSettingsButton,
      @NonNull TextView companyInfoText, @NonNull TextView companyLinkText,
      @NonNull CardView settingsCard1, @NonNull CardView settingsCard2,
      @NonNull CardView settingsCard3, @NonNull CardView settingsCard4,
      @NonNull Spinner spinnerCityList, @NonNull Spinner spinnerSpeedUnit,
      @NonNull Spinner spinnerTemperatureUnit, @NonNull SwitchCompat switchDarkMode,
      @NonNull SwitchCompat switchEnableWeatherAlert, @NonNull Toolbar toolbarSettings,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.buttonRequestPermission = buttonRequestPermission;
    this.closeSettingsButton = closeSettingsButton;
    this.companyInfoText = companyInfoText;
    this.companyLinkText = companyLinkText;
    this.settingsCard1 = settingsCard1;
    this.settingsCard2 = settingsCard2;
    this.settingsCard3 = settingsCard3;
    this.settingsCard4 = settingsCard4;
    this.spinnerCityList = spinnerCityList;
    this.spinnerSpeedUnit = spinnerSpeedUnit;
    this.spinnerTemperatureUnit = spinnerTemperatureUnit;
    this.switchDarkMode = switchDarkMode;
    this.switchEnableWeatherAlert = switchEnableWeatherAlert;
    this.toolbarSettings = toolbarSettings;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, which bind needs, even when the
    // caller asks for attachment.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // This dereferences parent, so attachToParent set to true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // The id is set before each lookup so that a break leaves it naming the failed view. The id
      // button_request_permission maps to the field buttonRequestPermission.
      id = R.id.button_request_permission;
      Button buttonRequestPermission = ViewBindings.findChildViewById(rootView, id);
      if (buttonRequestPermission == null) {
        break missingId;
      }

      id = R.id.close_settings_button;
      ImageView closeSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (closeSettingsButton == null) {
        break missingId;
      }

      id = R.id.company_info_text;
      TextView companyInfoText = ViewBindings.findChildViewById(rootView, id);
      if (companyInfoText == null) {
        break missingId;
      }

      id = R.id.company_link_text;
      TextView companyLinkText = ViewBindings.findChildViewById(rootView, id);
      if (companyLinkText == null) {
        break missingId;
      }

      // The camelCase ids settingsCard1 through settingsCard4 serve as field names unchanged.
      id = R.id.settingsCard1;
      CardView settingsCard1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsCard1 == null) {
        break missingId;
      }

      id = R.id.settingsCard2;
      CardView settingsCard2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsCard2 == null) {
        break missingId;
      }

      id = R.id.settingsCard3;
      CardView settingsCard3 = ViewBindings.findChildViewById(rootView, id);
      if (settingsCard3 == null) {
        break missingId;
      }

      id = R.id.settingsCard4;
      CardView settingsCard4 = ViewBindings.findChildViewById(rootView, id);
      if (settingsCard4 == null) {
        break missingId;
      }

      id = R.id.spinner_city_list;
      Spinner spinnerCityList = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCityList == null) {
        break missingId;
      }

      id = R.id.spinner_speed_unit;
      Spinner spinnerSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSpeedUnit == null) {
        break missingId;
      }

      id = R.id.spinner_temperature_unit;
      Spinner spinnerTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTemperatureUnit == null) {
        break missingId;
      }

      id = R.id.switch_dark_mode;
      // The platform Switch is not a subclass of SwitchCompat, so a layout using it under this id
      // would throw ClassCastException at this assignment.
      SwitchCompat switchDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (switchDarkMode == null) {
        break missingId;
      }

      id = R.id.switch_enable_weather_alert;
      SwitchCompat switchEnableWeatherAlert = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableWeatherAlert == null) {
        break missingId;
      }

      id = R.id.toolbarSettings;
      // This is the AppCompat Toolbar. A platform android.widget.Toolbar is a different class and
      // would fail this assignment.
      Toolbar toolbarSettings = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSettings == null) {
        break missingId;
      }

      // The city list binding also uses toolbar_title, but each binding searches only its own
      // tree, so the shared id name causes no clash.
      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // This is reached only when all 15 lookups succeed; the cast throws ClassCastException if
      // the given root is not a ScrollView.
      return new ActivitySettingsBinding((ScrollView) rootView, buttonRequestPermission,
          closeSettingsButton, companyInfoText, companyLinkText, settingsCard1, settingsCard2,
          settingsCard3, settingsCard4, spinnerCityList, spinnerSpeedUnit, spinnerTemperatureUnit,
          switchDarkMode, switchEnableWeatherAlert, toolbarSettings, toolbarTitle);
    }
    // The reported name keeps the resource's snake_case form rather than the field name. A missing
    // speed spinner gives a message ending in "id/spinner_speed_unit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
