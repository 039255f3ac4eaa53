/*
 * Binds a list of product records to RecyclerView rows, showing each product's small image, price
 * with a currency suffix, title, colour and size markers, and a tinted ribbon chosen by its badge
 * number. The constructor keeps the caller's list and sets up the shared image loader.
 * onCreateViewHolder inflates one of two row layouts according to a flag, and onBindViewHolder
 * fills the holder and wires click handlers that open the detail screen for a result or show snack
 * bars. removeAt, swap and updateSwap change the list and notify the adapter, and UpdateLayout
 * only flips the layout flag.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductDetail;
import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductList;

import java.util.ArrayList;

public class AdapterProductLists extends RecyclerView.Adapter<AdapterProductLists.ViewHolder> {

    private Activity activity;
    /**
     * The empty list is replaced by the constructor argument, so the adapter works on the caller's
     * own list, and removeAt, swap and updateSwap change it for every holder of that reference.
     */
    private ArrayList<StructureProductList> itemProductLists = new ArrayList<>();
    ImageLoader imageLoader;
    /**
     * Built from G.currentActivity when the adapter is constructed, not from the activity passed
     * to the constructor.
     */
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Highest position animated so far by setAnimation; starting at -1 lets position 0 qualify.
     */
    private int lastPosition = -1;
    private int layout = R.layout.item_product_list;
    /**
     * Read in onCreateViewHolder: true inflates item_product_list, false inflates
     * item_product_list2.
     */
    boolean styleLayout = true;

    public AdapterProductLists(ArrayList<StructureProductList> itemProductLists, Activity context) {
        this.itemProductLists = itemProductLists;
        this.activity = context;
        // getInstance returns the process-wide loader, configured here with the context G.context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    /**
     * Looks up the row's views once per inflated row, so binding avoids repeated findViewById
     * calls; both row layouts need these ids, or the matching field is null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgProductListsColor;
        private final ImageView imgProductListsSize;
        private final ImageView imgProductLists;
        private final TextView txtProductListsTitle;
        private final TextView txtProductListsPrice;
        private final TextView txtProductListsRibbon;
        private final LinearLayout lntProductListsRibbon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            imgProductListsColor = (ImageView) itemLayoutView.findViewById(R.id.img_product_lists_color);
            imgProductListsSize = (ImageView) itemLayoutView.findViewById(R.id.img_product_lists_size);
            imgProductLists = (ImageView) itemLayoutView.findViewById(R.id.img_product_lists);
            txtProductListsTitle = (TextView) itemLayoutView.findViewById(R.id.txt_product_list_title);
            txtProductListsPrice = (TextView) itemLayoutView.findViewById(R.id.txt_product_lists_price);
            txtProductListsRibbon = (TextView) itemLayoutView.findViewById(R.id.txt_product_lists_ribbon);
            lntProductListsRibbon = (LinearLayout) itemLayoutView.findViewById(R.id.ln_product_lists_ribbon);

        }
    }

    @Override
    public AdapterProductLists.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The flag is read only when a holder is created, so toggling it changes only holders made
        // afterwards, and recycled holders keep the layout they were built with.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate((styleLayout) ? R.layout.item_product_list : R.layout.item_product_list2, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.i("position==", position + "");
        imageLoader.displayImage(itemProductLists.get(position).getImage_Small(), holder.imgProductLists, G.options);
        holder.txtProductListsPrice.setText(itemProductLists.get(position).getPrice()
                + " " + activity.getString(R.string.currency));

        // Visibility is set in both branches because holders are recycled, and a row must not keep
        // the previous product's marker.
        if (itemProductLists.get(position).isHasColor())
            holder.imgProductListsColor.setVisibility(View.VISIBLE);
        else
            holder.imgProductListsColor.setVisibility(View.GONE);

        if (itemProductLists.get(position).isHasSize())
            holder.imgProductListsSize.setVisibility(View.VISIBLE);
        else
            holder.imgProductListsSize.setVisibility(View.GONE);

        int BadgeID = itemProductLists.get(position).getBadgeID();
        // Shown first because a recycled holder last bound to badge 0 would still be hidden. A
        // badge not listed below, such as 5, leaves the ribbon visible with the tint and text that
        // holder last had.
        holder.lntProductListsRibbon.setVisibility(View.VISIBLE);
        switch (BadgeID) {
            case 0:
                holder.lntProductListsRibbon.setVisibility(View.GONE);
                break;
            case 1:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Success)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_is_available));
                break;
            case 2:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Warning)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_coming_soon));
                break;
            case 3:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Info)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_is_new));
                break;
            case 4:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_not_available));
                break;
            case 6:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_stopped));
                break;
        }

        holder.txtProductListsTitle.setText("" + itemProductLists.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // position is the value captured at bind time. It is sent with the id, title
                    // and badge, and request code 1 lets the calling activity recognise the
                    // returning result.
                    Intent intent = new Intent(activity, ActivityProductDetail.class);
                    intent.putExtra(G.ID, itemProductLists.get(position).getID());
                    intent.putExtra(G.TITLE, itemProductLists.get(position).getTitle());
                    intent.putExtra("BadgeID", itemProductLists.get(position).getBadgeID());
                    intent.putExtra("position", position);
                    activity.startActivityForResult(intent,1);
            }
        });
        holder.imgProductListsColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityEnhance.showSnackBar(activity.getString(R.string.toast_color), G.SHORTTIME);
            }
        });
        holder.imgProductListsSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityEnhance.showSnackBar(activity.getString(R.string.toast_size), G.SHORTTIME);
            }
        });
    }

    private void setAnimation(View item, int position) {
        // Only positions beyond any seen before animate. For example, after rows 0 to 5 have slid
        // in, scrolling back to 3 does nothing, and reaching 6 animates and moves the mark to 6.
        if (position > lastPosition) {
            animator.slideInFromRight(item);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and shows an error toast each time the count is asked for.
        int count = 0;
        if (itemProductLists == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
        } else {
            count = itemProductLists.size();
        }

        return count;
    }

    //Header
    private boolean isPositionHeader(int position) {
        // Position 0 counts as a header row.
        return position == 0;
    }

    //Body
    private StructureProductList getItem(int position) {
        // Shifts by one to skip the header: position 1 reads list index 0.
        return itemProductLists.get(position - 1);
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
     * Notifies the removal, then refreshes the rows from position onward so they rebind with their
     * new positions, which the click listeners capture. When the last item goes, the hosting
     * activity finishes and a long toast is shown.
     */
    public void removeAt(int position) {
        itemProductLists.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemProductLists.size());
        if (itemProductLists.size() < 1) {
            activity.finish();
            G.mToast("کالای مورد نظر از لیست علاقه مندی ها حذف گردید.", G.LONGTIME);
        }
    }

    public void swap(ArrayList<StructureProductList> datas) {
        // Refills the same list object, so references obtained from getSrtucture stay valid, and
        // clears the shared G.isEndData flag.
        itemProductLists.clear();
        itemProductLists.addAll(datas);
        notifyDataSetChanged();
        G.isEndData = false;
    }

    public void updateSwap(ArrayList<StructureProductList> datas) {
        // Appends after the existing items instead of replacing them, then redraws every row.
        itemProductLists.addAll(datas);
        notifyDataSetChanged();
    }

    public ArrayList<StructureProductList> getSrtucture() {
        return itemProductLists;
    }

    public void UpdateLayout() {
        // Flips the flag without notifying, so nothing here re-inflates rows already on screen.
        styleLayout = !styleLayout;
        Log.i("styleLayout= ", styleLayout + "");

    }
}
