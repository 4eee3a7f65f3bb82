/*
 * Holds one fixed table that pairs a calculator action with a math function type and the text used
 * for it, and answers lookups in either direction. Each of the four static lookups walks the table
 * from the top and stops at the first entry giving a non-default answer. Actions or types without
 * an entry, such as baEnter, yield UNKNOWN, baUnknown or null. CalcALG uses the text lookup to
 * build operator input.
 */
package net.jalsaza.objs;

import net.jalsaza.math.AtomFuncType;
import net.jalsaza.math.AtomUtils;

/**
 * Mapping of Calculator Actions to Math Function Types
 */
public class CalcActionToFuncMapping {
    /**
     * Tag passed to AtomUtils.logDebug on each successful lookup.
     */
    private static final String TAG = "CalcActionToFuncMapping";
    /**
     * Function type paired with the action.
     */
    private AtomFuncType _func;
    /**
     * Action that selects this pair.
     */
    private CalcAction _action;
    /**
     * Text for the function: a bare operator such as "+" or "^2", or a name with empty brackets
     * such as "SIN()". Only the closing UNKNOWN entry has null.
     */
    private String _str;
    /**
     * Searched linearly from the top. Each action and each function type occurs in one entry,
     * while the text "-" is shared by SUB and NEG, so text alone cannot identify a pair.
     */
    private static CalcActionToFuncMapping[] _mappings = {
        new CalcActionToFuncMapping(AtomFuncType.ADD,CalcAction.baAdd,"+")
        ,new CalcActionToFuncMapping(AtomFuncType.SUB,CalcAction.baSub,"-")
        ,new CalcActionToFuncMapping(AtomFuncType.MUL,CalcAction.baMul,"*")
        ,new CalcActionToFuncMapping(AtomFuncType.DIV,CalcAction.baDiv,"/")

        ,new CalcActionToFuncMapping(AtomFuncType.ONEPERX,CalcAction.ba1perX,"1/")
        ,new CalcActionToFuncMapping(AtomFuncType.NEG,CalcAction.baNeg,"-")
        ,new CalcActionToFuncMapping(AtomFuncType.SIGN,CalcAction.baSign,"SIGN()")

        ,new CalcActionToFuncMapping(AtomFuncType.SQRT,CalcAction.baSqrt,"SQRT()")
        ,new CalcActionToFuncMapping(AtomFuncType.ROOTN,CalcAction.baRootN,"ROOTN()")
        ,new CalcActionToFuncMapping(AtomFuncType.POW,CalcAction.baYpowX,"^")
        ,new CalcActionToFuncMapping(AtomFuncType.POW2,CalcAction.baXpow2,"^2")
        ,new CalcActionToFuncMapping(AtomFuncType.FACTORIAL,CalcAction.baFactorial,"!")

        ,new CalcActionToFuncMapping(AtomFuncType.ABS,CalcAction.baAbs,"ABS()")
        ,new CalcActionToFuncMapping(AtomFuncType.LN,CalcAction.baLn,"LN()")
        ,new CalcActionToFuncMapping(AtomFuncType.LOG,CalcAction.baLog,"LOG()")
        ,new CalcActionToFuncMapping(AtomFuncType.ALOG,CalcAction.baALog,"ALOG()")
        ,new CalcActionToFuncMapping(AtomFuncType.LNP1,CalcAction.baLnp1,"LNP1()")
        ,new CalcActionToFuncMapping(AtomFuncType.EXP,CalcAction.baExp,"EXP()")
        ,new CalcActionToFuncMapping(AtomFuncType.EXPM,CalcAction.baExpm,"EXPM()")

        ,new CalcActionToFuncMapping(AtomFuncType.SIN,CalcAction.baSin,"SIN()")
        ,new CalcActionToFuncMapping(AtomFuncType.COS,CalcAction.baCos,"COS()")
        ,new CalcActionToFuncMapping(AtomFuncType.TAN,CalcAction.baTan,"TAN()")
        ,new CalcActionToFuncMapping(AtomFuncType.CTG,CalcAction.baCtg,"CTG()")
        ,new CalcActionToFuncMapping(AtomFuncType.SEC,CalcAction.baSec,"SEC()")
        ,new CalcActionToFuncMapping(AtomFuncType.CSC,CalcAction.baCsc,"CSC()")

        ,new CalcActionToFuncMapping(AtomFuncType.ASIN,CalcAction.baASin,"ASIN()")
        ,new CalcActionToFuncMapping(AtomFuncType.ACOS,CalcAction.baACos,"ACOS()")
        ,new CalcActionToFuncMapping(AtomFuncType.ATAN,CalcAction.baATan,"ATAN()")
        ,new CalcActionToFuncMapping(AtomFuncType.ACTG,CalcAction.baACtg,"ACTG()")
        ,new CalcActionToFuncMapping(AtomFuncType.ASEC,CalcAction.baASec,"ASEC()")
        ,new CalcActionToFuncMapping(AtomFuncType.ACSC,CalcAction.baACsc,"ACSC()")

        ,new CalcActionToFuncMapping(AtomFuncType.SINH,CalcAction.baSinH,"SINH()")
        ,new CalcActionToFuncMapping(AtomFuncType.COSH,CalcAction.baCosH,"COSH()")
        ,new CalcActionToFuncMapping(AtomFuncType.TANH,CalcAction.baTanH,"TANH()")
        ,new CalcActionToFuncMapping(AtomFuncType.CTGH,CalcAction.baCtgH,"CTGH()")
        ,new CalcActionToFuncMapping(AtomFuncType.SECH,CalcAction.baSecH,"SECH()")
        ,new CalcActionToFuncMapping(AtomFuncType.CSCH,CalcAction.baCscH,"CSCH()")

        ,new CalcActionToFuncMapping(AtomFuncType.ASINH,CalcAction.baASinH,"ASINH()")
        ,new CalcActionToFuncMapping(AtomFuncType.ACOSH,CalcAction.baACosH,"ACOSH()")
        ,new CalcActionToFuncMapping(AtomFuncType.ATANH,CalcAction.baATanH,"ATANH()")
        ,new CalcActionToFuncMapping(AtomFuncType.ACTGH,CalcAction.baACtgH,"ACTGH()")
        ,new CalcActionToFuncMapping(AtomFuncType.ASECH,CalcAction.baASecH,"ASECH()")
        ,new CalcActionToFuncMapping(AtomFuncType.ACSCH,CalcAction.baACscH,"ACSCH()")

        ,new CalcActionToFuncMapping(AtomFuncType.ATAN2,CalcAction.baATan2,"ATAN2()")

        ,new CalcActionToFuncMapping(AtomFuncType.REAL2COMPLEX,CalcAction.baReal2Complex,"R2C()")
        ,new CalcActionToFuncMapping(AtomFuncType.REAL2EXPONENT,CalcAction.baReal2Exponent,"R2E()")
        ,new CalcActionToFuncMapping(AtomFuncType.EXPONENT2REAL,CalcAction.baExponent2Real,"E2R()")

        ,new CalcActionToFuncMapping(AtomFuncType.DEG2RAD,CalcAction.baDeg2Rad,"DEG2RAD()")
        ,new CalcActionToFuncMapping(AtomFuncType.RAD2DEG,CalcAction.baRad2Deg,"RAD2DEG()")

        ,new CalcActionToFuncMapping(AtomFuncType.BIN,CalcAction.ba2Bin,"BIN()")
        ,new CalcActionToFuncMapping(AtomFuncType.DEC,CalcAction.ba2Dec,"DEC()")
        ,new CalcActionToFuncMapping(AtomFuncType.HEX,CalcAction.ba2Hex,"HEX()")
        ,new CalcActionToFuncMapping(AtomFuncType.OCT,CalcAction.ba2Oct,"OCT()")

        ,new CalcActionToFuncMapping(AtomFuncType.RLB,CalcAction.baRlb,"RLB()")
        ,new CalcActionToFuncMapping(AtomFuncType.RRB,CalcAction.baRrb,"RRB()")
        ,new CalcActionToFuncMapping(AtomFuncType.SLB,CalcAction.baSlb,"SLB()")
        ,new CalcActionToFuncMapping(AtomFuncType.SRB,CalcAction.baSrb,"SRB()")

        ,new CalcActionToFuncMapping(AtomFuncType.PERCENT,CalcAction.baPercent,"%")
        ,new CalcActionToFuncMapping(AtomFuncType.PERCENTT,CalcAction.baPercentT,"%T")
        ,new CalcActionToFuncMapping(AtomFuncType.PERCENTCH,CalcAction.baPercentCH,"%CH")

        ,new CalcActionToFuncMapping(AtomFuncType.STO,CalcAction.baSto,":=")
        ,new CalcActionToFuncMapping(AtomFuncType.RCL,CalcAction.baRcl,"RCL()")

        ,new CalcActionToFuncMapping(AtomFuncType.MEMSTO,CalcAction.baMemSto,"MSTO")
        ,new CalcActionToFuncMapping(AtomFuncType.MEMRCL,CalcAction.baMemRcl,"MRCL")
        ,new CalcActionToFuncMapping(AtomFuncType.MEMADD,CalcAction.baMemAdd,"MADD")
        ,new CalcActionToFuncMapping(AtomFuncType.MEMSUB,CalcAction.baMemSub,"MSUB")
        ,new CalcActionToFuncMapping(AtomFuncType.MEMCLEAR,CalcAction.baMemClear,"MCLR")

        ,new CalcActionToFuncMapping(AtomFuncType.DOT,CalcAction.baDotVector,"DOT()")
        ,new CalcActionToFuncMapping(AtomFuncType.CROSS,CalcAction.baCrossVector,"CROSS()")

        ,new CalcActionToFuncMapping(AtomFuncType.REAL2VECTOR2,CalcAction.baReal2Vector2,"R2V2()")
        ,new CalcActionToFuncMapping(AtomFuncType.REAL2VECTOR3,CalcAction.baReal2Vector3,"R2V3()")

        ,new CalcActionToFuncMapping(AtomFuncType.EVALEXP,CalcAction.baEval,"EVAL()")

        ,new CalcActionToFuncMapping(AtomFuncType.MIN,CalcAction.baMin,"MIN()")
        ,new CalcActionToFuncMapping(AtomFuncType.MAX,CalcAction.baMax,"MAX()")
        ,new CalcActionToFuncMapping(AtomFuncType.IP,CalcAction.baIp,"IP()")
        ,new CalcActionToFuncMapping(AtomFuncType.FP,CalcAction.baFp,"FP()")
        ,new CalcActionToFuncMapping(AtomFuncType.GAMMA,CalcAction.baGamma,"GAMMA()")
        ,new CalcActionToFuncMapping(AtomFuncType.PSI,CalcAction.baPsi,"PSI()")
        ,new CalcActionToFuncMapping(AtomFuncType.ANS,CalcAction.baAns,"ANS()")
        ,new CalcActionToFuncMapping(AtomFuncType.GRAD2RAD,CalcAction.baGrad2Rad,"GRAD2RAD()")
        ,new CalcActionToFuncMapping(AtomFuncType.RAD2GRAD,CalcAction.baRad2Grad,"RAD2GRAD()")

        ,new CalcActionToFuncMapping(AtomFuncType.AND,CalcAction.baAnd,"AND()")
        ,new CalcActionToFuncMapping(AtomFuncType.OR,CalcAction.baOr,"OR()")
        ,new CalcActionToFuncMapping(AtomFuncType.XOR,CalcAction.baXor,"XOR()")
        ,new CalcActionToFuncMapping(AtomFuncType.NOT,CalcAction.baNot,"NOT()")
        ,new CalcActionToFuncMapping(AtomFuncType.INTDIV,CalcAction.baIntDiv,"DIV()")
        ,new CalcActionToFuncMapping(AtomFuncType.INTMOD,CalcAction.baIntMod,"MOD()")

        ,new CalcActionToFuncMapping(AtomFuncType.EQ,CalcAction.baEq,"==")
        ,new CalcActionToFuncMapping(AtomFuncType.NEQ,CalcAction.baNEq,"<>")
        ,new CalcActionToFuncMapping(AtomFuncType.GREAT,CalcAction.baGreat,">")
        ,new CalcActionToFuncMapping(AtomFuncType.GREATEQ,CalcAction.baGreatEq,">=")
        ,new CalcActionToFuncMapping(AtomFuncType.LESS,CalcAction.baLess,"<")
        ,new CalcActionToFuncMapping(AtomFuncType.LESSEQ,CalcAction.baLessEq,"<=")

        ,new CalcActionToFuncMapping(AtomFuncType.ARG,CalcAction.baArg,"ARG()")
        ,new CalcActionToFuncMapping(AtomFuncType.CONJ,CalcAction.baConj,"CONJ()")
        ,new CalcActionToFuncMapping(AtomFuncType.IMAG,CalcAction.baIm,"IM()")
        ,new CalcActionToFuncMapping(AtomFuncType.NORM,CalcAction.baNorm,"NORM()")
        ,new CalcActionToFuncMapping(AtomFuncType.POLAR,CalcAction.baPolar,"POLAR()")
        ,new CalcActionToFuncMapping(AtomFuncType.REAL,CalcAction.baRe,"RE()")

        ,new CalcActionToFuncMapping(AtomFuncType.UNKNOWN,CalcAction.baUnknown,null)
    };

    /**
     * Stores the three parts as given; fields are set nowhere else.
     */
    public CalcActionToFuncMapping(AtomFuncType F, CalcAction A, String S) {
        _func = F; _action = A; _str = S;
    }

    /**
     * Returns the function type for an action, e.g. baSqrt gives SQRT. Actions without an entry,
     * and baUnknown itself, give UNKNOWN.
     */
    public static AtomFuncType getFuncByAction( CalcAction a ) {
        // UNKNOWN serves both as the not-found result and as the loop's keep-searching flag.
        AtomFuncType f = AtomFuncType.UNKNOWN;
        // The scan ends at the first match whose function is not UNKNOWN. Matching the closing
        // entry leaves f at UNKNOWN, so the scan simply runs to the end with the same result.
        for(int j=0; (j < _mappings.length) && (f == AtomFuncType.UNKNOWN); ++j)
            if(_mappings[j]._action == a) {
                f = _mappings[j]._func;
                // Logged at most once per call, since each action has a single entry.
                AtomUtils.logDebug(TAG,"getFuncByAction("+a+")="+f);
            }
        return f;
    }

    /**
     * Reverse lookup, e.g. POW gives baYpowX. UNKNOWN or a type without an entry gives baUnknown.
     */
    public static CalcAction getActionByFunc( AtomFuncType f ) {
        // baUnknown is both the not-found result and the keep-searching flag.
        CalcAction a = CalcAction.baUnknown;
        // Stops after the first entry whose action differs from baUnknown; a search for UNKNOWN
        // matches only the closing entry and returns baUnknown.
        for(int j=0; (j < _mappings.length) && (a == CalcAction.baUnknown); ++j)
            if(_mappings[j]._func == f) {
                a = _mappings[j]._action;
                AtomUtils.logDebug(TAG,"getActionByFunc("+f+")="+a);
            }
        return a;
    }

    /**
     * Returns the text for an action, e.g. baXpow2 gives "^2", which CalcALG appends to "ANS(1)".
     * Actions without an entry give null, and so does baUnknown through its null text.
     */
    public static String getStringByAction( CalcAction a ) {
        // null is the not-found result and the keep-searching flag.
        String s = null;
        // A matched entry with null text does not end the scan, but it leaves s null, which is the
        // same result.
        for(int j=0; (j < _mappings.length) && (s == null); ++j)
            if(_mappings[j]._action == a) {
                s = _mappings[j]._str;
                AtomUtils.logDebug(TAG,"getStringByAction("+a+")='"+s+"'");
            }
        return s;
    }

    /**
     * Returns the text for a function type, e.g. NEG gives "-", the same text SUB gives.
     */
    public static String getStringByFunc( AtomFuncType f ) {
        String s = null;
        // Stops at the first entry with this type and non-null text; only the UNKNOWN entry can
        // match without ending the scan.
        for(int j=0; (j < _mappings.length) && (s == null); ++j)
            if(_mappings[j]._func == f) {
                s = _mappings[j]._str;
                AtomUtils.logDebug(TAG,"getStringByFunc("+f+")='"+s+"'");
            }
        // null comes back for UNKNOWN and unlisted types, so a caller building input from this
        // text gets nothing to insert for them.
        return s;
    }
}
