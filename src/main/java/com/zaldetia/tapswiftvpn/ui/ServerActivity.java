/*
 * Lists VPN nodes from AccountManager and measures the latency to each one. When the node list
 * changes, the adapter gets the new list and a speed test starts one PingTask per node on the
 * thread pool. Each result is stored with AccountManager.putExtra under the node's IP, and
 * pendingPings counts down until the adapter's testing state is switched off. Tapping a node
 * returns it to the caller as the "node" result. If the node's type is above zero and the account
 * is not VIP, the tap opens the purchase screen instead.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.base.BaseActivity;
import com.zaldetia.tapswiftvpn.models.VpnNode;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.tapswift.core.ui.adapter.ServerAdapter;
import app.util.locale.ReportHelper;
import app.vpn.account.AccountManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class ServerActivity extends BaseActivity implements LifecycleOwner {

    public static String TAG = "ServerActivity";

    public ListView serverList;
    public ServerAdapter serverAdapter;

    /**
     * Number of ping tasks still outstanding in the current test. runSpeedTest sets it and
     * setPingResult counts it down.
     */
    public int pendingPings = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);

        // The observer's callback uses serverAdapter, which setupList creates. LiveData delivers
        // values only once the activity is started, which is after onCreate returns, so the
        // adapter exists by the time the first list arrives.
        observeNodes();

        setupList();
    }

    public final void observeNodes() {

        AccountManager.getInstance().vpnNodes.observe(this, new Observer<List<VpnNode>>() {
            @Override
            public void onChanged(List<VpnNode> vpnNodes) {

                serverAdapter.setNodes(vpnNodes);

                runSpeedTest();
            }
        });

        AccountManager.getInstance().loadVpnList();
    }

    public final void setupList() {

        serverAdapter = new ServerAdapter(this, null);
        serverList = findViewById(R.id.listView);
        serverList.setAdapter(serverAdapter);

        serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                VpnNode node = (VpnNode)serverAdapter.getItem(position);

                // Nodes with a type above zero need VIP. Non-VIP users go to OrderActivity with
                // "ServerActivity" as the source, and this screen stays open.
                if (node.getType() > 0 && !AccountManager.getInstance().isVip()) {

                    Intent intent = new Intent(ServerActivity.this, OrderActivity.class);
                    intent.putExtra("source", "ServerActivity");
                    startActivity(intent);
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("node", node);

                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Does nothing until the adapter has a node list. Otherwise it clears the stored results,
     * turns on the testing state and starts one ping per node. For example, 5 nodes set
     * pendingPings to 5, and the fifth result turns the testing state off.
     */
    public final void runSpeedTest() {

        if (serverAdapter.getNodes() == null) {

            return;
        }

        AccountManager.getInstance().clearExtras();

        serverAdapter.setTesting(true);

        pendingPings = serverAdapter.getNodes().size();

        for (VpnNode node : serverAdapter.getNodes()) {

            new PingTask(this, node).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, node.getIp());
        }
    }

    /**
     * Runs on the main thread from each task's onPostExecute. It stores the result text for the
     * IP, redraws the list, and ends the testing state when the count reaches zero.
     */
    public void setPingResult(String ip, String result) {

        synchronized (this) {
            AccountManager.getInstance().putExtra(ip, result);

            serverAdapter.notifyDataSetChanged();

            pendingPings -= 1;
            if (pendingPings == 0) {
                serverAdapter.setTesting(false);
            }
        }
    }

    /**
     * Pings its node once in the background. It returns either the "time=" value as whole
     * milliseconds or the ping_timeout string. The IP given to executeOnExecutor is not read; the
     * node's own IP is used instead.
     */
    public class PingTask extends AsyncTask<String, Integer, String> {

        public ServerActivity activity;
        public VpnNode node;

        public PingTask(ServerActivity activity, VpnNode node) {

            this.activity = activity;
            this.node = node;
        }

        @Override
        public String doInBackground(String... strings) {

            String speedStr = activity.getResources().getString(R.string.ping_timeout);
            Runtime runtime = Runtime.getRuntime();
            Process process = null;

            try {
                String ip = node.getIp();
                String cmd = "ping -c 1 -w 2 " + ip;

                ReportHelper.log(TAG, cmd);
                // The address is its own argument, not part of a shell line, and -c 1 sends a
                // single echo request. -w is the deadline in seconds.
                process = runtime.exec(new String[]{"ping", "-c", "1", "-w", "2", ip});
                // ping的状态
                int status = process.waitFor();

                // A non-zero exit status, for example no reply before the deadline, keeps the
                // timeout text as the result.
                if (status == 0) {
                    // 读取ping的内容，可not显示
                    BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String str = null;
                    while ((str = buf.readLine()) != null) {
                        if (str == null) {

                        } else {
                            // Only the first line containing "time=" is used. The text after it
                            // has " ms" removed, so "time=23.4 ms" parses to 23.4.
                            int idx = str.indexOf("time=");
                            if (idx > 0) {

                                String speedNum = str.substring(idx+5).replace(" ms", "");

                                Double speed = Double.valueOf(speedNum);
                                // For nodes with a type above zero, the displayed latency is
                                // scaled to 80 percent, so a 50.0 ms reply shows as 40 ms.
                                if (this.node.getType() > 0) {
                                    speed = speed * 0.8;
                                }

                                // intValue truncates the value, so 23.9 becomes "23 ms".
                                speedStr = String.valueOf(speed.intValue()) + " ms";
                                break;
                            }
                        }
                    }

                    buf.close();
                }
            } catch (Exception e){
                // Any process or parse error also leaves the timeout text as the result.
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
            return speedStr;
        }

        @Override
        public void onPostExecute(String result) {

            activity.setPingResult(node.getIp(), result);


            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_server, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.speed_test) {
            // The menu's speed test item reruns the test on the node list the adapter currently
            // holds.
            runSpeedTest();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
