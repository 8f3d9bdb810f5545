/*
 * Starts the app the way a device would, on the Robolectric host, and reports the screen it lands
 * on. The test runs Main, follows every activity started after it, prints the visible texts of the
 * final screen and writes a PNG screenshot of it. The two system properties described in the class
 * comment control the preloaded config and the output path.
 */
package de.daldaria.tmb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start der App, wie auf einem Gerät: Robolectric ist der Host. Nicht Teil der Tests, Aufruf siehe README.
 * -Ddynconfig=DATEI legt eine dynconfig.xml vorab in Program_Settings, -Dscreenshot=DATEI wählt das PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty default means no dynconfig is copied, and the app starts with whatever is
        // already in Program_Settings.
        String dynconfig = System.getProperty("dynconfig", "");
        if (!dynconfig.isEmpty()) {
            File settings = new File(Folders.PROGRAM_SETTINGS.getPath());
            // Creates the settings folder first, because Files.copy does not create missing parent
            // directories.
            settings.mkdirs();
            Files.copy(new File(dynconfig).toPath(), new File(settings, "dynconfig.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Activity activity = Robolectric.buildActivity(Main.class).setup().get();
        // Advances the main looper by three seconds, so that tasks posted with delays up to that
        // long, including ones that start the next screen, run before the loop below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Jede gestartete Activity wird wie auf dem Gerät darüber gelegt
        Intent next;
        // Builds each started activity in turn, so the last one built is the screen on top. The
        // loop stops when no activity is queued or when an intent has no explicit component to
        // build.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && next.getComponent() != null) {
            // asSubclass fails with ClassCastException if the component is not an Activity.
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(target, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Bildschirm: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the size of the laid-out decor view. Real drawing depends on the NATIVE
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory. It is made absolute so the
        // printed location is unambiguous.
        File png = new File(System.getProperty("screenshot", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Walks the view tree depth-first and prints each non-empty TextView, including buttons. A
     * view that is not VISIBLE is skipped together with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
