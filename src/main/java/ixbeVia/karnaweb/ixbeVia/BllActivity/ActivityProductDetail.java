/*
 * Shows one product's detail page and lets a logged-in user pick parts of it and add them to the
 * basket. The product id, title, badge and list position come from the launching Intent. A detail
 * request fills the views, the sub-product lists, the color and size pickers, a boom menu of extra
 * content and an image slider. Each picker reports price changes to setPrice, which keeps a
 * running total and switches between the select, login and add-to-basket bars. The basket click
 * gathers the IDs from every registered adapter and picker and posts them. Back handling closes an
 * open dialog first; otherwise it finishes with a result that carries the list position.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.nightonke.boommenu.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Adapter.AdapterSubProduct;
import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.MyClass.MakeContentProductColor;
import ixbeVia.karnaweb.ixbeVia.MyClass.NewProductList;
import ixbeVia.karnaweb.ixbeVia.MyClass.RelativeProductList;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureAddProduct;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGallery;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductDetail;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductProperty;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSlider;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSubProduct;

import java.util.ArrayList;

public class ActivityProductDetail extends ActivityEnhance {
    //region Private Variable
    private static Activity activity;
    /**
     * Product id from the G.ID extra, or -1 when absent; it is sent with the wish-list and detail
     * requests and passed on to the price chart and comment screens.
     */
    private int Id;
    private LinearLayout lnProductDetail;
    private LinearLayout lnProductDetailRibbon;
    private TextView txtProductDetailProductName;
    private TextView txtProductDetailProductId;
    private TextView txtProductDetailCountry;
    private TextView txtProductDetailBrand;
    private TextView txtTitleBrand;
    private TextView txtProductDetailRibbon;
    private AVLoadingIndicatorView aviProductDetail;
    private AVLoadingIndicatorView aviProductDetailNewList;
    private static Drawable drawable;
    private static SliderLayout sliderLayout;
    /**
     * Index of the next gallery image to add to the slider. It is shared between the background
     * loop and the UI runnables in setContentToSlider, and reset to 0 on each call.
     */
    private static int cont;
    /**
     * Replaced by the gallery list from the detail response, then handed whole to the gallery
     * screen when a slide is tapped.
     */
    private static ArrayList<StructureGallery> structureGalleries = new ArrayList<>();
    private static ArrayList<StructureSlider> structureSliders = new ArrayList<>();
    private static ImageView image_slider;
    private ExpandableTextView txtProductDetailSumery;
    RecyclerView rcvRelativeProductList;
    RecyclerView rcvProductDetailNewList;
    RecyclerView rcvProductDetailOtherModels;
    BoomMenuButton bmProductDetail;
    private static DisplayImageOptions options;
    /**
     * These content strings stay empty until the detail arrives; the boom menu entries that open
     * them are hidden when the response value is empty.
     */
    String productDescription = "";
    String productTechSpecs = "";
    String productCatalogueFileUrl = "";
    String productVideoLink = "";
    private LinearLayout lnScrProductDtail;
    private TextView txtRelatedList;
    TextView txtNewList;
    private WebView webviewProductDetailDescription;
    /**
     * Title from the G.TITLE extra; used in dialog headers, the video and property screen titles,
     * and the extras for chart and comments.
     */
    private static String Title;
    /**
     * Badge code from the "BadgeID" extra (-1 when absent); it picks the ribbon only when the
     * product is in stock.
     */
    private int BadgeID;
    /**
     * One flag per boom menu slot, with the same index as the drawables, colors and titles arrays
     * in makeBoomMenuButton. The detail response can clear only indexes 2 to 5, so slots 0 and 1
     * always stay.
     */
    boolean[] BMBVisibility = {true, true, true, true, true, true};
    Bundle bundleObject = new Bundle();
    ArrayList<StructureProductProperty> structureProductProperties = new ArrayList<>();
    GestureDetector gestureDetector;
    String[] titles;
    /**
     * Stays false until the detail response has set the favorite's initial state for a logged-in
     * user, so check changes before then send no wish-list request.
     */
    private boolean canCheck = false;
    ShineButton sbFavorite;
    private LinearLayout lnSelectProduct;
    LinearLayout lnAddToBasket;
    private LinearLayout lnLogin;
    TextView txtAllPrice;
    ImageView imgAddToBasket;
    private AVLoadingIndicatorView aviAdd2Basket;
    LinearLayout lnDescription;
    RecyclerView rcvProductDetailMandatory;
    RecyclerView rcvProductDetailOptional;
    TextView txtOtherModels;
    TextView txtMandatory;
    TextView txtOptional;
    /**
     * Running total of the selected parts, changed only through setPrice; a value above zero shows
     * the add-to-basket bar.
     */
    private long price = 0;
    /**
     * List position from the "position" extra, returned to the caller as "ItemPosition" when this
     * screen closes.
     */
    int ItemPosition = -1;
    /**
     * Each adapter made by setAdapterSubProduct is added here; the basket click collects getIDs
     * from each one in this order.
     */
    ArrayList<AdapterSubProduct> adapterSubProducts =new ArrayList<>();
    /**
     * Color and size pickers created from the detail response; their IDs are added to the basket
     * request after the sub-product IDs.
     */
    ArrayList<MakeContentProductColor> makeContentProductColors =new ArrayList<>();
    /**
     * Login flag reported by the detail response, passed to the adapters and pickers. The
     * inherited isLogin flag decides instead which bars show and whether setPrice adds anything.
     */
    boolean usereLogin=false;

    //endregion
    //region OnCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        activity=this;
        // Each extra falls back to -1 when it is missing, which for BadgeID later means the ribbon
        // is hidden and the response title replaces this one.
        Id = getIntent().getIntExtra(G.ID, -1);
        Title = getIntent().getStringExtra(G.TITLE);
        BadgeID = getIntent().getIntExtra("BadgeID", -1);
        ItemPosition = getIntent().getIntExtra("position", -1);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The bar starts with the title from the Intent; if BadgeID is -1 and the product is in
        // stock, the response replaces it with the server title.
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //endregion
        //region FindView
        sliderLayout = (SliderLayout) findViewById(R.id.slider_layout);
        sbFavorite = (ShineButton) findViewById(R.id.sb_favorite);
        txtProductDetailSumery = (ExpandableTextView) findViewById(R.id.txt_product_detail_sumery);
        txtProductDetailProductName = (TextView) findViewById(R.id.txt_product_detail_product_name);
        txtProductDetailProductId = (TextView) findViewById(R.id.txt_product_detail_product_id);
        txtProductDetailCountry = (TextView) findViewById(R.id.txt_product_detail_country);
        txtProductDetailBrand = (TextView) findViewById(R.id.txt_product_detail_brand);
        txtTitleBrand = (TextView) findViewById(R.id.txt_title_brand);
        txtProductDetailRibbon = (TextView) findViewById(R.id.txt_product_detail_ribbon);
        aviProductDetail = (AVLoadingIndicatorView) findViewById(R.id.avi_product_detail);
        lnProductDetail = (LinearLayout) findViewById(R.id.ln_product_detail);
        lnProductDetailRibbon = (LinearLayout) findViewById(R.id.ln__product_detail_ribbon);
        bmProductDetail = (BoomMenuButton) findViewById(R.id.bm_product_detail);
        rcvRelativeProductList = (RecyclerView) findViewById(R.id.rcv_relative_product_list);
        rcvProductDetailNewList = (RecyclerView) findViewById(R.id.rcv_product_detail_new_list);
        aviProductDetailNewList = (AVLoadingIndicatorView) findViewById(R.id.avi_product_detail_new_list);
        txtNewList = (TextView) findViewById(R.id.txt_product_detail_new_list);
        txtRelatedList = (TextView) findViewById(R.id.txt_product_detail_related_list);
        rcvProductDetailOtherModels = (RecyclerView) findViewById(R.id.rcv_product_detail_other_models);
        txtOtherModels = (TextView) findViewById(R.id.txt_product_detail_other_models);
        rcvProductDetailMandatory = (RecyclerView) findViewById(R.id.rcv_product_detail_mandatory);
        txtMandatory = (TextView) findViewById(R.id.txt_product_detail_mandatory);
        rcvProductDetailOptional = (RecyclerView) findViewById(R.id.rcv_product_detail_optional);
        txtOptional = (TextView) findViewById(R.id.txt_product_detail_optional);
        lnScrProductDtail = (LinearLayout) findViewById(R.id.ln_scr_product_dtail);
        lnAddToBasket = (LinearLayout) findViewById(R.id.ln_add_to_basket);
        lnSelectProduct = (LinearLayout) findViewById(R.id.ln_select_product);
        lnLogin = (LinearLayout) findViewById(R.id.ln_login);
        txtAllPrice = (TextView) findViewById(R.id.txt_all_price);
        imgAddToBasket = (ImageView) findViewById(R.id.img_add_to_basket);
        aviAdd2Basket = (AVLoadingIndicatorView) findViewById(R.id.avi_add_to_basket);
        lnDescription = (LinearLayout) findViewById(R.id.ln_description);
        webviewProductDetailDescription = (WebView) findViewById(R.id.web_view_html);
        sbFavorite.init(activity);
        //endregion
        //region OnCreate
        aviProductDetail.setVisibility(View.VISIBLE);
        lnProductDetail.setVisibility(View.GONE);
        aviAdd2Basket.setVisibility(View.GONE);
        // The related and new product lists load on their own and do not wait for the detail
        // request.
        new RelativeProductList(activity, Id, rcvRelativeProductList, txtRelatedList).setAdapter();
        new NewProductList(activity, Id, rcvProductDetailNewList, aviProductDetailNewList, txtNewList).setAdapter();
        ChengeDrawableColorAndSetToImageView(imgAddToBasket, R.drawable.ic_shopping_bag, R.color.colorWhite);
        txtProductDetailSumery.setVisibility(View.GONE);
        // The login bar starts visible for guests; setPrice shows it again for them on every price
        // change.
        if (!isLogin) {
            lnLogin.setVisibility(View.VISIBLE);
        }
        lnDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title index 6 picks the last entry of showDialog's seven-entry title array.
                showDialog(productDescription, 6, R.drawable.ic_information);
            }
        });
        sbFavorite.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                // A checked state sends WishListAdd and an unchecked state sends WishListRemove,
                // with the product id; the server reply is ignored, so a failed request leaves the
                // button showing the new state.
                if (canCheck) {
                    String Endpoint = "";
                    if (checked) {
                        Endpoint = "WishListAdd";
                    } else {
                        Endpoint = "WishListRemove";
                    }
                    WebRequestCore webRequestCore = new WebRequestCore(G.POST, Endpoint, getQueryMapInfoWhithId(Id), new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(String result) {

                        }
                    });
                    webRequestCore.RequestToServer();
                }
            }
        });
        AsyncTask<Void, Void, Void> getProductDetail = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The callback fills the whole page, so every view is reached only after the
                // response; response false leaves the detail block hidden.
                YaraghService.getProductDetail(getQueryMapInfoWhithId(Id), new YaraghService.OnResponseProductDetail() {
                    @Override
                    public void OnResponseProductDetail(boolean response, StructureProductDetail structureProductDetail) {
                        Log.i("response detail",""+response);
                        aviProductDetail.setVisibility(View.GONE);
                        if (response) {
                            lnProductDetail.setVisibility(View.VISIBLE);
                            usereLogin=structureProductDetail.isUser_Login();
                            // The favorite button appears only when the response says the user is
                            // logged in. canCheck is set after setChecked, so the initial state
                            // sends nothing.
                            if (usereLogin) {
                                sbFavorite.setVisibility(View.VISIBLE);
                                if (structureProductDetail.isFavorite()) {
                                    sbFavorite.setChecked(true);
                                } else {
                                    sbFavorite.setChecked(false);
                                }
                                canCheck = true;

                            }

                                txtProductDetailProductName.setText(structureProductDetail.getTitle());
                                txtProductDetailProductId.setText(structureProductDetail.getCode());
                                txtProductDetailCountry.setText(structureProductDetail.getCountry());

                            // An empty brand hides both its label and its value instead of showing
                            // a blank line.
                            if (structureProductDetail.getBrand().length() < 1) {
                                txtTitleBrand.setVisibility(View.GONE);
                                txtProductDetailBrand.setVisibility(View.GONE);
                            } else {
                                txtProductDetailBrand.setText(structureProductDetail.getBrand());
                            }
//بقیه سلکت ها
                                if (!structureProductDetail.getStructureOtherModelses().isEmpty()) {
                                    txtOtherModels.setText(""+structureProductDetail.getOther_Title());
                                    setAdapterSubProduct(rcvProductDetailOtherModels,txtOtherModels,false,false,structureProductDetail.getStructureOtherModelses());

                        }
                                if (!structureProductDetail.getStructureMandatory().isEmpty()) {

                                    setAdapterSubProduct(rcvProductDetailMandatory,txtMandatory,true,true,structureProductDetail.getStructureMandatory());

                                }
                                if (!structureProductDetail.getStructureOptional().isEmpty()) {

                                    setAdapterSubProduct(rcvProductDetailOptional,txtOptional,false,true,structureProductDetail.getStructureOptional());

                                }
                            //region رنگ بندی
                            if(!structureProductDetail.getP_2_Color().isEmpty()){
                                // The color picker is passed true and the size picker false with
                                // their own headings. Both add their views to lnScrProductDtail
                                // and report prices through setPrice, and each is kept for the
                                // basket request.
                                MakeContentProductColor makeContentProductColor =new MakeContentProductColor();
                                makeContentProductColor.Start(getSupportFragmentManager(),structureProductDetail.getP_2_Color(),usereLogin,lnScrProductDtail, true,R.string.txtOtherColor , new MakeContentProductColor.PriceListener() {
                                    @Override
                                    public void PriceListener(long mprice, boolean plass) {
                                        setPrice(mprice,plass);
                                    }
                                });
                                makeContentProductColors.add(makeContentProductColor);

                            }
                            //region سایزبندی
                            if(!structureProductDetail.getP_3_Size().isEmpty()){
                                MakeContentProductColor makeContentProductColor =new MakeContentProductColor();
                                makeContentProductColor.Start(getSupportFragmentManager(),structureProductDetail.getP_3_Size(),usereLogin,lnScrProductDtail, false,R.string.txtOtherSize , new MakeContentProductColor.PriceListener() {
                                    @Override
                                    public void PriceListener(long mprice, boolean plass) {
                                        setPrice(mprice,plass);
                                    }
                                });
                                makeContentProductColors.add(makeContentProductColor);
                            }
                            //endregion
                            int ButtonsCount = 6;
                            // The description is shown inline in the WebView, wrapped in
                            // G.BeforeHtmlTag and G.AfterHtmlTag, and does not count toward the
                            // boom menu.
                            if (structureProductDetail.getM_1_Description().length() <= 0) {
                                lnDescription.setVisibility(View.GONE);
                                webviewProductDetailDescription.setVisibility(View.GONE);
                            } else {
                                lnDescription.setVisibility(View.GONE);
                                productDescription = structureProductDetail.getM_1_Description();
                                webviewProductDetailDescription.loadDataWithBaseURL(null, G.BeforeHtmlTag + productDescription + G.AfterHtmlTag, "text/html", "utf-8", null);
                            }
                            if (structureProductDetail.getM_3_TechSpecs().length() <= 0) {
                                BMBVisibility[5] = false;
                                ButtonsCount--;
                            } else {
                                productTechSpecs = structureProductDetail.getM_3_TechSpecs();

                            }

                            if (structureProductDetail.getM_2_Properties().isEmpty()) {
                                BMBVisibility[4] = false;
                                ButtonsCount--;
                            } else {
                                structureProductProperties = structureProductDetail.getM_2_Properties();
                            }
                            if (structureProductDetail.getM_6_Video().length() <= 0) {
                                BMBVisibility[3] = false;
                                ButtonsCount--;
                            } else {
                                productVideoLink = structureProductDetail.getM_6_Video();

                            }
                            if (structureProductDetail.getM_5_Catalogue_File().length() <= 0) {
                                BMBVisibility[2] = false;
                                ButtonsCount--;
                            } else {
                                productCatalogueFileUrl = structureProductDetail.getM_5_Catalogue_File();

                            }
                            makeBoomMenuButton(ButtonsCount);
                            // A stock count of zero or less always shows the danger ribbon and
                            // ignores the badge. In stock, badge -1 or 0 hides the ribbon, 1, 2, 3
                            // and 6 set color and text, and any other value leaves the ribbon as
                            // the layout has it.
                            if (structureProductDetail.getExistingCount() <= 0) {
                                ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                                txtProductDetailRibbon.setText(activity.getString(R.string.product_not_available));
                            } else {
                                switch (BadgeID) {
                                    case -1:
                                        lnProductDetailRibbon.setVisibility(View.GONE);
                                        getSupportActionBar().setCustomView(setActionBarTitle(structureProductDetail.getTitle()));
                                        break;
                                    case 0:
                                        lnProductDetailRibbon.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Success)));
                                        txtProductDetailRibbon.setText(activity.getString(R.string.product_is_available));
                                        break;
                                    case 2:
                                        ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Warning)));
                                        txtProductDetailRibbon.setText(activity.getString(R.string.product_coming_soon));
                                        break;
                                    case 3:
                                        ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Info)));
                                        txtProductDetailRibbon.setText(activity.getString(R.string.product_is_new));
                                        break;
                                    case 6:
                                        ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                                        txtProductDetailRibbon.setText(activity.getString(R.string.product_stopped));
                                        break;
                                }

                            }

                            structureGalleries = structureProductDetail.getGaleries();
                            // Landscape gives the slider half the screen height; portrait gives it
                            // a height equal to the screen width, so it is square.
                            // setContentToSlider compares height to width to choose the scale
                            // type.
                            if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                                setContentToSlider(structureGalleries.size(), structureGalleries, G.getScreenHeight(activity) / 2);
                            } else {
                                setContentToSlider(structureGalleries.size(), structureGalleries, G.getScreenWith(activity));
                            }

                            // The product selection bar appears for logged-in users; setPrice
                            // later swaps it for the basket bar.
                            if (isLogin) {
                                lnSelectProduct.setVisibility(View.VISIBLE);
                            }

                        }


                    }

                });
                return null;
            }
        };
        getProductDetail.execute();

        lnAddToBasket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the button and shows the spinner so the request is not sent twice. The
                    // IDs are sent in adapter order, then picker order, and the button comes back
                    // only after a response.
                    ArrayList<StructureAddProduct> structureAddProducts=new ArrayList<>();
                    ArrayList<String> ids=new ArrayList<>();
                    lnAddToBasket.setVisibility(View.GONE);
                    aviAdd2Basket.setVisibility(View.VISIBLE);
                    for (int i = 0; i <adapterSubProducts.size() ; i++) {
                                structureAddProducts.addAll(adapterSubProducts.get(i).getIDs());
                            }
                            for (int i = 0; i <makeContentProductColors.size() ; i++) {
                                structureAddProducts.addAll(makeContentProductColors.get(i).getIDs());

                            }
                            WebRequestCore webRequestCore = new WebRequestCore(G.POST, "Basket_Add", getQueryMapBasketAdd(structureAddProducts), new WebRequestCore.OnResponse() {
                                @Override
                                public void onResponse(String result) {
                                    // The reply is handled on G.handler: refresh the basket count,
                                    // restore the button, then open the basket list. The reply
                                    // text is not inspected.
                                    G.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BasketCount();
                                            aviAdd2Basket.setVisibility(View.GONE);
                                            lnAddToBasket.setVisibility(View.VISIBLE);
                                            intent = new Intent(activity, ActivityBasketProductList.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });
                            webRequestCore.RequestToServer();



                }
            });


        }

    /**
     * Rebuilds the boom menu for ButtonsCount visible entries. Counts 1 to 7 choose a matching
     * button and dot layout; any other count hides the menu and adds no buttons. onCreate can pass
     * only 2 to 6, because slots 0 and 1 are never cleared.
     */
    private void makeBoomMenuButton(int ButtonsCount) {
        bmProductDetail.clearBuilders();
        switch (ButtonsCount) {
            case 1:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_1);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_1);
                break;
            case 2:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_2_2);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_2_2);
                break;
            case 3:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_4);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_4);
                break;
            case 4:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_4_1);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_4_1);
                break;
            case 5:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_5_2);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_5_2);
                break;
            case 6:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_6_2);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_6_2);
                break;
            case 7:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_7_2);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_7_2);
                break;
           default:
               bmProductDetail.setVisibility(View.GONE);
               return;
        }

        // Slot order is price chart, comments, catalogue, video, properties, tech specs, the same
        // order as the ids in boomMnuClickListener.
        Drawable[] drawables = {ContextCompat.getDrawable(activity, R.drawable.ic_line_chart), ContextCompat.getDrawable(activity, R.drawable.ic_comment), ContextCompat.getDrawable(activity, R.drawable.ic_download), ContextCompat.getDrawable(activity, R.drawable.ic_video), ContextCompat.getDrawable(activity, R.drawable.ic_list2), ContextCompat.getDrawable(activity, R.drawable.ic_list1)};
        int[] colors = {R.color.colorPrimaryDark, R.color.color_txt_Title, R.color.color_BS_Warning, R.color.color_BS_Success, R.color.colorPrimaryLight, R.color.colorPrimary};

        String[] titles = {getString(R.string.bmb7), getString(R.string.bmb6), getString(R.string.bmb5), getString(R.string.bmb4), getString(R.string.bmb3), getString(R.string.bmb2)};

        // Only visible slots get a builder. The listener passes the slot index finalI, not the
        // menu index, so hidden slots do not shift actions: with slot 2 hidden, the third button
        // reports index 2 but calls boomMnuClickListener(3).
        for (int i = 0; i < 6; i++) {
            final int finalI = i;
            if(BMBVisibility[i]) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .listener(new OnBMClickListener() {
                   @Override
                   public void onBoomButtonClick(int index) {
                       boomMnuClickListener(finalI);
                   }
               }).rotateImage(false)
                        .shadowEffect(false)
                        .shadowOffsetX(10)
                        .shadowOffsetY(0)
                        .shadowRadius(Util.dp2px(10))
                        .shadowColor(R.color.color_txt_SubTitle)
                        .normalText(titles[i])
                        .imageRect(new Rect(Util.dp2px(7), Util.dp2px(7), Util.dp2px(37), Util.dp2px(37)))
                        .imagePadding(new Rect(11, 15, 15, 15))
                        .rippleEffect(true)
                        .normalColor(colors[i])
                        .normalColorRes(colors[i])
                        .normalTextColor(ContextCompat.getColor(activity, R.color.colorWhite))
                        .highlightedTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                        .unableTextColor(Color.RED)
                        .ellipsize(TextUtils.TruncateAt.MIDDLE)
                        .maxLines(1)
                        .textSize(13)
                        .pieceColor(colors[i])
                        .pieceColorRes(colors[i])
                        .rippleEffect(false)
                        .buttonRadius(Util.dp2px(23));
                // mutate: the image files share their paint, so white would reach every other use of them
                drawable = drawables[i].mutate();
                // SRC_ATOP tints only the icon's drawn pixels white and keeps its transparent
                // areas.
                drawable.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                builder.normalImageDrawable(drawables[i]);
                bmProductDetail.addBuilder(builder);
            }

        }

    }

    /**
     * A background thread posts one slide-adding runnable to G.handler every 50 ms until cont
     * reaches size. Only the UI runnables advance cont, so images are added in gallery order. A
     * last runnable configures the slider and makes it visible.
     */
    private void setContentToSlider( final int size, final ArrayList<StructureGallery> structureGalleries, final int height) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                setSliderSize(sliderLayout);
                cont = 0;
                while (cont < size) {
                    try {
                        Thread.sleep(50);
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Several posts can be queued before cont is incremented, so a
                                // runnable that finds all size images already added does nothing.
                                if (cont == size) {
                                } else {
                                    Log.i("size", "cont = " + cont);
                                    TextSliderView textSliderView = new TextSliderView(G.currentActivity);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(G.getScreenWith(activity), height);
                                    sliderLayout.setLayoutParams(params);
                                    // Only the portrait call passes a height equal to the screen
                                    // width, so it gets CenterCrop; the landscape height gets
                                    // FitCenterCrop.
                                    if (height != G.getScreenWith(activity)) {
                                        textSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                                    } else {
                                        textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                                    }
                                    String str = structureGalleries.get(cont).getImage_Big();
                                    // The listed characters stay as they are, so the URL's
                                    // structure survives while spaces and non-ASCII characters are
                                    // percent-encoded: "a b.jpg" becomes "a%20b.jpg".
                                    String result = Uri.encode(str, "@#&=*+-_.,:!?()/~'%");
                                    textSliderView.image(result).empty(R.drawable.placeholder).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            // Tapping any slide opens the gallery with the full
                                            // list and the slider's current position, reusing the
                                            // shared bundleObject.
                                            if (structureGalleries.size() > 0) {
                                                Intent intent = new Intent(activity, ActivityGallery.class);
                                                bundleObject.putSerializable("StructureGallery", structureGalleries);
                                                intent.putExtras(bundleObject);
                                                int ImageSliderposition = sliderLayout.getCurrentPosition();
                                                intent.putExtra("Position", ImageSliderposition);
                                                activity.startActivity(intent);

                                            }

                                        }
                                    });
                                    sliderLayout.addSlider(textSliderView);
                                    cont++;
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the loop has seen cont reach size. Auto cycling stops, the slider
                // returns to the first image with a bottom-center indicator, and only then is it
                // shown.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                        sliderLayout.stopAutoCycle();
                        sliderLayout.setCurrentPosition(0);
                        sliderLayout.setSystemUiVisibility(View.GONE);
                        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        sliderLayout.setDuration(999999999);
                        sliderLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        thread.start();
    }
    //endregion
    //region Back Button

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // G.canback is false while a showDialog dialog is open; in that case home only
                // dismisses the dialog. Otherwise the result is RESULT_OK when the product is not
                // a favorite and RESULT_CANCELED when it is, with ItemPosition in both cases.
                if (G.canback) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ItemPosition", ItemPosition);
                    if (!sbFavorite.isChecked()) {
                        setResult(RESULT_OK, returnIntent);
                    } else {
                        setResult(RESULT_CANCELED, returnIntent);
                    }
                    try {
                        // Finishes G.currentActivity and drops the last circleViews entry; any
                        // exception is only printed, so the screen may stay open.
                        G.currentActivity.finish();
                        circleViews.remove(circleViews.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        dialog.dismiss();
                        G.canback = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Returns true for every item, the home button or not.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first back event, not to repeats from a held key. Unlike the home
        // button, ItemPosition is put only with RESULT_OK; every other key goes to the parent
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (G.canback) {
                Intent returnIntent = new Intent();
                if (!sbFavorite.isChecked()) {
                    returnIntent.putExtra("ItemPosition", ItemPosition);
                    setResult(RESULT_OK, returnIntent);

                } else {
                    setResult(RESULT_CANCELED, returnIntent);
                }
                try {
                    G.currentActivity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //endregion
    //region Search Button
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem ActionSearch = menu.findItem(R.id.action_search);
        // The search item opens the search screen; returning false lets the framework go on with
        // its own handling of the item.
        ActionSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                intent = new Intent(G.currentActivity, ActivitySearch.class);
                startActivity(intent);
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }
    //endregion
    //region  BoomMenu

    public void boomMnuClickListener(int id) {
        // id is the boom menu slot index from makeBoomMenuButton; an unknown id only shows a
        // toast.
        switch (id) {
            case 0:
                intent = new Intent(activity, ActivityPriceChart.class);
                intent.putExtra(G.TITLE, Title);
                intent.putExtra(G.ID, Id);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(activity, ActivityComment.class);
                intent.putExtra(G.TITLE, Title);
                intent.putExtra(G.ID, Id);
                intent.putExtra(G.ISLOGIN, isLogin);
                intent.putExtra(G.COMMENTTYPE, "Product");
                startActivity(intent);
                break;
            case 2:
                // Slot 2 is visible only when the catalogue URL is non-empty.
                openUrl(productCatalogueFileUrl);
                break;
            case 3:
                Intent intentVideo = new Intent(activity, ActivityShowVideo.class);
                // The video value is a path, appended to the video host (the setting ixbeVia.videoHost).
                intentVideo.putExtra("Link", System.getProperty("ixbeVia.videoHost", "http://www.shop.example") + productVideoLink);
                intentVideo.putExtra(G.TITLE, "ویدیو " + Title);
                startActivity(intentVideo);
                break;
            case 4:
                Intent intentProperty = new Intent(activity, ActivityProductProperty.class);
                // Properties travel in the shared bundleObject, which may still hold the gallery
                // list from a slide tap; the menu re-opens after the screen starts.
                bundleObject.putSerializable("structureProductProperties", structureProductProperties);
                intentProperty.putExtras(bundleObject);
                intentProperty.putExtra(G.TITLE, "خصوصیات " + Title);
                activity.startActivity(intentProperty);
                bmProductDetail.reboom();
                break;
            case 5:
                // Title index 5 picks the next-to-last entry of showDialog's title array.
                showDialog(productTechSpecs, 5, R.drawable.ic_list1);
                break;

            default:
                G.mToast("نا مشخص", G.LONGTIME);
                break;
        }
    }

    /**
     * Opens a non-cancelable dialog with value as right-to-left HTML and images limited to the
     * dialog width. title indexes a seven-entry array, so 0 to 6 are valid. G.canback is set false
     * so back and home close the dialog; the close button resets it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showDialog(String value, int title, int res) {
        String[] titles = {getString(R.string.bmb7), getString(R.string.bmb6), getString(R.string.bmb5), getString(R.string.bmb4), getString(R.string.bmb3), getString(R.string.bmb2), getString(R.string.bmb1)};
        G.canback = false;
        dialog = DialogPlus.newDialog(G.currentActivity).setContentHolder(new ViewHolder(R.layout.item_product_detail_description)).setHeader(R.layout.header).setGravity(Gravity.CENTER).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false).create();
        View viewheder = dialog.getHeaderView();
        TextView dialogTitle = (TextView) viewheder.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) viewheder.findViewById(R.id.img_heder);
        dialogTitle.setText(titles[title] + " " + Title);
        imgHeder.setImageResource(res);
        View view = dialog.getHolderView();
        WebView web_view = (WebView) view.findViewById(R.id.web_view);
        // Wide viewport, overview mode and initial scale 1 fit the content to the width, and zoom
        // works by gesture only.
        web_view.getSettings().setMinimumFontSize(40);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.getSettings().setDisplayZoomControls(false);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setLoadsImagesAutomatically(true);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.getSettings().setAllowFileAccess(true);

        web_view.getSettings().setPluginState(WebSettings.PluginState.ON);
        web_view.setInitialScale(1);
        web_view.loadDataWithBaseURL(null, "<HTML><body dir='rtl'><style>img{display: inline;height: auto;max-width: 100%;}</style>" + value + "</body></HTML>", "text/html", "utf-8", null);

        Button btnclose = (Button) view.findViewById(R.id.btn_description_detail_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                G.canback = true;
            }
        });
        onBackPressed();
        dialog.show();
    }
    //endregion

    public void setAdapterSubProduct(RecyclerView rcv, TextView txtTitle, boolean hasCheck, boolean hasDetail, ArrayList<StructureSubProduct> structureOtherModelses){
        // Shows the section heading and lists the items vertically. The adapter is kept in
        // adapterSubProducts so its selections reach the basket request.
        txtTitle.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv.setLayoutManager(linearLayoutManager);
        rcv.setNestedScrollingEnabled(false);
        AdapterSubProduct adapterSubProduct=new AdapterSubProduct(activity,structureOtherModelses,usereLogin,hasCheck,hasDetail, new AdapterSubProduct.PriceListener() {
            @Override
            public void PriceListener(long mprice, boolean plass) {
                setPrice(mprice,plass);
            }
        });
        adapterSubProducts.add(adapterSubProduct);
        rcv.setAdapter(adapterSubProduct);
    }
    /**
     * Adds mprice when isPlass is true and subtracts it otherwise, only for logged-in users.
     * Selecting a 120000 part gives 120000 and shows the basket bar; deselecting it returns to 0
     * and shows the select bar. Guests keep their total and see the login bar.
     */
    public void setPrice(long mprice, boolean isPlass){

            if(isLogin){
                lnLogin.setVisibility(View.GONE);
                if(isPlass){
                    price=price+mprice;
                }else {
                    price=price-mprice;
                }
                if(price>0){
                    lnAddToBasket.setVisibility(View.VISIBLE);
                    lnSelectProduct.setVisibility(View.GONE);
                }else {
                    lnSelectProduct.setVisibility(View.VISIBLE);
                    lnAddToBasket.setVisibility(View.GONE);
                }
            }else {
                lnAddToBasket.setVisibility(View.GONE);
                lnLogin.setVisibility(View.VISIBLE);
            }

        // Runs in both branches, so the label always shows the current total with thousands
        // separators and the currency string.
        txtAllPrice.setText( G.addThousandsSeparator(price)+" "+getString(R.string.currency));

    }

}
