/*
 * Draws a calculator key as a custom View with up to four labels (main, shift, ctrl, alpha), each
 * tied to a CalcAction. The handler's current button mode decides which action runs when the key
 * is released, and whether the main or the alpha label is drawn. fromJSONObject builds a key from
 * JSON, taking each missing field from the handler's default button, and toJSONObject writes part
 * of that state back. onDraw places the labels, then drawButtonShape paints a drop shadow, a
 * gradient body and, through drawGloss, an optional highlight. onTouchEvent keeps the shared
 * _pressed flag, which shifts the drawing and swaps the colour; a handler must be set before the
 * key is drawn or touched, since both paths call it.
 */
package net.jalsaza.objs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;

import net.jalsaza.math.AtomUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalcButton extends View{
	
	/**
	 * Tag for the AtomUtils debug and error log lines written by touch handling and JSON
	 * conversion.
	 */
	private static final String TAG = "JalsaZa.CalcButton";
	
	/**
	 * Gradient type 0 gives a flat fill made of two equal stops; types 1 to 4 run top to bottom
	 * and 5 to 8 use the same stops left to right.
	 */
	private static final int NO_GRADIENT = 0;
	
	private Activity _owner = null;
	private CalcHandler _handler = null;
	private TableRow _parentRow = null;
	private int _backColor = 0;
	/**
	 * Replaces _backColor as the base colour of the body, and of the text shadows, while the key
	 * is pressed.
	 */
	private int _pressedColor = 0xFFFBB117;
	/**
	 * The 0x22 alpha byte keeps the gloss layer mostly transparent over the body.
	 */
	private int _glossColor = 0x22FFFFFF;
	private int _strokeColor = 0;
	private int _strokeWidth = 1;
	private int _buttonHeight = 0;
	private int _fixedWidth = 0;
	/**
	 * Values below 5 give a vertical gradient and 5 or more a horizontal one; see drawButtonShape.
	 */
	private int _gradientType = 1;
	/**
	 * When positive, the body starts this far down, and the band above it holds the shift and ctrl
	 * labels instead of the body's top corners.
	 */
	private int _topOffset = 0;
	/**
	 * Inset of the body from the left, right and bottom edges of the view.
	 */
	private int _padding = 2;
	/**
	 * Eight values in x/y pairs, one pair per corner, in the order GradientDrawable.setCornerRadii
	 * reads them. fromJSONObject scales even indices by width and odd ones by height.
	 */
	private float[] _radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
	/**
	 * When non-null, these replace the stops chosen by _gradientType; each entry is an offset that
	 * changeColor adds to the base colour.
	 */
	private int[] _gradientShades = null;
	private boolean _useGloss = false;
	private String _mainText = "";
	private String _shiftText = "";
	private String _ctrlText = "";
	private String _alphaText = "";
	private CalcAction _mainAction = CalcAction.baUnknown;
	private CalcAction _shiftAction = CalcAction.baUnknown;
	private CalcAction _ctrlAction = CalcAction.baUnknown;
	private CalcAction _alphaAction = CalcAction.baUnknown;
	private int _mainTextSize = 24;
	private int _shiftTextSize = 10;
	private int _ctrlTextSize = 10;
	private int _alphaTextSize = 24;
	private int _mainColor = 0xFFFFFFFF;
	private int _shiftColor = 0xFF151B54;
	private int _ctrlColor = 0xFF7E2217;
	private int _alphaColor = 0xFFFFFFFF;
	private int _mainTextStyle = Typeface.NORMAL;
	private int _shiftTextStyle = Typeface.NORMAL;
	private int _ctrlTextStyle = Typeface.NORMAL;
	private int _alphaTextStyle = Typeface.NORMAL;
	private Typeface _mainTypeFace = Typeface.DEFAULT;
	private Typeface _shiftTypeFace = Typeface.DEFAULT;
	private Typeface _ctrlTypeFace = Typeface.DEFAULT;
	private Typeface _alphaTypeFace = Typeface.DEFAULT;
	private boolean _mainShadow = false;
	private boolean _alphaShadow = false;
	
	private Typeface _tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
	/**
	 * True from touch-down until release, cancel or a move outside the view; it offsets the body
	 * and labels by one pixel and selects _pressedColor.
	 */
	private boolean _pressed = false;
	
	/**
	 * Each constructor casts the context to Activity, so a key built from any other Context throws
	 * ClassCastException.
	 */
	public CalcButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_owner = (Activity) context;
	}
	
	public CalcButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_owner = (Activity) context;
	}
	
	public CalcButton(Context context)
	{
		super(context);
		_owner = (Activity) context;
	}

	public void setHandler(CalcHandler Handler)
	{
		_handler = Handler;
	}
	/**
	 * Returns this so setup calls can be chained, as setTypeface also allows.
	 */
	public CalcButton setMain(String Text, CalcAction Action, int TextSize){
		_mainText = Text;
		_mainAction = Action;
		_mainTextSize = TextSize;
		return this;
	}
	
	public void setParentRow(TableRow Parent){
		_parentRow = Parent;
	}
	
	public void setBackColor(int Color){
		_backColor = Color;
	}
	
	public void setGlossColor(int Color){
		_glossColor = Color;
	}
	
	public void setGloss(boolean Gloss){
		_useGloss = Gloss;
	}

	public void setMainText(String Text){
		_mainText = Text;
	}
	
	public void setShiftText(String Text){
		_shiftText = Text;
	}
	
	public void setCtrlText(String Text){
		_ctrlText = Text;
	}
	
	public void setAlphaText(String Text){
		_alphaText = Text;
	}
	
	public void setMainAction(CalcAction Action){
		_mainAction = Action;
	}
	
	public void setShiftAction(CalcAction Action){
		_shiftAction = Action;
	}
	
	public void setCtrlAction(CalcAction Action){
		_ctrlAction = Action;
	}
	
	public void setAlphaAction(CalcAction Action){
		_alphaAction = Action;
	}

	public void setMainTextSize(int Size){
		_mainTextSize = Size;
	}
	
	public CalcButton setTypeface(Typeface TF){
		_tf = TF;
		return this;
	}
	
	public boolean getGloss(){
		return _useGloss;
	}
	
	public int getButtonHeight(){
		return _buttonHeight;
	}
	
	public int getFixedWidth(){
		return _fixedWidth;
	}
	
	public int getGradientType(){
		return _gradientType;
	}
	
	public int getBackColor(){
		return _backColor;
	}
	
	public int getPressedColor(){
		return _pressedColor;
	}
	
	public int getGlossColor(){
		return _glossColor;
	}
	
	public int getStrokeColor(){
		return _strokeColor;
	}
	
	public int getStrokeWidth(){
		return _strokeWidth;
	}
	
	public String getMainText(){
		return _mainText;
	}

	public String getShiftText(){
		return _shiftText;
	}		
	
	public String getCtrlText(){
		return _ctrlText;
	}		

	public String getAlphaText(){
		return _alphaText;
	}		
	
	public CalcAction getMainAction(){
		return _mainAction;
	}
	
	public CalcAction getShiftAction(){
		return _shiftAction;
	}
	
	public CalcAction getCtrlAction(){
		return _ctrlAction;
	}
	
	public CalcAction getAlphaAction(){
		return _alphaAction;
	}
	
	public int getMainTextSize(){
		return _mainTextSize;
	}

	public int getShiftTextSize(){
		return _shiftTextSize;
	}

	public int getCtrlTextSize(){
		return _ctrlTextSize;
	}

	public int getAlphaTextSize(){
		return _alphaTextSize;
	}

	public int getMainColor(){
		return _mainColor;
	}

	public int getShiftColor(){
		return _shiftColor;
	}

	public int getCtrlColor(){
		return _ctrlColor;
	}

	public int getAlphaColor(){
		return _alphaColor;
	}

	public Typeface getTypeface(){
		return _tf;
	}
	
	//--------------------------------------------------------------------------
	//	getButtonAction
	//--------------------------------------------------------------------------
	public CalcAction getButtonAction(){
		// Maps the handler's mode to an action: cbmMode1 gives shift, cbmMode2 gives ctrl,
		// cbmAlpha gives alpha, and any other mode gives main. A null _handler raises
		// NullPointerException here.
		CalcAction a;
		switch (_handler.getButtonMode()){
		case cbmMode1:
			a = _shiftAction;
			break;
		case cbmMode2:
			a = _ctrlAction;
			break;
		case cbmAlpha:
			a = _alphaAction;
			break;
		default:
			a = _mainAction;
		}
		return a;
	}
	
	//--------------------------------------------------------------------------
	//	onDraw
	//--------------------------------------------------------------------------
	@Override
	protected void onDraw(Canvas canvas){
		// Pressed offsets below use shadowSize - 1, so a press moves things 1 pixel.
		int shadowSize = 2;
		
		Paint bkgr = new Paint(Paint.ANTI_ALIAS_FLAG);
		bkgr.setColor(0x00000000);
		bkgr.setShadowLayer(shadowSize, shadowSize, shadowSize, 0xFF000000);
		
		Paint main = new Paint(Paint.ANTI_ALIAS_FLAG);
		main.setColor(_mainColor);
		main.setStyle(Paint.Style.FILL);
		main.setTextSize(_mainTextSize);
		main.setTypeface(Typeface.create(_mainTypeFace, _mainTextStyle));
		// The text shadow is the current body colour lightened by 60 per channel, e.g. 0xFF404040
		// becomes 0xFF7C7C7C.
		if (_mainShadow) {
			int c = changeColor(_pressed ? _pressedColor : _backColor, 60);
			main.setShadowLayer(1.0f, 2f, 2f, c);
		}
		main.setTextAlign(Paint.Align.CENTER);
		
		Paint alpha = new Paint(Paint.ANTI_ALIAS_FLAG);
		alpha.setColor(_alphaColor);
		alpha.setStyle(Paint.Style.FILL);
		alpha.setTextSize(_alphaTextSize);
		alpha.setTypeface(Typeface.create(_alphaTypeFace, _alphaTextStyle));
		if (_alphaShadow) {
			int c = changeColor(_pressed ? _pressedColor : _backColor, 60);
			alpha.setShadowLayer(1.0f, 2.0f, 2.0f, c);			
		}
		alpha.setTextAlign(Paint.Align.CENTER);
		
		Paint left = new Paint(Paint.ANTI_ALIAS_FLAG);
		left.setColor(_shiftColor);
		left.setStyle(Paint.Style.FILL);
		left.setTextSize(_shiftTextSize);
		// Corner labels are squeezed to 80% width so that two of them fit side by side on a narrow
		// key.
		left.setTextScaleX(0.8f);
		left.setTextAlign(Paint.Align.LEFT);
		left.setTypeface(Typeface.create(_shiftTypeFace, _shiftTextStyle));
		
		Paint right = new Paint(Paint.ANTI_ALIAS_FLAG);
		right.setColor(_ctrlColor);
		right.setStyle(Paint.Style.FILL);
		right.setTextSize(_ctrlTextSize);
		right.setTextScaleX(0.8f);
		right.setTextAlign(Paint.Align.RIGHT);
		right.setTypeface(Typeface.create(_ctrlTypeFace, _ctrlTextStyle));
		
		Paint.FontMetrics mainfm = main.getFontMetrics();
		Paint.FontMetrics leftfm = left.getFontMetrics();
		Paint.FontMetrics rightfm = right.getFontMetrics();
		Paint.FontMetrics alphafm = alpha.getFontMetrics();
		
		Rect r = new Rect(shadowSize, _topOffset, getWidth() - shadowSize - 1, getHeight() - shadowSize - 1);
		RectF rf = new RectF(r);
		
		if (_pressed) r.offsetTo(shadowSize + 1, _topOffset + shadowSize - 1);		
		
		float x, leftX = 0f, rightX = 0f, leftY, rightY, mainY, alphaY;
		// Height left for the main label under the top band, e.g. height 80, topOffset 20 and
		// padding 2 give 80 - 24 = 56.
		int visibleHeight = getHeight() - (_topOffset + _padding + shadowSize);
		Rect textRect = new Rect();
		Rect alphaRect = new Rect();
		main.getTextBounds(_mainText, 0, _mainText.length(), textRect);
		alpha.getTextBounds(_alphaText, 0, _alphaText.length(), alphaRect);
		textRect.offsetTo(0, 0);
		alphaRect.offsetTo(0, 0);
		
		// With a top band, the corner labels are centred vertically in it. Ascent is negative, so
		// for a band of 20 with ascent -9 and descent 3 the baseline is 10 + 3 = 13. They do not
		// move on press, because the band is not part of the body.
		if (_topOffset > 0){
			leftY = _topOffset / 2 - (left.ascent() + left.descent()) / 2;
			rightY = _topOffset / 2 - (right.ascent() + right.descent()) / 2;
		}
		else{
			// Without a band, the baseline sits near the top of the body, about one text height
			// (-(ascent + descent)) below shadowSize + 1, plus one pixel when pressed.
			leftY = shadowSize + 1f - (leftfm.ascent + leftfm.descent) + (_pressed ? shadowSize - 1 : 0);
			rightY = shadowSize + 1f - (rightfm.ascent + rightfm.descent) + (_pressed ? shadowSize - 1 : 0);
		}
		
		// A single corner label is centred; when both exist, shift is left-aligned at the left
		// edge and ctrl right-aligned at the right edge. The press offset applies only without a
		// band, where the labels sit on the moving body.
		if ((_ctrlText.length()==0) && (_shiftText.length() > 0)){
			x = getWidth() / 2;
			leftX = x + ((_pressed && (_topOffset==0)) ? shadowSize - 1 : 0);
			left.setTextAlign(Paint.Align.CENTER);
		}
		else if ((_shiftText.length()==0) && (_ctrlText.length() > 0)){
			x = getWidth() / 2;
			rightX = x + ((_pressed && (_topOffset==0)) ? shadowSize - 1 : 0);
			right.setTextAlign(Paint.Align.CENTER);
		}
		else if ((_shiftText.length() > 0) && (_ctrlText.length() > 0)){
			leftX = 2 + shadowSize + ((_pressed && (_topOffset==0)) ? shadowSize - 1 : 0);
			rightX = getWidth() - 3 - shadowSize + ((_pressed && (_topOffset==0)) ? shadowSize - 1 : 0);
		}
		
		// With a band, the main label is centred in the visible height using the bounds of "W" as
		// the cap height, e.g. 20 + 56/2 + 16/2 = 56. The alpha label uses font metrics instead.
		if (_topOffset > 0){
			Rect mainr = new Rect();
			main.getTextBounds("W", 0, 1, mainr);
			mainY = _topOffset + visibleHeight / 2 + mainr.height() / 2 + (_pressed ? shadowSize - 1 : 0);
			alphaY = _topOffset + (visibleHeight - (alphafm.ascent + alphafm.descent)) / 2 + (_pressed ? shadowSize - 1 : 0);
		}
		else if ((_shiftText.length() == 0) && (_ctrlText.length() == 0)){
			// With no corner labels, both baselines are centred on the full view height.
			mainY = getHeight() / 2 - (mainfm.ascent + mainfm.descent) / 2 + (_pressed ? shadowSize - 1 : 0);
			alphaY = getHeight() / 2 - (alphafm.ascent + alphafm.descent) / 2 + (_pressed ? shadowSize - 1 : 0);
		}
		else{
			// With corner labels but no band, the label is centred in the area under a 5-pixel top
			// strip, e.g. height 60 and ascent + descent of -14 give 5 + (55 + 14) / 2 = 39.5.
			mainY = 3 + shadowSize + (getHeight() - 3 - shadowSize - (mainfm.ascent + mainfm.descent)) / 2 + (_pressed ? shadowSize - 1 : 0);
			alphaY = 3 + shadowSize + (getHeight() - 3 - shadowSize - (alphafm.ascent + alphafm.descent)) / 2 + (_pressed ? shadowSize - 1 : 0);
		}
		
		// The body is drawn first so that every label lands on top of it.
		drawButtonShape(canvas, true);
		
		// Only alpha mode swaps the centre label; in the two shift modes the main text stays
		// visible, although getButtonAction then returns the shift or ctrl action.
		if (_handler.getButtonMode() == CalcButtonMode.cbmAlpha) canvas.drawText(_alphaText, getWidth() / 2 + (_pressed ? shadowSize - 1 : 0), alphaY, alpha);
											 else canvas.drawText(_mainText, getWidth() / 2 + (_pressed ? shadowSize - 1 : 0), mainY, main);

		if (_shiftText.length() > 0) canvas.drawText(_shiftText, leftX, leftY, left);
		if (_ctrlText.length() > 0) canvas.drawText(_ctrlText, rightX, rightY, right);
	}
	
	private void drawButtonShape(Canvas canvas, boolean useShadow){
		int shadowSize = 2;
		// rb is the body and rs is the same size moved 2 pixels right and down, used as the drop
		// shadow.
		Rect rb = new Rect(_padding, _topOffset, getWidth() - _padding - 1, getHeight() - _padding - 1);
		Rect rs = new Rect(rb);
		rs.offsetTo(rb.left + shadowSize, rb.top + shadowSize);
		
		// A pressed body moves 1 pixel right and down toward its shadow, so it reads as pushed in.
		if (_pressed) rb.offsetTo(_padding + shadowSize - 1, _topOffset + shadowSize - 1);
		
		int c = 0, len;
		int[] colors;
		c = (_pressed ? _pressedColor : _backColor);
		// Builds the gradient stops from the current base colour c. For example, c = 0xFF808080
		// with type 1 gives 0xFF808080, 0xFF505050 and 0xFF383838.
		if (_gradientShades != null){
			len = _gradientShades.length;
			colors = new int[len];
			for (int j=0; j <len; j++) colors[j] = changeColor(c, _gradientShades[j]);
		}
		else switch (_gradientType){
		case 1:
		case 5:
			colors = new int[]{c, changeColor(c, -48), changeColor(c, -72)};
			break;
		case 2:
		case 6:
			colors = new int[]{changeColor(c, -48), c, changeColor(c, -48)};
			break;
		case 3:
		case 7:
			colors = new int[]{c, changeColor(c, -48), c};
			break;
		case 4:
		case 8:
			// A darker first stop, three base stops and a lighter last stop keep the base colour
			// across the middle.
			colors = new int[]{changeColor(c, -24), c, c, c, changeColor(c, 24)};
			break;
		case NO_GRADIENT:		// No gradient
		default:
			colors = new int[]{c, c};
		}
		
		// The shadow is painted before the body, in translucent dark grey, with the same corner
		// radii so its outline matches.
		PaintDrawable shadow = new PaintDrawable(0xDD222222);
		shadow.setBounds(rs);
		shadow.setCornerRadii(_radii);
		shadow.draw(canvas);
		
		GradientDrawable.Orientation o;
		// Types 0 to 4, and custom shades when _gradientType is below 5, run top to bottom; every
		// other type runs left to right.
		if (_gradientType < 5) o = GradientDrawable.Orientation.TOP_BOTTOM;
		else o = GradientDrawable.Orientation.LEFT_RIGHT;
		
		GradientDrawable button = new GradientDrawable(o, colors);
		button.setBounds(rb);
		button.setCornerRadii(_radii);
		// When the stroke colour equals the back colour, the border uses the current colour c
		// instead, so it follows the pressed colour.
		button.setStroke(_strokeWidth, _strokeColor != _backColor ? _strokeColor : c);
		button.draw(canvas);
		
		// The gloss gets the moved body rect so that it moves with a press.
		if (_useGloss){
			drawGloss(canvas, new RectF(rb));
		}
	}
	
	private void drawGloss(Canvas canvas, RectF rect){
		// The highlight covers the top of the body, from the top edge down to a curved lower edge
		// whose lowest point is the vertical centre; diff is one sixth of the height, e.g. 10 for
		// a body 60 high.
		float midx = rect.left + rect.width() / 2;
		float midy = rect.top + rect.height() / 2;
		float diff = rect.height() / 6;

		// The corner ovals are twice the radii, i.e. diameters, so the arcs follow the body's
		// rounded top corners.
		RectF r1 = new RectF(rect.left, rect.top, rect.left + 2 * _radii[0], rect.top + 2 * _radii[1]);
		RectF r2 = new RectF(rect.right - 2 * _radii[2], rect.top, rect.right, rect.top + 2 * _radii[3]);
		RectF b1 = new RectF(rect.left, midy - diff, midx, midy + diff);
		RectF b2 = new RectF(midx, midy - diff, rect.right, midy);
		RectF rb = new RectF(rect.left, midy - diff, rect.right, midy);
		
		Path path = new Path();
		path.moveTo(rect.left + 2 * _radii[0], rect.top);
		path.lineTo(rect.right - 2 * _radii[2], rect.top);
		path.addArc(r2, 270f, 90f);
		
		path.lineTo(rect.right, midy - diff);
		// The half-oval sweeps clockwise from its right end through its bottom at midy to its left
		// end, forming the lower edge.
		path.arcTo(rb, 0, 180f);
		
		path.lineTo(rect.left, rect.top + 2 * _radii[1]);
		path.arcTo(r1, 180f, 90f);
		
		path.close();
		
		path.setFillType(Path.FillType.EVEN_ODD);

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(_glossColor);
		canvas.drawPath(path, p);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true when the view consumes the event, and redraws only in that case.
		final int EventAction = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		
        boolean result = false;
		switch (EventAction){
        case MotionEvent.ACTION_DOWN:
        	AtomUtils.logDebug(TAG, String.format("Button [%s]: touched down", _mainText));
        	// Setting the flag also returns true on touch-down, which keeps the later move and up
        	// events of this gesture coming to the view.
        	result = (_pressed = true);
        	break;
        case MotionEvent.ACTION_MOVE:
        	// A move back inside re-presses the key; a point exactly at getWidth() or getHeight()
        	// matches neither branch and changes nothing.
        	if ((x >= 0) && (x < getWidth()) &&
        		(y >= 0) && (y < getHeight())){
        		if (!_pressed){
        			AtomUtils.logDebug(TAG, String.format("Button [%s]: pressed again...", _mainText));
        			result = (_pressed = true);
        		}
        	}
        	else if ((x < 0) || (x > getWidth()) || (y < 0) || (y > getHeight())){
        		if (_pressed){
        			AtomUtils.logDebug(TAG, String.format("Button [%s]: unpressed...", _mainText));
        			// Clears the flag and yields true so that the released look is redrawn.
        			result = !(_pressed = false);
        		}
        	}
        	break; 
        case MotionEvent.ACTION_UP:
        	// Release outside the view runs no action and returns false.
        	if ((x >= 0) && (x < getWidth()) && 
        		(y >= 0) && (y < getHeight())){
        		AtomUtils.logDebug(TAG, String.format("Button [%s]: touched up", _mainText));
    			result = !(_pressed = false);
        		// The action is chosen at release, so a mode change made during the press decides
        		// which action runs.
        		_handler.execAction(getButtonAction());
        	}
        	break;
        case MotionEvent.ACTION_CANCEL:
        	// A cancelled gesture releases the button and runs nothing.
        	result = !(_pressed = false);
        	break;
        }
        
        if (result) invalidate();
        
        return result;
	}
	
	//--------------------------------------------------------------------------
	//	toJSONObject
	//--------------------------------------------------------------------------
	public JSONObject toJSONObject(){
		// Writes only the back colour, the four actions, texts, text colours and text sizes;
		// pressed, gloss, stroke, geometry, styles and faces are not saved. Sizes are written as
		// stored, i.e. after any scaling done by fromJSONObject.
		JSONObject o = null;
		
		try{
			o = new JSONObject();
			
			// Colours are written as "#" plus eight lowercase hex digits, ARGB, e.g. 0xFFFBB117
			// gives "#fffbb117".
			o.put("backColor", String.format("#%08x", this._backColor));			
			o.put("mainAction", this._mainAction.toString());
			o.put("shiftAction", this._shiftAction.toString());
			o.put("ctrlAction", this._ctrlAction.toString());
			o.put("alphaAction", this._alphaAction.toString());
			o.put("mainText", this._mainText);
			o.put("shiftText", this._shiftText);
			o.put("ctrlText", this._ctrlText);
			o.put("alphaText", this._alphaText);
			o.put("mainColor", String.format("#%08x", this._mainColor));
			o.put("shiftColor", String.format("#%08x", this._shiftColor));
			o.put("ctrlColor", String.format("#%08x", this._ctrlColor));
			o.put("alphaColor", String.format("#%08x", this._alphaColor));
			o.put("mainTextSize", this._mainTextSize);
			o.put("shiftTextSize", this._shiftTextSize);
			o.put("ctrlTextSize", this._ctrlTextSize);
			o.put("alphaTextSize", this._alphaTextSize);
		}
		catch (Exception e){
        	// o already exists when a put fails, so the caller gets the fields written so far
        	// rather than null.
        	AtomUtils.logError(TAG, String.format("Exception: %s", e.getLocalizedMessage()));
		}
		
		return o;
	}

	//--------------------------------------------------------------------------
	//	getColorFromHexString
	//--------------------------------------------------------------------------
	public static int getColorFromHexString(String Str){
		// Accepts a plain number, an "r,g,b" triple made opaque, e.g. "255,128,0" gives 0xFF008000
		// shifted to 0xFFFF8000, or a "#" form handed to AtomUtils.Hex2Int. Empty or unmatched
		// text gives 0, and a null string throws at length().
		int c = 0x00;		
		if (Str.length() > 0) if (AtomUtils.isNumericStr(Str)) c = Integer.parseInt(Str); 
							  else{
								  if (Str.matches("\\d+\\,\\d+\\,\\d+")){
									  String[] s = Str.split("\\,");
									  if (s.length == 3) c =  0xFF000000 | Integer.parseInt(s[0]) << 16 | Integer.parseInt(s[1]) << 8 | Integer.parseInt(s[2]);
								  }
								  else if (Str.charAt(0) == '#') c = AtomUtils.Hex2Int(String.format("#h%s", Str.substring(1)));
							  }
		return c;
	}

	//--------------------------------------------------------------------------
	//	getHexStringFromColor
	//--------------------------------------------------------------------------
	public static String getHexStringFromColor(int Color){
		// Gives the same "#aarrggbb" text as toJSONObject, e.g. 0x22FFFFFF gives "#22ffffff",
		// which the "#" branch of getColorFromHexString reads back.
		int a = (Color >> 24) & 0xFF;
		int r = (Color >> 16) & 0xFF;
		int g = (Color >> 8) & 0xFF;
		int b = Color & 0xFF;
		return String.format("#%02x%02x%02x%02x", a, r, g, b);
	}
	
	/**
	 * Maps JSON style names to Typeface style constants. The match ignores case, any other
	 * non-empty text gives NORMAL, and null or empty throws IllegalArgumentException, which makes
	 * fromJSONObject return null.
	 */
	private enum TextStyle{
		NORMAL(Typeface.NORMAL),
		BOLD(Typeface.BOLD),
		ITALIC(Typeface.ITALIC),
		BOLD_ITALIC(Typeface.BOLD_ITALIC);
		
		private int _tfType;

		TextStyle(int type){
			_tfType = type;
		}
		
		public int getType(){
			return _tfType;
		}
		
		public static TextStyle fromString(String value) {
	        if (value == null || value.isEmpty()) throw new IllegalArgumentException(String.format("Incorrect value: %s", value));
	        
	        return value.equalsIgnoreCase("bold")   ? BOLD : 
	        	   value.equalsIgnoreCase("italic") ? ITALIC : 
	        	   value.equalsIgnoreCase("bolditalic") ? BOLD_ITALIC : NORMAL;
	    }
	}
	
	/**
	 * Maps "serif" and "sans" (case ignored) to system typefaces and any other non-empty text to
	 * DEFAULT; null or empty throws as in TextStyle.
	 */
	private enum TypeFace{
		DEFAULT(Typeface.DEFAULT),
		SERIF(Typeface.SERIF),
		SANS(Typeface.SANS_SERIF);
		
		private Typeface _typeFace;
		
		TypeFace(Typeface typeface){
			_typeFace = typeface;
		}
		
		public Typeface getTypeFace(){
			return _typeFace;
		}
		
		public static TypeFace fromString(String value) {
	        if (value == null || value.isEmpty()) throw new IllegalArgumentException(String.format("Incorrect value: %s", value));
	        
	        return value.equalsIgnoreCase("serif")   ? SERIF : 
	        	   value.equalsIgnoreCase("sans")    ? SANS : 
	        	   DEFAULT;
		}
	}
	
	//--------------------------------------------------------------------------
	//	fromJSONObject
	//--------------------------------------------------------------------------
	public static CalcButton fromJSONObject(Context context, CalcHandler Handler, JSONObject o){
		// db supplies a default for each field that the JSON leaves out.
		CalcButton db, b = null;
		
		// Uses the handler's default button when there is one; otherwise a new key with the field
		// initializers above.
		if (Handler == null) db = new CalcButton(context);
			 else if (Handler.getDefButton() == null) db = new CalcButton(context);
			 								  	 		 else db = Handler.getDefButton();
		// A null object returns null.
		if (o != null){
			try{
				b = new CalcButton(context);
				b._handler = Handler;
				
				// Colour defaults go through getHexStringFromColor, so they come back unchanged
				// through the "#" branch.
				b._backColor = getColorFromHexString(o.optString("backColor", getHexStringFromColor(db._backColor)));
				b._pressedColor = getColorFromHexString(o.optString("pressedColor", getHexStringFromColor(db._pressedColor)));
				b._glossColor = getColorFromHexString(o.optString("glossColor", getHexStringFromColor(db._glossColor)));
				// The stroke defaults to this key's own back colour, not db's stroke, so an unset
				// stroke matches the body and drawButtonShape then draws it in the current colour.
				b._strokeColor = getColorFromHexString(o.optString("strokeColor", getHexStringFromColor(b._backColor)));
				b._strokeWidth = o.optInt("strokeWidth", db._strokeWidth);
				// Given sizes are scaled through CalcHandler, while defaults from db are taken as
				// already stored. fixedWidth defaults to 0 rather than to db's value.
				b._buttonHeight = o.has("buttonHeight") ? CalcHandler.scaleHeight(o.getInt("buttonHeight")) : db._buttonHeight;
				b._fixedWidth = o.has("fixedWidth") ? CalcHandler.scaleWidth(o.getInt("fixedWidth")) : 0;
				b._topOffset = o.has("topOffset") ? CalcHandler.scaleHeight(o.getInt("topOffset")) : db._topOffset;
				b._padding = o.has("padding") ? CalcHandler.scaleWidth(o.getInt("padding")) : db._padding;
				b._gradientType = o.optInt("gradientType", db._gradientType);
				// valueOf throws IllegalArgumentException on an unknown action name, which the
				// catch below turns into a null result.
				b._mainAction = CalcAction.valueOf(o.optString("mainAction", "baUnknown"));
				b._shiftAction = CalcAction.valueOf(o.optString("shiftAction", "baUnknown"));
				b._ctrlAction = CalcAction.valueOf(o.optString("ctrlAction", "baUnknown"));
				b._alphaAction = CalcAction.valueOf(o.optString("alphaAction", "baUnknown"));
				// Unlike the body colours, these defaults are passed as decimal text of db's
				// colour.
				b._mainColor = getColorFromHexString(o.optString("mainColor", Integer.toString(db._mainColor)));
				b._shiftColor = getColorFromHexString(o.optString("shiftColor", Integer.toString(db._shiftColor)));
				b._ctrlColor = getColorFromHexString(o.optString("ctrlColor", Integer.toString(db._ctrlColor)));
				b._alphaColor = getColorFromHexString(o.optString("alphaColor", Integer.toString(db._alphaColor)));
				b._mainText = o.optString("mainText", db._mainText);
				b._shiftText = o.optString("shiftText", db._shiftText);
				b._ctrlText = o.optString("ctrlText", db._ctrlText);
				b._alphaText = o.optString("alphaText", db._alphaText);
				b._mainTextSize = o.has("mainTextSize") ? CalcHandler.scaleHeight(o.getInt("mainTextSize")) : db._mainTextSize;
				b._shiftTextSize = o.has("shiftTextSize") ? CalcHandler.scaleHeight(o.getInt("shiftTextSize")) : db._shiftTextSize;
				b._ctrlTextSize = o.has("ctrlTextSize") ? CalcHandler.scaleHeight(o.getInt("ctrlTextSize")) : db._ctrlTextSize;
				b._alphaTextSize = o.has("alphaTextSize") ? CalcHandler.scaleHeight(o.getInt("alphaTextSize")) : db._alphaTextSize;
				b._mainTextStyle = (o.has("mainTextStyle") ? TextStyle.fromString(o.getString("mainTextStyle")).getType() : db._mainTextStyle);
				b._shiftTextStyle = (o.has("shiftTextStyle") ? TextStyle.fromString(o.getString("shiftTextStyle")).getType() : db._shiftTextStyle);
				b._ctrlTextStyle = (o.has("ctrlTextStyle") ? TextStyle.fromString(o.getString("ctrlTextStyle")).getType() : db._ctrlTextStyle);
				b._alphaTextStyle = (o.has("alphaTextStyle") ? TextStyle.fromString(o.getString("alphaTextStyle")).getType() : db._alphaTextStyle);
				b._mainTypeFace = (o.has("mainTypeFace") ? TypeFace.fromString(o.getString("mainTypeFace")).getTypeFace() : db._mainTypeFace);
				b._shiftTypeFace = (o.has("shiftTypeFace") ? TypeFace.fromString(o.getString("shiftTypeFace")).getTypeFace() : db._shiftTypeFace);
				b._ctrlTypeFace = (o.has("ctrlTypeFace") ? TypeFace.fromString(o.getString("ctrlTypeFace")).getTypeFace() : db._ctrlTypeFace);
				b._alphaTypeFace = (o.has("alphaTypeFace") ? TypeFace.fromString(o.getString("alphaTypeFace")).getTypeFace() : db._alphaTypeFace);
				b._mainShadow = o.optBoolean("mainShadow", db._mainShadow);
				b._alphaShadow = o.optBoolean("alphaShadow", db._alphaShadow);
				b._useGloss = o.optBoolean("useGloss", db._useGloss);
				
				// Each given radius is scaled, and missing entries or a missing array are taken
				// from db, e.g. [6, 6] sets only the first corner. b._radii is this instance's own
				// array, so db is not changed.
				JSONArray jRadii = o.optJSONArray("radii");
				for (int j = 0; j < b._radii.length; j++){
					if (jRadii != null){
						if (j < jRadii.length()) b._radii[j] = j % 2 == 0 ? CalcHandler.scaleWidth(jRadii.getInt(j)) : CalcHandler.scaleHeight(jRadii.getInt(j));
										    else b._radii[j] = db._radii[j];
					}
					else b._radii[j] = db._radii[j];
				}

				// Given shades are copied into a new array; otherwise the key shares db's array,
				// or null.
				JSONArray jGradientShades = o.optJSONArray("gradientShades");
				if (jGradientShades != null){
					int len = jGradientShades.length();
					b._gradientShades = new int[len];
					for (int j = 0; j < len; j++) b._gradientShades[j] = jGradientShades.getInt(j);
				}
				else b._gradientShades = db._gradientShades;
			}
			catch (Exception e){
				AtomUtils.logError(TAG, String.format("Exception: %s", e.getLocalizedMessage()));
				b = null;
			}
		}
		
		return b;
	}
	
	//--------------------------------------------------------------------------
	//	changeColor
	//--------------------------------------------------------------------------
	private int changeColor(int Color, int Offset){
		// Adds Offset to each of red, green and blue, clamped to 0..255, and keeps alpha. For
		// example, 0xFF10F0A0 with +24 gives 0xFF28FFB8, since green 0xF0 + 24 clamps to 0xFF.
		int a = Color & 0xFF000000;
		int r = (Color & 0x00FF0000) >> 16;
		int g = (Color & 0x0000FF00) >> 8;
		int b = Color & 0x000000FF;
		
		r = (r + Offset >= 0xFF) ? 0xFF : ((r + Offset <= 0x00) ? 0x00 : r + Offset);
		g = (g + Offset >= 0xFF) ? 0xFF : ((g + Offset <= 0x00) ? 0x00 : g + Offset);
		b = (b + Offset >= 0xFF) ? 0xFF : ((b + Offset <= 0x00) ? 0x00 : b + Offset);
		
		return a | (r << 16) | (g << 8) | b;
	}
}
