/*
 * Shows one chart passed in the launching intent, with a button that closes the screen. onCreate
 * fills ChartData's static caption texts from string resources and hands the intent's "chartData"
 * extra to the GraphicalView. It also registers this activity as that view's click listener, and
 * the screen finishes when the intent has no extras. Each tap on the chart calls onClick, which
 * shows the button and restarts a five-second timer whose message makes ToggleButtonHandler hide
 * the button again.
 */
package cn.norvavio.moffice.spreadsheet.charts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import cn.norvavio.moffice.R;
import unnamed.ChartData;

public class ChartActivity extends Activity implements View.OnClickListener
{
    GraphicalView chartView;
    
    ImageButton toggleButton;

    private View.OnClickListener buttonClickListener = new ToggleButtonClickListener(this);

    private Handler hideHandler = new ToggleButtonHandler(this);
    
    public void onClick(View v)
    {
        toggleButton.setVisibility(View.VISIBLE);
        chartView.requestRedraw();
        // Removing the pending message 0 first means only the latest tap's timer counts: taps at 0
        // s and 3 s hide the button at 8 s, not at 5 s.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 5000);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        ChartData.rotateText = getResources().getString(R.string.chart_rotate);
        ChartData.categoryAxisText = getResources().getString(R.string.chart_category_axis);
        ChartData.valueAxisText = getResources().getString(R.string.chart_value_axis);
        ChartData.labelText = getResources().getString(R.string.chart_label);
        ChartData.legendText = getResources().getString(R.string.chart_legend);
        ChartData.largeFontText = getResources().getString(R.string.chart_large_font);
        ChartData.middleFontText = getResources().getString(R.string.chart_middle_font);
        ChartData.rotatingText = getResources().getString(R.string.chart_rotating);

        setContentView(R.layout.chart);

        chartView = (GraphicalView) findViewById(R.id.chartview);
        toggleButton = (ImageButton) findViewById(R.id.chart_button);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            ChartData chartData = (ChartData) extras.getSerializable("chartData");
            chartView.setChartData(chartData);
            chartView.setClickListener(this);
        }
        else
        {
            // With no extras there is no chart to show, but the rest of onCreate still runs before
            // the activity closes.
            finish();
        }

        toggleButton.setOnClickListener(buttonClickListener);
    }
}
