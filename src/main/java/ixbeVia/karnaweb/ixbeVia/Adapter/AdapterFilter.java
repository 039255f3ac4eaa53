/*
 * Shows filter items as rows of a title and an animated checkbox, and keeps each item's check flag
 * plus a running count of checked items in the badge TextView handed to the constructor. Checking
 * or unchecking a box changes the item's flag and the count, and setItemCheck and clearFilter
 * change flags through the same count. The badge is shown when the count rises and hidden when it
 * drops below 1. getFilterId reads the flags back into a comma-ended string and into the list that
 * getIDs returns.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;

import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureItemFilter;

import java.util.ArrayList;

public class AdapterFilter extends RecyclerView.Adapter<AdapterFilter.ViewHolder> {
    /**
     * Every holder is kept here in creation order, and clearFilter looks here for the holder now
     * bound to an item's position.
     */
    ArrayList<ViewHolder> mViewHolder = new ArrayList<>();
    /**
     * Checked IDs from the latest getFilterId call; empty until that method runs.
     */
    ArrayList<Integer> IDs = new ArrayList<>();
    private ArrayList<StructureItemFilter> itemFilters = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Highest position animated by setAnimation; -1 means none yet, so position 0 still animates.
     */
    private int lastPosition = -1;
    private int layout = R.layout.item_filter;
    private Activity activity;
    private boolean isBrand = false;
    /**
     * Badge that shows the checked count; its text and visibility are set by the listener,
     * setItemCheck and clearFilter.
     */
    TextView cvNumberOfFilter;
    /**
     * Checked count as tracked here; it starts at 0 whatever flags the items already carry.
     */
    private int NumberOfFilter = 0;

    public AdapterFilter(Activity activity, ArrayList<StructureItemFilter> itemFilters, boolean isBrand, TextView cvNumberOfFilter) {
        this.itemFilters = itemFilters;
        this.activity = activity;
        this.isBrand = isBrand;
        this.cvNumberOfFilter = cvNumberOfFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent skips the root layout params from XML, so the next lines set
        // them: full width, height wrapping the content.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(layout, null, false);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutView.setLayoutParams(lp);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        // Registered so clearFilter can reach the box that currently shows an item.
        mViewHolder.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Log.i("position==", "" + position);
        // Appending an empty string turns any title type into text; a null title shows as "null".
        viewHolder.txtFilterTitle.setText(itemFilters.get(position).getTitle() + "");
        // The check state is set from the model on every bind, because a recycled holder still
        // shows the state of its previous item. The previous bind's listener is dropped first, so
        // this cannot change the previous item's flag or the count.
        viewHolder.animChkFilter.setOnCheckedChangeListener(null);
        if (itemFilters.get(position).isCheck()) {
            viewHolder.animChkFilter.setChecked(true);
        } else {
            viewHolder.animChkFilter.setChecked(false);
        }
        viewHolder.animChkFilter.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(boolean checked) {
                // The flag is written for the position captured at this bind. For example, with
                // the count at 2, checking a box makes it 3 and shows the badge; unchecking from 1
                // to 0 hides it.
                if (checked) {
                    itemFilters.get(position).setCheck(true);
                    NumberOfFilter += 1;
                    cvNumberOfFilter.setText("" + NumberOfFilter);
                    cvNumberOfFilter.setVisibility(View.VISIBLE);
                } else {
                    itemFilters.get(position).setCheck(false);
                    NumberOfFilter -= 1;
                    cvNumberOfFilter.setText("" + NumberOfFilter);
                    if (NumberOfFilter < 1)
                        cvNumberOfFilter.setVisibility(View.GONE);
                }

            }
        });


    }

    private void setAnimation(View item, int position) {
        // Animates only positions past the highest one done so far, so scrolling back does not
        // slide rows in again.
        if (position > lastPosition) {
            animator.slideInFromRight(item);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {

        // A null list shows a short toast and yields no rows instead of throwing.
        if (itemFilters == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        } else {
            return itemFilters.size();
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtFilterTitle;
        AnimCheckBox animChkFilter;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtFilterTitle = (TextView) itemLayoutView.findViewById(R.id.txt_filter_tilte);
            animChkFilter = (AnimCheckBox) itemLayoutView.findViewById(R.id.animchk_filter);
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

    /**
     * Treats position 0 as a header row: position 1 reads index 0, and position 0 throws
     * IndexOutOfBoundsException.
     */
    private StructureItemFilter getItem(int position) {
        return itemFilters.get(position - 1);
    }

    private void ischeckcolor(AnimCheckBox animChk) {
    }

    private void isntcheckcolor(AnimCheckBox animChk) {
    }

    /**
     * Returns the checked IDs, each followed by a comma. For example, checked IDs 3 and 7 give
     * "3,7,", and no checked items give "". IDs is emptied and then holds each checked ID.
     */
    public String getFilterId() {
        String filterId = "";
        IDs.clear();
        // Walks the list in order, so the IDs appear in list order, not in the order they were
        // checked.
        for (int i = 0; i < itemFilters.size(); i++) {
            if (itemFilters.get(i).isCheck()) {
                filterId = filterId + itemFilters.get(i).getID() + ",";
                IDs.add(itemFilters.get(i).getID());
            }
        }
        return filterId;
    }

    /**
     * Marks each item whose ID matches any given ID and adds one to the count per match, so an ID
     * listed twice counts twice; an empty list changes nothing. Only the model and badge change
     * here; a box shows the new flag when its row is next bound.
     */
    public void setItemCheck(ArrayList<Integer> IDs) {
        for (int i = 0; i < itemFilters.size(); i++) {
            for (int k = 0; k < IDs.size(); k++) {
                if (itemFilters.get(i).getID() == IDs.get(k)) {
                    itemFilters.get(i).setCheck(true);
                    NumberOfFilter += 1;
                    cvNumberOfFilter.setText("" + NumberOfFilter);
                    cvNumberOfFilter.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Unchecks each checked item in the model and in the holder bound to it, whose listener lowers
     * the count; an item that no holder shows lowers the count here.
     */
    public void clearFilter() {
        for (int i = 0; i < itemFilters.size(); i++) {
            if (itemFilters.get(i).isCheck()) {
                itemFilters.get(i).setCheck(false);
                // Set when a holder at this position was found; its listener then lowers the
                // count, so lowering it again here would count the item twice.
                boolean shown = false;
                for (ViewHolder holder : mViewHolder) {
                    if (holder.getAdapterPosition() == i) {
                        holder.animChkFilter.setChecked(false);
                        shown = true;
                    }
                }
                if (!shown)
                    NumberOfFilter -= 1;
            }
        }
        // The badge text is refreshed once after the loop. For example, with the count at 3 and
        // one of three checked items offscreen, two listener calls and one decrement bring it to 0
        // and the badge is hidden.
        cvNumberOfFilter.setText("" + NumberOfFilter);
        if (NumberOfFilter < 1)
            cvNumberOfFilter.setVisibility(View.GONE);
    }


    /**
     * Returns the live list that getFilterId fills.
     */
    public ArrayList<Integer> getIDs() {
        return IDs;
    }
}
