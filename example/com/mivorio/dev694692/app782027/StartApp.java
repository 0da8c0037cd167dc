/*
 * Runs the whole app in one JUnit method, inside a try-with-resources, so YouTubeStandIn is closed
 * once the screenshot is written or when any step throws. The order of steps matters: the
 * youtube.origin property is set before the activity is built, services run after setup has queued
 * them, and idleUntil waits before the texts are read and the view tree is drawn. The qualifiers
 * give a 411 by 914 dp portrait screen, which sets the screenshot size and the grid span count.
 * Native graphics mode makes root.draw render real pixels.
 */
package com.mivorio.dev694692.app782027;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import youtubestub.YouTubeStandIn;

/**
 * The start example, outside the test suite (mvn test -Dtest=StartApp [-Dscreen=ClassName]): starts
 * the YouTube stand-in and points the app at it, launches the home screen or the named one under
 * Robolectric, runs the services that the app starts, waits for a feed's thumbnails, then prints the
 * texts on the screen and writes a screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The screen property is a simple class name in this package, so omitting it and passing
        // HomeActivity give the same run.
        String screen = System.getProperty("screen", "HomeActivity");
        try (YouTubeStandIn standIn = new YouTubeStandIn(0, Paths.get("stubs/youtube/data.tsv"))) {
            System.setProperty("youtube.origin", standIn.origin());
            // An unknown name throws ClassNotFoundException, and a class that is not an Activity
            // makes asSubclass throw ClassCastException, so either one fails the run before
            // anything is drawn.
            Class<? extends Activity> screenClass = Class.forName(getClass().getPackage().getName() + "." + screen)
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // the layout exists and any service the screen started is already queued.
            Activity activity = Robolectric.buildActivity(screenClass).setup().get();
            HostRun.runStartedServices();
            View root = activity.getWindow().getDecorView();
            HostRun.idleUntil(() -> {
                // A screen whose R.id.list is not a RecyclerView, such as HomeActivity with its
                // ListView, leaves list null, and the wait then ends on the first check.
                RecyclerView list = root.findViewById(R.id.list) instanceof RecyclerView ? root.findViewById(R.id.list) : null;
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    // Every bound row needs a drawable in R.id.thumb. A RecyclerView with no rows
                    // yet also returns false at the end, so the wait goes on until rows appear or
                    // 5 s pass.
                    if (((ImageView) list.getChildAt(i).findViewById(R.id.thumb)).getDrawable() == null) {
                        return false;
                    }
                }
                return list == null || list.getChildCount() > 0;
            });
            System.out.println("Screen " + screen + ":");
            printTexts(root);
            // By this point the decor view has been laid out. A width or height of 0 would make
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = "target/" + screen + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        }
    }

    /**
     * Walks the tree depth first in child order and prints each non-empty text indented by two
     * spaces. An invisible or gone view skips its whole subtree.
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
