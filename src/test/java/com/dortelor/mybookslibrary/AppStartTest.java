/*
 * Stores two books through the same PerformActions.addBook call the app uses, then asks the
 * package manager for the package's launch intent and checks that it names MainActivity. It then
 * starts the activity with that intent, and measures and lays out the window's decor view at a
 * fixed 1080 by 1920 size. Finally it draws the view into a bitmap of the same size and writes the
 * bitmap as a PNG file.
 */
package com.dortelor.mybookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dortelor.mybookslibrary.Fragments.PerformActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: stores two books in the Library list as the app does, launches the app as a
 * launcher does and saves its window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void launcherStartsMainActivity() throws Exception {
        // The books are written before the activity is built, so the first screen reads a database
        // that already holds them; the final argument 0 selects the Library list.
        PerformActions library = new PerformActions(RuntimeEnvironment.getApplication());
        library.addBook("The Hobbit", "J. R. R. Tolkien", null, "English", "9780261102217", "8.99", "GBP", "310",
                "2024-03-01", "Paperback", "Read", "Fiction", "Fantasy", "HarperCollins", "1937", "", "", "",
                "", "", "", "", "", "2024-03-01", "10:00", 0);
        library.addBook("Dune", "Frank Herbert", null, "English", "9780441013593", "9.99", "USD", "617",
                "2024-03-02", "Hardcover", "Unread", "Fiction", "Science fiction", "Ace", "1965", "", "", "",
                "", "", "", "", "", "2024-03-02", "11:30", 0);
        // getLaunchIntentForPackage returns null when no activity handles the launcher entry, so
        // the two asserts show that MainActivity is the launcher's target.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dortelor.mybookslibrary");
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible, as a
        // launcher start would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // The root is measured EXACTLY and laid out at the bitmap's size, so the drawn views cover
        // the same 1080 by 1920 area that is saved.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory; the quality value 100 has no
        // effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
