package com.soldazo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric against the backend
 * stand-in, lets it run its course, prints each screen it opens and the visible text of the last one,
 * and saves that screen as target/start.png. Kept out of the normal test run (pom.xml);
 * run it with: mvn -q test -Dtest=StartApp [-Dstart.user=13800000000] [-Dstart.seconds=8]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = System.getProperty("start.user", "");
        if (!phone.isEmpty()) {
            // a returning user: logged in before, so the stored login and the first-start flag are set
            loginAs(phone);
            app.getSharedPreferences("user_info", 0).edit().putBoolean("firststart", false).commit();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 8);
        while (System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) screen = open(next);
        }
        System.out.println("visible text of " + screen.getClass().getSimpleName() + ":");
        View root = screen.getWindow().getDecorView();
        for (String t : texts(root)) System.out.println("  " + t);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
