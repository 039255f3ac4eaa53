/*
 * Shows subcategories as rows with an image and a title, and starts an activity when one is
 * tapped. A category that has children relaunches the current activity with the child's ID and
 * title, which walks the tree one level down. A leaf category opens ActivityProductLists. Both
 * intents carry FLAG_ACTIVITY_NEW_TASK and the same two extras.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityProductLists;
import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureCategoryOrCategoryDetail;

import java.util.ArrayList;

public class AdapterCategoryDetail extends RecyclerView.Adapter<AdapterCategoryDetail.ViewHolder> {
    private static int mitem;
    private ArrayList<StructureCategoryOrCategoryDetail> itemCategoryDetail = new ArrayList<>();
    /**
     * Built from G.currentActivity when the adapter is created, not from the constructor's
     * activity.
     */
    final Animator animator = new Animator(G.currentActivity);
    /**
     * The highest position passed to setAnimation so far; -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private Activity activity;
    private int layout = R.layout.item_category_and_category_detail;
    ImageLoader imageLoader;

    // data is passed into the constructor
    public AdapterCategoryDetail(Activity activity, ArrayList<StructureCategoryOrCategoryDetail> itemCategoryDetail) {
        this.itemCategoryDetail = itemCategoryDetail;
        Log.i("msssssssss", "this.itemGetGroups = " + this.itemCategoryDetail);
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the XML root's layout params, so explicit RecyclerView
        // params are set next.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(layout, null, false);
        // Rows fill the list's width and are as tall as their content.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutView.setLayoutParams(lp);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Log.i("position==", "" + position);
        // The image loads asynchronously into the holder's ImageView, using the shared G.options.
        imageLoader.displayImage(itemCategoryDetail.get(position).getImage(), viewHolder.imgCategoryDetail, G.options);
        // Concatenating with "" shows a null title as "null" instead of throwing.
        viewHolder.txtCategoryDetailTitle.setText("" + itemCategoryDetail.get(position).getTitle());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;

                // A category with children relaunches the current activity with a copy of its
                // own intent, carrying the child's ID and title. A leaf category opens
                // ActivityProductLists instead.
                if (itemCategoryDetail.get(position).isHasChildren()) {
                    // A copy of the intent that started this activity, so the flag and extras
                    // below leave that intent as it was. putExtra replaces the copied ID and
                    // TITLE values stored under the same keys.
                    intent = new Intent(activity.getIntent());
                } else {
                    intent = new Intent(activity, ActivityProductLists.class);
                }
                // The flag is added in both branches.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Applies to both branches, so the started activity always receives the tapped
                // row's ID and title under G.ID and G.TITLE.
                intent.putExtra(G.ID, itemCategoryDetail.get(position).getID());
                intent.putExtra(G.TITLE, itemCategoryDetail.get(position).getTitle());
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Fades in a view only when its position is above every position seen before. For example,
     * positions 0, 1, 2 animate, and a later call with 1 does nothing.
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
        return itemCategoryDetail == null ? 0 : itemCategoryDetail.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Subtracts one to skip a header row, so position 1 maps to element 0 and position 0 asks for
     * index -1.
     */
    private StructureCategoryOrCategoryDetail getItem(int position) {
        return itemCategoryDetail.get(position - 1);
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
     * Holds the title and image views of one row, found once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCategoryDetailTitle;
        private ImageView imgCategoryDetail;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtCategoryDetailTitle = (TextView) itemLayoutView.findViewById(R.id.txt_category_and_category_detail_title);
            imgCategoryDetail = (ImageView) itemLayoutView.findViewById(R.id.img_category_and_category_detail);

        }
    }
}
