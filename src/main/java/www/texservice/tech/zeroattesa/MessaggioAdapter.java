/*
 * Shows a list of Messaggio items in a RecyclerView, inflating one R.layout.item row per entry.
 * onBindViewHolder picks the bubble drawable from the message text, colours the row when the item
 * is marked clicked, and passes taps to the OnItemClickListener given at construction. The adapter
 * reads the caller's list directly, so the owner must call a notify method after changing it
 * before the rows update.
 */
package www.texservice.tech.zeroattesa;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MessaggioAdapter extends RecyclerView.Adapter<MessaggioAdapter.MessaggioViewHolder> {

    private final Context context;
    private final List<Messaggio> listaMessaggi;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Messaggio messaggio, int posizione);
    }

    public MessaggioAdapter(Context context, List<Messaggio> listaMessaggi, OnItemClickListener listener) {
        this.context = context;
        this.listaMessaggi = listaMessaggi;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MessaggioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item, parent, false);
        return new MessaggioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessaggioViewHolder holder, int position) {
        // Rows are recycled, so every visual property below is reset on each bind; otherwise a
        // reused row would keep the previous message's bubble or highlight.
        Messaggio messaggio = listaMessaggi.get(position);

        holder.container.setGravity(Gravity.CENTER);

        holder.txtMessaggio.setAllCaps(false);

        // Imposta lo sfondo di default
        holder.txtMessaggio.setBackgroundResource(R.drawable.out_msg_bg);

        // This is a case-sensitive substring test: "Nuovo Ticket 12" gets the incoming bubble,
        // while "ticket" keeps the default one.
        if (messaggio.getMessaggio().contains("Ticket")) {
            holder.txtMessaggio.setBackgroundResource(R.drawable.in_msg_bg);
        }

        holder.txtMessaggio.setText(messaggio.getMessaggio());

        // Colore e stato di selezione
        if (Boolean.TRUE.equals(messaggio.getCliccato())) {
            // Only a clicked value of true selects the highlight colour; false or null both take
            // the transparent branch.
            holder.itemView.setBackgroundColor(Color.parseColor("#5176C2"));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The position is read when the tap happens, not at bind time, so it follows later moves;
        // it can be RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(messaggio, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return listaMessaggi.size();
    }

    static class MessaggioViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final TextView txtMessaggio;

        MessaggioViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of R.layout.item to be a LinearLayout; any other root
            // type throws ClassCastException here.
            container = (LinearLayout) itemView;
            txtMessaggio = itemView.findViewById(R.id.txtMessaggio);
        }
    }
}
