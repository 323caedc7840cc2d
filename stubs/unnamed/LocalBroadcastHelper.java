package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the support library's local broadcast manager: broadcasts that stay in this process,
 * handed to each registered receiver whose filter matches.
 */
public final class LocalBroadcastHelper {
    private static LocalBroadcastHelper sInstance;

    private final Context appContext;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private LocalBroadcastHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcastHelper(context);
        }
        return sInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver again replaces its earlier filter.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Delivery is synchronous on the caller's thread, not posted to the main thread as the support
     * library does.
     */
    public void sendBroadcast(Intent intent) {
        List<BroadcastReceiver> matching = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
                if (entry.getValue().match(null, intent, false, "LocalBroadcastHelper") >= 0) {
                    matching.add(entry.getKey());
                }
            }
        }
        for (BroadcastReceiver receiver : matching) {
            receiver.onReceive(appContext, intent);
        }
    }
}
