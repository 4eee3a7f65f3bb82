package net.jalsaza.math;

/**
  *		AtomFormat - number display formats
  *
  */
public enum AtomFormat {
	/**
	 * Display formats; DEC, BIN, OCT and HEX share names with the conversion function types.
	 */
	NONE,
	DEC,
	BIN,
	OCT,
	HEX,
	EXP,
	FIN
}
