/*
 * Binds the views of fragment_dg_layout: a toolbar, a submit button, four TextViews, an EditText,
 * and a RadioGroup with two RadioButtons. Both inflate overloads produce the layout root and call
 * bind. bind checks ten ids in a fixed order and breaks out of its labelled block on the first
 * null lookup. Otherwise it constructs the binding with the root cast to LinearLayout. On failure
 * the missing id is turned into a resource name and thrown in a NullPointerException, so a broken
 * layout fails when the binding is created rather than when a field is first used.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.toolbar.ZYToolbar;

public final class FragmentDgLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView currentAccount;

  @NonNull
  public final TextView currentInfo;

  @NonNull
  public final TextView currentPhpBase;

  @NonNull
  public final TextView currentUrltype;

  @NonNull
  public final EditText etChannel;

  @NonNull
  public final RadioButton switchFormal;

  @NonNull
  public final RadioGroup switchGroup;

  @NonNull
  public final RadioButton switchSandbox;

  @NonNull
  public final ZYToolbar toolbarLayoutId;

  /**
   * The binding keeps references only and neither copies nor detaches the views, so anything done
   * through these fields acts on the live view tree.
   */
  public FragmentDgLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull TextView currentAccount, @NonNull TextView currentInfo,
      @NonNull TextView currentPhpBase, @NonNull TextView currentUrltype,
      @NonNull EditText etChannel, @NonNull RadioButton switchFormal,
      @NonNull RadioGroup switchGroup, @NonNull RadioButton switchSandbox,
      @NonNull ZYToolbar toolbarLayoutId) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.currentAccount = currentAccount;
    this.currentInfo = currentInfo;
    this.currentPhpBase = currentPhpBase;
    this.currentUrltype = currentUrltype;
    this.etChannel = etChannel;
    this.switchFormal = switchFormal;
    this.switchGroup = switchGroup;
    this.switchSandbox = switchSandbox;
    this.toolbarLayoutId = toolbarLayoutId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object given to the constructor on every call, the outermost view of
    // the layout as ViewBinding requires.
    return rootView;
  }

  @NonNull
  public static FragmentDgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters for the root. Because attachToRoot is false,
    // the inflater returns the root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_dg_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDgLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.current_account;
      TextView currentAccount = rootView.findViewById(id);
      if (currentAccount == null) {
        break missingId;
      }

      id = R.id.current_info;
      TextView currentInfo = rootView.findViewById(id);
      if (currentInfo == null) {
        break missingId;
      }

      id = R.id.current_php_base;
      TextView currentPhpBase = rootView.findViewById(id);
      if (currentPhpBase == null) {
        break missingId;
      }

      id = R.id.current_urltype;
      TextView currentUrltype = rootView.findViewById(id);
      if (currentUrltype == null) {
        break missingId;
      }

      id = R.id.et_channel;
      EditText etChannel = rootView.findViewById(id);
      if (etChannel == null) {
        break missingId;
      }

      id = R.id.switch_formal;
      RadioButton switchFormal = rootView.findViewById(id);
      if (switchFormal == null) {
        break missingId;
      }

      // The group and its two buttons are found independently by id anywhere under rootView, so
      // bind does not check that switch_formal and switch_sandbox sit inside switch_group.
      id = R.id.switch_group;
      RadioGroup switchGroup = rootView.findViewById(id);
      if (switchGroup == null) {
        break missingId;
      }

      id = R.id.switch_sandbox;
      RadioButton switchSandbox = rootView.findViewById(id);
      if (switchSandbox == null) {
        break missingId;
      }

      id = R.id.toolbar_layout_id;
      ZYToolbar toolbarLayoutId = rootView.findViewById(id);
      if (toolbarLayoutId == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The LinearLayout cast throws
      // ClassCastException for any other root type.
      return new FragmentDgLayoutBinding((LinearLayout) rootView, btnSubmit, currentAccount,
          currentInfo, currentPhpBase, currentUrltype, etChannel, switchFormal, switchGroup,
          switchSandbox, toolbarLayoutId);
    }
    // Produces e.g. "Missing required view with ID: com.cybevia.muyujy:id/et_channel". An id unknown
    // to the resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
