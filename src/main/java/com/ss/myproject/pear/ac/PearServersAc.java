/*
 * Screen that lists servers and passes the user's choice back through static fields on
 * ConnectionManager. setupViews builds the servers list, with ConnectionManager's fast server at
 * index 0 ahead of the servers from AnalyticsHelper. setupData wires the back icon and a
 * RecyclerView whose adapter shares that same list, so a clicked row position indexes directly
 * into servers. A row click sets ConnectionManager.ready, and for any row but the first also sets
 * selectedServer, then finishes with result code 6666.
 */
package com.ss.myproject.pear.ac;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import adapter.ServerAdapter;
import app.main.BaseBindingActivity;
import app.ui.ServersBinding;
import app.core.AnalyticsHelper;
import app.core.ConnectionManager;
import app.pear.listeners.ServersBackClick;

import com.ss.myproject.pear.entity.PearServer;

import java.util.ArrayList;

public final class PearServersAc extends BaseBindingActivity {
    /**
     * Must stay 0 to match the add(0, ...) in setupViews.
     */
    public static final int DEFAULT_INDEX = 0;
    public final ArrayList<PearServer> servers = new ArrayList<>();

    @Override
    public void onBackPressed() {
        AnalyticsHelper.instance.logEvent("pear_listBack", null);
        AnalyticsHelper.instance.logEvent("pear_return_2", null);
        super.onBackPressed();
    }

    @Override
    public void setupViews() {
        AnalyticsHelper.instance.logEvent("pear_serverlist", null);
        this.servers.addAll(AnalyticsHelper.instance.getServers());
        // Inserted at the front after addAll, so each fetched server shifts down one: with three
        // fetched servers the list has four rows and row 2 is the second fetched server.
        this.servers.add(0, ConnectionManager.INSTANCE.createFastServer());
    }

    @Override
    public ViewBinding createBinding() {
        ServersBinding inflate = ServersBinding.inflate(this.getLayoutInflater());
        return inflate;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void setupData() {
        ((ServersBinding) this.getBinding()).backIcon.setOnClickListener(new ServersBackClick(this));

        ServerAdapter.OnServerClickListener listener = new ServerAdapter.OnServerClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Position 0 is the automatic "fast" server entry
                if (pos == DEFAULT_INDEX) {
                    ConnectionManager.ready = true;
                } else {
                    // Only this branch writes selectedServer; after a fast-row click, any earlier
                    // selection is left as it was.
                    ConnectionManager.ready = false;
                    ConnectionManager.selectedServer = servers.get(pos);
                }

                // The back press path does not set this result code here, so the caller sees 6666
                // only after a row click.
                setResult(6666);
                finish();
            }
        };

        ServerAdapter adapter = new ServerAdapter(listener, this.servers);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        ((ServersBinding) this.getBinding()).serverList.setLayoutManager(manager);
        ((ServersBinding) this.getBinding()).serverList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
