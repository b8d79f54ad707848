package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationHelper {
    public final NotificationManager manager;

    static {
        new HashSet<>();
    }

    public NotificationHelper(Context context) {
        // Looked up once per instance from the system notification service of the given context.
        this.manager = (NotificationManager) context.getSystemService("notification");
    }
}
