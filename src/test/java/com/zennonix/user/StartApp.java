/*
 * runFrom loops through three steps: settle, show, and wait for the next started Intent, until no
 * further activity is started. The screen counter is shared by both runs, so the numbering carries
 * on across them. show walks the view tree and prints visible text, images and loaded web pages.
 * It then lays the decor view out at 480x800 and draws it into a PNG.
 */
package com.zennonix.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennonix.user.activity.WelcomeActivity;
import com.zennonix.user.activity.WhatsNew;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on Robolectric, the host's part only: Android creates MyApplication from the
 * manifest, the launcher activity is built, the main looper runs through the app's own delays and
 * each Activity that the app starts is built from its Intent in turn. Each screen is printed and
 * saved under target/screens/. On the guide the user swipes to the last picture and taps it; then
 * the app is started a second time, as a user would open it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counted across both runs in start, so the second run's files keep numbering after the first
     * run's rather than overwriting them.
     */
    private int screen = 0;

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume before the loop settles it.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        runFrom(activity);
        System.out.println("== the app is started again ==");
        // The second run starts from whatever the first run stored in the app, so it may take a
        // different path from the launcher.
        runFrom(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    private void runFrom(Activity activity) throws Exception {
        while (activity != null) {
            settle();
            show(activity);
            // The guide waits for the user; without the swipe and tap, the loop would find no next
            // intent and stop on the guide.
            if (activity instanceof WhatsNew) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.whatsnew_viewpager);
                System.out.println("-- the user swipes to the last picture of the guide and taps it");
                // Item 2 is the third and last page, because pager items count from zero.
                pager.setCurrentItem(2);
                // Half a second of looper time lets the page change settle before the second
                // screenshot.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                show(activity);
                ((ViewGroup) pager).getChildAt(pager.getChildCount() - 1).performClick();
            }
            Intent next = null;
            // Polls up to 40 times with 100 ms of looper time each, so an activity started up to
            // about 4 seconds of app time later is still caught.
            for (int i = 0; i < 40 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // No intent, or one without an explicit component, ends the run on the current screen.
            if (next == null || next.getComponent() == null) {
                return;
            }
            // The class is loaded by name and must be an Activity subclass; otherwise asSubclass
            // throws ClassCastException.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Building from the intent keeps its extras for the new activity.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Lets the app's background threads post back, and runs what they post. */
    private void settle() throws InterruptedException {
        // Runs ten rounds: a 50 ms real sleep gives threads time to post, then 300 ms of looper
        // time runs what they posted. That adds up to 3 seconds of app time, which also covers
        // delayed messages.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private void show(Activity activity) throws Exception {
        screen++;
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        // Measuring and laying out at an exact 480x800 gives every screenshot the same size,
        // whatever the default display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The class's native graphics mode is what lets draw put real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by counter and simple class name, e.g. 3-WhatsNew.png for a guide shown
        // as the third screen.
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  saved " + file);
    }

    private void print(View view, String indent) {
        // An invisible view stops the walk at that point, so none of its children are printed
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The else-if chain prints at most one line per view: the web page URL first, then
        // non-empty text, then an image with a drawable.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "image " + nameOf(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent, so the output is a flat list rather than an
                // indented tree.
                print(group.getChildAt(i), indent);
            }
        }
    }

    private String nameOf(View view) {
        // A view without a positive id prints an empty name; otherwise its id is looked up as a
        // resource entry name.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
    }
}
