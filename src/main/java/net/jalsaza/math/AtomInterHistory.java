/*
 * Keeps an ordered list of expression/result pairs in an array. Each insert or delete replaces the
 * array with a copy one element longer or shorter. setStack also registers this history with the
 * stack.
 */
package net.jalsaza.math;

/**
 *  AtomInterHistory - interactive history support
 *
 */

public class AtomInterHistory {
	private static final String TAG = "JalsaZa.AtomInterHistory"; 
			
	private class AtomInterHistoryElem {
		private static final String TAG = "JalsaZa.AtomInterHistoryElem"; 
				
		private String _exp;
		private Atom _result;
		
		public AtomInterHistoryElem(String Expression, Atom Result) {
			_exp = Expression;
			_result = Result;
		}
		
	}
	
	private AtomStack _stack = null;
	private AtomInterHistoryElem[] _elems = null;
	private String[] _strings = null;
	/**
	 * Precision that getStrings passes to Atom.asString.
	 */
	private int _prec;
		
	public AtomInterHistory() {
	}
	
	public int count() {
		return _elems == null ? 0 : _elems.length;
	}
	
	public void setStack(AtomStack Stack) {
		_stack = Stack;
		if (_stack!=null)
			_stack.setHistory(this);
	}
	
	public String getExpression(int Index) {
		return Index>=0 && Index<count() ? _elems[Index]._exp : null;
	}
	
	public Atom getResult(int Index) {
		return Index>=0 && Index<count() ? _elems[Index]._result : null;
	}
	
	/**
	 * For elements [a, b] the result is [b.result, b.exp, a.result, a.exp], newest first. It is
	 * rebuilt on each call and is null when there are no elements.
	 */
	public String[] getStrings() {
		if (_elems!=null) {
			_strings = new String[_elems.length*2];
			
			int j = _elems.length-1;
			int i = 0;
			while (j>=0) {
				_strings[i]   = _elems[j]._result.asString(_prec);
				_strings[i+1] = _elems[j]._exp;
				j--;
				i+=2;
			}
		} else
			_strings = null;

		return _strings;
	}
	
	public void clear() {
		if (_elems!=null) {
			for (int j=0;j<_elems.length;j++)
				_elems[j] = null;
			_elems = null;
		}
	}
	
	/**
	 * An Index equal to count appends; any other out-of-range Index is ignored. With count 3 and
	 * Index 1, elements 1 and 2 shift to tmp[2] and tmp[3], which leaves tmp[1] free.
	 */
	public void insertElem(int Index, String Expression, Atom Result) {
	    int j, i = 0, count = count();		
		
		if (Index>=0 && Index<=count) {
			AtomInterHistoryElem[] tmp = new AtomInterHistoryElem[count+1];
			
			for (j=0;j<count;j++) {
				if (j==Index)
					i = 1;
				tmp[j+i] = _elems[j];
			}		
			tmp[Index] = new AtomInterHistoryElem(Expression, Result);
	
			_elems = tmp;		
		}		
	}
	
	public void addElem(String Expression, Atom Result) {
		insertElem(count(), Expression, Result);		
	}
	
	/**
	 * Deleting the only element leaves an empty array rather than null; count() is 0 either way.
	 */
	public void deleteElem(int Index) {
		int count = count();
		
		if (Index>=0 && Index<count) {
			AtomInterHistoryElem[] tmp = new AtomInterHistoryElem[count-1];
			
			int j, i = 0;
			for (j=0;j<count;j++) {
				if (j!=Index) {
					tmp[i] = _elems[j];
					i++;
				}
			}
			_elems = tmp;					
		}		
	}
		
}
