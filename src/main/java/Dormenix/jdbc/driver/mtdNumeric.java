/*
 * Holds a decimal number as a sign byte, unscaled big-endian magnitude bytes, a scale and a
 * precision, which is the layout that read takes from the connection and write puts back. Values
 * enter through the set overloads or read and leave as a BigDecimal from getBigDecimal, which
 * compareTo, the Number methods, getObject and toString all build on. A negative size or an absent
 * magnitude marks SQL NULL, and the Number methods return zero for it.
 */
package Dormenix.jdbc.driver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

/**
 * @see java.math.BigDecimal
 */
public class mtdNumeric extends Number implements Comparable, ABSerialize, SQLStates
{
// Constants:

    static final long serialVersionUID = 1L;

// Fields:
/**
 * precision
 */
    byte        precision;
/**
 * number of  digits after radix point.
 */
    short      scale;
/**
 * bytes in collection.
 */
    byte        size;
/**
 * sign: 1 positive, otherwise negative
 */
    byte        sign;
/**
 * unscaled magnitude
 */
    byte[]        mag;

    /**
     * precision for byte values
     */
    static final byte BYTE_PRECISION = 2;
    /**
     * precision for short values
     */
    static final byte SHORT_PRECISION = 4;
    /**
     * precision for int values
     */
    static final byte INT_PRECISION = 9;
    /**
     * precision for long values
     */
    static final byte LONG_PRECISION = 18;
    /**
     * precision for float values
     */
    static final byte REAL_PRECISION = 7;
    /**
     * precision for double values
     */
    static final byte DOUBLE_PRECISION = 15;

    /**
     * the minimum precision of the Numeric Types
     */
    static final byte PRECISION_MIN = 0;
    /**
     * the maximum precision of the Numeric Types
     */
    static final byte PRECISION_MAX = 38;

// Constructors:

    mtdNumeric( int aPrecision ) throws SQLException
    {
        setPrecision(aPrecision);
        scale = 0;
        // Size -1 marks the new value as null until a set overload or read fills the magnitude.
        size = -1;
    }

    final void setPrecision( int aPrecision ) throws SQLException
    {
        // A precision outside PRECISION_MIN..PRECISION_MAX (0..38) is passed to the check with
        // code 37; every value in that range fits the byte cast below.
        ex.test(aPrecision > PRECISION_MAX || aPrecision < PRECISION_MIN, (short) 37 );
        precision = (byte) aPrecision;
    }

// Implementing Comparable methods:

    public int compareTo( Object aO )
    {
        // Ordering is by numeric value through BigDecimal, so 1.0 and 1.00 compare as equal; the
        // argument is cast to mtdNumeric.
        return getBigDecimal().compareTo(((mtdNumeric)aO).getBigDecimal());
    }


// Implementing Number methods:

    public double doubleValue()
    {
        BigDecimal bd = getBigDecimal();

        if (bd != null) {
            return bd.doubleValue();
        }

        return 0.0;
    }

    public float floatValue()
    {
        BigDecimal bd = getBigDecimal();

        if (bd != null) {
            return bd.floatValue();
        }

        return 0.0f;
    }

    final BigDecimal getBigDecimal()
    {
        if ( isNull() )
            return null;

        // A positive scale counts digits after the point, so magnitude 12345 with scale 2 gives
        // 123.45; zero or negative scale shifts left instead, so 123 with scale -2 gives 12300
        // with scale 0.
        if ( scale > 0 )
            return new BigDecimal(getBigInteger(), scale);
        else
            return new BigDecimal(getBigInteger()).movePointRight(-scale);
    }

    final BigInteger getBigInteger()
    {
        if ( isNull() )
            return null;

        // Sign byte 1 means positive and any other value negative; an all-zero magnitude still
        // yields 0.
        return new BigInteger(sign == 1 ? 1 : -1, mag);
    }

    public int intValue()
    {
        BigDecimal bd = getBigDecimal();

        if (bd != null) {
            return bd.intValue();
        }

        return 0;
    }

    final boolean isNull()
    {
        return size < 0 || mag == null;
    }

    public long longValue()
    {
        BigDecimal bd = getBigDecimal();

        if (bd != null) {
            return bd.longValue();
        }

        return 0;
    }

    /**
     * Read big decimal from connection buffer.
     */
    public void read( cmp chn ) throws SQLException
    {
        cmb     bb = chn.remain(5);
        int     offset = 0;

        // The five header bytes come in a fixed order: size, precision, a two-byte scale, then
        // sign.
        size = bb.get();
        precision = bb.get();
        scale = bb.shortValue();
        sign = bb.get();

        // read mag from connection manager.
        mag = new byte[size];

        int remaining = bb.remaining();

        // Bytes left in the current buffer are copied first, then the rest of the magnitude.
        if ( size > remaining ) {
            bb.getBytes(mag, 0, remaining);
            offset += remaining;
        }

        // When the buffer already held the whole magnitude, offset stays 0 and this call asks for
        // all size bytes; otherwise only the rest is asked for, e.g. size 10 with 3 remaining
        // copies 3 above and 7 here.
        bb = chn.remain(size - offset);
        bb.getBytes(mag, offset, size - offset);
    }

    static final byte[] swap( byte[] b, byte z )
    {
        byte[] v = new byte[z];
        // Reverses the first z bytes into a new array: i walks up from the front while z walks
        // down from the back, each step filling both ends, so {1,2,3,4} becomes {4,3,2,1}.
        for (byte i=0; i<=--z; v[z]=b[i], v[i++]=b[z])
            ;
        return v;
    }

    /**
     * For inner use only.
     */
    final void set( BigDecimal aBigDecimal ) throws SQLException
    {
        set( aBigDecimal.unscaledValue(), aBigDecimal.scale() );
    }

    /**
     * For inner use only.
     */
    final void set( BigInteger aBigInteger, int aScale ) throws SQLException
    {
        // Zero and negative values both get sign 0, and the magnitude is kept as an absolute
        // value.
        if ( aBigInteger.signum() > 0 ) {
            sign = 1;
        } else {
            sign = 0;
            aBigInteger = aBigInteger.negate();
        }

        // toByteArray gives two's-complement bytes, so a magnitude with its top bit set gains a
        // leading zero byte, e.g. 255 becomes {0, -1}, and that byte counts toward the 16-byte
        // limit.
        mag = aBigInteger.toByteArray();
        ex.test(mag.length > 16, (short) 37);

        // Precision is set to the maximum of 38 rather than derived from the digit count.
        precision = PRECISION_MAX;
        size = (byte)(mag.length & 0xFF);
        // Only the low 16 bits of the scale are kept, so a scale of 65536 is stored as 0.
        scale = (short)(aScale & 0xFFFF);
    }

    final void set( byte v )
    {
        set((int)v);
    }

    /**
     * BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 becomes unscaled
     * 1 with scale 1.
     */
    final void set( double v )
    throws SQLException
    {
        set(BigDecimal.valueOf(v));
    }

    /**
     * Widening keeps the float's binary value, so 0.1f is stored as 0.10000000149011612.
     */
    final void set( float v )
    throws SQLException
    {
        set((double)v);
    }

    final void set( int v )
    {
        sign = 1;

        if ( v < 0 ) {
            v = -v;
            sign = 0;
        }

        // Built least significant byte first, then swapped: 258 is stored as {0,0,1,2}.
        mag = new byte[4];
        mag[0] = (byte)((v >>>= 0) & 0xFF);
        mag[1] = (byte)((v >>>= 8) & 0xFF);
        mag[2] = (byte)((v >>>= 8) & 0xFF);
        mag[3] = (byte)((v >>>= 8) & 0xFF);
        mag = swap(mag, (byte)4);

        size = 4;
        scale = 0;
        // Precision 10 is one more than INT_PRECISION and covers every 10-digit int.
        precision = INT_PRECISION + 1;
    }

    final void set( long v )
    {
        sign = 1;

        if ( v < 0 ) {
            v = -v;
            sign = 0;
        }

        mag = new byte[8];
        mag[0] = (byte)((v >>>= 0) & 0xFF);
        mag[1] = (byte)((v >>>= 8) & 0xFF);
        mag[2] = (byte)((v >>>= 8) & 0xFF);
        mag[3] = (byte)((v >>>= 8) & 0xFF);
        mag[4] = (byte)((v >>>= 8) & 0xFF);
        mag[5] = (byte)((v >>>= 8) & 0xFF);
        mag[6] = (byte)((v >>>= 8) & 0xFF);
        mag[7] = (byte)((v >>>= 8) & 0xFF);
        // The eight bytes are built low byte first and then reversed to big-endian; precision 19
        // below covers every 19-digit long.
        mag = swap(mag, (byte)8);

        size = 8;
        scale = 0;
        precision = LONG_PRECISION + 1;
    }

    final void set( short v )
    {
        set((int)v);
    }


    final void setNull()
    {
        // Only size is reset; mag and the other fields keep their contents, which isNull ignores
        // once size is negative.
        size = -1;
    }

    /**
     * For inner use only.
     */
    final Object getObject()
    {
        if ( isNull() )
            return null;

        return getBigDecimal();
    }

    /**
     * For inner use only.
     */
    public String toString()
    {
        // A null value prints as the text null, because String.valueOf receives a null object.
        return String.valueOf(getObject());
    }

    /**
     * Write the numeric value into connection manager.
     */
    public void write( cmp chn ) throws SQLException
    {
        // The fields go out in the same order read expects, followed by exactly size magnitude
        // bytes.
        cmb cbw = chn.next();

        cbw.putByte(size);
        cbw.putByte(precision);
        cbw.putShort(scale);
        cbw.putByte(sign);
        cbw.putBytes(mag, 0, size);
    }
}
