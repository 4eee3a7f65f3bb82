/*
 * A time-value-of-money screen on the calculator LCD. It keeps six values (PN, P/Y, I%YR, PV, PMT,
 * FV) and shows them under a title. The user can move the selection, edit a value through the
 * input line, solve for the selected value with the AtomUtils finance functions, or send it back
 * to the previous object. A value sent back is pushed onto the stack when that object is named
 * CalcRPN, or inserted into its input line when it is named CalcALG. The selected index is always
 * _disp + _pos. activate must run before setFuncKeys reads _prevName.
 */
package net.jalsaza.objs;

import android.graphics.Rect;

import net.jalsaza.math.AtomInter;
import net.jalsaza.math.AtomStack;
import net.jalsaza.math.AtomUtils;

public class CalcTVM extends CalcObject
{
	private static final String TAG = "JalsaZa.CalcTVM";
	
	private AtomStack _stack = null;
	private AtomInter _inter = null;
	
	private CalcObject _prevObj = null;
	private String _prevName;
	
	private String _title = "TVM SOLVER";
	
	/**
	 * Indexed 0 to 5 in the same order as _names and _descs.
	 */
	private double _values[];
	private String _names[];
	
	private String _descs[];
	
	private boolean _editing = false;
	
	/**
	 * _disp is the index of the first value shown; _pos is the selected row counted from the top
	 * of the value area.
	 */
	private int _disp;
	private int _pos;
	
    public CalcTVM(CalcHandler Owner, CalcObject Parent, String Name)
    {
    	super(Owner, Parent, Name);

    	initialize();
    }

    public CalcTVM(CalcObject Parent)
    {
    	super(Parent);

    	initialize();
    }
    
    public CalcTVM(CalcObject Parent, String Name)
    {
    	super(Parent, Name);

    	initialize();
    }

    public AtomStack getStack()
    {
    	return _stack;
    }
    
    public AtomInter getInter()
    {
    	return _inter;
    }
    
    public void setStack(AtomStack Stack)
    {
    	_stack = Stack;
    }
    
    public void setInter(AtomInter Inter)
    {
    	_inter = Inter;
    }
    
    private void initialize()
    {
    	_inpLine = new CalcInputLine(this);
    	_inpLine.setStyle(CalcInputLine.ilsAllowNumber | CalcInputLine.ilsAllowDot);
    	
    	_values = new double[6];
    	for (int x = 0; x < 6; ++x)
    	{
    		// P/Y starts at 12 and the other values at 0.
    		_values[x] = (x == 1 ? 12.0 : 0.0);
    	}
    	
    	_names = new String[6];
    	_names[0] = "PN";
    	_names[1] = "PY";
    	_names[2] = "IYR";
    	_names[3] = "PV";
    	_names[4] = "PMT";
    	_names[5] = "FV";
    	
    	_descs = new String[6];
    	_descs[0] = "PN  :";
    	_descs[1] = "P/Y :";
    	_descs[2] = "I%YR:";
    	_descs[3] = "PV  :";
    	_descs[4] = "PMT :";
    	_descs[5] = "FV  :";
    	
    	_disp = 0;
    	_pos = 0;
    }

    /**
     * drawObject puts value row y at LCD row rows-y-2, so this returns the same rectangle the
     * selected value is drawn in.
     */
    private Rect getSelectedRect()
    {
		return _lcd.getRowRect(_lcd.rows() - _pos - 2);
    }
    
    /**
     * Moves the selection down while its row is below rows-2 and below 5; after that it scrolls by
     * raising _disp until _disp+_pos reaches 5. On a 4-row LCD three values show: from _pos 2 and
     * _disp 0, a step sets _disp to 1 and selects index 3.
     */
    private void moveDown(int Num)
    {
    	while (Num > 0)
    	{
    		if (_pos < _lcd.rows()-2 && _pos < 5)
    		{
    			_pos += 1;
    		}
    		else
    		{
    			if (_pos + _disp < 5)
    			{
    				_disp += 1;
    			}
    		}
    		Num -= 1;
    	}
    }
    
    /**
     * Mirror of moveDown: the selection moves up to row 0, then _disp scrolls back toward 0.
     */
    private void moveUp(int Num)
    {
    	while (Num > 0)
    	{
    		if (_pos > 0)
    		{
    			_pos -= 1;
    		}
    		else
    		{
    			if (_pos + _disp > 0)
    			{
    				_disp -= 1;
    			}
    		}
    		Num -= 1;
    	}
    }

    /**
     * While editing, only CLEAR, CANCEL and OK are offered. Otherwise slot 5 is labelled by the
     * previous object's name, and it stays empty for any name other than CalcRPN or CalcALG.
     */
    private void setFuncKeys()
    {
    	clearAllFuncKeys();
    	if (_editing)
    	{
    		setFuncKey(3, CalcAction.baClear, "CLEAR");
    		setFuncKey(4, CalcAction.baCancel, "CANCEL");
    		setFuncKey(5, CalcAction.baEnter, "OK");
    	}
    	else
    	{
    		setFuncKey(0, CalcAction.baEdit, "EDIT");
    		setFuncKey(1, CalcAction.baSolve, "SOLVE");
    		setFuncKey(3, CalcAction.baClear, "CLEAR");
    		setFuncKey(4, CalcAction.baClose, "CLOSE");
    		if (_prevName.equals("CalcRPN"))
    		{
    			// The label starts with a right-arrow character.
    			setFuncKey(5, CalcAction.baOk, String.format("%cSTACK", '\u2192'));
    		}
    		else if (_prevName.equals("CalcALG"))
    		{
    			setFuncKey(5, CalcAction.baOk, String.format("%cEXPR", '\u2192'));
    		}
    	}
    	
    }
    
    private String getSelectedString()
    {
    	return getString(_disp + _pos);
    }
    
    /**
     * PN and P/Y are rounded to whole numbers, so 12.9 shows as "13". I%YR always shows two
     * decimals, so 5.5 shows as "5.50".
     */
    private String getString(int idx)
    {
    	String s = null;
		
		if (idx == 0 || idx == 1)
		{
			s = Long.toString(Math.round(_values[idx]));
		}
		else if (idx == 2)
		{
			s = String.format("%.2f", _values[idx]);
		}
		else
		{
			// PV, PMT and FV are formatted by AtomUtils.Double2StringFin.
			s = AtomUtils.Double2StringFin(_values[idx]);
		}
    	
    	return s;
    }
    
	@Override
	public void activate()
	{
		super.activate();		
		
    	_prevObj = _owner.getPreviousObject();
    	// "?" matches neither CalcRPN nor CalcALG, so with no previous object slot 5 stays empty.
    	_prevName = _prevObj != null ? _prevObj.name() : "?";
    	
    	setFuncKeys();
	}

	@Override
	public void drawObject()
	{
		int nRows = _lcd.rows();
		int nCols = _lcd.cols();
		
		_lcd.clearUsable();
		
		Rect titleBounds = _lcd.getRealNormalTextBounds(_title);
		
		Rect titleRect = new Rect(
			_lcd.usableLeft() + 2,
			_lcd.usableTop(),
			_lcd.usableRight() - 2 ,
			_lcd.usableTop() + titleBounds.height() + 2
		);		
		// The corner radius is about half the title text height.
		int cr = (titleBounds.height() - 1) / 2;
		_lcd.drawRoundedRect(titleRect, cr, cr, false);
		// The title is centred on the full LCD width.
		_lcd.drawText((_lcd.width() - titleBounds.width())/2, titleRect.bottom-1, _title, false, true);

		// Draws nRows-1 value rows starting from index _disp.
		for (int y = 0; y < (nRows - 1); ++y)
		{
			_lcd.printText(0, nRows-y-2, _descs[_disp+y]);
			
			// During editing, the selected row shows the input line instead of the stored value.
			if (_pos == y && _editing)
			{
				_inpLine.draw();
			}
			else
			{
				String tmpStr = getString(_disp + y);
				// Right-aligns the value, leaving the last column empty.
				_lcd.printText(_lcd.cols()-tmpStr.length()-1, nRows-y-2, tmpStr);
			}
		}
		
		if (!_editing)
		{
			_lcd.invertRect(getSelectedRect());
		}

		super.drawObject();			
	}
	
	@Override
	public boolean execAction(CalcAction action)
	{
		boolean ret = false;
		
		// The base class sees each action first, then the input line while editing, then the
		// function keys and this screen's own actions.
		if (super.execAction(action))
		{
			ret = true;
		}
		else
		{
			if (_editing)
			{
				if (_inpLine.execAction(action))
				{
					ret = true;
				}
			}
			
			if (!ret)
			{
				CalcAction theAction = getFuncKeyAction(action);
				
				if (theAction == CalcAction.baClose)
				{
					_owner.activateObject(_prevObj);
					ret = true;
				}
				else if (theAction == CalcAction.baClear)
				{
					// While editing, CLEAR resets the buffer to "0"; otherwise it zeroes the
					// selected value right away.
					if (_editing)
					{
						_inpLine.clear();
						_inpLine.insertText("0");
					}
					else
					{
						_values[_disp + _pos] = 0;
					}
					ret = true;
				}
				else if (theAction == CalcAction.baCancel)
				{
					if (_editing){
						// Passing "" leaves the stored value unchanged.
						finishEditing("");
					} else {
						_owner.activateObject(_prevObj);
					}
					ret = true;
				}
				else if (theAction == CalcAction.ba0
					|| theAction == CalcAction.ba1
					|| theAction == CalcAction.ba2
					|| theAction == CalcAction.ba3
					|| theAction == CalcAction.ba4
					|| theAction == CalcAction.ba5
					|| theAction == CalcAction.ba6
					|| theAction == CalcAction.ba7
					|| theAction == CalcAction.ba8
					|| theAction == CalcAction.ba9
					)
				{
					if (!_editing)
					{
						// A digit key starts editing with that digit in the buffer; digits typed
						// during editing were already taken by the input line.
						edit(theAction.toString().substring(2));
					}
					ret = true;
				}
				else if (theAction == CalcAction.baDot)
				{
					if (!_editing)
					{
						edit(".");	
					}
					ret = true;
				}
				else if (theAction == CalcAction.baEnter)
				{
					// While browsing, the selected value, formatted by getString, is sent to the
					// previous object after reactivating it. While editing, Enter commits the
					// buffer.
					if (!_editing)
					{
						// Send value to StackObject.
						if (_prevObj != null)
						{
							String prevName = _prevObj.name();
							String theVal = getSelectedString();
							_owner.activateObject(_prevObj);

							ret = true;
							if ( prevName.equals("CalcRPN"))
							{
								AtomStack stack = CalcHandler.getStack();
								stack.push(AtomUtils.String2Atom(theVal));
							}
							else if (prevName.equals("CalcALG"))
							{
								_prevObj.getInputLine().insertText(theVal);
							}
						}
					} else {
						finishEditing();
					}
					ret = true;
				}
				else if (theAction == CalcAction.baOk)
				{
					if (!_editing)
					{
						// Send value to StackObject/ExpressionObject.
						if (_prevObj != null)
						{
							String prevName = _prevObj.name();
							String theVal = getSelectedString();
							_owner.activateObject(_prevObj);

							ret = true;
							if ( prevName.equals("CalcRPN"))
							{
								AtomStack stack = CalcHandler.getStack();
								stack.push(AtomUtils.String2Atom(theVal));
							} else if (prevName.equals("CalcALG")) {
								_prevObj.getInputLine().insertText(theVal);
							}
						}
					}
					ret = true;
				}
				else if (theAction == CalcAction.baEdit)
				{
					if (!_editing){
						edit();
					}
					ret = true;
				}
				else if (theAction == CalcAction.baSolve)
				{
					// Runs whether or not an edit is open; the open buffer is neither committed
					// nor cleared.
					solve(_disp + _pos);
					ret = true;
				}
				else if (theAction == CalcAction.baDown)
				{
					if (!_editing)
					{
						moveDown(1);
						ret = true;
					}
				}
				else if (theAction == CalcAction.baUp)
				{
					if (!_editing){
						moveUp(1);
						ret = true;
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * Prefills the buffer with the current value to 2 decimals, or leaves it empty when the value
	 * is 0.
	 */
	public void edit()
	{
		edit(_values[_disp + _pos] != 0 ? AtomUtils.Double2String(_values[_disp + _pos], 2) : "");
	}
	
	public void edit(String Str)
	{
		Rect r = getSelectedRect();
		// Every label is five characters, so the width of the first one places the input line just
		// after any label.
		int w = _lcd.getNormalTextWidth(_descs[0]);
		_inpLine.setBounds(new Rect(w, r.top, r.right, r.bottom));
		_inpLine.setBuffer(Str);
		_inpLine.cursorEnd();
		_editing = true;
		setFuncKeys();
	}
	
	public void finishEditing()
	{
		finishEditing(_inpLine.buffer());
	}
	
	public void finishEditing(String Str)
	{
		// An empty string keeps the old value; anything else is parsed through
		// AtomUtils.String2Atom.
		if (Str.length() > 0)
		{
			_values[_disp + _pos] = AtomUtils.String2Atom(Str).asDouble();
		}
		_inpLine.clear();
		_editing = false;
		setFuncKeys();
	}

	/**
	 * Nothing is solved while P/Y is 0. The rate per period is I%YR divided by P/Y, so 6 at 12 P/Y
	 * becomes 0.5. P/Y itself (Pos 1) cannot be solved. Solving PN or I%YR is refused when PMT is
	 * positive.
	 */
	public void solve(int Pos)
	{
		double PV;
		double PMT;
		double FV;
		double N;
		double I;
		
		// P/Y is the divisor for the per-period rate, so with 0 nothing is solved.
		if (_values[1] != 0)
		{
			N = _values[0];
			I = _values[2] / _values[1];
			
			if (Pos == 0)
			{
				PV  = _values[3];
				PMT = _values[4];
				FV	= _values[5];
				
				if (PMT > 0)
				{
					showErrorMessage("PMT should be less than zero!");
				}
				else 
				{
					_values[0] = AtomUtils.finance_nper(I, PMT, PV, FV, 0);
				}
			}
			else if (Pos == 2)
			{
				PV  = _values[3];
				PMT = _values[4];
				FV	= _values[5];
				
				if (PMT > 0)
				{
					showErrorMessage("PMT should be less than zero!");
				}
				else 
				{
					// The per-period rate from finance_rate is multiplied by P/Y to give a yearly
					// figure: 0.5 at 12 P/Y becomes 6.
					_values[2] = AtomUtils.finance_rate(N, PMT, PV, FV, 0) * _values[1];
				}
			}
			else if (Pos == 3)
			{
				PMT = _values[4];
				FV  = _values[5];
				
				// Argument order differs between the finance functions; here FV comes before PMT.
				_values[3] = AtomUtils.finance_pvex(N, I, FV, PMT, 0);
			}
			else if (Pos == 4)
			{
				PV = _values[3];
				FV = _values[5];
				
				// PMT is solved from PN, the per-period rate, PV and FV.
				_values[4] = AtomUtils.finance_paymtex(N, I, PV, FV, 0);
			}
			else if (Pos == 5)
			{
				PV  = _values[3];
				PMT = _values[4];
				FV	= _values[5];
				
				// FV is computed from PN, the per-period rate, PV and PMT, replacing the stored
				// FV.
				_values[5] = AtomUtils.finance_fvex(N, I, PV, PMT, 0);
			}
		}
	}
}
