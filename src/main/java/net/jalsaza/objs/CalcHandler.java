/*
 * Holds the calculator engine and wires it to the Android user interface. The first call to
 * initialize() builds one static stack, interpreter, history, constant list and variable list per
 * process, plus the ALG, RPN and application views. loadSkin() reads a JSON skin and fills the
 * main layout with an LCD and rows of buttons, sized from the screen measures set by resize().
 * execAction() takes each button action. It handles shift modes, angle units, menus and view
 * switches itself, and passes every other action to the active CalcObject. loadState() and
 * saveState() restore and store skin, stack, variables, history, precision, angle unit and mode in
 * the default SharedPreferences. Call them after resize() and initialize().
 */
package net.jalsaza.objs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

import net.jalsaza.math.Atom;
import net.jalsaza.math.AtomFormat;
import net.jalsaza.math.AtomFunc;
import net.jalsaza.math.AtomInter;
import net.jalsaza.math.AtomInterHistory;
import net.jalsaza.math.AtomList;
import net.jalsaza.math.AtomStack;
import net.jalsaza.math.AtomStackAngleMeasure;
import net.jalsaza.math.AtomType;
import net.jalsaza.math.AtomUtils;
import net.jalsaza.math.Complex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcHandler
{
	private static final String TAG = "JalsaZa+.Handler";
	
	/**
	 * Set from the first Owner passed to any constructor; later handlers built from other
	 * activities keep that first class.
	 */
	private static Class _calcClass = null;
	
	private Activity _owner = null;
	
	/**
	 * Screen measures are static so other classes can read them through the static getters without
	 * a handler reference. _screenHeight is the usable layout height, not the full display height.
	 */
	private static int _screenWidth;
	private static int _screenHeight;
	private static int _screenDpi;
	/**
	 * Pixels kept free below the keypad. resize(float) and setEmptySpace() set it.
	 */
	private static int _emptySpace = 0;
	
	private LinearLayout _mainLayout = null;
	private View _adsView = null;
	
	/**
	 * Ratios of the current screen size to the skin's original size, set in loadSkin(). Until then
	 * they are 0.0, so scaleWidth() and scaleHeight() return 0.
	 */
	private static double _scaleX;
	private static double _scaleY;

	/**
	 * The engine objects are static, so every handler shares them and they outlive activity
	 * restarts in the same process. The create* methods build each one only while it is still
	 * null.
	 */
	private static CalcLCD _lcd = null;
	private static AtomList _constants = null;
	private static AtomList _variables = null;
	private static AtomInterHistory _history = null;
	private static AtomStack _stack = null;
	private static AtomInter _inter = null;
	
	private CalcSoundPlayer _sounds = null;

	private android.os.Vibrator _vibrator = null;
	
	/**
	 * Built from the skin's ButtonDefaults section, or created empty when the skin has none.
	 * unloadSkin() sets it back to null.
	 */
	private CalcButton _defaultButton = null;
	private CalcButton _buttons[] = null;

	
	/**
	 * One-shot modifier (SHIFT, CTRL or ALPHA) toggled by setButtonMode(). execAction() clears it
	 * before any other action is dispatched.
	 */
	private CalcButtonMode _buttonMode = CalcButtonMode.cbmNone;
	private boolean _isSkinLoaded = false;
	
	private boolean _buttonModesAllowed = true;
	/**
	 * Read only by createConstants(), and that method builds the list once per process, so
	 * changing this later has no effect on the library.
	 */
	private boolean _constantsAllowed = true;
	/**
	 * initSkins() reads this, so allowExternalSkins() must be called before initialize() for
	 * external skins to be listed.
	 */
	private boolean _externalSkinsAllowed = false;
	
	private boolean _keyboardClick = false;
	private boolean _keyboardHaptic = false;
	
	/**
	 * Receives every action execAction() does not handle itself. Null means those actions are
	 * dropped.
	 */
	private CalcObject _activeObject = null;
	private CalcObject _previousObject = null;
	
	/**
	 * All six views are created in initialize(). The four application views can only be activated
	 * while _rpn or _alg is active.
	 */
	private CalcRPN _rpn = null;
	private CalcALG _alg = null;
	private CalcAtomListViewer _constLib = null;
	private CalcAtomListViewer _varLib = null;
	private CalcTVM _tvm = null;
	private CalcIPCalc _ipcalc = null;
	
	/**
	 * Skin name read from preferences in loadState(). It falls back to "Classic" when no name is
	 * stored.
	 */
	private String _skinName = null;
	private CalcSkin _skin = null; 
	private CalcSkinList _skins = null;
	
	//==============================================
	public CalcHandler(Activity Owner)
	{
		_owner = Owner;
		
		// Only the first handler created sets the class, so getCalcClass() keeps returning the
		// first activity's class.
		if (_calcClass == null)
			_calcClass = Owner.getClass();

	}
	
	//==============================================
	public void setLCD(CalcLCD LCD)
	{
		// loadSkin() replaces this with a newly created LCD whenever a skin section defines one.
		_lcd = LCD;
	}
	
	//==============================================
	public void setMainLayout(LinearLayout MainLayout)
	{
		_mainLayout = MainLayout;		
	}
	//==============================================
	public static Class getCalcClass()
	{
		return _calcClass;
	}

	//==============================================
	public static int getScreenHeight()
	{
		return _screenHeight;
	}
	
	//==============================================
	public static int getScreenWidth()
	{
		return _screenWidth;
	}
	
	//==============================================
	public static int getScreenDpi()
	{
		return _screenDpi;
	}
	
	public CalcButton getDefButton()
	{
		return _defaultButton;
	}
	//==============================================
	public static CalcLCD getLCD()
	{
		return _lcd;
	}

	//==============================================
	public CalcButtonMode getButtonMode()
	{
		return _buttonMode;
	}

	//==============================================
	public static AtomStack getStack()
	{
		return _stack;
	}
	
	//==============================================
	public static AtomInter getInter()
	{
		return _inter;
	}
	
	//==============================================
	public CalcObject getActiveObject()
	{
		return _activeObject;
	}
	
	//==============================================
	public CalcObject getPreviousObject()
	{
		return _previousObject;
	}
	
	//==============================================
	public Activity getOwner()
	{
		return _owner;
	}
	
	//==============================================
	public CalcSkin getCurrentSkin()
	{
		return _skin;
	}
	//==============================================
	public boolean isSkinLoaded()
	{
		return _isSkinLoaded;
	}
	//==============================================
	public boolean buttonModesAllowed()
	{
		return _buttonModesAllowed;
	}
	
	//==============================================
	public void allowButtonModes()
	{	
		allowButtonModes(true);
	}

	//==============================================
	public void allowButtonModes(boolean Allow)
	{
		_buttonModesAllowed = Allow;
	}

	//==============================================
	public void allowComplex(boolean Allow)
	{
		// Needs _stack, which initialize() creates. Calling this earlier on a fresh process throws
		// NullPointerException.
		_stack.allowComplex(Allow);
	}
	
	//==============================================
	public void allowConstants(boolean Allow)
	{
		_constantsAllowed = Allow;
	}

	//==============================================
	public void allowExternalSkins(boolean Allow)
	{
		_externalSkinsAllowed = Allow;		
	}
	
	//==============================================
	public void setEmptySpace(int Space)
	{
		// Scales Space from a 320-pixel reference height to the current _screenHeight. For
		// example, height 640 and Space 10 give 640*10/320 = 20 pixels; the float result is
		// truncated to int. _screenHeight itself is not changed.
		_emptySpace = (int) ((float) _screenHeight * Space / 320);
		AtomUtils.logDebug(TAG, "setEmptySpace(): _emptySpace=" + _emptySpace);
	}
	//==============================================
    public static void checkFullScreenMode(Activity owner)
    {
    	// Static so an activity can apply it before any handler exists. A missing preference
    	// counts as full screen, because getBoolean defaults to true.
    	if (owner != null)
    	{
    		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(owner);
        	Resources res = owner.getResources();
        	
        	Window window = owner.getWindow();
        	
        	if ( (p != null) && (res != null) && (window != null) )
        	{
        		// The preference key is a string resource, so it must match the key the settings
        		// screen uses.
        		boolean fullScreen = p.getBoolean(res.getString(R.string.fullScreenModeKey), true);
        		
    			if (fullScreen)
    			{
    				AtomUtils.logDebug(TAG, "Enabling FULLSCREEN");
    				window.setFlags(
    						WindowManager.LayoutParams.FLAG_FULLSCREEN,  
    						WindowManager.LayoutParams.FLAG_FULLSCREEN);   				
    			}
    			else
    			{
    				AtomUtils.logDebug(TAG, "Disabling FULLSCREEN");
    				window.clearFlags(
    						WindowManager.LayoutParams.FLAG_FULLSCREEN);
    			}    			    	
        	}
    	}

    }
    //==============================================
    public void resize(LinearLayout mainLayout, View adsView)
	{
		// Run this after the layouts have been measured. Before layout getHeight() returns 0, and
		// every later scale factor derives from these values.
		_mainLayout = mainLayout;
		_adsView = adsView;
		
		DisplayMetrics metrics = new DisplayMetrics();
		_owner.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		_screenDpi = metrics.densityDpi;
		_screenWidth = metrics.widthPixels;	
		// Usable height is the main layout minus the ad view when one is given. For example, 800 -
		// 50 = 750.
		_screenHeight = _mainLayout.getHeight() - (_adsView == null ? 0 : _adsView.getHeight()); 
		
		AtomUtils.logDebug(TAG, "Screen: DPI=%d W=%d H=%d; MainLayout H=%d; AdsView.H=%d; "
				, _screenDpi, _screenWidth, _screenHeight, _mainLayout.getHeight(), (_adsView == null ? 0 : _adsView.getHeight())
				);
	}
    //==============================================
	public void resize(float emptySpace)
	{
		// Only the sign of emptySpace matters. The reserved pixels come from the density bucket:
		// 100 for xhigh and up, 72 for high, 50 otherwise. 0 or less reserves nothing.
		DisplayMetrics metrics = new DisplayMetrics();
		_owner.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		//==============================================
		Rect rect = new Rect();
		Window window = _owner.getWindow();
		// Both status bar heights and the window flags are computed only for the debug log below;
		// none of them affects the result.
		int StatusBarHeight = (int) Math.ceil(25 * _owner.getResources().getDisplayMetrics().density);
        
		int StatusBarHeight2 = 0;
		int flags = 0;
		if (window != null)
		{

		    window.getDecorView().getWindowVisibleDisplayFrame(rect);

		    // statusBarHeight        
		    View v = window.findViewById(Window.ID_ANDROID_CONTENT);
		    Display display = ((WindowManager) _owner.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 

		    // Display height minus the content view's bottom plus the visible frame's top. It
		    // reads views, so this needs a laid-out window.
		    StatusBarHeight2 = (display.getHeight() - v.getBottom() + rect.top);
		
	        flags = window.getAttributes().flags;
		}
		
	    AtomUtils.logDebug(TAG, "resize(): StatusBarHeight="+StatusBarHeight+"; StatusBarHeight2="+StatusBarHeight2+"; EmptySpace="+emptySpace+"; FullScreenEnabled=" + (((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) ? "TRUE" : "FALSE"));
        
        
	    Display display = _owner.getWindowManager().getDefaultDisplay();
        
	    AtomUtils.logDebug(TAG, "resize(): display.width=%d, display.height=%d", display.getWidth(), display.getHeight());
		
	    //==============================================
		_screenDpi = metrics.densityDpi;
		// For example, a high-density screen with a positive argument reserves 72 pixels. A main
		// layout of 1000 then leaves _screenHeight = 928.
		if (emptySpace > 0)
		{
			if (_screenDpi >= DisplayMetrics.DENSITY_XHIGH)
				_emptySpace = 100;
			else if (_screenDpi >= DisplayMetrics.DENSITY_HIGH)
				_emptySpace = 72;
			else
				_emptySpace = 50;
		}
		else
			_emptySpace = 0;
		
		int currVer = android.os.Build.VERSION.SDK_INT;
		String currModel = android.os.Build.MODEL;
		
		AtomUtils.logDebug(TAG, "resize(): currVer=" + currVer + "; currModel=" + currModel);
		
		// Kindle devices get some extra empty space
		if (currModel.contains("Kindle"))
		{
			AtomUtils.logDebug(TAG, "resize(): Adding more space: [" + currModel + "]");
			_emptySpace += 20;
		}
		//==============================================
		_screenWidth = metrics.widthPixels;	
		// Unlike resize(LinearLayout, View), any ad view height is not subtracted here; only the
		// computed empty space is.
		_screenHeight = _mainLayout.getHeight() - _emptySpace; 
		
		AtomUtils.logDebug(TAG, "resize(): _emptySpace=" + _emptySpace + "; _screenDpi=" + _screenDpi + "; _screenWidth=" + _screenWidth + "; _screenHeight=" + _screenHeight + "; metrics.heightPixels=" + metrics.heightPixels);
	}
	//==============================================
	public void initialize(LinearLayout mainLayout)
	{		
		// The order matters. Skins are listed first, and _externalSkinsAllowed must already be
		// set. History, constants and variables must exist before createStack() and createInter()
		// wire them in. The views come last because the TVM view needs the stack and interpreter.
		_mainLayout = mainLayout;
		
		initSkins();
		
		createInterHistory();
		createConstants();
		createVariables();
		createStack();
		createInter();
		
		// A null service is allowed; execAction() checks _vibrator before vibrating.
		_vibrator = (android.os.Vibrator) _owner.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		
		_sounds = new CalcSoundPlayer();
		_sounds.initSounds(_owner);
		
		_rpn = new CalcRPN(this, null, "CalcRPN");
		_alg = new CalcALG(this, null, "CalcALG");
		
		// Both library views share one viewer class. The constants list shows name and
		// description, and the variables list shows name and value.
		_constLib = new CalcAtomListViewer(this, null, "CalcConstLib");
		_constLib.setTitle("CONSTANTS");
		_constLib.setAtomList(_constants);
		_constLib.setFormat(CalcAtomListViewer.NAME_DESCR);
		
		_varLib = new CalcAtomListViewer(this, null, "CalcVarLib");
		_varLib.setTitle("VARIABLES");
		_varLib.setAtomList(_variables);
		_varLib.setFormat(CalcAtomListViewer.NAME_VALUE);
		
		// The finance view gets the shared static stack and interpreter, so its results land on
		// the same stack the ALG and RPN views use.
		_tvm = new CalcTVM(this, null, "CalcTVM");
		_tvm.setStack(_stack);
		_tvm.setInter(_inter);
		
		_ipcalc = new CalcIPCalc(this, null, "CalcIPCalc");
		
		AtomUtils.logDebug(TAG, "initialize(): END");
	}
	//==============================================
	public void destroy()
	{
		AtomUtils.logDebug(TAG, "destroy(): destroying CalcHandler object...");
	}
	//==============================================
	public void activateObject(CalcObject Obj)
	{
		// The previous object is recorded even when Obj is null or is already active. Activating
		// the same object twice makes previous and active equal.
		_previousObject = _activeObject;
		
		if (Obj != null)
		{
			AtomUtils.logDebug(TAG, "Activating Object: " + Obj.name());
			// activate() runs before the field is updated, so during activate() getActiveObject()
			// still returns the old object.
			Obj.activate();
			_activeObject = Obj;
		}
		else
		{
			_activeObject = null;
		}
		
	}
	//==============================================
	public void setButtonMode(CalcAction action)
	{		
		// Each mode key switches on only from cbmNone. Any press while a mode is set returns to
		// cbmNone. For example, with SHIFT on, pressing CTRL turns SHIFT off rather than turning
		// CTRL on. LCD header slot 2 shows the active mode name or is cleared.
		AtomUtils.logDebug(TAG, "setButtonMode(" + action + "): ...");
		
		switch (action)
		{			
			case baMode1:
				_buttonMode = (_buttonMode == CalcButtonMode.cbmNone) ? CalcButtonMode.cbmMode1 : CalcButtonMode.cbmNone;
				_lcd.setHeader(2, (_buttonMode == CalcButtonMode.cbmMode1) ? "SHIFT" : "");
				break;
				
			case baMode2:
				_buttonMode = (_buttonMode == CalcButtonMode.cbmNone) ? CalcButtonMode.cbmMode2 : CalcButtonMode.cbmNone;
				_lcd.setHeader(2, (_buttonMode == CalcButtonMode.cbmMode2) ? "CTRL" : "");
				break;

			case baAlpha:
				_buttonMode = (_buttonMode == CalcButtonMode.cbmNone) ? CalcButtonMode.cbmAlpha : CalcButtonMode.cbmNone;
				_lcd.setHeader(2, (_buttonMode == CalcButtonMode.cbmAlpha) ? "ALPHA" : "");
				break;
				
			default:
				_buttonMode = CalcButtonMode.cbmNone;
				_lcd.setHeader(2, "");
				break;
		}
		
		// Invalidates the whole layout so every button can redraw for the new mode.
		_mainLayout.invalidate();		
	}
	//==============================================
	public void execAction(CalcAction action)
	{	
		// Click and vibration feedback happen before the action, for every action including null.
		if (_keyboardClick)
			_sounds.play();

		if (_keyboardHaptic && (_vibrator != null))
			_vibrator.vibrate(50);
		
		// Mode keys only toggle the modifier and never reach the active object.
		if ( (action == CalcAction.baMode1) || (action == CalcAction.baMode2) || (action == CalcAction.baAlpha) )
			setButtonMode(action);
		else
		{
			// The pending modifier is cleared before dispatch, so getButtonMode() returns cbmNone
			// while the action below runs.
			if (_buttonMode != CalcButtonMode.cbmNone)
				setButtonMode(CalcAction.baUnknown);
			
			if (action == CalcAction.baRPNMode)
			{
				activateObject(_rpn);
			}
			else if (action == CalcAction.baAlgebraMode)
			{
				activateObject(_alg);				
			}
			else if (action == CalcAction.baSettings)
			{
				openSettings();
			}
			
			else if (action == CalcAction.baRadDegGrad)
			{
				// Cycles RADIAN, then DEGREE, then GRADIAN, then back to RADIAN. Any other measure
				// is left unchanged.
				switch (_stack.angleMeasure())
				{
					case RADIAN:
						setAngleMeasure(AtomStackAngleMeasure.DEGREE);
						break;
						
					case DEGREE:
						setAngleMeasure(AtomStackAngleMeasure.GRADIAN);
						break;
						
					case GRADIAN:
						setAngleMeasure(AtomStackAngleMeasure.RADIAN);
						break;
						
					default:
						break;
				}
			}

			else if ( (action == CalcAction.baDeg) || (action == CalcAction.baSetDeg) )
				setAngleMeasure(AtomStackAngleMeasure.DEGREE);
			else if ( (action == CalcAction.baRad) || (action == CalcAction.baSetRad) )
				setAngleMeasure(AtomStackAngleMeasure.RADIAN);
			else if ( (action == CalcAction.baGrad) || (action == CalcAction.baSetGrad) )
				setAngleMeasure(AtomStackAngleMeasure.GRADIAN);				
			else if ( (action == CalcAction.baMode) || (action == CalcAction.baConfigMenu) )
				showConfigMenu();			
			else if ( (action == CalcAction.baModeMenu) )
				showModeMenu();
			else if ( (action == CalcAction.baAngleMeasure) )
				showAngleMeasurementMenu();
			else if ( (action == CalcAction.baCat) )
				showCatMenu();			
			else if ( (action == CalcAction.baApps) )
				showAppsMenu();
			else if ( (action == CalcAction.baMathMenu) )
				showMathMenu();
			else if ( (action == CalcAction.baRealMenu) )
				showRealFuncsMenu();
			else if ( (action == CalcAction.baExpLnMenu) )
				showExpLnFuncsMenu();
			else if ( (action == CalcAction.baTrigMenu) )
				showTrigFuncsMenu();
			else if ( (action == CalcAction.baHyperMenu) )
				showHyperFuncsMenu();
			else if ( (action == CalcAction.baBaseMenu) )
				showBaseFuncsMenu();
			else if ( (action == CalcAction.baBitsMenu) )
				showBitFuncsMenu();
			else if ( (action == CalcAction.baLogicMenu) )
				showLogicFuncsMenu();
			else if ( (action == CalcAction.baComplexMenu) )
				showComplexFuncsMenu();
			else if ( (action == CalcAction.baVectorMenu) )
				showVectorFuncsMenu();
	
			else if ( (action == CalcAction.baConstants) )
			{
				// The application views open only from the ALG or RPN views. Pressing these keys
				// inside another view does nothing.
				if ( (_activeObject == _rpn) || (_activeObject == _alg) )
					activateObject(_constLib);
			}
			else if ( (action == CalcAction.baVar) )
			{
				if ( (_activeObject == _rpn) || (_activeObject == _alg) )
					activateObject(_varLib);
			}
			else if ( (action == CalcAction.baFinance) )
			{
				if ( (_activeObject == _rpn) || (_activeObject == _alg) )
					activateObject(_tvm);
			}
			else if ( (action == CalcAction.baIPCalc) )
			{
				if ( (_activeObject == _rpn) || (_activeObject == _alg) )
					activateObject(_ipcalc);
			}
			
			else if (action != null)
			{
				if (_activeObject != null)
					_activeObject.execAction(action);
			}
			else
			{
				AtomUtils.logError(TAG, "NULL action!");
			}			
		}
		// Redraws the LCD after every call. _lcd must be set by loadSkin() or setLCD() before the
		// first action.
		_lcd.invalidate();
	}
	//*****************************************************
	public void openSettings()
	{
		// startActivity() only queues the settings screen, so state is saved and the skin views
		// removed before it appears. The keypad stays empty until loadSkin() runs again.
		Intent i = new Intent(_owner, CalcSettings.class);
		_owner.startActivity(i);
		saveState();
		unloadSkin();
	}	
	//==============================================
	public void openDocViewer()
	{
		Intent i = new Intent(_owner, CalcDocViewer.class);
		_owner.startActivity(i);		
	}
	//*****************************************************
	public void openMainMenu()
	{
		// The option order must match the case numbers in onClick below: 0 is Mode, 1 Skins, 2
		// Precision, 3 Exit.
		CharSequence strings[] = new CharSequence[] {
				"Mode",
				"Skins",
				"Precision",
				"Exit Calculator"
		};		
		
		if ( (_activeObject == _alg) || (_activeObject == _rpn) )
		{
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_owner)
			.setTitle("Main Menu")
			.setItems(strings, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						case 0:
							openModeSelectDialog();
							break;
							
						case 1:
							openSkinSelectDialog();
							break;
							
						case 2:
							openPrecisionDialog();
							break;
							
						case 3: // EXIT
						
							// The Handler binds to the calling thread's looper, normally the UI
							// thread. The activity finishes at once, and the process exit is
							// posted to run 3000 ms later.
							Handler handler = new Handler();
							Runnable r = new Runnable()
							{				
								public void run()
								{
									System.exit(0);
								}
							};
							
							handler.postDelayed(r, 3*1000);
							
							_owner.finish();
							break;				
					}
				}						
			}); 

		builder.show();	
	}
	//*****************************************************
	public void openSkinSelectDialog()
	{
		// Needs a loaded skin, because _skin is dereferenced here. The check is on the index, so
		// tapping the current skin leaves the dialog open and changes nothing.
		CharSequence strings[] = _skins.getSkinNames();
		final int choice = _skins.indexOf(_skin.skinName());
		AlertDialog.Builder builder = new AlertDialog.Builder(_owner)
		.setTitle("Skins")
		.setSingleChoiceItems(strings, choice, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (which != choice)
				{
					dialog.dismiss();
					changeSkin(_skins.get(which));
				}
			}								
		});
		
		builder.show();
		
		AtomUtils.logDebug(TAG, "after openSkinSelectDialog().show()...");
	}
	//*****************************************************
	public void openModeSelectDialog()
	{
		CharSequence strings[] = new CharSequence[] {
				"Algebraic",
				"RPN"
		};		
		
		// 0 for ALG and 1 for RPN, matching both the strings above and the array in changeMode().
		// It is -1 when another view is active, so any pick switches mode.
		final int choice = (_activeObject == _alg) ? 0 : ((_activeObject == _rpn) ? 1 : -1);

		AlertDialog.Builder builder = new AlertDialog.Builder(_owner)
			.setTitle("Modes")
			.setItems(strings, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (which != choice)
						changeMode(which);
				}						
			}); 
		builder.show();		
	}
	//*****************************************************
	public void openPrecisionDialog()
	{
		Intent i = new Intent(_owner, CalcPrecisionSettings.class);
		// The current precision and a fixed upper bound are passed as extras; the settings
		// activity reads them by these key names.
		i.putExtra("Precision", _stack.prec());
		i.putExtra("MaxPrecision", 9);					
		_owner.startActivity(i);		
	}
	//*****************************************************
	public void showErrorMessage(String Message)
	{
		Toast toast = Toast.makeText(_owner, Message, Toast.LENGTH_LONG);
		// Shown at the top, pushed down by the LCD's small text height so it does not cover the
		// first text line.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, _lcd.getSmallTextHeight());
		toast.show();
	}
	//*****************************************************
	public void showAppsMenu()
	{
		// This and every show*Menu() below only open while the ALG or RPN view is active;
		// otherwise they silently do nothing. Each item pairs a label with the CalcAction it
		// stands for.
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{
			CalcMenu.Builder(_owner, this)
			.setTitle("*** APPLICATIONS ***")
			.addItem("CONSTANTS LIBRARY", CalcAction.baConstants)
			.addItem("VARIABLES LIST", CalcAction.baVar)
			.addItem("TIME VALUE OF MONEY", CalcAction.baFinance)
			.addItem("IP CALCULATOR", CalcAction.baIPCalc)
			.addItem("MATHEMATICS...", CalcAction.baMathMenu)
			.show();
		}
	}	
	//*****************************************************
	public void showConfigMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{

			CalcMenu.Builder(_owner, this)
			.setTitle("*** CONFIGURATION ***")		
			.addItem("WORKING MODE", CalcAction.baModeMenu)
			.addItem("ANGLE MEASURE", CalcAction.baAngleMeasure)
			.show();
		}
	}	
	//*****************************************************
	public void showModeMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{
			CalcMenu.Builder(_owner, this)
			.setTitle("*** WORKING MODE ***")		
			.addItem("ALGEBRAIC", CalcAction.baAlgebraMode)
			.addItem("RPN", CalcAction.baRPNMode)
			.show();
		}
	}	
	//*****************************************************
	public void showAngleMeasurementMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
			CalcMenu.Builder(_owner, this)
				.setTitle("*** ANGLE MEASURE ***")		
				.addItem("RADIAN", CalcAction.baSetRad)
				.addItem("DEGREE", CalcAction.baSetDeg)
				.addItem("GRADIAN", CalcAction.baSetGrad)
				.show();
	}	

	//*****************************************************
	public void showCatMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{
	        // Lists every function name in sorted order. Each name is mapped to its function type
	        // and then to a CalcAction, and the title shows the number of entries.
	        String funcs[] = AtomFunc.getSorted();
	        
	        CalcMenu.MenuBuilder b = CalcMenu.Builder(_owner, this)
				.setTitle(String.format("*** CATALOG (%d) ***", funcs.length));
	        
	        for (int j=0; j < funcs.length; j++)
	        {
	        	CalcAction a = CalcActionToFuncMapping.getActionByFunc(AtomFunc.getFuncTypeByName(funcs[j]));
	        	b.addMenuItem(funcs[j], a);
	        }
	        
	        b.show();	        
		}
	}

	//*****************************************************
	public void showMathMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{	
			CalcMenu.Builder(_owner, this)
			.setTitle("*** MATH MENU ***")
			.addItem("1. REAL...", CalcAction.baRealMenu)
			.addItem("2. EXP&LN...", CalcAction.baExpLnMenu)
			.addItem("3. COMPLEX...",CalcAction.baComplexMenu)
			.addItem("4. BASE...", CalcAction.baBaseMenu)
			.addItem("5. BITS...", CalcAction.baBitsMenu)
			.addItem("6. LOGICAL...", CalcAction.baLogicMenu)
			.addItem("7. VECTOR...", CalcAction.baVectorMenu)
			.addItem("8. TRIGONOMETRIC...", CalcAction.baTrigMenu)
			.addItem("9. HYPERBOLIC...", CalcAction.baHyperMenu)
			.show();
		}
	}
	//*****************************************************
	public void showRealFuncsMenu()
	{
		// The first item leads back to the math menu, so these submenus can be walked without
		// closing them.
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{			
			CalcMenu.Builder(_owner, this)
			.setTitle("*** REAL MENU ***")
			.addItem("0.MATH...", CalcAction.baMathMenu)
			.addItem("1.%", CalcAction.baPercent)
			.addItem("2.%CH", CalcAction.baPercentCH)
			.addItem("3.%T", CalcAction.baPercentT)
			.addItem("4.MIN", CalcAction.baMin)
			.addItem("5.MAX", CalcAction.baMax)
			.addItem("6.ABS", CalcAction.baAbs)
			.addItem("7.SIGN", CalcAction.baSign)
			.addItem("8.IP", CalcAction.baIp)
			.addItem("9.FP", CalcAction.baFp)
			.addItem("RND", CalcAction.baUnknown)
			.addItem("D->R", CalcAction.baDeg2Rad)
			.addItem("R->D", CalcAction.baRad2Deg)
			.show();
		}
	}
	//*****************************************************
	public void showExpLnFuncsMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{		
			CalcMenu.Builder(_owner, this)
			.setTitle("*** EXP & LN MENU ***")
			.addItem("MATH...", CalcAction.baMathMenu)
			.addItem("1. LN", CalcAction.baLn)
			.addItem("2. LOG", CalcAction.baLog)
			.addItem("3. EXP", CalcAction.baExp)
			.addItem("4. LNP1", CalcAction.baLnp1)
			.show();
		}		
	}
	//*****************************************************
	public void showTrigFuncsMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{			
			CalcMenu.Builder(_owner, this)
			.setTitle("*** TRIGONOMETRIC ***")
			.addItem("MATH...", CalcAction.baMathMenu)
			.addItem("HYPERBOLIC...", CalcAction.baHyperMenu)		
			.addItem("ACOS()", CalcAction.baACos)
			.addItem("ACSC()", CalcAction.baACsc)
			.addItem("ACTG()", CalcAction.baACtg)
			.addItem("ASEC()", CalcAction.baASec)
			.addItem("ASIN()", CalcAction.baASin)
			.addItem("ATAN()", CalcAction.baATan)
			.addItem("ATAN2()", CalcAction.baATan2)
			.addItem("COS()", CalcAction.baCos)
			.addItem("CSC()", CalcAction.baCsc)
			.addItem("CTG()", CalcAction.baCtg)
			.addItem("SEC()", CalcAction.baSec)
			.addItem("SIN()", CalcAction.baSin)
			.addItem("TAN()", CalcAction.baTan)
			.show();
		}
	}
	//*****************************************************
	public void showHyperFuncsMenu()
	{	
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{
			CalcMenu.Builder(_owner, this)
			.setTitle("*** HYPERBOLIC ***")
			.addItem("MATH...", CalcAction.baMathMenu)
			.addItem("TRIGONOMETRIC...", CalcAction.baTrigMenu)		
			.addItem("ACOSH()", CalcAction.baACosH)
			.addItem("ACSCH()", CalcAction.baACscH)
			.addItem("ACTGH()", CalcAction.baACtgH)
			.addItem("ASECH()", CalcAction.baASecH)
			.addItem("ASINH()", CalcAction.baASinH)
			.addItem("ATANH()", CalcAction.baATanH)
			.addItem("COSH()", CalcAction.baCosH)
			.addItem("CSCH()", CalcAction.baCscH)
			.addItem("CTGH()", CalcAction.baCtgH)
			.addItem("SECH()", CalcAction.baSecH)
			.addItem("SINH()", CalcAction.baSinH)
			.addItem("TANH()", CalcAction.baTanH)
			.show();
		}
	}
	//*****************************************************
	public void showBaseFuncsMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{
			CalcMenu.Builder(_owner, this)
			.setTitle("*** BASE MENU ***")
			.addItem("MATH...", CalcAction.baMathMenu)
			.addItem("#h...", CalcAction.baHashH)
			.addItem("#b...", CalcAction.baHashB)
			.addItem("#o...", CalcAction.baHashO)						
			.addItem("DEC()", CalcAction.ba2Dec)
			.addItem("HEX()", CalcAction.ba2Hex)
			.addItem("BIN()", CalcAction.ba2Bin)
			.addItem("OCT()", CalcAction.ba2Oct)
			.show();
		}
	}
	//*****************************************************
	public void showBitFuncsMenu()
	{	
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{
			CalcMenu.Builder(_owner, this)
			.setTitle("*** BITS MENU ***")
			.addItem("MATH...", CalcAction.baMathMenu)
			.addItem("1. AND", CalcAction.baAnd)
			.addItem("2. OR", CalcAction.baOr)
			.addItem("3. XOR", CalcAction.baXor)
			.addItem("4. NOT", CalcAction.baNot)
			.addItem("5. RLB", CalcAction.baRlb)
			.addItem("6. RRB", CalcAction.baRrb)
			.addItem("7. SLB", CalcAction.baSlb)
			.addItem("8. SRB", CalcAction.baSrb)
			.addItem("9. DIV", CalcAction.baIntDiv)
			.addItem("A. MOD", CalcAction.baIntMod)
			.show();
		}
	}
	//*****************************************************
	public void showLogicFuncsMenu()
	{	
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{
			CalcMenu.Builder(_owner, this)
			.setTitle("*** LOGIC MENU ***")
			.addItem("MATH...", CalcAction.baMathMenu)
			.addItem("1. ==", CalcAction.baEq)
			.addItem("2. <>", CalcAction.baNEq)
			.addItem("3. >", CalcAction.baGreat)
			.addItem("4. >=", CalcAction.baGreatEq)
			.addItem("5. <", CalcAction.baLess)
			.addItem("6. <=", CalcAction.baLessEq)
			.show();
		}
	}

	
	//*****************************************************
	public void showComplexFuncsMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{
			CalcMenu.Builder(_owner, this)
			.setTitle("*** COMPLEX MENU ***")
			.addItem("MATH...", CalcAction.baMathMenu)
			.addItem("1.i", CalcAction.baComplexI)
			.addItem("2.ARG()", CalcAction.baArg)
			.addItem("3.CONJ()", CalcAction.baConj)
			.addItem("4.IM()", CalcAction.baIm)
			.addItem("5.NORM()", CalcAction.baNorm)
			.addItem("6.POLAR()", CalcAction.baPolar)
			.addItem("7.RE()", CalcAction.baRe)
			.addItem("8.R->C", CalcAction.baReal2Complex)
			.show();
		}
	}
	//*****************************************************
	public void showVectorFuncsMenu()
	{
		if ( (_activeObject == _rpn) || (_activeObject == _alg) )
		{		
			CalcMenu.Builder(_owner, this)
			.setTitle("*** VECTOR MENU ***")
			.addItem("0.MATH...", CalcAction.baMathMenu)
			.addItem("1.ABS", CalcAction.baAbs)
			.addItem("2.DOT", CalcAction.baDotVector)
			.addItem("3.CROSS", CalcAction.baCrossVector)
			.addItem("4.R->V2", CalcAction.baReal2Vector2)
			.addItem("5.R->V3", CalcAction.baReal2Vector3)
			.show();
		}
	}
	//*****************************************************
	public void loadSkin(CalcSkin Skin)
	{
		// Needs resize() to have set _screenWidth and _screenHeight first, since the scale factors
		// are computed from them. A skin with a path is read from that directory; otherwise it is
		// read from the bundled skins asset folder.
		if (_mainLayout != null)
		{
			AtomUtils.logDebug(TAG, "loadSkin(): skin=[" + Skin + "]");
			
			String jString;
			
			if (Skin.skinPath() != null)
				jString = readFile(String.format("%s/%s.cskjson", Skin.skinPath(), Skin.skinName()));
			else
				jString = readAsset(String.format("skins/%s.cskjson", Skin.skinName()));
			
			// Both readers return an empty string on failure. The JSONObject constructor then
			// throws, and the catch below logs it: _skin has been updated, but _isSkinLoaded stays
			// false.
			if (jString != null)
			{
				_skin = Skin;
				
				AtomUtils.logDebug(TAG, "jString(Length=" + jString.length() + ")");
				
				try
				{
					JSONObject jObject = new JSONObject(jString);
					
					if (jObject.has("Main"))
					{
						JSONObject main = jObject.getJSONObject("Main");
						
						AtomUtils.logDebug(TAG, "Found skin's name: " + main.optString("skinName", "?"));
						// A missing color means opaque black.
						_mainLayout.setBackgroundColor(
								CalcButton.getColorFromHexString(
										main.optString("backColor", "#ff000000")));
						
						// The original size defaults to 480x800 when the skin gives none. Every
						// skin dimension is scaled from this size to the current screen.
						_skin.setOriginalScreenWidth(main.optInt("originalWidth", 480));
						_skin.setOriginalScreenHeight(main.optInt("originalHeight", 800));
						
						// Scale factors relative to the skin's original screen size
						setScaleX(_screenWidth, _skin.getOriginalScreenWidth());
						setScaleY(_screenHeight, _skin.getOriginalScreenHeight());
					}
					if (jObject.has("LCD"))
					{
						JSONObject jLcd = jObject.getJSONObject("LCD");
						
						// A fresh LCD replaces the static one, so getLCD() always returns the LCD
						// of the most recently loaded skin.
						_lcd = new CalcLCD(_owner);
						if (_lcd != null)
						{
							// The skin height is in original-screen pixels. For example, 100 with
							// _scaleY 1.5 gives 150.
							int lcdHeight = scaleHeight(jLcd.optInt("screenHeight", 100));
							
							_lcd.setCalcHandler(this);
							_lcd.setBackColor(
									CalcButton.getColorFromHexString(
											jLcd.optString("backColor", "#FFFFFFFF")));
							_lcd.setFontColor(
									CalcButton.getColorFromHexString(
											jLcd.optString("fontColor", "#FF000000")));							
							_lcd.setDropShadow(jLcd.optBoolean("dropShadow", false));
							_lcd.setFuncKeysVisible(jLcd.optBoolean("showFuncKeys", false));
							_lcd.setRows(jLcd.optInt("rowCount", 5));

							_lcd.setPadding(5, 5, 5, 5);
							_lcd.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, lcdHeight));
							_mainLayout.addView(_lcd);
						}
					}
					
					if (jObject.has("ButtonDefaults"))
					{
						JSONObject defbut = jObject.getJSONObject("ButtonDefaults");
						_defaultButton = CalcButton.fromJSONObject(_owner, this, defbut);
					}
					else
					{
						_defaultButton = new CalcButton(null);
					}
					
					if (jObject.has("Buttons"))
					{
						JSONArray buttons = jObject.getJSONArray("Buttons");
						
						// Each JSON row gets its own TableLayout holding one TableRow. The rows
						// are appended to the main layout in array order, from top to bottom.
						for (int row=0; row < buttons.length(); row++)
						{
							TableLayout tl = new TableLayout(_owner);
							TableRow tr = new TableRow(_owner); 
							
							JSONArray buttonRow = buttons.getJSONArray(row);
							
							for (int col=0; col < buttonRow.length(); col++)
							{
								CalcButton b = CalcButton.fromJSONObject(_owner, this, buttonRow.getJSONObject(col));
								
								b.setParentRow(tr);
								tr.addView(b);
								
								
							}
							
							// Fixed-width buttons keep their width, and the rest of the screen
							// width is split evenly among the others. For example, width 480 with
							// one fixed button of 80 among five gives the other four 400/4 = 100
							// each. Integer division can leave a few pixels unused.
							int scrwidth = _screenWidth;
							int bcount = tr.getChildCount();
							
							for (int col = 0; col < tr.getChildCount(); col++)
							{
								CalcButton b = (CalcButton ) tr.getChildAt(col);
								if (b.getFixedWidth() > 0)
								{
									scrwidth -= b.getFixedWidth();
									bcount--; 
								}
							}
							
							for (int col = 0; col < tr.getChildCount(); col++)
							{
								CalcButton b = (CalcButton) tr.getChildAt(col);

								// The division runs only for buttons without a fixed width, so a
								// row whose buttons are all fixed never divides by bcount == 0.
								int bWidth = (b.getFixedWidth() > 0) ? b.getFixedWidth() : scrwidth/bcount;
								int bHeight = b.getButtonHeight();
								
								b.setLayoutParams(new TableRow.LayoutParams(bWidth, bHeight));
							}
							
							tl.addView(tr);						
	
							_mainLayout.addView(tl);
		
						}					
					}
					
					// Shown only after the whole skin parsed. A JSON error partway through leaves
					// the views added so far in place and the visibility unchanged.
					_mainLayout.setVisibility(LinearLayout.VISIBLE);
					_isSkinLoaded = true;
				}
				catch (JSONException e)
				{
					AtomUtils.logError(TAG, "JSONException: " + e.getLocalizedMessage());
				}
			}
		}
		else
			AtomUtils.logError(TAG, "Main Layout not defined!"); 
	}	
	//==============================================
	public void unloadSkin()
	{
		AtomUtils.logDebug(TAG, "unloadSkin(): unloading...");
		
		// Hides the layout first, then removes the LCD and all button rows without requesting a
		// new layout pass. _lcd still points at the removed LCD until the next loadSkin().
		_mainLayout.setVisibility(LinearLayout.INVISIBLE);
		_mainLayout.removeAllViewsInLayout();
		
		_defaultButton = null;
		
		_isSkinLoaded = false;
	}	

	//*****************************************************
	public void initSkins()
	{
		// Rebuilds the list from scratch on each call. Bundled skins come first, then external
		// ones.
		_skins = new CalcSkinList();		
		addSkinsFromAssets();
		
		if (_externalSkinsAllowed)
			addMoreSkins();
		
		AtomUtils.logDebug(TAG, "initSkins(): " + _skins.size() + " skin(s) available: [" + _skins.toString() + "]");
		
		if (_skins.size() == 0)
		{
		}
	}
	//==============================================
	public CalcSkin getSkin(int Index)
	{
		// Returns null for any index outside the list instead of throwing.
		CalcSkin skin = null;
		
		if ((Index >= 0) && (Index < _skins.size()))
			skin = _skins.get(Index);
		
		return skin;
	}
	//==============================================
	public void changeSkin(String SkinName)
	{
		// An unknown name gives null, which the private overload ignores.
		changeSkin(_skins.getSkinByName(SkinName));
	}
	
	//==============================================
	private void changeSkin(CalcSkin Skin)
	{
		// Does not load the new skin directly. It copies the chosen name into the current skin
		// object, so a later saveState() stores it, then restarts the activity with its own
		// intent. Nothing happens before any skin has been loaded.
		if (Skin != null)
		{
			AtomUtils.logDebug(TAG, "Changing skin to [" + Skin.skinName() + "]");
		
			if (_skin != null)
			{
				_skin.setSkinName(Skin.skinName());
				
				Intent intent = _owner.getIntent();
				_owner.finish();
				_owner.startActivity(intent);
			}
		}
	}
	//*****************************************************
	private void addSkinsFromAssets()
	{
		AssetManager assets = _owner.getAssets();
			
		try
		{
			// Names are sorted case-insensitively. Any exception, including one from a null
			// listing, is logged, and the list keeps whatever was added before it.
			String files[] = assets.list("skins");
			
			Arrays.sort(files, new Comparator<String>()
			{
				@Override
				public int compare(String entry1, String entry2)
				{
					String s1 = entry1.toUpperCase();
					String s2 = entry2.toUpperCase();
					return s1.compareTo(s2);
				}				
			});
			
			for (int j = 0; j < files.length; j++)
			{
				// The skin name is the text before the first dot. For example, "Dark.cskjson"
				// becomes "Dark", and "a.b.cskjson" becomes "a".
				if (files[j].matches(".*\\.cskjson"))
				{
					String parts[] = files[j].split("\\.");
					_skins.add(new CalcSkin(parts[0]));					
				}
			}
			
		}
		catch (Exception e)
		{
			AtomUtils.logError(TAG, "Stack: " + e.getStackTrace().toString());
			AtomUtils.logError(TAG, "addSkinsFromAssets(): Exception " + e.getLocalizedMessage());
		}
		
	}	
	//*****************************************************
	private void addMoreSkins()
	{
		// External skins keep this directory as their path, so loadSkin() reads them from the file
		// system rather than from assets.
		String loc = Environment.getExternalStorageDirectory() + "/jalsaza/skins/";
				
		AtomUtils.logDebug(TAG, "Checking for more skins in [" + loc + "]");
		
		File f = new File(loc); 
		if ( f.exists() && f.isDirectory() )
		{
			String entries[] = f.list();
			
			// File.list() returns null when the directory cannot be read; then no skin is added.
			int count = entries != null ? entries.length : 0;
			
			for (int j=0; j < count; j++)
			{
				if (entries[j].matches(".*\\.cskjson"))
				{
					String parts[] = entries[j].split("\\.");
					AtomUtils.logDebug(TAG, "Adding external skin '" + parts[0] + "'");
					// Entries are added in the order File.list() returns them, without the sorting
					// used for bundled skins.
					_skins.add(new CalcSkin(parts[0], loc));
				}				
			}
		}
		else
		{
			if (!f.exists())
				AtomUtils.logDebug(TAG, "[" + loc + "] does not exist!");
			else if (!f.isDirectory())
				AtomUtils.logDebug(TAG, "[" + loc + "] is not a directory!");
		}
	}
	//==============================================
	public void changeMode(int Mode)
	{
		// Index 0 is ALG and 1 is RPN, the same order as the mode dialog's items. Out-of-range
		// values are ignored.
		CalcObject objs[] = new CalcObject[] {
				_alg,
				_rpn
		};
		
		if ( (Mode >= 0) && (Mode < objs.length) )
		{			
			AtomUtils.logDebug(TAG, "Changing Mode to " + Mode + " (" + objs[Mode].name() + ")");
			
			activateObject(objs[Mode]);
			_lcd.invalidate();
		}		
	}
	//*****************************************************
	private void createStack()
	{
		// Only the first call in a process builds the stack. Complex numbers start enabled here,
		// and loadState() applies the stored preference later.
		if (_stack == null)
		{
			AtomUtils.logDebug(TAG, "createStack(): ... ");
			
			// Java assertions run only when enabled, so initialize() must still call the create
			// methods in order.
			assert(_constants != null);
			assert(_variables != null);
			assert(_history != null);
			
			_stack = new AtomStack();
			_stack.allowComplex(true);
			_stack.setConst(_constants);
			_stack.setVars(_variables);
			_stack.setHistory(_history);
			
			// Links the history back to the stack, so both sides refer to each other.
			if (_history != null)
				_history.setStack(_stack);
		}
		else
			AtomUtils.logDebug(TAG, "Stack already created...");
	}
	//*****************************************************
	private void createInter()
	{
		if (_inter == null)
		{
			AtomUtils.logDebug(TAG, "createInter(): ... ");
			
			assert(_stack != null);
			assert(_constants != null);
			assert(_variables != null);
			assert(_history != null);
			
			_inter = new AtomInter();
			_inter.setStack(_stack);
			_inter.setConst(_constants);
			_inter.setVars(_variables);
			_inter.setHistory(_history);
		}
		else
			AtomUtils.logDebug(TAG, "Interpreter already created...");
	}
	//*****************************************************
	private void createInterHistory()
	{
		// Runs first in initialize(). It still back-wires an existing stack or interpreter in case
		// they were created before the history.
		if (_history == null)
		{
			AtomUtils.logDebug(TAG, "createInterHistory(): ... ");
			
			_history = new AtomInterHistory();
			
			if (_stack != null)
			{
				_history.setStack(_stack);
				_stack.setHistory(_history);
			}
			
			if (_inter != null)
				_inter.setHistory(_history);
		}
		else
			AtomUtils.logDebug(TAG, "Interpreter's history already created...");
	}
	//*****************************************************
	private void createConstants()
	{
		if (_constants == null)
		{
			AtomUtils.logDebug(TAG, "createConstants(): ... ");
			
			_constants = new AtomList();
			
			// Pi, e and i are always present. The physical constants after them are added only
			// when _constantsAllowed is set at first creation.
			_constants.addAtom(new Atom(Math.PI), "\u03c0", "Value of PI");
			_constants.addAtom(new Atom(Math.E), "e", "Natural log base");
			_constants.addAtom(new Atom(Complex.I), "i", "Complex (0,1i)");
			
			if (_constantsAllowed)
			{
				_constants.addAtom(new Atom(0.577215664901532), "Eu", "Euler's constant");
				_constants.addAtom(new Atom(9.80665), "g", "Accel of gravity");
				_constants.addAtom(new Atom(6.67259e-11, AtomFormat.EXP), "G", "Gravitational const.");
				_constants.addAtom(new Atom(6.6260755e-34, AtomFormat.EXP), "h", "Planck's constant");
				_constants.addAtom(new Atom(6.0221367e23, AtomFormat.EXP), "NA", "Avogadro's Number");
				_constants.addAtom(new Atom(1.380658e-23, AtomFormat.EXP), "k", "Boltzmann");
				_constants.addAtom(new Atom(22.4141), "Vm", "Molar Volume");
				_constants.addAtom(new Atom(8.31451), "R", "Universal gas");
				_constants.addAtom(new Atom(273.15), "StdT", "Std. temperature");
				_constants.addAtom(new Atom(101.325), "StdP", "Std. pressure");
				_constants.addAtom(new Atom(2.99792458E8), "c", "Speed of light");
				_constants.addAtom(new Atom(96485.309), "F", "Faraday constant");
				_constants.addAtom(new Atom(0.0529177249), "a0", "Bohr Radius");
				_constants.addAtom(new Atom(1.60217733e-19, AtomFormat.EXP), "q", "Elementary charge");
				_constants.addAtom(new Atom(9.1093897e-31, AtomFormat.EXP), "me", "Electron rest mass");
				_constants.addAtom(new Atom(1.75881962e11), "qme", "q/me ratio");
				_constants.addAtom(new Atom(1.6726231e-27, AtomFormat.EXP), "mp", "Proton rest mass");
				_constants.addAtom(new Atom(1836.152701), "mpme", "mp/me ration");
				_constants.addAtom(new Atom(1.602176e-19, AtomFormat.EXP), "eV", "Electron Volt");
				_constants.addAtom(new Atom(8.85418781761e-12, AtomFormat.EXP), "e0", "Permittivity of vacuum");
				_constants.addAtom(new Atom(1.25663706144e-6, AtomFormat.EXP), "m0", "Permeability of vacuum");
			}
			
			// Marked after all entries are added, so the library cannot be changed afterward by
			// whatever setImmune() restricts.
			_constants.setImmune(true);
		}
		else
			AtomUtils.logDebug(TAG, "Constants already created...");
	}
	//*****************************************************
	private void createVariables()
	{
		if (_variables == null)
		{
			AtomUtils.logDebug(TAG, "createVariables(): ... ");
			
			_variables = new AtomList();
			// Starts with a single variable X = 0. loadState() then loads any stored variables
			// into this list through fromJSONArray().
			_variables.addAtom(new Atom(0.0), "X");
		}
		else
			AtomUtils.logDebug(TAG, "Variables already created...");
	}	
	//*****************************************************
	public void setAngleMeasure(AtomStackAngleMeasure m)
	{
		// The stack's measure and LCD header slot 1 change together. An unlisted measure clears
		// the header text but is still passed to the stack.
		String s = "";
		switch (m)
		{
		case RADIAN:
			s = "RAD";
			break;
			
		case DEGREE:
			s = "DEG";
			break;
			
		case GRADIAN:
			s = "GRAD";
			break;
			
		default:	
			break;
		}
		
		_stack.setAngleMeasure(m);
		_lcd.setHeader(1, s);
		
		AtomUtils.logDebug(TAG, "Setting Angle Measure to [" + m + "]");
	}
	//*****************************************************
	public void setAngleMeasure(String m)
	{
		// Case-insensitive. "DEG" and "GRAD" select their measures, and any other text, such as
		// "rad" or "xyz", selects RADIAN.
		setAngleMeasure( m.equalsIgnoreCase("DEG") ? AtomStackAngleMeasure.DEGREE : (m.equalsIgnoreCase("GRAD") ? AtomStackAngleMeasure.GRADIAN : AtomStackAngleMeasure.RADIAN) );		
	}
	//*****************************************************
	public void loadState()
	{
		// Restores in this order: skin (which creates the LCD used by setAngleMeasure()),
		// variables, keyboard feedback, complex support, stack, precision, angle unit, history and
		// mode. An exception skips the steps after it, and having no skins stops before the
		// variables.
		AtomUtils.logDebug(TAG, "loadState(): *** START ***");
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(_owner);
		
		// PREFS
		String precKey = "";
		String allowComplexKey = "";
		String angleUnitKey = ""; 
		String keyboardClickKey = "";
		String keyboardHapticKey = "";
				
		try
		{
			Resources res = _owner.getResources();
			
			precKey = res.getString(R.string.precisionKey);
			allowComplexKey = res.getString(R.string.allowComplexKey);
			angleUnitKey = res.getString(R.string.angleUnitKey);
			keyboardClickKey = res.getString(R.string.keyboardClickKey);
			keyboardHapticKey = res.getString(R.string.keyboardHapticKey);
			
			// Without a stored name the skin defaults to "Classic". If that name is not in the
			// list, the first skin is used.
			if (p.contains("Skin"))
				_skinName = p.getString("Skin", null);
			else
			{
				_skinName = "Classic";
				
				AtomUtils.logDebug(TAG, "Stored skin name not found!");
				AtomUtils.logDebug(TAG, "Setting skin name to [%s]", _skinName);
			}
			
			if (_skins.size() > 0)
			{
				AtomUtils.logDebug(TAG, "Attempting to load skin=[" + _skinName + "]...");
				
				CalcSkin skin = (_skinName != null) ? _skins.getSkinByName(_skinName) : _skins.get(0);				
				if (skin == null)				
					skin = _skins.get(0);
				
				loadSkin(skin);				
			}
			else
			{
				AtomUtils.logError(TAG, "loadState(): interrupted... no skins");
				return;
			}
			
			
			// ****************
			// Stored variables
			if (p.contains("Variables"))
			{
				try
				{
					String strVars = p.getString("Variables", null);
					
					AtomUtils.logDebug(TAG, "loadState(): Variables=" + strVars);
					
					_variables.fromJSONArray(new JSONArray(strVars));
				}
				catch (JSONException e)
				{
					AtomUtils.logError(TAG, "Variables: JSONException " + e.getLocalizedMessage());
				}
			}
			else
				AtomUtils.logDebug(TAG, "Stored variables not found!");
			
			//**************				
			_keyboardClick = p.getBoolean(keyboardClickKey, false);
			_keyboardHaptic = p.getBoolean(keyboardHapticKey, false);
			
			
			//**************
			allowComplex(p.getBoolean(allowComplexKey, false));
			
			if (p.contains("Stack"))
			{
				loadStackState(p.getString("Stack", null));
			}
			else
			{
				AtomUtils.logDebug(TAG, "Stored stack state not found!");
				// With no stored stack, the header is synced to the stack's current measure. The
				// angle-unit preference below overrides it anyway.
				setAngleMeasure(_stack.angleMeasure());
			}
			
			// Precision is stored as a string, defaulting to "5". A value that is not an integer
			// string is ignored and the stack keeps its precision.
			String precStr = p.getString(precKey, "5");
			
			AtomUtils.logDebug(TAG, "loadState(): Precision [%s] = %s", precKey, precStr);
			
			if (AtomUtils.isIntStr(precStr))
				_stack.setPrecision(Integer.parseInt(precStr));

			String angleUnitStr = p.getString(angleUnitKey, AtomStackAngleMeasure.RADIAN.toString());
			
			AtomUtils.logDebug(TAG, "loadState(): Angle Unit [%s] = %s", angleUnitKey, angleUnitStr);
			
			// valueOf() needs the exact constant name. An unknown name throws
			// IllegalArgumentException, which the outer catch logs, skipping history and mode
			// restore.
			setAngleMeasure(AtomStackAngleMeasure.valueOf(angleUnitStr));
			

			// *************************
			// Stored History
			if (p.contains("History"))
			{
				loadHistoryState(p.getString("History", null));
			}
			else
				AtomUtils.logDebug(TAG, "Stored history not found!");
			
			// ***************************
			// Stored active object name
			CalcObject obj = null; 
			if (p.contains("Mode"))
			{
				String objName = p.getString("Mode", null);

				AtomUtils.logDebug(TAG, "loadState(): Working mode = %s", objName);
				
				// "CalcRPN" is the name given to the RPN view in initialize(). Any other stored
				// name selects the ALG view.
				obj = objName.equals("CalcRPN") ? _rpn : _alg;
			}
			else
			{
				AtomUtils.logDebug(TAG, "loadState(): Stored working mode not found! Assuming ALG");
				obj = _alg;
			}
			
			if (obj != null)
				activateObject(obj);

			// REQUEST FOCUS
			if (_lcd != null)
			{
				// Gives the LCD keyboard focus so hardware keys reach it without a tap.
				_lcd.setFocusable(true);
				_lcd.requestFocus();
			}
		}
		catch (Exception ex)
		{
			AtomUtils.logError(TAG, "loadState(): Exception %s", ex.getMessage());
		}
		
		AtomUtils.logDebug(TAG, "loadState(): *** END ***");
	}
	//*****************************************************
	public void loadStackState(String jString)
	{
		// Expects an object with a "Stack" array and an optional "Mem" atom. The stack is cleared
		// before the entries are pushed, so a parse error partway leaves it partly restored.
		AtomUtils.logDebug(TAG, "loadStackState(): jString=" + jString);
		
		try
		{
			JSONObject jObject = new JSONObject(jString);
			
			JSONArray stack = jObject.getJSONArray("Stack");
			int stackCount = stack.length();
			
			_stack.clear();
			for (int j = 0; j < stackCount; j++)
			{
				// saveStackState() writes from getAtom(count-1) down to getAtom(0). Pushing in
				// array order replays that same sequence.
				_stack.push(Atom.fromJSONObject(stack.getJSONObject(j)));
			}

			if (jObject.has("Mem"))
			{
				Atom atom = Atom.fromJSONObject(jObject.getJSONObject("Mem"));
				// A stored null memory value becomes 0.0 so the memory register always holds a
				// number.
				_stack.memSto(atom.isNull() ? new Atom(0.0) : atom);
			}
			
			if (jObject.has("StackPrecision"))
			{
				
			}
			
			if (jObject.has("AngleMeasure"))
			{
				
			}
						
		}
		catch (JSONException e)
		{
			AtomUtils.logError(TAG, "loadStackState(): JSONException [" + e.getMessage() + "]");
		}
	}
	//*****************************************************
	public void loadHistoryState(String jString)
	{
		AtomUtils.logDebug(TAG, "loadHistoryState(): jString=" + jString);
		
		try
		{
			// Cleared before parsing, so a malformed string leaves the history empty or partly
			// rebuilt.
			_history.clear();
			
			JSONObject jObject = new JSONObject(jString);
			
			JSONArray jHistory = jObject.getJSONArray("History");
			int histCount = jHistory.length();
			
			for (int j=0; j < histCount; j++)
			{
				JSONObject histElem = jHistory.getJSONObject(j);
				
				final String exp = histElem.getString("Exp");				
				JSONObject jAtom = histElem.getJSONObject("Result");
								
				final String value = jAtom.getString("Value");
				// The type is parsed only to validate it. An unknown name throws
				// IllegalArgumentException, which this JSONException catch does not handle, so it
				// reaches loadState()'s catch.
				AtomType.valueOf(jAtom.getString("Type"));
				final AtomFormat format = AtomFormat.valueOf(jAtom.getString("Format"));

				// The result is rebuilt from its text form, then gets its stored display format
				// back.
				Atom a = AtomUtils.String2Atom(value);
				a.setFormat(format);
				_history.addElem(exp, a);
			}
		}
		catch (JSONException e)
		{
			AtomUtils.logError(TAG, "loadHistoryState(): JSONException [" + e.getMessage() + "]");
		}		
	}
	//*****************************************************
	/**
	 * Saves the state of the Calculator 
	 */
	public void saveState()
	{
		// Every key is put into one editor. The commit in finally writes all keys put before any
		// exception, and a failing commit is ignored. The keyboard-feedback and complex-number
		// keys are not written here.
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(_owner);
		
		// PREFS		
		SharedPreferences.Editor e = p.edit();
		
		try
		{
			Resources res = _owner.getResources();
			
			String precKey = res.getString(R.string.precisionKey);
			String angleUnitKey = res.getString(R.string.angleUnitKey);
			
			e.putString("Stack", saveStackState());

			AtomUtils.logDebug(TAG, "saveState(): Precision [%s] = %d", precKey, _stack.prec());				
			// Written as a string because loadState() reads it with getString() and parses it.
			e.putString(precKey, Integer.toString(_stack.prec()));
			
			AtomUtils.logDebug(TAG, "saveState(): AngleUnit [%s] = %s", angleUnitKey, _stack.angleMeasure());
			e.putString(angleUnitKey, _stack.angleMeasure().toString());
			
			e.putString("History", saveHistoryState());
			
			// The skin name is stored only when a skin is loaded, so an earlier stored name is
			// kept otherwise.
			if (_skin != null)
			{
				AtomUtils.logDebug(TAG, "saveState(): skinName=" + _skin.skinName());
				
				e.putString("Skin", _skin.skinName());
			}

			AtomUtils.logDebug(TAG, "saveState(): activeObject=%s", (_activeObject != null) ? _activeObject.name() : "NULL");			
			// Uses the same view names loadState() compares against. With no active view,
			// "CalcALG" is stored.
			e.putString("Mode", (_activeObject != null) ? _activeObject.name() : "CalcALG");

			e.putString("Variables", saveVariables());
			
		}
		catch (Exception ex)
		{
			AtomUtils.logError(TAG, "saveState(): Exception %s", ex.toString());
			
		}
		finally
		{
			try
			{
				e.commit();
			}
			catch(Exception ex)
			{				
			}
		}
		
	}
	// *****************************************************
	public String saveStackState()
	{
		JSONObject jObject = new JSONObject();
		JSONArray jStack = new JSONArray();
		
		try
		{
			// Writes from the highest index down to 0 and skips atoms whose toJSONObject() returns
			// null.
			for (int j = _stack.count() - 1; j >= 0; j--)
			{
				JSONObject o = _stack.getAtom(j).toJSONObject();
				if (o != null)
					jStack.put(o);				
			}
			
			jObject.put("Stack", jStack);
			// The memory register is saved alongside the stack; loadStackState() reads it back as
			// "Mem".
			jObject.put("Mem", _stack.getMem().toJSONObject());
			
			AtomUtils.logDebug(TAG, "saveStackState():" + jObject.toString());			
		}
		catch (JSONException e)
		{
			AtomUtils.logDebug(TAG, "saveStackState():JSONException: " + e.getMessage());
		}
		
		// On a JSON error the string holds whatever was added before the failure, possibly an
		// empty object.
		return jObject.toString();		
	}
	// *****************************************************
	public String saveHistoryState()
	{
		JSONObject jObject = new JSONObject();
		JSONArray jHistory = new JSONArray();
		
		try
		{
			// The history comes from the ALG view. Each entry is stored as "Exp" plus a "Result"
			// object with Value, Type and Format strings, the layout loadHistoryState() parses.
			AtomInterHistory history = _alg.getHistory(); 
			
			for (int j=0; j < history.count(); j++)
			{
				String exp = history.getExpression(j);
				Atom res = history.getResult(j);
				
				JSONObject o = new JSONObject();
					o.put("Exp", exp);
					
					JSONObject r = new JSONObject();
						r.put("Value", res.toString());
						r.put("Type", res.type().toString());
						r.put("Format", res.format().toString());
					o.put("Result", r);
				jHistory.put(o);
			}
			
			jObject.put("History", jHistory);
			AtomUtils.logDebug(TAG, "saveHistoryState():" + jObject.toString());
		}
		catch (JSONException e)
		{
			AtomUtils.logDebug(TAG, "saveHistoryState():JSONException: " + e.getMessage());			
		}
		
		return jObject.toString();		
	}
	//*****************************************************
	/**
	 * Saves variables
	 * @return String with JSON array of variable name/value pairs
	 */
	public String saveVariables()
	{
		JSONArray a = null;
		try
		{
			a = _variables.toJSONArray();
			AtomUtils.logDebug(TAG, "saveVariables():" + a.toString());
		}
		catch (JSONException e)
		{
			AtomUtils.logError(TAG, "saveVariables(): JSONException " + e.getLocalizedMessage());
		}
		
		// When the list cannot be converted, an empty JSON array string is stored, which
		// loadState() parses as no variables.
		return (a == null) ? "[ ]" : a.toString();
	}
	//*****************************************************
	private String readAsset(String assetName)
	{
		
		// Returns the asset text, or an empty string when the asset is missing, empty or
		// unreadable. The size comes from available(), and the content is read with a single
		// read() into a buffer of that many chars.
		AtomUtils.logDebug(TAG, "readAsset(): assetName=[" + assetName + "]");
		
	    InputStream ais = null;
	    InputStreamReader isr = null;
	    
	    String jsontext = "";

	    try
	    {
	      ais = _owner.getAssets().open(assetName);

	      int fsize = ais.available();
	      
	      if (fsize > 0)
	      {
			isr = new InputStreamReader(ais, "UTF8");
				      
		      char[] buffer = new char[fsize];	        
		      isr.read(buffer);
		      jsontext = new String(buffer);
	      }
	  }
	  catch (FileNotFoundException ex)
	  {
	     AtomUtils.logError(TAG, "ERROR: File does not exist! " + ex.getLocalizedMessage());
	  }
	  catch (IOException e)
	  {
	     AtomUtils.logError(TAG, "ERROR: IOException! " + e.getLocalizedMessage());
	  }
	  finally 
	  {
	     // The reader and the stream are closed separately, so a failure closing one still lets
	     // the other close.
	     if (isr != null)
	     {
	        try
	        {
	           isr.close();
	        }
	        catch(Exception E)
	        {
	           Log.e(TAG, E.toString());
	        }
	     }

	     if (ais != null)
	     {
	        try
	        {
	           ais.close();
	        }
	        catch(Exception E)
	        {
	           Log.e(TAG, E.toString());
	        }
	     }
	  }
	  
	    return jsontext;		
	}
	//*****************************************************
	private String readFile(String FileName)
	{
		
		// Same approach as readAsset(), but on a file-system path. It returns an empty string when
		// the file is missing, empty or unreadable.
		AtomUtils.logDebug(TAG, "readFile(): fileName=[" + FileName + "]");
		
	    InputStream fis = null;
	    InputStreamReader isr = null;
	    
	    String jsontext = "";

	    try
	    {
	      fis = new FileInputStream(new File(FileName));
	      
	      int fsize = fis.available();
	      
	      if (fsize > 0)
	      {
			isr = new InputStreamReader(fis, "UTF8");
				      
		      char[] buffer = new char[fsize];	        
		      isr.read(buffer);
		      jsontext = new String(buffer);
	      }
	  }
	  catch (FileNotFoundException ex)
	  {
	     AtomUtils.logError(TAG, "ERROR: File does not exist! " + ex.toString());
	  }
	  catch (IOException e)
	  {
	     AtomUtils.logError(TAG, "ERROR: IOException! " + e.toString());
	  }
	  finally 
	  {
	     if (isr != null)
	     {
	        try
	        {
	           isr.close();
	        }
	        catch(Exception E)
	        {
	           Log.e(TAG, E.toString());
	        }
	     }

	     if (fis != null)
	     {
	        try
	        {
	           fis.close();
	        }
	        catch(Exception E)
	        {
	           Log.e(TAG, E.toString());
	        }
	     }
	  }
	  
	    return jsontext;		
	}
	//=============================================================================
	//=============================================================================
	public static void setScaleX(int ScreenWidth, int OriginalScreenWidth)
	{
		try
		{
			// The cast makes this a floating-point division. For example, 720/480 gives 1.5. With
			// a double dividend, a zero divisor yields Infinity or NaN instead of throwing.
			_scaleX = (double) ScreenWidth / OriginalScreenWidth;
		}
		catch(Exception e)
		{
			AtomUtils.logError(TAG, "Exception: " + e.getLocalizedMessage());
			_scaleX = 1;
		}
	}
	//=============================================================================
	public static void setScaleY(int ScreenHeight, int OriginalScreenHeight)
	{
		try
		{
			// Same as setScaleX() for height. For example, 1200/800 gives 1.5.
			_scaleY = (double) ScreenHeight / OriginalScreenHeight;
		}
		catch(Exception e)
		{
			AtomUtils.logError(TAG, "Exception: " + e.getLocalizedMessage());
			_scaleY = 1;
		}
	}
	//=============================================================================
	public static double getScaleX() { return _scaleX; }
	//=============================================================================
	public static double getScaleY() { return _scaleY; }
	//=============================================================================
	public static int scaleWidth(int Width)
	{		
		// Multiplies by the current factor and passes 0 as the second argument to
		// AtomUtils.round(), then casts to int. For example, 80 * 1.5 = 120.
		return (int) AtomUtils.round(Width * _scaleX, 0);
	}
	//=============================================================================
	public static int scaleHeight(int Height)
	{		
		return (int) AtomUtils.round(Height * _scaleY, 0);
	}
	//****************************************************************************
    public static String getPackageInfo(Context context)
    {
    	String s = null;
		try
		{
			// Produces "package-versionName-versionCode". Any exception while reading the package
			// info gives "(Unknown)" instead.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
	    	s = String.format("%s-%s-%d", context.getPackageName(), 
	    			pInfo.versionName, 
	    			pInfo.versionCode);
	    	
	    	if (s == null)
	    		s = "(Unknown)";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			s = "(Unknown)";
		}

    	return s;
    }
}
