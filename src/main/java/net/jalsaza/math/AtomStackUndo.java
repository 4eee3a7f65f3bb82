package net.jalsaza.math;

/**
 * This class is used to remember the latest operations making a snapshot of
 * RPN Atom stack (AtomStack) that can be restored.
 */
public class AtomStackUndo {

	private static final String TAG = "AtomStackUndo";

	private AtomStackUndoElem[] _elems = null;

	private int _size = 10;

	/**
	 * Size must be at least 1, because element 0 is always read or written. Slot 0 holds the
	 * newest snapshot.
	 */
	public AtomStackUndo(int Size) {
		_size = Size;
		_elems = new AtomStackUndoElem[_size];
		for (int j = 0; j < _size; j++) {
			_elems[j] = null;
		}
	}

	/** Take a snapshot of the supplied AtomStack */
	public void takeSnapshot(AtomStack Stack) {
		AtomUtils.logDebug(TAG, "Taking a snapshot...");
		// Every snapshot moves one slot toward the end, and the one in the last slot is dropped.
		// With Size 10, the eleventh snapshot pushes out the first.
		for (int j = _size - 2; j >= 0; j--) {
			_elems[j + 1] = _elems[j];
		}
		_elems[0] = new AtomStackUndoElem();
		_elems[0].copyFromStack(Stack);
	}

	/**
	 * Restore the snapshot
	 * 
	 * @return {@code true} if the snapshot were successfully restored
	 *         {@code false} otherwise
	 */
	public boolean restoreSnapshot(AtomStack Stack) {
		boolean result = false;
		AtomUtils.logDebug(TAG, "Trying to restore the snapshot");
		if (_elems[0] == null) {
			AtomUtils.logDebug(TAG, "No snapshots to restore");
		} else if (Stack == null) {
			AtomUtils.logDebug(TAG, "Stack is NULL");
		} else {
			AtomUtils.logDebug(TAG, "Clearing stack");
			// The stack is cleared first, so restoring a snapshot of an empty stack leaves it
			// empty.
			Stack.clear();
			int count = _elems[0].count();
			AtomUtils.logDebug(TAG, "Attempting to restore " + count + " Atom(s)");
			// Atoms are pushed from the highest index down, so index 0 is pushed last.
			for (int j = count - 1; j >= 0; j--) {
				Atom a = _elems[0].getAtom(j);
				AtomUtils.logDebug(TAG, "Restoring elem " + j + " = " + a);
				Stack.push(a);
			}
			// The restored snapshot is used up, and older snapshots move up one slot.
			for (int j = 1; j < _size; j++) {
				_elems[j - 1] = _elems[j];
			}
			_elems[_size - 1] = null;
			result = true;
		}
		return result;
	}

	/*--- INNER CLASSES --------------------------------------------------------*/

	/** Holds copies of the Atoms of a stack snapshot */
	private class AtomStackUndoElem {

		private static final String TAG = "AtomStackUndoElem";

		private Atom[] _Atoms = null;

		public AtomStackUndoElem() {

		}

		public void copyFromStack(AtomStack Stack) {
			if (Stack == null) {
				return;
			}
			int count = Stack.count();
			AtomUtils.logDebug(TAG, "Taking snapshot of " + count + " Atom(s)");
			_Atoms = new Atom[count];
			String s = "[";
			for (int j = 0; j < count; j++) {
				Atom a = Stack.getAtom(j);
				s += a + ((j < count - 1) ? (";") : (""));
				// The snapshot stores new Atom(a), not the stack's own object.
				_Atoms[j] = new Atom(a);
			}
			s += "]";
			AtomUtils.logDebug(TAG, "Snapshot contains: " + s);
		}

		public int count() {
			return ((_Atoms != null) ? (_Atoms.length) : (0));
		}

		public Atom getAtom(int Index) {
			Atom a = null;
			if (_Atoms != null) {
				if (Index >= 0 && Index < _Atoms.length) {
					a = _Atoms[Index];
				}
			}
			return a;
		}
	}
}
