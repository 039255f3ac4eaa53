/*
 * Acts as the Android Application subclass that keeps process-wide state in static fields and
 * offers static helpers used across screens. onCreate must run first. It stores the application
 * context, resolves BASE_URL, starts ACRA crash reporting against it, loads saved credentials from
 * the default SharedPreferences, and configures the shared image loader and HTML wrapper; most
 * helpers read these statics and would hit null without it. Screens are expected to set
 * currentActivity, which the dialog helpers use to build DialogPlus dialogs for lost connectivity,
 * an unreachable server and product sorting. Those dialogs set and clear the shared canback and
 * isDialog…Show flags, and the sort dialog writes SortNumber before asking ActivityEnhance to
 * reload the product list.
 */
package ixbeVia.karnaweb.ixbeVia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterProductLists;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.CustomClass.TypefaceUtil;
import ixbeVia.karnaweb.ixbeVia.Structure.TabFilter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ConfigurationBuilder;

/**
 * The annotation supplies the crash dialog's texts, icon and theme and a default form URI;
 * onCreate builds on it with a ConfigurationBuilder whose form URI is BASE_URL plus ErrorLog, so
 * overriding the base URL also moves crash reports.
 */
@ReportsCrashes(formUri = "https://shop.example/wcf/MyService.svc/ErrorLog", mode = ReportingInteractionMode.DIALOG,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogIcon = R.drawable.ic_information,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        resDialogText = R.string.crash_dialog_text,
        resDialogTheme = R.style.AppTheme_Dialog,
        resDialogTitle = R.string.crash_dialog_title)
public class G extends Application {

    /**
     * These start at the sentinel "-1", the same default that getUserPassFromPrefrences and
     * getUserInfo fall back to when a key is absent.
     */
    public static String USERNAME = "-1";
    public static String USEREMAIL = "-1";
    public static String USERPASSWORD = "-1";
    /**
     * Filled by getUserInfo and setUserPassToPrefrences; it stays false when nothing has been
     * stored.
     */
    public static boolean USERYF = false;
    /**
     * Scratch slot only: getScreenWith and getScreenHeight overwrite it on every call.
     */
    private static Display display;
    public static String PakageName;
    /**
     * Application context set in onCreate; toasts, connectivity checks and preferences use it, so
     * it does not depend on any activity being alive.
     */
    public static Context context;
    /**
     * Universal Image Loader singleton and its display options, both set up once in onCreate; the
     * options cache in memory and on disk and show the placeholder while loading, for an empty URI
     * and on failure.
     */
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;
    public static SharedPreferences sharedPreferencesValue;
    private static Object mSystemService;

    public static View SnakBarContext;

    public static OnResponseSort listenerFilter;

    public static int count = -1;

    /**
     * Bound to the looper of the thread that first loads G, which for the Application class is the
     * main thread; mToast and the server-check callback post through it to touch the UI.
     */
    public static Handler handler = new Handler();

    /**
     * Duration codes for mToast; they equal Toast.LENGTH_LONG (1) and Toast.LENGTH_SHORT (0).
     */
    public static int LONGTIME = 1;
    public static int SHORTTIME = 0;

    /**
     * Must point at the foreground activity before any dialog helper runs, because those helpers
     * take resources, strings and the dialog's host from it.
     */
    public static Activity currentActivity;

    public static String massegeDefult = "این قابلیت در آینده تکمیل میشود!";

    // the setting ixbeVia.baseUrl (a system property) points the app at another shop server
    public static String BASE_URL = "https://shop.example/wcf/MyService.svc/";

    //intent param
    public static String TITLE = "Title";
    /**
     * Keys for Intent extras and request-method strings; GET is what the server check passes to
     * WebRequestCore.
     */
    public static String ISLOGIN = "isLogin";
    public static String COMMENTTYPE = "CommentType";
    public static String ACTIVITYCOMEFROM = "ActivityComeFrom";
    public static String ID = "Id";
    public static String Endpoint = "Endpoint";
    public static String POST = "POST";
    public static String GET = "GET";
    /**
     * Ends with a dot, so a simple activity class name can be appended to give a fully qualified
     * name.
     */
    public static String ACTIVITYPAKAGENAME = "ixbeVia.karnaweb.ixbeVia.BllActivity.";

    /**
     * Each flag is set when its dialog is built and cleared by a successful refresh;
     * showDialogConnectionTimeOut reads isDialogAccessServerShow to avoid stacking a second server
     * dialog on the same activity.
     */
    public static boolean isDialogWifiStateShow = false;
    public static boolean isDialogAccessServerShow = false;
    /**
     * Each call to a dialog helper replaces this field, and the click listeners read the field, so
     * they dismiss whichever dialog was built most recently.
     */
    public static DialogPlus dialogWifiState;
    public static DialogPlus dialogAccessServer;
    /**
     * Compared with the server-check response; any other string counts as the server being
     * reachable.
     */
    public static String DISCONECTED = "DISCONECTED";

    /**
     * Set to false while a blocking dialog is open; RBCLICK and the exit handlers set it back to
     * true.
     */
    public static boolean canback = true;

    public static ArrayList<TabFilter> tabFilters = new ArrayList<>();

    public static int LastProductIdForFilter = -1;
    /**
     * Sort choice 1 to 5, in the order of the sort dialog's radio buttons; showSortDialog shows
     * any other value as option 1.
     */
    public static int SortNumber = 1;
    public static boolean OnlyExisting = false;
    public static String Brands = "";
    public static String Filters = "";
    public static boolean isEndData = false;
    public static boolean loaded = true;
    public static String HaseFilter = "HaseFilter";
    public static boolean SliderHaseFilter = false;

    // network states returned by readNetworkStatus
    public static final int DISCONNECTED = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    /**
     * Content placed between these two forms a full page. BeforeHtmlTag is filled in onCreate with
     * a style block that loads the bundled font from assets, right-to-left text and full-width
     * images, and AfterHtmlTag closes body and html.
     */
    public static String BeforeHtmlTag = "";
    public static String AfterHtmlTag = "</body></html>";


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because the preferences and image loader below read this static.
        context = getApplicationContext();
        // Read before ACRA.init so crash reports go to the same server as normal requests.
        BASE_URL = System.getProperty("ixbeVia.baseUrl", BASE_URL);
        ACRA.init(this, new ConfigurationBuilder(this).setFormUri(BASE_URL + "ErrorLog"));
        PakageName = getPackageName();
        mSystemService = getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferencesValue = PreferenceManager.getDefaultSharedPreferences(context);
        // Loads only email and password; USERNAME and USERYF keep "-1" and false until getUserInfo
        // is called.
        getUserPassFromPrefrences();
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "iran_sans_mobile.ttf");

        imageLoader = ImageLoader.getInstance();
        // init must come before any image display; later getInstance calls return this same
        // configured loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .showStubImage(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .build();

        BeforeHtmlTag = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/iran_sans_mobile.ttf\")}" +
                "body { color:#484848; font-family: MyFont;font-size: 13;text-align: justify;}</style></head>" +
                "<body  dir='rtl' style=\"margin:0; padding:16\"> <style>img{display: inline;height: auto;max-width: 100%;width:100% !important}</style>";

    }

    /***
     * دریافت ایمیل و رمز عبور از تنظیمات ذخیره شده
     */
    public static void getUserPassFromPrefrences() {
        // A missing key yields "-1", so before the first save both fields equal the sentinel.
        USEREMAIL = sharedPreferencesValue.getString("HapyMapy_userEmail", "-1");
        USERPASSWORD = sharedPreferencesValue.getString("HapyMapy_password", "-1");
    }

    /**
     * ذخیره کردن اطلاعات کاربر در تنظیمات
     */
    public static void setUserPassToPrefrences(String userEmail, String password, String userName, boolean userYf) {
        // Each value goes through its own editor and a synchronous commit, so all four are on disk
        // before the statics below change.
        sharedPreferencesValue.edit().putString("HapyMapy_userEmail", userEmail).commit();
        sharedPreferencesValue.edit().putString("HapyMapy_password", password).commit();
        sharedPreferencesValue.edit().putString("HapyMapy_userName", userName).commit();
        sharedPreferencesValue.edit().putBoolean("HapyMapy_yf", userYf).commit();

        // The statics are updated as well, so the running app sees the new user without rereading
        // preferences.
        G.USEREMAIL = userEmail;
        G.USERPASSWORD = password;
        G.USERNAME = userName;
        G.USERYF = userYf;
    }

    /**
     * One-shot flag: the stored value defaults to true, and reading true writes false, so the
     * first call ever returns true and every later call returns false until app data is cleared.
     */
    public static boolean CanProductDeletTargetShow() {
        boolean can = sharedPreferencesValue.getBoolean("CanProductDeletTargetShow", true);
        if (can == true)
            sharedPreferencesValue.edit().putBoolean("CanProductDeletTargetShow", false).commit();

        return can;
    }

    /**
     * Same one-shot pattern as CanProductDeletTargetShow under its own key, so the two hints are
     * tracked separately.
     */
    public static boolean CanBellTargetShow() {
        boolean can = sharedPreferencesValue.getBoolean("CanBellTargetShow", true);
        if (can == true)
            sharedPreferencesValue.edit().putBoolean("CanBellTargetShow", false).commit();

        return can;
    }


    /**
     * دریافت نام کاربر از تنظیمات
     */
    public static void getUserInfo() {
        // Falls back to "-1" and false when the keys are absent.
        USERNAME = sharedPreferencesValue.getString("HapyMapy_userName", "-1");
        USERYF = sharedPreferencesValue.getBoolean("HapyMapy_yf", false);
    }

    /***
     * نمایش پیام Toast روی رشته اصلی
     */
    public static void mToast(final String msg, final int mtime) {

        // Posting to the main-thread handler lets callers on worker threads show a toast without
        // touching the UI off the main thread.
        G.handler.post(new Runnable() {
            @Override
            public void run() {

                if (mtime == LONGTIME) {
                    Toast.makeText(G.context, msg, Toast.LENGTH_LONG).show();
                } else if (mtime == SHORTTIME) {
                    Toast.makeText(G.context, msg, Toast.LENGTH_SHORT).show();
                } else if (mtime < 0) {
                    Toast.makeText(G.context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(G.context, msg, mtime).show();
                }
            }
        });

    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Checks the static USERNAME, not an argument. find() looks for a single ASCII letter, digit
     * or underscore anywhere in it and returns false if there is one. So a name made only of
     * Persian letters, or an empty name, gives true, while "Ali" and the default "-1" (it contains
     * the digit 1) give false.
     */
    public static boolean isUserNameValid() {
        boolean isValid = true;

        String expression = "[a-zA-Z_0-9]";
        CharSequence inputStr = USERNAME;

        Pattern RTL_CHARACTERS = Pattern.compile(expression);
        Matcher matcher = RTL_CHARACTERS.matcher(inputStr);
        if (matcher.find()) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * The whole string must match an optional +98, 0098 or 0 prefix, then 9, then one of 0, 1, 2,
     * 3 or 9, then eight more digits. For example, 09121234567 passes (0, 9, 1, 21234567) and so
     * does 9121234567, while 09421234567 fails on the 4.
     */
    public static boolean isPhonenumberValid(String phonenumber) {
        boolean isValid = false;

        String expression = "^(((\\+|00)98)|0)?9[01239]\\d{8}$";
        CharSequence inputStr = phonenumber;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Rejects only a slash; an empty password passes, and null throws from indexOf.
     */
    public static boolean isPasswordValid(String password) {
        boolean isValid = true;

        if (password.indexOf("/") >= 0) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Does nothing below KitKat. KitKat itself gets only the window flags, and the primary dark
     * color is applied from Lollipop up, where setStatusBarColor exists.
     */
    public static void setStatusBarColored(Activity context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window window = context.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }


    /**
     * Pixel size that the default display reports, read through the deprecated Display getters.
     */
    public static int getScreenWith(Activity context) {
        display = context.getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenHeight(Activity context) {
        display = context.getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Builds a non-cancelable dialog on currentActivity reporting lost connectivity. The refresh
     * icon rechecks readNetworkStatus synchronously. If still disconnected, it restores the icon;
     * on any connection, it clears both dialog flags and dismisses.
     */
    public static void showDialogWifiState() {
        G.isDialogWifiStateShow = true;
        canback = false;
        dialogWifiState = DialogPlus.newDialog(currentActivity)
                .setContentHolder(new ViewHolder(R.layout.item_wifi_state))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        View viewheder = dialogWifiState.getHeaderView();
        TextView dialogTitle = (TextView) viewheder.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) viewheder.findViewById(R.id.img_heder);
        Drawable ico = currentActivity.getResources().getDrawable(R.drawable.ic_warning);
        ico.setColorFilter(currentActivity.getResources().getColor(R.color.color_BS_Warning), PorterDuff.Mode.SRC_ATOP);
        imgHeder.setImageDrawable(ico);
        dialogTitle.setText(currentActivity.getString(R.string.title_wifi_disconect));

        View view = dialogWifiState.getHolderView();

        final Button btnExit = (Button) view.findViewById(R.id.btn_exit);
        final ImageView imgWifiState = (ImageView) view.findViewById(R.id.img_wifi_state);
        final ImageView imgRefresh = (ImageView) view.findViewById(R.id.img_refresh);
        final AVLoadingIndicatorView aviWifiState = (AVLoadingIndicatorView) view.findViewById(R.id.avi_wifi_state);
        // Hidden at first; it is shown only while a refresh check is running.
        aviWifiState.hide();

        ico = currentActivity.getResources().getDrawable(R.drawable.ic_wifi_disconect);
        ico.setColorFilter(currentActivity.getResources().getColor(R.color.color_txt_Title), PorterDuff.Mode.SRC_ATOP);
        imgWifiState.setImageDrawable(ico);

        ico = currentActivity.getResources().getDrawable(R.drawable.ic_refresh);
        ico.setColorFilter(currentActivity.getResources().getColor(R.color.color_txt_SubTitle), PorterDuff.Mode.SRC_ATOP);
        imgRefresh.setImageDrawable(ico);

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aviWifiState.show();
                imgRefresh.setVisibility(View.GONE);
                int internetState = readNetworkStatus();
                if (internetState == G.DISCONNECTED) {
                    aviWifiState.hide();
                    imgRefresh.setVisibility(View.VISIBLE);
                } else {
                    // Clearing isDialogAccessServerShow here too means the next timeout builds a
                    // new server dialog instead of returning early.
                    G.isDialogWifiStateShow = false;
                    G.isDialogAccessServerShow = false;
                    dialogWifiState.dismiss();
                    imgRefresh.setVisibility(View.VISIBLE);
                }
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialogWifiState.dismiss();
                    // System.exit terminates the process and does not return normally; the catch
                    // only logs.
                    System.exit(0);
                    currentActivity.finish();
                    canback = true;

                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        });


        dialogWifiState.show();
    }

    public static void showDialogConnectionTimeOut() {
        // a screen that reports its failed load after WebRequestCore did keeps the one dialog it has
        if (G.isDialogAccessServerShow && dialogAccessServer.getHolderView().getContext() == currentActivity)
            return;
        // Set before the dialog is built, so repeat calls from the same activity hit the guard
        // above.
        G.isDialogAccessServerShow = true;
        dialogAccessServer = DialogPlus.newDialog(currentActivity)
                .setContentHolder(new ViewHolder(R.layout.item_connection_time_out))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        View viewheder = dialogAccessServer.getHeaderView();
        TextView dialogTitle = (TextView) viewheder.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) viewheder.findViewById(R.id.img_heder);
        Drawable ico = currentActivity.getResources().getDrawable(R.drawable.ic_warning);
        ico.setColorFilter(currentActivity.getResources().getColor(R.color.color_BS_Warning), PorterDuff.Mode.SRC_ATOP);
        imgHeder.setImageDrawable(ico);
        dialogTitle.setText(currentActivity.getString(R.string.title_server_access_denied));

        View view = dialogAccessServer.getHolderView();

        final Button btnExit = (Button) view.findViewById(R.id.btn_exit);
        final AVLoadingIndicatorView aviConectionTimeOut = (AVLoadingIndicatorView) view.findViewById(R.id.avi_conection_time_out);
        aviConectionTimeOut.hide();
        final ImageView imgConectionTimeOut = (ImageView) view.findViewById(R.id.img_connection_time_out);
        final ImageView imgRefresh = (ImageView) view.findViewById(R.id.img_refresh);

        ico = currentActivity.getResources().getDrawable(R.drawable.ic_wifi_disconect);
        ico.setColorFilter(currentActivity.getResources().getColor(R.color.color_txt_Title), PorterDuff.Mode.SRC_ATOP);
        imgConectionTimeOut.setImageDrawable(ico);

        ico = currentActivity.getResources().getDrawable(R.drawable.ic_refresh);
        ico.setColorFilter(currentActivity.getResources().getColor(R.color.color_txt_SubTitle), PorterDuff.Mode.SRC_ATOP);
        imgRefresh.setImageDrawable(ico);

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aviConectionTimeOut.show();
                imgRefresh.setVisibility(View.GONE);
                int internetState = readNetworkStatus();
                if (internetState == G.DISCONNECTED) {
                    aviConectionTimeOut.hide();
                    imgRefresh.setVisibility(View.VISIBLE);
                    // The server dialog stays open underneath while the connectivity dialog opens
                    // on top of it.
                    showDialogWifiState();
                } else {

                    // The request completes asynchronously; UI work in the callback is posted
                    // through handler so it runs on the main thread whichever thread
                    // WebRequestCore calls back on.
                    WebRequestCore w = new WebRequestCore(G.GET, "isServerAccessible", new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String response) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aviConectionTimeOut.hide();
                                    imgRefresh.setVisibility(View.VISIBLE);

                                    // A response equal to DISCONECTED leaves the dialog open with
                                    // the refresh icon restored; any other string counts as
                                    // reachable, and a null response would throw here.
                                    if (!response.equals(G.DISCONECTED)) {
                                        G.isDialogAccessServerShow = false;
                                        dialogAccessServer.dismiss();
                                    }
                                }
                            });
                        }
                    });

                    w.RequestToServer();
                }
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialogAccessServer.dismiss();
                    System.exit(0);
                    currentActivity.finish();
                    canback = true;
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        });


        dialogAccessServer.show();
    }

    /**
     * Uses the application context, so it works without currentActivity. No active network, or one
     * not yet connected, gives DISCONNECTED.
     */
    public static int readNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null) {
            boolean connected = ni.isConnected();

            if (connected) {
                int netType = ni.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    return WIFI;

                } else {
                    // mobile data, and any other connected network (Ethernet, VPN), is online too
                    return MOBILE;
                }
            }
        }

        return DISCONNECTED;
    }


    /**
     * Groups digits in threes using the default locale's separator and digits; the extra groups in
     * the pattern don't cap length, so 1234567890 gives 1,234,567,890 in an English locale.
     */
    public static String addThousandsSeparator(long number) {

        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormattedString = formatter.format(number);
        return yourFormattedString;
    }

    /**
     * Opens a non-cancelable sort dialog stored in ActivityEnhance.dialog, pre-checks the button
     * for SortNumber and wires each button to RBCLICK with its number; Id and adapterProductLists
     * pass through unchanged.
     */
    public static void showSortDialog(final int Id, final AdapterProductLists adapterProductLists) {
        canback = false;
        ActivityEnhance.dialog = DialogPlus.newDialog(currentActivity)
                .setContentHolder(new ViewHolder(R.layout.item_sort))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        View viewheder = ActivityEnhance.dialog.getHeaderView();
        TextView dialogTitle = (TextView) viewheder.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) viewheder.findViewById(R.id.img_heder);
        dialogTitle.setText("مرتب سازی");
        imgHeder.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.ic_sort));

        View view = ActivityEnhance.dialog.getHolderView();

        RadioButton rbSortNew, rbSortPopular, rbSortMoreSell, rbSortPriceDescending, rbSortPriceAdditive;

        rbSortNew = (RadioButton) view.findViewById(R.id.rb_sort_new);
        rbSortPopular = (RadioButton) view.findViewById(R.id.rb_sort_popular);
        rbSortMoreSell = (RadioButton) view.findViewById(R.id.rb_sort_more_sell);
        rbSortPriceDescending = (RadioButton) view.findViewById(R.id.rb_sort_price_descending);
        rbSortPriceAdditive = (RadioButton) view.findViewById(R.id.rb_sort_price_additive);

        // An unknown SortNumber only checks the first button; the field itself is not changed.
        switch (SortNumber) {
            case 1:
                rbSortNew.setChecked(true);
                break;
            case 2:
                rbSortPopular.setChecked(true);
                break;
            case 3:
                rbSortMoreSell.setChecked(true);
                break;
            case 4:
                rbSortPriceDescending.setChecked(true);
                break;
            case 5:
                rbSortPriceAdditive.setChecked(true);
                break;
            default:
                rbSortNew.setChecked(true);
                break;
        }

        rbSortNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBCLICK(1, Id, adapterProductLists);
            }
        });

        rbSortPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBCLICK(2, Id, adapterProductLists);
            }
        });

        rbSortMoreSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBCLICK(3, Id, adapterProductLists);
            }
        });

        rbSortPriceDescending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBCLICK(4, Id, adapterProductLists);
            }
        });

        rbSortPriceAdditive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBCLICK(5, Id, adapterProductLists);
            }
        });
        ActivityEnhance.dialog.show();
    }

    /**
     * SortNumber is assigned before the reload request starts; clicking the option that is already
     * checked still reloads the list, closes the dialog and restores canback.
     */
    public static void RBCLICK(int sortNumber, int Id, AdapterProductLists adapterProductLists) {
        SortNumber = sortNumber;
        ActivityEnhance.getFilterProductList(Id, 0, false, currentActivity, false, adapterProductLists, null);
        ActivityEnhance.dialog.dismiss();
        canback = true;
    }


    /**
     * Single-method callback carrying a boolean; the static listenerFilter field holds one.
     */
    public interface OnResponseSort {
        void OnResponseFilter(boolean filter);
    }
}
