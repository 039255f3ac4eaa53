/*
 * Shows the price history of one item as a line chart. onCreate reads the title and id, sets the
 * action bar and calls YaraghService.getPriceChart. The posted Runnable hides the indicator and
 * either installs a PlaceholderFragment holding the result or shows the no-data text. The fragment
 * parses each entry's y string as an int and plots point i at x = i, labelled with its x string;
 * for a single point it sets the viewport by hand. Up and the first Back press go through BACK,
 * which checks G.canback before closing.
 */
package ixbeVia.karnaweb.ixbeVia.BllActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ixbeVia.karnaweb.ixbeVia.Controler.YaraghService;
import ixbeVia.karnaweb.ixbeVia.G;
import ixbeVia.karnaweb.ixbeVia.R;
import ixbeVia.karnaweb.ixbeVia.Structure.StructurePriceChart;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class ActivityPriceChart extends ActivityEnhance {
    String Title = "";
    /**
     * Id from the G.ID extra, or -1 if absent. It is sent to getPriceChart as is.
     */
    int ID;
    Activity activity;
    TextView txtNoData;
    AVLoadingIndicatorView aviPriceChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart);


        activity = this;
        Title = getIntent().getStringExtra(G.TITLE);
        ID = getIntent().getIntExtra(G.ID, -1);
        // Runs after Title is read, because the action-bar text is built from it.
        setupActionBar();
        aviPriceChart = (AVLoadingIndicatorView) findViewById(R.id.avi_price_chart);
        txtNoData = (TextView) findViewById(R.id.txt_price_chart_no_data);
        // A successful response puts a chart fragment in the container, in place of one the system
        // restored; a failed one shows the no-data text instead.
        YaraghService.getPriceChart(ID, new YaraghService.OnResponsePriceChart() {
            @Override
            public void OnResponsePriceChart(final boolean response, final ArrayList<StructurePriceChart> result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aviPriceChart.setVisibility(View.GONE);
                        if (response){
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, new PlaceholderFragment(result)).commit();
                        }else {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The text is the ActivityLineChart string, a space and the intent title. A missing
            // title extra yields the text "null" after the space.
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.ActivityLineChart) + " " + Title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                BACK();
                break;

        }

        // Every item returns true, and only Up triggers BACK.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event goes to BACK. Key repeats and other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            BACK();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        return true;
    }

    /**
     * When G.canback is true, the activity finishes and the last circleViews entry is removed.
     * Otherwise the press only dismisses the inherited dialog and sets G.canback, so the next
     * press closes the screen.
     */
    private void BACK() {
        if (G.canback) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // If dismiss() throws, the exception is caught before G.canback is set, so the
                // flag stays false.
                dialog.dismiss();
                G.canback = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ValidFragment is suppressed because the chart data arrives through a constructor argument.
     * The system recreates the fragment through the empty constructor, without data, and the
     * recreated activity's own answer replaces it.
     */
    @SuppressLint("ValidFragment")
    public static class PlaceholderFragment extends Fragment {
        private LineChartView chartTop;
        private LineChartData lineData;
        /**
         * Starts empty, so a fragment made by the no-argument constructor plots nothing.
         */
        ArrayList<StructurePriceChart> structurePriceCharts = new ArrayList<>();
        /**
         * xValues and yValues run parallel to structurePriceCharts: entry i supplies label i and
         * height i.
         */
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Integer> yValues = new ArrayList<>();

        public PlaceholderFragment() {
        }

        public PlaceholderFragment(ArrayList<StructurePriceChart> structurePriceCharts) {
            this.structurePriceCharts = structurePriceCharts ;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Runs on each onCreateView call and appends to the lists. Only the first
            // structurePriceCharts.size() entries are read afterwards.
            for (int i = 0; i < structurePriceCharts.size(); i++) {
                xValues.add(structurePriceCharts.get(i).getxValue());
                // The y value must be a whole-number string. "1500" becomes 1500, while "12.5" or
                // an empty string throws NumberFormatException, which nothing here catches.
                yValues.add(Integer.parseInt(structurePriceCharts.get(i).getyValue()));
            }

            View rootView = inflater.inflate(R.layout.fragment_line_column_dependency, container, false);

            chartTop = (LineChartView) rootView.findViewById(R.id.chart_top);

            // Generate and set data for line chart
            generateInitialLineData();

            return rootView;
        }

        private void generateInitialLineData() {
            // numValues bounds the loop, so both parallel lists must hold at least that many
            // entries, which onCreateView ensures before this call.
            int numValues = structurePriceCharts.size() ;

            List<AxisValue> axisValues = new ArrayList<AxisValue>();


            List<PointValue> values = new ArrayList<PointValue>();
            for (int i = 0; i < numValues; ++i) {
                // Point i uses its list index as x, so points are evenly spaced. The axis value at
                // the same x carries that point's label.
                values.add(new PointValue(i,  yValues.get(i)));
                axisValues.add(new AxisValue(i).setLabel(xValues.get(i)));
            }

            Line line = new Line(values);
            // Straight segments, a label on every point, and the area under the line filled.
            line.setColor(ChartUtils.COLOR_RED).setCubic(false);
            line.setHasLabels(true);
            line.setFilled(true);

            List<Line> lines = new ArrayList<Line>();
            lines.add(line);

            lineData = new LineChartData(lines);


            Axis axisX = new Axis(axisValues).setHasLines(true);

            lineData.setAxisXBottom(axisX);

            // The Y axis uses automatic values and leaves room for up to 8 label characters.
            Axis axisY = new Axis().setHasLines(true).setMaxLabelChars(8);

            lineData.setAxisYLeft(axisY);

            chartTop.setLineChartData(lineData);

            // Turned off after setLineChartData, so the single-point viewport set below is not
            // replaced by automatic calculation.
            chartTop.setViewportCalculationEnabled(false);
            // A single point gets a fixed range of 100 above and below its value.
            if (structurePriceCharts.size() == 1) {
                // Example: a single value of 500 gives a viewport from 400 to 600 vertically and
                // from 0 to 1 horizontally, with the point at x = 0.
                Viewport v = new Viewport(chartTop.getMaximumViewport());
                v.top = Integer.parseInt(structurePriceCharts.get(0).getyValue()) + 100;
                v.bottom = Integer.parseInt(structurePriceCharts.get(0).getyValue()) - 100;
                v.left = 0 ;
                v.right =1 ;
                chartTop.setMaximumViewport(v);
                chartTop.setCurrentViewport(v);
            }





            // Pinch zoom works only along the x axis.
            chartTop.setZoomType(ZoomType.HORIZONTAL);

            chartTop.setScrollContainer(true);

        }

        // Modify the line chart data according to the color of the column that was
        // tapped.
        private void generateLineData(int color, float range) {
            // Cancel last animation if not finished.
            chartTop.cancelDataAnimation();

            // Modify data targets
            Line line = lineData.getLines().get(0);// There is always only one line.
            // With range 100, each new y target falls in [0, 100). With range 0, every point
            // animates down to 0.
            line.setColor(color);
            for (PointValue value : line.getValues()) {
                // Change target only for Y value.
                value.setTarget(value.getX(), (float) Math.random() * range);
            }

            // Start new data animation with 300ms duration;
            chartTop.startDataAnimation(300);
        }

        /**
         * Turns column-selection events into generateLineData calls. A selected subcolumn passes
         * its own colour with range 100, and deselection passes green with range 0.
         */
        private class ValueTouchListener implements ColumnChartOnValueSelectListener {

            @Override
            public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
                generateLineData(value.getColor(), 100);
            }

            @Override
            public void onValueDeselected() {
                generateLineData(ChartUtils.COLOR_GREEN, 0);

            }

        }

    }


}
