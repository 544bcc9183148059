/*
 * Round-trip tests of mtdDate, mtdInterval and mtdNumeric through cmp. The write helper serializes
 * values into a flushed byte array, and the read helper replays a stream into receiving objects in
 * the same order. trickle caps each stream read at three bytes, so one value spans several refills
 * and cmp.remain must compact and loop until enough bytes arrive.
 */
package Dormenix.jdbc.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import org.junit.Test;

public class wireTest
{
    static byte[] write( ABSerialize... values ) throws SQLException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cmp chn = new cmp(null, out);
        for (ABSerialize v : values)
        {
            v.write(chn);
        }
        // Without this call, bytes still in the write buffer would be lost, because next only
        // flushes when fewer than 21 bytes remain.
        chn.flush();
        return out.toByteArray();
    }

    static void read( InputStream in, ABSerialize... values ) throws SQLException
    {
        // A new channel starts with an empty read buffer (limit 0), so the first read pulls from
        // the stream.
        cmp chn = new cmp(in, null);
        for (ABSerialize v : values)
        {
            v.read(chn);
        }
    }

    /** a stream that hands out three bytes a read */
    static InputStream trickle( byte[] bytes )
    {
        return new ByteArrayInputStream(bytes)
        {
            public synchronized int read( byte[] b, int off, int len )
            {
                // Never more than three bytes at a time, however large len is.
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    public void dateWrittenAndReadBack() throws Exception
    {
        mtdDate d = new mtdDate();
        d.setTimestamp(Timestamp.valueOf("2024-01-05 10:20:30.123456789"));
        // The zone value must survive the round trip unchanged, as checked against mTZ.
        d.setTimeZone((short)540);
        mtdDate r = new mtdDate();
        read(trickle(write(d)), r);
        // Nanoseconds past the sixth fraction digit are lost: .123456789 comes back as .123456.
        assertEquals(Timestamp.valueOf("2024-01-05 10:20:30.123456"), r.sqlTimestamp());
        assertEquals(540, r.mTZ);
    }

    @Test
    public void intervalWrittenAndReadBack() throws Exception
    {
        // more values than the write buffer holds
        ABSerialize[] many = new ABSerialize[600];
        // Here 600 values at 16 bytes each make 9600 bytes, more than the 8192-byte write buffer,
        // so the channel has to flush before the final flush.
        Arrays.fill(many, new mtdInterval(-1500));
        byte[] bytes = write(many);
        assertEquals(600 * 16, bytes.length);
        mtdInterval r = new mtdInterval();
        // One receiver reads all 600 values, so only the last value is checked.
        Arrays.fill(many, r);
        read(new ByteArrayInputStream(bytes), many);
        // -1500 splits into -1 second and -500000 microseconds, with the sign on both parts.
        assertEquals(-1, r.getSeconds());
        assertEquals(-500000, r.getMicroseconds());
    }

    @Test
    public void numericWrittenAndReadBack() throws Exception
    {
        mtdNumeric[] v = new mtdNumeric[6];
        mtdNumeric[] r = new mtdNumeric[6];
        for (int i = 0; i < v.length; i++)
        {
            v[i] = new mtdNumeric(38);
            r[i] = new mtdNumeric(0);
        }
        // A numeric that was never set prints as "null".
        assertEquals("null", r[0].toString());
        // 258 is 0x0102, so its magnitude needs more than one byte.
        v[0].set(258);
        v[1].set(-258);
        // The MIN_VALUE extremes have no positive counterpart in int or long, which tests negation
        // at the edges.
        v[2].set(Integer.MIN_VALUE);
        v[3].set(Long.MIN_VALUE);
        v[4].set(0.1);
        v[5].set(new BigDecimal("-12.345"));
        read(new ByteArrayInputStream(write(v)), r);

        assertEquals(258, r[0].intValue());
        assertEquals(-258, r[1].intValue());
        assertEquals(Integer.MIN_VALUE, r[2].intValue());
        assertEquals(Long.MIN_VALUE, r[3].longValue());
        assertEquals("0.1", r[4].toString());
        assertEquals("-12.345", r[5].toString());

        assertTrue(r[1].compareTo(r[0]) < 0);
        assertTrue(r[0].compareTo(r[1]) > 0);
        // A value that was read back compares equal to the unwritten original.
        assertEquals(0, r[0].compareTo(v[0]));
    }

    @Test
    public void numericSplitAcrossReads() throws Exception
    {
        mtdNumeric v = new mtdNumeric(38);
        // This value has 38 digits, the largest count the 38 constructor argument accepts. trickle
        // splits it across many reads.
        v.set(new BigDecimal("1234567890123456789012345678901234567.8"));
        byte[] bytes = write(v);
        mtdNumeric r = new mtdNumeric(0);
        read(trickle(bytes), r);
        assertEquals(v.getBigDecimal(), r.getBigDecimal());
        // Writing the read value again must reproduce the exact bytes.
        assertArrayEquals(bytes, write(r));
    }

    @Test
    public void numericOutOfRangeRaises() throws Exception
    {
        new mtdNumeric(0);
        // 0 and 38 are accepted, while -3 and 39 raise 37, "Numeric precision or value out of
        // range".
        assertEquals(37, assertThrows(SQLException.class, () -> new mtdNumeric(-3)).getErrorCode());
        assertEquals(37, assertThrows(SQLException.class, () -> new mtdNumeric(39)).getErrorCode());
        mtdNumeric v = new mtdNumeric(38);
        // 1e40 has 41 digits, too many for 38, so set raises 37.
        assertEquals(37, assertThrows(SQLException.class, () -> v.set(new BigDecimal("1e40").toBigInteger(), 0)).getErrorCode());
    }

    @Test
    public void inputEndingOnTheChannelRaises()
    {
        // 12 bytes are fewer than the 16 that one interval takes on the wire, so the stream ends
        // inside remain, and its read returning -1 raises 44.
        InputStream in = new ByteArrayInputStream(new byte[12]);
        assertEquals(44, assertThrows(SQLException.class, () -> read(in, new mtdInterval())).getErrorCode());
    }
}
