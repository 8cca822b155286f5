/*
 * Gives typed access to the views of the activity_weather layout, whose root is a RelativeLayout.
 * Either inflate method builds the view tree and hands its root to bind. bind is also the entry
 * point when the tree was inflated elsewhere. It looks up each of thirty named descendants by ID
 * and passes them, with the root, to the private constructor. A binding is built only after every
 * lookup has succeeded, so none of its public fields is null; if any view is missing, bind throws
 * instead of returning a partial binding.
 */
package com.taltanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltanex.R;

/**
 * Final, with a private constructor, so instances come only from bind, either called directly or
 * reached through inflate.
 */
public final class ActivityWeatherBinding implements ViewBinding {
  /**
   * The layout's top-level view. It is kept private and exposed through getRoot, which returns it
   * typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and set once in the constructor from what bind found. It is
   * therefore never null and always refers to a view beneath rootView.
   */
  @NonNull
  public final TextView adMobTestModeLabel;

  @NonNull
  public final RelativeLayout bannerAdLayout;

  @NonNull
  public final ImageView cityListIcon;

  @NonNull
  public final TextView currentCity;

  @NonNull
  public final TextView currentDateTime;

  @NonNull
  public final TextView currentTemperature;

  @NonNull
  public final CardView currentWeatherCard;

  @NonNull
  public final ImageView currentWeatherIcon;

  @NonNull
  public final TextView feelsLikeTemperature;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final LinearLayout hourlyForecastIconsLayout;

  @NonNull
  public final TextView hourlyForecastTitle;

  @NonNull
  public final ImageView hourlyGraphIcon;

  @NonNull
  public final ImageView hourlyListIcon;

  @NonNull
  public final TextView humidity;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final ScrollView mainScrollView;

  @NonNull
  public final TextView precipitation;

  @NonNull
  public final RecyclerView rvDailyForecast;

  @NonNull
  public final RecyclerView rvHourlyForecast;

  @NonNull
  public final EditText searchBox;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final CardView sevenDayForecastCard;

  @NonNull
  public final TextView sevenDayForecastTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView uvIndex;

  @NonNull
  public final TextView weatherDescription;

  @NonNull
  public final TextView windSpeedDirection;

  /**
   * Only stores its arguments and does no checks of its own. The non-null guarantee of the fields
   * rests on bind being its only caller.
   */
  private ActivityWeatherBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView adMobTestModeLabel, @NonNull RelativeLayout bannerAdLayout,
      @NonNull ImageView cityListIcon, @NonNull TextView currentCity,
      @NonNull TextView currentDateTime, @NonNull TextView currentTemperature,
      @NonNull CardView currentWeatherCard, @NonNull ImageView currentWeatherIcon,
      @NonNull TextView feelsLikeTemperature, @NonNull RelativeLayout headerLayout,
      @NonNull LinearLayout hourlyForecastIconsLayout, @NonNull TextView hourlyForecastTitle,
      @NonNull ImageView hourlyGraphIcon, @NonNull ImageView hourlyListIcon,
      @NonNull TextView humidity, @NonNull ImageView logoImageView,
      @NonNull ScrollView mainScrollView, @NonNull TextView precipitation,
      @NonNull RecyclerView rvDailyForecast, @NonNull RecyclerView rvHourlyForecast,
      @NonNull EditText searchBox, @NonNull RelativeLayout searchLayout, @NonNull View separator,
      @NonNull ImageView settingsIcon, @NonNull CardView sevenDayForecastCard,
      @NonNull TextView sevenDayForecastTitle, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView uvIndex, @NonNull TextView weatherDescription,
      @NonNull TextView windSpeedDirection) {
    this.rootView = rootView;
    this.adMobTestModeLabel = adMobTestModeLabel;
    this.bannerAdLayout = bannerAdLayout;
    this.cityListIcon = cityListIcon;
    this.currentCity = currentCity;
    this.currentDateTime = currentDateTime;
    this.currentTemperature = currentTemperature;
    this.currentWeatherCard = currentWeatherCard;
    this.currentWeatherIcon = currentWeatherIcon;
    this.feelsLikeTemperature = feelsLikeTemperature;
    this.headerLayout = headerLayout;
    this.hourlyForecastIconsLayout = hourlyForecastIconsLayout;
    this.hourlyForecastTitle = hourlyForecastTitle;
    this.hourlyGraphIcon = hourlyGraphIcon;
    this.hourlyListIcon = hourlyListIcon;
    this.humidity = humidity;
    this.logoImageView = logoImageView;
    this.mainScrollView = mainScrollView;
    this.precipitation = precipitation;
    this.rvDailyForecast = rvDailyForecast;
    this.rvHourlyForecast = rvHourlyForecast;
    this.searchBox = searchBox;
    this.searchLayout = searchLayout;
    this.separator = separator;
    this.settingsIcon = settingsIcon;
    this.sevenDayForecastCard = sevenDayForecastCard;
    this.sevenDayForecastTitle = sevenDayForecastTitle;
    this.swipeRefresh = swipeRefresh;
    this.uvIndex = uvIndex;
    this.weatherDescription = weatherDescription;
    this.windSpeedDirection = windSpeedDirection;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to RelativeLayout, so callers get the
   * typed root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the XML are not resolved against
   * any container, and the tree is not attached anywhere.
   */
  @NonNull
  public static ActivityWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, because parent.addView is called
   * on it directly.
   */
  @NonNull
  public static ActivityWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attachment is left false here and done below by addView, so that bind receives the inflated
    // root rather than the parent, which the inflater would return if it attached the view itself.
    View root = inflater.inflate(R.layout.activity_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookup as for views inflated elsewhere, so a layout that lacks a required ID
    // fails here with the NullPointerException thrown by bind.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the required IDs, but the view passed in must itself be a
   * RelativeLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityWeatherBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Lookups run in alphabetical order of field name, and that order decides which ID is
    // reported. If humidity and uvIndex were both absent, the exception would name humidity,
    // because its check comes first.
    missingId: {
      id = R.id.adMobTestModeLabel;
      // findChildViewById searches beneath rootView for the ID and returns null when nothing
      // matches. The result is cast to the declared type of the local, so a view of another class
      // under this ID throws ClassCastException instead of being treated as missing.
      TextView adMobTestModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (adMobTestModeLabel == null) {
        break missingId;
      }

      id = R.id.bannerAdLayout;
      RelativeLayout bannerAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdLayout == null) {
        break missingId;
      }

      id = R.id.cityListIcon;
      ImageView cityListIcon = ViewBindings.findChildViewById(rootView, id);
      if (cityListIcon == null) {
        break missingId;
      }

      id = R.id.currentCity;
      TextView currentCity = ViewBindings.findChildViewById(rootView, id);
      if (currentCity == null) {
        break missingId;
      }

      id = R.id.currentDateTime;
      TextView currentDateTime = ViewBindings.findChildViewById(rootView, id);
      if (currentDateTime == null) {
        break missingId;
      }

      id = R.id.currentTemperature;
      TextView currentTemperature = ViewBindings.findChildViewById(rootView, id);
      if (currentTemperature == null) {
        break missingId;
      }

      id = R.id.currentWeatherCard;
      CardView currentWeatherCard = ViewBindings.findChildViewById(rootView, id);
      if (currentWeatherCard == null) {
        break missingId;
      }

      id = R.id.currentWeatherIcon;
      ImageView currentWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (currentWeatherIcon == null) {
        break missingId;
      }

      id = R.id.feelsLikeTemperature;
      TextView feelsLikeTemperature = ViewBindings.findChildViewById(rootView, id);
      if (feelsLikeTemperature == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.hourlyForecastIconsLayout;
      LinearLayout hourlyForecastIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (hourlyForecastIconsLayout == null) {
        break missingId;
      }

      id = R.id.hourlyForecastTitle;
      TextView hourlyForecastTitle = ViewBindings.findChildViewById(rootView, id);
      if (hourlyForecastTitle == null) {
        break missingId;
      }

      id = R.id.hourlyGraphIcon;
      ImageView hourlyGraphIcon = ViewBindings.findChildViewById(rootView, id);
      if (hourlyGraphIcon == null) {
        break missingId;
      }

      id = R.id.hourlyListIcon;
      ImageView hourlyListIcon = ViewBindings.findChildViewById(rootView, id);
      if (hourlyListIcon == null) {
        break missingId;
      }

      id = R.id.humidity;
      TextView humidity = ViewBindings.findChildViewById(rootView, id);
      if (humidity == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.mainScrollView;
      ScrollView mainScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mainScrollView == null) {
        break missingId;
      }

      id = R.id.precipitation;
      TextView precipitation = ViewBindings.findChildViewById(rootView, id);
      if (precipitation == null) {
        break missingId;
      }

      id = R.id.rvDailyForecast;
      RecyclerView rvDailyForecast = ViewBindings.findChildViewById(rootView, id);
      if (rvDailyForecast == null) {
        break missingId;
      }

      id = R.id.rvHourlyForecast;
      RecyclerView rvHourlyForecast = ViewBindings.findChildViewById(rootView, id);
      if (rvHourlyForecast == null) {
        break missingId;
      }

      id = R.id.searchBox;
      EditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      // Typed as plain View, so a widget of any class carrying this ID passes the check; only its
      // presence is required.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.settingsIcon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.sevenDayForecastCard;
      CardView sevenDayForecastCard = ViewBindings.findChildViewById(rootView, id);
      if (sevenDayForecastCard == null) {
        break missingId;
      }

      id = R.id.sevenDayForecastTitle;
      TextView sevenDayForecastTitle = ViewBindings.findChildViewById(rootView, id);
      if (sevenDayForecastTitle == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.uvIndex;
      TextView uvIndex = ViewBindings.findChildViewById(rootView, id);
      if (uvIndex == null) {
        break missingId;
      }

      id = R.id.weatherDescription;
      TextView weatherDescription = ViewBindings.findChildViewById(rootView, id);
      if (weatherDescription == null) {
        break missingId;
      }

      id = R.id.windSpeedDirection;
      TextView windSpeedDirection = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedDirection == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned non-null views. From here, the cast of
      // rootView to RelativeLayout is the only step that can still fail.
      return new ActivityWeatherBinding((RelativeLayout) rootView, adMobTestModeLabel,
          bannerAdLayout, cityListIcon, currentCity, currentDateTime, currentTemperature,
          currentWeatherCard, currentWeatherIcon, feelsLikeTemperature, headerLayout,
          hourlyForecastIconsLayout, hourlyForecastTitle, hourlyGraphIcon, hourlyListIcon, humidity,
          logoImageView, mainScrollView, precipitation, rvDailyForecast, rvHourlyForecast,
          searchBox, searchLayout, separator, settingsIcon, sevenDayForecastCard,
          sevenDayForecastTitle, swipeRefresh, uvIndex, weatherDescription, windSpeedDirection);
    }
    // getResourceName turns the numeric ID into its full name, of the form package:type/entry. The
    // message therefore names the view; for example, it ends in ':id/uvIndex' when that lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown during bind, so a layout without a required view fails here and not later, when one
    // of the fields would first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
