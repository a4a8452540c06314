/*
 * Shows one member's stored temperature history as a line chart, with that member's alarm
 * thresholds drawn as horizontal lines. onCreate takes the member from the "messageInfo" intent
 * extra and fixes the unit flag before the view is built. initView loads the member's records into
 * timeList. initChartView then styles the axes, adds the limit lines and fills the time-range
 * spinner. The chart gets data only when the spinner reports a selection; generateData then
 * filters timeList by that range and replaces the chart data.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.HistoricalDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.view.MyMarkerView;
import com.solrira.util.MyYAxisValueFormatter;
import com.solrira.util.Tool;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         单人体温数据图表
 * 
 */
public class PersonalTemperatrueChart extends BaseActivity implements
		View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener {

	private LinearLayout linearLayout_personal_temperature_back; //返回键
	private LineChart lineChartView_personal_temperature_chart; //图表
	private MemberMessageInfo messageInfo; // 当前使用者信息
	/**
	 * Set once in onCreate from getIsFahrenheit(). It switches the limit-line conversion, the
	 * left-axis range, the axis label formatter and the per-point conversion in generateData, so
	 * all of these always use the same unit.
	 */
	private Boolean is_fahrenheit = false; // true为显示华摄氏度,false为摄氏度

	private Spinner spinner_timelist;  //下拉框控制图表刷新内容
	private ArrayAdapter<String> adapter; //下拉框
	/**
	 * Holds the member's records in ascending order, as queried in initView. If the query finds
	 * nothing it stays this empty list, and generateData then builds an empty data set.
	 */
	private ArrayList<HistoricalDataInfo> timeList = new ArrayList<HistoricalDataInfo>(); // 图表时间轴
	/**
	 * Spinner labels, filled in initChartView. The listener maps each position to a minute window,
	 * so the order of these labels must match the switch cases.
	 */
	private List<String> list = new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_temperatruechart);
		mActivity = PersonalTemperatrueChart.this;
		MainApplication.getInstance().addActivity(mActivity);
		Intent intent = getIntent();
		// The empty default is replaced by the extra whenever an intent is present. Every later
		// step reads the member's guid, alarm thresholds and name from this object.
		messageInfo = new MemberMessageInfo();
		if (intent != null) {
			messageInfo = (MemberMessageInfo) intent
					.getSerializableExtra("messageInfo");
		}

		// This must run before initView, because initChartView reads the flag while it builds the
		// axis and limit lines.
		if (getIsFahrenheit()) {
			is_fahrenheit = true;
		} else {
			is_fahrenheit = false;
		}
		initView();
	}

	/**
	 * 
	 * initView:初始化界面 <br/>
	 * 
	 */
	private void initView() {
		linearLayout_personal_temperature_back = (LinearLayout) findViewById(R.id.linearLayout_personal_temperature_back);
		linearLayout_personal_temperature_back.setOnClickListener(this);

		lineChartView_personal_temperature_chart = (LineChart) findViewById(R.id.lineChartView_personal_temperature_chart);

		// Called with its result discarded, ahead of the static select calls below.
		HistoricalDataInfoDataBase.getInstance(mActivity);
		// The query runs a second time only when the first returns rows. Otherwise timeList keeps
		// its empty initial value.
		if (HistoricalDataInfoDataBase.selectDataWithUserGuidAsc(
				messageInfo.getMember_guid()).size() != 0) {
			timeList = (ArrayList<HistoricalDataInfo>) HistoricalDataInfoDataBase
					.selectDataWithUserGuidAsc(messageInfo.getMember_guid());
		}

		Log.e("NextApp", "ChartView_personal timeList.size()=" + timeList.size());
		spinner_timelist = (Spinner) findViewById(R.id.spinner_timelist);
		// Must come after spinner_timelist and timeList are set, since initChartView attaches the
		// adapter to the spinner and its listener reads timeList through generateData.
		initChartView();
	}

	/**
	 * 
	 * initChartView: 初始化图表 <br/>
	 * 
	 */
	private void initChartView() {
		lineChartView_personal_temperature_chart
				.setOnChartGestureListener(PersonalTemperatrueChart.this);
		lineChartView_personal_temperature_chart
				.setOnChartValueSelectedListener(PersonalTemperatrueChart.this);
		lineChartView_personal_temperature_chart.setDrawGridBackground(false);
		lineChartView_personal_temperature_chart.setDescription("");
		lineChartView_personal_temperature_chart.setNoDataText("暂时无温度数据");
		
		// The marker view is given the member object, so the popup shown on a touched point can
		// use the member's data.
		MarkerView mv = new MyMarkerView(mActivity, R.layout.custom_marker_view,
				messageInfo);
		lineChartView_personal_temperature_chart.setMarkerView(mv);
		lineChartView_personal_temperature_chart.setTouchEnabled(true);
		lineChartView_personal_temperature_chart.setDragEnabled(true);
		lineChartView_personal_temperature_chart.setScaleEnabled(true);
		lineChartView_personal_temperature_chart.setPinchZoom(true);
		lineChartView_personal_temperature_chart.setScaleXEnabled(true);
		lineChartView_personal_temperature_chart.setActivated(false);
		lineChartView_personal_temperature_chart.setDragDecelerationEnabled(true);
		lineChartView_personal_temperature_chart
				.setDragDecelerationFrictionCoef(0.3f);
		lineChartView_personal_temperature_chart.animateX(1500);

		// 隐藏文字描述
		Legend legend = lineChartView_personal_temperature_chart.getLegend();
		legend.setEnabled(false);

		lineChartView_personal_temperature_chart.setScaleXEnabled(true);
		lineChartView_personal_temperature_chart.setScaleYEnabled(true);

		// 3档报警 限制线
		String frist_limit = messageInfo.getMember_temperature_frist_alarm();
		String second_limit = messageInfo.getMember_temperature_second_alarm();
		String third_limit = messageInfo.getMember_temperature_third_alarm();

		XAxis xAxis = lineChartView_personal_temperature_chart.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 位置
		xAxis.setDrawGridLines(true);// 背景格子
		xAxis.setAxisLineWidth(1f);
		xAxis.setDrawLabels(true);
		xAxis.enableGridDashedLine(10f, 10f, 0f);
		xAxis.setAvoidFirstLastClipping(false);
		
		YAxis leftAxis = lineChartView_personal_temperature_chart.getAxisLeft();
		// Clears any limit lines already on the axis, so the three thresholds below are not added
		// a second time.
		leftAxis.removeAllLimitLines(); // reset时候去掉之前所有的信息
		
		if(!TextUtils.isEmpty(frist_limit)){
			if (is_fahrenheit) {
				// In Fahrenheit mode the stored value goes through Tool.centigrade2Fahrenheit with
				// a second argument of 0. generateData passes 1 for the data points.
				double temp = Tool.centigrade2Fahrenheit(Double.valueOf(frist_limit), 0);
				LimitLine limit_1 = new LimitLine((float) temp, "");
				limit_1.setLineColor(ContextCompat.getColor(mActivity,R.color.green));
	            limit_1.setLineWidth(2f);
	            limit_1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM); //文字位置
	            limit_1.setEnabled(true);
	            limit_1.setTextSize(10f);
	            leftAxis.addLimitLine(limit_1);
			} else {
				LimitLine limit_1 = new LimitLine(Float.valueOf(frist_limit), "");
				limit_1.setLineColor(ContextCompat.getColor(mActivity,R.color.green));
	            limit_1.setLineWidth(2f);
	            limit_1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM); //文字位置
	            limit_1.setEnabled(true);
	            limit_1.setTextSize(10f);
	            leftAxis.addLimitLine(limit_1);
			}
		}

		if(!TextUtils.isEmpty(second_limit)){
			if (is_fahrenheit) {
				double temp = Tool.centigrade2Fahrenheit(Double.valueOf(second_limit), 0);
				LimitLine limit_2 = new LimitLine((float) temp, "");
				limit_2.setLineColor(ContextCompat.getColor(mActivity,R.color.orange));
	            limit_2.setLineWidth(2f);
	            limit_2.setEnabled(true);
	            limit_2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM); //文字位置
	            limit_2.setTextSize(10f);
	            leftAxis.addLimitLine(limit_2);
			} else {
				LimitLine limit_2 = new LimitLine(Float.valueOf(second_limit), "");
				limit_2.setLineColor(ContextCompat.getColor(mActivity,R.color.orange));
	            limit_2.setLineWidth(2f);
	            limit_2.setEnabled(true);
	            limit_2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM); //文字位置
	            limit_2.setTextSize(10f);
	            leftAxis.addLimitLine(limit_2);
			}
		}

		if(!TextUtils.isEmpty(third_limit)){
			if (is_fahrenheit) {
				double temp = Tool.centigrade2Fahrenheit(Double.valueOf(third_limit), 0);
				LimitLine limit_3 = new LimitLine((float) temp, "");
				limit_3.setLineColor(ContextCompat.getColor(mActivity,R.color.text_red));
	            limit_3.setLineWidth(2f);
	            limit_3.setEnabled(true);
	            limit_3.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM); //文字位置
	            limit_3.setTextSize(10f);
	            leftAxis.addLimitLine(limit_3);
			} else {
				LimitLine limit_3 = new LimitLine(Float.valueOf(third_limit), "");
				limit_3.setLineColor(ContextCompat.getColor(mActivity,R.color.text_red));
				limit_3.setTextSize(8f);
	            limit_3.setLineWidth(2f);
	            limit_3.setEnabled(true);
	            limit_3.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM); //文字位置
	            limit_3.setTextSize(10f);
	            leftAxis.addLimitLine(limit_3);
			}
		}
		
		// The visible range is fixed per unit: 30 to 45 in Celsius, 86 to 115 in Fahrenheit.
		// Readings and limit lines outside it fall outside the fixed range.
		leftAxis.setSpaceBottom(20f);
		if (is_fahrenheit) {
			leftAxis.setAxisMaxValue(115f);
			leftAxis.setAxisMinValue(86f);
		} else {
			leftAxis.setAxisMaxValue(45f);
			leftAxis.setAxisMinValue(30f);
		}
		// The formatter is built with the same unit flag, so the axis labels agree with the
		// converted values.
		YAxisValueFormatter custom = new MyYAxisValueFormatter(is_fahrenheit);
		leftAxis.setValueFormatter(custom);// 自定义温度显示样式(摄氏度 或 华摄氏度)
		leftAxis.setStartAtZero(false);
		leftAxis.setEnabled(true);
		leftAxis.setDrawGridLines(true);
		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.enableGridDashedLine(10f, 10f, 0f);

		lineChartView_personal_temperature_chart.getAxisRight().setEnabled(false);
		
		//设置数据
		list.add("30分钟");
		list.add("1 小时");
		list.add("2 小时");
		list.add("4 小时");
		list.add("8 小时");
		list.add("所有");
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);  
        //设置下拉列表的风格                                                          
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        //将adapter 添加到spinner中  
        spinner_timelist.setAdapter(adapter); 
        
		// Positions map to minute windows: 0→30, 1→60, 2→120, 3→240, 4→480 and 5→0. A value of 0
		// makes generateData include every record. For example, choosing "2 小时" calls
		// generateData(120).
		spinner_timelist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            @Override  
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
            	Log.e("Nextapp","Selected = "+position);
            	switch (position) {
				case 0:
					generateData(30);
					break;
				case 1:
					generateData(60);
					break;
				case 2:
					generateData(120);
					break;
				case 3:
					generateData(240);
					break;
				case 4:
					generateData(480);
					break;
				case 5:
					generateData(0);
					break;
				}
            }  
  
            @Override  
            public void onNothingSelected(AdapterView<?> parent) {  
            	Log.e("Nextapp","onNothingSelected");
            }  
        }); 
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is handled, and it closes this screen.
		switch (v.getId()) {
		case R.id.linearLayout_personal_temperature_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}

	/**
	 * 
	 * generateData: 刷新图表数据 <br/>
	 * 
	 */
	private void generateData(int compNumber) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals_total = new ArrayList<Entry>();
		int skippedCount = 0;
		xVals.clear();
		yVals_total.clear();
		for (int i = 0; i < timeList.size(); i++) {
			//compNumber = 0 显示全部数据 
			if(compNumber == 0){
				xVals.add(Tool.getChartDataTime(Integer.valueOf(timeList
						.get(i).getTimestamp()))); // x轴显示数值
				if (is_fahrenheit) {
					String string_Temperature = timeList.get(i).getTemperature();
					// Points are converted with Tool.centigrade2Fahrenheit with a second argument
					// of 1, where the limit lines use 0.
					float temperature = (float) Tool.centigrade2Fahrenheit(Double.parseDouble(string_Temperature), 1);
					yVals_total.add(new Entry(temperature, i - skippedCount));
					
					Log.e("NextApp","Temp="+temperature);
				} else {
					yVals_total.add(new Entry(Float.parseFloat(timeList.get(i)
							.getTemperature()), i - skippedCount));// y值
					
					Log.e("NextApp","Temp="+Float.parseFloat(timeList.get(i).getTemperature()));
				}
			}else{
				// Tool.getCompTime decides from the record's timestamp whether the record falls
				// inside the compNumber-minute window.
				if(Tool.getCompTime(Integer.valueOf(timeList.get(i).getTimestamp()), compNumber)){
					//有数据
					xVals.add(Tool.getChartDataTime(Integer.valueOf(timeList.get(i).getTimestamp()))); // x轴显示数值
					if (is_fahrenheit) {
						String string_Temperature = timeList.get(i).getTemperature();
						float temperature = (float) Tool.centigrade2Fahrenheit(Double.parseDouble(string_Temperature), 1);
						yVals_total.add(new Entry(temperature, i - skippedCount));
						
						Log.e("NextApp","Temp="+temperature);
					} else {
						yVals_total.add(new Entry(Float.parseFloat(timeList.get(i).getTemperature()), i - skippedCount));// y值
						
						Log.e("NextApp","Temp="+Float.parseFloat(timeList.get(i).getTemperature()));
					}
				}else{
					//时间不满足条件，不显示
					skippedCount++;
				} 
			}
		}

		// The member name becomes the data set label. The legend is disabled in initChartView, so
		// the label is not shown as a legend.
		LineDataSet set1 = new LineDataSet(yVals_total,
				messageInfo.getMember_Name());

		set1.setDrawCircles(false); // 关闭点
		set1.setDrawCubic(true);// 设置曲线为圆滑的线
		set1.setLineWidth(3f);
		set1.setDrawValues(false);// 不显示数值
		set1.setCubicIntensity(0.05f);
		set1.setDrawCubic(true);
		set1.setDrawCircleHole(true);
		set1.setDrawCircles(true);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		// set data
		lineChartView_personal_temperature_chart.setData(data);
		lineChartView_personal_temperature_chart.refreshDrawableState();
		lineChartView_personal_temperature_chart.invalidate();
	}

	/**
	 * The gesture and selection callbacks required by the listeners do nothing here. Drag, pinch
	 * and scale are handled by the chart itself under the flags set in initChartView.
	 */
	@Override
	public void onChartGestureStart(MotionEvent me,
			ChartTouchListener.ChartGesture lastPerformedGesture) {

	}

	@Override
	public void onChartGestureEnd(MotionEvent me,
			ChartTouchListener.ChartGesture lastPerformedGesture) {

	}

	@Override
	public void onChartLongPressed(MotionEvent me) {

	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {

	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {

	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2,
			float velocityX, float velocityY) {

	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {

	}

}
