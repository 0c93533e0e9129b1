/*
 * Holds typed references to the views of the activity_register layout: three EditTexts, two
 * buttons, a Spinner, a TextView and five ImageViews under a ConstraintLayout root. Both inflate
 * overloads inflate that layout and pass its root to bind, which can also be used on a root
 * inflated elsewhere. bind looks up each required child in a fixed order and calls the private
 * constructor only after all are found, so a returned instance has every public field set. A
 * missing child makes it throw instead.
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

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same object in main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btRegistrati;

  @NonNull
  public final EditText edConfermaPassword2;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edPassword3;

  @NonNull
  public final Button goback;

  @NonNull
  public final ImageView imageFumetto;

  @NonNull
  public final ImageView imageLock;

  @NonNull
  public final ImageView imageLock4;

  @NonNull
  public final ImageView imageName;

  @NonNull
  public final ImageView imageOffice;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Spinner spinnerUfficio;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so instances come only from bind, once every view is known to exist.
   */
  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btRegistrati, @NonNull EditText edConfermaPassword2,
      @NonNull EditText edEmail, @NonNull EditText edPassword3, @NonNull Button goback,
      @NonNull ImageView imageFumetto, @NonNull ImageView imageLock,
      @NonNull ImageView imageLock4, @NonNull ImageView imageName,
      @NonNull ImageView imageOffice, @NonNull ConstraintLayout main,
      @NonNull Spinner spinnerUfficio, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.btRegistrati = btRegistrati;
    this.edConfermaPassword2 = edConfermaPassword2;
    this.edEmail = edEmail;
    this.edPassword3 = edPassword3;
    this.goback = goback;
    this.imageFumetto = imageFumetto;
    this.imageLock = imageLock;
    this.imageLock4 = imageLock4;
    this.imageName = imageName;
    this.imageOffice = imageOffice;
    this.main = main;
    this.spinnerUfficio = spinnerUfficio;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout attributes produce no layout parameters until the
    // root is placed in a container; use the other overload when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here, so it returns the layout root rather than the parent. The
    // given parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // Attaching by hand keeps root, not the parent, as the view handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step writes its id into id before the lookup, so a null result and break leave id
    // naming the missing view, and later lookups are skipped.
    missingId: {
      id = R.id.btRegistrati;
      Button btRegistrati = ViewBindings.findChildViewById(rootView, id);
      if (btRegistrati == null) {
        break missingId;
      }

      id = R.id.edConfermaPassword2;
      EditText edConfermaPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (edConfermaPassword2 == null) {
        break missingId;
      }

      id = R.id.edEmail;
      EditText edEmail = ViewBindings.findChildViewById(rootView, id);
      if (edEmail == null) {
        break missingId;
      }

      id = R.id.edPassword3;
      EditText edPassword3 = ViewBindings.findChildViewById(rootView, id);
      if (edPassword3 == null) {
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

      id = R.id.imageLock;
      ImageView imageLock = ViewBindings.findChildViewById(rootView, id);
      if (imageLock == null) {
        break missingId;
      }

      id = R.id.imageLock4;
      ImageView imageLock4 = ViewBindings.findChildViewById(rootView, id);
      if (imageLock4 == null) {
        break missingId;
      }

      id = R.id.imageName;
      ImageView imageName = ViewBindings.findChildViewById(rootView, id);
      if (imageName == null) {
        break missingId;
      }

      id = R.id.imageOffice;
      ImageView imageOffice = ViewBindings.findChildViewById(rootView, id);
      if (imageOffice == null) {
        break missingId;
      }

      // main is the root itself, and findChildViewById searches only the root's descendants, so
      // the root is cast instead. A root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.spinnerUfficio;
      Spinner spinnerUfficio = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUfficio == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new ActivityRegisterBinding((ConstraintLayout) rootView, btRegistrati,
          edConfermaPassword2, edEmail, edPassword3, goback, imageFumetto, imageLock, imageLock4,
          imageName, imageOffice, main, spinnerUfficio, textView2);
    }
    // For example, if the first four views are found but goback is not, id holds R.id.goback and
    // the message ends with ":id/goback", the resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
