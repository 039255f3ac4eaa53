/*
 * Feeds a RecyclerView with the rows of a shopping basket, each showing an item's title, code,
 * unit price, line total and image from a shared list of StructureOrderList. In editable mode a
 * row can be swiped to reveal a delete area and has a spinner for the quantity; in read-only mode
 * dragging is locked and the count is plain text. A new quantity goes to the Basket_UpdateCount
 * request and a delete sends a zero-count query to Basket_Remove; both responses are parsed into
 * invoice totals in a StructureBasketProductList. Totals reach the host through the UpdateInvoice
 * callback posted on G.handler, while a successful delete recreates the current activity instead.
 * The static deleting flag links the two paths: while a removal is pending, taps and quantity
 * changes on every row are ignored.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.dialogplus.DialogPlus;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductDetail;
import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureBasketProductList;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureOrderList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class AdapterBasketProductList extends RecyclerView.Adapter {


    /**
     * Static, so it is shared by every instance of this adapter. removeBasketProduct sets it
     * before sending its request, and only the Basket_Remove response handling sets it back to
     * false; until then the delete, info, image, code and title clicks and the spinner selection
     * all do nothing.
     */
    private static boolean deleting = false;
    DisplayImageOptions options;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's own list reference, so updateSwap and the
     * spinner's setCount change the caller's list in place.
     */
    private ArrayList<StructureOrderList> itemBasketProductLists = new ArrayList<>();
    /**
     * Keeps the open or closed state of each row's swipe layout, keyed by the position string
     * given in onBindViewHolder; saveStates and restoreStates move that state through a Bundle.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Shared by all rows. bind sets it to the entry of the row's own count, as the entries run up
     * to that count even when it is above MaxQty.
     */
    int SPItemPos = 1;
    /**
     * Reassigned from G.CanProductDeletTargetShow() on every editable bind, so the value set here
     * and in the constructor does not decide whether the delete prompt appears.
     */
    boolean canShowTarget = true;
    Activity activity;
    /**
     * When true, rows are not registered with binderHelper, dragging is locked, and the count is
     * shown as text with the spinner hidden.
     */
    boolean readOnly;
    /**
     * Receives the invoice totals after a quantity update response, and after a removal response
     * that fails to parse.
     */
    UpdateInvoice listenerUpdateInvoice;
    ImageLoader imageLoader;

    public AdapterBasketProductList(Activity activity, ArrayList<StructureOrderList> itemBasketProductLists, boolean readOnly, UpdateInvoice listenerUpdateInvoice) {
        this.activity = activity;
        this.readOnly = readOnly;
        this.listenerUpdateInvoice = listenerUpdateInvoice;
        this.itemBasketProductLists = itemBasketProductLists;
        mInflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        // Configures the process-wide ImageLoader singleton with default settings built from the
        // application context, each time an adapter is constructed.
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
        canShowTarget = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row view to the RecyclerView itself.
        View view = mInflater.inflate(R.layout.item_swipe_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        ViewHolder holder = (ViewHolder) h;
        // Out-of-range positions, or a null list, leave the recycled holder showing whatever it
        // was last bound to.
        if (itemBasketProductLists != null && position >= 0 && position < itemBasketProductLists.size()) {
            if (!readOnly)
                binderHelper.bind(holder.swipeLayout, position + "");
            holder.bind(position);
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, matching the guard in onBindViewHolder.
        return itemBasketProductLists == null ? 0 : itemBasketProductLists.size();
    }


    /**
     * A host can call this from its state-saving step so open swipe rows survive recreation, then
     * pass the Bundle back to restoreStates.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    /**
     * Clears and refills the list the adapter already holds rather than swapping in data, then
     * redraws every row because notifyDataSetChanged carries no per-item detail.
     */
    public void updateSwap(ArrayList<StructureOrderList> data) {
        itemBasketProductLists.clear();
        itemBasketProductLists.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views; the constructor only looks them up, and bind sets texts and image and
     * replaces every listener each time the row is reused.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private SwipeRevealLayout swipeLayout;
        private View deleteLayout;
        private TextView txtTitle, txtCode, txtPrice, txtCount, txtAllPrice;
        private Spinner spCount;
        private ImageView imgProductBasket;
        /**
         * Rebuilt in every editable bind, holding the spinner labels "1", "2" and so on as
         * strings.
         */
        String[] MaxQty;
        ArrayAdapter<String> adapterCount;
        Typeface typeface;
        LinearLayout lnProductBasketInfo;


        AVLoadingIndicatorView avi;

        public ViewHolder(View itemView) {
            super(itemView);
            avi = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_product_basket_title);
            txtCode = (TextView) itemView.findViewById(R.id.txt_product_basket_code);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_product_basket_price);
            txtCount = (TextView) itemView.findViewById(R.id.txt_product_basket_count);
            txtAllPrice = (TextView) itemView.findViewById(R.id.txt_product_basket_all_price);
            spCount = (Spinner) itemView.findViewById(R.id.sp_product_basket);
            imgProductBasket = (ImageView) itemView.findViewById(R.id.img_product_basket);
            lnProductBasketInfo = (LinearLayout) itemView.findViewById(R.id.ln_product_basket_info);
        }

        /**
         * Each listener captures the position passed here, so an action acts on the item that was
         * at that index when the row was last bound.
         */
        public void bind(final int position) {
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A second tap while a removal is pending is dropped, so only one
                        // Basket_Remove request is sent at a time.
                        if (!deleting) {
                            avi.setVisibility(View.VISIBLE);
                            // Removal reuses the count-update query builder with a count of 0; the
                            // endpoint it is sent to is what makes it a delete.
                            String Query = ActivityEnhance.getQueryMapBasketUpdateCount(itemBasketProductLists.get(position).getID(), 0);
                            removeBasketProduct(Query, position, avi);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            txtTitle.setText(itemBasketProductLists.get(position).getTitle());
            txtCode.setText(itemBasketProductLists.get(position).getCode() + "");
            txtPrice.setText(itemBasketProductLists.get(position).getPrice_Unit() + " " + activity.getString(R.string.currency));
            txtAllPrice.setText(itemBasketProductLists.get(position).getPrice_Sum() + " " + activity.getString(R.string.currency));
            imageLoader.displayImage(itemBasketProductLists.get(position).getImage(), imgProductBasket, G.options);
            if (!readOnly) {
                // Spinner entries run from 1 up to the item's maximum quantity, or up to its
                // count when that is higher, so the row's own count always has an entry
                MaxQty = new String[Math.max(itemBasketProductLists.get(position).getMaxQty(), itemBasketProductLists.get(position).getCount())];
                for (int i = 0; i < MaxQty.length; i++) {
                    MaxQty[i] = (i + 1) + "";
                    if (i + 1 == itemBasketProductLists.get(position).getCount()) {
                        SPItemPos = i;
                    }
                }
                adapterCount = new ArrayAdapter<>(activity, R.layout.spinner_text, MaxQty);
                adapterCount.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                spCount.setAdapter(adapterCount);
                // When G reports that the delete hint may be shown, a tap-target prompt is drawn
                // over the delete area with right-aligned title and tooltip text in the app's
                // font.
                canShowTarget = G.CanProductDeletTargetShow();
                if (canShowTarget) {
                    // Loads the font from the assets of G.currentActivity rather than the
                    // adapter's own activity, on each bind that shows the prompt.
                    typeface = Typeface.createFromAsset(G.currentActivity.getAssets(), "font/iran_sans_mobile.ttf");
                    canShowTarget = false;
                    new MaterialTapTargetPrompt.Builder(activity)
                            .setTarget(deleteLayout)
                            .setPrimaryText("حذف محصول")
                            .setSecondaryText(activity.getString(R.string.delet_tooltip))
                            .setBackgroundColour(ContextCompat.getColor(G.currentActivity, R.color.colorPrimary))
                            .setPrimaryTextGravity(Gravity.RIGHT)
                            .setSecondaryTextGravity(Gravity.RIGHT)
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                            .setPrimaryTextTypeface(typeface)
                            .setSecondaryTextTypeface(typeface)
                            .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                                @Override
                                public void onHidePrompt(MotionEvent event, boolean tappedTarget) {

                                }

                                @Override
                                public void onHidePromptComplete() {

                                }
                            })
                            .show();
                }
            } else {
                // Read-only rows cannot be swiped open, so the delete area behind them stays
                // hidden.
                swipeLayout.setLockDrag(true);
                txtCount.setText(itemBasketProductLists.get(position).getCount() + "");
                txtCount.setVisibility(View.VISIBLE);
                spCount.setVisibility(View.GONE);
            }
            // Opens a dialog with the item's extra details, which showDialog renders as HTML.
            lnProductBasketInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleting) {

                        try {
                            showDialog(itemBasketProductLists.get(position).getInfo(), R.drawable.ic_information);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The image, code and title all lead to the same product detail screen for this row's
            // item.
            imgProductBasket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleting) {

                        try {
                            gotoActivityDetail(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            txtCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleting) {

                        try {
                            gotoActivityDetail(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleting) {

                        try {
                            gotoActivityDetail(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Runs before the listener is set on this bind; if a selection event still reaches the
            // listener, the comparison with the stored count keeps an unchanged value from sending
            // a request.
            spCount.setSelection(SPItemPos);
            spCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int mposition, long id) {
                    if (!deleting) {
                        try {
                            // Worked example: stored count 2 and the user picks "3"; the parsed 3
                            // differs, so the count becomes 3 and a Basket_UpdateCount query for
                            // count 3 is sent.
                            if (Integer.parseInt(spCount.getSelectedItem().toString()) != itemBasketProductLists.get(position).getCount()) {
                                // The list is updated before the server answers, so later binds
                                // show the new count even if the request fails.
                                itemBasketProductLists.get(position).setCount(Integer.parseInt(spCount.getSelectedItem().toString()));
                                updateBasketProductCount(ActivityEnhance.getQueryMapBasketUpdateCount(itemBasketProductLists.get(position).getID(), Integer.parseInt(spCount.getSelectedItem().toString())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }


    /**
     * Blocks back navigation through G.canback while open; the dialog is not cancelable, so only
     * the close button dismisses it and sets G.canback back to true.
     */
    private void showDialog(String Text, int Res) {
        G.canback = false;
        // Stored in the static ActivityEnhance.dialog, so the close button and other code reach
        // the same dialog instance.
        ActivityEnhance.dialog = DialogPlus
                .newDialog(activity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.item_product_detail_description))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        View viewheder = ActivityEnhance.dialog.getHeaderView();
        TextView dialogTitle = (TextView) viewheder.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) viewheder.findViewById(R.id.img_heder);
        dialogTitle.setText("سایر مشخصات");
        imgHeder.setImageResource(Res);

        View view = ActivityEnhance.dialog.getHolderView();

        TextView txtdesc = (TextView) view.findViewById(R.id.txt_description_detail);
        Button btnclose = (Button) view.findViewById(R.id.btn_description_detail_close);

        txtdesc.setVisibility(View.VISIBLE);

        // Text is treated as HTML and shown with its spans, so markup in the item's info is
        // rendered, not printed.
        txtdesc.setText(Html.fromHtml(Text), TextView.BufferType.SPANNABLE);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.dialog.dismiss();
                G.canback = true;
            }
        });
        ActivityEnhance.dialog.show();
    }

    /**
     * Passes the product's ID, title, badge ID and the basket position to the detail screen; the
     * ID sent is getProductID, not the basket row's getID.
     */
    public void gotoActivityDetail(int position) {
        Intent intent = new Intent(activity, ActivityProductDetail.class);
        intent.putExtra(G.ID, itemBasketProductLists.get(position).getProductID());
        intent.putExtra(G.TITLE, itemBasketProductLists.get(position).getTitle());
        intent.putExtra("BadgeID", itemBasketProductLists.get(position).getBadgeID());
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    public void updateBasketProductCount(String QeryMap) {
        Log.i("", QeryMap);
        // The response is parsed in this callback, and only the listener call and snackbar are
        // posted through G.handler.
        new WebRequestCore(G.POST, "Basket_UpdateCount", QeryMap, new WebRequestCore.OnResponse() {
            @Override

            public void onResponse(String response) {
                final StructureBasketProductList structureBasketProductList = new StructureBasketProductList();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("LOG", "SearchResult= " + jsonObject);
                    // Fields are read in order, so if a later key is missing, the keys read before
                    // it are already set on the object the catch branch passes on.
                    structureBasketProductList.setInvoiceID(jsonObject.getInt("InvoiceID"));
                    structureBasketProductList.setSum_1_Products(jsonObject.getString("Sum_1_Products"));
                    structureBasketProductList.setSum_2_Discount(jsonObject.getString("Sum_2_Discount"));
                    structureBasketProductList.setSum_3_AfterDiscount(jsonObject.getString("Sum_3_AfterDiscount"));
                    structureBasketProductList.setSum_4_Weight(jsonObject.getString("Sum_4_Weight"));
                    structureBasketProductList.setSum_5_Post(jsonObject.getString("Sum_5_Post"));
                    structureBasketProductList.setSum_6_Payment(jsonObject.getString("Sum_6_Payment"));
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerUpdateInvoice.UpdateInvoice(structureBasketProductList);
                            ActivityEnhance.showSnackBar("تعداد محصول مورد نظر به روز رسانی شد.", G.SHORTTIME);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the listener still gets called, with the totals partly or
                    // wholly unset, and no snackbar is shown.
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerUpdateInvoice.UpdateInvoice(structureBasketProductList);

                        }
                    });
                }
            }
        }).RequestToServer();

    }

    /**
     * Sets the shared deleting flag before the request goes out, so every row's actions stay
     * blocked until a response arrives.
     */
    public void removeBasketProduct(final String QeryMap, final int Position, final AVLoadingIndicatorView avi) {
        Log.i("", QeryMap);
        deleting = true;
        new WebRequestCore(G.POST, "Basket_Remove", QeryMap, new WebRequestCore.OnResponse() {
            @Override

            public void onResponse(final String response) {
                // All handling, including parsing, is posted through G.handler, so the view
                // changes and the recreate run there.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final StructureBasketProductList structureBasketProductList = new StructureBasketProductList();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.i("LOG", "SearchResult= " + jsonObject);
                            structureBasketProductList.setInvoiceID(jsonObject.getInt("InvoiceID"));
                            structureBasketProductList.setSum_1_Products(jsonObject.getString("Sum_1_Products"));
                            structureBasketProductList.setSum_2_Discount(jsonObject.getString("Sum_2_Discount"));
                            structureBasketProductList.setSum_3_AfterDiscount(jsonObject.getString("Sum_3_AfterDiscount"));
                            structureBasketProductList.setSum_4_Weight(jsonObject.getString("Sum_4_Weight"));
                            structureBasketProductList.setSum_5_Post(jsonObject.getString("Sum_5_Post"));
                            structureBasketProductList.setSum_6_Payment(jsonObject.getString("Sum_6_Payment"));
                            G.mToast("محصول مورد نظر با موفقیت حذف شد.", G.LONGTIME);

                            // Cleared before recreate so that the rebuilt screen's rows accept
                            // taps again.
                            deleting = false;
                            avi.setVisibility(View.GONE);
                            // Reload the screen so the basket reflects the removal
                            try {
                                G.currentActivity.recreate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Posts once more from inside the posted runnable, so the indicator,
                            // flag reset and listener call run on a later pass of the same
                            // handler.
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    avi.setVisibility(View.GONE);
                                    deleting = false;
                                    listenerUpdateInvoice.UpdateInvoice(structureBasketProductList);
                                }
                            });
                        }
                    }
                });

            }
        }).RequestToServer();

    }

    /**
     * Implemented by the host screen to show new invoice totals; the argument holds the invoice ID
     * and the six Sum fields parsed from the server response.
     */
    public interface UpdateInvoice {
        public void UpdateInvoice(StructureBasketProductList structureBasketProductList);
    }

}
