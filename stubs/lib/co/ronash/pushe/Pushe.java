// Plain stand-in for the Pushe push-notification service (co.ronash.pushe), written for this app: it only logs.
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
        Log.i("Pushe", "initialize (stand-in, no push service): showDialog=" + showDialog);
    }
}
