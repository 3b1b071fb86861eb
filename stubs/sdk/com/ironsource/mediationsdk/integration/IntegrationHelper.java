// Stand-in for the ironSource mediation SDK (an ad service that can't be reached here): the integration
// check has nothing to check here.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
