package net.jalsaza.math;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds a list of named {@link Atom}s with their Descriptions and
 * handles serialization of the list to and from a JSONArray.
 */
public class AtomList {

	private final static String _TAG = "AtomList"; // Tag for logging purposes
	protected Atom[] _Atoms = null; // Holds the Atoms
	protected String[] _descs = null; // Atom's Descriptions
	protected boolean _immune = false; // Allow any Atom to be added or deleted?
	protected boolean _allowDelete = true; // Allow to delete an Atom from List?
	private long _tstamp = 0; // Timestamp

	public AtomList() {
		// Creation time in milliseconds since the epoch, fixed once here and never refreshed by
		// later changes to the list.
		_tstamp = new Date().getTime();
	}

	/**
	 * Get the timestamp of the List's creation in milliseconds
	 * 
	 * @return Timestamp of a List
	 */
	public long tstamp() {
		return _tstamp;
	}

	/**
	 * Return the list's length
	 * 
	 * @return Length of the List
	 */
	public int length() {
		// Atoms and descriptions are parallel arrays, so the list counts as empty unless both
		// exist.
		return (_Atoms != null && _descs != null) ? _Atoms.length : 0;
	}

	/**
	 * Returns the 'Immune' status of the list
	 * 
	 * @return <b>True</b> if List is 'immune', <b>False</b> otherwise
	 */
	public boolean isImmune() {
		return _immune;
	}

	/**
	 * Returns the 'Deltable' status of the list
	 * 
	 * @return <b>True</b> if any item in List can be deleted,
	 *         <b>False</b> otherwise
	 */
	public boolean canDelete() {
		return _allowDelete;
	}

	/**
	 * Set the 'Immune' status of the list
	 * 
	 * @param Immune To allow modifications in the List or not
	 * @see AtomList#isImmune()
	 */
	public void setImmune(boolean Immune) {
		_immune = Immune;
	}

	/**
	 * If set to <b>false</b>, the list will allow any modifications except
	 * deleting any item from the list
	 * 
	 * @param Allow To allow (true) deleting items from the list or not
	 * @see AtomList#canDelete()
	 */
	public void allowDelete(boolean Allow) {
		_allowDelete = Allow;
	}

	/**
	 * Clears the List if it's 'Mutable'
	 */
	public void clear() {
		// An immune list is never cleared, but a list with deleting disabled still is, because
		// clear() does not check _allowDelete.
		if (_Atoms != null && _descs != null && !_immune) {
			for (int j = 0; j < _Atoms.length; j++) {
				_Atoms[j] = null;
				_descs[j] = null;
			}
			_Atoms = null;
			_descs = null;
		}
	}

	/**
	 * Adds an Atom to the List with it's Description. By default, each Atom
	 * added to the list with empty String for Description. The <i>Name</i>
	 * parameter will be set to the Atom's <i>Name</i> property
	 * 
	 * @param a Atom to add
	 * @param name Name of the Atom
	 * @param descr Description of an Atom
	 */
	public void addAtom(Atom a, String name, String descr) {
		// Adding to an immune list is silently ignored. Each add copies both arrays into new ones
		// one slot longer. Names are not checked for duplicates, and name lookups return the first
		// match.
		if (!_immune) {
			int count = ((_Atoms == null) ? 0 : _Atoms.length);
			Atom[] tmp1 = new Atom[count + 1];
			String[] tmp2 = new String[count + 1];
			for (int j = 0; j < count; j++) {
				tmp1[j] = _Atoms[j];
				tmp2[j] = _descs[j];
			}
			// This renames the caller's Atom object itself, so addAtom(a) gives it the empty name
			// "".
			a.setName(name);
			tmp1[count] = a;
			tmp2[count] = descr;
			_Atoms = tmp1;
			_descs = tmp2;
			AtomUtils.logDebug(_TAG, "Added Atom [" + a.name() + "]=" + a + " at pos " + count);
		}
	}

	/**
	 * Adds an Atom with controlled Name property
	 * 
	 * @param a Atom to add
	 * @param name Name of the Atom
	 * @see AtomList#addAtom(Atom, String, String)
	 */
	public void addAtom(Atom a, String name) {
		addAtom(a, name, "");
	}

	/**
	 * Adds an Atom to the List
	 * 
	 * @param a Atom to add
	 * @see AtomList#addAtom(Atom, String, String)
	 */
	public void addAtom(Atom a) {
		addAtom(a, "", "");
	}

	/**
	 * Gets an Atom from the List by it's <i>Index</i>
	 * 
	 * @param Index Index of an Atom to retrieve
	 * @return Atom on <i>Index</i> position in the List
	 */
	public Atom getAtom(int Index) {
		Atom a = null;
		if (_Atoms != null) {
			if (Index >= 0 && Index < _Atoms.length) {
				a = _Atoms[Index];
			}
		}
		return a;
	}

	/**
	 * Gets an Atom from the List by it's <i>Name</i>
	 * 
	 * @param Name Name of an Atom to get
	 * @return Atom by <i>Name</i>
	 */
	public Atom getAtom(String Name) {
		Atom a = null;
		if (_Atoms != null) {
			// The search stops at the first Atom with an equal name, so a later duplicate is never
			// returned.
			for (int j = 0; (j < _Atoms.length) && (a == null); j++) {
				if (_Atoms[j].name().equals(Name)) {
					a = _Atoms[j];
					AtomUtils.logDebug(_TAG, "getAtom(%s): Found [%s] at %d, list is %sLOCKED",
							Name, a, j, (_immune ? ("") : ("UN")));
				}
			}
		}
		return a;
	}

	/**
	 * Get the Index of an Atom by it's <i>Name</i>
	 * 
	 * @param Name Name of an Atom to get index of
	 * @return Atom's index if found, -1 if not
	 */
	public int getAtomIndex(String Name) {
		int index = -1;
		if (_Atoms != null) {
			for (int j = 0; (j < _Atoms.length) && (index < 0); j++) {
				if (_Atoms[j].name().equals(Name)) {
					index = j;
					AtomUtils.logDebug(_TAG, "getAtomIndex(): Found [" + Name + "]=" +
							_Atoms[j] + " at " + j);
				}
			}
		}
		return index;
	}

	/**
	 * Set an Atom's value in the List
	 * 
	 * @param Index Index of the Atom
	 * @param Value New Atom's value
	 * @return <b>True</b> if value were set successfully, <b>False otherwise</b>
	 */
	public boolean setAtom(int Index, Atom Value) {
		boolean res = false;
		// Only the value is replaced. The slot keeps its old name and its description, and it
		// holds new Atom(Value) rather than the caller's object.
		if (_Atoms != null && !_immune) {
			if (Index >= 0 && Index < _Atoms.length) {
				String name = _Atoms[Index].name();
				_Atoms[Index] = new Atom(Value);
				_Atoms[Index].setName(name);
				_Atoms[Index].setFormat(Value.format());
				res = true;
			}
		}
		return res;
	}

	/**
	 * Set an Atom's value in the List including it's Format by the Index of an
	 * Atom
	 * 
	 * @param Index Index of an Atom to set
	 * @param Value New value of an Atom
	 * @param Format New Format of an Atom
	 * @return <b>True</b> if value were set successfully, <b>False otherwise</b>
	 */
	public boolean setAtom(int Index, Atom Value, AtomFormat Format) {
		// The caller's Value gets the new format even when the set fails because the list is
		// immune or Index is out of range.
		Value.setFormat(Format);
		return setAtom(Index, Value);
	}

	/**
	 * Set an Atom's value in the List by it's Symbolic name
	 * 
	 * @param Name Name or Symbol of an Atom to set
	 * @param Value New Atom's value
	 * @return <b>True</b> if value were set successfully, <b>False otherwise</b>
	 */
	public boolean setAtom(String Name, Atom Value) {
		boolean res = false;
		if (_Atoms != null && !_immune) {
			int index = getAtomIndex(Name);
			if (index >= 0 && index < _Atoms.length) {
				// Unlike setAtom(int, Atom), this stores the caller's object itself and renames
				// it. The format it carries replaces the old one.
				_Atoms[index] = Value;
				_Atoms[index].setName(Name);
				res = true;
			}
		}
		return res;
	}

	/**
	 * Removes an Atom from the List by it's <i>Index</i>
	 * 
	 * @param Index Index of an Atom to remove
	 * @return <b>True</b> if the Atom were removed, <b>False</b> otherwise
	 */
	public boolean deleteAtom(int Index) {
		boolean res = false;
		if (_Atoms != null) {
			// Deleting needs the list to be mutable and deleting to be allowed.
			if (!_immune && _allowDelete) {
				if (Index >= 0 && Index < _Atoms.length) {
					int count = _Atoms.length;
					if (count > 1) {
						Atom[] tmp = new Atom[count - 1];
						// Descriptions are kept parallel to the Atoms
						String[] tmpDescs = (_descs != null && _descs.length == count)
								? new String[count - 1] : null;
						for (int j = 0, i = 0; j < count; j++) {
							if (j == Index) {
								continue;
							}
							tmp[i] = _Atoms[j];
							if (tmpDescs != null) {
								tmpDescs[i] = _descs[j];
							}
							i++;
						}
						_Atoms = tmp;
						if (tmpDescs != null) {
							_descs = tmpDescs;
						}
					} else {
						// Removing the only Atom drops both arrays, so length() returns 0.
						_Atoms = null;
						_descs = null;
					}
					res = true;
				}
			}
		}
		return res;
	}

	/**
	 * Removes an Atom from the List by it's <i>Name</i>
	 * 
	 * @param Name Name of an Atom to remove
	 * @return <b>True</b> if the Atom were removed, <b>False</b> otherwise
	 */
	public boolean deleteAtom(String Name) {
		boolean res = false;
		// Only the first Atom with this name is removed.
		int index = this.getAtomIndex(Name);
		if (index >= 0) {
			res = deleteAtom(index);
		}
		return res;
	}

	/**
	 * Get the Name of an Atom by it's <i>Index</i>
	 * 
	 * @param Index Index of an Atom to seek
	 * @return Name of the Atom, or <b>null</b> if not found
	 */
	public String getName(int Index) {
		String s = null;
		if (_Atoms != null) {
			if (Index >= 0 && Index < _Atoms.length) {
				s = _Atoms[Index].name();
			}
		}
		return s;
	}

	/**
	 * Gets the Description of an Atom by it's <i>Index</i>
	 * 
	 * @param Index Index of an Atom to seek
	 * @return Description of the Atom, empty String if not found
	 */
	public String getDescription(int Index) {
		// Out of range gives "", but a null stored through addAtom is returned as null.
		String s = "";
		if (_Atoms != null && _descs != null) {
			if (Index >= 0 && Index < _Atoms.length) {
				s = _descs[Index];
			}
		}
		return s;
	}

	/**
	 * Checks if an Atom exists
	 * 
	 * @param Name Name of a searching Atom
	 * @return <b>True/False</b> depending on if an Atom exist or not
	 */
	public boolean AtomExists(String Name) {
		boolean res = false;
		if (_Atoms != null) {
			for (int j = 0; j < _Atoms.length && (res == false); j++) {
				if (_Atoms[j].name().equals(Name)) {
					res = true;
					AtomUtils.logDebug(_TAG, "Found [" + Name + "]=" + _Atoms[j] + " at " + j);
				}
			}
		}
		return res;
	}

	/**
	 * Converts AtomList to the JSONArray
	 * 
	 * @return JSONArray with Atoms serialized into JSONObject's
	 * @throws JSONException
	 */
	public JSONArray toJSONArray() throws JSONException {
		JSONArray a = new JSONArray();
		for (int j = 0; _Atoms != null && j < _Atoms.length; j++) {
			JSONObject o = _Atoms[j].toJSONObject();
			// Atoms that serialize to null are skipped, so the array can be shorter than length().
			if (o != null) {
				a.put(o);
			}
		}
		return a;
	}

	/**
	 * Imports JSONArray into the AtomList and automatically calls the method
	 * {@link AtomList#setAtom(String, Atom)} or
	 * {@link AtomList#addAtom(Atom, String)} depending on the <i>AtomExists()
	 * </i>result
	 * 
	 * @param arr JSONArray to import into AtomList
	 */
	public void fromJSONArray(JSONArray arr) {
		// Names already in the list are updated in place and keep their descriptions. New names
		// are appended with an empty description. On an immune list neither step changes anything.
		if (arr != null) {
			for (int j = 0; j < arr.length(); j++) {
				try {
					JSONObject o = arr.getJSONObject(j);
					Atom a = Atom.fromJSONObject(o);
					if (AtomExists(a.name())) {
						AtomUtils.logDebug(_TAG, "Setting Atom [" + a.name()
								+ "] to Value=" + a);
						setAtom(a.name(), a);
					} else {
						AtomUtils.logDebug(_TAG, "Adding Atom [" + a.name()
								+ "] with Value=" + a);
						addAtom(a, a.name());
					}
				} catch (JSONException e) {
					AtomUtils.logError(_TAG, "fromJSONArray(): JSONException " +
							e.getLocalizedMessage());
				}
			}
		}
	}
}
