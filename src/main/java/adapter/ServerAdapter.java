/*
 * Binds a list of PearServer entries into rows inflated from pear_item_server. Each row shows the
 * server's icon resource and its country text. The list is kept as passed, not copied, and the
 * caller's listener receives only an index, which it maps back to its own list.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.greenpear.vpnapp.R;
import com.ss.myproject.pear.entity.PearServer;

import java.util.List;

/**
 * Server list rows: the server's icon and its country. A tap reports the row's position.
 */
public final class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.Holder> {
    private final OnServerClickListener listener;
    private final List<PearServer> servers;

    public ServerAdapter(OnServerClickListener listener, List<PearServer> servers) {
        this.listener = listener;
        this.servers = servers;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, while
        // RecyclerView adds the view itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pear_item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PearServer server = servers.get(position);
        holder.icon.setImageResource(server.getIcon());
        holder.name.setText(server.getCountry());
        // The position is read when the tap happens rather than taken from the bind, so it follows
        // later moves. It is RecyclerView.NO_POSITION (-1) while an update is pending.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    public interface OnServerClickListener {
        void onItemClick(int pos);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The views are looked up once per holder; every later bind reuses them.
            icon = itemView.findViewById(R.id.item_icon);
            name = itemView.findViewById(R.id.item_name);
        }
    }
}
