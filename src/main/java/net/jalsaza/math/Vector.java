/*
 * Holds a numeric vector of any length in a double array and provides static arithmetic on
 * vectors. A vector with a null array has size 0 and plays the part of the shared Null value,
 * which div and cross return for cases they don't compute. In add and sub, the shorter input
 * counts as padded with zeros; in dot, a size mismatch gives 0, and in cross it gives Null.
 */
package net.jalsaza.math;

public class Vector {

    private static final String TAG = "Vector";

    /**
     * Shared instance with no components; equals reports it equal to any vector of size 0.
     */
    public static final Vector Null = new Vector();

    public Vector()
    {
        this._values = null;
    }

    public Vector( double x, double y )
    {
        this._values = new double[2];
        this._values[0] = x;
        this._values[1] = y;
    }

    public Vector( double x, double y, double z )
    {
        this._values = new double[3];
        this._values[0] = x;
        this._values[1] = y;
        this._values[2] = z;
    }

    public Vector( Vector V )
    {
        // A null or empty source leaves _values null, so the copy behaves like Null.
        if ( V != null && V._values != null && V._values.length > 0 ) {

            int size = V._values.length;
            _values = new double[size];
            for ( int i = 0; i < size; ++i )
                _values[i] = V._values[i];
        }
    }

    public Vector( double[] Values )
    {
        // An empty array keeps a zero-length array rather than null, though size still reports 0.
        if ( Values != null ) {

            int size = Values.length;
            _values = new double[size];
            for ( int i = 0; i < size; ++i )
                _values[i] = Values[i];
        }
    }

    /**
     * Returns the internal array itself, so writes through it change this vector; Null gives null.
     */
    public double[] values() { return this._values; }

    public int size()
    {
        return _values != null? _values.length: 0;
    }

    public double length()
    {
        double len = 0.0;
        if ( this._values != null ) {
            // Euclidean norm: [3 4] gives sqrt(9 + 16) = 5.
            for (int i = 0; i < this._values.length; ++i)
                len += this._values[i] * this._values[i];
            len = Math.sqrt(len);
        }
        return len;
    }

    public static double length( Vector a )
    {
        return a != null? a.length() : 0.0;
    }

    @Override
    public String toString()
    {
        String s = "[";
        if ( _values != null )
            for ( int i = 0; i < _values.length; ++i ) {

                s += Double.toString( _values[i] );

                if ( i < _values.length-1 )
                    s += " ";
            }
        s += "]";

        return s;
    }

    public String asString( int prec )
    {
        String s = "[";
        if ( _values != null )
            for ( int i = 0; i < _values.length; ++i ) {

                // Each component is formatted by AtomUtils with the given precision, separated by
                // single spaces.
                s += AtomUtils.Double2String(_values[i], prec);

                if ( i < _values.length-1 )
                    s += " ";
            }
        s += "]";

        return s;
    }

    // Missing components of the shorter vector count as 0
    public static Vector add( Vector a, Vector b )
    {
        // The result takes the longer size: [1 2 3] + [4 5] gives [5 7 3].
        int size = a.size() > b.size()? a.size() : b.size();

        double[] v = new double[size];

        for ( int i = 0; i < size; ++i )
            v[i] = (i < a.size()? a._values[i] : 0.0) +
                    (i < b.size()? b._values[i] : 0.0);

        return new Vector( v );
    }

    // Missing components of the shorter vector count as 0
    public static Vector sub( Vector a, Vector b )
    {
        // [1 2] - [1 2 3] gives [0 0 -3], the missing third component of a counting as 0.
        int size = a.size() > b.size()? a.size() : b.size();

        double[] v = new double[size];

        for ( int i = 0; i < size; ++i )
            v[i] = (i < a.size()? a._values[i] : 0.0) -
                    (i < b.size()? b._values[i] : 0.0);

        return new Vector( v );
    }

    public static Vector mul( Vector a, double b )
    {
        int size = a.size();
        double[] d = new double[size];
        for ( int i = 0; i < size; ++i )
            d[i] = a._values[i] * b;
        return new Vector( d );
    }

    public static Vector mul( double a, Vector b )
    {
        return Vector.mul( b, a );
    }

    // Division by zero yields Null
    public static Vector div( Vector a, double b )
    {
        Vector r;

        // Both 0.0 and -0.0 match this test, so either returns the shared Null instead of infinite
        // components.
        if ( b == 0.0 )
            r = Null;
        else {

            int size = a.size();
            double[] d = new double[size];
            for ( int i = 0; i < size; ++i )
                d[i] = a._values[i] / b;
            r = new Vector( d );
        }

        return r;
    }

    // Applies to 2D and 3D vectors; the result is always 3D
    public static Vector cross( Vector a, Vector b )
    {
        Vector r;

        // Sizes that differ or fall outside 2..3 give Null.
        if ( a.size() == b.size() && a.size() >= 2 && a.size() <= 3 ) {

            double[] d = new double[3];

            if ( a.size() == 3 ) {

                d[0] = a._values[1] * b._values[2] - a._values[2] * b._values[1];
                d[1] = a._values[2] * b._values[0] - a._values[0] * b._values[2];
                d[2] = a._values[0] * b._values[1] - a._values[1] * b._values[0];

            } else if ( a.size() == 2 ) {

                // 2D inputs are taken as lying in the z = 0 plane, so only z is non-zero: [1 0] x
                // [0 1] gives [0 0 1].
                d[0] = 0.0;
                d[1] = 0.0;
                d[2] = a._values[0] * b._values[1] - a._values[1] * b._values[0];

            }

            r = new Vector( d );

        } else
            r = Null;

        return r;
    }

    public static double dot( Vector a, Vector b )
    {
        double v = 0.0;

        // Mismatched sizes give 0.0, the same value as perpendicular vectors.
        if ( a.size() == b.size() && a._values != null && b._values != null )
            for ( int i = 0; i < a.size(); ++i )
                v += a._values[i] * b._values[i];

        return v;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean r = false;

        if ( this == other )
            r = true;
        else if ( other instanceof Vector) {

            Vector V = (Vector) other;

            // Two vectors without arrays, such as Null and a copy of an empty vector, are equal.
            if (this._values == null && V._values == null)
                r = true;

            else if (this.size() == V.size()) {

                r = true;

                // Components are compared with !=, so a NaN component never matches while 0.0
                // matches -0.0; a zero-length array also matches Null because both sizes are 0.
                for ( int i = 0; i < this.size(); ++i )
                    if ( this._values[i] != V._values[i] ) {
                        r = false;
                        break;
                    }
            }
        }
        return r;
    }

    private double[] _values;

}
