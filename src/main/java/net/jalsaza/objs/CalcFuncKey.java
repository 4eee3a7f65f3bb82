/*
 * Holds one function-key binding, an action plus its label; the default binding is baUnknown with
 * empty text.
 */
package net.jalsaza.objs;

public class CalcFuncKey {
	
	private static final String TAG = "JalsaZa.CalcFuncKey";
	private String _text;
	private CalcAction _action;
	
	public CalcFuncKey() {
		super();
		_text = "";
		_action = CalcAction.baUnknown;
	}
	
	public CalcFuncKey(CalcAction Action, String Text) {
		super();
		_action = Action;
		_text = Text;
	}
	
	public CalcAction action() {
		return _action;
	}
	
	public String text() {
		return _text;
	}
	
	public void setAction(CalcAction Action) {
		_action = Action;
	}
	
	public void setText(String Text) {
		_text = Text;
	}
	
	/**
	 * Copies both fields, so this key ends up referring to the same action and label string as the
	 * source.
	 */
	public void copyFrom(CalcFuncKey source) {
		_action = source._action;
		_text = source._text;
	}
	
}
