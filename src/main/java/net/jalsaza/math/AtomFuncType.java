/*
 * Lists every function and operator the math code can name, between the UNKNOWN and UNKNOWN_END
 * markers that AtomFunc's table also uses as its first and last entries. Only some of these
 * constants have an entry in that table; others, such as SUM, DERIV or PV, have no name or
 * argument count there.
 */
package net.jalsaza.math;

/**
 *		AtomFuncType - the AtomFuncType enum
 *
 */
public enum AtomFuncType {
		UNKNOWN, 
		
		ADD, SUB, MUL, DIV, PERCENT, PERCENTT, PERCENTCH, PERCENTD,
		NEG, 
		POW,POW2,
		ONEPERX, 
		SIGN, 
		FACTORIAL, 
		SQRT, ROOTN, 
		ABS, 
		EXP, LN, LOG, ALOG, LNP1, EXPM,
		SIN, SINH, ASIN, ASINH,
		COS, COSH, ACOS, ACOSH,
		TAN, TANH, ATAN, ATANH, ATAN2,
		CTG, CTGH, ACTG, ACTGH,
		SEC, SECH, ASEC, ASECH,
		CSC, CSCH, ACSC, ACSCH,
		
		SETRAD, SETDEG, DEG2RAD, RAD2DEG, GRAD2RAD, RAD2GRAD, 
		REAL, IMAG,	ARG, CONJ, NORM, POLAR, IP, FP,
		SUM, MAX, MIN, AVG,
		EQ, NEQ, GREAT, GREATEQ, LESS, LESSEQ,
		CONVERT, CROSS, DOT, LENGTH,
		
		BIN, DEC, HEX, OCT, EEX,
		AND, OR, XOR, NOT, INTDIV, INTMOD, SLB, SRB, RLB, RRB,

		ISPRIME, GAMMA, PSI, 
		REAL2COMPLEX, REAL2EXPONENT, EXPONENT2REAL, REAL2VECTOR2, REAL2VECTOR3, 
		EVALEXP, NUM, 
		DERIV, DERVX, 
		INTEG, INTVX, INTEGN,
		SOLVE, SOLVX,
		LIMIT, LIMVX,
		PV, PMT, FV, 
		
		ANS, STO, RCL, MEMSTO, MEMRCL, MEMADD, MEMSUB, MEMCLEAR, 
		
		UNKNOWN_END
}
