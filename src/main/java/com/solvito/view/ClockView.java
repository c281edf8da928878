/*
 * A custom View that draws a dial bitmap and a single pointer bitmap over it. The constructor
 * decodes both drawable resources, sizes the layout to the dial image and hands both bitmaps to
 * init, which enables drawing. onDraw paints the dial first and then the pointer, rotated by the
 * public initangle field. That field is read on every draw, so a new value appears on the next
 * redraw.
 */
package com.solvito.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ClockView extends View {
	
	//表盘和指针的bitmap，这里只持有引用
	private Bitmap mClockBitmap;	
	private Bitmap mMinuteBitmap;	
	
	//基础变量
	private int mpointPosX = 0;
	private int mpointPosY = 0;
	private Context context;
	
	//存放指针角度，用来画指针
	private MyTime mCurTime;
	
	//初始化完成后才开始显示表盘
	private boolean bInitComplete = false;
	
	/**
	 * clock and minute are drawable resource ids for the dial and the pointer.
	 */
	public ClockView(Context context, AttributeSet attrs, int clock, int minute) {
		super(context, attrs);

		this.context = context;
		
		mCurTime = new MyTime();

		Bitmap clockBitmap = BitmapFactory.decodeResource(getResources(), clock);
		Bitmap minuteBitmap = BitmapFactory.decodeResource(getResources(), minute);
		/**
		 * 布局大小取表盘图片的实际大小，防止背景拉伸
		 */
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(clockBitmap.getWidth(), clockBitmap.getHeight());
		setLayoutParams(params);
		
		init(clockBitmap, minuteBitmap);
	}
	
	//传入图片资源
	public void init(Bitmap clock, Bitmap minute) {
		mClockBitmap = clock;
		mMinuteBitmap = minute;
		bInitComplete = true;
	}

	//创建表盘   		
	public void drawClock(Canvas canvas) {
		if (mClockBitmap != null)
			canvas.drawBitmap(mClockBitmap, 0, 0, null);
	}
	
	//创建指针   
	public void drawMinute(Canvas canvas) {
		if (mMinuteBitmap != null) {
			// save and restore bracket the translate and rotate, so the transform applies only to
			// the pointer and not to later drawing. The pivot starts at half the width and 33/60
			// of the height and shifts with the angle: at 60 degrees it moves 9 px right and 9 px
			// down.
			canvas.save();
			/**
			 * 先把画布移动到指定位置再旋转，否则旋转点是画布的原点（0,0）
			 */
			if(initangle<=90)
				canvas.translate((float) (getWidth()/2+initangle*0.15),(float)(getHeight()*33/60+initangle*0.15));
			else
				canvas.translate((float) (getWidth()/2+(180-initangle)*0.25),(float)(getHeight()*33/60+initangle*0.17));
			
			//在绘制指针时，这里调用mCurTime中的值为指针的角度
			mCurTime.mMinuteDegree = initangle;
			// Canvas rotation is in degrees clockwise about the translated origin.
			canvas.rotate(mCurTime.mMinuteDegree);
			
			// The bitmap's left edge is drawn width*133/151 px to the left of the pivot, in
			// integer arithmetic, so the rotation happens near the pointer's right-hand end.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			
			/**
			 * draw方法draw的始终是bitmap的左上角，如果你一个图片想在特定的坐标轴显示，
			 * 必须考虑到bimap的大小和指定的坐标的偏差（这里的坐标是指绘制的时候）
			 */
			canvas.drawBitmap(mMinuteBitmap, -mMinuteBitmap.getWidth()*133/151
					, mMinuteBitmap.getWidth()*0, paint);
			
			canvas.restore();
		}
	}

		
	/**
	 * 初始化完成后绘制表盘和指针
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (bInitComplete) {
			drawClock(canvas);
			drawMinute(canvas);
		}
	}
	
	/**
	 * Pointer angle in degrees. It is copied into mCurTime on each draw.
	 */
	public int initangle=0;
	//这是一个简单的内部类，用来存放指针的角度
	class MyTime {
		

		int mMinuteDegree = 0;
	}
	
}
