/*
 * Holds typed references to the views of the activity_login layout, including a RecyclerView and
 * two ImageButtons, so callers need no id lookups of their own. inflate inflates that layout and
 * passes the root to bind, and bind can also take a root inflated elsewhere. bind finds each
 * required child in a fixed order and builds the instance only when all are present; otherwise it
 * throws, naming the first missing id.
 */
package www.texservice.tech.zeroattesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.texservice.tech.zeroattesa.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is also exposed as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView Logo;

  @NonNull
  public final Button btnLeggi;

  @NonNull
  public final Button createTicketButton;

  @NonNull
  public final ImageButton iconHelpOnLine;

  @NonNull
  public final ImageButton iconSettings;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView ticketRecyclerView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView tvmessaggio;

  @NonNull
  public final Button viewJobQueue;

  /**
   * Private, so the only way to get an instance is through bind, which has checked each argument.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView Logo,
      @NonNull Button btnLeggi, @NonNull Button createTicketButton,
      @NonNull ImageButton iconHelpOnLine, @NonNull ImageButton iconSettings,
      @NonNull ConstraintLayout main, @NonNull RecyclerView ticketRecyclerView,
      @NonNull TextView titleTextView, @NonNull TextView tvmessaggio,
      @NonNull Button viewJobQueue) {
    this.rootView = rootView;
    this.Logo = Logo;
    this.btnLeggi = btnLeggi;
    this.createTicketButton = createTicketButton;
    this.iconHelpOnLine = iconHelpOnLine;
    this.iconSettings = iconSettings;
    this.main = main;
    this.ticketRecyclerView = ticketRecyclerView;
    this.titleTextView = titleTextView;
    this.tvmessaggio = tvmessaggio;
    this.viewJobQueue = viewJobQueue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes give no layout parameters until the root is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root instead of the parent, which bind
    // needs. The parent, when given, still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after an early break it still holds the id that was not
    // found.
    missingId: {
      id = R.id.Logo;
      ImageView Logo = ViewBindings.findChildViewById(rootView, id);
      if (Logo == null) {
        break missingId;
      }

      id = R.id.btnLeggi;
      Button btnLeggi = ViewBindings.findChildViewById(rootView, id);
      if (btnLeggi == null) {
        break missingId;
      }

      id = R.id.createTicketButton;
      Button createTicketButton = ViewBindings.findChildViewById(rootView, id);
      if (createTicketButton == null) {
        break missingId;
      }

      id = R.id.iconHelpOnLine;
      ImageButton iconHelpOnLine = ViewBindings.findChildViewById(rootView, id);
      if (iconHelpOnLine == null) {
        break missingId;
      }

      id = R.id.iconSettings;
      ImageButton iconSettings = ViewBindings.findChildViewById(rootView, id);
      if (iconSettings == null) {
        break missingId;
      }

      // The root is this view itself, and findChildViewById looks only at descendants, so a cast
      // is used. It throws ClassCastException if the root is some other layout type.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.ticketRecyclerView;
      RecyclerView ticketRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ticketRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tvmessaggio;
      TextView tvmessaggio = ViewBindings.findChildViewById(rootView, id);
      if (tvmessaggio == null) {
        break missingId;
      }

      id = R.id.viewJobQueue;
      Button viewJobQueue = ViewBindings.findChildViewById(rootView, id);
      if (viewJobQueue == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, Logo, btnLeggi,
          createTicketButton, iconHelpOnLine, iconSettings, main, ticketRecyclerView, titleTextView,
          tvmessaggio, viewJobQueue);
    }
    // For example, if Logo, btnLeggi and createTicketButton are found but iconHelpOnLine is not,
    // id is R.id.iconHelpOnLine and the message ends with ":id/iconHelpOnLine". Later views such
    // as ticketRecyclerView are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
