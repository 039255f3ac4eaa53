/*
 * Shows a product's properties as a hand-built vertical list. The Intent carries a serialized list
 * of property groups. Each group's title becomes a sticky-header row, followed by one title/value
 * row per detail, all appended to lnBase. A background thread posts the inflation work to
 * G.handler, and the posted runnables read the row text back through getItemHeader, getItemTitle
 * and getItemTextValue from itemProductProperties. The back key and the up button both finish the
 * activity, and the shopping bag and search menu items are hidden.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructureProductProperty;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePropertyDetail;

import java.util.ArrayList;

public class ActivityProductProperty extends ActivityEnhance {
    Activity activity;
    private static int itemCount = 0;
    private static int itemCountHeader = 0;
    private int PRODUCT_DETAIL_ID;
    private String Title;
    private static Drawable drawable;
    private ArrayList<StructureProductProperty> itemProductProperties;
    ArrayList<StructureProductProperty> structureProductProperties = new ArrayList<>();

    TextView title, desc;
    View child;
    LinearLayout lnBase;
    ImageView imgCheck;
    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_property);
        activity = this;
        // Requires the Intent to carry extras holding this key; the unchecked cast assumes the
        // serialized value is an ArrayList of StructureProductProperty.
        structureProductProperties = (ArrayList<StructureProductProperty>) getIntent().getExtras().getSerializable("structureProductProperties");
        Title = getIntent().getStringExtra(G.TITLE);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lnBase = findViewById(R.id.ln_base);

        // One header row per group.
        itemCountHeader = structureProductProperties.size();

        // Adds each group's detail count, then the header count, to itemCount; for groups of 3 and
        // 4 details that adds 3 + 4 + 2 = 9.
        for (int i = 0; i < itemCountHeader; i++) {
            itemCount = itemCount + structureProductProperties.get(i).getStructurePropertyDetails().size();
        }
        itemCount = itemCount + itemCountHeader;

        // The same list object as the one read from the Intent, so the getters below read exactly
        // what was delivered.
        itemProductProperties = structureProductProperties;
        // This thread only schedules work. Inflating and adding views happens in runnables posted
        // to G.handler, which run in posting order, so each header lands before its details. The
        // 30 ms sleep spaces the detail posts so rows appear one after another. onDestroy
        // interrupts it, which ends it at its next sleep.
        thread = new Thread(new Runnable() {
            public void run() {

                for (int i = 0; i < itemCountHeader; i++) {
                    // Final copies of the loop index let the posted runnable capture it, since the
                    // runnable runs later, after the loop has moved on.
                    final int finalI = i;
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            child = getLayoutInflater().inflate(R.layout.item_sticky_header, null);
                            TextView txtStickyHeader = (TextView) child.findViewById(R.id.txt_sticky_header);
                            // String.valueOf turns a null group title into the text "null" rather
                            // than throwing.
                            txtStickyHeader.setText(String.valueOf(getItemHeader(finalI)));
                            lnBase.addView(child);
                        }
                    });
                    // The detail count is read here on the worker thread, while each row's text is
                    // read later, when its runnable runs, through the getters.
                    for (int k = 0; k < (itemProductProperties.get(i)).getStructurePropertyDetails().size(); k++) {
                        try {
                            Thread.sleep(30);
                            final int finalI1 = i;
                            final int finalK = k;
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    child = getLayoutInflater().inflate(R.layout.item_product_property, null);
                                    title = child.findViewById(R.id.txt_product_property_title);
                                    desc = child.findViewById(R.id.txt_product_property_desc);
                                    title.setText(getItemTitle(finalI1,finalK));
                                    // Values are rendered as HTML, so markup inside a property
                                    // value shows as formatting rather than as literal tags.
                                    desc.setText(Html.fromHtml(getItemTextValue(finalI1,finalK)));
                                    lnBase.addView(child);
                                }
                            });
                        } catch (InterruptedException e) {
                            // Returning stops further posts; runnables already queued on G.handler
                            // are not removed and still add their rows.
                            return;
                        }
                    }

                }
            }
        });
        thread.start();
    }
    @Override
    protected void onDestroy() {
        thread.interrupt();
        super.onDestroy();
    }

    /**
     * pos indexes the group and id the detail within it; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public String getItemTitle(int pos,int id) {
        return itemProductProperties.get(pos).getStructurePropertyDetails().get(id).getTitle();
    }

    public String getItemTextValue(int pos,int id) {
        return itemProductProperties.get(pos).getStructurePropertyDetails().get(id).getValue();
    }

    public String getItemHeader(int position) {
        return itemProductProperties.get(position).getTitle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press event, so holding the key down does
        // not call finish again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                break;
        }
        // Reports every item as handled, including ids other than home.
        return true;
    }

    private void setAnimation(View viewToAnimate) {
        animator.slideInFromRight(viewToAnimate);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu lacks an id, so both items must exist in the menu
        // being prepared.
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
