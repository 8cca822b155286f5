/*
 * Wraps the main screen's views in typed, final fields: the ad area, current conditions, hourly
 * graph and lists, seven-day section, search box and header icons. The inflate methods build the
 * tree from activity_main and pass its root to bind. bind looks up all 38 ids in one fixed
 * sequence, stops at the first absent one and throws with that id's resource name. Only when every
 * lookup succeeds does it call the private constructor, so a caller holding an instance can use
 * each field without a null check. Field types are fixed by the assignments in bind, so a layout
 * change that swaps a view's class must be matched here.
 */
package com.taltanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.taltanex.HourlyGraphView;
import com.taltanex.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree, returned by getRoot. It is typed RelativeLayout because
   * bind casts the given root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The binding does no ad work itself; it only holds the Google Mobile Ads view found under the
   * adView id.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final RelativeLayout adViewLayout;

  @NonNull
  public final ImageView cityListIcon;

  @NonNull
  public final TextView currentCity;

  @NonNull
  public final TextView currentDateTime;

  @NonNull
  public final TextView currentTemperature;

  @NonNull
  public final ImageView currentWeatherIcon;

  @NonNull
  public final TextView feelsLikeTemperature;

  @NonNull
  public final CardView firstCard;

  @NonNull
  public final LinearLayout firstSectionContainer;

  @NonNull
  public final HorizontalScrollView graphScrollView;

  @NonNull
  public final ImageView graphWeather;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * HourlyGraphView is an app class, so the layout must place that class, or a subclass of it,
   * under this id for bind to succeed.
   */
  @NonNull
  public final HourlyGraphView hourlyGraphView;

  @NonNull
  public final RecyclerView hourlyRecyclerView;

  @NonNull
  public final TextView humidity;

  @NonNull
  public final ImageView listWeather;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextView precipitation;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * camelCase ids such as recyclerView7days are used as field names unchanged; only snake_case ids
   * would be converted.
   */
  @NonNull
  public final RecyclerView recyclerView7days;

  @NonNull
  public final EditText searchBox;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final CardView secondKarta;

  /**
   * Typed as plain View, so any widget the layout puts under the separator id is accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final TextView sevenDayDate;

  @NonNull
  public final TextView sevenDayForecastTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CardView thirdCard;

  @NonNull
  public final Button toggleButton;

  @NonNull
  public final TextView uvIndex;

  @NonNull
  public final TextView w2u;

  @NonNull
  public final TextView weatherDescription;

  @NonNull
  public final LinearLayout weatherDetails;

  @NonNull
  public final TextView windSpeedDirection;

  /**
   * Only bind calls this, and its parameters follow the same order as the lookups in bind. Adding
   * a view therefore means changing the field, this parameter list, the assignment and the final
   * call in bind together.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull RelativeLayout adViewLayout, @NonNull ImageView cityListIcon,
      @NonNull TextView currentCity, @NonNull TextView currentDateTime,
      @NonNull TextView currentTemperature, @NonNull ImageView currentWeatherIcon,
      @NonNull TextView feelsLikeTemperature, @NonNull CardView firstCard,
      @NonNull LinearLayout firstSectionContainer, @NonNull HorizontalScrollView graphScrollView,
      @NonNull ImageView graphWeather, @NonNull RelativeLayout headerLayout,
      @NonNull HourlyGraphView hourlyGraphView, @NonNull RecyclerView hourlyRecyclerView,
      @NonNull TextView humidity, @NonNull ImageView listWeather, @NonNull ImageView locationIcon,
      @NonNull ImageView logoImageView, @NonNull RelativeLayout mainLayout,
      @NonNull TextView precipitation, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView recyclerView7days, @NonNull EditText searchBox,
      @NonNull RelativeLayout searchLayout, @NonNull CardView secondKarta, @NonNull View separator,
      @NonNull ImageView settingsIcon, @NonNull TextView sevenDayDate,
      @NonNull TextView sevenDayForecastTitle, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull CardView thirdCard, @NonNull Button toggleButton, @NonNull TextView uvIndex,
      @NonNull TextView w2u, @NonNull TextView weatherDescription,
      @NonNull LinearLayout weatherDetails, @NonNull TextView windSpeedDirection) {
    this.rootView = rootView;
    this.adView = adView;
    this.adViewLayout = adViewLayout;
    this.cityListIcon = cityListIcon;
    this.currentCity = currentCity;
    this.currentDateTime = currentDateTime;
    this.currentTemperature = currentTemperature;
    this.currentWeatherIcon = currentWeatherIcon;
    this.feelsLikeTemperature = feelsLikeTemperature;
    this.firstCard = firstCard;
    this.firstSectionContainer = firstSectionContainer;
    this.graphScrollView = graphScrollView;
    this.graphWeather = graphWeather;
    this.headerLayout = headerLayout;
    this.hourlyGraphView = hourlyGraphView;
    this.hourlyRecyclerView = hourlyRecyclerView;
    this.humidity = humidity;
    this.listWeather = listWeather;
    this.locationIcon = locationIcon;
    this.logoImageView = logoImageView;
    this.mainLayout = mainLayout;
    this.precipitation = precipitation;
    this.recyclerView = recyclerView;
    this.recyclerView7days = recyclerView7days;
    this.searchBox = searchBox;
    this.searchLayout = searchLayout;
    this.secondKarta = secondKarta;
    this.separator = separator;
    this.settingsIcon = settingsIcon;
    this.sevenDayDate = sevenDayDate;
    this.sevenDayForecastTitle = sevenDayForecastTitle;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.thirdCard = thirdCard;
    this.toggleButton = toggleButton;
    this.uvIndex = uvIndex;
    this.w2u = w2u;
    this.weatherDescription = weatherDescription;
    this.weatherDetails = weatherDetails;
    this.windSpeedDirection = windSpeedDirection;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent, and bind
    // needs that root. A non-null parent is still used for layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // This dereferences parent, so attachToParent set to true with a null parent throws
      // NullPointerException here, before any view is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is then reported.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id whose view was
    // missing.
    missingId: {
      id = R.id.adView;
      // findChildViewById searches below rootView and returns null when nothing matches. Assigning
      // to AdView adds a class check, so a view of another type under this id throws
      // ClassCastException instead of being reported as missing.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.adViewLayout;
      // The nested RelativeLayouts (adViewLayout, headerLayout, mainLayout, searchLayout) are
      // found as descendants like any other view; only the root is cast directly.
      RelativeLayout adViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (adViewLayout == null) {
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

      id = R.id.firstCard;
      CardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.firstSectionContainer;
      LinearLayout firstSectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionContainer == null) {
        break missingId;
      }

      id = R.id.graphScrollView;
      HorizontalScrollView graphScrollView = ViewBindings.findChildViewById(rootView, id);
      if (graphScrollView == null) {
        break missingId;
      }

      id = R.id.graphWeather;
      ImageView graphWeather = ViewBindings.findChildViewById(rootView, id);
      if (graphWeather == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.hourlyGraphView;
      HourlyGraphView hourlyGraphView = ViewBindings.findChildViewById(rootView, id);
      if (hourlyGraphView == null) {
        break missingId;
      }

      id = R.id.hourlyRecyclerView;
      // Three RecyclerViews are bound here and further down, and each needs its own id. If an id
      // repeats in the tree, only the first view the search reaches is returned.
      RecyclerView hourlyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (hourlyRecyclerView == null) {
        break missingId;
      }

      id = R.id.humidity;
      TextView humidity = ViewBindings.findChildViewById(rootView, id);
      if (humidity == null) {
        break missingId;
      }

      id = R.id.listWeather;
      ImageView listWeather = ViewBindings.findChildViewById(rootView, id);
      if (listWeather == null) {
        break missingId;
      }

      id = R.id.locationIcon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.precipitation;
      TextView precipitation = ViewBindings.findChildViewById(rootView, id);
      if (precipitation == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView7days;
      RecyclerView recyclerView7days = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView7days == null) {
        break missingId;
      }

      id = R.id.searchBox;
      // Typed as EditText, so a subclass under this id, such as the AppCompatEditText that
      // AppCompat inflation substitutes, still passes.
      EditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.secondKarta;
      CardView secondKarta = ViewBindings.findChildViewById(rootView, id);
      if (secondKarta == null) {
        break missingId;
      }

      id = R.id.separator;
      // Any View satisfies this assignment, so only an absent separator id can end binding at this
      // step.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.settingsIcon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.sevenDayDate;
      TextView sevenDayDate = ViewBindings.findChildViewById(rootView, id);
      if (sevenDayDate == null) {
        break missingId;
      }

      id = R.id.sevenDayForecastTitle;
      TextView sevenDayForecastTitle = ViewBindings.findChildViewById(rootView, id);
      if (sevenDayForecastTitle == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      // The lookups run in alphabetical order of field name. When several views are missing, the
      // one reported is the earliest in that order: with both swipeRefreshLayout and thirdCard
      // absent, swipeRefreshLayout is named.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.thirdCard;
      CardView thirdCard = ViewBindings.findChildViewById(rootView, id);
      if (thirdCard == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      // Typed as Button, so a Button subclass such as ToggleButton or AppCompatButton under this
      // id also passes.
      Button toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.uvIndex;
      TextView uvIndex = ViewBindings.findChildViewById(rootView, id);
      if (uvIndex == null) {
        break missingId;
      }

      id = R.id.w2u;
      TextView w2u = ViewBindings.findChildViewById(rootView, id);
      if (w2u == null) {
        break missingId;
      }

      id = R.id.weatherDescription;
      TextView weatherDescription = ViewBindings.findChildViewById(rootView, id);
      if (weatherDescription == null) {
        break missingId;
      }

      id = R.id.weatherDetails;
      LinearLayout weatherDetails = ViewBindings.findChildViewById(rootView, id);
      if (weatherDetails == null) {
        break missingId;
      }

      id = R.id.windSpeedDirection;
      TextView windSpeedDirection = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedDirection == null) {
        break missingId;
      }

      // This is reached only after every lookup above returned non-null. The cast throws
      // ClassCastException if bind is handed a root that is not a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, adView, adViewLayout, cityListIcon,
          currentCity, currentDateTime, currentTemperature, currentWeatherIcon,
          feelsLikeTemperature, firstCard, firstSectionContainer, graphScrollView, graphWeather,
          headerLayout, hourlyGraphView, hourlyRecyclerView, humidity, listWeather, locationIcon,
          logoImageView, mainLayout, precipitation, recyclerView, recyclerView7days, searchBox,
          searchLayout, secondKarta, separator, settingsIcon, sevenDayDate, sevenDayForecastTitle,
          swipeRefreshLayout, thirdCard, toggleButton, uvIndex, w2u, weatherDescription,
          weatherDetails, windSpeedDirection);
    }
    // This runs only after a break. The name has the form "package:id/entry", so a missing
    // humidity view gives a message ending in "id/humidity".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no try block, and a layout that lacks a
    // required view fails at the first bind call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
