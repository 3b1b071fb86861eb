// Stand-in for Facebook Audience Network (an ad service that can't be reached here): how an ad is loaded
// (the listener that hears of it).
package com.facebook.ads;

public class LoadAdConfig {
    public final AdListener listener;

    public LoadAdConfig(AdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        public AdListener listener;

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }
}
