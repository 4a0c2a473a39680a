/*
 * The app's start on this machine: runs drive.pi.HomeActivity under Robolectric, with the stand-ins
 * from stubs/ set up (the Google API stand-in server on 127.0.0.1, which the app's setting points
 * at, and the calendar and media provider stand-ins). Prints what the first screen shows and writes its
 * picture to target/home-screen.png. Run it with the README's start command.
 */
package drive.pi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dileo.pi.law.R;

import drive.pi.standin.CalendarProviderStandIn;
import drive.pi.standin.GoogleApiStandInServer;
import drive.pi.standin.MediaProviderStandIn;
import drive.pi.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Native graphics mode makes decor.draw paint real pixels into the bitmap below, which
 * Robolectric's default legacy graphics does not do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is given 0 as its port, and its root URL is read back from it after start
        // rather than built here.
        GoogleApiStandInServer server = new GoogleApiStandInServer(0);
        server.start();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        // commit writes the preference synchronously, so the root URL is stored before the
        // activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE)
                .edit().putString(Constants.PREF_API_ROOT_URL, server.getRootUrl()).commit();

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs posted work such as fragment transactions, so the tabs and list below are filled.
        ShadowLooper.idleMainLooper();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        StringBuilder screen = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The separator goes only between tabs; for three tabs A, B and C this gives "Tabs: A
            // | B | C".
            screen.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        }
        ListView homeList = (ListView) activity.findViewById(R.id.homeList);
        for (int i = 0; i < homeList.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position, so rows
            // that were never laid out on screen are printed too.
            View row = homeList.getAdapter().getView(i, null, homeList);
            screen.append("\n  ").append(((TextView) row.findViewById(R.id.textView)).getText());
        }
        System.out.println(screen);

        View decor = activity.getWindow().getDecorView();
        // Width and height come from the layout pass done by setup; ARGB_8888 uses four bytes per
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home-screen.png");
        server.stop();
    }
}
