/*
 * Draws one area chart of yield curves with the XCL-Charts library. The three-argument constructor
 * stores the curves, a type flag and the Context. It then builds category labels from the first
 * curve, one AreaData series per curve, and finally the axis range, grid and formatters, which
 * rely on the flattened values the series step collects. A tap that ends on a data point shows a
 * focus mark and a tooltip. run() plays a short padding animation from a background thread and
 * then adds a title, a legend, click listening and fixed anchor points.
 */
package com.soldazo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.YieldCurveBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.AreaChart;
import org.xclcharts.chart.AreaData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.AnchorDataPoint;

public class AreaChart01View extends DemoView implements Runnable {
	private String TAG="AreaChart01View";
	private AreaChart chart = new AreaChart();
    //分类轴标签集合
	private LinkedList<String> mLabels = new LinkedList<String>();    
	//数据
	private LinkedList<AreaData> mDataset = new LinkedList<AreaData>();
	
	private Paint mPaintTooltips=new Paint(Paint.ANTI_ALIAS_FLAG);	
	private List<List<YieldCurveBean>> datas;
	private Context context;
	private String type;
	/**
	 * Construction from a layout leaves datas and context null, so initView returns at once and
	 * the chart keeps its library defaults.
	 */
	public AreaChart01View(Context context,AttributeSet attrs){
		super(context, attrs);		
		initView();
	}
	
	public AreaChart01View(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);	
		initView();
	}

	public AreaChart01View(Context context, List<List<YieldCurveBean>> datas,String type) {
		super(context);
		this.datas=datas;
		this.context=context;
		this.type=type;
		initView();
	}

	/**
	 * Order matters: chartRender reads the data list that chartDataSet fills. datas must hold at
	 * least one curve, because chartLabels reads datas.get(0) outside any try.
	 */
	private void initView()
	{
		if (datas == null) return;
		chartLabels();
		chartDataSet();
		chartRender();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The chart's drawing area follows the view size, so it is reset on every size change.
		super.onSizeChanged(w, h, oldw, oldh);
		   //图所占范围大小
	    chart.setChartRange(w,h);		
	}

	@Override
    protected int[] getBarLnDefaultSpadding()
	 {
		// Left, top, right and bottom paddings in pixels, converted from 40, 10, 40 and 10 dp;
		// chartAnimation multiplies the right one.
		int [] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 40);
		ltrb[1] = DensityUtil.dip2px(getContext(), 10);
		ltrb[2] = DensityUtil.dip2px(getContext(), 40);
		ltrb[3] = DensityUtil.dip2px(getContext(), 10);
		return ltrb;
	 }
		
	private void chartRender()
	{
		try {			
			int [] ltrb = getBarLnDefaultSpadding();
			//设置绘图区默认缩进px值,留置空间显示Axis,Axis Title....
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			//标签轴
			chart.setCategories(mLabels);
			//数据轴
			chart.setDataSource(mDataset);				
		    chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);				
		    chart.getDataAxis().getAxisPaint().setColor(context.getResources().getColor(R.color.tv_gray));
		    chart.getDataAxis().getAxisPaint().setStrokeWidth(1);
		    chart.getDataAxis().getTickLabelPaint().setTextSize(20);		    

			chart.getCategoryAxis().getAxisPaint().setColor(context.getResources().getColor(R.color.tv_gray));
		    chart.getCategoryAxis().getAxisPaint().setStrokeWidth(1);
		    // sort holds every value rounded away from zero to a multiple of 5 in ascending order,
		    // so its first entry is the minimum and its last the maximum. An empty list makes the
		    // get calls throw; the catch below logs this, and the rest of the setup is skipped.
		    List<Integer> sort = getDataSort(data);
			// All positive values give an axis from 0 to max, all negative values one from min to
			// 0, and anything else one from min to max, each cut into about five steps. Example:
			// min -10 and max 15 give steps of (15 + 10) / 5 = 5. A minimum of exactly 0 falls
			// into the last branch.
			if (sort.get(sort.size()-1)> 0&& sort.get(0)>0) {
				 chart.getDataAxis().setAxisMax(sort.get(sort.size()-1));
				 chart.getDataAxis().setAxisMin(0);
				 chart.getDataAxis().setAxisSteps(sort.get(sort.size()-1)/5);	
			}else if (sort.get(sort.size()-1)<0&& sort.get(0)<0) {
				 chart.getDataAxis().setAxisMax(0);
				 chart.getDataAxis().setAxisMin(sort.get(0));
				 chart.getDataAxis().setAxisSteps(Math.abs(sort.get(0))/5);
			}else {
				chart.getDataAxis().setAxisMax(sort.get(sort.size()-1));
				chart.getDataAxis().setAxisMin(sort.get(0));
				chart.getDataAxis().setAxisSteps((Math.abs(sort.get(sort.size()-1))+Math.abs(sort.get(0)))/5);
			}
		    
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(15);
		    chart.getCategoryAxis().setTickLabelMargin((int)(10 ));
		  
		    chart.getPlotGrid().showHorizontalLines();
		    chart.getPlotGrid().getHorizontalLinePaint().setColor(context.getResources().getColor(R.color.hint_general_color));
		    chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);
		    
		    chart.getDataAxis().hideTickMarks();
		    chart.getCategoryAxis().hideAxisLine();
		    chart.getCategoryAxis().hideTickMarks();
		    chart.getCategoryAxis().hideAxisLabels();
		    chart.getPlotLegend().hide();
		    // Tick values are rounded to whole numbers and shown as percentages, so "12.6" becomes
		    // "13%".
		    chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
				@Override
				public String textFormatter(String value) {
					Double tmp = Double.parseDouble(value);
					DecimalFormat df = new DecimalFormat("#0");
					String label = df.format(tmp).toString();
					return label+"%";
				}});
		    // Point labels are whole numbers with no percent sign.
		    chart.setItemLabelFormatter(new IFormatterDoubleCallBack(){

				@Override
				public String doubleFormatter(Double value) {
					DecimalFormat df = new DecimalFormat("#0");
					String label = df.format(value).toString();
					return label;
				}});
		    

		    chart.disablePanMode();	
		    chart.disableScale();
		    //不使用精确计算，忽略Java计算误差,提高性能
		    chart.disableHighPrecision();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}

	}
	/**
	 * 将数据向上取绝对值转化为5，10，15...
	 * @param s
	 * @return
	 */
	public int doubleDeylid(String s){
		if (TextUtils.isEmpty(s)||"-10000".equals(s)) {
			s="0";
		}
		int num = 1;
		if(s.contains("-")){
			num = -1;
		}
		// Example: "-7.2" gives num -1 and value2 8; 8 is not a multiple of 5, so the result is (8
		// / 5 + 1) * -1 * 5 = -10. "10" stays 10, and "-10000" or empty input counts as 0.
		int value2=(int)Math.ceil(Math.abs(Double.valueOf(s)));
		int value=0;
		if(value2%5==0){
			value = value2*num;
		}else{
			value = ((value2/5)+1)*num*5;
		}
		return value;
	}
	/**
	 * Returns one rounded entry per value, sorted ascending, with duplicates kept.
	 */
	public List<Integer> getDataSort(List<String> data){
		List<Integer> sort = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			sort.add(doubleDeylid(data.get(i)));
		}
		Collections.sort(sort);
		return sort;
	}
	/**
	 * Every curve value as a string, flattened across all curves; chartDataSet fills it and
	 * chartRender reads it to scale the value axis.
	 */
	List<String> data; 
    private void chartDataSet()
    {
    	data = new ArrayList<String>();
		List<List<Double>> dataSeries = new  ArrayList<List<Double>>();
		for (int i = 0; i < datas.size(); i++) {
			List<YieldCurveBean> curve = datas.get(i);
		LinkedList<Double> dataSeries1 = new LinkedList<Double>();
		for (int j = 0; j < curve.size(); j++) {
			String v = curve.get(j).curveValue;
			// Empty values and the -10000 marker plot as 0 rather than being skipped, so each
			// curve keeps one point per entry.
			if (TextUtils.isEmpty(v)||"-10000".equals(v)) {
				v="0";
			}
			dataSeries1.add(Double.valueOf(v));
			data.add(v);
			}
		dataSeries.add(dataSeries1);
		}
				
    	List<AreaData> lines = new ArrayList<AreaData>();
    	AreaData line;
    	// One colour per series by index, so datas is expected to hold at most three curves.
    	int [] color=new int[]{
    		context.getResources().getColor(R.color.tv_blue),
			context.getResources().getColor(R.color.tv_red),
			context.getResources().getColor(R.color.tv_yellow)
    	};
    	for (int i = 0; i < dataSeries.size(); i++) {
    		line = new AreaData("基金"+i, dataSeries.get(i), color[i],context.getResources().getColor(R.color.bg_general_color));
    		if ("W".equals(type)) {//只有周周涨趋势时显示点上数字
    			line.getDotLabelPaint().setColor(color[i]);
			}else{
				line.setDotStyle(XEnum.DotStyle.HIDE);
			}
			lines.add(line);
		}
    	mDataset.addAll(lines);
    }    
    
    private void chartLabels()
    {
    	// Labels come only from the first curve, so the other curves are assumed to share its
    	// dates and length. For type "W" every date is shown; otherwise only the first and last
    	// dates appear, and blank labels keep one label per point.
    	List<YieldCurveBean> curve = datas.get(0);
    	for(int i=0;i<curve.size();i++){
    		if (i==0||i==curve.size()-1) {
				mLabels.add(curve.get(i).tradeDate);
			}else if("W".equals(type)){
				mLabels.add(curve.get(i).tradeDate);
			}else{
				mLabels.add("");
			}
    	}
    }
    
	@Override
	public void render(Canvas canvas) {		
		try{
			// Render failures are logged instead of propagating out of the draw pass.
			chart.render(canvas);
		} catch (Exception e){
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

    /**
     * Consumes every touch by returning true; only the lift of a finger is checked for a hit on a
     * point.
     */
    @Override	
    public boolean onTouchEvent(MotionEvent event) {	
    	
    	super.onTouchEvent(event);
    	
    	if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		triggerClick(event.getX(),event.getY());
    	}
    	return true;
    }
    
    private void triggerClick(float x,float y)
    {
    	// A null record means the touch hit no recorded point, so nothing changes.
    	PointPosition record =  chart.getPositionRecord(x,y);
		if(null == record)return;			
		
		// The record's data ID picks the series in mDataset and its child ID picks the point
		// inside that series; this works because mDataset is the same list handed to
		// setDataSource.
		AreaData lData = mDataset.get(record.getDataID());
		Double lValue = (Double)lData.getLinePoint().get(record.getDataChildID());
		
		float r = record.getRadius();
		//显示中心准星特效
		chart.showFocusPointF(record.getPosition(),1.5f * r);
		
		chart.getFocusPaint().setStrokeWidth(3);
		chart.getFocusPaint().setColor(Color.RED);
		chart.getFocusPaint().setTextAlign(Align.CENTER);
		//提示(Key,value)显示
		mPaintTooltips.setColor(Color.YELLOW);
    	
    	//在点左下角显示Tip信息(动态显示Key Lable，及对应当前的值)
		chart.getToolTip().getBackgroundPaint().setColor(Color.GRAY);
		 chart.getToolTip().setCurrentXY(record.getPosition().x,
		                                   record.getPosition().y);
		 chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPRECT);
		 chart.getToolTip().addToolTip(" Key:"+lData.getLineKey() , mPaintTooltips);
		 chart.getToolTip().addToolTip(" Label:"+lData.getLabel() , mPaintTooltips);
		 chart.getToolTip().addToolTip(" Current Value:"+Double.toString(lValue), mPaintTooltips);
		 chart.getToolTip().setAlign(Align.CENTER);	
		 
		// Redraws so the focus mark and tooltip appear.
		invalidate();
    }
    
	@Override
	public void run() {		
		   // Meant to run off the UI thread, since chartAnimation sleeps between frames; a failure
		   // only marks the thread as interrupted.
		   try {
			   chartAnimation();
		   } catch (Exception e) {
			   Thread.currentThread().interrupt();
		   }
	}


	/**
     * 图表动画
     * 通过动态设置图表内边距，
     * 形成动画效果
     * 可在线程中调用(若在UI线程里，可能会堵塞假死)
     */
	private void chartAnimation()
	{				
	  try {
		  chart.getPlotLegend().hide();
		  final int [] ltrb = getBarLnDefaultSpadding(); //取默认值
		  final int count = 8;
		  // Eight frames 100 ms apart shrink the right padding from 8 to 1 times its default, from
		  // 320 dp down to 40 dp, so the plot widens into place over about 0.8 s.
		  for(int i = count;i > 0; i--)
		  {
			  Thread.sleep(100);	
			  //内边距隐藏处理
			  chart.setPadding(ltrb[0],
					  ltrb[1],
					  ltrb[2]*(i),
					  ltrb[3]);
			  if( 1 == i ) //最后一帧
			  {
			     // 设置显示图标标题
				  drawTitle();
			  }
			  // postInvalidate rather than invalidate, because this loop runs on a worker thread.
			  postInvalidate();
		  }
	  } catch (Exception e) {
		  Thread.currentThread().interrupt();
	  }
 }	
	/**
	 * 动画方式显示Title
	 * 
	 */
	private void drawTitle(){	
		// Reached only from the final animation frame, so the title, legend and point clicks
		// appear once the padding settles.
		chart.setTitle("区域图(Area Chart)"); 
		chart.addSubtitle("(XCL-Charts Demo)");
		chart.getAxisTitle().setLowerTitle("(年份)");
		chart.getPlotLegend().show();
		//开启用户交互，消息触发
		chart.ActiveListenItemClick();
		//扩大选择监听的点击范围
		chart.extPointClickRange(5);
		
		//激活点击模式，点中目标，触发后会增大原始半径的值    
		chart.showClikedFocus();
		
		//定制显示指定点//图示特殊地摆放几个定点在坐标系中
		List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();
		// Anchor positions are fixed numbers, not derived from datas.
		AnchorDataPoint an2 = new AnchorDataPoint(1, 3,XEnum.AnchorStyle.CIRCLE);			
		an2.setBgColor(Color.GRAY);
		an2.setAnchorStyle(XEnum.AnchorStyle.CIRCLE);

		AnchorDataPoint an3 = new AnchorDataPoint(1, 4,XEnum.AnchorStyle.CIRCLE);			
		an3.setBgColor(Color.RED);
		an3.setAnchorStyle(XEnum.AnchorStyle.RECT);
		an3.setAreaStyle(XEnum.DataAreaStyle.STROKE);
		
		AnchorDataPoint an4 = new AnchorDataPoint(2, 2,XEnum.AnchorStyle.TOBOTTOM);			
		an4.setBgColor(Color.YELLOW);			
		an4.setLineWidth(15);

		//TORIGHT 居右显示，增加粗度
		AnchorDataPoint an5 = new AnchorDataPoint(2, 1,XEnum.AnchorStyle.TORIGHT);		
		an5.setBgColor(Color.WHITE);
		an5.setLineWidth(15);
		
		mAnchorSet.add(an2);
		mAnchorSet.add(an3);
		mAnchorSet.add(an4);
		mAnchorSet.add(an5);	
	
		chart.setAnchorDataPoint(mAnchorSet);
	}
}
