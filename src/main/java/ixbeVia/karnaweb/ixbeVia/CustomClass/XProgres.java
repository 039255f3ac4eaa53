/*
 * Draws a looping spinner on an ImageView. Two sets of eight points circle the centre at a radius
 * of half the view's height, and a translucent arc grows with a progress value. start() launches
 * an endless thread that, every 10 ms, advances the angle arrays while holding a lock on the view,
 * then calls postInvalidate. onDraw reads the same arrays under that lock. The second set begins
 * moving only after the first finishes its first sweep. setProgress starts the animation if needed
 * and maps a percentage to the arc size.
 */
package ixbeVia.karnaweb.ixbeVia.CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class XProgres extends ImageView {
	private boolean isferst = true;
	/**
	 * Angles in degrees for the first set of points; tetax is a scratch copy used to reverse the
	 * order.
	 */
	private float []teta=new float[10];
	private float []tetax=new float[10];
	private float []teta2=new float[10];
	private float []tetax2=new float[10];
	private int XY;
	private int getwidth;
	private int gh;
	private HorizontalScrollView scv;
	private int tool;
	private int indext = 0;
	private int X1;
	private int Y1;
	private int X2;
	private int Y2;
	private int qW = 0;
	private int qH = 0;
	Paint paint;
	Paint paint2;
	Paint paintrec;
	private int[] items;
	/**
	 * Starts at 1 and becomes 3 on the first wrap; it is used only as a greater-than-1 gate.
	 */
	private int step = 1;
	/**
	 * Half the arc's sweep in degrees, kept in the range 1 to 180 by setProgress.
	 */
	private float persent = 1;
	/**
	 * Gates drawing in onDraw and keeps start from launching a second thread.
	 */
	private boolean canStart=false;

	public XProgres(Context context) {
		super(context);

		initialize();
	}

	public XProgres(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}

	public XProgres(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}

	public void initialize() {
		
		///// Points of the first sweep
		paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setColor(Color.parseColor("#ff008f"));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		///// Points of the second sweep
		paint2 = new Paint();
		paint2.setStrokeWidth(3);
		paint2.setColor(Color.parseColor("#ff008f"));
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		
		///// Progress arc
		paintrec = new Paint();
		paintrec.setStrokeWidth(5);
		paintrec.setColor(Color.parseColor("#00ffff"));
		paintrec.setAlpha(100);
		paintrec.setAntiAlias(true);
		paintrec.setStyle(Paint.Style.STROKE);
	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(canStart) {
			X1 = 0;
			X2 = 0;
			qH = getHeight();
			qW = getWidth();
			// Only indices 1 to 8 are drawn; index 0 never moves and index 9 only triggers the
			// wrap. The animation thread changes the angles only under the same lock.
			synchronized (this) {
			for (int i=1;i<9;i++) {
				// sin gives x and cos gives y, so angle 0 sits at bottom centre: teta 0 gives
				// (qW/2, qH). The -90 offset puts teta2 0 at the left, (qW/2 - qH/2, qH/2).
				int x1 = (int) ((qW / 2) + (qH / 2) * Math.sin((teta[i] * 3.1415) / 180));
				int y1 = (int) ((qH / 2) + (qH / 2) * Math.cos((teta[i] * 3.1415) / 180));
				int x2 = (int) ((qW / 2) + (qH / 2) * Math.sin(((teta2[i]-90) * 3.1415) / 180));
				int y2 = (int) ((qH / 2) + (qH / 2) * Math.cos(((teta2[i]-90) * 3.1415) / 180));
				canvas.drawPoint(x1, y1, paint);
				canvas.drawPoint(x2, y2, paint2);
			}
			}
			// A square of side qH-8, inset 4 px so the 5 px stroke stays inside the view, centred
			// horizontally.
			RectF oval = new RectF((qW/2)-(qH/2)+4, 4
				,((qW/2)+(qH/2)-4), (qH)-4); // top left (x,y) & bottom right (x,y)
			// The arc starts at 90 - persent and sweeps 2*persent, so it is centred on the bottom.
			// For example, persent 90 gives the lower half, and persent 180 gives start -90 with a
			// full 360 sweep.
			canvas.drawArc(oval,45-(persent-45),2*persent, false, paintrec);
		}
	}
	
	
	public void start(){
		if(!canStart) {
			canStart=true;
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (true) {
						synchronized (XProgres.this) {
						if(teta[9]<=180) {
							//LEFT MAN
							for(int i=0;i<10;i++){
								// Index i gains i/3 degrees per tick, so teta[9] gains 3. It
								// passes 180 after 61 ticks (61 × 3 = 183), which triggers the
								// wrap.
								teta[i]+=(float)i/3;
							}
						}else{
							teta[9] = 0;
							// Setting step above 1 starts the second set moving from this wrap
							// onward.
							step = 3;
							for (int i = 0; i < 10; i++) {
								tetax[i] = teta[i];
							}
							for (int i = 0; i < 10; i++) {
								// Reversing swaps speeds. The angle reached by index 8 moves to
								// index 1, which then gains only 1/3 degree a tick, so the points
								// that led now trail.
								teta[i] = tetax[9 - i];
							}
						}

if(step>1) {
	//RIGHT MAN
	if (teta2[9] <= 180) {
		for (int i = 0; i < 10; i++) {
			teta2[i] += (float) i / 3;
		}
	} else {
		teta2[9] = 0;
		for (int i = 0; i < 10; i++) {
			tetax2[i] = teta2[i];
		}
		for (int i = 0; i < 10; i++) {
			teta2[i] = tetax2[9 - i];
		}
	}
}
						}
						
						// Schedules onDraw on the UI thread, since invalidate must be called from
						// the UI thread.
						postInvalidate();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Values above 100 become 180 and values below 1 become 1. Others use integer math: 50 gives
	 * 90, and 33 gives 5940/100 = 59.
	 */
	public void setProgress(int per) {
		if(!canStart){
			start();
		}
		if (per>100) {
			persent = 180;
		}else if (per<1) {
			persent = 1;
		}else {
			persent = per*180/100;
		}
	}
}
