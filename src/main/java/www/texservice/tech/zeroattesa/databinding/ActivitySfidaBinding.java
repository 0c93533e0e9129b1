/*
 * Holds typed references to the views of the activity_sfida layout, including a ChipGroup from the
 * Material Components library, so callers need no id lookups of their own. inflate inflates the
 * layout and passes the root to bind, which finds each child in order and builds the instance only
 * when all are present, throwing otherwise.
 */
package www.texservice.tech.zeroattesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import www.texservice.tech.zeroattesa.R;

public final class ActivitySfidaBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLeggi;

  @NonNull
  public final Button btnSfida;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final Button goback;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView titoloSfida;

  private ActivitySfidaBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLeggi,
      @NonNull Button btnSfida, @NonNull ChipGroup chipGroup, @NonNull Button goback,
      @NonNull ConstraintLayout main, @NonNull TextView titoloSfida) {
    this.rootView = rootView;
    this.btnLeggi = btnLeggi;
    this.btnSfida = btnSfida;
    this.chipGroup = chipGroup;
    this.goback = goback;
    this.main = main;
    this.titoloSfida = titoloSfida;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySfidaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySfidaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout root that bind needs. The parent
    // still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_sfida, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySfidaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so an early break leaves it naming the missing view.
    missingId: {
      id = R.id.btnLeggi;
      Button btnLeggi = ViewBindings.findChildViewById(rootView, id);
      if (btnLeggi == null) {
        break missingId;
      }

      id = R.id.btnSfida;
      Button btnSfida = ViewBindings.findChildViewById(rootView, id);
      if (btnSfida == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.goback;
      Button goback = ViewBindings.findChildViewById(rootView, id);
      if (goback == null) {
        break missingId;
      }

      // The root is this view, and findChildViewById searches only below the root, so a cast is
      // used. The cast throws ClassCastException for a root of another type.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.titoloSfida;
      TextView titoloSfida = ViewBindings.findChildViewById(rootView, id);
      if (titoloSfida == null) {
        break missingId;
      }

      return new ActivitySfidaBinding((ConstraintLayout) rootView, btnLeggi, btnSfida, chipGroup,
          goback, main, titoloSfida);
    }
    // For example, if btnLeggi and btnSfida are found but chipGroup is not, the message ends with
    // ":id/chipGroup", and goback and titoloSfida are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
