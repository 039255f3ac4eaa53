/*
 * Shows a basket's post types as selectable rows, each with a title, a price plus the currency
 * string, an HTML description and an image, and keeps at most one row highlighted. A row becomes
 * the selection when it is bound with its isSelected flag already set, or when it is tapped.
 * Either way the adapter shows that row's price in the caller's textPostPrice and calls
 * updateBasketPostType with the row's ID, which sends it to the server through WebRequestCore. The
 * list, the remembered highlighted row and the TypeSelected flag are shared by the adapter and its
 * inner ViewHolder.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityEnhance;
import ixbeVia.karnaweb.ixbeVia.Controler.WebRequestCore;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePostType;

import java.util.ArrayList;

public class AdapterBasketViewPost extends RecyclerView.Adapter {


    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's own list object, so updateSwap
     * and the click handler change the caller's list too.
     */
    private ArrayList<StructurePostType> itemBasketViewPost = new ArrayList<>();
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    Activity activity;
    int SPItemPos = 1;
    /**
     * Starts false and becomes true once any row is bound as selected or tapped; no shown code
     * sets it back to false.
     */
    private boolean TypeSelected = false;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * -1 means no row has been highlighted yet, so the click handler has no old background to
     * reset.
     */
    int lastLinearSelectPos = -1;
    /**
     * This is the row layout, which the RecyclerView may later reuse for another position.
     */
    LinearLayout lastLinearSelect;
    /**
     * Owned by the caller; each selection overwrites its text with the chosen row's price.
     */
    TextView textPostPrice;


    // data is passed into the constructor
    public AdapterBasketViewPost(Activity activity, ArrayList<StructurePostType> itemBasketViewPost, TextView textPostPrice) {
        this.activity = activity;
        this.itemBasketViewPost = itemBasketViewPost;
        this.textPostPrice = textPostPrice;
        this.mInflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();
        // Runs on the shared ImageLoader singleton each time an adapter is built, using the
        // application context G.context.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_post_type, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // A null list or an out-of-range position leaves the holder as it is, so a reused row
        // keeps what it showed before.
        if (itemBasketViewPost == null || position < 0 || position >= itemBasketViewPost.size()) {
            return;
        } else {
            viewHolder.bind(position);
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return itemBasketViewPost == null ? 0 : itemBasketViewPost.size();
    }

    /**
     * Clears the held list and copies data into it. If data is that same list object, clear
     * empties it first and nothing is added.
     */
    public void updateSwap(ArrayList<StructurePostType> data) {
        itemBasketViewPost.clear();
        itemBasketViewPost.addAll(data);
        notifyDataSetChanged();
    }

    public boolean checkTypeSelect() {
        return TypeSelected;
    }

    /**
     * Sends the "Basket_UpdatePostType" request with a query built by ActivityEnhance for this ID,
     * addressed to G.POST.
     */
    public void updateBasketPostType(int Id) {
        String RequestTo = G.POST;
        String FunctionName = "Basket_UpdatePostType";
        String QueryMap = ActivityEnhance.getQueryMapBasketUpdatePostType(Id);
        WebRequestCore requestCore = new WebRequestCore(RequestTo, FunctionName, QueryMap, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String response) {
                // The response is handled on G.handler, which takes the reply off the thread it
                // arrived on.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.equals("true")) {

                        }
                    }
                });
            }
        });
        // bind calls this method for every selected row it binds, so scrolling a selected row back
        // into view sends the request again.
        requestCore.RequestToServer();
    }

    // stores and recycles views as they are scrolled off screen
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private TextView txtPrice;
        private TextView txtDescription;
        private LinearLayout lnMain;
        ImageView imgPostType;

        public ViewHolder(View itemView) {
            super(itemView);

            lnMain = (LinearLayout) itemView.findViewById(R.id.ln_main_post_type);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_post_type_title);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_post_type_price);
            txtDescription = (TextView) itemView.findViewById(R.id.txt_post_type_description);
            imgPostType = (ImageView) itemView.findViewById(R.id.img_post_type);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bind(final int position) {
            txtTitle.setText(itemBasketViewPost.get(position).getTitle());
            txtPrice.setText(itemBasketViewPost.get(position).getPrice_Str() + " " + activity.getString(R.string.currency));
            // Html.fromHtml turns the description's markup into styled spans, and SPANNABLE keeps
            // them.
            txtDescription.setText(Html.fromHtml(itemBasketViewPost.get(position).getDescription()), TextView.BufferType.SPANNABLE);
            // Uses the shared G.options, not this adapter's options field.
            imageLoader.displayImage(itemBasketViewPost.get(position).getImage(), imgPostType, G.options);
            // Rows flagged in the data are highlighted and remembered here, so a restored
            // selection also sets TypeSelected and the price.
            if (itemBasketViewPost.get(position).isSelected()) {
                lastLinearSelectPos = position;
                lastLinearSelect = lnMain;
                lnMain.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                TypeSelected = true;
                textPostPrice.setText(itemBasketViewPost.get(position).getPrice_Str() + " " + activity.getString(R.string.currency));
                updateBasketPostType(itemBasketViewPost.get(position).getID());
            } else {
                lnMain.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
            }
            // A new listener is set on every bind and captures this bind's position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // The remembered row's background is reset, and the isSelected flags in the
                    // data move to this row, so a rebind highlights only the row chosen last.
                    if (lastLinearSelectPos != -1)
                        lastLinearSelect.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                    for (StructurePostType postType : itemBasketViewPost)
                        postType.setSelected(false);
                    itemBasketViewPost.get(position).setSelected(true);
                    lnMain.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                    lastLinearSelectPos = position;
                    lastLinearSelect = lnMain;
                    TypeSelected = true;
                    // For example, a price string "12,000" is shown as "12,000 " followed by the
                    // currency string resource.
                    textPostPrice.setText(itemBasketViewPost.get(position).getPrice_Str() + " " + activity.getString(R.string.currency));
                    updateBasketPostType(itemBasketViewPost.get(position).getID());

                }
            });

        }
    }
}
