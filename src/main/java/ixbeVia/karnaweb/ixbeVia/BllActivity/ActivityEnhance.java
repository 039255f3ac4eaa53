package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.orhanobut.dialogplus.DialogPlus;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterProductLists;
import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureAddProduct;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePaymentCard;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductList;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSlider;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSocialNetwork;
import ixbeVia.karnaweb.ixbeVia.Structure.TabFilter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of every screen: current-activity bookkeeping, the shared options menu and drawer,
 * the basket badges, the request bodies sent with the stored user, online payment and small view
 * helpers. Static state is shared by all screens of the process.
 */
public class ActivityEnhance extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The DialogPlus shown at the moment; back handlers dismiss it while G.canback is false.
     */
    public static DialogPlus dialog;
    /**
     * One basket badge per open screen, pushed when its menu is prepared and popped by the screen
     * when it closes.
     */
    public static ArrayList<TextView> circleViews = new ArrayList<>();
    public static boolean isLogin = false;
    /**
     * False once the open basket has been paid; the checkout steps then close on resume.
     */
    public static boolean isBasket = true;
    /**
     * True after a payment, so basket step 1 opens the invoice InvoiceId.
     */
    public static boolean EndPayment = false;
    public static int InvoiceId = -1;
    /**
     * The bank page of an online payment was opened; the paying screen asks for the result on
     * resume.
     */
    public static boolean isBrowserOpen = false;
    public static boolean isActivitySearch = false;
    /**
     * Simple class name of the screen that login and profile return to.
     */
    public static String activityName = "ActivityMain";
    public static StructureSocialNetwork structureSocialNetwork;
    public static OnResponseImageCrop listenerImageCrop;

    public static final int TELEGRAM = 1;
    public static final int INSTAGRAM = 2;
    public static final int GOOGLEPLUSE = 3;
    public static final int APARAT = 4;

    /**
     * Last basket count from the server, shown on badges created later.
     */
    private static int basketCount = 0;
    private static TextView navCircleView;

    public Intent intent;
    public Animator animator;
    public MaterialSearchView searchView;
    public DrawerLayout drawer;
    public Toolbar toolbar;
    public ActionBarDrawerToggle toggle;
    public NavigationView navigationView;
    public View headerLayout;
    public Menu nav_Menu;

    /**
     * This screen's own badge in circleViews.
     */
    private TextView circleView;

    public interface OnResponseImageCrop {
        void OnResponseImageCrop(boolean response, Bitmap bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.currentActivity = this;
        animator = new Animator(this);
        // A new screen means any earlier checkout is over: the steps of a paid basket close on
        // resume, before any screen is created.
        isBasket = true;
        EndPayment = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        G.SnakBarContext = findViewById(android.R.id.content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = this;
        G.SnakBarContext = findViewById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        // A dialog is open (G.canback false): back is handled by the screen, not by finishing it.
        if (!G.canback)
            return;
        super.onBackPressed();
    }

    /**
     * Loads the stored user name and the social network links.
     */
    public void INITIALIZE() {
        G.getUserInfo();
        new WebRequestCore(G.GET, "SocialNetwork", new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    StructureSocialNetwork socialNetwork = new StructureSocialNetwork();
                    socialNetwork.setTelegram(jsonObject.getString("Telegram"));
                    socialNetwork.setInstagram(jsonObject.getString("Instagram"));
                    socialNetwork.setAparat(jsonObject.getString("Aparat"));
                    socialNetwork.setGooglePlus(jsonObject.getString("GooglePlus"));
                    structureSocialNetwork = socialNetwork;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).RequestToServer();
    }

    //region Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Wires search, home and the basket bag of R.menu.activity_main, also for screens that
     * inflate it themselves, and registers this screen's badge in circleViews.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Search and home show their icon and title through their action layouts; a tap there
        // acts as a tap on the item.
        for (final int id : new int[]{R.id.action_search, R.id.action_home}) {
            MenuItem item = menu.findItem(id);
            if (item != null && item.getActionView() != null) {
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menu.performIdentifierAction(id, 0);
                    }
                });
            }
        }

        MenuItem itemSearch = menu.findItem(R.id.action_search);
        // On the search screen the search view owns the search item.
        if (itemSearch != null && searchView == null) {
            itemSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    open(ActivitySearch.class);
                    return true;
                }
            });
        }

        MenuItem itemHome = menu.findItem(R.id.action_home);
        if (itemHome != null) {
            itemHome.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    intent = new Intent(ActivityEnhance.this, ActivityMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }
            });
        }

        MenuItem itemBag = menu.findItem(R.id.action_shopping_bag);
        if (itemBag != null && itemBag.getActionView() != null) {
            View bagView = itemBag.getActionView();
            TextView txtCircleView = (TextView) bagView.findViewById(R.id.txt_circle_view);
            if (txtCircleView != null && txtCircleView != circleView) {
                int index = circleViews.indexOf(circleView);
                if (circleView == null) {
                    circleViews.add(txtCircleView);
                } else if (index >= 0) {
                    circleViews.set(index, txtCircleView);
                }
                circleView = txtCircleView;
                circleView.setText("" + basketCount);
            }
            bagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(ActivityBasketProductList.class);
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The voice search of MaterialSearchView answers here.
        if (isActivitySearch && searchView != null && requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0 && !TextUtils.isEmpty(matches.get(0))) {
                searchView.setQuery(matches.get(0), false);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region Drawer
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_login) {
            // Login reopens the screen it came from, so this one closes.
            intent = new Intent(this, ActivityLogin.class);
            intent.putExtra(G.ACTIVITYCOMEFROM, activityName);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_basket) {
            open(ActivityBasketProductList.class);
        } else if (id == R.id.nav_profile) {
            intent = new Intent(this, ActivityRegisterOrUpdateProfile.class);
            intent.putExtra("Register", false);
            intent.putExtra(G.ACTIVITYCOMEFROM, activityName);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_change_password) {
            open(ActivityChengePassword.class);
        } else if (id == R.id.nav_wallet) {
            open(ActivityWallet.class);
        } else if (id == R.id.nav_invoice) {
            open(ActivityInvoice.class);
        } else if (id == R.id.nav_wish_list) {
            open(ActivityWishList.class);
        } else if (id == R.id.nav_news) {
            open(ActivityNewsBlogList.class, "NewsList", item);
        } else if (id == R.id.nav_blog) {
            open(ActivityNewsBlogList.class, "BlogList", item);
        } else if (id == R.id.nav_contact_us) {
            open(ActivityContactUs.class);
        } else if (id == R.id.nav_about_us) {
            open(ActivityContent.class, "120", item);
        } else if (id == R.id.nav_terms) {
            open(ActivityContent.class, "121", item);
        } else if (id == R.id.nav_guide) {
            open(ActivityContent.class, "122", item);
        } else if (id == R.id.nav_exit) {
            exitProgram();
        }

        if (drawer != null)
            drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void open(Class<? extends Activity> screen) {
        intent = new Intent(this, screen);
        startActivity(intent);
    }

    /** Opens a news/blog list or a content page: the endpoint to read and the drawer item's title. */
    private void open(Class<? extends Activity> screen, String endpoint, MenuItem item) {
        intent = new Intent(this, screen);
        intent.putExtra(G.Endpoint, endpoint);
        intent.putExtra(G.TITLE, item.getTitle().toString());
        startActivity(intent);
    }

    /**
     * Shows the drawer items that need a login only to a logged-in user, and the user's name (or
     * guest) in the drawer header.
     */
    public void checkLogin() {
        if (nav_Menu != null) {
            nav_Menu.findItem(R.id.nav_profile).setVisible(isLogin);
            nav_Menu.findItem(R.id.nav_change_password).setVisible(isLogin);
            nav_Menu.findItem(R.id.nav_wallet).setVisible(isLogin);
            nav_Menu.findItem(R.id.nav_invoice).setVisible(isLogin);
            nav_Menu.findItem(R.id.nav_wish_list).setVisible(isLogin);
        }
        if (headerLayout != null) {
            TextView txtName = (TextView) headerLayout.findViewById(R.id.txt_nav_header_name);
            if (isLogin)
                txtName.setText(G.USERNAME);
            else
                txtName.setText("کاربر مهمان");
        }
    }

    /**
     * Keeps the basket badge of the drawer.
     */
    public void initializeNaveCircleView(TextView textView) {
        navCircleView = textView;
        navCircleView.setText("" + basketCount);
    }

    /**
     * Asks the server for the number of basket lines and writes it into every badge.
     */
    public void BasketCount() {
        new WebRequestCore(G.POST, "Basket_Count", getQueryMapInfo(), new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            basketCount = Integer.parseInt(response.trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }
                        for (TextView textView : circleViews) {
                            textView.setText("" + basketCount);
                        }
                        if (navCircleView != null)
                            navCircleView.setText("" + basketCount);
                    }
                });
            }
        }).RequestToServer();
    }
    //endregion

    //region Request bodies
    /**
     * A request body from key/value pairs, with the stored credentials under UserInfo.
     */
    private static String queryMap(Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            params.put("UserInfo", new JSONObject().put("Username", G.USEREMAIL).put("Password", G.USERPASSWORD));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public static String getQueryMapInfo() {
        return queryMap();
    }

    public static String getQueryMapInfoWhithId(int id) {
        return queryMap("ID", id);
    }

    public String getQueryMapBasketAdd(ArrayList<StructureAddProduct> structureAddProducts) {
        JSONArray products = new JSONArray();
        for (StructureAddProduct structureAddProduct : structureAddProducts)
            products.put(new JSONObject(Collections.singletonMap("ProductID", structureAddProduct.getProductID())));
        return queryMap("Products", products);
    }

    public static String getQueryMapBasketUpdateCount(int id, int count) {
        return queryMap("ID", id, "Count", count);
    }

    public static String getQueryMapBasketUpdatePostType(int postTypeId) {
        return queryMap("PostTypeID", postTypeId);
    }

    public String getQueryMapBasketUpdateAddress(int province, int city, String address, String poBox) {
        return queryMap("Province", province, "City", city, "Address", address, "POBox", poBox);
    }

    /**
     * invoiceId 0 with walletCharge is a wallet top-up.
     */
    public String getQueryMapPaymentBank(int invoiceId, long wallet, long card, long walletCharge) {
        return queryMap("InvoiceID", invoiceId, "Wallet", wallet, "Card", card, "WalletCharge", walletCharge);
    }

    public String getQueryMapPaymentCard2Card(int invoiceId, long wallet, long card, long walletCharge, StructurePaymentCard structurePaymentCard) {
        Map<String, String> paymentCard = new HashMap<>();
        paymentCard.put("BankName", structurePaymentCard.getBankName());
        paymentCard.put("CardNo", structurePaymentCard.getCardNo());
        paymentCard.put("Date", structurePaymentCard.getDate());
        paymentCard.put("Description", structurePaymentCard.getDescription());
        paymentCard.put("PayedTo", structurePaymentCard.getPayedTo());
        paymentCard.put("TrackingCode", structurePaymentCard.getTrackingCode());
        return queryMap("InvoiceID", invoiceId, "Wallet", wallet, "Card", card, "WalletCharge", walletCharge,
                "Payment_Card", new JSONObject(paymentCard));
    }
    //endregion

    //region Product filter
    /**
     * POSTs ProductFilter for groupId from offset start with the sort and filter state in G. The
     * answer goes back to the filter screen (fromFilterScreen), is appended to the list (append),
     * or replaces it after a sort.
     */
    public static void getFilterProductList(int groupId, final int start, final boolean append, final Activity act, final boolean fromFilterScreen, final AdapterProductLists adapter, final AVLoadingIndicatorView avi) {
        if (avi != null)
            avi.setVisibility(View.VISIBLE);
        String queryMap = "";
        JSONObject params = new JSONObject();
        try {
            params.put("GroupID", groupId);
            params.put("Start", start);
            params.put("Count", 10);
            params.put("SortNumber", G.SortNumber);
            params.put("OnlyExisting", G.OnlyExisting);
            params.put("Brands", G.Brands);
            params.put("Filters", G.Filters);
            queryMap = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YaraghService.getProductListsFilterResult(queryMap, new YaraghService.OnResponseProductList() {
            @Override
            public void OnResponseProductList(boolean success, boolean emptyList, ArrayList<StructureProductList> result) {
                if (avi != null)
                    avi.setVisibility(View.GONE);
                G.loaded = true;
                if (!success)
                    return;
                if (fromFilterScreen) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FilterList", result);
                    intent.putExtras(bundle);
                    act.setResult(Activity.RESULT_OK, intent);
                    act.finish();
                } else if (append) {
                    if (emptyList)
                        G.isEndData = true;
                    else
                        adapter.updateSwap(result);
                } else {
                    adapter.swap(result);
                    if (G.listenerFilter != null)
                        G.listenerFilter.OnResponseFilter(true);
                }
                // The first page, or a sort, tells whether the list has any product.
                if (start == 0 && act != null) {
                    View txtNoData = act.findViewById(R.id.txt_no_data);
                    if (txtNoData != null)
                        txtNoData.setVisibility(emptyList ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
    //endregion

    //region Payment
    /**
     * Asks the server for the bank page of the payment queryMap and opens it in ActivityPayment.
     */
    public void DoPaymentOnline(String queryMap, final AVLoadingIndicatorView avi, final LinearLayout main) {
        closeKeboard();
        avi.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        new WebRequestCore(G.POST, "Payment_Bank", queryMap, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        avi.setVisibility(View.GONE);
                        main.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            InvoiceId = jsonObject.getInt("InvoiceID");
                            String url = jsonObject.getString("Url");
                            isBrowserOpen = true;
                            intent = new Intent(ActivityEnhance.this, ActivityPayment.class);
                            intent.putExtra("Url", url);
                            intent.putExtra(G.ID, InvoiceId);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).RequestToServer();
    }

    /**
     * After the bank page: asks whether invoiceId is paid. Paid closes this screen and ends the
     * basket.
     */
    public void ReviewPayment(int invoiceId, final AVLoadingIndicatorView avi, final LinearLayout main) {
        isBrowserOpen = false;
        avi.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        new WebRequestCore(G.POST, "GetBankPaymentResult", getQueryMapInfoWhithId(invoiceId), new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        avi.setVisibility(View.GONE);
                        main.setVisibility(View.VISIBLE);
                        if (response.equals("true")) {
                            isBasket = false;
                            EndPayment = true;
                            finish();
                            G.mToast(getString(R.string.Payment_Success), G.LONGTIME);
                        } else {
                            G.mToast(getString(R.string.Payment_Faled), G.LONGTIME);
                        }
                    }
                });
            }
        }).RequestToServer();
    }
    //endregion

    //region Slider
    /**
     * Slider as wide as the screen, half as high (half the screen height in landscape). Safe to
     * call from any thread.
     */
    public void setSliderSize(final SliderLayout sliderLayout) {
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                int height;
                if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                    height = G.getScreenHeight(ActivityEnhance.this) / 2;
                else
                    height = G.getScreenWith(ActivityEnhance.this) / 2;
                ViewGroup.LayoutParams params = sliderLayout.getLayoutParams();
                if (params == null)
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                params.height = height;
                sliderLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * One slide per item; a tap opens the product, or the product list of the group with the
     * slide's filters. Safe to call from any thread.
     */
    public void setContentToSlider(final ArrayList<StructureSlider> structureSliders, final SliderLayout sliderLayout, final int count) {
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    final StructureSlider structureSlider = structureSliders.get(i);
                    TextSliderView textSliderView = new TextSliderView(sliderLayout.getContext());
                    textSliderView.image(structureSlider.getImage_Big())
                            .empty(R.drawable.placeholder)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    openSlide(structureSlider);
                                }
                            });
                    sliderLayout.addSlider(textSliderView);
                }
            }
        });
    }

    private void openSlide(StructureSlider structureSlider) {
        if (structureSlider.getProductID() > 0) {
            intent = new Intent(this, ActivityProductDetail.class);
            intent.putExtra(G.ID, structureSlider.getProductID());
            intent.putExtra(G.TITLE, getString(R.string.app_title_name));
            startActivity(intent);
        } else if (structureSlider.getGroupID() > 0) {
            // The filter screen of this group shows the slide's filters as checked.
            TabFilter tabFilter = new TabFilter();
            tabFilter.setIDs(new ArrayList<>(structureSlider.getFilterID()));
            G.tabFilters.clear();
            G.tabFilters.add(tabFilter);
            G.Filters = TextUtils.join(",", structureSlider.getFilterID());
            G.SliderHaseFilter = true;
            G.LastProductIdForFilter = structureSlider.getGroupID();
            intent = new Intent(this, ActivityProductLists.class);
            intent.putExtra(G.ID, structureSlider.getGroupID());
            intent.putExtra(G.TITLE, getString(R.string.app_title_name));
            intent.putExtra(G.HaseFilter, true);
            startActivity(intent);
        }
    }
    //endregion

    //region Social network and links
    public void goSocialNetwork(int socialNetwork) {
        if (structureSocialNetwork == null)
            return;
        switch (socialNetwork) {
            case TELEGRAM:
                openUrl(structureSocialNetwork.getTelegram());
                break;
            case INSTAGRAM:
                openUrl(structureSocialNetwork.getInstagram());
                break;
            case GOOGLEPLUSE:
                openUrl(structureSocialNetwork.getGooglePlus());
                break;
            case APARAT:
                openUrl(structureSocialNetwork.getAparat());
                break;
        }
    }

    public void openUrl(String url) {
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes every screen of the app.
     */
    public void exitProgram() {
        finishAffinity();
    }
    //endregion

    //region View helpers
    private static Typeface getAppTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "font/iran_sans_mobile.ttf");
        } catch (Exception e) {
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    /**
     * Title view in the app font, for ActionBar.setCustomView.
     */
    public TextView setActionBarTitle(String title) {
        Context context = getSupportActionBar() != null ? getSupportActionBar().getThemedContext() : this;
        TextView textView = new TextView(context);
        TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        textView.setTypeface(getAppTypeface(this));
        textView.setText(title);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Snackbar on the current screen; time is G.SHORTTIME or G.LONGTIME.
     */
    public static void showSnackBar(final String message, final int time) {
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                View view = G.SnakBarContext;
                if (G.currentActivity != null)
                    view = G.currentActivity.findViewById(android.R.id.content);
                if (view == null)
                    return;
                Snackbar.make(view, message, time == G.LONGTIME ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A colour resource id, or a colour value (such as -1 or Color.WHITE) passed as it is.
     */
    private static int getColorValue(Context context, int color) {
        try {
            return ContextCompat.getColor(context, color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }

    /**
     * Rounded background filled with fillColor and bordered with strokeColor; a TextView also
     * takes strokeColor as its text colour.
     */
    public static void setBorder2View(int stroke, int radius, int fillColor, int strokeColor, View view) {
        Context context = view.getContext();
        int mStrokeColor = getColorValue(context, strokeColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(getColorValue(context, fillColor));
        gradientDrawable.setStroke(stroke, mStrokeColor);
        view.setBackground(gradientDrawable);
        if (view instanceof TextView)
            ((TextView) view).setTextColor(mStrokeColor);
    }

    public static void setHtmlText(TextView textView, String html, Activity activity) {
        textView.setText(Html.fromHtml(html));
    }

    public static void ChengeDrawableColorAndSetToImageView(ImageView imageView, int drawable, int color) {
        Context context = imageView.getContext();
        Drawable mDrawable = ContextCompat.getDrawable(context, drawable).mutate();
        mDrawable.setColorFilter(getColorValue(context, color), PorterDuff.Mode.SRC_ATOP);
        imageView.setImageDrawable(mDrawable);
    }

    public String convertBitmap2Base64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * False, with an error on editText, when its text is shorter than minLength.
     */
    public boolean textLenvalidate(EditText editText, String label, int minLength) {
        if (editText.getText().toString().trim().length() < minLength) {
            editText.setError(label + " باید حداقل " + minLength + " حرف باشد!");
            return false;
        }
        return true;
    }

    public void closeKeboard() {
        View view = getCurrentFocus();
        if (view == null)
            view = getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * How many items of itemDp fit across the screen width (or height), at least 1.
     */
    public int getWidthOrHeightColums(int itemDp, boolean byWidth) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float screenDp = (byWidth ? displayMetrics.widthPixels : displayMetrics.heightPixels) / displayMetrics.density;
        int colums = (int) (screenDp / itemDp);
        return colums < 1 ? 1 : colums;
    }
    //endregion
}
