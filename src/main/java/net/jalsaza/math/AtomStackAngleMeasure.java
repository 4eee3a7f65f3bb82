package net.jalsaza.math;

/**
 * Atom stack angle measure enumeration
 */
public enum AtomStackAngleMeasure {

	/** radian angle measure */
	RADIAN,

	/** degrees angle measure */
	DEGREE,

	/** gradian angle measure */
	GRADIAN
}
