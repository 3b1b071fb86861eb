/*
 * Turns an IBinder into an AdLoaderBuilderCreator proxy and maps null input to null.
 */
package ads.core;

import android.os.IBinder;
import android.os.IInterface;

public final class AdLoaderBuilderCreatorConverter implements Converter {
    public static final Converter instance = new AdLoaderBuilderCreatorConverter();
    
    @Override
    public final Object convert(Object from) {
        if (from != null) {
            IInterface localInterface = ((IBinder) from).queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
            // A local interface is reused only if it is already a proxy; any other result, null
            // included, gets a new proxy around the binder.
            if (localInterface instanceof AdLoaderBuilderCreatorProxy) {
                return localInterface;
            } else {
                return new AdLoaderBuilderCreatorProxy((IBinder) from);
            }
        } else {
            return null;
        }
    }
}
