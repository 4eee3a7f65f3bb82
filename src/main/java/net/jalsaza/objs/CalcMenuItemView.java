/*
 * A single menu row that paints its title over a colored bar, swapping the two colors while
 * pressed, and sends its action when released. Press state is shared across all rows of the owning
 * CalcMenu's container: each press or move clears every row's flag and redraws them all, so at
 * most one row shows as pressed. A release inside the row passes the action to the owning menu and
 * closes it.
 */
package net.jalsaza.objs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;

public class CalcMenuItemView extends View {

  private String _text;
  private CalcAction _action;
  private int _backColor = 0xFFAFB69B;
  private int _fontColor = 0xFF000000;
  private boolean _pressed = false;
  private CalcMenu _owner;

  public CalcMenuItemView(Context context) {
    super(context);
    // The context must be the CalcMenu activity, because its container and sendAction are used on
    // touch.
    _owner = (CalcMenu) context;
  }

  public CalcMenuItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    _owner = (CalcMenu) context;
  }

  public CalcMenuItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    _owner = (CalcMenu) context;
  }

  public void setText(String Text) {
    _text = Text;
  }

  public void setAction(CalcAction Action) {
    _action = Action;
  }

  @Override
  protected void onDraw(Canvas canvas) {

    Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);
    b.setColor(_pressed ? _fontColor : _backColor);
    b.setStyle(Paint.Style.FILL);

    Paint f = new Paint(Paint.ANTI_ALIAS_FLAG);
    f.setColor(_pressed ? _backColor : _fontColor);
    f.setStyle(Paint.Style.FILL);
    f.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    f.setTextSize(CalcHandler.scaleHeight(14));

    Rect r = new Rect(0, 0, getWidth(), getHeight());
    // Centers the text vertically: height 28, ascent -13 and descent 3 give a baseline of 14 + 5 =
    // 19.
    float y = (float) (getHeight() / 2) - ((f.ascent() + f.descent()) / 2);
    canvas.drawRect(r, b);
    canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, f);
    canvas.drawText(_text, 2.0f, y, f);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    boolean result = false;
    int EventAction = event.getAction();

    float x = event.getX();
    float y = event.getY();

    switch (EventAction) {

    case MotionEvent.ACTION_DOWN:
      unsetAllItems();
      _pressed = true;
      result = true;
      invalidateAllItems();
      break;

    case MotionEvent.ACTION_UP:
      // A release outside the row is ignored and returns false, leaving the highlight as it was.
      if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
        break;
      }
      else {
        result = true;
        unsetAllItems();
        _pressed = true;
        invalidateAllItems();
        _owner.sendAction(_action);
        _owner.finish();
      }
      break;

    // Any drag clears every highlight, though a release still fires if it ends inside the row.
    case MotionEvent.ACTION_MOVE:
      unsetAllItems();
      invalidateAllItems();
      result = false;
      break;

    default:
      break;
    } // end switch

    return result;
  }

  /**
   * Assumes every container row holds a CalcMenuItemView as its first child.
   */
  private void unsetAllItems() {
    int ccount = _owner.getMenuContainer().getChildCount();
    for (int j = 0; j < ccount; j++) {
      TableRow tr = (TableRow) _owner.getMenuContainer().getChildAt(j);
      CalcMenuItemView i = (CalcMenuItemView) tr.getChildAt(0);
      i._pressed = false;
    }
  }

  private void invalidateAllItems() {
    int ccount = _owner.getMenuContainer().getChildCount();
    for (int j = 0; j < ccount; j++) {
      TableRow tr = (TableRow) _owner.getMenuContainer().getChildAt(j);
      CalcMenuItemView i = (CalcMenuItemView) tr.getChildAt(0);
      i.invalidate();
    }
  }

}
