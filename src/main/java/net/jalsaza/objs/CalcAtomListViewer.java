/*
 * Shows an AtomList as a scrollable list of "name: value" or "name: description" rows under a
 * rounded title, with one row highlighted. The user can edit the selected atom in an inline input
 * line, delete it, or hand it back to the object that was active before. activate() records that
 * previous object and its name, sizes the scroll bar and sets the function keys, so setAtomList
 * must be called first and activate must run before setFuncKeys or edit. The selection is _disp
 * (index of the first visible atom) plus _pos (its screen row), and moveUp/moveDown keep both in
 * step with the scroll bar.
 */
package net.jalsaza.objs;

import android.graphics.Rect;

import net.jalsaza.math.Atom;
import net.jalsaza.math.AtomList;
import net.jalsaza.math.AtomStack;
import net.jalsaza.math.AtomUtils;

public class CalcAtomListViewer extends CalcObject {

	private static final String TAG = "JalsaZa.CalcAtomListViewer";
	private String _title;
	/**
	 * Either NAME_VALUE or NAME_DESCR; any other value makes getStringAt return empty text.
	 */
	private int _format;
	private AtomList _Atoms;
	private int _prec = 9;
	public static final int NAME_VALUE = 1;
	public static final int NAME_DESCR = 2;
	protected int _pos;
	protected int _disp;
	private CalcScrollBar _scroll; // Scroll-bar object
	private boolean _editing = false;
	/**
	 * Where control returns on close, cancel or OK. Its name picks the OK label and decides
	 * whether the selected atom is pushed onto the stack or inserted as text.
	 */
	private CalcObject _prevObj; // Previous (right before activation) object.
	private String _prevName; // Previous (right before activation) object name.

	public CalcAtomListViewer(CalcHandler Owner, CalcObject Parent, String Name) {
		super(Owner, Parent, Name);
		initialize();
	}

	public CalcAtomListViewer(CalcObject Parent) {
		super(Parent);
		initialize();
	}

	public CalcAtomListViewer(CalcObject Parent, String Name) {
		super(Parent, Name);
		initialize();
	}

	private void initialize() {
		_scroll = new CalcScrollBar(this);
		_inpLine = new CalcInputLine(this);
		_inpLine.setStyle(CalcInputLine.ilsAllowNumber | CalcInputLine.ilsAllowDot);
		_pos = 0;
		_disp = 0;
	}

	private Rect getSelectedRect() {
		Rect r;
		// drawObject prints list row j at rows - j - 2, so the same formula finds the highlighted
		// row. With 8 rows, _pos 0 maps to row 6.
		r = _lcd.getRowRect(_lcd.rows() - _pos - 2);
		if (_scroll.isVisible()) {
			// Pulls the right edge clear of the scroll bar plus a 5-pixel gap, so the highlight
			// and input line do not cover it.
			r.right -= _scroll.width() + 5;
		}
		return r;
	}

	public void setFormat(int Format) {
		_format = Format;
	}

	public void setTitle(String Title) {
		_title = Title;
	}

	public void setAtomList(AtomList Atoms) {
		_Atoms = Atoms;
	}

	public void setPrecision(int Prec) {
		_prec = Prec;
	}

	public void setEditing(boolean Editing) {
		_editing = Editing;
	}

	/**
	 * The keys depend on _editing and _prevName, so this is rerun whenever editing starts or ends.
	 * The OK key in slot 5 appears only when the previous object is CalcRPN or CalcALG.
	 */
	protected void setFuncKeys() {
		clearAllFuncKeys();
		if (_editing) {
			setFuncKey(2, CalcAction.baClear, "CLEAR");
			setFuncKey(4, CalcAction.baCancel, "CANCL");
			setFuncKey(5, CalcAction.baEnter, "OK");
		} else {
			if (!_Atoms.isImmune())
				setFuncKey(0, CalcAction.baEdit, "EDIT");
			if (!_Atoms.isImmune() && _Atoms.canDelete())
				setFuncKey(3, CalcAction.baDel, "DEL");
			setFuncKey(4, CalcAction.baClose, "CLOSE");
			if (_prevName.equals("CalcRPN"))
				setFuncKey(5, CalcAction.baOk, String.format("%cSTACK", '\u2192'));
			else if (_prevName.equals("CalcALG"))
				setFuncKey(5, CalcAction.baOk, String.format("%cEXPR", '\u2192'));
		}
	}

	public void activate() {
		super.activate();
		_prevObj = _owner.getPreviousObject();
		_prevName = (_prevObj != null ? _prevObj.name() : "?");
		// One screen row is taken by the title. With 8 rows and 10 atoms, the bar is shown with 7
		// visible entries out of 10.
		if (_Atoms.length() > _lcd.rows() - 1) {
			// Activate scroll-bar
			int fw, fh;
			fw = CalcHandler.scaleWidth(10);
			fh = _lcd.getNormalTextHeight();
			// The bar is half of a scaled 10-pixel width, pinned to the right edge and starting
			// just below the title's text height.
			_scroll.setBounds(_lcd.width() - fw/2 - 2,
					_lcd.usableTop() + fh + 2, fw/2, _lcd.usableHeight() - fh - 4);
			_scroll.setParams(_Atoms.length(), _lcd.rows() - 1);
			_scroll.setPos(_pos + _disp);
			_scroll.show();
		} else {
			// Just hide the scroll-bar
			_scroll.hide();
		}
		setFuncKeys();
		AtomUtils.logDebug(TAG, "AtomList: [%d]", _Atoms.tstamp());
		for (int j=0;j<_Atoms.length();j++) {
			AtomUtils.logDebug(TAG, "Pos=" + j + ": AtomName=" + _Atoms.getName(j));
		}
	}

	public void drawObject() {
		int rows = _lcd.rows();
		int cols = _lcd.cols();
		_lcd.clearUsable();
		Rect titleBounds, titleRect;
		titleBounds = _lcd.getRealNormalTextBounds(_title);
		titleRect = new Rect(_lcd.usableLeft()+2, _lcd.usableTop(), _lcd.usableRight()-2, _lcd.usableTop()+titleBounds.height()+2);
		// A corner radius of half the title height gives pill-shaped ends. A height of 15 gives
		// radius 7.
		int z = (titleBounds.height() - 1) / 2;
		_lcd.drawRoundedRect(titleRect, z, z, false);
		_lcd.drawText((_lcd.width() - titleBounds.width()) / 2, titleRect.bottom - 1, _title, false, true);
		if (_Atoms != null) {
			for (int j=0;j<rows-1;j++) {
				// _disp is the index of the first visible atom and j is the screen row below the
				// title; rows past the list end stay blank.
				if (_disp + j >= _Atoms.length()) continue;
				Atom a = _Atoms.getAtom(_disp + j);
				if (a == null) continue;
				String s;
				// The row being edited shows only "name:", because the input line placed by edit()
				// draws the value over the rest of the row.
				if (_editing && j == _pos) {
					s = String.format("%s:", a.name());
					_inpLine.draw();
				} else {
					s = String.format("%s: %s", a.name(), getStringAt(_disp + j));
					if (s.length() > cols - 1) {
						// Truncate the line
						s = s.substring(0, cols - 1);
					}
				}
				_lcd.printText(0, rows - j - 2, s);
			}
			_scroll.draw();
			if (_editing == false) {
				// The highlight is drawn only when not editing, and its left edge is widened to 0
				// so it covers the name as well.
				Rect r = getSelectedRect();
				r.left = 0;
				_lcd.invertRect(r);
			}
		}
		super.drawObject();
	}

	public boolean execAction(CalcAction action) {
		// An open child object gets every action first.
		if (_child != null) return _child.execAction(action);
		CalcAction baction;
		baction = getFuncKeyAction(action);
		// While editing, the input line consumes the keys it handles before the list acts on them.
		if (_editing && _inpLine.execAction(baction)) return true;
		if (baction == CalcAction.baEnter) {
			// Without editing, Enter does the same as the OK key; with editing, it commits the
			// buffer.
			if (!_editing) {
				// Return value to previous object and close
				if (_prevObj != null) {
					String prevName = _prevObj.name();
					// Equals 'CalcRPN'? We simply push the value onto stack.
					// Equals 'CalcALG'? We insert the name into calc's expression.
					Atom a = _Atoms.getAtom(_pos+_disp);
					_owner.activateObject(_prevObj);
					if (prevName.equals("CalcRPN")) {
						AtomStack stack = CalcHandler.getStack();
						stack.push(a);
					} else if (prevName.equals("CalcALG")) {
						_prevObj.getInputLine().insertText(a.name());
					}
				}
			} else {
				finishEditing();
			}
		} else if (baction == CalcAction.baOk) {
			if (!_editing && _prevObj != null) {
				String prevName = _prevObj.name();
				Atom a = _Atoms.getAtom(_pos+_disp);
				_owner.activateObject(_prevObj);
				if (prevName.equals("CalcRPN")) {
					AtomStack stack = CalcHandler.getStack();
					stack.push(a);
				} else if (prevName.equals("CalcALG")) {
					_prevObj.getInputLine().insertText(a.name());
				}
			}
		} else if (baction == CalcAction.baClose) {
			_owner.activateObject(_prevObj);
		} else if (baction == CalcAction.baCancel) {
			if (_editing) {
				// Passing null discards the typed text and leaves the atom unchanged.
				finishEditing(null);
			} else {
				_owner.activateObject(_prevObj);
			}
		} else if (baction == CalcAction.baEdit) {
			if (!_editing && !_Atoms.isImmune()) edit();
		} else if (baction == CalcAction.baDel) {
			if (_Atoms.getName(_pos + _disp).equalsIgnoreCase("X")) {
				showErrorMessage("Variable X cannot be deleted!");
			} else {
				// Delete variable
				_Atoms.deleteAtom(_pos + _disp);
				// After deleting the last atom, the selected index equals the new length, so the
				// selection moves up. With 5 atoms and index 4 deleted, the length becomes 4 and
				// the selection moves to 3.
				if (_pos + _disp == _Atoms.length()) moveUp(1);
			}
		} else if (baction == CalcAction.baDown) {
			moveDown(1);
		} else if (baction == CalcAction.baUp) {
			moveUp(1);
		} else {
			return false;
		}
		return true;
	}

	public String getStringAt(int Index) {
		String s = "";
		if (Index >= 0 && Index <= _Atoms.length()) {
			if (_format == NAME_VALUE) {
				s = _Atoms.getAtom(Index).asString(_prec);
			} else if (_format == NAME_DESCR) {
				s = _Atoms.getDescription(Index);
			}
		}
		return s;
	}

	public void edit() {
		edit(_Atoms.getAtom(_disp + _pos).toString());
	}

	public void edit(String Str) {
		Rect r;
		r = getSelectedRect();
		int w;
		// The input line starts after the pixel width of "name: ", lining up with the "name:"
		// prefix that drawObject prints.
		w = _lcd.getNormalTextWidth(String.format("%s: ", _Atoms.getName(_disp + _pos)));
		_inpLine.setBounds(new Rect(w, r.top, r.right, r.bottom));
		_inpLine.setBuffer(Str);
		_inpLine.cursorEnd();
		_editing = true;
		setFuncKeys();
	}

	public void finishEditing() {
		finishEditing(_inpLine.buffer());
	}

	/**
	 * A null Str means cancel. Otherwise the text is parsed by String2Atom and stored at the
	 * selected index.
	 */
	public void finishEditing(String Str) {
		if (Str != null) {
			_Atoms.setAtom(_disp + _pos, AtomUtils.String2Atom(Str));
		}
		_inpLine.clear();
		_editing = false;
		setFuncKeys();
	}

	private void moveDown(int Num) {
		while (Num > 0) {
			// The highlight moves down the screen until the last visible row (rows - 2) or the
			// last atom, then the list scrolls via _disp. With 8 rows and 10 atoms, _pos stops at
			// 6 and _disp grows to 3, reaching index 9. A blocked step still consumes Num.
			if (_pos < _lcd.rows() - 2 && _pos < _Atoms.length() - 1) {
				_pos++;
			} else if (_pos + _disp < _Atoms.length() - 1) {
				_disp++;
			} else {
				// Can't move down
			}
			Num--;
		}
		_scroll.setPos(_pos+_disp);
	}

	private void moveUp(int Num) {
		while (Num > 0) {
			// Mirrors moveDown: the highlight moves first, then the list scrolls back until index
			// 0.
			if (_pos > 0) {
				_pos--;
			} else if (_pos + _disp > 0) {
				_disp--;
			} else {
				// Can't move up
			}
			Num--;
		}
		_scroll.setPos(_pos+_disp);
	}

}
