/*
 * Forms a chain of calculator screen objects in which each object may hold one child. Drawing and
 * actions go to the child first, so the innermost object handles input before its ancestors. Each
 * object keeps six function keys, each pairing a CalcAction with a label that is mirrored onto the
 * shared LCD, and F1 to F6 presses are translated into the assigned actions. The owner handler is
 * passed in or inherited from the parent, and insertChild calls activate so a newly attached child
 * picks up the LCD.
 */
package net.jalsaza.objs;

import net.jalsaza.math.AtomUtils;

public class CalcObject {
    private static final String TAG = "JalsaZa+.CalcObject";
    protected CalcHandler _owner;
    protected String _name;
    protected CalcLCD _lcd;
    protected CalcObject _parent; 
    protected CalcObject _child;
    protected CalcInputLine _inpLine;
    protected CalcFuncKey[] _funcKey;
    protected boolean _funcStored; 
    protected CalcFuncKey[] _oldFuncKey; 

    public CalcObject(CalcHandler Owner, CalcObject Parent, String Name)
    {
        _owner = null;
        _name = "";
        _lcd = null;
        _parent = null;
        _child = null;
        _inpLine = null;
        _owner = Owner;
        _parent = Parent;
        _name = Name;
        initObject();
    }

    public CalcObject(CalcObject Parent, String Name)
    {
        _owner = null;
        _name = "";
        _lcd = null;
        _parent = null;
        _child = null;
        _inpLine = null;
        _parent = Parent;
        // A parentless object gets no owner, so initObject leaves its LCD unset and
        // showErrorMessage has no handler to call.
        if (_parent != null) _owner = _parent._owner;
        else _owner = null;
        _name = Name;
        initObject();
    }

    public CalcObject(CalcObject Parent)
    {
        _owner = null;
        _name = "";
        _lcd = null;
        _parent = null;
        _child = null;
        _inpLine = null;
        _parent = Parent;
        if (_parent != null) _owner = _parent._owner; else _owner = null;
        _name = "";
        initObject();
    }

    private void initObject()
    {
        // The LCD is only fetched here when an owner exists; activate fetches it unconditionally.
        if (_owner != null)
            _lcd = CalcHandler.getLCD();

        _funcKey = new CalcFuncKey[6];
        _oldFuncKey = new CalcFuncKey[6];

        for (int j = 0; j < 6; j++)
        {
            _funcKey[j] = new CalcFuncKey();
            _oldFuncKey[j] = new CalcFuncKey();
        }

        _funcStored = false;
    }

    public String name()
    {
        return _name;
    }

    public CalcHandler owner()
    {
        return _owner;
    }

    public CalcFuncKey getFuncKey(int Index)
    {
        // An out-of-range index gives null rather than throwing.
        CalcFuncKey key = null;
        if (Index >= 0 && Index < _funcKey.length)
            key = _funcKey[Index];
        return key;
    }

	public CalcInputLine getInputLine()
	{
		return _inpLine;
	}

	public boolean hasInputLine()
	{
		return (_inpLine != null); 
	}

	public CalcLCD getLCD()
	{
		return _lcd;
	}

    public void activate()
    {
        _lcd = CalcHandler.getLCD();
    }

    public void drawObject()
    {
        if (_child != null)
            _child.drawObject();
    }

    public boolean execAction(CalcAction action)
    {
    	// With no child this returns false, so a subclass can run its own handling whenever the
    	// child did not process the action.
    	boolean lProcessed = false;
    	
        AtomUtils.logDebug(TAG, "Executing action=[" + action + "]");
        if (_child != null) {
            lProcessed = _child.execAction(action);
        }
        
        return lProcessed;
    }

    public void insertChild(CalcObject Child)
    {
        if (Child != null)
        {
            _child = Child;
            _child._parent = this;
            // The child is activated at once so it loads the LCD; CalcRPN's activate, for example,
            // also resets its mode, keys and header.
            _child.activate();
        }
    }

    public void deleteChild()
    {
        if (_child != null)
        {
            _child._parent = null;
            _child = null;
        }
    }

    public boolean hasChild()
    {
        return (_child != null);
    }

    public void setFuncKey(int KeyNum, CalcAction Action, String Text)
    {
        if (KeyNum >= 0 && KeyNum < 6)
        {
            _funcKey[KeyNum].setAction(Action);
            _funcKey[KeyNum].setText(Text);
            // Writes through _lcd, so it needs an LCD obtained either from an owner at
            // construction or from activate.
            _lcd.setFuncKey(KeyNum, Text);
        }
    }

    public void clearFuncKey(int KeyNum)
    {
        // A cleared key maps to baUnknown with an empty label, the same value getFuncKeyAction
        // returns for an out-of-range key.
        if (KeyNum >= 0 && KeyNum < 6)
            setFuncKey(KeyNum, CalcAction.baUnknown, "");
    }

    public void clearAllFuncKeys()
    {
        for (int j = 0; j < 6; j++)
            clearFuncKey(j);
    }

    public CalcAction getFuncKeyAction(int KeyNum)
    {
        CalcAction funcAction = CalcAction.baUnknown;
        if (KeyNum >= 0 && KeyNum < 6)
            funcAction = _funcKey[KeyNum].action();
        return funcAction;
    }

    public CalcAction getFuncKeyAction(CalcAction action)
    {
    	CalcAction newAction = CalcAction.baUnknown;
    	
    	// F1..F6 are mapped to the action assigned to the corresponding function key
    	if (action == CalcAction.baF1 || action == CalcAction.baF2 || action == CalcAction.baF3 ||
		    action == CalcAction.baF4 || action == CalcAction.baF5 || action == CalcAction.baF6)
    	{
        	// Relies on the action's text ending in the key digit: baF3 gives substring(3) = "3",
        	// which becomes key index 2.
        	int keyNum = Integer.parseInt(action.toString().substring(3))-1;
	        newAction = getFuncKeyAction(keyNum);
	        AtomUtils.logDebug(TAG, "Func key=[" + action + "] has been transformed into [" + newAction + "]");
    	}
    	else newAction = action;
    	
    	// Actions that are not F1 to F6 are returned unchanged.
    	return newAction;
    }
    
    public void showErrorMessage(String Message)
    {
    	_owner.showErrorMessage(Message);
    }
}
