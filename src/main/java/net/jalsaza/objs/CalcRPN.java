/*
 * Runs an RPN calculator screen over the shared AtomStack. Text typed into an input line is
 * evaluated onto the stack, and keys either edit that line or apply stack operations and
 * functions. Mode 0 is entry, with CLEAR on the sixth function key. Mode 1 browses the stack,
 * highlighting one entry that can be echoed, dropped, moved to the top or swapped. Each branch
 * that changes the stack first takes a snapshot in the undo object so baUndo can restore it.
 * drawObject shows the input line, when it has text, above numbered stack rows.
 */
package net.jalsaza.objs;

import net.jalsaza.math.Atom;
import net.jalsaza.math.AtomFuncType;
import net.jalsaza.math.AtomStack;
import net.jalsaza.math.AtomStackUndo;
import net.jalsaza.math.AtomUtils;

public class CalcRPN extends CalcObject {
    private static final String TAG = "JalsaZa+.CalcRPN";
    private int _mode;
    private AtomStack _stack;
    private int _stackPos;
    private int _stackDispPos;
    private AtomStackUndo _undo = null;

    public CalcRPN(CalcHandler Owner, CalcObject Parent, String Name)
    {
        super(Owner, Parent, Name);
        _inpLine = new CalcInputLine(this);
        _inpLine.setStyle(CalcInputLine.ilsAllowNumber | CalcInputLine.ilsAllowDot | CalcInputLine.ilsAllowChar
                | CalcInputLine.ilsAllowBracket | CalcInputLine.ilsAllowExpression | CalcInputLine.ilsAllowSymbol);
        _stack = CalcHandler.getStack();
        _mode = 0;
        _stackPos = 0;
        _stackDispPos = 0;
        _undo = new AtomStackUndo(10);
    }

    public void setMode(int Mode)
    {
        // Any non-zero mode becomes 1, and the selection and scroll offset return to the first
        // entry.
        _mode = (Mode == 0) ? 0 : 1;
        _stackDispPos = 0;
        _stackPos = 0;
        clearAllFuncKeys();

        switch (_mode)
        {
            case 0:
                setFuncKey(5, CalcAction.baClear, "CLEAR");
                break;
            case 1:
                setFuncKey(0, CalcAction.ba2Top, String.format("%cTOP",(char)0x2192));
                setFuncKey(1, CalcAction.baSwap, "SWAP");
                setFuncKey(2, CalcAction.baEcho, "ECHO");
                setFuncKey(3, CalcAction.baDrop, "DROP");
                setFuncKey(5, CalcAction.baCancel, "CANCEL");
                break;
        }
    }
    
    public void evalFunc(AtomFuncType func)
    {
    	boolean lOk = true;
    	
    	// The snapshot is taken before the pending input is evaluated, so one undo reverts both
    	// the pushed input and the function result.
    	_undo.takeSnapshot(_stack);
        if (_inpLine.length() > 0) {
        	int errCode = _stack.Eval(_inpLine.buffer());
        	if (errCode == 0) { 
        		_inpLine.clear();
        	} else {
        		lOk = false;
        	}
        }

    	// The function is applied only when the pending input evaluated without error; otherwise
    	// the input stays in the line for correction.
    	if (lOk) {
        	int errCode = _stack.Eval(func);
        	AtomUtils.logDebug(TAG, "evalFunc("+func+"): ErrCode="+errCode);
    	}
        // Errors from either evaluation are reported through errorCode, because the code returned
        // by the second Eval is only logged.
        if (_stack.errorCode() > 0) {
            showErrorMessage(_stack.errorMsg());
        }
    }
    
    @Override
    public void activate()
    {
        super.activate();
        setMode(0);
        _lcd.setHeader(0, "RPN");
    }

    @Override
    public void drawObject()
    {
        int rows = _lcd.rows();
        int cols = _lcd.cols();
        int startRow=0;
        _lcd.clearUsable();
        _inpLine.setBounds(_lcd.getRowRect(0));
        
        // Non-empty input claims row 0, so stack rows shift down by one and one fewer stack row
        // fits.
        if (_inpLine.length() > 0) {
        	_inpLine.draw();
        	rows--;
        	startRow++;
        }
        for (int j = 0; j < rows; j++)
        {
            String text;
            if ((!_stack.isEmpty()) && (j <= _stack.ptr()))
            {
                Atom atom = _stack.getAtom(_stackDispPos + j);
                String atomName = atom.hasName() ? atom.name() + ":" : "";
                text = atomName + atom.asString(_stack.prec()); 
            }
            else
                text = "";
            // Right-aligns the text: with 20 columns, an 8-character value starts at column 12.
            int x = cols - text.length();

            // Labels count from 1 and include the scroll offset, so with _stackDispPos 3 the first
            // stack row reads "4:".
            _lcd.printText(0, j+startRow, Integer.toString(_stackDispPos + j+1) + ":");
            // Text that fills or overflows the row is cut to cols - 3 characters plus the ellipsis
            // and printed from column 2. With 20 columns that is 17 characters in columns 2 to 18
            // and the ellipsis in column 19.
            if (x > 0)
                _lcd.printText(x, j+startRow, text);
            else
                _lcd.printText(2, j+startRow, text.substring(0, cols - 3) + String.format("%c",(char)0x2026));  // too long: truncate with an ellipsis
        }
        if (_mode != 0)
            _lcd.invertRow(_stackPos);

        super.drawObject();
    }

    public boolean undo()
    {
        return _undo.restoreSnapshot(_stack);
    }
    
    public boolean execActionMode1(CalcAction action)
    {
    	boolean lProcessed = true;
		if (action == CalcAction.baEnter || action == CalcAction.baEcho)
        {
            // The selected entry is always _stackPos + _stackDispPos. Echo copies its text into
            // the input line, then returns to entry mode.
            if ((_stackPos + _stackDispPos >= 0) && (_stackPos + _stackDispPos < _stack.count()))
            {
                Atom atom = _stack.getAtom(_stackPos + _stackDispPos);
                _inpLine.clear();
                _inpLine.insertText(atom.asString());
            }
            setMode(0);
        }
		// drop the selected item on backspace or drop
        else if (action == CalcAction.baBackSpace || action == CalcAction.baDrop)
        {
            _undo.takeSnapshot(_stack);
            _stack.drop(_stackPos + _stackDispPos);
            setMode(0);
        }
        else if (action == CalcAction.ba2Top)
        {
            _undo.takeSnapshot(_stack);
            _stack.toTop(_stackPos + _stackDispPos);
            setMode(0);
        }
        else if (action == CalcAction.baSwap)
        {
            int pos = _stackPos + _stackDispPos;
            // Swaps only when a next entry exists, and stays in browse mode so further swaps can
            // follow.
            if (pos < _stack.count() - 1)
            {
                _undo.takeSnapshot(_stack);
                _stack.swap(pos, pos + 1);
            }
        }
        else if (action == CalcAction.baUp)
        {
            // Up first moves the highlight until it reaches the last LCD row or the last entry,
            // then scrolls the window. With 4 rows, 6 entries, _stackPos 3 and offset 0, it raises
            // the offset to 1, selecting entry 4. At the last entry it reports the action
            // unprocessed.
            if (_stackPos < _lcd.rows() - 1 && _stackPos < _stack.count() - 1)
                _stackPos++;
            else
            {
                if (_stackPos + _stackDispPos < _stack.count() - 1)
                    _stackDispPos++;
                else
                	lProcessed = false;
            }            	
        }
        else if (action == CalcAction.baDown)
        {
            // Down mirrors Up: the highlight moves back to row 0, then the window scrolls back. At
            // entry 0 it reports the action unprocessed.
            if (_stackPos > 0)
                _stackPos--;
            else
            {
                if (_stackPos + _stackDispPos > 0)
                    _stackDispPos--;
                else
                	lProcessed = false;
            }
        }
        else if (action == CalcAction.baCancel)
            setMode(0);
        else
        	lProcessed = false;
		             
		return lProcessed;
    }
    
    @Override     
    public boolean execAction(CalcAction action)
    {
    	boolean handled = true;
        // The child, if any, gets the action first; only unprocessed actions are handled here,
        // with F1 to F6 already replaced by their assigned actions.
        if (!super.execAction(action))
        {
        	AtomFuncType func = CalcActionToFuncMapping.getFuncByAction(action);
        	CalcAction funcKeyAction = getFuncKeyAction(action);

        	if (_mode > 0) {
        		// In browse mode every action goes to execActionMode1, so digits and functions do
        		// nothing until the mode returns to 0.
        		handled = execActionMode1(funcKeyAction);
        	} else {

        		if (funcKeyAction == CalcAction.baEnter)
	            {
	                if (_inpLine.length() > 0)
	                {
	                    _undo.takeSnapshot(_stack);
	                    int errCode = _stack.Eval(_inpLine.buffer());
	                    if (errCode == 0) _inpLine.clear();
	                    else showErrorMessage(_stack.errorMsg());
	                }
	                else if (_stack.count() > 0)
	                {
	                    // With empty input, Enter duplicates entry 0 by pushing that atom again.
	                    Atom atom = _stack.getAtom(0);
	                    _undo.takeSnapshot(_stack);
	                    _stack.push(atom);
	                }
	            }
	            else if (funcKeyAction == CalcAction.baUp || funcKeyAction == CalcAction.baHist)
	            {
	                // Browse mode starts only with a non-empty stack and empty input.
	                if ((_stack.count() > 0) && (_inpLine.length() == 0)) 
	                    setMode(1);
	            	else handled = false;
	            }
	            else if (funcKeyAction == CalcAction.baBackSpace && _inpLine.length() == 0)
	           	{
	                // Backspace drops entry 0 only when the input is empty. Otherwise it falls to
	                // the last branch, which hands it to the input line unless a function is
	                // mapped to it.
	                _undo.takeSnapshot(_stack);
		            _stack.drop(0);
			    }
	            else if (funcKeyAction == CalcAction.baClear)
	            {
	                // Clear empties the input line if there is input, and the stack only when
	                // there is none.
	                if (_inpLine.length() == 0) {
	                    _undo.takeSnapshot(_stack);
	                    _stack.clear();
	                }
	                else _inpLine.clear();
	            }
	            else if (funcKeyAction == CalcAction.baUndo)
	            {
	                if (!undo()) showErrorMessage("Undo Error!");
	            }
	            else if (funcKeyAction==CalcAction.baPi)
	            {
	                if (_inpLine.buffer().length() == 0)
	                {
	                    _undo.takeSnapshot(_stack);
	                    Atom pi;
	                    // Looks up the constant by name in the stack's constants table. Without a
	                    // table, a new atom holding Math.PI is given the same name. With pending
	                    // input, the key goes to the input line instead.
	                    if (_stack.getConstants() != null) {
	                    	pi = _stack.getConstants().getAtom("\u03C0");
	                    } else {
	                        pi = new Atom(Math.PI);
	                        pi.setName("\u03C0");
	                    }
	                    if (pi != null) _stack.push(pi);
	                }
	                else _inpLine.execAction(funcKeyAction);
	            }
	            else if (funcKeyAction == CalcAction.baConstE)
	            {
	                if (_inpLine.buffer().length() == 0)
	                {
	                    _undo.takeSnapshot(_stack);
	                    Atom constant;
	                    if (_stack.getConstants() != null) {
	                    	constant = _stack.getConstants().getAtom("e");
	                    } else {
	                        constant = new Atom(Math.E);
	                        constant.setName("e");
	                    }
	                    if (constant != null) _stack.push(constant);
	                }
	                else _inpLine.execAction(funcKeyAction);
	            }
	            else if (funcKeyAction == CalcAction.baNeg) {
	            	// With input pending, setSign2 changes the sign of the typed value instead of
	            	// negating the top entry.
	            	if (_inpLine.length() == 0) {
	            		evalFunc(AtomFuncType.NEG);
	            	} else {
	            		_inpLine.setSign2();
	            	}
	            }
	            else if (funcKeyAction == CalcAction.baSto)
	            {
	            	evalFunc(AtomFuncType.STO);
	            }
	            else if (funcKeyAction == CalcAction.baRcl)
	            {
	            	evalFunc(AtomFuncType.RCL);
	            }
	            else if (funcKeyAction == CalcAction.baEval)
	            {
	            	evalFunc(AtomFuncType.EVALEXP);
	            }
	            else if (funcKeyAction == CalcAction.baMemSto)
	            {
	            	evalFunc(AtomFuncType.MEMSTO);
	            }
	            else if(funcKeyAction == CalcAction.baMemRcl) {
	            	evalFunc(AtomFuncType.MEMRCL);
	            }
	            else if(funcKeyAction == CalcAction.baMemClear) {
	            	evalFunc(AtomFuncType.MEMCLEAR);
	            } else {
		            // A mapped function is evaluated unless the input contains a single quote, in
		            // which case the key goes to the input line as text. Unmapped keys always go
		            // there, and the input line's result becomes the return value.
		            if (func != AtomFuncType.UNKNOWN && !_inpLine.buffer().contains("'")) {
	        			evalFunc(func);
	        		} else {
	        			handled = _inpLine.execAction(funcKeyAction);
	        		}
	        	}
            }
    	}
    	return handled;
    }
}
