package com.product.changephone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.product.changephone.activity.OpenActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MyApplication and the launcher activity on the server stand-in, run until the screen
 * they reach settles; that screen is written to target/start-screen.png.
 * Run with: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch(OpenActivity.class);
        while (true) {
            Activity current = screen;
            await(() -> shadowOf(current).peekNextStartedActivity() != null || settled(current));
            android.content.Intent next = shadowOf(current).peekNextStartedActivity();
            if (next == null) break;
            screen = follow(current, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
        }
        Thread.sleep(1000);
        idle();
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("start screen: " + screen.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }

    private static long since = 0;

    /**
     * The screen has settled when it started nothing for two seconds.
     */
    private static boolean settled(Activity activity) {
        if (since == 0) since = System.currentTimeMillis();
        boolean done = System.currentTimeMillis() - since > 2000;
        if (done) since = 0;
        return done;
    }
}
