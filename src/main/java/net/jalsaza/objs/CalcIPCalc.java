package net.jalsaza.objs;

import net.jalsaza.math.Atom;
import net.jalsaza.math.AtomFormat;
import net.jalsaza.math.AtomList;
import net.jalsaza.math.AtomUtils;

/**
 * IP calculator on top of the list viewer. A host or network, plus a mask, wildcard or prefix
 * length, fills in the other fields.
 */
public class CalcIPCalc extends CalcAtomListViewer {

	/**
	 * These indexes are also the row positions in _values and in solve()'s tmpvals; keep all three
	 * orders the same.
	 */
	private static final int IPCALC_NETWORK    = 0;
	private static final int IPCALC_MASK       = 1;
	private static final int IPCALC_WILD       = 2;
	private static final int IPCALC_BROADCAST  = 3;
	private static final int IPCALC_HOST       = 4;
	private static final int IPCALC_CIDR       = 5;
	private static final int IPCALC_HOST_COUNT = 6;
	private static final int IPCALC_FIELD_COUNT = 7; // Total count of known fields
	
	private static final String TAG = "JalsaZa+.CalcIPCalc";
	private AtomList _values;
	
	public CalcIPCalc(CalcHandler Owner, CalcObject Parent, String Name) {
		super(Owner, Parent, Name);
		initialize();
	}

	public CalcIPCalc(CalcObject Parent, String Name) {
		super(Parent, Name);
		initialize();
	}

	public CalcIPCalc(CalcObject Parent) {
		super(Parent);
		initialize();
	}
	
	private void initialize() {
		
		_values = new AtomList();
		String[] strs = {
				"NETW", "MASK", "WILD", "BRDC", "HOST", "CIDR", "HCNT"
		};
		// Every field starts empty, so isSet() is false until a value is entered or solved.
		for (int j=0;j<IPCALC_FIELD_COUNT;j++) {
			// At first we initialize new AtomList with empty atoms
			if (j == IPCALC_CIDR)
				_values.addAtom(new Atom(), strs[j]);
			else
				_values.addAtom(new Atom(), strs[j]);
		}
		// With deletion off, rows never move and the field indexes stay valid.
		_values.allowDelete(false);
		setAtomList(_values);
		setTitle("IP CALCULATOR");
		
	}
	
	@Override
	public String getStringAt(int Index) {
		
		String s = "";
		if ((Index >= 0) && (Index < IPCALC_FIELD_COUNT) && (isSet(Index))) {
			int value = _values.getAtom(Index).asInteger();
			AtomUtils.logDebug(TAG, "Integer Value at pos=" + Index +
					" is [0x" + String.format("%08X", value) + "]");
			// The CIDR shows as "/24" and the host count as decimal. Everything else, and any
			// negative CIDR or count, shows as a dotted address.
			if ((Index == IPCALC_CIDR) && (value >= 0)) {
				// Transform bits value to CIDR value:
				s = String.format("/%d", value);
			} else if ((Index == IPCALC_HOST_COUNT) && (value >= 0)) {
				s = String.format("%d", value);
			} else {
				s = IntegerToIPString(value);
			}
		}
		return s;
		
	}
	
	@Override
	public void edit() {
		
		String s = getStringAt(_disp + _pos);
		// Strips the leading "/" so only the number is edited.
		if ((_disp + _pos == IPCALC_CIDR) && (s.length() > 1) &&
			(s.charAt(0) == '/') && (AtomUtils.isNumericStr(s.substring(1)))) {
			s = s.substring(1);
		}
		edit(s);
		
	}

	@Override
	public void finishEditing(String Str) {

		if (Str != null) {
			if (Str.length() > 0) {
				if (_disp + _pos == IPCALC_CIDR) {
					// Check the range for a valid CIDR value...
					if (AtomUtils.isNumericStr(Str)) {
						int x = Integer.parseInt(Str);
						// Only prefix lengths 1 to 31 are stored.
						if (x > 0 && x < 32) {
							Atom a = new Atom(x);
							_values.setAtom(_disp + _pos, a);
						} else {
							showErrorMessage(String.format("Wrong CIDR: %d!", x));
						}
					}
				} else if (_disp + _pos == IPCALC_HOST_COUNT) {
					// Refuse editing the field
				} else {
					// Check Str for a valid and credible IP address
					if (validateIPString(Str)) {
						int value = IPStringToInteger(Str);
						Atom a = new Atom(value);
						a.setFormat(AtomFormat.HEX);
						_values.setAtom(_disp + _pos, a);
					}
				}
				// Clean past values
				// Mask, wildcard and prefix describe one value. Clearing the other two makes
				// solve() use the new entry, since it prefers mask, then wildcard, then prefix.
				// A new network clears the host, which solve() prefers to the network.
				switch (_disp + _pos) {
				case IPCALC_NETWORK:
					_values.setAtom(IPCALC_HOST, new Atom());
					break;
				case IPCALC_MASK:
					_values.setAtom(IPCALC_WILD, new Atom());
					_values.setAtom(IPCALC_CIDR, new Atom());
					break;
				case IPCALC_WILD:
					_values.setAtom(IPCALC_MASK, new Atom());
					_values.setAtom(IPCALC_CIDR, new Atom());
					break;
				case IPCALC_BROADCAST:
					break;
				case IPCALC_HOST:
					break;
				case IPCALC_CIDR:
					_values.setAtom(IPCALC_MASK, new Atom());
					_values.setAtom(IPCALC_WILD, new Atom());
					break;
				case IPCALC_HOST_COUNT:
					break;
				}
				// Now all input is done. Let's set calculable parameters
				solve();
			} else {
				// Erase value
				_values.setAtom(_disp + _pos, new Atom());
			}
		}
		_inpLine.clear();
		setEditing(false);
		if (hasChild() == false) setFuncKeys();
		
	}
	
	/**
	 * Does nothing unless a host or network is set along with one of mask, wildcard or prefix. A
	 * host takes precedence over a network.
	 */
	public void solve() {
		
		int net = 0;
		int mask = 0;
		int wild = 0;
		int cidr = 0;
		int host = 0;
		
		if ((isSet(IPCALC_HOST) || isSet(IPCALC_NETWORK)) &&
			(isSet(IPCALC_MASK) || isSet(IPCALC_WILD) || isSet(IPCALC_CIDR))) {
			// Calculate MASK, WILD and CIDR
			if (isSet(IPCALC_MASK)) {
				mask = _values.getAtom(IPCALC_MASK).asInteger();
				wild = ~mask;
				cidr = makeCidrFromMask(mask);
			} else if (isSet(IPCALC_WILD)) {
				wild = _values.getAtom(IPCALC_WILD).asInteger();
				mask = ~wild;
				cidr = makeCidrFromMask(mask);
			} else if (isSet(IPCALC_CIDR)) {
				cidr = _values.getAtom(IPCALC_CIDR).asInteger();
				mask = 0;
				// Shifts 32 times and sets a bit in the first cidr steps, so cidr 24 gives
				// 0xFFFFFF00.
				for (int j=0;j<32;j++) {
					mask <<= 1;
					mask = mask + ((j < cidr) ? 1 : 0);
				}
				wild = ~mask;
			}
			// Calculate NETWORK and HOST
			if (isSet(IPCALC_HOST)) {
				host = _values.getAtom(IPCALC_HOST).asInteger();
				net = host & mask;
			} else if (isSet(IPCALC_NETWORK)) {
				net = _values.getAtom(IPCALC_NETWORK).asInteger() & mask;
				// With only a network given, the host is the first address after it.
				host = net + 1;
			}
			// Broadcast is always calculable
			int broad = net | wild;
			// Host count also
			int hcount = (1 << (32 - cidr)) - 2;
			
			// Finally set values
			int[] tmpvals = new int[] {
					net, mask, wild, broad, host, cidr, hcount
			};
			for (int j=0;j<tmpvals.length;j++) {
				Atom a = new Atom(tmpvals[j]);
				// Only the prefix length stays decimal; address-like fields are stored as hex.
				if (j != IPCALC_CIDR) a.setFormat(AtomFormat.HEX);
				_values.setAtom(j, a);
			}
		}
		
	}
	
	/**
	 * Indexes outside the field range count as unset.
	 */
	private boolean isSet(int Field) {
		boolean lResult = false;
		if ((Field >= 0) && (Field < IPCALC_FIELD_COUNT)) {
			if (!_values.getAtom(Field).isNull()) lResult = true;
		}
		return lResult;
	}

	/**
	 * Accepts only digits and exactly three dots, with four parts each 0..255. "1..2.3" fails
	 * because the empty part will not parse, and "1.2.3." fails because the split yields three
	 * parts. An empty string returns false without a message.
	 */
	private boolean validateIPString(String str) {
		
		/*
		 * Check if the string is constructed like IP address
		 * and each number is less than 256 and ranges 0-255
		 */
		boolean lResult = false;
		int len = str.length();
		if (len > 0) {
			int dotcount = 0;
			boolean lOk = true;
			for (int j=0;j<len && lOk;j++) {
				char z = str.charAt(j);
				if (z == '.') {
					dotcount++;
				} else if ((z < '0') || (z > '9')) {
					lOk = false;
				}
			}
			if (lOk && (dotcount == 3)) {
				// Ok, now we split and list all
				// what we have between dots:
				String[] strs = str.split("\\.");
				if (strs.length == 4) {
					for (int j=0;j<strs.length && lOk;j++) {
						int x;
						try {
							x = Integer.parseInt(strs[j]);
						} catch (Exception e) {
							x = -1;
							AtomUtils.logError(TAG, "Exception: " + e.getLocalizedMessage());
						}
						if (x < 0 || x >= 256) lOk = false;
					}
					lResult = lOk;
				}
			}
			if (!lResult) showErrorMessage("Invalid IP address: " + str);
		}
		return lResult;
		
	}
	
	private int IPStringToInteger(String Str) {
		
		int result = 0;
		int[] octets = new int[] {0, 0, 0, 0};
		int[] offsets = new int[] {24, 16, 8, 0};
		// Here we assume that validateIPString() has already been called
		String[] strs = Str.split("\\.");
		// We know that String[] strs will have exactly 4 elements:
		if (strs.length == 4) {
			for (int j=0;j<4;j++) {
				int x;
				if (AtomUtils.isNumericStr(strs[j]))
					x = Integer.parseInt(strs[j]);
				else
					x = -1;
				if (x >= 0) result += (offsets[j] > 0) ? x << offsets[j] : x;
				if (x < 0 || x >= 256) x = 0;
				octets[j] = x;
			}
		}
		AtomUtils.logDebug(TAG, "String=[" + Str + "] transformed into IPAddr=[" + String.format("%08X", result) + "]");
		return result;
		
	}

	private String IntegerToIPString(int I) {
		
		int a, b, c, d;
		a = (I >> 24) & 0xFF;
		b = (I >> 16) & 0xFF;
		c = (I >> 8) & 0xFF;
		d = I & 0xFF;
		String s = String.format("%d.%d.%d.%d", a, b, c, d);
		AtomUtils.logDebug(TAG, "I=[0x" + String.format("%08X", I) + "] translates into IP=[" + s + "]");
		return s;
		
	}
	
	/**
	 * The prefix is 32 minus the trailing zero bits: 0xFFFFFF00 has 8, giving 24. A zero mask
	 * gives 0. A non-contiguous mask only counts its low zeros.
	 */
	private int makeCidrFromMask(int mask) {
		int count = 0;
		int cidr = 0;
		cidr = mask;
		// Count trailing zero bits (at most 32, so a zero mask terminates)
		while (count < 32 && (cidr & 1) == 0) {
			cidr >>= 1;
			count++;
		}
		cidr = 32 - count;
		return cidr;
	}
	
	private int makeCidrFromWild(int wild) {
		int count = 0;
		int cidr = 0;
		cidr = wild;
		while ((cidr & 1) == 0) {
			cidr >>= 1;
			count++;
		}
		cidr = 32 - count;
		return cidr;
	}

}
