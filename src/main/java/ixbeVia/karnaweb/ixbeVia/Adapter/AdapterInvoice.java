/*
 * Binds a list of invoice records into RecyclerView rows, turning each record's integer type,
 * status and send status into labels, icons and colors. It does this by indexing parallel arrays
 * with those integers. onCreateViewHolder inflates a row and ViewHolder caches its child views
 * once; onBindViewHolder fills them and attaches click listeners. A row click opens a detail
 * screen, the type icon shows a snackbar, and the send-status code opens a dialog. That dialog is
 * stored in the shared ActivityEnhance.dialog field, and G.canback stays false from opening until
 * its close button is pressed.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityInvoiceDetail;
import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureInvoice;

import java.util.ArrayList;

public class AdapterInvoice extends RecyclerView.Adapter<AdapterInvoice.ViewHolder> {

    /**
     * Indexed by the record's type; DRAWABLE and COLORDRAWABLE use the same index, so all three
     * arrays must keep the same length and order (0 and 1).
     */
    String TYPE[] = {"خرید", "شارژ کیف پول"};
    String PAYMENTTYPE[] = {"کارت به کارت", "پرداخت آنلاین", "پرداخت درب منزل"};
    /**
     * Indexed by getStatus() and paired by index with STATUSCOLOR; index 0 has an empty label with
     * white, so valid statuses are 0 to 4 and any other value throws
     * ArrayIndexOutOfBoundsException during binding.
     */
    String STATUS[] = {"", "در حال بررسی", "پرداخت نشده", "پرداخت شده", "لغو شده"};
    int STATUSCOLOR[] = {
            R.color.colorWhite,
            R.color.color_BS_Info,
            R.color.color_BS_Danger,
            R.color.color_BS_Success,
            R.color.color_BS_Warning
    };
    /**
     * Indexed by getSendStatus() over 0 to 4, paired by index with SENDSTATUSCOLOR.
     */
    String SENDSTATUS[] = {"سفارش لغو شده", "ارسال نشده", "ارسال شده", "دریافت شده", "در دست اقدام"};
    int SENDSTATUSCOLOR[] = {
            R.color.color_BS_Warning,
            R.color.color_BS_Danger,
            R.color.color_BS_Success,
            R.color.color_BS_Success_Dark2,
            R.color.color_BS_Info
    };
    int DRAWABLE[] = {
            R.drawable.ic_shopping_bag,
            R.drawable.ic_wallet,
    };
    int COLORDRAWABLE[] = {
            R.color.color_BS_Success,
            R.color.color_brown,
    };
    private ArrayList<StructureInvoice> itemInvoiceList = new ArrayList<>();
    /**
     * Built from G.currentActivity at field initialization, not from the activity passed to the
     * constructor.
     */
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate first.
     */
    private int lastPosition = -1;
    private int layout = R.layout.item_invoice;
    private Activity activity;
    private DialogPlus dialog;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to it show once the
     * adapter is notified.
     */
    public AdapterInvoice(Activity activity, ArrayList<StructureInvoice> itemInvoiceList) {
        this.itemInvoiceList = itemInvoiceList;
        this.activity = activity;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout root's own params, so the next lines set
        // full width and wrap-content height explicitly.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(layout, null, false);
        // create ViewHolder
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutView.setLayoutParams(lp);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.i("position==", position + "");
        // The id is followed by " #", so id 152 shows as "152 #".
        viewHolder.txtInvoiceNumber.setText(itemInvoiceList.get(position).getID() + " #");
        viewHolder.txtInvoiceDate.setText(itemInvoiceList.get(position).getDate());
        viewHolder.txtInvoicePrice.setText(itemInvoiceList.get(position).getPrice() + " " + activity.getString(R.string.currency));
        // The type picks both icon and tint, e.g. type 1 gives the wallet drawable tinted brown;
        // the same index also sets the content description.
        ActivityEnhance.ChengeDrawableColorAndSetToImageView(
                viewHolder.imgInvoiceType,
                DRAWABLE[itemInvoiceList.get(position).getType()],
                COLORDRAWABLE[itemInvoiceList.get(position).getType()]);
        viewHolder.imgInvoiceType.setContentDescription(TYPE[itemInvoiceList.get(position).getType()]);
        viewHolder.txtInvoiceStatus.setText(STATUS[itemInvoiceList.get(position).getStatus()]);
        // Draws a border around the status label in STATUSCOLOR at the status index, e.g. status 3
        // uses the success color.
        ActivityEnhance.setBorder2View(
                2,
                10,
                R.color.colorWhite,
                STATUSCOLOR[itemInvoiceList.get(position).getStatus()],
                viewHolder.txtInvoiceStatus);
        // Both sides read from TYPE, so this reference comparison holds for type 0; only that type
        // shows send status, and its code link only when the code string is non-empty. Every
        // branch sets both visibilities because recycled holders would otherwise keep a previous
        // row's state.
        if (TYPE[itemInvoiceList.get(position).getType()] == TYPE[0]) {
            viewHolder.txtInvoiceSendStatus.setVisibility(View.VISIBLE);
            viewHolder.txtInvoiceSendStatus.setText(SENDSTATUS[itemInvoiceList.get(position).getSendStatus()]);
            if (itemInvoiceList.get(position).getSendStatusCode().length() > 0)
                viewHolder.txtInvoiceSendStatusCode.setVisibility(View.VISIBLE);
            else
                viewHolder.txtInvoiceSendStatusCode.setVisibility(View.GONE);
        } else {
            viewHolder.txtInvoiceSendStatus.setVisibility(View.GONE);
            viewHolder.txtInvoiceSendStatusCode.setVisibility(View.GONE);
        }

        // Listeners capture the position from this bind and read itemInvoiceList at that index
        // when clicked.
        viewHolder.txtInvoiceSendStatusCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(
                        itemInvoiceList.get(position).getSendStatusCode(),
                        itemInvoiceList.get(position).getID()
                );
            }
        });

        viewHolder.imgInvoiceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses between two fixed messages: type 0 gets one, every other type the
                // second.
                String messege;
                if (itemInvoiceList.get(position).getType() == 0) {
                    messege = "خرید از سایت";
                } else {
                    messege = "شارژ کیف پول";
                }
                ActivityEnhance.showSnackBar(messege, G.SHORTTIME);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-negative id opens the detail screen, passed under G.ID; a negative id
                // shows a snackbar instead.
                if (itemInvoiceList.get(position).getID() >= 0) {
                    Intent intent = new Intent(activity, ActivityInvoiceDetail.class);
                    intent.putExtra(G.ID, itemInvoiceList.get(position).getID());
                    activity.startActivity(intent);

                } else {
                    ActivityEnhance.showSnackBar("برای این آیتم اطلاعاتی وجود ندارد!", G.SHORTTIME);
                }

            }
        });
    }

    /**
     * Animates a row only when its position passes lastPosition, so rows slide in once while
     * scrolling forward and not again when scrolling back.
     */
    private void setAnimation(View item, int position) {
        if (position > lastPosition) {
            animator.slideInFromRight(item);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an error toast and reports zero rows; the toast appears on every call
        // while the list stays null.
        if (itemInvoiceList == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        }
        return itemInvoiceList.size();

    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Offsets by one, so position 1 maps to list index 0 and position 0 has no list element.
     */
    private StructureInvoice getItem(int position) {
        return itemInvoiceList.get(position - 1);
    }


    class VHItem extends RecyclerView.ViewHolder {
        TextView title;

        public VHItem(View itemView) {
            super(itemView);

        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        Button button;

        public VHHeader(View itemView) {
            super(itemView);

        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding never repeats
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtInvoiceDate;
        private final TextView txtInvoicepaymentType;
        private final TextView txtInvoiceSendStatus;
        private final TextView txtInvoiceSendStatusCode;
        private final TextView txtInvoiceStatus;
        private final ImageView imgInvoiceType;
        private final TextView txtInvoicePrice;
        private final TextView txtInvoiceNumber;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtInvoiceDate = (TextView) itemLayoutView.findViewById(R.id.txt_invoice_date);
            txtInvoicepaymentType = (TextView) itemLayoutView.findViewById(R.id.txt_invoice_payment_type);
            txtInvoiceSendStatus = (TextView) itemLayoutView.findViewById(R.id.txt_invoice_send_status);
            txtInvoiceSendStatusCode = (TextView) itemLayoutView.findViewById(R.id.txt_send_status_code);
            txtInvoiceStatus = (TextView) itemLayoutView.findViewById(R.id.txt_invoice_status);
            imgInvoiceType = (ImageView) itemLayoutView.findViewById(R.id.img_invoice_type);
            txtInvoicePrice = (TextView) itemLayoutView.findViewById(R.id.txt_invoice_price);
            txtInvoiceNumber = (TextView) itemLayoutView.findViewById(R.id.txt_invoice_number);
        }


    }

    /**
     * Builds a centered, non-cancelable dialog with a header and puts it in the static
     * ActivityEnhance.dialog, replacing any earlier reference there. Back handling is switched off
     * through G.canback until the close button restores it. The title is the fixed prefix followed
     * by Id, and Text is rendered as HTML.
     */
    private void showDialog(String Text, int Id) {
        G.canback = false;
        ActivityEnhance.dialog = DialogPlus.newDialog(G.currentActivity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.item_product_detail_description))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(FrameLayout.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        // Header and holder views exist only after create(), so they are looked up here.
        View viewheder = ActivityEnhance.dialog.getHeaderView();
        TextView dialogTitle = (TextView) viewheder.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) viewheder.findViewById(R.id.img_heder);

        String Title = "کد رهگیری شماره فاکتور " + Id ;
        dialogTitle.setText(Title);
        imgHeder.setImageResource(R.drawable.ic_information);

        View view = ActivityEnhance.dialog.getHolderView();
        final TextView txtdesc = (TextView) view.findViewById(R.id.txt_description_detail);
        txtdesc.setVisibility(View.VISIBLE);
        Button btnclose = (Button) view.findViewById(R.id.btn_description_detail_close);
        txtdesc.setGravity(Gravity.AXIS_PULL_AFTER);
        txtdesc.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txtdesc.setPadding(15, 15, 15, 15);
        ActivityEnhance.setHtmlText(txtdesc, Text, G.currentActivity);
        // Since the dialog is not cancelable, this button is the only way out, and it must restore
        // G.canback after dismissing.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.dialog.dismiss();
                G.canback = true;
            }
        });
        ActivityEnhance.dialog.show();

    }

}
