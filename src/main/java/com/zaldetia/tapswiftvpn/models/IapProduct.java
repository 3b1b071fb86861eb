package com.zaldetia.tapswiftvpn.models;

/**
 * A plan sold in the app: billingtype 0 monthly, 1 one-time, 2 trial; prices in dollars.
 */
public class IapProduct {
    public int billingtype;
    public double price;
    /**
     * Comes with the product and isn't computed here; the tests' 4.99 monthly plan carries 0.17.
     */
    public double pricePerDay;

    public int getBillingtype() {
        return billingtype;
    }

    public double getPrice() {
        return price;
    }

    public double getPricePerDay() {
        return pricePerDay;
    }
}
