/*
 * Drives the news, blog and contact screens from the drawer and checks what they show against the
 * server's data and what the contact form sends back to it. A test starts the home screen as a
 * guest and fires a drawer item, then picks up the activity that item started with next. waitFor
 * polls until each asynchronous load has landed. The helpers fetch views by id and cast them, so a
 * wrong view type fails with a cast error. Static state in ActivityEnhance and G is shared across
 * screens, so tests set or reset it before relying on it.
 */
package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityContactUs;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityContent;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityMain;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityNewsBlogDetail;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityNewsBlogList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** News and blog lists with a post's detail, the contact screen and its message, from the drawer. */
public class ContentTest extends AppTestBase {

    /** The home screen with its drawer item chosen, as a guest. */
    private static ActivityMain fromDrawer(int itemId) {
        // isLogin is static and outlives each test, so it is cleared before start to get the guest
        // drawer whatever an earlier test left.
        ActivityEnhance.isLogin = false;
        ActivityMain main = start(ActivityMain.class, null);
        // performIdentifierAction runs the item's action as a tap would, and the screen it starts
        // stays queued for the caller's next.
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        return main;
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so an id naming another kind of view throws ClassCastException; the
        // text is copied out as a String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean hasServerImage(Activity a, int id) {
        // Only a BitmapDrawable counts as loaded; null fails instanceof, and any other drawable
        // kind counts as not loaded yet.
        return ((ImageView) a.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    /** Opens the list from the drawer, checks its first row, taps it and returns the post's screen. */
    private ActivityNewsBlogDetail firstPost(int itemId, String title, String date, String visits) throws Exception {
        ActivityNewsBlogList list = next(fromDrawer(itemId), ActivityNewsBlogList.class);
        RecyclerView rows = list.findViewById(R.id.rcv_news_blog_list);
        // The list loads asynchronously, so the row count is polled until three rows are bound
        // before any row is read.
        waitFor(() -> rowTexts(rows, R.id.txt_news_blog_list_title).size() == 3);
        assertEquals(title, rowTexts(rows, R.id.txt_news_blog_list_title).get(0));
        assertEquals(date, rowTexts(rows, R.id.txt_news_blog_list_date).get(0));
        assertEquals(visits, rowTexts(rows, R.id.txt_news_blog_list_visit).get(0));
        ImageView image = rows.getChildAt(0).findViewById(R.id.cimg_news_blog_list);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        // Taps the first row; the detail screen it starts is taken with next.
        rows.getChildAt(0).performClick();
        ActivityNewsBlogDetail post = next(list, ActivityNewsBlogDetail.class);
        // The text block becomes visible only once the post has loaded, so the fields are read
        // after this wait.
        waitFor(() -> post.findViewById(R.id.ln_news_blog_detail_text).getVisibility() == View.VISIBLE);
        waitFor(() -> hasServerImage(post, R.id.img_news_blog_detail));
        return post;
    }

    @Test
    public void newsListAndItem() throws Exception {
        ActivityNewsBlogDetail post = firstPost(R.id.nav_news, "افتتاح شعبه جدید فروشگاه", "1403/01/15", "120");
        assertEquals("شعبه جدید فروشگاه در اصفهان افتتاح شد.", text(post, R.id.txt_news_blog_detail_sumery));
        assertTrue(text(post, R.id.txt_news_blog_detail_text).contains("متن کامل مطلب «افتتاح شعبه جدید فروشگاه»"));
        assertEquals("1403/01/15", text(post, R.id.txt_news_blog_detail_date));
        // The list row showed 120 visits and the detail is expected to show 121, one more, so
        // opening the post must count a visit; the blog test expects 220 to 221 the same way.
        assertEquals("121", text(post, R.id.txt_news_blog_detail_visit));
    }

    @Test
    public void blogListAndPost() throws Exception {
        ActivityNewsBlogDetail post = firstPost(R.id.nav_blog, "راهنمای خرید گوشی میان‌رده", "1403/02/10", "220");
        assertEquals("نکاتی که پیش از خرید گوشی باید بدانید.", text(post, R.id.txt_news_blog_detail_sumery));
        assertEquals("221", text(post, R.id.txt_news_blog_detail_visit));
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void contactShowsAddressAndSendsMessage() throws Exception {
        ActivityContactUs contact = next(fromDrawer(R.id.nav_contact_us), ActivityContactUs.class);
        waitFor(() -> text(contact, R.id.txt_contact_us).contains("نشانی: تهران، خیابان آزادی، پلاک ۱۰"));
        // The address text and the map image load separately, so each is polled on its own.
        waitFor(() -> hasServerImage(contact, R.id.img_map));

        ((Spinner) contact.findViewById(R.id.sp_relationship)).setSelection(2);
        // The spinner above is set to index 2, and that entry's label is what the server must
        // store as ContactType.
        type(contact, R.id.edt_contact_us_name, "مریم");
        type(contact, R.id.edt_contact_us_email, "maryam@shop");
        type(contact, R.id.edt_contact_us_subject, "ارسال کالا");
        type(contact, R.id.edt_contact_us_fone_number, "09121234567");
        type(contact, R.id.edt_contact_us_massege, "سفارش من کی می‌رسد؟");
        // The email has no domain suffix, so this first tap must be refused by the form.
        View send = contact.findViewById(R.id.btn_send_massege);
        send.performClick();
        // an invalid email is refused on the spot: nothing is sent, the button stays
        assertNotNull(((EditText) contact.findViewById(R.id.edt_contact_us_email)).getError());
        assertEquals(View.VISIBLE, send.getVisibility());

        type(contact, R.id.edt_contact_us_email, "maryam@shop.com");
        idleFor(100);
        send.performClick();
        // The screen finishing is the sign the send succeeded, so the server state is read only
        // after it.
        waitFor(contact::isFinishing);
        JSONArray messages = server.state().getJSONArray("contactMessages");
        // Exactly one stored message shows that the refused first tap sent nothing.
        assertEquals(1, messages.length());
        JSONObject m = messages.getJSONObject(0);
        assertEquals("فروش", m.getString("ContactType"));
        assertEquals("مریم", m.getString("Name"));
        assertEquals("maryam@shop.com", m.getString("Email"));
        assertEquals("ارسال کالا", m.getString("Subject"));
        assertEquals("09121234567", m.getString("Tel"));
        assertEquals("سفارش من کی می‌رسد؟", m.getString("Text"));
    }

    /** A contact number, when given, must be a mobile number, written at home or abroad. */
    @Test
    public void contactRefusesAWrongNumberAndSendsAnInternationalOne() throws Exception {
        ActivityContactUs contact = start(ActivityContactUs.class, null);
        type(contact, R.id.edt_contact_us_name, "مریم");
        type(contact, R.id.edt_contact_us_email, "maryam@shop.com");
        type(contact, R.id.edt_contact_us_subject, "ارسال کالا");
        // Eleven digits that fit neither a local nor an international mobile form; the error lands
        // on the number field and nothing is sent.
        type(contact, R.id.edt_contact_us_fone_number, "12345678901");
        View send = contact.findViewById(R.id.btn_send_massege);
        send.performClick();
        assertNotNull(((EditText) contact.findViewById(R.id.edt_contact_us_fone_number)).getError());
        assertEquals(View.VISIBLE, send.getVisibility());

        // The international form with a leading plus is accepted and must reach the server
        // unchanged.
        type(contact, R.id.edt_contact_us_fone_number, "+989121234567");
        send.performClick();
        waitFor(contact::isFinishing);
        assertEquals("+989121234567", server.state().getJSONArray("contactMessages").getJSONObject(0).getString("Tel"));
    }

    /** G's connection dialog is showing over this screen. */
    static boolean connectionDialogOn(Activity a) {
        // Besides the static dialog existing and showing, its holder view must sit in this
        // activity's window, so a dialog shown over another screen does not count;
        // HomeCatalogueTest calls this too.
        return G.dialogAccessServer != null && G.dialogAccessServer.isShowing()
                && G.dialogAccessServer.getHolderView().getRootView() == a.getWindow().getDecorView();
    }

    /** YaraghService's getContactUs/getContentEndpoint report an unreadable answer to the screen that asked. */
    @Test
    public void unreadableAnswerReachesContactAndContentScreens() throws Exception {
        // every request below gets "false" instead of its JSON
        withUnreadableAnswers(() -> {
            ActivityContactUs contact = start(ActivityContactUs.class, null);
            waitFor(() -> connectionDialogOn(contact));
            // G keeps the dialog in static fields, and all three are cleared so the next check can
            // only pass on a dialog the content screen itself shows.
            G.dialogAccessServer.dismiss();
            G.isDialogAccessServerShow = false;
            G.dialogAccessServer = null;

            // ActivityContent gets its endpoint through the G.Endpoint extra, and its request
            // meets the same unreadable answer.
            ActivityContent content = start(ActivityContent.class, new Intent().putExtra(G.Endpoint, "120"));
            waitFor(() -> connectionDialogOn(content));
        });
    }
}
