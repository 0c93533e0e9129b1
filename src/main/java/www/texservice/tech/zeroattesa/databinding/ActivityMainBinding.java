/*
 * Holds typed references to the views of the activity_main layout: two buttons, a RecyclerView and
 * two TextViews, plus the root. inflate inflates the layout and hands its root to bind, which
 * looks up each child in order and builds the instance only when all are found, throwing
 * otherwise.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.texservice.tech.zeroattesa.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same object as main; returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLeggi;

  @NonNull
  public final Button goback;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtMessaggio;

  @NonNull
  public final TextView txtTitolo;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLeggi,
      @NonNull Button goback, @NonNull ConstraintLayout main,
      @NonNull RecyclerView recyclerView, @NonNull TextView txtMessaggio,
      @NonNull TextView txtTitolo) {
    this.rootView = rootView;
    this.btnLeggi = btnLeggi;
    this.goback = goback;
    this.main = main;
    this.recyclerView = recyclerView;
    this.txtMessaggio = txtMessaggio;
    this.txtTitolo = txtTitolo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root rather than the parent.
    // Attaching, when requested, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup leaves the block with id still set to the view just searched for, and the code
    // after the block turns that id into the error message.
    missingId: {
      id = R.id.btnLeggi;
      Button btnLeggi = ViewBindings.findChildViewById(rootView, id);
      if (btnLeggi == null) {
        break missingId;
      }

      id = R.id.goback;
      Button goback = ViewBindings.findChildViewById(rootView, id);
      if (goback == null) {
        break missingId;
      }

      // Cast rather than searched for, because the root is this view and findChildViewById
      // searches only below it. A root that is not a ConstraintLayout throws ClassCastException
      // here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.txtMessaggio;
      TextView txtMessaggio = ViewBindings.findChildViewById(rootView, id);
      if (txtMessaggio == null) {
        break missingId;
      }

      id = R.id.txtTitolo;
      TextView txtTitolo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitolo == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, btnLeggi, goback, main,
          recyclerView, txtMessaggio, txtTitolo);
    }
    // For example, if btnLeggi, goback and recyclerView are found but txtMessaggio is not, the
    // message ends with ":id/txtMessaggio" and txtTitolo is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
