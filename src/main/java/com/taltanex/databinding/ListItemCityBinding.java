/*
 * Holds the two TextViews of the city list row, CityName and CountryCode, under a LinearLayout
 * root. inflate builds the row and passes it to bind. bind checks both ids in order and throws,
 * naming the first one absent; otherwise it keeps the views in final fields for the caller to
 * fill.
 */
package com.taltanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltanex.R;

public final class ListItemCityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView CityName;

  @NonNull
  public final TextView CountryCode;

  private ListItemCityBinding(@NonNull LinearLayout rootView, @NonNull TextView CityName,
      @NonNull TextView CountryCode) {
    this.rootView = rootView;
    this.CityName = CityName;
    this.CountryCode = CountryCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies LayoutParams; when attachToParent is true
    // the row is added here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCityBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that was not found.
    int id;
    // CityName is checked before CountryCode, so if both are missing only CityName's id appears in
    // the message.
    missingId: {
      id = R.id.CityName;
      TextView CityName = ViewBindings.findChildViewById(rootView, id);
      if (CityName == null) {
        break missingId;
      }

      id = R.id.CountryCode;
      TextView CountryCode = ViewBindings.findChildViewById(rootView, id);
      if (CountryCode == null) {
        break missingId;
      }

      // The LinearLayout cast runs after both lookups succeed; a root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new ListItemCityBinding((LinearLayout) rootView, CityName, CountryCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
