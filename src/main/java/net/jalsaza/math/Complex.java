package net.jalsaza.math;

public
class Complex {
    // A complex number is represented by its real and imaginary parts.
    private static final Double ZERO = new Double(0);
    /**
     * Returned by valueOf on malformed input. NULL.equals(x) throws for any other x, because it
     * unboxes its own null part, while x.equals(NULL) returns false, so detect it with == or by
     * calling equals on the other value.
     */
    public static final Complex NULL = new Complex();               // (null,null)
    public static final Complex I = new Complex(0.0, 1.0);          // (0,1)
    /**
     * Result of div(Complex, double) when the division throws.
     */
    public static final Complex NaN = new Complex(Double.NaN, Double.NaN);
    public static final Complex INF = new Complex(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    /**
     * Boxed rather than primitive, so the private constructor can leave both parts null.
     */
    private final Double real;   // the real part;
    private final Double imag;   // the imaginary part

    // ----------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------

    private Complex() {
        // Used for NULL and for the fresh failure value that pow builds, which is a different
        // object from NULL and does not match it with ==.
        real = null;
        imag = null;
    }

    public Complex(final int value) {
        real = new Double(value);
        imag = ZERO;
    }

    public Complex(final double value) {
        real = new Double(value);
        imag = ZERO;
    }

    public Complex(final double real, final double imag) {
        this.real = new Double(real);
        this.imag = new Double(imag);
    }

    public Complex(final Complex value) {
        // Shares the boxed parts, which cannot change because the fields are final and Double is
        // immutable.
        this.real = value.real;
        this.imag = value.imag;
    }

    // ----------------------------------------------------------------------
    // METHODS
    // ----------------------------------------------------------------------

    public double real() {
        // Unboxes the field, so this throws NullPointerException on NULL.
        return real.doubleValue();
    }

    public double imag() {
        return imag.doubleValue();
    }

    @Override
    public String toString() {
        return "(" + real + "," + imag + "i)";
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other != null) {
            if (this == other) {
                result = true;
            } else if (other instanceof Complex) {
                Complex otherComplex = (Complex) other;
                // Double.equals compares bit patterns, so NaN parts compare equal and 0.0 differs
                // from -0.0, which matches the bit-based hashCode below.
                result = this.real.equals(otherComplex.real) && this.imag.equals(otherComplex.imag);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        long temp;
        // Each part's 64-bit pattern is folded to 32 bits by XOR of its halves, then the two are
        // mixed with the factor 31.
        temp = Double.doubleToLongBits(real);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(imag);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public String asString(int Precision) {
        // Each part is rounded to Precision digits by AtomUtils before formatting, so the
        // underlying value is unchanged.
        return "(" + AtomUtils.Double2String(AtomUtils.round(real.doubleValue(),
                Precision)) +
                "," + AtomUtils.Double2String(AtomUtils.round(imag.doubleValue(), Precision)) + "i)";
    }

    public static String toString(Complex z, int Precision) {
        return z.asString(Precision);
    }

    public static String toStringE(Complex z, int Precision) {
        // Same as asString but with AtomUtils' exponent formatter, and it reads the parts through
        // real() and imag().
        return "(" + AtomUtils.Double2StringE(AtomUtils.round(z.real(), Precision)) +
                "," + AtomUtils.Double2StringE(AtomUtils.round(z.imag(), Precision)) + "i)";
    }

    // parses "(re,im)"; returns NULL if the string is not of that form
    public static Complex valueOf(String s) {
        // Rejects input shorter than 5 characters, not wrapped in parentheses, or lacking a comma.
        // The inner text must split into exactly two pieces, so "(1,2,3)" gives NULL, and so does
        // "(12,)", since split drops the trailing empty piece. "(1.5,-2)" yields 1.5-2i. A null s
        // throws at length().
        Complex value = Complex.NULL;
        double re, im;
        int len = s.length();
        if (!(len < 5 || s.charAt(0) != '(' || s.charAt(len - 1) != ')' || (!s.contains(",")))) {
            String[] parts = s.substring(1, s.length() - 1).split(",");
            if (parts.length == 2) {
                if (AtomUtils.isExponentStr(parts[0]))
                    re = AtomUtils.ExpString2Double(parts[0]);
                else
                    re = AtomUtils.String2Double(parts[0]);
                if (AtomUtils.isExponentStr(parts[1]))
                    im = AtomUtils.ExpString2Double(parts[1]);
                else
                    im = AtomUtils.String2Double(parts[1]);
                value = new Complex(re, im);
            }
        }
        return value;
    }

    public static double abs(Complex z) {
        // Static form of abs, and it throws if z is null.
        return z.abs();
    }

    public Complex add(Complex z) {
        // Adds part by part, and every add and sub overload creates a new object rather than
        // changing this one.
        return new Complex(real.doubleValue() + z.real.doubleValue(), imag.doubleValue() + z.imag.doubleValue());
    }

    public Complex add(double value) {
        return new Complex(real.doubleValue() + value, imag.doubleValue());
    }

    public static Complex add(Complex z1, Complex z2) {
        return new Complex(z1.real.doubleValue() + z2.real.doubleValue(), z1.imag.doubleValue() + z2.imag.doubleValue());
    }

    public static Complex add(Complex z1, double x) {
        return new Complex(z1.real.doubleValue() + x, z1.imag.doubleValue());
    }

    public static Complex add(double x, Complex z) {
        return new Complex(z.real.doubleValue() + x, z.imag.doubleValue());
    }

    public Complex sub(Complex z) {
        return new Complex(real.doubleValue() - z.real.doubleValue(), imag.doubleValue() - z.imag.doubleValue());
    }

    public Complex sub(double value) {
        return new Complex(real.doubleValue() - value, imag.doubleValue());
    }

    public static Complex sub(Complex z1, Complex z2) {
        return new Complex(z1.real.doubleValue() - z2.real.doubleValue(), z1.imag.doubleValue() - z2.imag.doubleValue());
    }

    public static Complex sub(Complex z1, double x) {
        return new Complex(z1.real.doubleValue() - x, z1.imag.doubleValue());
    }

    public static Complex sub(double x, Complex z) {
        // The imaginary part is negated because x has no imaginary part: x - (c+di) = (x-c) - di.
        return new Complex(x - z.real.doubleValue(), -z.imag.doubleValue());
    }

    // return a new Complex object whose value is this * b
    public Complex mul(Complex z) {
        // (a+bi)(c+di) = (ac-bd) + (ad+bc)i, so (1+2i)(3+4i) = (3-8) + (4+6)i = -5+10i.
        return new Complex(real.doubleValue() * z.real.doubleValue() - imag.doubleValue() * z.imag.doubleValue(),
                real.doubleValue() * z.imag.doubleValue() + imag.doubleValue() * z.real.doubleValue());
    }

    public Complex mul(double value) {
        return new Complex(real.doubleValue() * value, imag.doubleValue() * value);
    }

    public static Complex mul(Complex z1, Complex z2) {
        return new Complex(z1.real.doubleValue() * z2.real.doubleValue() - z1.imag.doubleValue() * z2.imag.doubleValue(),
                z1.real.doubleValue() * z2.imag.doubleValue() + z1.imag.doubleValue() * z2.real.doubleValue());
    }

    public static Complex mul(Complex z1, double x) {
        return new Complex(z1.real.doubleValue() * x, z1.imag.doubleValue() * x);
    }

    public static Complex mul(double x, Complex z) {
        return new Complex(z.real.doubleValue() * x, z.imag.doubleValue() * x);
    }

    public Complex div(Complex z) {
        // scale by the larger component of the divisor to limit overflow
        double r, den;
        // r is the ratio of the smaller to the larger part of the divisor, and den is |z|^2
        // divided by the larger part, so |z|^2 is never formed directly. For (1+2i)/(3+4i) the
        // else branch runs: r = 0.75, den = 6.25, x = 2.75/6.25 = 0.44 and y = 0.5/6.25 = 0.08. A
        // zero divisor takes the first branch with r = 0/0, so both parts come out NaN.
        double x, y;
        if (Math.abs(z.real.doubleValue()) >= Math.abs(z.imag.doubleValue())) {
            r = z.imag / z.real;
            den = z.real + z.imag * r;
            x = (real + imag * r) / den;
            y = (imag - real * r) / den;
        } else {
            r = z.real / z.imag;
            den = z.imag + z.real * r;
            x = (real * r + imag) / den;
            y = (imag * r - real) / den;

        }
        return new Complex(x, y);
    }

    public static Complex div(Complex z1, Complex z2) {
        // Copies z1 first, so the instance div runs on a value with the same parts.
        return new Complex(z1).div(z2);
    }

    public static Complex div(Complex z, double x) {
        Complex result;
        try {
            // A zero x gives infinite or NaN parts under IEEE division.
            result = new Complex(z.real.doubleValue() / x, z.imag.doubleValue() / x);
        } catch (Exception e) {
            result = Complex.NaN;
        }
        return result;
    }

    public static Complex div(double x, Complex z) {
        // Promotes x to x+0i. sec, csc, acot, asec and acsc use this overload to form reciprocals.
        return new Complex(x, 0).div(z);
    }

    public Complex neg() {
        // Multiplying by -1.0 turns a 0.0 part into -0.0, which equals() then treats as a
        // different value.
        return new Complex(real.doubleValue() * -1.0, imag.doubleValue() * -1.0);
    }

    public static Complex neg(Complex z) {
        return new Complex(z.real.doubleValue() * -1.0, z.imag.doubleValue() * -1.0);
    }

    public Complex conj() {
        return new Complex(real.doubleValue(), -1.0 * imag.doubleValue());
    }

    public double angle() {
        // atan2 puts the angle between -π and π. For example (-1, 0) gives π and (-1, -0.0) gives
        // -π. phase and arg compute the same value.
        return Math.atan2(imag, real);
    }

    public double mod() {
        if (real.doubleValue() == 0.0 && imag.doubleValue() == 0.0) {
            return 0.0;
        }
        // Unlike abs, this squares the parts directly instead of calling hypot, so parts larger
        // than about 1e154 make the sum overflow to infinity.
        return (Math.sqrt((real.doubleValue() * real.doubleValue()) + (imag.doubleValue() * imag.doubleValue())));
    }

    public double abs() {
        return Math.hypot(real, imag);
    }

    public double phase() {
        return Math.atan2(imag, real);
    }

    public double arg() {
        return Math.atan2(imag, real);
    }

    public static Complex polar(double r, double theta) {
        // For example r = 2 and theta = π/2 give approximately (0, 2), with a tiny rounding
        // residue in the real part.
        double x = r * Math.cos(theta);
        double y = r * Math.sin(theta);
        return new Complex(x, y);
    }

    public static Complex conj(Complex z) {
        return new Complex(z.real.doubleValue(), -z.imag.doubleValue());
    }

    public double norm() {
        // The squared magnitude with no square root, so (3,4) gives 25.
        return real * real + imag * imag;
    }

    public static double norm(Complex z) {
        return z.real() * z.real() + z.imag() * z.imag();
    }

    public Complex sqrt() {
        double r = 0, w = 0;
        // Zero returns 0+0i directly, which keeps the 2w divisors below from being zero.
        Complex c = new Complex(0.0, 0.0);
        if ((real.doubleValue() == 0.0) && (imag.doubleValue() == 0.0)) {
            return c;
        } else {
            // w = sqrt((|re| + |z|) / 2), computed without overflow
            double x = Math.abs(real.doubleValue());
            double y = Math.abs(imag.doubleValue());
            // Dividing by the larger of |re| and |im| keeps r ≤ 1. For 3+4i: r = 0.75 and w =
            // 2·sqrt(0.5·2) = 2.
            if (x >= y) {
                r = y / x;
                w = Math.sqrt(x) * Math.sqrt(0.5 * (1.0 + Math.sqrt(1.0 + r * r)));
            } else {
                r = x / y;
                w = Math.sqrt(y) * Math.sqrt(0.5 * (r + Math.sqrt(1.0 + r * r)));
            }
            // With a non-negative real part the root is (w, im/2w), so 3+4i gives 2+i. Otherwise w
            // becomes the imaginary part with the sign of im, and -4 gives (0, 2): the root always
            // keeps a non-negative real part.
            if (real >= 0.0) {
                c = new Complex(w, imag.doubleValue() / (2.0 * w));
            } else {
                if (imag >= 0.0) {
                    y = w;
                } else {
                    y = -w;
                }
                x = (Math.abs(imag) / (2.0 * w));
                c = new Complex(x, y);
            }
        }
        return c;
    }

    public Complex exp() {
        // e^(x+iy) = e^x(cos y + i sin y). The local imag hides the field.
        double ex = Math.exp(real);
        double imag = this.imag;
        return new Complex(ex * Math.cos(imag), ex * Math.sin(imag));
    }

    public Complex log() {
        // ln|z| + i·arg(z), with the angle between -π and π. Zero gives (-Infinity, 0).
        double r = abs();
        double theta = angle();
        return new Complex(Math.log(r), theta);
    }

    public Complex ln() {
        return log();
    }

    public Complex log10() {
        // Divides the natural log by ln 10, so 100 gives 2.
        return div(log(), Math.log(10));
    }

    // 0 raised to a positive power yields NULL
    public Complex pow(double x) {
        Complex a = new Complex();
        // Zero to a zero power falls through to 1. Any other case uses De Moivre: |z|^x at angle
        // x·arg z, so (0,2)^2 = polar(4, π) ≈ -4.
        if (!((real.doubleValue() == 0.0) && (imag.doubleValue() == 0.0) && x > 0.0)) {
            if (x == 0.0) {
                a = new Complex(1.0, 0.0);
            } else {
                a = polar(Math.pow(abs(), x), arg() * x);
            }
        }
        return a;
    }

    public Complex pow(Complex z) {
        Complex a = new Complex();
        // The guard tests only the exponent's real part. A zero exponent gives 1. Otherwise this
        // is e^(z·ln this) on the principal branch.
        if (!((real.doubleValue() == 0.0) && (imag.doubleValue() == 0.0) && z.real() > 0.0)) {
            if (z.real() == 0.0 && z.imag() == 0.0) {
                a = new Complex(1.0, 0.0);
            } else {
                a = Complex.exp(Complex.mul(z, Complex.ln(this)));
            }
        }
        return a;
    }

    public static Complex pow(double x, Complex z) {
        Complex a = new Complex();
        // x^z = e^(z·ln x). For example 2^i = e^(i ln 2) = cos(ln 2) + i sin(ln 2).
        if (!(x == 0.0 && z.real() > 0.0)) {
            double lnx = Math.log(Math.abs(x));
            if (x > 0.0) {
                a = exp(mul(z, lnx));
            } else {
                // ln of a negative real: ln|x| + i*pi
                a = exp(mul(z, new Complex(lnx, Math.PI)));
            }
        }
        return a;
    }

    public static Complex exp(Complex z) {
        return z.exp();
    }

    public static Complex sqrt(Complex z) {
        return z.sqrt();
    }

    public static Complex log(Complex z) {
        return z.log();
    }

    public static Complex ln(Complex z) {
        return z.ln();
    }

    public static Complex log10(Complex z) {
        return z.log10();
    }

    public static Complex pow(Complex z, double x) {
        return z.pow(x);
    }

    public static Complex pow(Complex z1, Complex z2) {
        return z1.pow(z2);
    }

    public Complex fix() {
        double x, y;                                                     // Function to return "fix(x)" i.e. retain the integer portion of x
        // Truncates each part toward zero, so (2.7, -2.7) gives (2, -2).
        if (real >= 0.0) {
            x = Math.floor(real);
        } else {
            x = Math.ceil(real);
        }
        if (imag >= 0.0) {
            y = Math.floor(imag);
        } else {
            y = Math.ceil(imag);
        }
        return new Complex(x, y);
    }

    public Complex floor() {
        // Rounds toward negative infinity, so -2.7 gives -3, where fix gives -2.
        return new Complex(Math.floor(real.doubleValue()), Math.floor(imag.doubleValue()));
    }

    public Complex ceil() {
        return new Complex(Math.ceil(real.doubleValue()), Math.ceil(imag.doubleValue()));
    }

    // rounds each part half away from zero
    public Complex round() {
        double x, y;
        // For example 2.5 gives floor(3.0) = 3, and -2.5 gives ceil(-3.0) = -3.
        if (real >= 0.0) {
            x = Math.floor((real + 0.5));
        } else {
            x = Math.ceil(real - 0.5);
        }
        if (imag >= 0.0) {
            y = Math.floor((imag + 0.5));
        } else {
            y = Math.ceil(imag - 0.5);
        }
        return new Complex(x, y);
    }

    public Complex round(int prec) {
        // Each part is rounded separately by AtomUtils.
        double re = AtomUtils.round(real, prec);
        double im = AtomUtils.round(imag, prec);
        return new Complex(re, im);
    }

    public static Complex fix(Complex z) {
        return z.fix();
    }

    public static Complex floor(Complex z) {
        return z.floor();
    }

    public static Complex ceil(Complex z) {
        return z.ceil();
    }

    public static Complex round(Complex z) {
        return z.round();
    }

    public static Complex round(Complex z, int prec) {
        return z.round(prec);
    }

    public Complex sin() {
        // sin(x+iy) = sin x cosh y + i cos x sinh y.
        return new Complex(Math.sin(real.doubleValue()) * Math.cosh(imag.doubleValue()),
                Math.cos(real.doubleValue()) * Math.sinh(imag.doubleValue()));
    }

    public Complex sinh() {
        return new Complex(Math.sinh(real.doubleValue()) * Math.cos(imag.doubleValue()),
                Math.cosh(real.doubleValue()) * Math.sin(imag.doubleValue()));
    }

    public Complex asin() {
        double x = real;
        double y = imag;
        // u and v are half the distances from z to -1 and to 1, so a = u+v ≥ 1 and b = u-v lies in
        // [-1, 1]. The real part is asin b, and the imaginary part ln(a + sqrt(a²-1)) takes the
        // sign of y, with zero y taking the negative sign. For z = 2: a = 2, b = 1, which gives
        // (π/2, -1.317).
        double u = 0.5 * Math.sqrt((1.0 + x) * (1.0 + x) + y * y);
        double v = 0.5 * Math.sqrt((x - 1.0) * (x - 1.0) + y * y);
        double a = u + v;
        double b = u - v;
        return (y > 0.0) ? (new Complex(Math.asin(b), Math.log(Math.sqrt(a * a - 1.0) + a)))
                : (new Complex(Math.asin(b), -Math.log(Math.sqrt(a * a - 1.0) + a)));
    }

    public Complex asinh() {
        // Uses the identity asinh z = -i·asin(iz), calling the static two-argument mul.
        return mul(I.neg(), mul(I, this).asin());
    }

    public static Complex sin(Complex z) {
        return z.sin();
    }

    public static Complex sinh(Complex z) {
        return z.sinh();
    }

    public static Complex asin(Complex z) {
        return z.asin();
    }

    public static Complex asinh(Complex z) {
        return z.asinh();
    }

    public Complex cos() {
        // cos(x+iy) = cos x cosh y - i sin x sinh y.
        return new Complex(Math.cos(real.doubleValue()) * Math.cosh(imag.doubleValue()),
                -Math.sin(real.doubleValue()) * Math.sinh(imag.doubleValue()));
    }

    public Complex cosh() {
        return new Complex(Math.cosh(real.doubleValue()) * Math.cos(imag.doubleValue()),
                Math.sinh(real.doubleValue()) * Math.sin(imag.doubleValue()));
    }

    public Complex acos() {
        double x = real;
        double y = imag;
        // Uses the same a and b as asin, but the imaginary part takes the opposite sign of y, and
        // zero y gives a positive sign. z = 2 yields (0, 1.317).
        double u = 0.5 * Math.sqrt((1.0 + x) * (1.0 + x) + y * y);
        double v = 0.5 * Math.sqrt((x - 1.0) * (x - 1.0) + y * y);
        double a = u + v;
        double b = u - v;
        return (y > 0.0) ? (new Complex(Math.acos(b), -Math.log(Math.sqrt(a * a - 1.0) + a)))
                : (new Complex(Math.acos(b), Math.log(Math.sqrt(a * a - 1.0) + a)));
    }

    /**
     * For z = 2 the imaginary part is zero, so the factor is -i, and -i·(0 + 1.317i) gives 1.317,
     * which is ln(2+√3).
     */
    public Complex acosh() {
        // The sign of the imaginary part picks the factor i or -i, so the real part is not
        // negative. A zero imaginary part selects -i.
        return imag.doubleValue() > 0.0 ? mul(I, acos()) : mul(I.neg(), acos());
    }

    public static Complex cos(Complex z) {
        return z.cos();
    }

    public static Complex acos(Complex z) {
        return z.acos();
    }

    public static Complex cosh(Complex z) {
        return z.cosh();
    }

    public static Complex acosh(Complex z) {
        return z.acosh();
    }

    public Complex tan() {
        // Calls the static two-argument div, so it inherits that method's scaled division.
        return div(sin(), cos());
    }

    public Complex tanh() {
        return div(sinh(), cosh());
    }

    public Complex atan() {
        double x = real;
        double y = imag;
        // u = 1-|z|², v = |z+i|² and w = |z-i|². The imaginary part is ¼ ln(v/w). Outside the unit
        // circle u is negative, so atan2 is needed to keep the quadrant: z = 2 gives atan2(4,
        // -3)/2 = 1.107, whereas atan(-4/3)/2 would give -0.464. On the circle, z = 1 makes u
        // zero, and atan(+∞)/2 gives π/4.
        double u = 1.00 - x * x - y * y;
        double v = x * x + (1.0 + y) * (1.0 + y);
        double w = x * x + (y - 1) * (y - 1);
        return (this.abs() <= 1.0) ? new Complex(0.5 * Math.atan(2.0 * x / u), 0.25 * Math.log(v / w))
                : new Complex(0.5 * Math.atan2(2.0 * x, u), 0.25 * Math.log(v / w));
    }

    public Complex atanh() {
        // atanh z = -i·atan(iz), calling the static atan.
        return mul(I.neg(), atan(mul(I, this)));
    }

    public static Complex tan(Complex z) {
        return z.tan();
    }

    public static Complex tanh(Complex z) {
        return z.tanh();
    }

    public static Complex atan(Complex z) {
        return z.atan();
    }

    public static Complex atanh(Complex z) {
        return z.atanh();
    }

    public Complex cot() {
        return div(cos(), sin());
    }

    public Complex coth() {
        return div(cosh(), sinh());
    }

    public Complex acot() {
        // acot z = atan(1/z), so zero gives the infinite or NaN parts that div produces.
        return atan(div(1.0, this));
    }

    public Complex acoth() {
        // acoth z = i·acot(iz).
        return mul(I, acot(mul(I, this)));
    }

    public static Complex cot(Complex z) {
        return z.cot();
    }

    public static Complex coth(Complex z) {
        return z.coth();
    }

    public static Complex acot(Complex z) {
        return z.acot();
    }

    public static Complex acoth(Complex z) {
        return z.acoth();
    }

    public Complex sec() {
        return div(1.0, cos());
    }

    public Complex sech() {
        return div(1.0, cosh());
    }

    public Complex asec() {
        // asec z = acos(1/z).
        return acos(div(1.0, this));
    }

    public Complex asech() {
        // Zero imaginary part picks -i. For z = 0.5: asec gives (0, 1.317), and -i times that
        // gives 1.317.
        return imag.doubleValue() >= 0.0 ? mul(I.neg(), asec()) : mul(I, asec());
    }

    public static Complex sec(Complex z) {
        return z.sec();
    }

    public static Complex sech(Complex z) {
        return z.sech();
    }

    public static Complex asec(Complex z) {
        return z.asec();
    }

    public static Complex asech(Complex z) {
        return z.asech();
    }

    public Complex csc() {
        return div(1.0, sin());
    }

    public Complex csch() {
        return div(1.0, sinh());
    }

    public Complex acsc() {
        // acsc z = asin(1/z), and the next method gives acsch z = i·acsc(iz).
        return asin(div(1.0, this));
    }

    public Complex acsch() {
        return mul(I, acsc(mul(I, this)));
    }

    public static Complex csc(Complex z) {
        return z.csc();
    }

    public static Complex csch(Complex z) {
        return z.csch();
    }

    public static Complex acsc(Complex z) {
        return z.acsc();
    }

    public static Complex acsch(Complex z) {
        return z.acsch();
    }

    private double cosh(double theta) {
        // Exponential definition of the hyperbolic cosine, so theta = 0 gives 1.
        return (Math.exp(theta) + Math.exp(-theta)) / 2.0;
    }

    private double sinh(double theta) {
        // Exponential definition of the hyperbolic sine, so theta = 0 gives 0.
        return (Math.exp(theta) - Math.exp(-theta)) / 2.0;
    }
}
