/*
 * Checks ABEncoder's charset handling and its date and time text forms. Charset names match
 * case-insensitively, and null gives US-ASCII. Bad input is expected to raise code 39 or 42.
 */
package Dormenix.jdbc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import org.junit.Test;

public class ABEncoderTest
{
    @Test
    public void convertsCharacterSets() throws Exception
    {
        assertEquals("US-ASCII", new ABEncoder(null).getCharset());
        ABEncoder enc = new ABEncoder("utf-8");
        assertEquals("UTF-8", enc.getCharset());

        ByteBuffer bb = ByteBuffer.allocate(16);
        // The test expects false for text that fits easily into 16 bytes. The buffer then holds
        // the three UTF-8 bytes of "hé".
        assertFalse(enc.encode(CharBuffer.wrap("h\u00e9"), bb));
        // 0xC3 is a UTF-8 lead byte, and '!' is not a continuation byte, so the pair is malformed.
        bb.put((byte)0xC3).put((byte)'!').flip();
        CharBuffer cb = CharBuffer.allocate(16);
        enc.decode(bb, cb, true);
        // a malformed byte comes back as the char of the same value
        assertEquals("h\u00e9\u00c3!", cb.flip().toString());
    }

    @Test
    public void unknownCharacterSetRaises()
    {
        // 43 is ex's "Unknown character set" code.
        assertEquals(43, assertThrows(SQLException.class, () -> new ABEncoder("KLINGON")).getErrorCode());
    }

    @Test
    public void parsesAndFormatsDatesAndTimes() throws Exception
    {
        ABEncoder enc = new ABEncoder(null);
        // Formatting uses slashes between date fields and always gives three fraction digits, so a
        // whole-second time still shows ".000".
        assertEquals("2024/01/05", enc.format(Date.valueOf("2024-01-05")));
        assertEquals("15:04:05.000", enc.format(Time.valueOf("15:04:05")));
        assertEquals("2024/01/05 10:20:30.123", enc.format(Timestamp.valueOf("2024-01-05 10:20:30.123")));

        assertEquals(Date.valueOf("2024-01-05"), enc.parseDate("2024/01/05"));
        // The day-month-year form with a month abbreviation and a two-digit year also parses, and
        // 24 becomes 2024.
        assertEquals(Date.valueOf("2024-01-05"), enc.parseDate("05-JAN-24"));
        // The fraction ".5" is half a second, so 500 ms are added to the base time.
        assertEquals(new Time(Time.valueOf("15:04:05").getTime() + 500), enc.parseTime("15:04:05.5"));
        assertEquals(Timestamp.valueOf("2024-01-05 10:20:30"), enc.parseTimestamp("2024/01/05 10:20:30"));
        // Digits beyond milliseconds are dropped: .123456 must equal a Timestamp of .123.
        assertEquals(Timestamp.valueOf("2024-01-05 10:20:30.123"), enc.parseTimestamp("2024/01/05 10:20:30.123456"));
        assertEquals(Timestamp.valueOf("2024-01-05 00:00:00"), enc.parseTimestamp("2024/01/05"));
        // Time-only text takes the epoch date, 1970-01-01.
        assertEquals(Timestamp.valueOf("1970-01-01 10:20:30.25"), enc.parseTimestamp("10:20:30.250000"));
    }

    @Test
    public void badDatesAndTimesRaise() throws Exception
    {
        ABEncoder enc = new ABEncoder(null);
        assertEquals(39, assertThrows(SQLException.class, () -> enc.parseTimestamp("nonsense")).getErrorCode());
        assertEquals(39, assertThrows(SQLException.class, () -> enc.parseTime("nonsense")).getErrorCode());
        // An unknown month gives 39, while a non-digit in the day field gives 42, ex's "Invalid
        // digit".
        assertEquals(39, assertThrows(SQLException.class, () -> enc.parseDate("05-XYZ-24")).getErrorCode());
        assertEquals(42, assertThrows(SQLException.class, () -> enc.parseDate("0A-JAN-24")).getErrorCode());
    }
}
