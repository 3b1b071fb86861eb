// Stand-in for the ironSource mediation SDK (an ad service that can't be reached here).
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
