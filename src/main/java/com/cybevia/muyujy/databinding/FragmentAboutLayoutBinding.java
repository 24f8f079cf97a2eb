/*
 * Binds the views of fragment_about_layout so callers read public final fields instead of calling
 * findViewById. The inflate overloads create the layout and pass its root to bind. bind finds ten
 * views by id in a fixed order and hands them, with the root cast to LinearLayout, to the
 * constructor. Lookup stops at the first view not found, and that view's resource name goes into a
 * NullPointerException. A layout missing several of these ids therefore reports only the earliest
 * in the order below.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.ItemLineView;
import com.cybevia.muyujy.ui.view.toolbar.ZYToolbar;

public final class FragmentAboutLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ItemLineView itDg;

  @NonNull
  public final ItemLineView itInformationCollection;

  @NonNull
  public final ItemLineView itPrivacy;

  @NonNull
  public final ItemLineView itProtocol;

  @NonNull
  public final ItemLineView itSdk;

  @NonNull
  public final ItemLineView itUpdate;

  @NonNull
  public final ZYToolbar toolbarLayoutId;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvFiling;

  public FragmentAboutLayoutBinding(@NonNull LinearLayout rootView, @NonNull ItemLineView itDg,
      @NonNull ItemLineView itInformationCollection, @NonNull ItemLineView itPrivacy,
      @NonNull ItemLineView itProtocol, @NonNull ItemLineView itSdk, @NonNull ItemLineView itUpdate,
      @NonNull ZYToolbar toolbarLayoutId, @NonNull TextView tvAppName,
      @NonNull TextView tvAppVersion, @NonNull TextView tvFiling) {
    this.rootView = rootView;
    this.itDg = itDg;
    this.itInformationCollection = itInformationCollection;
    this.itPrivacy = itPrivacy;
    this.itProtocol = itProtocol;
    this.itSdk = itSdk;
    this.itUpdate = itUpdate;
    this.toolbarLayoutId = toolbarLayoutId;
    this.tvAppName = tvAppName;
    this.tvAppVersion = tvAppVersion;
    this.tvFiling = tvFiling;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout parameters from, so the
    // layout_ attributes on the root in the XML are ignored until the caller adds getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root rather
    // than the parent, and that root is what bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_about_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    missingId: {
      // findViewById searches rootView and all its descendants, so these ids may sit at any depth.
      // The order of the checks decides which id is reported: with it_sdk and tv_filing both
      // absent, id holds R.id.it_sdk at the break.
      id = R.id.it_dg;
      ItemLineView itDg = rootView.findViewById(id);
      if (itDg == null) {
        break missingId;
      }

      id = R.id.it_information_collection;
      ItemLineView itInformationCollection = rootView.findViewById(id);
      if (itInformationCollection == null) {
        break missingId;
      }

      id = R.id.it_privacy;
      ItemLineView itPrivacy = rootView.findViewById(id);
      if (itPrivacy == null) {
        break missingId;
      }

      id = R.id.it_protocol;
      ItemLineView itProtocol = rootView.findViewById(id);
      if (itProtocol == null) {
        break missingId;
      }

      id = R.id.it_sdk;
      ItemLineView itSdk = rootView.findViewById(id);
      if (itSdk == null) {
        break missingId;
      }

      id = R.id.it_update;
      ItemLineView itUpdate = rootView.findViewById(id);
      if (itUpdate == null) {
        break missingId;
      }

      id = R.id.toolbar_layout_id;
      ZYToolbar toolbarLayoutId = rootView.findViewById(id);
      if (toolbarLayoutId == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_filing;
      TextView tvFiling = rootView.findViewById(id);
      if (tvFiling == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null. The cast still throws
      // ClassCastException if bind was given a root that is not a LinearLayout.
      return new FragmentAboutLayoutBinding((LinearLayout) rootView, itDg, itInformationCollection,
          itPrivacy, itProtocol, itSdk, itUpdate, toolbarLayoutId, tvAppName, tvAppVersion, tvFiling
          );
    }
    // getResourceName gives "package:type/entry", e.g. "com.cybevia.muyujy:id/tv_filing". An id with
    // no resource entry throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
