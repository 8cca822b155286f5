/*
 * Gives typed access to the nine child views of the hourly_item layout, whose root is a CardView.
 * inflate builds the tree and passes the root to bind. bind looks up each child by ID and gives up
 * at the first one that is absent. Otherwise it hands all of them to the private constructor, so
 * every public field of a returned binding is non-null.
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

public final class HourlyItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView hourlyAlertIcon;

  @NonNull
  public final TextView hourlyFeelsLike;

  @NonNull
  public final TextView hourlyHour;

  @NonNull
  public final ImageView hourlyIcon;

  @NonNull
  public final TextView hourlyPCP;

  @NonNull
  public final TextView hourlyRH;

  @NonNull
  public final TextView hourlyTemp;

  @NonNull
  public final TextView hourlyUV;

  @NonNull
  public final TextView hourlyWind;

  /**
   * Callable only from bind, after every lookup has succeeded.
   */
  private HourlyItemBinding(@NonNull CardView rootView, @NonNull ImageView hourlyAlertIcon,
      @NonNull TextView hourlyFeelsLike, @NonNull TextView hourlyHour,
      @NonNull ImageView hourlyIcon, @NonNull TextView hourlyPCP, @NonNull TextView hourlyRH,
      @NonNull TextView hourlyTemp, @NonNull TextView hourlyUV, @NonNull TextView hourlyWind) {
    this.rootView = rootView;
    this.hourlyAlertIcon = hourlyAlertIcon;
    this.hourlyFeelsLike = hourlyFeelsLike;
    this.hourlyHour = hourlyHour;
    this.hourlyIcon = hourlyIcon;
    this.hourlyPCP = hourlyPCP;
    this.hourlyRH = hourlyRH;
    this.hourlyTemp = hourlyTemp;
    this.hourlyUV = hourlyUV;
    this.hourlyWind = hourlyWind;
  }

  /**
   * Returns the root typed as CardView, narrowing the View return type declared by ViewBinding.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout parameters from the XML are not resolved, and the view
   * is left unattached.
   */
  @NonNull
  public static HourlyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HourlyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left false so that the inflater returns the item root rather than the parent.
    // addView below attaches the root when asked, and in that case needs a non-null parent.
    View root = inflater.inflate(R.layout.hourly_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HourlyItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Checks follow the alphabetical order of the field names, so if hourlyRH and hourlyWind were
    // both absent, the exception would name hourlyRH.
    missingId: {
      id = R.id.hourlyAlertIcon;
      // A view found under this ID but of another class fails the implicit cast to ImageView with
      // ClassCastException, instead of counting as missing.
      ImageView hourlyAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (hourlyAlertIcon == null) {
        break missingId;
      }

      id = R.id.hourlyFeelsLike;
      TextView hourlyFeelsLike = ViewBindings.findChildViewById(rootView, id);
      if (hourlyFeelsLike == null) {
        break missingId;
      }

      id = R.id.hourlyHour;
      TextView hourlyHour = ViewBindings.findChildViewById(rootView, id);
      if (hourlyHour == null) {
        break missingId;
      }

      id = R.id.hourlyIcon;
      ImageView hourlyIcon = ViewBindings.findChildViewById(rootView, id);
      if (hourlyIcon == null) {
        break missingId;
      }

      id = R.id.hourlyPCP;
      TextView hourlyPCP = ViewBindings.findChildViewById(rootView, id);
      if (hourlyPCP == null) {
        break missingId;
      }

      id = R.id.hourlyRH;
      TextView hourlyRH = ViewBindings.findChildViewById(rootView, id);
      if (hourlyRH == null) {
        break missingId;
      }

      id = R.id.hourlyTemp;
      TextView hourlyTemp = ViewBindings.findChildViewById(rootView, id);
      if (hourlyTemp == null) {
        break missingId;
      }

      id = R.id.hourlyUV;
      TextView hourlyUV = ViewBindings.findChildViewById(rootView, id);
      if (hourlyUV == null) {
        break missingId;
      }

      id = R.id.hourlyWind;
      TextView hourlyWind = ViewBindings.findChildViewById(rootView, id);
      if (hourlyWind == null) {
        break missingId;
      }

      // The view passed to bind must be a CardView for this cast to succeed.
      return new HourlyItemBinding((CardView) rootView, hourlyAlertIcon, hourlyFeelsLike, hourlyHour,
          hourlyIcon, hourlyPCP, hourlyRH, hourlyTemp, hourlyUV, hourlyWind);
    }
    // Converts the numeric ID to its package:type/entry name, so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
