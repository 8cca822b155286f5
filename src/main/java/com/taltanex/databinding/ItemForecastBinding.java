/*
 * Gives typed access to the item_forecast layout: a CardView root holding six text views and one
 * image view. inflate builds the tree and passes its root to bind. bind resolves each child by ID
 * in a fixed order. It either returns a binding with all seven views set or throws a
 * NullPointerException naming the first one missing.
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

public final class ItemForecastBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDayOfWeek;

  @NonNull
  public final TextView tvMaxTemperature;

  @NonNull
  public final TextView tvMinTemperature;

  @NonNull
  public final TextView tvUVIndex;

  @NonNull
  public final TextView tvWindSpeedDirection;

  @NonNull
  public final ImageView weatherIcon;

  /**
   * Stores the views as bind found them and does no checks here. Non-null fields depend on bind
   * being the only caller, which private access ensures.
   */
  private ItemForecastBinding(@NonNull CardView rootView, @NonNull TextView tvDate,
      @NonNull TextView tvDayOfWeek, @NonNull TextView tvMaxTemperature,
      @NonNull TextView tvMinTemperature, @NonNull TextView tvUVIndex,
      @NonNull TextView tvWindSpeedDirection, @NonNull ImageView weatherIcon) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvDayOfWeek = tvDayOfWeek;
    this.tvMaxTemperature = tvMaxTemperature;
    this.tvMinTemperature = tvMinTemperature;
    this.tvUVIndex = tvUVIndex;
    this.tvWindSpeedDirection = tvWindSpeedDirection;
    this.weatherIcon = weatherIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, a null parent throws from addView. Otherwise the parent is used only
   * to give the root its layout parameters.
   */
  @NonNull
  public static ItemForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root, which is what bind must receive.
    View root = inflater.inflate(R.layout.item_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForecastBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // The order is alphabetical by field name, so if tvUVIndex and weatherIcon were both absent,
    // the message would name tvUVIndex.
    missingId: {
      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDayOfWeek;
      TextView tvDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfWeek == null) {
        break missingId;
      }

      id = R.id.tvMaxTemperature;
      TextView tvMaxTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTemperature == null) {
        break missingId;
      }

      id = R.id.tvMinTemperature;
      TextView tvMinTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTemperature == null) {
        break missingId;
      }

      id = R.id.tvUVIndex;
      TextView tvUVIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvUVIndex == null) {
        break missingId;
      }

      id = R.id.tvWindSpeedDirection;
      TextView tvWindSpeedDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvWindSpeedDirection == null) {
        break missingId;
      }

      id = R.id.weatherIcon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The view passed to bind must be a CardView,
      // or this cast throws ClassCastException.
      return new ItemForecastBinding((CardView) rootView, tvDate, tvDayOfWeek, tvMaxTemperature,
          tvMinTemperature, tvUVIndex, tvWindSpeedDirection, weatherIcon);
    }
    // The full resource name makes the message say which ID the tree lacked; for example, it ends
    // in ':id/tvDate' when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
