/*
 * Holds process-wide account state: the current user, the VPN node list, the selected node and a
 * string map of extras, the first three as LiveData. Construction restores the user saved as JSON
 * in shared preferences. A purchase goes through verifyPurchase2 to the server, then to
 * acknowledgement and login. A successful login saves the user and credentials into Configuration
 * and then loads the node list, which also picks the first node when none is selected. Network
 * callbacks run asynchronously, so results arrive after the calling method returns.
 */
package app.vpn.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.zaldetia.tapswiftvpn.VpnApplication;
import com.zaldetia.tapswiftvpn.api.Configuration;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.api.EventReportManager;
import com.zaldetia.tapswiftvpn.api.Response;
import com.zaldetia.tapswiftvpn.api.VpnApiClient;
import com.zaldetia.tapswiftvpn.api.request.LoginRequest;
import com.zaldetia.tapswiftvpn.api.request.OrderRequest;
import com.zaldetia.tapswiftvpn.billing.BillingClientLifecycle;
import com.zaldetia.tapswiftvpn.models.User;
import com.zaldetia.tapswiftvpn.models.VpnNode;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class AccountManager {
    public static AccountManager instance;

    /**
     * Double-checked creation under a class lock, so concurrent first callers get one instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }

        return instance;
    }

    public MutableLiveData<List<VpnNode>> vpnNodes =  new MutableLiveData<>();

    public MutableLiveData<VpnNode> selectedNode = new MutableLiveData<>();

    /**
     * Writes and clears lock on this manager; getExtra reads without the lock.
     */
    public Map<String, String> extras = new HashMap<>();

    public MutableLiveData<User> user = new MutableLiveData<>();

    public AccountManager() {
        loadUser();
    }

    public void clearExtras() {
        synchronized (this) {
            extras.clear();
        }
    }
    public String getExtra(String key)
    {
        return extras.get(key);
    }
    public void putExtra(String key, String value)
    {
        synchronized (this) {
            extras.put(key, value);
        }
    }

    /**
     * Returns false for no user or a null vip flag, so the Boolean is never unboxed from null.
     */
    public boolean isVip() {
        if (user.getValue() == null) {
            return false;
        }

        if (user.getValue().getVip() == null) {
            return false;
        }

        return user.getValue().getVip();
    }

    public final void loadUser() {
        try {
            SharedPreferences preferences = VpnApplication.instance.getSharedPreferences("user", Context.MODE_PRIVATE);
            String json = preferences.getString("user", "");
            // An empty string is the default when nothing was saved, so a fresh install skips
            // parsing.
            if (json.length() > 0) {
                Gson gson = new Gson();
                User u = gson.fromJson(json, User.class);
                if (u != null) {
                    // postValue delivers later on the main thread, so right after construction
                    // user.getValue() and isVip may still see no user.
                    user.postValue(u);
                }
            }
        } catch (Exception e) {
            // Malformed JSON ends up here and leaves the user unset.
            e.printStackTrace();
        }
    }

    public final void saveUser(User user) {
        try {
            SharedPreferences preferences = VpnApplication.instance.getSharedPreferences("user", Context.MODE_PRIVATE);

            Gson gson = new Gson();
            String json = gson.toJson(user);

            preferences.edit().putString("user", json).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verifyPurchase2(Purchase purchase) {
        OrderRequest request = new OrderRequest();


        // Only the first SKU of the purchase is sent as the product id.
        request.setProductId(purchase.getSkus().get(0));
        request.setToken(purchase.getPurchaseToken());
        request.setOriginJson(purchase.getOriginalJson());
        request.setSignature(purchase.getSignature());
        request.setPackageName(purchase.getPackageName());


        VpnApiClient.getInstance().getVpnApi().verifyPurchase(request.toRequestBody()).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                try {
                    if (response.body().getCode() == 200) {
                        // Acknowledgement happens only after the server returns code 200; any
                        // other code does nothing, while a null body throws and shows the error
                        // toast.
                        BillingClientLifecycle.getInstance(null).acknowledgePurchase(purchase.getPurchaseToken());
                        login();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(VpnApplication.instance, "Error, Try later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                t.printStackTrace();

                Toast.makeText(VpnApplication.instance, "Error, Try later", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void login() {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setDeviceId(Configuration.getInstance().getDeviceId());


        VpnApiClient.getInstance().getVpnApi().install(loginRequest.toRequestBody()).enqueue(new Callback<Response<User>>() {
            @Override
            public void onResponse(Call<Response<User>> call, retrofit2.Response<Response<User>> response) {
                try {
                    // A null body throws into the catch, which restores the cached user as
                    // onFailure does.
                    if (response.body().getCode() == 200) {
                        EventReportManager.reportEvent(Constants.EVENT_LOGIN, "");

                        // setValue rather than postValue makes the new user visible at once, so
                        // the next line saves it and not the previous value.
                        user.setValue(response.body().getData());
                        saveUser(user.getValue());
                        Configuration.getInstance().setUserId(response.body().getData().getUserId());
                        Configuration.getInstance().setToken(response.body().getData().getToken());
                        // Credentials are persisted before the node list is requested.
                        Configuration.getInstance().save();

                        loadVpnList();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    loadUser();
                }
            }

            @Override
            public void onFailure(Call<Response<User>> call, Throwable t) {
                t.printStackTrace();

                loadUser();
            }
        });
    }

    public void loadVpnList() {

        VpnApiClient.getInstance().getVpnApi().getVpnList().enqueue(new Callback<Response<List<VpnNode>>>() {
            @Override
            public void onResponse(Call<Response<List<VpnNode>>> call, retrofit2.Response<Response<List<VpnNode>>> response) {
                try {
                    // No response code is checked here: any body with non-null data replaces the
                    // node list.
                    List<VpnNode> data = response.body().getData();
                    if (data != null) {
                        vpnNodes.postValue(data);


                        if (selectedNode.getValue() == null) {
                            // An existing selection is kept, so a refresh does not move off the
                            // chosen node; an empty list makes get(0) throw, which the catch
                            // swallows after the empty list was already posted.
                            selectedNode.postValue(data.get(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Response<List<VpnNode>>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
