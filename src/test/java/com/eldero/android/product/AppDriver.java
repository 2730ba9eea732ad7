package com.eldero.android.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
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

    /** Gives the phone this IMEI, the device id that TelephonyManager reports. */
    public static void imei(String deviceId) {
        // Robolectric's shadow makes TelephonyManager.getDeviceId() return this value.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /**
     * Puts the device at this place: the last known fix of the network provider, and the address
     * a Geocoder gives for it (the test runs with {@code @Config(shadows = DeviceAddress.class)}).
     */
    public static void locateAt(double latitude, double longitude, String city, String addressLine) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time so that a check on the fix's age finds it recent.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        DeviceAddress.set(city, addressLine);
    }

    /**
     * The app sections of a light-app or service page (its add_grad_view): each shown title with
     * its grid's item names, e.g. "生活服务[天气预报,网上预约]" (no title when hidden).
     */
    public static String gridSections(View page) {
        ViewGroup sections = (ViewGroup) page.findViewById(R.id.add_grad_view);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < sections.getChildCount(); i++) {
            TextView title = (TextView) sections.getChildAt(i).findViewById(R.id.class_title);
            // A hidden title still writes its brackets, e.g. "[天气预报]".
            s.append(title.getVisibility() == View.VISIBLE ? title.getText() : "").append('[');
            AdapterView<?> grid = (AdapterView<?>) sections.getChildAt(i).findViewById(R.id.apply_grid_view);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                // Assumes every grid adapter item is a ColumnEntity.ResourceEntity.
                s.append(j > 0 ? "," : "").append(((ColumnEntity.ResourceEntity) grid.getAdapter().getItem(j)).getResourceName());
            }
            s.append(']');
        }
        return s.toString();
    }

    /** Taps the app of that name in a light-app or service page's sections. */
    public static void tapGridItem(View page, String name) {
        ViewGroup sections = (ViewGroup) page.findViewById(R.id.add_grad_view);
        for (int i = 0; i < sections.getChildCount(); i++) {
            AdapterView<?> grid = (AdapterView<?>) sections.getChildAt(i).findViewById(R.id.apply_grid_view);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                if (name.equals(((ColumnEntity.ResourceEntity) grid.getAdapter().getItem(j)).getResourceName())) {
                    // There is no child view to pass, so only the grid's item click listener runs.
                    // The position doubles as the id.
                    grid.performItemClick(null, j, j);
                    return;
                }
            }
        }
        throw new AssertionError("no app " + name);
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // Uses the wall clock because the looper's clock stands still in tests. The condition may
        // wait on background threads such as HTTP calls, hence the 20 ms sleeps between idles.
        long end = System.currentTimeMillis() + 30_000;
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
        // Runs whatever the step that satisfied the condition posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that {@code from} asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        // Robolectric removes the intent it returns, so a second call does not see it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        try {
            // Only works for an explicit intent with a component.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A column as the column answers give it (ColumnResponseParser leaves absent fields empty). */
    public static ColumnEntity.ResourceEntity column(String id, String name, String inventtype, String commontype, String bannerid) {
        ColumnEntity.ResourceEntity column = new ColumnEntity.ResourceEntity();
        column.setResourceId(id);
        column.setResourceName(name);
        column.setInventtype(inventtype);
        column.setCommonType(commontype);
        column.setBannerid(bannerid);
        column.setIscomment(1);
        return column;
    }

    /** Opens a column's page as a tap on it does: WrapFragmentActivity.intent from the screen showing it. */
    public static WrapFragmentActivity openColumn(ColumnEntity.ResourceEntity column) {
        // A bare activity only serves as the screen the column is opened from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WrapFragmentActivity.intent(from, column);
        return startNext(from);
    }

    /** Drags a finger down the view from its top, as a pull to refresh does, and lets go. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, then makes 30 moves of 40 px, each 40 ms apart (1 px/ms),
        // down to y 1200, and lifts at 1300 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 1200; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    /** Lets the clock of the main looper run on. */
    public static void advance(long millis) {
        // Runs every main-thread task that falls due within this time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper's clock run on in 16 ms frames, drawing the activity's window each frame. */
    public static void frames(Activity activity, long millis) {
        // A 1x1 bitmap is enough because only the draw passes (for example animations) matter, not
        // the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The clock moves on in whole frames. For example, 100 ms draws 7 frames and advances 112
        // ms.
        for (long t = 0; t < millis; t += 16) {
            advance(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Replaces a file of the backend stand-in's data. */
    public static void serverData(String name, String json) {
        try {
            // The stub.data system property names the directory that the backend reads its data
            // from. The file is overwritten.
            Files.write(new File(System.getProperty("stub.data"), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A file of the backend stand-in's data as it is now. */
    public static String readServerData(String name) {
        try {
            return new String(Files.readAllBytes(new File(System.getProperty("stub.data"), name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts a file of the backend stand-in's data back as shipped. */
    public static void restoreServerData(String name) {
        try {
            // The shipped copy is read from stubs/server/data, relative to the working directory.
            Files.copy(new File("stubs/server/data", name).toPath(), new File(System.getProperty("stub.data"), name).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown view under root holds exactly this text. */
    public static boolean showsText(View root, String text) {
        // A hidden view ends the search for its whole subtree, so text under a hidden ancestor
        // never counts.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The whole text must match, not a part of it.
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
        // Climbs toward the root until a view has a click listener. A direct child of a list gets
        // an item click instead.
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
        // createBitmap rejects a width or height of 0, which a window that is not laid out yet
        // would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory is relative to the working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
