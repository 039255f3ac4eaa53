package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import shopstub.ShopServer;

/**
 * Base of the app's tests: one stub shop server for the JVM, its state made fresh before each test,
 * and the app pointed at it through the settings ixbeVia.baseUrl and ixbeVia.videoHost before G is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ShopServer server;

    /** Runs before the first test's Application is created, so G reads the setting. */
    @BeforeClass
    public static void startShop() {
        // a spinner reports a selection once, at the next layout, as on a device (Robolectric's own
        // shadow also reports it at once from setSelection, so a list would be asked for twice)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        if (server == null) {
            server = ShopServer.start();
            System.setProperty("ixbeVia.baseUrl", server.baseUrl());
            System.setProperty("ixbeVia.videoHost", server.host());
        }
    }

    @Before
    public void freshShop() {
        server.reset();
        G.isDialogAccessServerShow = false;
        G.canback = true;
    }

    /** Stores credentials as a former login would, so the next request carries them. */
    protected static void storeLogin(String email, String password, String name) {
        G.setUserPassToPrefrences(email, password, name, false);
    }

    /** A step of a test, which may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the app pointed at this address, then at the stub shop again. */
    protected static void pointedAt(String baseUrl, Step step) throws Exception {
        String base = G.BASE_URL;
        G.BASE_URL = baseUrl;
        try {
            step.run();
        } finally {
            G.BASE_URL = base;
        }
    }

    /** Runs the step with every request answered "false", as the stub answers paths it does not know. */
    protected static void withUnreadableAnswers(Step step) throws Exception {
        pointedAt(server.baseUrl() + "unknown/", step);
    }

    /** Lets the main looper run and waits (10 s at most) for answers posted from worker threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent() : intent);
        return c.setup().get();
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, i != null);
        assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(expected.getName()));
        return start(expected, i);
    }

    /** The texts of the TextView with this id in each laid-out row of a list. */
    protected static ArrayList<String> rowTexts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }
}
