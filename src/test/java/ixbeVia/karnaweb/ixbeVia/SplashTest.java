/*
 * Checks the splash screen's start-up path with stored credentials, without them, and when the
 * login answer cannot be read. In every case it must start ActivityMain and finish, while the
 * static ActivityEnhance.isLogin shows whether the login succeeded.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityMain;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivitySplash;

import org.junit.Test;

/** The splash logs in with the stored credentials, or goes on as a guest, and opens home. */
public class SplashTest extends AppTestBase {

    private void splashOpensHome() throws Exception {
        ActivitySplash splash = start(ActivitySplash.class, null);
        // Idling lets the splash's timed work run before waiting for the next screen.
        idleFor(3000);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedCredentialsLogIn() throws Exception {
        // The flag is static and may still be true from another test, so each test clears it
        // first.
        ActivityEnhance.isLogin = false;
        storeLogin("ali@shop.com", "12345", "علی");
        splashOpensHome();
        assertTrue(ActivityEnhance.isLogin);
    }

    @Test
    public void withoutCredentialsGoesOnAsGuest() throws Exception {
        ActivityEnhance.isLogin = false;
        splashOpensHome();
        assertFalse(ActivityEnhance.isLogin);
    }

    @Test
    public void unreadableLoginAnswerGoesOnAsGuest() throws Exception {
        ActivityEnhance.isLogin = false;
        storeLogin("ali@shop.com", "12345", "علی");
        // The stored credentials are sent, but an unreadable answer leaves the user a guest while
        // home still opens.
        withUnreadableAnswers(this::splashOpensHome);
        assertFalse(ActivityEnhance.isLogin);
    }
}
