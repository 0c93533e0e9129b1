/*
 * Holds typed references to the views of the activity_gestione_job_queue layout, so callers need
 * no id lookups of their own. Both inflate overloads inflate that layout and pass its root to
 * bind, and bind can also be called directly on a root inflated elsewhere. bind looks up each
 * required child in a fixed order and calls the private constructor only after every lookup
 * succeeds, so a returned instance has all public fields set. If any child is absent, it throws
 * instead.
 */
package www.texservice.tech.zeroattesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.texservice.tech.zeroattesa.R;

public final class ActivityGestioneJobQueueBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind also stores this same object in main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnChiudiApri;

  @NonNull
  public final EditText edConfermaPassword2;

  @NonNull
  public final EditText edName;

  @NonNull
  public final Button goback;

  @NonNull
  public final ImageView imageFumetto;

  @NonNull
  public final ImageView imageLock2;

  @NonNull
  public final ImageView imageName;

  @NonNull
  public final ImageView imageUfficio;

  @NonNull
  public final View linea1;

  @NonNull
  public final View linea3;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Spinner spinnerUfficio;

  @NonNull
  public final TextView tvRegistrati;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityGestioneJobQueueBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChiudiApri, @NonNull EditText edConfermaPassword2,
      @NonNull EditText edName, @NonNull Button goback, @NonNull ImageView imageFumetto,
      @NonNull ImageView imageLock2, @NonNull ImageView imageName, @NonNull ImageView imageUfficio,
      @NonNull View linea1, @NonNull View linea3, @NonNull ConstraintLayout main,
      @NonNull Spinner spinnerUfficio, @NonNull TextView tvRegistrati) {
    this.rootView = rootView;
    this.btnChiudiApri = btnChiudiApri;
    this.edConfermaPassword2 = edConfermaPassword2;
    this.edName = edName;
    this.goback = goback;
    this.imageFumetto = imageFumetto;
    this.imageLock2 = imageLock2;
    this.imageName = imageName;
    this.imageUfficio = imageUfficio;
    this.linea1 = linea1;
    this.linea3 = linea3;
    this.main = main;
    this.spinnerUfficio = spinnerUfficio;
    this.tvRegistrati = tvRegistrati;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's own layout attributes are not turned into layout parameters;
   * use the other overload when the view goes into a known container.
   */
  @NonNull
  public static ActivityGestioneJobQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGestioneJobQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attachToParent is true, so the inflater returns the layout
    // root rather than the parent. The parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_gestione_job_queue, parent, false);
    // Attaching by hand after inflation keeps the root, not the parent, as the value handed to
    // bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGestioneJobQueueBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so when a lookup returns null and the block
    // is left, id names the missing view. Lookups stop at the first miss.
    missingId: {
      id = R.id.btnChiudiApri;
      Button btnChiudiApri = ViewBindings.findChildViewById(rootView, id);
      if (btnChiudiApri == null) {
        break missingId;
      }

      id = R.id.edConfermaPassword2;
      EditText edConfermaPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (edConfermaPassword2 == null) {
        break missingId;
      }

      id = R.id.edName;
      EditText edName = ViewBindings.findChildViewById(rootView, id);
      if (edName == null) {
        break missingId;
      }

      id = R.id.goback;
      Button goback = ViewBindings.findChildViewById(rootView, id);
      if (goback == null) {
        break missingId;
      }

      id = R.id.imageFumetto;
      ImageView imageFumetto = ViewBindings.findChildViewById(rootView, id);
      if (imageFumetto == null) {
        break missingId;
      }

      id = R.id.imageLock2;
      ImageView imageLock2 = ViewBindings.findChildViewById(rootView, id);
      if (imageLock2 == null) {
        break missingId;
      }

      id = R.id.imageName;
      ImageView imageName = ViewBindings.findChildViewById(rootView, id);
      if (imageName == null) {
        break missingId;
      }

      id = R.id.imageUfficio;
      ImageView imageUfficio = ViewBindings.findChildViewById(rootView, id);
      if (imageUfficio == null) {
        break missingId;
      }

      id = R.id.linea1;
      View linea1 = ViewBindings.findChildViewById(rootView, id);
      if (linea1 == null) {
        break missingId;
      }

      id = R.id.linea3;
      View linea3 = ViewBindings.findChildViewById(rootView, id);
      if (linea3 == null) {
        break missingId;
      }

      // main is the root itself, and findChildViewById searches only the root's descendants, so
      // the root is cast rather than looked up. A root that is not a ConstraintLayout makes this
      // cast throw ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.spinnerUfficio;
      Spinner spinnerUfficio = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUfficio == null) {
        break missingId;
      }

      id = R.id.tvRegistrati;
      TextView tvRegistrati = ViewBindings.findChildViewById(rootView, id);
      if (tvRegistrati == null) {
        break missingId;
      }

      return new ActivityGestioneJobQueueBinding((ConstraintLayout) rootView, btnChiudiApri,
          edConfermaPassword2, edName, goback, imageFumetto, imageLock2, imageName, imageUfficio,
          linea1, linea3, main, spinnerUfficio, tvRegistrati);
    }
    // Reached only through a break. For example, if btnChiudiApri and edConfermaPassword2 are
    // found but edName is not, id still holds R.id.edName and the message ends with ":id/edName",
    // the resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
