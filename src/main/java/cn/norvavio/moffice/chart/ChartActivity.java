/*
 * Shows one chart on a full screen. onCreate fills the static ChartStrings labels from resources,
 * inflates the layout, and gives the GraphicalView the ChartData stored under "chart" in the
 * launching intent. When the intent has no extras, the activity finishes at once. Touches on the
 * chart call onClick, which shows the back button, asks for a redraw and starts a 5000 ms hide
 * timer on hideHandler.
 */
package cn.norvavio.moffice.chart;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.chart.view.GraphicalView;

import unnamed.ChartData;
import unnamed.ChartStrings;

/**
 * 图表查看Activity
 * 
 */
public class ChartActivity extends Activity implements View.OnClickListener {

	/**
	 * 返回按钮控件
	 */
	ImageButton screenBackButton;

	/**
	 * 图表控件
	 */
	GraphicalView chartView;

	/**
	 * 返回按钮单击事件监听器
	 */
	private View.OnClickListener backClickListener = new BackButtonClickListener(this);

	@Override
	public void onClick(View v) {
		screenBackButton.setVisibility(View.VISIBLE);
		chartView.invalidateAsync();
		// The pending hide message is removed before a new one is posted. Repeated taps therefore
		// push the hide back to 5000 ms after the latest tap, so an older tap's timer cannot hide
		// the button early.
		hideHandler.removeMessages(0);
		hideHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * 隐藏返回按钮Handler
	 */
	private Handler hideHandler = new HideBackButtonHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化图表相关常量
		ChartStrings.seriesName = getResources().getString(R.string.series);
		ChartStrings.linearName = getResources().getString(R.string.linear);
		ChartStrings.polynomialName = getResources().getString(R.string.polynomaial);
		ChartStrings.logarithmicName = getResources().getString(R.string.logarithmic);
		ChartStrings.exponentialName = getResources().getString(R.string.exponential);
		ChartStrings.powerName = getResources().getString(R.string.power);
		ChartStrings.movingName = getResources().getString(R.string.moving);
		ChartStrings.unsupportedChartText = getResources().getString(R.string.unsupportchart);

		setContentView(R.layout.et_chart_detail);
		chartView = (GraphicalView) findViewById(R.id.et_chart_view);
		screenBackButton = (ImageButton) findViewById(R.id.et_chart_screenbackBtn);
		// 获取所要现实的图表数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The chart view keeps this object and draws it on each onDraw.
			ChartData cd = (ChartData) bundle.getSerializable("chart");
			chartView.setChartData(cd);
			chartView.setClickListener(this);
		} else {
			finish();
		}
		screenBackButton.setOnClickListener(backClickListener);
	}
}
