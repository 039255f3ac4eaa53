/*
 * Lists comments, each with the writer's name, text and date. When a comment has at least one
 * answer, a reply section shows the first answer's text and date, and otherwise that section is
 * hidden. Every row uses the same layout.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.CustomClass.Animator;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureComment;

import java.util.ArrayList;

public class AdapterComment extends RecyclerView.Adapter<AdapterComment.ViewHolder> {
    private static int mitem;
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    /**
     * The constructor replaces this with the caller's list object, so later changes to that list
     * show after the adapter is notified.
     */
    private ArrayList<StructureComment> itemComents = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    private int lastPosition = -1;
    Drawable drawable;
    private Context context;

    private Activity activity;
    /**
     * The single row layout inflated for every view type.
     */
    private int layout = R.layout.item_comment;

    // data is passed into the constructor
    public AdapterComment(Activity activity, ArrayList<StructureComment> itemFiles) {
        this.itemComents = itemFiles;
        Log.i("msssssssss", "this.itemComents = " + this.itemComents);
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root ignores the XML root's layout_* attributes, so RecyclerView
        // gives the row default params.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Log.i("position==", "" + position);
        // Concatenating with "" shows null fields as "null" instead of throwing.
        viewHolder.txtOwnerMessageName.setText("" + itemComents.get(position).getName());
        viewHolder.txtOwnerMessageText.setText("" + itemComents.get(position).getText());
        viewHolder.txtOwnerMessageDate.setText("" + itemComents.get(position).getDate());

        // The answers list must not be null here. Only element 0 is shown, so a comment with three
        // answers shows just the first.
        if (itemComents.get(position).getStructureCommentAnswers().size() > 0) {
            viewHolder.txtReplyText.setText("" + itemComents.get(position).getStructureCommentAnswers().get(0).getText());
            viewHolder.txtReplyDate.setText("" + itemComents.get(position).getStructureCommentAnswers().get(0).getDate());

            viewHolder.lnComentAnswer.setVisibility(View.VISIBLE);
        } else {
            // Hiding on every bind without answers is needed because holders are reused, and a
            // holder that last showed a reply would keep it visible.
            viewHolder.lnComentAnswer.setVisibility(View.GONE);

        }
    }

    /**
     * Fades in a view only when its position exceeds every earlier one. For example, after 0 to 4,
     * a call with 2 does nothing.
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
        return itemComents == null ? 0 : itemComents.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Subtracts one for a header row, so position 1 returns element 0 and position 0 asks for
     * index -1.
     */
    private StructureComment getItem(int position) {
        return itemComents.get(position - 1);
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

    private class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    /**
     * Public fields for the reply container and the five text views of one row, found once when
     * the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnComentAnswer;
        public TextView txtOwnerMessageName;
        public TextView txtOwnerMessageText;
        public TextView txtReplyText;
        public TextView txtOwnerMessageDate;
        public TextView txtReplyDate;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);


            lnComentAnswer = (LinearLayout) itemLayoutView.findViewById(R.id.ln_coment_answer);
            txtOwnerMessageName = (TextView) itemLayoutView.findViewById(R.id.txt_owner_message_name);
            txtOwnerMessageText = (TextView) itemLayoutView.findViewById(R.id.txt_owner_message_text);
            txtReplyText = (TextView) itemLayoutView.findViewById(R.id.txt_reply_text);
            txtOwnerMessageDate = (TextView) itemLayoutView.findViewById(R.id.txt_owner_message_date);
            txtReplyDate = (TextView) itemLayoutView.findViewById(R.id.txt_reply_date);

        }
    }
}
