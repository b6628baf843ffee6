/*
 * Drives the app from its launcher entry under Robolectric against StubServer and records the
 * resulting main screen. It builds SplashActivity with a launcher intent and steps the main looper
 * until the splash asks to start another activity. It then builds ElfinPayActivity from that
 * intent, prints the visible texts, and renders the view tree to a PNG file. The server is stopped
 * in finally, including when the splash never moves on.
 */
package com.ds.daisi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start run (README): the host's part only. Starts the stand-in server, points the app at it, launches
 * SplashActivity as Android's launcher would, runs the main looper until the main screen (ElfinPayActivity)
 * is up, prints that screen's visible texts and writes target/main-screen.png.
 * Not a test: run it with `mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch would.
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            Intent next = null;
            // Up to 600 rounds, each a 20 ms real sleep plus 100 ms of looper time. That is about
            // 12 s of real time and 60 s of simulated time, which gives background requests room
            // to post their results back to the main thread.
            for (int i = 0; i < 600 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Robolectric records startActivity calls instead of launching them. The splash's
                // request is read here, and the next screen is built by hand below.
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) {
                throw new IllegalStateException("the splash screen did not open the main screen");
            }
            Activity main = Robolectric.buildActivity(ElfinPayActivity.class, next).setup().get();
            // Half a second of looper time lets work posted by the main screen run before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View root = main.getWindow().getDecorView();
            System.out.println("Main screen (" + main.getClass().getSimpleName() + "):");
            printTexts(root);
            DisplayMetrics metrics = main.getResources().getDisplayMetrics();
            // Measure and layout at the display size give the decor view real bounds before it is
            // drawn into the bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE views stop the walk, so nothing inside a hidden group is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so their labels and typed contents are printed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
