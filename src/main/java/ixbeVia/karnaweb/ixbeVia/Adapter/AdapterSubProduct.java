/*
 * Shows one row per sub product in a RecyclerView, with its image, price, stock count, title and
 * code. When the user is logged in, the stock count decides the row: a checkbox, or a state label
 * with an optional notify bell. Each checkbox toggle writes the item's check flag and reports its
 * price to PriceListener, so the host can keep a running total. Listeners change the shared item
 * list (check, notify and spinner flags), so later binds redraw rows from it. Taps on the discount
 * icon, the title and the image open a dialog or a gallery. resetAdapter and getIDs let the host
 * clear the checked items or collect their IDs.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.dialogplus.DialogPlus;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityGallery;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductDetail;
import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureAddProduct;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureDiscount;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureGallery;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureSubProduct;

import java.util.ArrayList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class AdapterSubProduct extends RecyclerView.Adapter<AdapterSubProduct.ViewHolder> {
    private Activity activity;

    /**
     * When true, binding a notifiable out-of-stock row shows a tap-target prompt on its bell;
     * hiding the prompt sets it back to false.
     */
    private boolean canShowTarget = false;

    /**
     * One Bundle is reused for every gallery launch; each launch overwrites its StructureGallery
     * entry before attaching it to the intent.
     */
    Bundle bundleObject = new Bundle();
    private ArrayList<StructureSubProduct> itemSubProductes = new ArrayList<StructureSubProduct>();
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Highest position setAnimation has animated; starting at -1 lets position 0 animate first.
     */
    private int lastPosition = -1;

    private int layout = R.layout.item_sub_product;
    /**
     * Holds every holder in creation order. resetAdapter looks in it for the holder now bound to
     * an item's position.
     */
    ArrayList<ViewHolder> mViewHolder = new ArrayList<>();
    /**
     * Positions of the mandatory items whose price has been reported, each once.
     */
    ArrayList<Integer> reportedMandatory = new ArrayList<>();

    /**
     * Receives a sub product's price with true when it becomes checked and false when it is
     * unchecked or reset.
     */
    PriceListener priceListener;
    DiscountListener discountListener;

    private boolean cancheck = false;
    /**
     * When true, every in-stock row is forced checked and locked, and its price is reported
     * without a user tap.
     */
    private boolean isMandatory = false;
    /**
     * isLogin gates the whole stock-dependent part of a bind; haveProductDetail decides whether
     * the description dialog offers the product detail button.
     */
    boolean isLogin, haveProductDetail;
    ImageLoader imageLoader;

    /**
     * Shared scratch value: the price last handed to priceListener from a bind or toggle, and the
     * running sum inside resetAdapter.
     */
    long price;


    /**
     * Keeps a reference to the caller's list, not a copy, so check and notify flags set here are
     * seen through the caller's list too.
     */
    public AdapterSubProduct(Activity _activity, ArrayList<StructureSubProduct> _itemSubProductes,
                             boolean IsLogin, boolean IsMandatory, boolean HaveProductDetail, PriceListener _priceListener) {

        this.itemSubProductes = _itemSubProductes;
        this.isLogin = IsLogin;
        this.haveProductDetail = HaveProductDetail;
        this.activity = _activity;
        this.priceListener = _priceListener;

        // Initializes the ImageLoader singleton with a default configuration before any bind calls
        // displayImage.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));

        isMandatory = IsMandatory;
    }


    /**
     * Inflates a row with no parent and records the holder in mViewHolder, so resetAdapter can
     * later find rows now on screen.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        final View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        mViewHolder.add(viewHolder);

        return viewHolder;
    }

    /**
     * Fills a recycled row from the item at position, then replaces every click and check listener
     * so they act on this item. Under login, stock decides the row: count 5 shows the checkbox,
     * count -100 or lower shows the stopped label, and any count from 0 down to -99 shows the
     * not-available label.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Log.i("position==", "" + position);

        imageLoader.displayImage(itemSubProductes.get(position).getImage_Small(), viewHolder.imgSubProduct, G.options);

        // Drives the spinner from the item flag rather than the view, so a gallery load still in
        // progress stays visible after the row is recycled and bound again.
        if (itemSubProductes.get(position).isShowAvi())
            viewHolder.avi.setVisibility(View.VISIBLE);
        else
            viewHolder.avi.setVisibility(View.GONE);

        // Set text for TextView
        viewHolder.txtSubProductPrice.setText(itemSubProductes.get(position).getPrice_Str() + " " + activity.getString(R.string.currency));

        viewHolder.txtSubProductCount.setText(itemSubProductes.get(position).getExistingCount() + " عدد");

        viewHolder.txtSubProductTitle.setText("" + itemSubProductes.get(position).getTitle());
        viewHolder.txtSubProductCode.setText("" + itemSubProductes.get(position).getCode());


        if (isLogin) {
            if (itemSubProductes.get(position).getExistingCount() > 0) {

                viewHolder.lnProductState.setVisibility(View.GONE);
                viewHolder.sbBell.setVisibility(View.GONE);
                viewHolder.rlChk.setVisibility(View.VISIBLE);

                // The previous bind's listener is dropped first, so setting the box below cannot
                // report for the item this holder showed before.
                viewHolder.animChkSubProduct.setOnCheckedChangeListener(null);
                // A mandatory item is checked and locked on every bind. Its price is reported on
                // its first bind only, so once per item, not once per holder or per scroll.
                if (isMandatory) {
                    viewHolder.animChkSubProduct.setChecked(true);
                    viewHolder.animChkSubProduct.setEnabled(false);
                    if (!reportedMandatory.contains(position)) {
                        reportedMandatory.add(position);

                        price = itemSubProductes.get(position).getPrice_long();
                        priceListener.PriceListener(price, true);

                    }
                } else {
                    // Restoring the stored flag lets a row checked before scrolling show as
                    // checked again when it returns.
                    viewHolder.animChkSubProduct.setChecked(itemSubProductes.get(position).isCheck());
                }


            } else if (itemSubProductes.get(position).getExistingCount() <= -100) {

                ViewCompat.setBackgroundTintList(viewHolder.lnProductState, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                viewHolder.txtProductState.setText(activity.getString(R.string.product_stopped));
                viewHolder.lnProductState.setVisibility(View.VISIBLE);
                viewHolder.rlChk.setVisibility(View.GONE);
                viewHolder.sbBell.setVisibility(View.GONE);

            } else {
                // Counts from 0 down to -99 reach here as not available; the checkbox is hidden
                // and the bell depends on isCanNotify.
                ViewCompat.setBackgroundTintList(viewHolder.lnProductState, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                viewHolder.txtProductState.setText(activity.getString(R.string.product_not_available));
                viewHolder.lnProductState.setVisibility(View.VISIBLE);
                viewHolder.rlChk.setVisibility(View.GONE);


                // isCanNotify turns false after a NotifyMe request gets a response, so the bell
                // then stays hidden on later binds.
                if (itemSubProductes.get(position).isCanNotify()) {

                    viewHolder.sbBell.setVisibility(View.VISIBLE);

                    if (canShowTarget) {


                        new MaterialTapTargetPrompt.Builder(activity)
                                .setTarget(viewHolder.sbBell)
                                .setPrimaryText("به من اطلاع بده")
                                .setSecondaryText(activity.getString(R.string.bell_tooltip))
                                .setBackgroundColour(activity.getColor(R.color.color_BS_Info))
                                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                                .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                                .setAutoDismiss(false)


                                .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                                    @Override
                                    public void onHidePrompt(MotionEvent event, boolean tappedTarget) {

                                        // Clearing the flag on hide means the prompt appears once,
                                        // not on every later bind of a notifiable row.
                                        canShowTarget = false;

                                    }

                                    @Override
                                    public void onHidePromptComplete() {


                                    }
                                })
                                .show();

                    }


                } else {
                    viewHolder.sbBell.setVisibility(View.GONE);
                }


            }

        }


        // Sends a POST NotifyMe request carrying this item's ID. When the response arrives, the
        // row's bell is hidden, the item's notify flag is cleared and a snackbar confirms.
        viewHolder.sbBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new WebRequestCore(G.POST, "NotifyMe", ActivityEnhance.getQueryMapInfoWhithId(itemSubProductes.get(position).getID()), new WebRequestCore.OnResponse() {
                    @Override
                    public void onResponse(String response) {

                        // View and list changes are posted through G.handler rather than made
                        // directly inside the response callback.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.sbBell.setVisibility(View.GONE);
                                itemSubProductes.get(position).setCanNotify(false);
                                ActivityEnhance.showSnackBar("در صورت موجود شدن این محصول شما را مطلع خواهیم کرد", G.SHORTTIME);
                            }
                        });


                    }
                }).RequestToServer();


            }
        });

        // Set after the box state above, so that bind-time setChecked does not report. Each later
        // toggle stores the flag and reports the price: checking an item of 1200 sends (1200,
        // true), and unchecking it sends (1200, false).
        viewHolder.animChkSubProduct.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(boolean isChecked) {
                if (isChecked) {
                    itemSubProductes.get(position).setCheck(true);

                    price = itemSubProductes.get(position).getPrice_long();
                    priceListener.PriceListener(price, true);
                } else {
                    itemSubProductes.get(position).setCheck(false);

                    price = itemSubProductes.get(position).getPrice_long();
                    priceListener.PriceListener(price, false);
                }
            }
        });



        // The discount icon appears only when the item has at least one discount tier.
        if (itemSubProductes.get(position).getDiscounts().isEmpty()) {
            viewHolder.imgSubProductDiscount.setVisibility(View.GONE);
        } else {
            viewHolder.imgSubProductDiscount.setVisibility(View.VISIBLE);
        }

        viewHolder.imgSubProductDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = "";
                // Builds one line per discount tier, each ending with <br />, so two tiers produce
                // two lines of text for the dialog.
                for (int i = 0; i < itemSubProductes.get(position).getDiscounts().size(); i++) {
                    text += " از " + itemSubProductes.get(position).getDiscounts().get(i).getFrom() +
                            " عدد بیشتر " + itemSubProductes.get(position).getDiscounts().get(i).getPrice() + " " + activity.getString(R.string.currency) + "<br /> ";
                }
                showDialog(text,
                        "تخفیف های ", R.drawable.ic_price_tag, position, false);

            }
        });


        viewHolder.txtSubProductTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = "";

                text = itemSubProductes.get(position).getDescription();
                // Both branches show the description; only haveProductDetail decides whether the
                // dialog's product detail button is shown.
                if (haveProductDetail)
                    showDialog(text,
                            "", R.drawable.ic_information, position, true);
                else
                    showDialog(text,
                            "", R.drawable.ic_information, position, false);
            }
        });

        // Shows the spinner and sets showAvi before requesting the gallery. The callback clears
        // both, then opens ActivityGallery with the list when there are images, or shows a
        // snackbar when the gallery is empty. If isOK is false, only the spinner is cleared.
        viewHolder.imgSubProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                itemSubProductes.get(position).setShowAvi(true);
                viewHolder.avi.setVisibility(View.VISIBLE);
                YaraghService.getSubProductGallery(itemSubProductes.get(position).getID(), new YaraghService.OnResponseGallery() {
                    @Override
                    public void OnResponseGallery(final boolean isOK, final boolean IsEmpety, final ArrayList<StructureGallery> structureGalleries) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {

                                itemSubProductes.get(position).setShowAvi(false);
                                viewHolder.avi.setVisibility(View.GONE);

                                if (isOK) {
                                    if (IsEmpety)
                                        ActivityEnhance.showSnackBar("برای این محصول گالری ای وجود ندارد!", G.SHORTTIME);
                                    else {
                                        Intent intent = new Intent(activity, ActivityGallery.class);
                                        bundleObject.putSerializable("StructureGallery", structureGalleries);
                                        intent.putExtras(bundleObject);
                                        int imageSliderPosition = 1;
                                        intent.putExtra("Position", imageSliderPosition);
                                        activity.startActivity(intent);
                                    }
                                }

                            }
                        });
                    }
                });

            }
        });

    }

    //for animation
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            animator.slideInFromRight(viewToAnimate);
            // lastPosition only grows, so scrolling back up to rows already animated does not
            // animate them again.
            lastPosition = position;
        }
    }


    /**
     * A null list shows an error toast and reports zero rows instead of throwing.
     */
    @Override
    public int getItemCount() {
        if (itemSubProductes == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        }

        return itemSubProductes.size();
    }


    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Reads one index lower than the position, as if position 0 were a header: position 3 returns
     * item 2.
     */
    private StructureSubProduct getItem(int position) {
        return itemSubProductes.get(position - 1);
    }

    private void ischeckcolor(AnimCheckBox checkAnimked) {
    }

    private void isntcheckcolor(AnimCheckBox checkAnimked) {
    }


    class VHHeader extends RecyclerView.ViewHolder {
        Button button;

        public VHHeader(View itemView) {
            super(itemView);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView title;

        public VHItem(View itemView) {
            super(itemView);
        }
    }

    // Holds the views of one sub product row
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgSubProduct;
        private final ImageView imgSubProductDiscount;
        private final TextView txtSubProductTitle;
        private final TextView txtSubProductPrice;
        private final TextView txtSubProductCode;
        private final TextView txtProductState;
        private final TextView txtSubProductCount;

        AnimCheckBox animChkSubProduct;
        ShineButton sbBell;
        LinearLayout lnProductState;
        AVLoadingIndicatorView avi;
        RelativeLayout rlChk;

        /**
         * Looks up every view once at creation, so binds reuse the references instead of searching
         * the layout each time.
         */
        public ViewHolder(View layout) {
            super(layout);

            imgSubProduct = (ImageView) layout.findViewById(R.id.img_sub_product);
            imgSubProductDiscount = (ImageView) layout.findViewById(R.id.img_sub_product_discount);
            txtSubProductTitle = (TextView) layout.findViewById(R.id.txt_sub_product_title);
            txtSubProductPrice = (TextView) layout.findViewById(R.id.txt_sub_product_price);
            txtSubProductCode = (TextView) layout.findViewById(R.id.txt_sub_product_code);
            txtProductState = (TextView) layout.findViewById(R.id.txt_product_state);
            txtSubProductCount = (TextView) layout.findViewById(R.id.txt_sub_product_count);
            animChkSubProduct = (AnimCheckBox) layout.findViewById(R.id.animchk_sub_product);
            sbBell = (ShineButton) layout.findViewById(R.id.sb_bell);
            lnProductState = (LinearLayout) layout.findViewById(R.id.ln_product_state);
            avi = (AVLoadingIndicatorView) layout.findViewById(R.id.avi);
            rlChk = (RelativeLayout) layout.findViewById(R.id.rl_chk);


        }
    }

    /**
     * Unchecks every checked item and sums their prices into price. Each item's price leaves the
     * listener's total through its box's listener, or directly when no holder shows the item.
     * For example, checked items of 1000 and 2500 leave price at 3500.
     */
    public void resetAdapter() {
        // Starts the sum from 0, so price afterwards holds only the total of the items unchecked
        // by this call.
        price = 0;
        for (int i = 0; i < itemSubProductes.size(); i++) {
            if (itemSubProductes.get(i).isCheck()) {

                itemSubProductes.get(i).setCheck(false);
                price += itemSubProductes.get(i).getPrice_long();
                // Updates the visible box of the holder bound to this item directly, since the
                // item flag alone does not redraw rows.
                boolean shown = false;
                for (ViewHolder holder : mViewHolder) {
                    // getAdapterPosition returns -1 for holders not bound to an item, so holders
                    // off the list never match an index.
                    if (holder.getAdapterPosition() == i) {
                        holder.animChkSubProduct.setChecked(false);
                        shown = true;
                    }
                }
                if (!shown)
                    priceListener.PriceListener(itemSubProductes.get(i).getPrice_long(), false);

            }
        }
    }

    /**
     * Returns one StructureAddProduct per item whose check flag is set, in list order, or an empty
     * list when none are checked.
     */
    public ArrayList<StructureAddProduct> getIDs() {

        ArrayList<StructureAddProduct> IDs = new ArrayList<StructureAddProduct>();

        for (int i = 0; i < itemSubProductes.size(); i++) {
            if (itemSubProductes.get(i).isCheck()) {
                StructureAddProduct structureAddProduct = new StructureAddProduct();
                structureAddProduct.setProductID(itemSubProductes.get(i).getID());
                IDs.add(structureAddProduct);
            }
        }
        return IDs;
    }

    /**
     * Host callback: price is one sub product's price, and checked tells whether it joins (true)
     * or leaves (false) the selection.
     */
    public interface PriceListener {
        public void PriceListener(long price, boolean checked);
    }

    public interface DiscountListener {
        public void PriceListener(long price, boolean checked);
    }

    /**
     * Builds a non-cancelable DialogPlus in G.currentActivity and stores it in
     * ActivityEnhance.dialog so the buttons can dismiss it. G.canback stays false while the dialog
     * is open, and each of the two buttons sets it back to true. The header shows Title followed
     * by the item's title, so an empty Title shows only the item title.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showDialog(String Text, String Title, int Res, final int position, final boolean haveProductDetail) {

        G.canback = false;

        ActivityEnhance.dialog = DialogPlus.newDialog(G.currentActivity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.item_product_detail_description))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        View viewheder = ActivityEnhance.dialog.getHeaderView();


        TextView dialogTitle = (TextView) viewheder.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) viewheder.findViewById(R.id.img_heder);

        dialogTitle.setText(Title + itemSubProductes.get(position).getTitle());
        imgHeder.setImageResource(Res);

        View view = ActivityEnhance.dialog.getHolderView();

        TextView txtdesc = (TextView) view.findViewById(R.id.txt_description_detail);
        txtdesc.setVisibility(View.VISIBLE);
        Button btnclose = (Button) view.findViewById(R.id.btn_description_detail_close);

        Button btnProductDetail = (Button) view.findViewById(R.id.btn_product_detail);

        txtdesc.setGravity(Gravity.AXIS_PULL_AFTER);

        txtdesc.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txtdesc.setPadding(15, 15, 15, 15);

        ActivityEnhance.setHtmlText(txtdesc, Text, G.currentActivity);

        // The detail button is only ever made visible here; without the flag it keeps the layout's
        // own visibility.
        if (haveProductDetail)
            btnProductDetail.setVisibility(View.VISIBLE);

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityEnhance.dialog.dismiss();
                G.canback = true;
            }
        });

        btnProductDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens ActivityProductDetail with this item's ID and title, then closes the
                // dialog and lets back presses work again.
                Intent intent = new Intent(activity, ActivityProductDetail.class);
                intent.putExtra(G.ID, itemSubProductes.get(position).getID());
                intent.putExtra(G.TITLE, itemSubProductes.get(position).getTitle());
                G.currentActivity.startActivity(intent);
                ActivityEnhance.dialog.dismiss();
                G.canback = true;
            }
        });

        ActivityEnhance.dialog.show();
    }

}
