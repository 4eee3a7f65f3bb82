/*
 * Emulates a calculator LCD as a custom view that renders into two same-sized off-screen bitmaps:
 * a normal one, and an inverse one where the same content is drawn with background and font colors
 * swapped. Text, fills and clears are written to both, so inverting a region, a row or a cursor
 * cell means copying that region from the inverse bitmap onto the normal one. onSizeChanged lays
 * out a header band, an optional function-key footer and a usable area between them. It also fits
 * the normal font to the configured row count and derives the column count. On each onDraw both
 * bitmaps are wiped, the handler's active object draws itself, headers and keys are added, and the
 * normal bitmap is shown.
 */
package net.jalsaza.objs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import net.jalsaza.math.AtomUtils;

public class CalcLCD extends View {

  private static final String TAG = "JalsaZa+.CalcLCD";

  private Activity _owner = null;
  private CalcHandler _handler = null;
  /**
   * Normal off-screen bitmap that onDraw displays; it stays null until the first size change with
   * positive dimensions.
   */
  private Bitmap _bmp;

  /**
   * Draws into _bmp, but holds no bitmap until setUsable attaches one.
   */
  private Canvas _canvas = null;
  /**
   * Mirrors _canvas on _bmpR with colors swapped; invertRect, invertRow and drawTextCursor copy
   * from that bitmap.
   */
  private Canvas _canvasR = null;
  private Bitmap _bmpR = null;
  /**
   * Offsets added to drawing coordinates and to the blit position in onDraw.
   */
  private int _left;
  private int _top;

  private int _width;
  private int _height;
  private int _cols;
  /**
   * Number of text rows; a new value only refits the font and columns at the next size change.
   */
  private int _rows = 5;
  private int _backColor = 0;
  private int _fontColor = 0;
  private boolean _dropShadow = false;
  /**
   * Paints come in pairs: the plain one uses the font color and the R one the background color.
   * Each text draw writes one of the pair to the normal bitmap and the other to the inverse
   * bitmap.
   */
  private Paint _nFont = null;
  private Paint _nFontR = null;
  private Paint _sFont = null;
  private Paint _sFontR = null;

  private int _funcKeyCount = 6;
  private String[] _funcKeys = null;
  private boolean _showFuncKeys = false;

  private int _headerCount;
  private String[] _headers = null;

  private int _headerHeight;
  private int _footerHeight;

  /**
   * Corners of the usable area inside the bitmap, set by setUsable; usableWidth and usableHeight
   * treat right and bottom as inclusive.
   */
  private int _ltx;
  private int _lty;
  private int _rbx;
  private int _rby;

  public CalcLCD(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The context must be an Activity, otherwise this cast throws.
    _owner = (Activity) context;
    initialize();
  }

  public CalcLCD(Context context) {
    super(context);
    _owner = (Activity) context;
    initialize();
  }

  public CalcLCD(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    _owner = (Activity) context;
    initialize();
  }

  /**
   * Both colors start at 0, so every paint stays fully transparent until setBackColor and
   * setFontColor are called; the normal font size is only set later, in setUsable.
   */
  public void initialize() {
    _canvas = new Canvas();
    _canvasR = new Canvas();

    _nFont = new Paint(Paint.ANTI_ALIAS_FLAG);
    _nFont.setColor(_fontColor);
    _nFont.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

    _nFontR = new Paint(Paint.ANTI_ALIAS_FLAG);
    _nFontR.setColor(_backColor);
    _nFontR.setTextScaleX(1.0f);
    _nFontR.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

    _sFont = new Paint(Paint.ANTI_ALIAS_FLAG);
    _sFont.setColor(_fontColor);
    _sFont.setTextScaleX(1.0f);
    _sFont.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

    _sFontR = new Paint(Paint.ANTI_ALIAS_FLAG);
    _sFontR.setColor(_backColor);
    _sFontR.setTextScaleX(1.0f);
    _sFontR.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

    initHeaders();
    initFuncKeys();

    AtomUtils.logDebug(TAG,
        "initialize(): width " + getWidth() + "; height " + getHeight());
  }

  private void initHeaders() {
    _headerCount = 3;
    _headers = new String[_headerCount];
    for (int j = 0; j < _headerCount; j++) {
      _headers[j] = "";
    }
  }

  private void initFuncKeys() {
    _funcKeyCount = 6;
    _funcKeys = new String[_funcKeyCount];
    for (int j = 0; j < _funcKeyCount; j++) {
      _funcKeys[j] = "";
    }
  }

  public void setCalcHandler(CalcHandler Handler) {
    _handler = Handler;
  }

  public void setBackColor(int Color) {
    _backColor = Color;
    _nFontR.setColor(_backColor);
    _sFontR.setColor(_backColor);
  }

  public void setFontColor(int Color) {
    _fontColor = Color;
    _nFont.setColor(_fontColor);
    _sFont.setColor(_fontColor);
  }

  public void setDropShadow(boolean Drop) {
    _dropShadow = Drop;
  }

  public void setRows(int Rows) {
    _rows = Rows;
  }

  public int getBackColor() {
    return _backColor;
  }

  public int getFontColor() {
    return _fontColor;
  }

  public boolean getDropShadow() {
    return _dropShadow;
  }

  public CalcHandler getCalcHandler() {
    return _handler;
  }

  public int width() {
    return getWidth();
  }

  public int height() {
    return getHeight();
  }

  public int cols() {
    return _cols;
  }

  public int rows() {
    return _rows;
  }

  public int usableLeft() {
    return _ltx;
  }

  public int usableTop() {
    return _lty;
  }

  public int usableRight() {
    return _rbx;
  }

  public int usableBottom() {
    return _rby;
  }

  public int usableWidth() {
    return _rbx - _ltx + 1;
  }

  public int usableHeight() {
    return _rby - _lty + 1;
  }

  /**
   * True once setUsable has allocated a non-empty bitmap.
   */
  public boolean isInitialized() {
    return _bmp != null && _bmp.getWidth() > 0 && _bmp.getHeight() > 0;
  }

  /**
   * Sums per-character advances, truncating each to int before adding, so the total can fall short
   * of the float sum: widths 10.6 and 10.6 give 20, not 21. Text must be non-null; a null paint
   * gives 0.
   */
  public int getTextWidth(String Text, Paint p) {
    if (p == null)
      return 0;

    float[] widths = new float[Text.length()];
    p.getTextWidths(Text, widths);
    int width = 0;
    StringBuffer b = new StringBuffer("[");
    for (int j = 0; j < widths.length; j++) {
      b.append(widths[j]);
      if (j < widths.length - 1)
        b.append("; ");
      width += (int) widths[j];
    }
    b.append("]");
    return width;
  }

  public int getNormalTextWidth(String Text) {
    return getTextWidth(Text, _nFont);
  }

  public int getSmallTextWidth(String Text) {
    return getTextWidth(Text, _sFont);
  }

  public int getTextHeight(Paint p) {
    if (p == null)
      return 0;

    return (int) p.getTextSize();
  }

  public int getNormalTextHeight() {
    return getTextHeight(_nFont);
  }

  public int getSmallTextHeight() {
    return getTextHeight(_sFont);
  }

  /**
   * Paint ascent is negative, measured upward from the baseline, so callers subtract it to move
   * down to the baseline.
   */
  public int getTextAscent(Paint p) {
    if (p == null)
      return 0;
    return (int) p.ascent();
  }

  public int getNormalTextAscent() {
    return getTextAscent(_nFont);
  }

  /**
   * Measures the tight ink bounds, then moves the rect to the origin so only its width and height
   * matter; a null paint yields an empty rect.
   */
  public Rect getRealTextBounds(String Str, Paint p) {
    Rect r = new Rect();
    if (p != null) {
      p.getTextBounds(Str, 0, Str.length(), r);
      r.offsetTo(0, 0);
    }
    return r;
  }

  public Rect getRealNormalTextBounds(String Str) {
    return getRealTextBounds(Str, _nFont);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    _width = w;
    // The bitmap is 6 px shorter than the view, leaving room below it for the frame and the shadow
    // strip drawn in onDraw.
    _height = h - 6;
    // The small font is sized first because setUsable derives the header and footer heights from
    // it.
    _sFont.setTextSize(CalcHandler.scaleHeight(10));
    _sFontR.setTextSize(CalcHandler.scaleHeight(10));
    // Without positive dimensions no bitmaps are made, _cols stays 0 and onDraw returns early.
    if (_width > 0 && _height > 0)
      setUsable();
    AtomUtils.logDebug(TAG, "onSizeChanged(): width " + w + ", height " + h);
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    assert (_handler != null);
    // Covers the state before the first usable size change, when _bmp does not exist yet.
    if (_cols == 0 || _rows == 0) {
      AtomUtils.logError(TAG, "onDraw(): cols="
          + _cols + ", rows=" + _rows + " exiting...");
      return;
    }

    Paint lcd = new Paint();
    lcd.setColor(_backColor);

    Paint lcdR = new Paint();
    lcdR.setColor(_fontColor);

    Paint frame = new Paint();
    frame.setColor(Color.BLACK);

    if (_dropShadow) {
      frame.setShadowLayer(2.0f, 2.0f, 2.0f, 0xFF222222);
    }

    // The black frame reaches 2 px lower than the LCD face, showing as a bottom edge, with the
    // optional shadow behind it.
    RectF rectFrame = new RectF(0, 0, getWidth(), getHeight() - 3);
    RectF rectLcd = new RectF(0, 0, getWidth(), getHeight() - 5);

    canvas.drawRect(rectFrame, frame);
    canvas.drawRoundRect(rectLcd, 1.0f, 1.0f, lcd);

    Rect r = new Rect(0, 0, getWidth(), getHeight() - 5);

    // Both bitmaps are wiped on every frame, the normal one to the background color and the
    // inverse one to the font color, so all content must be redrawn on every pass.
    _canvas.drawRect(r, lcd);
    _canvasR.drawRect(r, lcdR);
    // The active object draws itself first; headers and keys are painted afterwards so they stay
    // on top of it.
    if (_owner != null && _handler != null) {
      CalcObject obj = _handler.getActiveObject();
      if (obj != null) {
        obj.drawObject();
      }
    }
    drawHeaders(_canvas);
    drawFuncKeys(_canvas);

    Paint b = new Paint();
    b.setAntiAlias(false);
    b.setFilterBitmap(false);
    b.setDither(false);
    // Only the normal bitmap is ever shown; the inverse one serves purely as a copy source.
    canvas.drawBitmap(_bmp, _left, _top, null);
  }

  private void drawHeaders(Canvas canvas) {
    int y = (int) _sFont.getTextSize() + 2;
    StringBuffer b = new StringBuffer();
    for (int j = 0; j < _headerCount; j++) {
      if (_headers[j].length() > 0) {
        b.append(_headers[j]);
        b.append("  ");
      }
    }
    // Headers go only into the normal bitmap, so inverting a region over them would replace them
    // with inverse-bitmap content.
    canvas.drawText(b.toString(), 0, y - 3, _sFont);
    canvas.drawLine(0, y, getWidth(), y, _sFont);
    return;
  }

  private void drawFuncKeys(Canvas canvas) {
    if (!_showFuncKeys)
      return;

    // Six equal slots 2 px apart are centered across the width: _width 480 gives fkWidth (478/6)-2
    // = 77 and StartX (480-474)/2 = 3, plus _left.
    int width = _width - 2;
    int height = _height;

    int fkWidth = (width / 6) - 2;
    int StartX = ((_width - ((fkWidth + 2) * 6)) / 2) + _left;
    // Keys start just inside the footer band, whose height was fixed in setUsable. If keys were
    // hidden at that moment, _footerHeight is 0 and the key boxes have no height.
    int Y = height - _footerHeight + 1 + _top;
    AtomUtils.logDebug(TAG, "drawFuncKeys(): "
        + "LCDHeight=" + getHeight() + "; _height=" + _height
        + "; FooterHeight=" + _footerHeight
        + "; _width=" + _width + "; width=" + width
        + "; StartX=" + StartX + "; fkWidth=" + fkWidth + "; Y=" + Y + "; ");
    Paint font = new Paint();
    font.setColor(_fontColor);
    // Alignment switches to CENTER for the labels and is restored afterwards, because _sFontR is
    // shared with drawText.
    Paint.Align align = _sFontR.getTextAlign();
    _sFontR.setTextAlign(Paint.Align.CENTER);
    for (int j = 0, x = StartX; j < _funcKeyCount; j++, x += fkWidth + 2) {
      Rect r = new Rect(x, Y, x + fkWidth, Y + _footerHeight);
      // Each key is a filled box in the font color with its label in the background color.
      canvas.drawRect(r, _sFont);
      int xoffset = x + (fkWidth / 2);
      canvas.drawText(_funcKeys[j], xoffset, (Y + _sFontR.getTextSize()) - 2, _sFontR);
    }

    _sFontR.setTextAlign(align);
    return;
  }

  /**
   * Out-of-range indexes are ignored; only 3 headers exist.
   */
  public void setHeader(int headerNum, String headerText) {
    if (headerNum < 0 || headerNum >= _headerCount)
      return;
    _headers[headerNum] = headerText;
  }

  public void setFuncKeysVisible(boolean Visible) {
    _showFuncKeys = Visible;
  }

  public void setFuncKey(int keyNum, String keyText) {
    if (keyNum < 0 || keyNum >= _funcKeyCount)
      return;
    _funcKeys[keyNum] = keyText;
  }

  /**
   * Clears the usable LCD area.
   */
  public void clearUsable() {
    // Paints the background into the normal bitmap and the font color into the inverse one,
    // keeping both bitmaps in step.
    Rect r = new Rect(_left + _ltx, _top + _lty, _left + _rbx, _top + _rby);
    _canvas.drawRect(r, _nFontR);
    _canvasR.drawRect(r, _nFont);
  }

  /**
   * Draws a rectangle with the appropriate color.
   * 
   * @params Left, Top, Width, Height - dimensions of the rectangle.
   * @param Color - foreground color to draw the rectangle.
   */
  public void drawRect(float Left, float Top, float Width, float Height,
      int Color) {
    // Width and Height become inclusive edges: Left 10 with Width 5 gives a right edge of 14.
    RectF r = new RectF(_left + Left, _top + Top, _left + Left + Width - 1, _top
        + Top + Height - 1);
    drawRect(r, Color);
  }

  /**
   * Draws a rectangle with the appropriate color.
   * 
   * @param R - dimensions of the rectangle.
   * @param Color - foreground color to draw the rectangle.
   */
  public void drawRect(RectF R, int Color) {
    Paint paint = new Paint();
    paint.setColor(Color);
    paint.setStyle(Paint.Style.STROKE);
    // The outline goes only into the normal bitmap, so a later invert over it removes the outline.
    _canvas.drawRect(R, paint);
  }

  public void fillRect(float Left, float Top, float Width, float Height,
      int Color) {
    RectF r = new RectF(_left + Left, _top + Top, _left + Left + Width - 1, _top
        + Top + Height - 1);
    fillRect(r, Color);
  }

  public void fillRect(Rect r, int Color) {
    fillRect(new RectF(r), Color);
  }

  public void fillRect(RectF r, int Color) {
    // Only the top-left corner is checked against the bitmap. A rect that starts inside but runs
    // past an edge is clipped by the canvas; one that starts outside is dropped.
    if (_canvas == null || r.left < 0 || r.left >= _width || r.top < 0 || r.top >= _height)
      return;
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setColor(Color);
    Paint pR = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The inverse bitmap gets the font color when filling with the background, and the background
    // for any other color, so only the two display colors invert exactly.
    pR.setColor(Color == _backColor ? _fontColor : _backColor);
    _canvas.drawRect(r, p);
    _canvasR.drawRect(r, pR);
  }

  /**
   * Draws a rounded rectangle using the usable coordinates.
   * 
   * @params R - the draw area.
   * @param rx, ry - the x-radius and y-radius of the oval used to round the
   *          corners.
   * @param Inversed - draw inversed or not?
   */
  public void drawRoundedRect(Rect R, float rx, float ry, boolean Inversed) {
    // Drawn only into the normal bitmap; the plain paint fills in the font color and the R paint
    // in the background color.
    _canvas.drawRoundRect(new RectF(R), rx, ry, Inversed ? _nFontR : _nFont);
  }

  /**
   * Draws a rounded rectangle using the usable coordinates.
   * 
   * @params R - the draw area.
   * @param rx, ry - the x-radius and y-radius of the oval used to round the
   *          corners.
   * @param Inversed - draw inversed or not?
   */
  public void drawRoundedRect(RectF R, float rx, float ry, boolean Inversed) {
    _canvas.drawRoundRect(R, rx, ry, Inversed ? _nFontR : _nFont);
  }

  /**
   * Draws a string of text at (X, Y) with the normal font.
   * 
   * @param X, Y - coordinates, measured in pixels. Y - is the baseline of the
   *          text.
   * @param Text - the string of text to be drawn
   */
  public void drawText(int X, int Y, String Text) {
    drawText(X, Y, Text, false, false);
  }

  /**
   * Draws a string of text at (X, Y), also drawing its inverse into the
   * inverted bitmap.
   * 
   * @param X, Y - coordinates, measured in pixels. Y - is the baseline of the
   *          text.
   * @param Text - the string of text to be drawn
   * @param isSmall - if True, uses the small font
   * @param isInversed - if True, draws inversed
   */
  public void drawText(int X, int Y, String Text, boolean isSmall, boolean isInversed) {
    if (_canvas == null)
      return;
    // The inverse bitmap always gets the opposite paint of the same size, so text stays readable
    // when its region is inverted.
    Paint p = isSmall ? (isInversed ? _sFontR : _sFont) : (isInversed ? _nFontR : _nFont);
    Paint paint = isSmall ? (isInversed ? _sFont : _sFontR) : isInversed ? _nFont : _nFontR;
    _canvas.drawText(Text, X + _left, Y + _top, p);
    _canvasR.drawText(Text, X + _left, Y + _top, paint);
  }

  /**
   * Draws a text cursor by inverting a character-sized area of the normal font.
   * 
   * @param X, Y - coordinates, measured in pixels. Y - is the baseline of the
   *          text.
   */
  public void drawTextCursor(int X, int Y) {
    drawTextCursor(X, Y, false);
  }

  /**
   * Draws a text cursor by inverting a character-sized area.
   * 
   * @param X, Y - coordinates, measured in pixels. Y - is the baseline of the
   *          text.
   * @param isSmall - if True, uses the small font
   */
  public void drawTextCursor(int X, int Y, boolean isSmall) {
    Rect r;

    AtomUtils.logDebug(TAG, "drawTextCursor(): X=" + X + ", Y=" + Y);
    // The cell is sized from the ink bounds of W and lifted so it ends just below the baseline
    // after 2 px of padding: W height 20 at Y 50 gives a rect from 29 to 51.
    r = getRealTextBounds("W", isSmall ? _sFont : _nFont);
    int x = X + _left;
    int y = Y + _top - r.height() - 1;
    r.set(r.left, r.top, r.right, r.bottom + 2);
    r.offsetTo(x, y);
    // Copying from the inverse bitmap swaps the colors in the cell. A second call does not switch
    // them back, because the source is unchanged.
    _canvas.drawBitmap(_bmpR, r, r, null);
  }

  public void printText(int Col, int Row, String Text) {
    // Out-of-range cells are ignored; before layout _cols is 0, so every call returns here.
    if (Col < 0 || Col >= _cols || Row < 0 || Row >= _rows)
      return;

    // Row 0 is the bottom row, and rows count upward. The baseline is the slot top minus the
    // ascent: usable height 178 with 5 rows gives slots of 35, so Row 0 starts at _lty + 140, and
    // an ascent of -26 puts its baseline 26 px lower.
    int y = _top + _lty + ((_rows - Row - 1) * (usableHeight() / _rows))
        - (int) _nFont.ascent();
    // Columns are multiples of the W width, matching how _cols was derived.
    int x = _left + Col * getNormalTextWidth("W");
    drawText(x, y, Text);
  }

  public Rect getRowRect(int Row) {
    Rect r = new Rect();
    if (Row >= 0 && Row < _rows) {
      int t = _top + _lty + ((_rows - Row - 1) * (usableHeight() / _rows));
      // Height is one text line plus 1 px, clamped to stay above _rby; out-of-range rows give an
      // empty rect.
      int h = (int) (_nFont.descent() - _nFont.ascent());
      int b = t + h + 1;
      if (b >= _rby)
        b = _rby - 1;
      r.set(_left + _ltx, t, _left + _rbx, b);
    }
    return r;
  }

  public void invertRect(Rect R) {
    // Needs _bmpR, so it only works after setUsable has run.
    _canvas.drawBitmap(_bmpR, R, R, null);
  }

  public void invertRow(int Row) {
    if (Row < 0 || Row >= _rows)
      return;

    Rect r = getRowRect(Row);
    _canvas.drawBitmap(_bmpR, r, r, null);
  }

  private void setUsable() {
    // The header is the small font size plus 3 px; the footer is reserved only if function keys
    // are visible at this moment.
    _headerHeight = (int) _sFont.getTextSize() + 3;
    _footerHeight = _showFuncKeys ? (int) _sFont.getTextSize() + 2 : 0;
    _ltx = 0;
    _lty = _headerHeight + 1;
    _rbx = _width;
    _rby = _height - _footerHeight + 1;
    // Bitmaps are recreated on every size change, discarding earlier content, and both canvases
    // are retargeted to them.
    _bmp = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_4444);
    _bmpR = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
    _canvas.setBitmap(_bmp);
    _canvasR.setBitmap(_bmpR);
    // The normal bitmap starts as background and the inverse bitmap as font color.
    _canvas.drawRect(0.0f, 0.0f, _width, _height, _nFontR);
    _canvasR.drawRect(0.0f, 0.0f, _width, _height, _nFont);

    if (_rows > 0) {
      // Shrink the font until a row's line height fits into its slot, but not below size 1.
      int fsize = (_rby - _lty) / _rows;
      // For example, _lty 24 and _rby 201 with 5 rows give a slot of 35, so the size starts at 35
      // and drops until descent minus ascent is at most 35.
      int rsize = fsize;
      _nFont.setTextSize(rsize);
      while (rsize > 1 && _nFont.descent() - _nFont.ascent() > fsize) {
        rsize--;
        _nFont.setTextSize(rsize);
      }
      _nFontR.setTextSize(rsize);
      // Columns are the whole number of W widths across the bitmap, e.g. 480 / 21 = 22; the max
      // guards against a zero width.
      _cols = _width / Math.max(1, getNormalTextWidth("W"));
    } else {
      // A zero or negative row count disables drawing, since onDraw exits while either count is 0.
      _rows = 0;
      _cols = 0;
    }

    AtomUtils.logDebug(TAG, "setUsable(): "
        + "_width=" + _width + "; _height=" + _height + ": "
        + "_headerHeight=" + _headerHeight + "; _footerHeight=" + _footerHeight + "; "
        + "_ltx=" + _ltx
        + "; _lty=" + _lty
        + "; _rbx=" + _rbx
        + "; _rby=" + _rby
        + "; _rows=" + _rows
        + "; _cols=" + _cols
        + "; (usableHeight - _rows)=" + (_rby - _lty - _rows * _nFont.getTextSize()));
  }
}
