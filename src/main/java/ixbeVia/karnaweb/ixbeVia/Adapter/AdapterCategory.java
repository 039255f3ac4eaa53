/*
 * Shows categories as rows with an image and a title, and opens ActivityCategoryDetail for the
 * tapped row, passing its ID and title as extras. Each row fades in the first time its position is
 * bound while scrolling forward, which setAnimation tracks through lastPosition.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.content.Intent;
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

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityCategoryDetail;
import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureCategoryOrCategoryDetail;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {
    private static int mitem;
    private ArrayList<StructureCategoryOrCategoryDetail> itemCategory = new ArrayList<>();
    /**
     * Built from G.currentActivity when the adapter is created, not from the activity passed to
     * the constructor.
     */
    final Animator animator = new Animator(G.currentActivity);
    /**
     * The highest position animated so far. Starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private Activity activity;
    private int layout = R.layout.item_category_and_category_detail;
    ImageLoader imageLoader;

    // data is passed into the constructor
    public AdapterCategory(Activity activity, ArrayList<StructureCategoryOrCategoryDetail> itemCategory) {
        this.itemCategory = itemCategory;
        Log.i("msssssssss", "this.itemGetGroups = " + this.itemCategory);
        this.activity = activity;

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null root ignores the layout_* attributes on the XML's root view, so
        // RecyclerView applies its default row layout params.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(layout, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Log.i("position==", "" + position);
        imageLoader.displayImage(itemCategory.get(position).getImage(), viewHolder.imgCategory, G.options);
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        viewHolder.txtCategoryTitle.setText(""+itemCategory.get(position).getTitle());
        setAnimation(viewHolder.lnRcvCategory, position);

        // The listener captures the position from this bind and reads the list element at that
        // position when tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityCategoryDetail.class);
                intent.putExtra(G.ID,itemCategory.get(position).getID());
                intent.putExtra(G.TITLE,itemCategory.get(position).getTitle());
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Animates only positions above the highest one seen. For example, after rows 0 to 5 have
     * faded in, scrolling back to row 3 shows it without animation because 3 is not greater than
     * 5.
     */
    private void setAnimation(View item, int position) {
        if (position > lastPosition) {
            animator.fadeIn(item);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return itemCategory == null ? 0 : itemCategory.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Maps an adapter position that counts a header row to a list index, so getItem(1) returns
     * element 0 and getItem(0) asks for index -1.
     */
    private StructureCategoryOrCategoryDetail getItem(int position) {
        return itemCategory.get(position - 1);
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
     * Holds the title, image and container views of one row, found once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCategoryTitle;
        private ImageView imgCategory;
        private LinearLayout lnRcvCategory;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtCategoryTitle = (TextView) itemLayoutView.findViewById(R.id.txt_category_and_category_detail_title);
            imgCategory = (ImageView) itemLayoutView.findViewById(R.id.img_category_and_category_detail);
            lnRcvCategory = (LinearLayout) itemLayoutView.findViewById(R.id.ln_rcv_category);

        }
    }
}
