/*
 * Shows each Ticket's getTicket text centered in one RecyclerView row and forwards row clicks to a
 * listener. The list passed to the constructor is stored as is, and fadeOutAndRemove removes items
 * from that same list. setItemHeight sets a fixed height for rows bound after the call.
 */
package www.texservice.tech.zeroattesa;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {


    public interface OnItemClickListener {
        void onItemClick(View view, Ticket ticket, int position);
    }

    private final List<Ticket> ticketList;
    private final OnItemClickListener listener;
    /**
     * WRAP_CONTENT until setItemHeight is called; the setter does not notify the adapter, so rows
     * already shown keep their height until rebound.
     */
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public TicketAdapter(List<Ticket> ticketList, OnItemClickListener listener) {
        this.ticketList = ticketList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_item, parent, false);
        return new TicketViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, int position) {
        holder.ticketText.setGravity(Gravity.CENTER);

        // Imposta l'altezza dinamica
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Applied on every bind because recycled rows may carry a height set earlier.
        params.height = itemHeight;
        holder.itemView.setLayoutParams(params);

        holder.bind(ticketList.get(position), position);
    }


    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    public void setItemHeight(int heightPx) {
        this.itemHeight = heightPx;
    }


    class TicketViewHolder extends RecyclerView.ViewHolder {

        TextView ticketText;

        public TicketViewHolder(@NonNull View itemView) {
            super(itemView);

            ticketText = itemView.findViewById(R.id.txtMessaggio);
        }

        void bind(Ticket ticket, int position) {
            ticketText.setText(ticket.getTicket());

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // Read at click time instead of using the bound position, so it stays correct
                    // after items move; NO_POSITION while the row is being removed or laid out.
                    int clickedPosition = getAdapterPosition();
                    if (clickedPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(itemView, ticket, clickedPosition);
                    }
                }
            });
        }
    }
    /**
     * position is used only to fetch the ticket before the 800 ms fade. At the end the ticket is
     * found again with indexOf, which uses reference equality because Ticket does not override
     * equals.
     */
    public void fadeOutAndRemove(View view, int position) {
        Ticket ticket = ticketList.get(position);
        view.animate()
                .alpha(0f)
                .setDuration(800)
                .withEndAction(() -> {
                    // Il ticket viene cercato di nuovo: la lista può essere cambiata durante la dissolvenza
                    int attuale = ticketList.indexOf(ticket);
                    // -1 means the ticket left the list during the fade, so nothing is removed or
                    // notified.
                    if (attuale >= 0) {
                        ticketList.remove(attuale);
                        notifyItemRemoved(attuale);
                    }
                });
    }


}
