/*
 * Drives the app from its manifest launcher to the home screen in one JUnit test, then prints what
 * the home screen shows. main runs that test through JUnitCore, prints each failure's trace and
 * exits with 0 or 1, so the test can run as a plain program. The test finds the launcher activity
 * through the package manager and builds it. It waits until the launcher starts another activity,
 * then builds that activity from the captured intent. It reads the home screen only once both
 * lists have adapters and the slider holds at least one page.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The start: runs the app on the host (Robolectric) against the stub shop server on 127.0.0.1.
 * The launcher activity from the manifest logs in with the stored credentials and opens the home
 * screen, whose contents are printed. Run: mvn -B test-compile exec:exec@start
 */
public class Start extends AppTestBase {

    public static void main(String[] args) {
        // JUnitCore collects failures in the Result instead of throwing them, so they are printed
        // below.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        // A non-zero exit on any failure lets the calling build step fail.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The login is stored before the launcher activity is created, so that activity finds it
        // during setup.
        storeLogin("ali@shop.com", "12345", "علی");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The intent is limited to this app's package, so only its own launcher activities match;
        // found.get(0) takes the first and throws if none is declared.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Gives the launcher 3000 ms before polling for the activity it starts.
        idleFor(3000);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent peeked above; the home activity is then built
        // with that same intent, so any extras the launcher put in reach it.
        Intent home = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> homeClass = (Class<? extends Activity>) Class.forName(home.getComponent().getClassName());
        final AppCompatActivity main = (AppCompatActivity) Robolectric.buildActivity(homeClass, home).setup().get();
        final RecyclerView categories = main.findViewById(R.id.rcv_category);
        final RecyclerView newList = main.findViewById(R.id.rcv_main_new_list);
        final Object slider = main.findViewById(R.id.slider_layout);
        // The slider is held only as an Object here, so its adapter is read by reflection from the
        // field mSliderAdapter; a count above zero means the slides have arrived.
        waitFor(() -> categories.getAdapter() != null && newList.getAdapter() != null
                && ((android.support.v4.view.PagerAdapter) ReflectionHelpers.getField(slider, "mSliderAdapter")).getCount() > 0);

        View title = main.getSupportActionBar().getCustomView();
        System.out.println("Logged in: " + ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance.isLogin);
        // Prints the action bar's custom TextView text when there is one, otherwise the activity
        // title.
        System.out.println("Title: " + (title instanceof TextView ? ((TextView) title).getText() : main.getTitle()));
        System.out.println("Slides: " + ((android.support.v4.view.PagerAdapter) ReflectionHelpers.getField(slider, "mSliderAdapter")).getCount());
        System.out.println("Categories: " + rowTexts(categories, R.id.txt_category_and_category_detail_title));
        System.out.println("New products: " + rowTexts(newList, R.id.txt_relative_product_title));
        System.out.println("Their prices: " + rowTexts(newList, R.id.txt_relative_product_price));
    }
}
