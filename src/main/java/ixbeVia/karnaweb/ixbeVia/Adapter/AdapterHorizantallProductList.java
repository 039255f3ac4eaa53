/*
 * Fills a horizontal list with product cards: a small image loaded through the shared Universal
 * Image Loader, the price with the currency string, icons for color and size options, a colored
 * ribbon picked by badge ID, and the title. Visibility of each optional part is set on each bind,
 * so recycled holders do not keep it from earlier items. Tapping a card starts the product detail
 * activity with the product's ID, title and badge ID as extras. Tapping the color or size icon
 * shows a snackbar hint.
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

public class AdapterHorizantallProductList extends RecyclerView.Adapter<AdapterHorizantallProductList.ViewHolder> {
    /**
     * Products shown by this adapter; a null list is handled by getItemCount.
     */
    private ArrayList<StructureProductList> itemRelativeProduct = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    private int lastPosition = -1;
    private int layout = R.layout.item_horizantal_product_list;
    private Activity activity;
    ImageLoader imageLoader;

    public AdapterHorizantallProductList(ArrayList<StructureProductList> itemRelativeProduct, Activity activity) {
        this.itemRelativeProduct = itemRelativeProduct;
        this.activity = activity;
        // Takes the library's single loader and initializes it with its default configuration
        // before any bind asks it for an image.
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the root layout params from XML are not applied to the card.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(layout, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Log.i("position==", "" + position);
        // Loads the small image asynchronously into the card with the app's shared display
        // options.
        imageLoader.displayImage(itemRelativeProduct.get(position).getImage_Small(), viewHolder.imgRelativeProduct, G.options);
        // For example, a price of 1200 shows as "1200", a space, then the currency string.
        viewHolder.txtRelativeProductPrice.setText(itemRelativeProduct.get(position).getPrice() + " " + activity.getString(R.string.currency));
        // Both branches are needed because a recycled holder keeps the visibility from its
        // previous item.
        if (itemRelativeProduct.get(position).isHasColor()) {
            viewHolder.imgRelativeProductColor.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgRelativeProductColor.setVisibility(View.GONE);
        }
        if (itemRelativeProduct.get(position).isHasSize()) {
            viewHolder.imgRelativeProductSize.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgRelativeProductSize.setVisibility(View.GONE);
        }

        int BadgeID = itemRelativeProduct.get(position).getBadgeID();
        // Shown first so a holder hidden for badge 0 on an earlier item reappears; case 0 then
        // hides it again. Badges 1, 2, 3, 4 and 6 set a tint and text; any other value, such as 5,
        // leaves the ribbon visible with the tint and text it already had.
        viewHolder.lntProductListsRibbon.setVisibility(View.VISIBLE);
        switch (BadgeID) {
            case 0:
                viewHolder.lntProductListsRibbon.setVisibility(View.GONE);
                break;
            case 1:
                // Tints the ribbon's existing background with this badge's color rather than
                // replacing the background drawable.
                ViewCompat.setBackgroundTintList(
                        viewHolder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Success)));
                viewHolder.txtProductListsRibbon.setText(activity.getString(R.string.product_is_available));
                break;
            case 2:
                ViewCompat.setBackgroundTintList(
                        viewHolder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Warning)));
                viewHolder.txtProductListsRibbon.setText(activity.getString(R.string.product_coming_soon));
                break;
            case 3:
                ViewCompat.setBackgroundTintList(
                        viewHolder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Info)));
                viewHolder.txtProductListsRibbon.setText(activity.getString(R.string.product_is_new));
                break;
            case 4:
                ViewCompat.setBackgroundTintList(
                        viewHolder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                viewHolder.txtProductListsRibbon.setText(activity.getString(R.string.product_not_available));
                break;
            // Badge 6 uses the same color as badge 4 but its own text.
            case 6:
                ViewCompat.setBackgroundTintList(
                        viewHolder.lntProductListsRibbon,
                        ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                viewHolder.txtProductListsRibbon.setText(activity.getString(R.string.product_stopped));
                break;
        }

        viewHolder.txtRelativeProductTitle.setText(itemRelativeProduct.get(position).getTitle() + "");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the detail screen in a new task; the position captured at this bind picks
                // the product, whose ID goes under G.ID, title under G.TITLE and badge under the
                // key "BadgeID".
                Intent intent = new Intent(activity, ActivityProductDetail.class);
                //set flag for run new activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //send Message to activity
                intent.putExtra(G.ID, itemRelativeProduct.get(position).getID());
                intent.putExtra(G.TITLE, itemRelativeProduct.get(position).getTitle());
                intent.putExtra("BadgeID", itemRelativeProduct.get(position).getBadgeID());
                activity.startActivity(intent);

            }
        });
        // The color and size icons each show a short hint snackbar on tap.
        viewHolder.imgRelativeProductColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.showSnackBar(activity.getString(R.string.toast_color), G.SHORTTIME);
            }
        });
        viewHolder.imgRelativeProductSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.showSnackBar(activity.getString(R.string.toast_size), G.SHORTTIME);
            }
        });
    }

    private void setAnimation(View item, int position) {
        // Animates only positions past the highest one done so far, so scrolling back does not
        // slide cards in again.
        if (position > lastPosition) {
            animator.slideInFromRight(item);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows a short toast and yields no cards instead of throwing.
        if (itemRelativeProduct == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        } else {
            return itemRelativeProduct.size();
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Looks up the card's views once, so each bind only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgRelativeProductColor;
        private final ImageView imgRelativeProductSize;
        private final ImageView imgRelativeProduct;
        private final TextView txtRelativeProductTitle;
        private final TextView txtRelativeProductPrice;
        private final TextView txtProductListsRibbon;
        private final LinearLayout lntProductListsRibbon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgRelativeProductColor = (ImageView) itemLayoutView.findViewById(R.id.img_relative_product_color);
            imgRelativeProductSize = (ImageView) itemLayoutView.findViewById(R.id.img_relative_product_size);
            imgRelativeProduct = (ImageView) itemLayoutView.findViewById(R.id.img_relative_product);
            txtRelativeProductTitle = (TextView) itemLayoutView.findViewById(R.id.txt_relative_product_title);
            txtRelativeProductPrice = (TextView) itemLayoutView.findViewById(R.id.txt_relative_product_price);
            txtProductListsRibbon = (TextView) itemLayoutView.findViewById(R.id.txt_product_lists_ribbon);
            lntProductListsRibbon = (LinearLayout) itemLayoutView.findViewById(R.id.ln_product_lists_ribbon);
        }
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

    private StructureProductList getItem(int position) {
        // Treats position 0 as a header: position 1 reads index 0, and position 0 throws
        // IndexOutOfBoundsException.
        return itemRelativeProduct.get(position - 1);
    }
}
