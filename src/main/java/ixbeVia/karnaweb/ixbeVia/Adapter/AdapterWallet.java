/*
 * Binds a list of StructureItemWallet records to wallet rows in a RecyclerView, one row per
 * record. onCreateViewHolder inflates item_wallet, and ViewHolder caches its six text views.
 * onBindViewHolder fills those views from the record at the bound position: it colours the price
 * by whether the record is a reduction and picks a type label and border colour from the parallel
 * TYPE and TYPECOLOR arrays. Tapping a row with a non-empty invoice ID opens ActivityInvoiceDetail
 * for that ID, and other rows show a snackbar. When the list is null, getItemCount reports zero
 * and shows a toast.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityInvoiceDetail;
import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureItemWallet;

import java.util.ArrayList;

public class AdapterWallet extends RecyclerView.Adapter<AdapterWallet.ViewHolder> {

    private int lastPosition = -1;
    private int layout;
    private ArrayList<StructureItemWallet> itemWalletList = new ArrayList<>();
    final Animator animator;
    private Activity activity;
    /**
     * TYPE and TYPECOLOR are read by index together: index 0 serves records of type 1 and index 1
     * serves type 3, so the two arrays must stay the same length and order.
     */
    String[] TYPE = new String[]
            {"واریز",
                    "خرید از سایت"};
    int[] TYPECOLOR = new int[]
            {R.color.color_BS_Success
                    , R.color.color_BS_Info};

    /**
     * The list is stored by reference rather than copied, and a null list is accepted;
     * getItemCount then treats it as empty.
     */
    public AdapterWallet(Activity activity, ArrayList<StructureItemWallet> itemWalletList) {
        layout = R.layout.item_wallet;
        // The animator is built from G.currentActivity, not from the activity argument, so it uses
        // whatever screen is current when the adapter is created.
        this.animator = new Animator(G.currentActivity);
        this.itemWalletList = itemWalletList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML, so the next two
        // lines set full width and wrapped height explicitly.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(layout, null, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        itemLayoutView.setLayoutParams(lp);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Log.i("position==", "" + position);

        // Both branches set visibility because rows are recycled: an empty ID hides the number,
        // and an ID such as "42" shows as "42 #".
        if (!itemWalletList.get(position).getInvoiceID().equals("")) {
            viewHolder.txtWalletNumber.setVisibility(View.VISIBLE);
            viewHolder.txtWalletNumber.setText(itemWalletList.get(position).getInvoiceID() + " #");
        } else viewHolder.txtWalletNumber.setVisibility(View.GONE);
        viewHolder.txtWalletDate.setText(itemWalletList.get(position).getDate());
        viewHolder.txtWalletExpirationDate.setText(itemWalletList.get(position).getExpirationDate());
        viewHolder.txtWalletPrice.setText(itemWalletList.get(position).getPrice() + " " + activity.getString(R.string.currency));
        // A reduction shows the price in the danger colour, and anything else shows it in the
        // success colour; both branches are needed so a recycled row never keeps the previous
        // colour.
        if (itemWalletList.get(position).isReduction())
            viewHolder.txtWalletPrice.setTextColor(ContextCompat.getColor(G.currentActivity,R.color.color_BS_Danger));
        else
            viewHolder.txtWalletPrice.setTextColor(ContextCompat.getColor(G.currentActivity,R.color.color_BS_Success));
        // The empty-string prefix turns the value into text, so a null description shows as "null"
        // rather than throwing.
        viewHolder.txtWalletDescription.setText("" + itemWalletList.get(position).getDescription());
        // Types 1 and 3 set the label and border; any other type clears those of a recycled row.
        switch (itemWalletList.get(position).getType()) {
            case 1:
                viewHolder.txtWalletType.setText(TYPE[0]);
                ActivityEnhance.setBorder2View(2, 10, R.color.colorWhite, TYPECOLOR[0], viewHolder.txtWalletType);
                break;
            case 3:
                viewHolder.txtWalletType.setText(TYPE[1]);
                ActivityEnhance.setBorder2View(2, 10, R.color.colorWhite, TYPECOLOR[1], viewHolder.txtWalletType);
                break;
            default:
                viewHolder.txtWalletType.setText("");
                viewHolder.txtWalletType.setBackground(null);
        }

        // The listener captures the bind-time position and reads the record again on click.
        // Integer.parseInt requires the invoice ID to be a decimal number, for example "42"
        // becomes 42, and any other non-empty text throws NumberFormatException.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
 if (!itemWalletList.get(position).getInvoiceID().equals("")) {
     int ID = Integer.parseInt(itemWalletList.get(position).getInvoiceID());
                 Intent intent = new Intent(activity, ActivityInvoiceDetail.class);
                 intent.putExtra(G.ID, ID);
                 activity.startActivity(intent);
 }
 else{
     ActivityEnhance.showSnackBar("برای این آیتم اطلاعاتی وجود ندارد!", G.SHORTTIME);
 }
            }
        });
    }

    private void setAnimation(View item, int position) {
        if (position > lastPosition) {
            animator.slideInFromRight(item);
            lastPosition = position;
        }
    }

    /**
     * RecyclerView calls this whenever it lays out, so with a null list the toast can appear more
     * than once.
     */
    @Override
    public int getItemCount() {
        int itemCount;
        if (itemWalletList == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            itemCount = 0;
        } else {
            itemCount = itemWalletList.size();
        }
        return itemCount;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private StructureItemWallet getItem(int position) {
        return itemWalletList.get(position - 1);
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

    /**
     * Looking up the six views once per holder lets onBindViewHolder reuse them on every rebind
     * without calling findViewById again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtWalletDate;
        private final TextView txtWalletDescription;
        private final TextView txtWalletExpirationDate;
        private final TextView txtWalletType;
        private final TextView txtWalletPrice;
        private final TextView txtWalletNumber;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtWalletDate = itemLayoutView.findViewById(R.id.txt_wallet_date);
            txtWalletDescription = itemLayoutView.findViewById(R.id.txt_wallet_description);
            txtWalletExpirationDate = itemLayoutView.findViewById(R.id.txt_wallet_expiration_date);
            txtWalletType = itemLayoutView.findViewById(R.id.txt_wallet_type);
            txtWalletPrice = itemLayoutView.findViewById(R.id.txt_wallet_price);
            txtWalletNumber = itemLayoutView.findViewById(R.id.txt_wallet_number);
        }
    }
}
