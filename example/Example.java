/*
 * Runs the channel in both directions over in-memory streams. Values go out through one cmp into a
 * byte array, and that array feeds a second cmp, where fresh objects read the values back in the
 * order they were written. Each channel is given a null for the stream it never uses. The UTF-8
 * bytes are decoded last, into a CharBuffer that must be flipped before it is printed.
 */
package Dormenix.jdbc.driver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.sql.Timestamp;

/**
 * Writes an INTERVAL, a NUMERIC and a DATE through a channel, reads them back, then decodes bytes.
 */
class Example
{
    public static void main( String[] args ) throws Exception
    {
        mtdNumeric numeric = new mtdNumeric(38);
        numeric.set(new BigDecimal("-1234.5678"));
        mtdDate date = new mtdDate();
        date.setTimestamp(Timestamp.valueOf("2024-01-05 10:20:30.123456"));

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        cmp out = new cmp(null, wire);
        new mtdInterval(36 * 3600 * 1000L).write(out);
        numeric.write(out);
        date.write(out);
        // Written values stay in cmp's write buffer until flushed, so without this line
        // wire.size() would report fewer bytes.
        out.flush();
        System.out.println(wire.size() + " bytes written");

        cmp in = new cmp(new ByteArrayInputStream(wire.toByteArray()), null);
        mtdInterval interval = new mtdInterval();
        numeric = new mtdNumeric(0);
        date = new mtdDate();
        interval.read(in);
        numeric.read(in);
        date.read(in);
        System.out.println("interval: " + interval + " days, numeric: " + numeric + ", date: " + date);

        ABEncoder enc = new ABEncoder("UTF-8");
        CharBuffer cb = CharBuffer.allocate(16);
        enc.decode(ByteBuffer.wrap(new byte[] { 'c', 'a', 'f', (byte)0xC3, (byte)0xA9 }), cb, true);
        System.out.println(enc + " decoded: " + cb.flip());
    }
}
