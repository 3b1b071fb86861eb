package ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public final class ActivityUtil {
    /**
     * The activity whose context the view was made with, unwrapping context wrappers; null when
     * there is none.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Checks each wrapper's base context in turn. The loop ends at the first Activity or at a
        // context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
