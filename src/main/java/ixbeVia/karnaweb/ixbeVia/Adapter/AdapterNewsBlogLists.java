/*
 * Binds news or blog entries into RecyclerView rows: each row shows a thumbnail loaded through
 * Universal Image Loader, a title, a date and a visit count. Tapping a row opens the detail
 * screen. The Endpoint string given at construction decides which detail endpoint is sent with the
 * tap: "NewsList" maps to "NewsDetail" and anything else to "BlogDetail". The adapter holds the
 * caller's list reference, and getItemCount reports zero with a toast when it is null.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import de.hdodenhof.circleimageview.CircleImageView;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityNewsBlogDetail;
import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureNewsBlog;

import java.util.ArrayList;

public class AdapterNewsBlogLists extends RecyclerView.Adapter<AdapterNewsBlogLists.ViewHolder> {

    private ArrayList<StructureNewsBlog> itemNewsBlog = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    private int lastPosition = -1;
    private int layout = R.layout.item_news_blog_list;
    private Activity activity;

    ImageLoader imageLoader;

    private static int mitem;
    private Drawable img;
    private String Endpoint;
    /**
     * Written on each click from Endpoint just before it is put into the intent.
     */
    private String tempEndpoint;

    public AdapterNewsBlogLists(Activity activity, String Endpoint, ArrayList<StructureNewsBlog> itemNewsBlog) {
        this.itemNewsBlog = itemNewsBlog;
        Log.i("msssssssss", "this.itemGetGroups = " + this.itemNewsBlog);
        this.activity = activity;
        this.Endpoint = Endpoint;
        // ImageLoader is a process-wide singleton, so this init configures image loading for the
        // whole app, not only this adapter.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        Log.i("position==", position+"");

        // Both icons are retinted with the subtitle color on every bind.
        ActivityEnhance.ChengeDrawableColorAndSetToImageView(viewHolder.imgNewsListDate, R.drawable.ic_date, R.color.color_txt_SubTitle);
        ActivityEnhance.ChengeDrawableColorAndSetToImageView(viewHolder.imgNewsListVisit, R.drawable.ic_eye, R.color.color_txt_SubTitle);

        // Loads the small image URL into the circular view asynchronously.
        imageLoader.displayImage(itemNewsBlog.get(position).getImage_Small(), viewHolder.cimgNewsList);
        // Appending "" turns numbers into text and a null value into the string "null", e.g. a
        // visit count of 42 shows as "42".
        viewHolder.txtNewsListTitle.setText(itemNewsBlog.get(position).getTitle() + "");
        viewHolder.txtNewsListDate.setText(itemNewsBlog.get(position).getDate() + "");
        viewHolder.txtNewsListVisit.setText(itemNewsBlog.get(position).getVisitCount() + "");

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityNewsBlogDetail.class);
                intent.putExtra(G.ID, itemNewsBlog.get(position).getID());
                intent.putExtra(G.TITLE, itemNewsBlog.get(position).getTitle());
                // Endpoint must be non-null here; the comparison is exact and case-sensitive, so
                // "newslist" maps to "BlogDetail".
                if (Endpoint.equals("NewsList"))
                    tempEndpoint = "NewsDetail";
                else
                    tempEndpoint = "BlogDetail";

                intent.putExtra(G.Endpoint, tempEndpoint);
                // If ActivityNewsBlogDetail is already in the task, the activities above it are
                // cleared and that instance is brought forward instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });

    }

    /**
     * Fades a row in only when its position passes lastPosition, so each row animates once while
     * scrolling forward.
     */
    private void setAnimation(View item, int position) {
        if (position > lastPosition) {
            animator.fadeIn(item);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an error toast and reports zero rows, so nothing is bound.
        if (itemNewsBlog == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        }
        return itemNewsBlog.size();

    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Offsets by one, so position 1 maps to list index 0.
     */
    private StructureNewsBlog getItem(int position) {
        return itemNewsBlog.get(position - 1);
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
     * Caches the row's text and image views once per holder so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtNewsListTitle;
        private final TextView txtNewsListDate;
        private final TextView txtNewsListVisit;
        private final CircleImageView cimgNewsList;
        private final ImageView imgNewsListVisit;
        private final ImageView imgNewsListDate;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtNewsListTitle = (TextView) itemLayoutView.findViewById(R.id.txt_news_blog_list_title);
            txtNewsListDate = (TextView) itemLayoutView.findViewById(R.id.txt_news_blog_list_date);
            txtNewsListVisit = (TextView) itemLayoutView.findViewById(R.id.txt_news_blog_list_visit);
            cimgNewsList = (CircleImageView) itemLayoutView.findViewById(R.id.cimg_news_blog_list);
            imgNewsListVisit = (ImageView) itemLayoutView.findViewById(R.id.img_news_blog_list_visit);
            imgNewsListDate = (ImageView) itemLayoutView.findViewById(R.id.img_news_blog_list_date);
        }


    }
}
