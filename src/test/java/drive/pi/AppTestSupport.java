package drive.pi;

import android.content.Context;
import android.provider.MediaStore;
import android.widget.ListView;

import drive.pi.standin.CalendarProviderStandIn;
import drive.pi.standin.GoogleApiStandInServer;
import drive.pi.standin.MediaProviderStandIn;
import drive.pi.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-ins set up as the start sets them up, waiting for work the app
 * runs off the main thread, and tapping list rows.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts the Google API stand-in server on a free loopback port, points the app's setting at
     * it and registers the calendar and media provider stand-ins.
     */
    public static GoogleApiStandInServer startStandIns() throws IOException {
        GoogleApiStandInServer server = new GoogleApiStandInServer(0);
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE)
                .edit().putString(Constants.PREF_API_ROOT_URL, server.getRootUrl()).commit();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** What the system killing the app does to these classes: their static fields go back to defaults. */
    public static void forgetStatics(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
                }
            }
        }
    }

    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }
}
