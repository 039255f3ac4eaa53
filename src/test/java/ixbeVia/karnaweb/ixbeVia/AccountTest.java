/*
 * Robolectric tests that drive the account screens against the stub shop from AppTestBase. Each
 * test starts activities, types into fields and clicks views, then starts whatever activity they
 * asked for through next. It checks both what the screens show and the user records in
 * server.state(). Login state is shared through statics such as ActivityEnhance.isLogin,
 * G.BASE_URL and the stored credentials, so each test sets them before starting a screen. Server
 * answers arrive on worker threads, so steps that depend on them use waitFor, while purely local
 * steps rely on click's zero-length idle.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityLogin;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityBasketViewPost;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityChengePassword;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityContent;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityForgotPassword;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityImageCrop;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityMain;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityRegisterOrUpdateProfile;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivitySelectImageWhitOutUi;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivitySplash;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import shopstub.ShopServer;

/** The account: log in, register, edit the profile and its licence image, passwords, content pages. */
public class AccountTest extends AppTestBase {

    /**
     * Throws if the id is missing from the layout, because getText is then called on null.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Null means no validation message is set, and the tests use that to tell a field that passed
     * from one that failed.
     */
    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /**
     * Sets the text without idling the looper, so any work its listeners post runs only at the
     * next click, wait or idle.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener at once, and idleFor(0) then runs only what is already due on
     * the main looper. Server answers and delayed posts need waitFor instead.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idleFor(0);
    }

    /** The home screen, as a guest or as the stored user. */
    private static ActivityMain home(boolean loggedIn) {
        // Set before start, because the screen reads this static flag when it builds its drawer.
        ActivityEnhance.isLogin = loggedIn;
        // A guest home stores no credentials but also clears none, so anything stored earlier in
        // the same test remains.
        if (loggedIn) storeLogin("ali@shop.com", "12345", "علی");
        return start(ActivityMain.class, null);
    }

    /** Chooses a drawer item of the screen and starts what it opens. */
    private static <T extends Activity> T fromDrawer(ActivityEnhance from, int item, Class<T> expected) throws Exception {
        // Runs the drawer item's handler as a tap would. next then asserts that the expected
        // activity was started and starts it.
        from.navigationView.getMenu().performIdentifierAction(item, 0);
        return next(from, expected);
    }

    /**
     * Only sends the form: callers must wait for the answer themselves if the check is not purely
     * local.
     */
    private static void logIn(ActivityLogin login, String email, String password) {
        type(login, R.id.edt_user_name, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.apbtn_login);
    }

    /** Selects a spinner position and lets its listener run. */
    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // Spinners report a selection at the next layout rather than in setSelection, so 100 ms of
        // looper time lets the listener fire.
        idleFor(100);
    }

    /**
     * Throws if the spinner has no selected item, because toString is then called on null.
     */
    private static String selected(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }

    /** Fills the register form correctly: province تهران (801), city شمیرانات (8012), sex زن. */
    private static void fillRegisterForm(ActivityRegisterOrUpdateProfile reg) throws Exception {
        Spinner province = reg.findViewById(R.id.sp_register_province);
        Spinner city = reg.findViewById(R.id.sp_register_city);
        // Both lists load from the server. The province spinner must hold its 4 entries before it
        // can be selected, and picking a province starts the city load, so the city count is
        // awaited as well.
        waitFor(() -> province.getCount() == 4);
        select(reg, R.id.sp_register_province, 1);
        waitFor(() -> city.getCount() == 4);
        select(reg, R.id.sp_register_city, 2);
        select(reg, R.id.sp_register_sex, 2);
        type(reg, R.id.edt_register_email, "maryam@shop.com");
        type(reg, R.id.edt_register_name, "مریم");
        type(reg, R.id.edt_register_last_name, "احمدی");
        // The password and its repeat match here; registerFormMistakesAreNotSent changes only the
        // repeat to break this check.
        type(reg, R.id.edt_register_password, "abcde");
        type(reg, R.id.edt_register_password_return, "abcde");
        type(reg, R.id.edt_register_phone_number, "09121112233");
        type(reg, R.id.edt_register_tel_number, "02122334455");
        type(reg, R.id.edt_register_addres, "تهران، خیابان آزادی، پلاک ۵");
        type(reg, R.id.edt_register_pobox, "1111122222");
    }

    /** Waits until the profile form shows the stored profile, its city chosen. */
    private static ActivityRegisterOrUpdateProfile loaded(ActivityRegisterOrUpdateProfile profile) throws Exception {
        // The form can be shown before the city list arrives. Also waiting for a city position
        // above 0 keeps the tests from reading the spinners too early.
        waitFor(() -> profile.findViewById(R.id.ln_regester_or_update_profile_main).isShown()
                && ((Spinner) profile.findViewById(R.id.sp_register_city)).getSelectedItemPosition() > 0);
        return profile;
    }

    /** The profile form of the stored user opened from the drawer of home. */
    private static ActivityRegisterOrUpdateProfile openProfile() throws Exception {
        // Logs in first, because the profile item belongs to a stored user.
        ActivityMain main = home(true);
        return loaded(fromDrawer(main, R.id.nav_profile, ActivityRegisterOrUpdateProfile.class));
    }

    /** Saves the profile form and starts the screen it goes back to. */
    private static ActivityMain saveProfile(ActivityRegisterOrUpdateProfile profile) throws Exception {
        // performClick would still run the listener on a hidden view, so the assertion makes sure
        // the button a user needs is actually visible.
        assertTrue(profile.findViewById(R.id.btn_register_or_update_profile).isShown());
        click(profile, R.id.btn_register_or_update_profile);
        // The save is answered on a worker thread, so the test waits for the form to finish before
        // taking the screen it started.
        waitFor(profile::isFinishing);
        return next(profile, ActivityMain.class);
    }

    @Test
    public void logInFromDrawerReturnsHomeLoggedIn() throws Exception {
        ActivityMain main = home(false);
        ActivityLogin login = fromDrawer(main, R.id.nav_login, ActivityLogin.class);
        // Opening login from the drawer finishes home, so the way back is a new home started by
        // login.
        assertTrue(main.isFinishing());
        logIn(login, "ali@shop.com", "12345");
        // The login answer arrives asynchronously, and a started intent shows that it has been
        // handled.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityMain again = next(login, ActivityMain.class);
        assertTrue(login.isFinishing());
        assertTrue(ActivityEnhance.isLogin);
        // The new home shows the user's name in its header, and its profile item is visible.
        assertEquals("علی", text(again, R.id.txt_nav_header_name));
        assertTrue(again.nav_Menu.findItem(R.id.nav_profile).isVisible());
    }

    @Test
    public void logInRefusesBadEmailAndShowsWrongPassword() throws Exception {
        ActivityLogin login = start(ActivityLogin.class, new Intent().putExtra(G.ACTIVITYCOMEFROM, "ActivityMain"));
        // The email check fails on the client: the error is set right after the click, with no
        // wait, and the button stays enabled.
        logIn(login, "ali@shop", "12345");
        assertEquals(login.getString(R.string.edt_email_not_invalid), error(login, R.id.edt_user_name));
        assertTrue(login.findViewById(R.id.apbtn_login).isEnabled());
        // a slash is refused wherever it stands, first too
        logIn(login, "ali@shop.com", "/2345");
        assertEquals(login.getString(R.string.edt_password_not_invalid), error(login, R.id.edt_password));
        assertTrue(login.findViewById(R.id.apbtn_login).isEnabled());

        // A well-formed but wrong password goes to the server. The button becoming enabled again
        // marks that the answer has been handled.
        logIn(login, "ali@shop.com", "54321");
        waitFor(() -> login.findViewById(R.id.apbtn_login).isEnabled());
        assertEquals(login.getString(R.string.user_pass_is_wrong), error(login, R.id.edt_password));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(ActivityEnhance.isLogin);
    }

    /** A login the server cannot answer, or answers unreadably, shows the server dialog and leaves the form usable. */
    @Test
    public void logInWithoutAReadableAnswerShowsTheServerDialogAndCanBeRetried() throws Exception {
        ActivityLogin login = start(ActivityLogin.class, new Intent().putExtra(G.ACTIVITYCOMEFROM, "ActivityMain"));
        // A server started and then stopped leaves an address where nothing listens. The second
        // address reaches the stub, whose unknown path gives an answer the app cannot read.
        ShopServer gone = ShopServer.start();
        gone.stop();
        for (String at : new String[]{gone.baseUrl(), server.baseUrl() + "unknown/"}) {
            // pointedAt puts G.BASE_URL back even if the step throws, so a failure here does not
            // leave later steps aimed at a dead address.
            pointedAt(at, () -> {
                logIn(login, "ali@shop.com", "12345");
                // Waits for the server dialog and for the re-enabled button together, so the
                // assertions run only after the failed answer has been handled.
                waitFor(() -> ContentTest.connectionDialogOn(login) && login.findViewById(R.id.apbtn_login).isEnabled());
                assertTrue(login.findViewById(R.id.edt_password).isEnabled());
                assertNull(error(login, R.id.edt_password));
                // Clears the flag by hand along with the dismiss, so the failure at the second
                // address can show the dialog again.
                G.dialogAccessServer.dismiss();
                G.isDialogAccessServerShow = false;
                idleFor(1000); // its closing animation ends
            });
        }
        // Back at the stub with the same form, a correct login succeeds, which shows the two
        // failures left the form usable.
        logIn(login, "ali@shop.com", "12345");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(ActivityEnhance.isLogin);
    }

    @Test
    public void registerFromLoginAcceptingTermsLogsIn() throws Exception {
        ActivityMain main = home(false);
        ActivityLogin login = fromDrawer(main, R.id.nav_login, ActivityLogin.class);
        // The registry link on login opens the register form, which is taken with next below.
        click(login, R.id.txt_registery);
        ActivityRegisterOrUpdateProfile reg = next(login, ActivityRegisterOrUpdateProfile.class);
        fillRegisterForm(reg);
        assertEquals("شمیرانات", selected(reg, R.id.sp_register_city));

        // Opens the terms page on top of the form and waits for its text. The form underneath
        // stays usable through reg.
        click(reg, R.id.txt_register_regulation);
        ActivityContent terms = next(reg, ActivityContent.class);
        waitFor(() -> text(terms, R.id.txt_content).contains("قابل بازگشت"));

        View send = reg.findViewById(R.id.btn_register_or_update_profile);
        // The send button stays hidden until the terms checkbox is ticked.
        assertFalse(send.isShown());
        ((CheckBox) reg.findViewById(R.id.chk_regester_regulation)).setChecked(true);
        assertTrue(send.isShown());
        send.performClick();
        waitFor(reg::isFinishing);
        ActivityMain again = next(reg, ActivityMain.class);
        assertTrue(ActivityEnhance.isLogin);
        assertEquals("مریم", text(again, R.id.txt_nav_header_name));
        // The record holds what the form chose: province position 1 is stored as 801, city
        // position 2 as 8012, and sex position 2 as true.
        JSONObject user = server.state().getJSONObject("users").getJSONObject("maryam@shop.com");
        assertEquals("abcde", user.getString("Password"));
        assertEquals(801, user.getInt("Province"));
        assertEquals(8012, user.getInt("City"));
        assertTrue(user.getBoolean("Sex"));
    }

    /** Mistakes the form checks keep it from being sent: the button stays, nothing is registered. */
    @Test
    public void registerFormMistakesAreNotSent() throws Exception {
        ActivityRegisterOrUpdateProfile reg = start(ActivityRegisterOrUpdateProfile.class,
                new Intent().putExtra("Register", true).putExtra(G.ACTIVITYCOMEFROM, "ActivityMain"));
        fillRegisterForm(reg);
        View send = reg.findViewById(R.id.btn_register_or_update_profile);
        ((CheckBox) reg.findViewById(R.id.chk_regester_regulation)).setChecked(true);

        // The repeat differs in its last letter (abcdf against abcde). The form must not be sent,
        // so the button stays shown and the repeat field carries an error.
        type(reg, R.id.edt_register_password_return, "abcdf");
        click(reg, R.id.btn_register_or_update_profile);
        assertTrue(send.isShown());
        assertTrue(error(reg, R.id.edt_register_password_return) != null);

        type(reg, R.id.edt_register_password_return, "abcde");
        // The repeat is restored first, so that only the name, cut to two letters, fails its
        // check.
        type(reg, R.id.edt_register_name, "مر");
        click(reg, R.id.btn_register_or_update_profile);
        assertTrue(send.isShown());
        assertTrue(error(reg, R.id.edt_register_name) != null);
    }

    @Test
    public void registerWithoutTheProvinceListIsRefused() throws Exception {
        // the province list does not load
        withUnreadableAnswers(() -> {
            ActivityRegisterOrUpdateProfile reg = start(ActivityRegisterOrUpdateProfile.class,
                    new Intent().putExtra("Register", true).putExtra(G.ACTIVITYCOMEFROM, "ActivityMain"));
            // With no province list loaded, clicking send must neither finish the form nor start
            // anything.
            click(reg, R.id.btn_register_or_update_profile);
            assertFalse(reg.isFinishing());
            assertNull(shadowOf(reg).peekNextStartedActivity());
        });
    }

    /** The shop has approved the stored user's licence image (staff do it, not the app). */
    @Test
    public void editProfileLoadsStoredProfileAndSaves() throws Exception {
        // The stub's record is edited before the app loads it. An image address with a true status
        // stands for an approved licence.
        JSONObject user = server.state().getJSONObject("users").getJSONObject("ali@shop.com");
        String licence = server.baseUrl() + "Images/javaz_1.png";
        user.put("Javaz_Img", licence).put("Javaz_Status", true);
        ActivityRegisterOrUpdateProfile profile = openProfile();
        assertEquals("علی", text(profile, R.id.edt_register_name));
        assertEquals("رضایی", text(profile, R.id.edt_register_last_name));
        assertEquals("1234567890", text(profile, R.id.edt_register_pobox));
        assertEquals("تهران", selected(profile, R.id.sp_register_province));
        assertEquals("تهران", selected(profile, R.id.sp_register_city));
        assertEquals("مرد", selected(profile, R.id.sp_register_sex));
        assertEquals("تغییر تصویر جواز کار", text(profile, R.id.txt_regester_or_update_license));
        assertEquals("تایید شده", text(profile, R.id.txt_license_status));
        assertFalse(profile.findViewById(R.id.edt_register_email).isEnabled());

        type(profile, R.id.edt_register_last_name, "رضایی‌پور");
        // City position 3 under تهران is saved as 8013, while the province stays 801.
        select(profile, R.id.sp_register_city, 3);
        saveProfile(profile);
        assertEquals("رضایی‌پور", user.getString("LastName"));
        assertEquals(801, user.getInt("Province"));
        assertEquals(8013, user.getInt("City"));
        // Saved without a new image: the approved licence stays.
        assertEquals(licence, user.getString("Javaz_Img"));
        assertTrue(user.getBoolean("Javaz_Status"));
    }

    @Test
    public void licenceImageIsPickedCroppedShownAndSent() throws Exception {
        File png = File.createTempFile("licence", ".png");
        png.deleteOnExit();
        // A picture of 80 x 40 pixels.
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // Granted in advance; the picker may still first start a permission request, which the
        // loop below skips.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityRegisterOrUpdateProfile profile = openProfile();
        click(profile, R.id.ln_regester_or_update_license);
        ActivitySelectImageWhitOutUi pick = next(profile, ActivitySelectImageWhitOutUi.class);
        // getNextStartedActivity removes each intent it returns, so the loop drops every intent up
        // to the chooser.
        Intent picker = shadowOf(pick).getNextStartedActivity();
        while (picker != null && !Intent.ACTION_CHOOSER.equals(picker.getAction()))
            picker = shadowOf(pick).getNextStartedActivity(); // the storage permission request
        assertTrue("no picker", picker != null);
        // Returns the file's Uri as the chooser's result, as if the user had picked it, and pick
        // then starts the crop screen.
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        ActivityImageCrop crop = next(pick, ActivityImageCrop.class);

        // With a 4:3 ratio taken from the middle of 80 x 40, the height stays 40 and the width
        // becomes 40 × 4 / 3 = 53.3, kept as 53.
        click(crop, R.id.btn_ratio43);
        click(crop, R.id.txt_submit_image_crop);
        assertTrue(crop.isFinishing());
        // The cropped bitmap reaches the profile form that is still open underneath, without
        // restarting it.
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.img_license)).getDrawable();
        assertEquals(53, shown.getBitmap().getWidth()); // 4:3 from the middle of 80 x 40
        assertEquals(40, shown.getBitmap().getHeight());

        saveProfile(profile);
        String image = server.state().getJSONObject("users").getJSONObject("ali@shop.com").getString("Javaz_Img");
        // Passing image as the message shows the actual address if the prefix check fails.
        assertTrue(image, image.startsWith(server.baseUrl() + "Images/javaz_"));
        // the shop serves back the picture that was sent, at the address the profile shows
        BufferedImage served = ImageIO.read(new URL(image));
        assertEquals(53, served.getWidth());
        assertEquals(40, served.getHeight());
        // Reopening loads the profile from the server. A newly sent image shows as awaiting
        // approval, unlike the approved one in editProfileLoadsStoredProfileAndSaves.
        ActivityRegisterOrUpdateProfile again = openProfile();
        assertEquals("تغییر تصویر جواز کار", text(again, R.id.txt_regester_or_update_license));
        assertEquals("در انتظار تایید", text(again, R.id.txt_license_status));
    }

    @Test
    public void cropOpensAPictureWhosePathHasNoDot() throws Exception {
        // An empty suffix gives a name without a dot, and the assertion checks the whole path,
        // directory included.
        File png = File.createTempFile("licence", "");
        png.deleteOnExit();
        assertFalse(png.getPath().contains("."));
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // Uri.parse of a bare path gives data with no file scheme, and the crop screen must still
        // open rather than finish.
        ActivityImageCrop crop = start(ActivityImageCrop.class, new Intent().setData(Uri.parse(png.getPath())));
        assertFalse(crop.isFinishing());
    }

    /** Adds a line to the stored user's basket through the shop's own request. */
    private static void addToBasket(int subProductId) throws Exception {
        // Posts JSON straight to the stub, bypassing the app's screens, with the stored user's
        // credentials.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "Basket_Add").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"Products\":[{\"ProductID\":" + subProductId
                + "}],\"UserInfo\":{\"Username\":\"ali@shop.com\",\"Password\":\"12345\"}}").getBytes(StandardCharsets.UTF_8));
        // The stub answers the literal text true when the line is added; anything else fails here,
        // before any screen starts.
        assertEquals("true", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Basket step 2 sends a user with a non-Persian name to the profile; saving, back and up return to the basket. */
    @Test
    public void profileFromBasketStep2ReturnsToTheBasket() throws Exception {
        ActivityEnhance.isLogin = true;
        // The name is stored in Latin letters, which sends step 2 to the profile as described
        // above.
        storeLogin("ali@shop.com", "12345", "Ali");
        addToBasket(10101);
        // weight and postPrice are passed to step 2 as String extras.
        ActivityBasketViewPost step2 = start(ActivityBasketViewPost.class, new Intent().putExtra("weight", "1").putExtra("postPrice", "0"));
        waitFor(() -> step2.findViewById(R.id.txt_next_step).isShown());
        click(step2, R.id.txt_next_step);
        // Step 2 answers with a snackbar, so the test waits until its action view exists before
        // clicking it.
        waitFor(() -> step2.findViewById(android.support.design.R.id.snackbar_action) != null);
        click(step2, android.support.design.R.id.snackbar_action);
        // peek leaves the intent queued for next and keeps a copy, so two more forms can be
        // started with the same extras.
        Intent toProfile = shadowOf(step2).peekNextStartedActivity();
        ActivityRegisterOrUpdateProfile profile = loaded(next(step2, ActivityRegisterOrUpdateProfile.class));
        // Saving from here finishes the form without starting anything, so the basket underneath
        // shows again.
        click(profile, R.id.btn_register_or_update_profile);
        waitFor(profile::isFinishing);
        assertNull(shadowOf(profile).peekNextStartedActivity());

        ActivityRegisterOrUpdateProfile back = start(ActivityRegisterOrUpdateProfile.class, toProfile);
        // The back key, like the up button below, must finish the form without starting another
        // screen.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).peekNextStartedActivity());

        ActivityRegisterOrUpdateProfile up = start(ActivityRegisterOrUpdateProfile.class, toProfile);
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertNull(shadowOf(up).peekNextStartedActivity());
    }

    @Test
    public void forgotPasswordFromLoginSendsIt() throws Exception {
        ActivityLogin login = start(ActivityLogin.class, new Intent().putExtra(G.ACTIVITYCOMEFROM, "ActivityMain"));
        click(login, R.id.txt_forgot_password);
        ActivityForgotPassword forgot = next(login, ActivityForgotPassword.class);
        type(forgot, R.id.edt_forgot_password, "ali@shop.com");
        click(forgot, R.id.btn_forgot_password);
        // Once the form finishes, idleFor(0) runs anything still due on the looper before the
        // latest toast is read.
        waitFor(forgot::isFinishing);
        idleFor(0);
        assertEquals("کلمه عبور برای شما ارسال شد!", ShadowToast.getTextOfLatestToast());
        // The stub records each reset request's email in passwordResets. Index 0 belongs to this
        // test, because reset clears the stub before each test.
        assertEquals("ali@shop.com", server.state().getJSONArray("passwordResets").getString(0));
    }

    @Test
    public void forgotPasswordForUnknownEmailShowsItsError() throws Exception {
        ActivityForgotPassword forgot = start(ActivityForgotPassword.class, null);
        type(forgot, R.id.edt_forgot_password, "nobody@shop.com");
        click(forgot, R.id.btn_forgot_password);
        // The unknown email is refused by the server, so the test waits for the error instead of
        // reading it right after the click.
        waitFor(() -> error(forgot, R.id.edt_forgot_password) != null);
        assertEquals("نام کاربری اشتباه است!", error(forgot, R.id.edt_forgot_password).toString());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void changePasswordFromDrawerStoresTheNewOneForTheNextLogin() throws Exception {
        ActivityMain main = home(true);
        ActivityChengePassword change = fromDrawer(main, R.id.nav_change_password, ActivityChengePassword.class);
        type(change, R.id.edt_chenge_password_last_password, "12345");
        type(change, R.id.edt_chenge_password_new_password, "67890");
        type(change, R.id.edt_chenge_password_new_password_repeat, "67890");
        click(change, R.id.btn_chenge_password);
        waitFor(change::isFinishing);
        assertEquals("67890", server.state().getJSONObject("users").getJSONObject("ali@shop.com").getString("Password"));

        // The next start logs in with what was stored.
        ActivityEnhance.isLogin = false;
        ActivitySplash splash = start(ActivitySplash.class, null);
        // Advances 3 s of looper time for delayed posts, then waitFor covers the login answer that
        // arrives on a worker thread.
        idleFor(3000);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(ActivityEnhance.isLogin);
    }

    @Test
    public void changePasswordRefusesShortNewOneAndWrongOldOne() throws Exception {
        ActivityEnhance.isLogin = true;
        storeLogin("ali@shop.com", "12345", "علی");
        ActivityChengePassword change = start(ActivityChengePassword.class, null);
        type(change, R.id.edt_chenge_password_last_password, "12345");
        // A 3-character new password fails the length check. Only the first new-password field
        // gets the error, and nothing is sent.
        type(change, R.id.edt_chenge_password_new_password, "678");
        type(change, R.id.edt_chenge_password_new_password_repeat, "678");
        click(change, R.id.btn_chenge_password);
        assertEquals(change.getString(R.string.edt_password_not_invalid_lengh), error(change, R.id.edt_chenge_password_new_password));
        assertNull(error(change, R.id.edt_chenge_password_new_password_repeat));
        assertTrue(change.findViewById(R.id.btn_chenge_password).isShown());

        // A wrong old password reaches the server and is refused. The toast appears, and both the
        // stored record and G.USERPASSWORD keep 12345.
        type(change, R.id.edt_chenge_password_last_password, "54321");
        type(change, R.id.edt_chenge_password_new_password, "67890");
        type(change, R.id.edt_chenge_password_new_password_repeat, "67890");
        click(change, R.id.btn_chenge_password);
        waitFor(() -> change.getString(R.string.toast_rigester_false).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals("12345", server.state().getJSONObject("users").getJSONObject("ali@shop.com").getString("Password"));
        assertEquals("12345", G.USERPASSWORD);
    }

    @Test
    public void drawerOpensTheContentPages() throws Exception {
        ActivityMain main = home(false);
        // The arrays run in parallel: item i expects texts[i] in the page body and titles[i] in
        // the action bar.
        int[] items = {R.id.nav_about_us, R.id.nav_terms, R.id.nav_guide};
        String[] texts = {"از سال ۱۳۹۵", "قابل بازگشت", "روش ارسال"};
        String[] titles = {"درباره ما", "قوانین و مقررات", "راهنمای خرید"};
        for (int i = 0; i < items.length; i++) {
            // Each round consumes the intent it started, so the same main serves all three items.
            ActivityContent page = fromDrawer(main, items[i], ActivityContent.class);
            // Copied into an effectively final local so the lambda can use it while i changes.
            String expected = texts[i];
            waitFor(() -> text(page, R.id.txt_content).contains(expected));
            // the page's title replaces the app name in the bar
            assertEquals(titles[i], ((TextView) page.getSupportActionBar().getCustomView()).getText().toString());
        }
    }
}
