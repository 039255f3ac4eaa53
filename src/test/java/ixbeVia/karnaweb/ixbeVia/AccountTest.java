package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityLogin;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityMain;

import org.junit.Test;

/** Jobs of the account: log in, register, edit the profile and its licence image, passwords, content pages. */
public class AccountTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idleFor(0);
    }

    /** The home screen, as a guest or as the stored user. */
    private static ActivityMain home(boolean loggedIn) {
        ActivityEnhance.isLogin = loggedIn;
        if (loggedIn) storeLogin("ali@shop.com", "12345", "علی");
        return start(ActivityMain.class, null);
    }

    /** Chooses a drawer item of the screen and starts what it opens. */
    private static <T extends Activity> T fromDrawer(ActivityEnhance from, int item, Class<T> expected) throws Exception {
        from.navigationView.getMenu().performIdentifierAction(item, 0);
        return next(from, expected);
    }

    private static void logIn(ActivityLogin login, String email, String password) {
        type(login, R.id.edt_user_name, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.apbtn_login);
    }

    @Test
    public void logInFromDrawerReturnsHomeLoggedIn() throws Exception {
        ActivityMain main = home(false);
        ActivityLogin login = fromDrawer(main, R.id.nav_login, ActivityLogin.class);
        assertTrue(main.isFinishing());
        logIn(login, "ali@shop.com", "12345");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityMain again = next(login, ActivityMain.class);
        assertTrue(login.isFinishing());
        assertTrue(ActivityEnhance.isLogin);
        assertEquals("علی", text(again, R.id.txt_nav_header_name));
        assertTrue(again.nav_Menu.findItem(R.id.nav_profile).isVisible());
    }

    @Test
    public void logInRefusesBadEmailAndShowsWrongPassword() throws Exception {
        ActivityLogin login = start(ActivityLogin.class, new Intent().putExtra(G.ACTIVITYCOMEFROM, "ActivityMain"));
        logIn(login, "ali@shop", "12345");
        assertEquals(login.getString(R.string.edt_email_not_invalid), error(login, R.id.edt_user_name));
        assertTrue(login.findViewById(R.id.apbtn_login).isEnabled());

        logIn(login, "ali@shop.com", "54321");
        waitFor(() -> login.findViewById(R.id.apbtn_login).isEnabled());
        assertEquals(login.getString(R.string.user_pass_is_wrong), error(login, R.id.edt_password));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(ActivityEnhance.isLogin);
    }
}
