/*
 * Binds the weather widget layout, a RelativeLayout root with nine TextViews, three ImageViews and
 * two LinearLayouts, to typed final fields. inflate creates the tree and hands it to bind. bind
 * resolves fourteen children by id in a fixed order and either builds an instance or throws,
 * naming the first missing id. The root is exposed twice, through getRoot and through
 * widgetLayoutRoot, and both refer to one object.
 */
package com.taltanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltanex.R;

public final class WeatherWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView separator;

  @NonNull
  public final TextView widgetCity;

  @NonNull
  public final TextView widgetFeelsLikeTemperature;

  @NonNull
  public final TextView widgetHumidity;

  /**
   * Always the same object as rootView: bind assigns it by casting the root rather than by an id
   * lookup, so changing it changes the root.
   */
  @NonNull
  public final RelativeLayout widgetLayoutRoot;

  @NonNull
  public final ImageView widgetLocationIcon;

  /**
   * Typed as LinearLayout, as is widgetWeatherDetails; a view with this id of another type makes
   * bind throw ClassCastException at the assignment instead of the missing-view exception.
   */
  @NonNull
  public final LinearLayout widgetLocationLinear;

  @NonNull
  public final TextView widgetPrecipitation;

  @NonNull
  public final TextView widgetTemperature;

  @NonNull
  public final TextView widgetUvIndex;

  @NonNull
  public final TextView widgetWeatherDescription;

  @NonNull
  public final LinearLayout widgetWeatherDetails;

  @NonNull
  public final ImageView widgetWeatherIcon;

  @NonNull
  public final TextView widgetWindSpeedDirection;

  /**
   * The field name matches R.id.widgettDateTime letter for letter; the layout id and this name
   * must change together or bind stops finding the view.
   */
  @NonNull
  public final TextView widgettDateTime;

  private WeatherWidgetLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView separator, @NonNull TextView widgetCity,
      @NonNull TextView widgetFeelsLikeTemperature, @NonNull TextView widgetHumidity,
      @NonNull RelativeLayout widgetLayoutRoot, @NonNull ImageView widgetLocationIcon,
      @NonNull LinearLayout widgetLocationLinear, @NonNull TextView widgetPrecipitation,
      @NonNull TextView widgetTemperature, @NonNull TextView widgetUvIndex,
      @NonNull TextView widgetWeatherDescription, @NonNull LinearLayout widgetWeatherDetails,
      @NonNull ImageView widgetWeatherIcon, @NonNull TextView widgetWindSpeedDirection,
      @NonNull TextView widgettDateTime) {
    this.rootView = rootView;
    this.separator = separator;
    this.widgetCity = widgetCity;
    this.widgetFeelsLikeTemperature = widgetFeelsLikeTemperature;
    this.widgetHumidity = widgetHumidity;
    this.widgetLayoutRoot = widgetLayoutRoot;
    this.widgetLocationIcon = widgetLocationIcon;
    this.widgetLocationLinear = widgetLocationLinear;
    this.widgetPrecipitation = widgetPrecipitation;
    this.widgetTemperature = widgetTemperature;
    this.widgetUvIndex = widgetUvIndex;
    this.widgetWeatherDescription = widgetWeatherDescription;
    this.widgetWeatherDetails = widgetWeatherDetails;
    this.widgetWeatherIcon = widgetWeatherIcon;
    this.widgetWindSpeedDirection = widgetWindSpeedDirection;
    this.widgettDateTime = widgettDateTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that widgetLayoutRoot holds.
    return rootView;
  }

  @NonNull
  public static WeatherWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its LayoutParams type while attachToRoot stays false; adding is left to the
    // flag below, which requires parent to be non-null when true.
    View root = inflater.inflate(R.layout.weather_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWidgetLayoutBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that was not found.
    int id;
    // Fourteen children are looked up in turn, and each break exits with id set to the one just
    // tried; for example, with widgetHumidity missing the message names it, and widgetLocationIcon
    // and every later view are never searched.
    missingId: {
      id = R.id.separator;
      ImageView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.widgetCity;
      TextView widgetCity = ViewBindings.findChildViewById(rootView, id);
      if (widgetCity == null) {
        break missingId;
      }

      id = R.id.widgetFeelsLikeTemperature;
      TextView widgetFeelsLikeTemperature = ViewBindings.findChildViewById(rootView, id);
      if (widgetFeelsLikeTemperature == null) {
        break missingId;
      }

      id = R.id.widgetHumidity;
      TextView widgetHumidity = ViewBindings.findChildViewById(rootView, id);
      if (widgetHumidity == null) {
        break missingId;
      }

      // The root is not one of its own children, so it is taken by a direct cast instead of a
      // lookup; this cast runs before the remaining lookups, so a root that is not a
      // RelativeLayout throws ClassCastException even when later views are missing.
      RelativeLayout widgetLayoutRoot = (RelativeLayout) rootView;

      id = R.id.widgetLocationIcon;
      ImageView widgetLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetLocationIcon == null) {
        break missingId;
      }

      id = R.id.widgetLocationLinear;
      LinearLayout widgetLocationLinear = ViewBindings.findChildViewById(rootView, id);
      if (widgetLocationLinear == null) {
        break missingId;
      }

      id = R.id.widgetPrecipitation;
      TextView widgetPrecipitation = ViewBindings.findChildViewById(rootView, id);
      if (widgetPrecipitation == null) {
        break missingId;
      }

      id = R.id.widgetTemperature;
      TextView widgetTemperature = ViewBindings.findChildViewById(rootView, id);
      if (widgetTemperature == null) {
        break missingId;
      }

      id = R.id.widgetUvIndex;
      TextView widgetUvIndex = ViewBindings.findChildViewById(rootView, id);
      if (widgetUvIndex == null) {
        break missingId;
      }

      id = R.id.widgetWeatherDescription;
      TextView widgetWeatherDescription = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeatherDescription == null) {
        break missingId;
      }

      id = R.id.widgetWeatherDetails;
      LinearLayout widgetWeatherDetails = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeatherDetails == null) {
        break missingId;
      }

      id = R.id.widgetWeatherIcon;
      ImageView widgetWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeatherIcon == null) {
        break missingId;
      }

      id = R.id.widgetWindSpeedDirection;
      TextView widgetWindSpeedDirection = ViewBindings.findChildViewById(rootView, id);
      if (widgetWindSpeedDirection == null) {
        break missingId;
      }

      id = R.id.widgettDateTime;
      TextView widgettDateTime = ViewBindings.findChildViewById(rootView, id);
      if (widgettDateTime == null) {
        break missingId;
      }

      // Arguments are positional, and several neighbours share the TextView type, so swapping two
      // of them here would still compile yet bind each field to the wrong view.
      return new WeatherWidgetLayoutBinding((RelativeLayout) rootView, separator, widgetCity,
          widgetFeelsLikeTemperature, widgetHumidity, widgetLayoutRoot, widgetLocationIcon,
          widgetLocationLinear, widgetPrecipitation, widgetTemperature, widgetUvIndex,
          widgetWeatherDescription, widgetWeatherDetails, widgetWeatherIcon,
          widgetWindSpeedDirection, widgettDateTime);
    }
    // getResourceName gives the package:type/entry form, for example com.taltanex:id/widgetCity,
    // which is appended to the message. A NullPointerException is thrown rather than returning a
    // partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
