package com.eldero.android.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a person would: grants what a prompt asks, lets the main thread run while the
 * backend stand-in answers, rewrites the stand-in's data and draws screens.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock of the main looper run on. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Replaces a file of the backend stand-in's data. */
    public static void serverData(String name, String json) {
        try {
            Files.write(new File(System.getProperty("stub.data"), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts a file of the backend stand-in's data back as shipped. */
    public static void restoreServerData(String name) {
        try {
            Files.copy(new File("stubs/server/data", name).toPath(), new File(System.getProperty("stub.data"), name).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown view under root holds exactly this text. */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown TextView under root that holds exactly this text, or null. */
    public static android.widget.TextView viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown text under root as a finger would: the nearest clickable view around it gets
     * the click, or, in a list, its row.
     */
    public static void tap(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!view.hasOnClickListeners()) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
