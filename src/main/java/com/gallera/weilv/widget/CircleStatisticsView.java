/*
 * Draws a pie chart on a Canvas. setDataList stores the values and resets points, and onDraw calls
 * drawCircle. drawCircle picks one of three hard-coded layouts by screenWidth, sweeps the slices
 * clockwise from twelve o'clock and writes each slice's start and end angle into points.
 * onTouchEvent turns a tap into an angle in the same range and looks it up in points, so taps
 * resolve only after a draw has filled oval and points. Labels sit at the end of a radial leader
 * line at each slice's mid-angle, on whichever side of the centre that line ends.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart of up to four slices, drawn from a screen-width–specific layout, which reports taps on
 * a slice through OnChunkListener with a 1-based index. Slice i takes its colour, label and label
 * colour from index i of colorList, detailTextList and labelColorList, so dataList must hold at
 * most four values.
 */
public class CircleStatisticsView extends View{

	private Context mContext;
	/** 整个饼图数据的分值 */
	private List<Double> dataList;
	/**
	 * Display metrics of the default display, read once in initView; only density is used, by
	 * dip2px.
	 */
	private DisplayMetrics dm;
	private Paint mPaint ;
	private RectF oval;
	private Resources res;
	/**
	 * Slice fill colours, indexed like dataList.
	 */
	private List<Integer> colorList=new ArrayList<>();
	/**
	 * Label text colours; the same as colorList except the fourth entry.
	 */
	private List<Integer> labelColorList=new ArrayList<>();
	private List<String> detailTextList=new ArrayList<>();
	/**
	 * One Point per value holding degrees, not coordinates: x is the slice's start angle and y its
	 * end angle, both truncated to int, spanning -90 to 270 across all slices.
	 */
	private List<Point> points;
	private OnChunkListener onChunkListener;
	/**
	 * Degrees per unit of value, 360 divided by the sum of dataList, recomputed on every draw.
	 */
	private double round=0;
	/**
	 * Read once in initView, so the layout branch chosen by drawCircle and onMeasure is fixed for
	 * the view's lifetime.
	 */
	private int screenWidth=0;
	/**
	 * Prefix of each label's percentage line; order below is the suffix of its value line.
	 */
	private String persent="占比";
	private String order="单";
	public CircleStatisticsView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initView();
	}

	public List<Double>  getDataList() {
		return dataList;
	}

	/**
	 * Also replaces points with one empty Point per value, which drawCircle fills in; an empty
	 * list leaves the previous points in place, and onDraw then draws nothing.
	 */
	public void setDataList(List<Double> dataList) {
		this.dataList = dataList;
		if(dataList.size()>0){
			points=new ArrayList<>();
			for(int i=0;i<dataList.size();i++){
				Point point=new Point();
				points.add(point);
			}
		}
		invalidate();
	}

	public CircleStatisticsView(Context context) {
		this(context, null);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (dataList!=null && dataList.size()>0) {
			drawCircle(canvas);
		}
	}
	private void initView() {
		res =mContext.getResources();

		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Metrics come from the default display, independent of the view's own size.
		wm.getDefaultDisplay().getMetrics(dm);

		colorList.add(Color.parseColor("#8bedf7"));
		colorList.add(Color.parseColor("#7fc7fe"));
		colorList.add(Color.parseColor("#e9e7ed"));
		colorList.add(Color.parseColor("#ffbfa0"));

		labelColorList.add(Color.parseColor("#8bedf7"));
		labelColorList.add(Color.parseColor("#7fc7fe"));
		labelColorList.add(Color.parseColor("#e9e7ed"));
		labelColorList.add(Color.parseColor("#ff8c8c"));

		detailTextList.add("已支付");
		detailTextList.add("已退款");
		detailTextList.add("其他");
		detailTextList.add("未支付");

		screenWidth= DeviceUtils.getScreenWidth(mContext);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode=MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize=MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode=MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize=MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		// Without an exact width the view spans the screen width minus 410 px, e.g. 1030 at 1080.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			width = widthSpecSize;
		} else {
			width = DeviceUtils.getScreenWidth(mContext)-410;
		}
		// Height for non-exact specs follows the same width buckets as drawCircle: 960 at 1440,
		// 820 at 1080, 470 at 720; other widths fall back to the spec's size.
		if (heightSpecMode == MeasureSpec.EXACTLY) {
			height = heightSpecSize;
		}else if(screenWidth>=1440){
			height = screenWidth-480;
		}else if(screenWidth==1080){
			height = screenWidth-260;
		}else if(screenWidth<=720){
			height = screenWidth-250;
		}else {
			height = heightSpecSize;
		}
		setMeasuredDimension(width, height);
	}

	private void drawCircle(Canvas canvas) {
		mPaint.setAntiAlias(true);
		// oval is rebuilt on each draw and later read by onTouchEvent for the centre.
		oval =new RectF();


		// For widths of 1440 and up the oval runs from 200,150 to width-530,width-560; at 1440
		// that is a 710 by 730 box centred at (555,515).
		if(screenWidth>=1440){
			oval.left = 200;
			oval.top = 150;
			oval.right = screenWidth-530;
			oval.bottom =screenWidth-560;

			Double dataCount=0.0;
			float  start_du=-90;

			for (int i = 0; i < dataList.size(); i++) {
				dataCount+=dataList.get(i);
			}
			//计算每单位数值对应的角度
			round=360/dataCount;

			// Worked example: values 30,10,0,60 give round 3.6, so the slices span -90..18,
			// 18..54, 54..54 and 54..270 degrees, which are the pairs points ends up holding.
			for (int i = 0; i < dataList.size(); i++) {
				mPaint.setStrokeWidth(2f);
				// The shared paint is set to the grey line colour first, then switched to the
				// slice colour before drawArc.
				mPaint.setColor(Color.parseColor("#dcdcdc"));

				//计算整个饼所有分成的圆心角度
				double end_du = start_du+ dataList.get(i)*round/2;

				// Labels sit on a circle of radius (width-640)/2, 400 px at 1440, at the mid-angle
				// end_du; canvas y grows downward, so angles run clockwise.
				double x0 = (screenWidth-640)/2*Math.cos(Math.PI*end_du/180F);
				double y0 = (screenWidth-640)/2*Math.sin(Math.PI*end_du/180F);

				//分成圆饼上表注文字的圆心
				float xnew=(float)(oval.centerX()+x0);
				float ynew=(float)(oval.centerY()+y0);

				// Zero-valued slices get no leader line or text, but still add a zero sweep and an
				// entry in points.
				if(dataList.get(i)!=0){
					//从圆心到标注文字位置画线
					canvas.drawLine(oval.centerX(), oval.centerY(), xnew, ynew, mPaint);

					// Unrounded share in percent, handed to GeneralUtil for formatting.
					float avaText=(float) (dataList.get(i)/dataCount) * 100f;
					// Labels left of the centre are centred 70 px further left with a 140 px
					// horizontal line to the left; the others mirror this to the right.
					if(xnew< oval.centerX()){

						drawInfoText(canvas,xnew-70,ynew-40, GeneralUtil.strIntPrice(""+String.valueOf(dataList.get(i)), "0")+order,12, Color.parseColor("#5a5a5a"));
						drawInfoText(canvas,xnew-70,ynew-15, persent+ GeneralUtil.strFloatPrice(""+avaText,"0.0")+"%",10, Color.parseColor("#b6b6b8"));
						drawInfoText(canvas,xnew-70,ynew+35, detailTextList.get(i),10, labelColorList.get(i));
						canvas.drawLine(xnew, ynew, xnew-140, ynew, mPaint);
					}else {
						drawInfoText(canvas,xnew+70,ynew-40, GeneralUtil.strIntPrice(""+String.valueOf(dataList.get(i)), "0")+order,12, Color.parseColor("#5a5a5a"));
						drawInfoText(canvas,xnew+70,ynew-15, persent+ GeneralUtil.strFloatPrice(""+avaText,"0.0")+"%",10, Color.parseColor("#b6b6b8"));
						drawInfoText(canvas,xnew+70,ynew+35, detailTextList.get(i),10, labelColorList.get(i));
						canvas.drawLine(xnew, ynew, xnew+140, ynew, mPaint);
					}
				}

				mPaint.setColor(colorList.get(i));
				// useCenter true closes each arc through the centre, filling a wedge.
				canvas.drawArc(oval, start_du, (float) (dataList.get(i)*round), true, mPaint);
				// Angles are stored before and after advancing start_du, so consecutive slices
				// share a boundary value.
				points.get(i).x=(int) start_du;
				start_du+=(float) (dataList.get(i)*round);
				points.get(i).y=(int) start_du;
			}
		}else if(screenWidth==1080){
			// At exactly 1080 the oval runs from 170,180 to 600,630, centred at (385,405); labels
			// sit 260 px plus a tenth, 286 px, out.
			oval.left = 170;
			oval.top = 180;
			oval.right = screenWidth-480;
			oval.bottom =screenWidth-450;

			Double dataCount=0.0;
			float  start_du=-90;

			for (int i = 0; i < dataList.size(); i++) {
				dataCount+=dataList.get(i);
			}
			//计算每单位数值对应的角度
			round=360/dataCount;

			for (int i = 0; i < dataList.size(); i++) {
				mPaint.setStrokeWidth(2f);
				mPaint.setColor(Color.parseColor("#dcdcdc"));

				//计算整个饼所有分成的圆心角度
				double end_du = start_du+ dataList.get(i)*round/2;

				double x0 = 260*Math.cos(Math.PI*end_du/180F);
				double y0 = 260*Math.sin(Math.PI*end_du/180F);

				//分成圆饼上表注文字的圆心
				float xnew=(float)(oval.centerX()+x0+x0/10);
				float ynew=(float)(oval.centerY()+y0+y0/10);

				if(dataList.get(i)!=0){
					//从圆心到标注文字位置画线
					canvas.drawLine(oval.centerX(), oval.centerY(), xnew, ynew, mPaint);

					// Share rounded half up to a whole percent, e.g. 33.4 gives 33 and 12.5 gives
					// 13; a slice below 0.5 percent keeps its radial line but gets no text.
					float avaText=(float) Math.floor(dataList.get(i)/dataCount * 100f+0.5);
					if(avaText>0){
						if(xnew< oval.centerX()){
							// The last slice on the left shows 100 minus the other rounded shares,
							// so the shares still total 100.
							if(i==dataList.size()-1){
								drawInfoText(canvas,xnew-70,ynew-15, persent+ GeneralUtil.strFloatPrice(""+lastShare(dataCount),"0.0")+"%",10, Color.parseColor("#b6b6b8"));
							}else {
								drawInfoText(canvas,xnew-70,ynew-15, persent+ GeneralUtil.strFloatPrice(""+avaText,"0.0")+"%",10, Color.parseColor("#b6b6b8"));
							}

							drawInfoText(canvas,xnew-70,ynew+30, detailTextList.get(i),10, labelColorList.get(i));
							drawInfoText(canvas,xnew-70,ynew-40, GeneralUtil.strIntPrice(""+String.valueOf(dataList.get(i)), "0")+order,12, Color.parseColor("#5a5a5a"));

							canvas.drawLine(xnew, ynew, xnew-140, ynew, mPaint);
						}else {
							// Right-side labels here sit 90 px out rather than 70.
							drawInfoText(canvas,xnew+90,ynew-40, GeneralUtil.strIntPrice(""+String.valueOf(dataList.get(i)), "0")+order,12, Color.parseColor("#5a5a5a"));
							drawInfoText(canvas,xnew+90,ynew-15, persent+ GeneralUtil.strFloatPrice(""+avaText,"0.0")+"%",10, Color.parseColor("#b6b6b8"));
							drawInfoText(canvas,xnew+90,ynew+30, detailTextList.get(i),10, labelColorList.get(i));
							canvas.drawLine(xnew, ynew, xnew+140, ynew, mPaint);
						}
					}
				}

				mPaint.setColor(colorList.get(i));
				canvas.drawArc(oval, start_du, (float) (dataList.get(i)*round), true, mPaint);
				points.get(i).x=(int) start_du;
				start_du+=(float) (dataList.get(i)*round);
				points.get(i).y=(int) start_du;
			}
		}else if(screenWidth<=720){
			// For widths of 720 and below the oval runs from 150,100 to width-290,width-330; at
			// 720 it is centred at (290,245), with labels 187 px out (170 plus a tenth).
			oval.left = 150;
			oval.top = 100;
			oval.right = screenWidth-290;
			oval.bottom =screenWidth-330;

			Double dataCount=0.0;
			float  start_du=-90;

			for (int i = 0; i < dataList.size(); i++) {
				dataCount+=dataList.get(i);
			}
			//计算每单位数值对应的角度
			round=360/dataCount;

			for (int i = 0; i < dataList.size(); i++) {
				mPaint.setStrokeWidth(2f);
				mPaint.setColor(Color.parseColor("#dcdcdc"));

				//计算整个饼所有分成的圆心角度
				double end_du = start_du+ dataList.get(i)*round/2;

				double x0 = 170*Math.cos(Math.PI*end_du/180F);
				double y0 = 170*Math.sin(Math.PI*end_du/180F);

				//分成圆饼上表注文字的圆心
				float xnew=(float)(oval.centerX()+x0+x0/10);
				float ynew=(float)(oval.centerY()+y0+y0/10);

				if(dataList.get(i)!=0){
					//从圆心到标注文字位置画线
					canvas.drawLine(oval.centerX(), oval.centerY(), xnew, ynew, mPaint);

					float avaText=(float) (dataList.get(i)/dataCount) * 100f;
					if(xnew< oval.centerX()){
						// Left labels here sit 30 px out and right labels 85 px.
						drawInfoText(canvas,xnew-30,ynew-40, GeneralUtil.strIntPrice(""+String.valueOf(dataList.get(i)), "0")+order,12, Color.parseColor("#5a5a5a"));
						drawInfoText(canvas,xnew-30,ynew-15, persent+ GeneralUtil.strFloatPrice(""+avaText,"0.0")+"%",10, Color.parseColor("#b6b6b8"));
						drawInfoText(canvas,xnew-30,ynew+30, detailTextList.get(i),10, labelColorList.get(i));
						canvas.drawLine(xnew, ynew, xnew-140, ynew, mPaint);
					}else {
						drawInfoText(canvas,xnew+85,ynew-40, GeneralUtil.strIntPrice(""+String.valueOf(dataList.get(i)), "0")+order,12, Color.parseColor("#5a5a5a"));
						drawInfoText(canvas,xnew+85,ynew-15, persent+ GeneralUtil.strFloatPrice(""+avaText,"0.0")+"%",10, Color.parseColor("#b6b6b8"));
						drawInfoText(canvas,xnew+85,ynew+30, detailTextList.get(i),10, labelColorList.get(i));

						canvas.drawLine(xnew, ynew, xnew+140, ynew, mPaint);
					}
				}

				mPaint.setColor(colorList.get(i));
				canvas.drawArc(oval, start_du, (float) (dataList.get(i)*round), true, mPaint);
				points.get(i).x=(int) start_du;
				start_du+=(float) (dataList.get(i)*round);
				points.get(i).y=(int) start_du;
			}
		}


		//在饼图中间的空心区域画一个小的实心圆
		mPaint.setColor(Color.parseColor("#ffffff"));
		// Radius is a third of the centre's x coordinate, not of the oval size, e.g. 385/3 ≈ 128
		// at 1080. It is drawn last, so it covers the inner ends of the wedges and leader lines.
		// If screenWidth matched no branch, oval is still empty and this draws at the origin with
		// radius 0.
		canvas.drawCircle(oval.centerX(), oval.centerY(), oval.centerX()/3, mPaint);
	}

	/**
	 * Creates a fresh anti-aliased paint per call, so text settings never touch mPaint; x is the
	 * text's horizontal centre, y its baseline, and the size is in dp.
	 */
	private void drawInfoText(Canvas canvas, float x, float y,String text,int textSize,int color){
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(dip2px(textSize));
		p.setColor(color);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, p);
	}

	/**
	 * Rounds half up, e.g. 12 dp at density 2.625 is 31.5 + 0.5, giving 32 px.
	 */
	private int dip2px(float dpValue) {
		return (int) (dpValue * dm.density + 0.5f);
	}

	/**
	 * Returns 100 minus the rounded shares of every slice but the last, rounding as in the 1080
	 * branch; e.g. values 1,1,1 round to 33 and 33, so the last slice shows 34 rather than 33.
	 */
	private float lastShare(double dataCount) {
		float sum=0;
		for (int i = 0; i < dataList.size()-1; i++) {
			sum+=(float) Math.floor(dataList.get(i)/dataCount * 100f+0.5);
		}
		return 100-sum;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is handled and consumed; other actions go to View's default handling.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			float x=event.getX();
			float y=event.getY();

			int r=0;
			float cx=oval.centerX();
			float cy=oval.centerY();

			//移动的位置x y是坐标轴x y的绝对值，使用正切函数算出角度
			//右上区域
			if(x>=cx && y<=cy){
				// Each quadrant maps into the drawing range: upper right to -90..0, lower right
				// 0..90, lower left 90..180, upper left 180..270. Straight to the right divides by
				// zero, and atan of infinity is 90, so r comes out as 0.
				r= (int) ((Math.atan((x-cx)/(cy-y))*180)/Math.PI-90);
			}
			//右下区域
			if(x>=cx && y>=cy){
				r = (int) ((1.0f)*(Math.atan((y-cy)*1.0f/(x-cx))*180)/Math.PI);
			}

			//左下区域
			if(x<=cx && y>=cy ){
				r = (int) ((Math.atan((cx-x)/(y-cy))*180)/Math.PI+90) ;
			}

			//左上区域
			if(x<=cx && y<=cy ){
				r = (int) ((Math.atan((cy-y)/(cx-x))*180)/Math.PI +180);
			}

			// Only the angle is compared, not the distance from the centre, so a tap outside the
			// disc selects the slice in that direction. Boundaries are inclusive and the first
			// match wins, so in the example above r=54 goes to the second slice, never the empty
			// third.
			for (int i = 0; i < points.size(); i++) {
				Point point=points.get(i);
				if(point.x<=r && point.y>=r){
					onChunkListener.onChunk(i+1);
					return true;
				}
			}
			// A tap that matches no slice is still consumed.
			return true;
		}
		return super.onTouchEvent(event);

	}
	public void setOnChunkListener(OnChunkListener onChunkListener){
		this.onChunkListener=onChunkListener;
	}

	public interface OnChunkListener {
		void onChunk(int position);
	}
}
