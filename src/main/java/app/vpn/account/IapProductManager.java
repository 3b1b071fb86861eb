/*
 * Holds the in-app product list as LiveData, restored from JSON in shared preferences at
 * construction and replaced by fetchProducts from the server, which also writes it back to
 * preferences. The lookup methods scan the current list for the first product with a given billing
 * type.
 */
package app.vpn.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldetia.tapswiftvpn.VpnApplication;
import com.zaldetia.tapswiftvpn.api.Response;
import com.zaldetia.tapswiftvpn.api.VpnApiClient;
import com.zaldetia.tapswiftvpn.models.IapProduct;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class IapProductManager {
    public static IapProductManager instance;

    public static IapProductManager getInstance() {
        if (instance == null) {
            // Locks on the AccountManager class object, so it shares that lock with
            // AccountManager's own creation.
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new IapProductManager();
                }
            }
        }

        return instance;
    }

    public MutableLiveData<List<IapProduct>> products =  new MutableLiveData<>();

    public IapProductManager() {
        loadFromPrefs();
    }

    public IapProduct getOneTimeProduct() {
        // Before any list is set, getValue is null and this loop throws NullPointerException;
        // otherwise the first product with billing type 1 wins, and null means none.
        for (IapProduct p : products.getValue()) {
            if (p.getBillingtype() == 1) {
                return p;
            }
        }

        return null;
    }

    public IapProduct getMonthlyProduct() {
        for (IapProduct p : products.getValue()) {
            // Same scan as above, matching billing type 0.
            if (p.getBillingtype() == 0) {
                return p;
            }
        }

        return null;
    }

    public IapProduct getTrialProduct() {
        for (IapProduct p : products.getValue()) {
            // Same scan, matching billing type 2.
            if (p.getBillingtype() == 2) {
                return p;
            }
        }

        return null;
    }
    public void loadFromPrefs() {
        try {
            SharedPreferences preferences = VpnApplication.instance.getSharedPreferences("iap", Context.MODE_PRIVATE);
            String json = preferences.getString("productList", "");
            if (json.length() > 0) {
                Gson gson = new Gson();
                List<IapProduct> productList = gson.fromJson(json, new TypeToken<List<IapProduct>>(){}.getType());
                if (productList != null) {
                    // postValue applies later on the main thread, so the lookups may still see no
                    // list just after construction.
                    products.postValue(productList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveToPrefs() {
        try {
            SharedPreferences preferences = VpnApplication.instance.getSharedPreferences("iap", Context.MODE_PRIVATE);

            // An empty list is not written, so the previous cached list stays; a null value throws
            // and is caught below.
            if (products.getValue().size() > 0) {
                Gson gson = new Gson();
                String json = gson.toJson(products.getValue());

                preferences.edit().putString("productList", json).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchProducts() {
        VpnApiClient.getInstance().getVpnApi().getProductList().enqueue(new Callback<Response<List<IapProduct>>>() {
            @Override
            public void onResponse(Call<Response<List<IapProduct>>> call, retrofit2.Response<Response<List<IapProduct>>> response) {
                try {
                    if (response.body().getData() != null) {
                        // setValue must come before saveToPrefs, which reads the list back through
                        // getValue.
                        products.setValue(response.body().getData());
                        saveToPrefs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the current list as it is.
            @Override
            public void onFailure(Call<Response<List<IapProduct>>> call, Throwable t) {

            }
        });
    }
}
