/*
 * Backs the server list from a list of VpnNode that setNodes can replace whole. Each row gets its
 * name from NodeNameHelper, its flag from FlagHelper by the node's geo, and its ping text from the
 * AccountManager extra stored under the node's ip. The testing flag only changes rows that have no
 * stored ping.
 */
package app.tapswift.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.models.VpnNode;

import java.util.List;

import app.util.locale.FlagHelper;
import app.util.locale.NodeNameHelper;
import app.vpn.account.AccountManager;

/**
 * Rows of the server list: each node's flag and name and its ping result (kept in AccountManager's
 * extras by ip), shown as still testing while a speed test runs.
 */
public class ServerAdapter extends BaseAdapter {
    public Context context;
    public List<VpnNode> nodes;
    /**
     * False until setTesting is called; while true, rows without a stored ping show the testing
     * string.
     */
    public boolean testing = false;

    public ServerAdapter(Context context, List<VpnNode> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    public List<VpnNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<VpnNode> nodes) {
        // Keeps the caller's list reference as given, then redraws, so the caller's later changes
        // to that list show on the next rebind.
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full below, so no text or flag carries over from the row
        // that used the view before.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_server, parent, false);
        VpnNode node = nodes.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(NodeNameHelper.getNodeName(node, context));
        int flag = FlagHelper.getFlagResource(node.getGeo());
        ImageView flagView = view.findViewById(R.id.image_flag);
        flagView.setImageResource(flag);
        // The stored ping wins; without one, the row shows the testing string while testing and an
        // empty string otherwise, which also clears recycled text. For example, no extra with
        // testing false gives "".
        String ping = AccountManager.getInstance().getExtra(node.getIp());
        ((TextView) view.findViewById(R.id.tv_ping)).setText(ping != null ? ping : testing ? context.getString(R.string.ping_testing) : "");
        return view;
    }
}
