/*
 * Binds the hourly forecast item layout, a CardView holding one ImageView and four TextViews, to
 * typed final fields so callers can set them without repeated lookups. Both inflate overloads end
 * in bind. bind looks up each child by id in a fixed order. It either returns a fully filled
 * binding or throws, naming the first id it could not find. getRoot hands back the card that was
 * bound.
 */
package com.taltanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltanex.R;

public final class ItemHourlyForecastBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView hourlyWeatherIcon;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvHourlyPrecipitation;

  @NonNull
  public final TextView tvHourlyTemperature;

  @NonNull
  public final TextView tvHourlyWindSpeed;

  /**
   * Called only from bind, after every lookup has returned a non-null view, so each field refers
   * to a real child of the card.
   */
  private ItemHourlyForecastBinding(@NonNull CardView rootView,
      @NonNull ImageView hourlyWeatherIcon, @NonNull TextView tvHour,
      @NonNull TextView tvHourlyPrecipitation, @NonNull TextView tvHourlyTemperature,
      @NonNull TextView tvHourlyWindSpeed) {
    this.rootView = rootView;
    this.hourlyWeatherIcon = hourlyWeatherIcon;
    this.tvHour = tvHour;
    this.tvHourlyPrecipitation = tvHourlyPrecipitation;
    this.tvHourlyTemperature = tvHourlyTemperature;
    this.tvHourlyWindSpeed = tvHourlyWindSpeed;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHourlyForecastBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the card's layout_ attributes from XML are not turned into LayoutParams;
    // inside a list, use the three-argument overload with the real parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHourlyForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the card gets LayoutParams of the parent's type, but attachToRoot is
    // false, so the card is added only below and only on request; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_hourly_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHourlyForecastBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that was not found.
    int id;
    // Lookups stop at the first null: with tvHour missing, the break leaves id at R.id.tvHour, the
    // message names it, and the three views after it are never searched.
    missingId: {
      id = R.id.hourlyWeatherIcon;
      ImageView hourlyWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (hourlyWeatherIcon == null) {
        break missingId;
      }

      id = R.id.tvHour;
      TextView tvHour = ViewBindings.findChildViewById(rootView, id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tvHourlyPrecipitation;
      TextView tvHourlyPrecipitation = ViewBindings.findChildViewById(rootView, id);
      if (tvHourlyPrecipitation == null) {
        break missingId;
      }

      id = R.id.tvHourlyTemperature;
      TextView tvHourlyTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvHourlyTemperature == null) {
        break missingId;
      }

      id = R.id.tvHourlyWindSpeed;
      TextView tvHourlyWindSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvHourlyWindSpeed == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView; it runs only after all five children were
      // found.
      return new ItemHourlyForecastBinding((CardView) rootView, hourlyWeatherIcon, tvHour,
          tvHourlyPrecipitation, tvHourlyTemperature, tvHourlyWindSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
