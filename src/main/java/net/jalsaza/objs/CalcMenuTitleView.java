/*
 * Draws a menu title bar: a filled rounded rectangle with the title centred and a cross glyph at
 * the right edge. Releasing a touch over that cross closes the owning CalcMenu. Each constructor
 * casts the hosting context to CalcMenu, so the view only works when created from a CalcMenu.
 * setTitle supplies the text that onDraw paints.
 */
package net.jalsaza.objs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.jalsaza.math.AtomUtils;

public class CalcMenuTitleView extends View 
{
	private static final String TAG = "JalsaZa+.CalcMenuTitleView";
	private int _backColor = Color.BLACK;
	private int _fontColor = 0xFFAFB69B;
	private String _title;
	private int _crossWidth;
	private CalcMenu _owner;
	
	public CalcMenuTitleView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		// Throws ClassCastException if the view is inflated in any context other than a CalcMenu.
		this._owner = (CalcMenu)context;
	}
	
	public CalcMenuTitleView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this._owner = (CalcMenu)context;
	}
	
	public CalcMenuTitleView(Context context) 
	{
		super(context);
		this._owner = (CalcMenu)context;
	}
	
	public void setTitle(String Title)
	{
		// Only stores the text; it is painted the next time onDraw runs.
		_title = Title;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		String cross = String.format("%c", (char)0xD7);
		Rect crossBounds;
		Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    backPaint.setColor(_backColor);
	    backPaint.setStyle(Paint.Style.FILL);
	    Paint fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    fontPaint.setColor(_fontColor);
	    fontPaint.setStyle(Paint.Style.FILL);
	    fontPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
	    fontPaint.setTextSize(CalcHandler.scaleHeight(18));
	    fontPaint.setTextAlign(Paint.Align.CENTER);
	    crossBounds = new Rect();
	    fontPaint.getTextBounds(cross, 0, cross.length(), crossBounds);
	    _crossWidth = crossBounds.width();
	    RectF rect =  new RectF(0, 0, getWidth(), getHeight());
        float x = getWidth()/2;
        // Puts the baseline so the glyph box is vertically centred. Ascent is negative, so with
        // height 40, ascent -14 and descent 4, y = 20 - (-10)/2 = 25.
        float y = getHeight()/2 - (fontPaint.ascent() + fontPaint.descent()) / 2;
        canvas.drawRoundRect(rect, 3, 3, backPaint);
        canvas.drawText(_title, x, y, fontPaint);
        // Centres the cross in the square of side getHeight() at the right edge, the same square
        // that onTouchEvent treats as the close area.
        canvas.drawText(cross, getWidth()-(getHeight()/2), y, fontPaint);
        
    }
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		 boolean result = false;
		 int EventAction = event.getAction();
		 float x = event.getX(), y = event.getY();
		 AtomUtils.logDebug(TAG, "Touched title: event [" + event + "]; " +
				 						"width=" + getWidth() + "; height=" + getHeight() + ";");
		 switch (EventAction) {
		 case MotionEvent.ACTION_DOWN:
			 // Claiming ACTION_DOWN makes the framework deliver the later MOVE and UP events of
			 // the gesture to this view.
			 result = true;
		    break;
		 case MotionEvent.ACTION_MOVE:
			 break;
		 case MotionEvent.ACTION_UP:
			 // close the menu when the cross area at the right edge is released
			 if( x >= (getWidth()-getHeight()) && x < getWidth() &&
				 y >= 0 && y < getHeight()) {
				 _owner.finish();
				 result = true;
			 }
			 break;
		 }

	     return result;
	 }

}
