/*
 * Shows one connection's details. start packs the node and a long value into the launching intent,
 * and onCreate reads them back to fill the name, flag and value views. The node travels as a
 * Serializable extra, so its fields must stay serializable.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.base.BaseActivity;
import com.zaldetia.tapswiftvpn.models.VpnNode;

import app.util.locale.FlagHelper;
import app.util.locale.NodeNameHelper;

/**
 * Details of the connection: the node's flag and name, and the number it was opened with.
 */
public class VpnDetailActivity extends BaseActivity {

    public static void start(Context context, VpnNode node, long value) {
        Intent intent = new Intent(context, VpnDetailActivity.class);
        intent.putExtra("node", node);
        intent.putExtra("value", value);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The node is null when the screen is opened without the extra; the name helper then gives
        // an empty name, as UtilTest checks, and the flag lookup is skipped.
        VpnNode node = (VpnNode) getIntent().getSerializableExtra("node");
        ((TextView) findViewById(R.id.tv_detail_name)).setText(NodeNameHelper.getNodeName(node, this));
        int flag = node == null ? 0 : FlagHelper.getFlagResource(node.getGeo());
        // A flag of 0 means no image exists for that geo code, so the image view is left as it is.
        if (flag != 0) {
            ((ImageView) findViewById(R.id.image_detail_flag)).setImageResource(flag);
        }
        ((TextView) findViewById(R.id.tv_detail_value)).setText(String.valueOf(getIntent().getLongExtra("value", 0)));
    }
}
