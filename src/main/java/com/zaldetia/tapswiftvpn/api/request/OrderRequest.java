/*
 * JSON body reporting a purchase: the product id, the purchase token, the purchase's original JSON
 * and its signature, and the package name. Gson omits fields left null by default, so setters that
 * are never called leave their members out of the body.
 */
package com.zaldetia.tapswiftvpn.api.request;

public class OrderRequest extends BaseRequest {
    public String productId;
    public String token;
    public String originJson;
    public String signature;
    public String packageName;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
