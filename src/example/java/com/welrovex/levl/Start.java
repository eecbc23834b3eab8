package com.welrovex.levl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrovex.levl.data.source.ble.protocolmodels.Record;
import com.welrovex.levl.data.source.cloud.LevlApiClient;
import com.welrovex.levl.login.LauncherActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.CloudServer;
import standin.Meter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: LauncherActivity in Robolectric, its host, against the cloud stand-in on a free
 * localhost port. Each argument is a step: "name=text" types into the view with that id,
 * "name" clicks the view or menu item with that id (a pager turns a page), "restart" starts the
 * launcher again, "away" leaves the screen and comes back to it, "breath=ppm" has the meter
 * stand-in send a new reading (in tenths of a ppm), "navigation" touches the toolbar's navigation
 * button (a drawer's icon or a back arrow). A dialog's views come first, and its buttons are
 * button1 (OK) and button2; "name=value" on a picker turns it as a user does. The meter stand-in
 * is attached. A screen that finishes gives way to the one beneath it. Then it prints the texts
 * the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private final Deque<ActivityController<? extends Activity>> beneath = new ArrayDeque<>();

    public static void main(String[] args) {
        // Robolectric reports each broadcast on the error stream: only what the screen shows is printed.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        // The test runs in Robolectric's own class loader: the steps reach it as a property.
        System.setProperty("levl.start.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer(0, "stubs/cloud/seed.json");
        System.setProperty(LevlApiClient.BASE_URL_SETTING, cloud.url());
        Meter meter = Meter.attach(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        settle();
        for (String step : System.getProperty("levl.start.steps").split(" ")) {
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("breath=")) {
                int ppm = Integer.parseInt(step.substring(7));
                meter.pushRecord(new Record(meter.records.size() + 1, System.currentTimeMillis() / 1000, 0, 0, 0, 0, 0, ppm, ppm / 10, meter.userNumber));
                settle();
                continue;
            }
            if (step.equals("restart")) {
                controller = Robolectric.buildActivity(LauncherActivity.class).setup();
                activity = controller.get();
                settle();
                continue;
            }
            if (step.equals("away")) {
                controller.pause().resume();
                settle();
                continue;
            }
            activity.onUserInteraction();
            if (step.equals("navigation")) {
                Toolbar toolbar = (Toolbar) topmost(activity.getWindow().getDecorView(), R.id.toolbar);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if (toolbar.getChildAt(i) instanceof ImageButton && ((ImageButton) toolbar.getChildAt(i)).getDrawable() == toolbar.getNavigationIcon()) {
                        toolbar.getChildAt(i).performClick();
                    }
                }
                settle();
                continue;
            }
            String[] parts = step.split("=", 2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View screen = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
            int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            if (id == 0) {
                id = activity.getResources().getIdentifier(parts[0], "id", "android"); // a dialog's button1, button2
            }
            View view = topmost(screen, id);
            if (parts.length == 2 && view instanceof NumberPicker) {
                // The value reaches the picker's listener, as a user's scroll does.
                ReflectionHelpers.callInstanceMethod(view, "setValueInternal",
                        ClassParameter.from(int.class, Integer.parseInt(parts[1])), ClassParameter.from(boolean.class, true));
            } else if (parts.length == 2) {
                ((EditText) view).setText(parts[1]);
            } else if (view instanceof ViewPager) {
                ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
            } else if (view != null) {
                // A touch goes to the view or to the nearest one around it that takes clicks.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            } else if (!clickMenuItem(screen, id)) {
                shadowOf(activity).clickMenuItem(id);
            }
            settle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = drawScreen();
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        cloud.stop();
    }

    /**
     * Lets the cloud answer and the main looper run, draws the screen's frames (which move a pager
     * or a drawer), follows any activity started, and goes back to the one beneath a finished one.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
            if (activity.getWindow().getDecorView().getWidth() > 0) {
                drawScreen();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                if (activity.isFinishing()) {
                    controller.pause().stop().destroy();
                } else {
                    beneath.push(controller.pause().stop());
                }
                controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                activity = controller.get();
            } else if (activity.isFinishing() && !beneath.isEmpty()) {
                controller.pause().stop().destroy();
                controller = beneath.pop().restart().resume();
                activity = controller.get();
            }
        }
    }

    /** Draws the screen into a picture, as a frame does. */
    private Bitmap drawScreen() {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the view is shown and lies at least partly on the screen. */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Clicks the item of a toolbar's menu, or of a drawer's while it is open. */
    private static boolean clickMenuItem(View view, int id) {
        if (!onScreen(view)) {
            return false;
        }
        Menu menu = view instanceof Toolbar ? ((Toolbar) view).getMenu() : view instanceof NavigationView ? ((NavigationView) view).getMenu() : null;
        if (menu != null && menu.findItem(id) != null) {
            return menu.performIdentifierAction(id, 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickMenuItem(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view with that id that lies on top, as a touch would reach it. */
    private static View topmost(View view, int id) {
        if (!onScreen(view)) {
            return null; // hidden, or off the screen like a pager's next page
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = topmost(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
