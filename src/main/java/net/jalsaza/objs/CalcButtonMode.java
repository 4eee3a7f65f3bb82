package net.jalsaza.objs;

/**
 * Which keyboard mode a button accepts, one constant per mode.
 */
public enum CalcButtonMode {
	
	cbmNone, // Only default mode allowed
	cbmMode1, // First mode allowed
	cbmMode2, // Second mode allowed
	cbmAlpha, // Alphabetical mode allowed
	
}
