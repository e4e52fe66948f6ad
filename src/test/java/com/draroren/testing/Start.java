/*
 * Runs the app once on a simulated phone and captures what it shows. The steps run in this order:
 * fill the phone book, launch the app, switch tabs, print, render. The phone book is filled before
 * launch so that the app's first reads find the rows. BackendRule and PhoneHost are JUnit rules,
 * so both are set up before the test and torn down after it. find locates the navigation bar in
 * the decor view, and print walks that same tree.
 */
package com.draroren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: the phone's part (its services, content providers, Bluetooth,
 * contacts and call log), and no more. It starts the backend stand-in, launches the manifest's
 * launcher activity as the launcher would (PhoneHost.launch), with the permissions the app asks
 * for granted as a user would grant them, then prints what the screen shows and writes a PNG of it
 * to app/target/start-TAB.png, as a 1080 x 1920 phone shows it (360 x 640 dp at xxhdpi).
 * -Dtab=home|nav|tel|mine picks the bottom tab to show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public PhoneHost phone = new PhoneHost();

    @Test
    public void start() throws Exception {
        // GET_PERMISSIONS fills requestedPermissions with the manifest's requested permissions,
        // and launch grants every one of them.
        PackageInfo info = phone.app.getPackageManager().getPackageInfo(phone.app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // The providers must be installed before any row is added and before the app launches and
        // queries them.
        PhoneBook.install();
        ContentResolver resolver = phone.app.getContentResolver();
        PhoneBook.addContact(resolver, "张三", "13800138000");
        PhoneBook.addContact(resolver, "李四", "13912345678");
        PhoneBook.addContact(resolver, "王五", "02584561234");
        long now = System.currentTimeMillis();
        // The three calls are one hour, ten minutes and one minute before now; the missed call has
        // no cached name.
        PhoneBook.addCall(resolver, "13912345678", now - 3_600_000L, CallLog.Calls.OUTGOING_TYPE, "李四");
        PhoneBook.addCall(resolver, "13800138000", now - 600_000L, CallLog.Calls.INCOMING_TYPE, "张三");
        PhoneBook.addCall(resolver, "18607551234", now - 60_000L, CallLog.Calls.MISSED_TYPE, null);
        Activity activity = phone.launch(info.requestedPermissions);
        System.out.println("Launched " + activity.getClass().getName());
        phone.step();

        // Without -Dtab the home tab is shown.
        String tab = System.getProperty("tab", "home");
        String[] tabs = {"home", "nav", "tel", "mine"};
        BottomNavigationView nav = find(activity.getWindow().getDecorView(), BottomNavigationView.class);
        // The position of the name in tabs selects the menu item at the same index; for example,
        // "tel" picks item 2. An unknown name selects nothing, so the app stays on whatever tab it
        // opened with, while the PNG file still carries that name. Without a navigation bar the
        // loop does not run.
        for (int i = 0; nav != null && i < tabs.length; i++) {
            if (tabs[i].equals(tab)) {
                nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
            }
        }
        phone.step();
        // Another half second on the main looper lets work posted by the tab switch run before the
        // screen is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen (" + tab + "):");
        print(screen, "  ");
        // Measuring and laying out at exactly 1080 x 1920 pixels makes the view match the bitmap,
        // whatever size the window had.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the directory the test runs in.
        File png = new File("target/start-" + tab + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    /**
     * Searches depth first, each parent before its children, and returns the first view of the
     * type, or null when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the visible texts of the screen, indented by nesting. */
    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text falls through to its content description, if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
