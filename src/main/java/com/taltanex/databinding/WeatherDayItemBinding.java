/*
 * Binds the daily forecast card layout: a CardView root with date, maximum and minimum
 * temperature, UV index and wind speed TextViews plus a weather icon ImageView. Callers use either
 * inflate overload, both of which call bind, or call bind on a view they already have. bind fills
 * all six fields or throws, naming the first id it could not find. Callers can therefore use any
 * field without a null check.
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

public final class WeatherDayItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView maxTempTextView;

  @NonNull
  public final TextView minTempTextView;

  @NonNull
  public final TextView uvIndexTextView;

  @NonNull
  public final ImageView weatherIconImageView;

  @NonNull
  public final TextView windSpeedTextView;

  private WeatherDayItemBinding(@NonNull CardView rootView, @NonNull TextView dateTextView,
      @NonNull TextView maxTempTextView, @NonNull TextView minTempTextView,
      @NonNull TextView uvIndexTextView, @NonNull ImageView weatherIconImageView,
      @NonNull TextView windSpeedTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.maxTempTextView = maxTempTextView;
    this.minTempTextView = minTempTextView;
    this.uvIndexTextView = uvIndexTextView;
    this.weatherIconImageView = weatherIconImageView;
    this.windSpeedTextView = windSpeedTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherDayItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the card is inflated without a parent, gets no
    // parent LayoutParams and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's LayoutParams type on the
    // card; addView then runs only when asked and needs parent to be non-null.
    View root = inflater.inflate(R.layout.weather_day_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherDayItemBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that was not found.
    int id;
    // Lookups run date first and wind speed last; if both uvIndexTextView and windSpeedTextView
    // are missing, id ends as R.id.uvIndexTextView because the block is left at the first failure.
    missingId: {
      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.maxTempTextView;
      TextView maxTempTextView = ViewBindings.findChildViewById(rootView, id);
      if (maxTempTextView == null) {
        break missingId;
      }

      id = R.id.minTempTextView;
      TextView minTempTextView = ViewBindings.findChildViewById(rootView, id);
      if (minTempTextView == null) {
        break missingId;
      }

      id = R.id.uvIndexTextView;
      TextView uvIndexTextView = ViewBindings.findChildViewById(rootView, id);
      if (uvIndexTextView == null) {
        break missingId;
      }

      id = R.id.weatherIconImageView;
      // findChildViewById is generic, so a view with this id but of another type would throw
      // ClassCastException at this assignment, not the missing-view exception.
      ImageView weatherIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (weatherIconImageView == null) {
        break missingId;
      }

      id = R.id.windSpeedTextView;
      TextView windSpeedTextView = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedTextView == null) {
        break missingId;
      }

      // The CardView cast runs only once all six children were found.
      return new WeatherDayItemBinding((CardView) rootView, dateTextView, maxTempTextView,
          minTempTextView, uvIndexTextView, weatherIconImageView, windSpeedTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
