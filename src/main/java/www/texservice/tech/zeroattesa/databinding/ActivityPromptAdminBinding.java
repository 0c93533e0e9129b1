/*
 * Holds typed references to the views of the activity_prompt_admin layout: two EditTexts, two
 * buttons and a LinearLayout under a ConstraintLayout root. inflate inflates that layout and
 * passes the root to bind, which finds each child by id and builds the instance only when none is
 * missing, throwing otherwise.
 */
package www.texservice.tech.zeroattesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.texservice.tech.zeroattesa.R;

public final class ActivityPromptAdminBinding implements ViewBinding {
  /**
   * The same object as main; returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button chiudi;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Button okButton;

  @NonNull
  public final EditText passwordField;

  private ActivityPromptAdminBinding(@NonNull ConstraintLayout rootView, @NonNull Button chiudi,
      @NonNull EditText emailField, @NonNull LinearLayout linearLayout,
      @NonNull ConstraintLayout main, @NonNull Button okButton,
      @NonNull EditText passwordField) {
    this.rootView = rootView;
    this.chiudi = chiudi;
    this.emailField = emailField;
    this.linearLayout = linearLayout;
    this.main = main;
    this.okButton = okButton;
    this.passwordField = passwordField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPromptAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPromptAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout root that bind
    // expects. The parent still provides layout parameters.
    View root = inflater.inflate(R.layout.activity_prompt_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPromptAdminBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.chiudi;
      Button chiudi = ViewBindings.findChildViewById(rootView, id);
      if (chiudi == null) {
        break missingId;
      }

      // Field names here differ from the layout ids: emailField comes from email_field, okButton
      // from ok_button and passwordField from password_field.
      id = R.id.email_field;
      EditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // Taken from the root itself, because findChildViewById searches only below the root. A root
      // of another type throws ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.password_field;
      EditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      return new ActivityPromptAdminBinding((ConstraintLayout) rootView, chiudi, emailField,
          linearLayout, main, okButton, passwordField);
    }
    // Error messages use the resource name, not the field name. A missing password field, for
    // example, gives a message ending with ":id/password_field".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
