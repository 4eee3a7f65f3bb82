/*
 * Runs an algebraic-entry calculator screen in two modes. In mode 0, keys edit an input line.
 * Enter parses and evaluates that line with the shared interpreter, then inserts the expression
 * and its result at the front of the interpreter's history. In mode 1, the history is browsed with
 * a highlighted row, and the selected row can be copied back into the input line or its entry
 * deleted. drawObject puts the input line, when it has text, above the history, where each entry
 * takes two rows: result first, then expression.
 */
package net.jalsaza.objs;

import net.jalsaza.math.AtomFuncType;
import net.jalsaza.math.AtomInter;
import net.jalsaza.math.AtomInterHistory;
import net.jalsaza.math.AtomStack;
import net.jalsaza.math.AtomUtils;

public class CalcALG extends CalcObject {
	private static final String TAG = "JalsaZa+.CalcALG";

	private int _mode;
	/**
	 * Highlighted row among the drawn history rows. Added to _histDispPos (the scroll offset), it
	 * gives the selected display index, where 2*k is entry k's result and 2*k+1 its expression.
	 */
	private int _histPos;
	private int _histDispPos;

	private AtomInter _inter;
	private AtomStack _stack;
	private AtomInterHistory _history;

	/**
	 * _history is the interpreter's own history, so entries added here land in the history of the
	 * interpreter CalcHandler.getInter() returned.
	 */
	public CalcALG( CalcHandler Owner, CalcObject Parent, String Name ) {
		super(Owner, Parent, Name);
		_inpLine = new CalcInputLine(this);
		_inpLine.setStyle(CalcInputLine.ilsAllStyles);
		_inter = CalcHandler.getInter();
		_stack = CalcHandler.getStack();
		_history = _inter.getHistory();
	}

	public AtomStack getStack() { return _stack; }
	public AtomInterHistory getHistory() { return _history; }

	public void setStack( AtomStack Stack ) { _stack = Stack; }
	public void setInter( AtomInter Inter ) { _inter = Inter; }

	/**
	 * Any nonzero Mode becomes 1. Highlight and scroll go back to the newest entry, and the
	 * function keys are rebuilt: CLEAR on key 5 in mode 0; ECHO, DROP and CANCL on keys 2, 3 and 5
	 * in mode 1.
	 */
	public void setMode( int Mode ) {
		_mode = (Mode==0) ? 0 : 1;
		_histPos = 0;
		_histDispPos = 0;
		clearAllFuncKeys();
		switch(_mode) {
			case 0 :
				setFuncKey(5,CalcAction.baClear,"CLEAR");
				break;
			case 1 :
				setFuncKey(2,CalcAction.baEcho,"ECHO");
				setFuncKey(3,CalcAction.baDrop,"DROP");
				setFuncKey(5,CalcAction.baCancel,"CANCL");
				break;
		}
	}

	@Override
	public void activate() {

		super.activate();
		setMode(0);
		_lcd.setHeader(0,"ALG");
		drawObject();
	}

	@Override
	public void drawObject() {
		if(_lcd.isInitialized()) {
			String ext = String.format("%c", '\u2026');
			int rows = _lcd.rows();
			int startRow = 0;
			_lcd.clearUsable();
			_inpLine.setBounds(_lcd.getRowRect(0));
			AtomUtils.logDebug(TAG,"Input Line: [" + _inpLine.buffer() + "] CurPos="+_inpLine.curPos());
			AtomUtils.logDebug(TAG,"LCD: cols="+_lcd.cols()+", rows="+_lcd.rows());
			// A non-empty input line takes row 0, so history starts one row lower and gets one row
			// fewer.
			if(_inpLine.length() > 0) {
				_inpLine.draw();
				rows--;
				startRow++;
			}
			if(_history==null)
				AtomUtils.logDebug(TAG,"History is not attached...");
			else {
				if(_history.count() > 0) {
					// Example: 3 entries give display indexes 0 to 5, and the loop stops at the
					// last screen row or at index 5, whichever comes first.
					int hCount = (_history.count() * 2);
					for(int j=0;j<rows && (_histDispPos + j) < hCount;++j) {
						int i = (_histDispPos + j) / 2;
						String s; int x;
						if (((_histDispPos + j) % 2) == 0) {	// Result
							s = _history.getResult(i).asString(_stack.prec());
							x = Math.max(0, _lcd.cols() - s.length());
						} else {	// Expression
							s = ":" + _history.getExpression(i);
							x = 0;
						}
						// Keeps cols-1 characters plus the ellipsis, so the row is exactly cols
						// wide.
						if(s.length() > _lcd.cols())
							s = s.substring(0, _lcd.cols()-1) + ext;
						AtomUtils.logDebug(TAG, "Row=" + j + "; Index=" + (_histDispPos + j) + "; Elem=" + i + "; String=[" + s + "]; x=[" + x + "]");
						_lcd.printText(x,j+startRow,s);
					}
				}
				// The highlight uses _histPos as the row without adding startRow; execAction
				// enters mode 1 only while the input line is empty.
				if(_mode != 0)
					_lcd.invertRow(_histPos);
				super.drawObject();
			}
		}
	}

	public boolean execActionMode1( CalcAction action ) {
		boolean lProcessed = true;
		if(action == CalcAction.baCancel) {
			setMode(0);
		} else if(action == CalcAction.baEnter || action == CalcAction.baEcho) {
			// An even display index copies the result and an odd one the expression, e.g. index 3
			// copies the expression of entry 1; the text replaces the whole input line.
			String s; int i = (_histPos + _histDispPos) / 2;
			int mod = (_histPos + _histDispPos) % 2;
			if(mod == 0)	// Result
				s = _history.getResult(i).asString(_stack.prec());
			else					// Expression
				s = _history.getExpression(i);
			_inpLine.clear();
			_inpLine.insertText(s);
			setMode(0);
		} else if(action == CalcAction.baUp) {
			// Up moves toward older entries: the highlight advances to the last screen row or last
			// display index, then the view scrolls instead. With 4 rows and 3 entries, _histPos
			// reaches 3, then _histDispPos reaches 2.
			if (_histPos < _lcd.rows() - 1  && _histPos < _history.count() * 2 - 1)
				_histPos++;
			else if( (_histPos + _histDispPos) < _history.count() * 2 - 1)
				_histDispPos++;
		} else if(action == CalcAction.baDown) {
			if(_histPos > 0)
				_histPos--;
			else if(_histPos+_histDispPos > 0)
				_histDispPos--;
		} else if(action == CalcAction.baBackSpace || action == CalcAction.baDrop) {
			int i = (_histPos + _histDispPos) / 2;
			_history.deleteElem(i);
			setMode(0);
		} else lProcessed = false;
		return lProcessed;
	}

	@Override
	public boolean execAction( CalcAction action ) {

		boolean lProcessed = true;
		if (_child != null) {
			lProcessed = _child.execAction(action);
		} else {
			CalcAction fKeyAction = getFuncKeyAction(action);
			if(_mode > 0)
				lProcessed = execActionMode1(fKeyAction);
			else if(fKeyAction == CalcAction.baEnter) {
				if(_inpLine.length() > 0) {
					String exp = _inpLine.buffer();
					try {
						// errorCode is checked even after a successful evaluation, and a
						// StackOverflowError from parsing or evaluating becomes a message instead
						// of propagating.
						if(_inter.parseExpression(exp) && _inter.calcExp()) {
							_history.insertElem(0, exp, _inter.getResult());
							_inpLine.clear();
						} if(_inter.errorCode() > 0)
							showErrorMessage(_inter.errorMsg());
					} catch(StackOverflowError soe) {
						showErrorMessage("Stack overflow!");
					}
				}
			}
			else if(fKeyAction == CalcAction.baHist) {
				if (_history.count() > 0 && _inpLine.length() == 0)
					setMode(1);
				else lProcessed = false;
			} else if(fKeyAction == CalcAction.baUp) {
				if (_inpLine.length() == 0) {
					if (_history.count() > 0)
						setMode(1);
				}
				else lProcessed = _inpLine.execAction(fKeyAction);
			} else if(fKeyAction == CalcAction.baDown) {
				if(_inpLine.length() > 0)
					lProcessed = _inpLine.execAction(fKeyAction);
			} else if(fKeyAction == CalcAction.baBackSpace) {
				// On an empty line, BackSpace deletes the newest entry, and Clear below empties
				// the whole history.
				if (_inpLine.length() == 0) {
					if(_history.count() > 0)
						_history.deleteElem(0);
				} else
					lProcessed = _inpLine.execAction(fKeyAction);
			} else if(fKeyAction == CalcAction.baClear) {
				if (_inpLine.length() == 0) {
					_history.clear();
				} else
					_inpLine.clear();
			} else if(fKeyAction == CalcAction.baMemSto) {
				if(_history.count() > 0)
					_stack.memSto(_history.getResult(0));
			} else if(fKeyAction == CalcAction.baMemRcl) {
				_inpLine.insertText(_stack.memRcl().asString(_stack.prec()));
			} else if(fKeyAction == CalcAction.baMemClear) {
				_stack.Eval(AtomFuncType.MEMCLEAR);
			} else if (fKeyAction == CalcAction.baAdd || fKeyAction == CalcAction.baSub
				|| fKeyAction == CalcAction.baMul || fKeyAction == CalcAction.baDiv
				|| fKeyAction == CalcAction.baYpowX || fKeyAction == CalcAction.baXpow2) {
				// On an empty line an operator starts from the last answer, inserting e.g.
				// "ANS(1)+" or "ANS(1)^2" built from the mapping table's text.
				if (_inpLine.length()==0 && _history.count() > 0) {
					_inpLine.insertText("ANS(1)" + CalcActionToFuncMapping.getStringByAction(fKeyAction));
				}
				else lProcessed = _inpLine.execAction(fKeyAction);
			} else lProcessed = _inpLine.execAction(fKeyAction);
		}

		return lProcessed;
	}

}
