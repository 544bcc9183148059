/*
 * Converts between characters and bytes for one charset, and parses and formats SQL date, time and
 * timestamp strings. setCharSet looks up the charset by id through the inherited lookup and builds
 * an encoder that replaces bad input and a decoder that reports it, so decode can apply its own
 * per-byte substitution. The parse methods try the standard JDBC forms first, then fall back to
 * the slash-separated patterns kept in the shared formatter fields. They are synchronized because
 * SimpleDateFormat instances are not thread-safe, and the format methods write those same patterns
 * back out.
 */
package Dormenix.jdbc.driver;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

class ABEncoder  extends idnCharSet implements cm, SQLStates
{
	/**
	 * Charset id from the inherited lookup; 0 when no name was given.
	 */
	private short            csId;
	private CharsetEncoder   encoder;
	private CharsetDecoder   decoder;
	private DateFormat       fmt_timestamp;
        private DateFormat       fmt_timestamp_ms;
	private DateFormat       fmt_time;
	private DateFormat       fmt_date;
        /**
         * Set only through setForNChar and starts false; nothing else in this class reads it.
         */
        private boolean          mIsForNChar;

	ABEncoder(String cs) throws SQLException
	{
		// The charset is set first, so an unknown name throws before any formatter is built.
		setCharSet(cs);
		setDateFormat(null);
                mIsForNChar  = false;
	}

	/**
	 * Builds four fixed patterns, whose dates use slashes rather than the dashes of the JDBC
	 * escape forms.
	 */
	final void setDateFormat(String aDateFormat)
	{
		this.fmt_date    = new SimpleDateFormat("yyyy/MM/dd");
		this.fmt_time    = new SimpleDateFormat("HH:mm:ss.SSS");
		this.fmt_timestamp  = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                this.fmt_timestamp_ms  = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	}

	/**
	 * Decoding stops at each bad byte because the decoder reports errors. The method then handles
	 * that byte and recurses. An unmappable byte becomes '?', and a malformed one is copied as the
	 * char of its unsigned value (0 to 255). Error 35 is raised when the char buffer fills. True
	 * means the decoder stopped on underflow.
	 */
	final boolean decode(ByteBuffer byteBuffer, CharBuffer charBuffer,boolean end)
	throws SQLException
	{
		if (!end)
		{
			decoder.reset();
		}
		CoderResult cr = decoder.decode(byteBuffer, charBuffer, end);

		ex.test(cr.isOverflow(),(short)35); /* buffer overflow occurred when decoding */

		if (cr.isUnmappable())
		{
			byteBuffer.get();
			charBuffer.put("?");
			return decode(byteBuffer, charBuffer, end);
		}
		else if (cr.isMalformed())
		{
			charBuffer.put((char) (byteBuffer.get() & 0xFF));
			return decode(byteBuffer, charBuffer, end);
		}
		return cr.isUnderflow();
	}


	/**
	 * Returns true when bb fills before cb is used up, so the caller can grow bb and call again.
	 * Bad characters never stop it because the encoder replaces them.
	 */
	final boolean encode(CharBuffer cb, ByteBuffer bb) throws SQLException
	{
		CoderResult result = encoder.encode(cb,bb,true);
		if (result.isOverflow())
		{
			return true;
		}
		return false;
	}

	final short getId()
	{
		return csId;
	}

	final synchronized Date parseDate(String str) throws SQLException
	{
		try
		{
			return Date.valueOf(str);
		}
		catch(IllegalArgumentException ie)
		{
			ParsePosition pp = new ParsePosition(0);
			java.util.Date temp = fmt_date.parse(str, pp);
			// fall back to the "dd-MON-yy" form
			if (temp == null && str.length() > 8 && str.charAt(2) == '-' && str.charAt(6) == '-') {
				int day = str2int(str, 0, 1);
				int month = 12;

				// Packs the three letters into one int, 8 bits each, so the switch compares them
				// in one step. Only upper case matches.
				int monthLetters = (str.charAt(3) << 16)|
				(str.charAt(4) << 8)  |
				str.charAt(5);

				switch (monthLetters)
				{
					case (('J' << 16) | ('A'<<8) | 'N' ): month = 0; break;
					case (('F' << 16) | ('E'<<8) | 'B' ): month = 1; break;
					case (('M' << 16) | ('A'<<8) | 'R' ): month = 2; break;
					case (('A' << 16) | ('P'<<8) | 'R' ): month = 3; break;
					case (('M' << 16) | ('A'<<8) | 'Y' ): month = 4; break;
					case (('J' << 16) | ('U'<<8) | 'N' ): month = 5; break;
					case (('J' << 16) | ('U'<<8) | 'L' ): month = 6; break;
					case (('A' << 16) | ('U'<<8) | 'G' ): month = 7; break;
					case (('S' << 16) | ('E'<<8) | 'P' ): month = 8; break;
					case (('O' << 16) | ('C'<<8) | 'T' ): month = 9; break;
					case (('N' << 16) | ('O'<<8) | 'V' ): month = 10;break;
					case (('D' << 16) | ('E'<<8) | 'C' ): month = 11;break;
					default: ex.exception((short)39); break;
				}

				// The deprecated Date constructor counts years from 1900, so 121 means 2021.
				// Two-digit years always land in 2000 to 2099.
				int year = 100+str2int(str, 7, 8);

				return new Date(year, month, day);
			}

			// Error 39 is raised when neither the slash form nor the month-name form matched.
			ex.test(temp == null,(short)39);
			return new Date(temp.getTime());
		}
	}

	final synchronized Time parseTime(String str) throws SQLException
	{
		try
		{
			return Time.valueOf(str);

		}
		catch(IllegalArgumentException ie)
		{
			// Accepts a fraction that Time.valueOf rejects: "10:20:30.5" is read as 500 ms on 1
			// January 1970.
			java.util.Date temp = fmt_time.parse(millis(str),new ParsePosition(0));
			ex.test(temp == null,(short)39);
			return new Time(temp.getTime());
		}
	}

	final  synchronized Timestamp parseTimestamp(String str) throws SQLException
	{
		try
		{
			return Timestamp.valueOf(str);
		}
		catch(IllegalArgumentException ie)
		{
			java.util.Date temp = null;
			if(temp == null)
			{
				try
				{
					// With a ParsePosition, trailing text is left unparsed and does not cause a
					// failure, so the form with the fraction is tried before the one without.
					temp = fmt_timestamp_ms.parse(millis(str), new ParsePosition(0));
				}
				catch (IllegalArgumentException e)
				{
					temp = null;
				}

			}
			// The fallbacks run from most to least specific: with milliseconds, without them, time
			// only, then date only. Each one runs only while nothing has matched yet.
			if(temp == null)
			{
				try
				{
					temp = fmt_timestamp.parse(str, new ParsePosition(0));
				}
				catch (IllegalArgumentException e)
				{
					temp = null;
				}

			}
			if(temp == null)
			{
				try
				{
					temp = fmt_time.parse(millis(str), new ParsePosition(0));
				}
				catch (IllegalArgumentException e)
				{
					temp = null;
				}

			}
			if(temp == null)
			{
				try
				{
					temp = fmt_date.parse(str, new ParsePosition(0));
				}
				catch (IllegalArgumentException e)
				{
					temp = null;
				}

			}


			// Error 39 is raised when none of the four patterns matched.
			ex.test(temp == null, (short)39);
			return new Timestamp(temp.getTime());
		}
	}

	final void setCharSet(String csn) throws SQLException
	{
		if (csn!=null)
		{
			csId = getId(csn);
		}
		else
		{
			csId = 0;
		}

		Charset cs = getCharset(csId);
		encoder = cs.newEncoder();
		decoder = cs.newDecoder();
		encoder.onMalformedInput(CodingErrorAction.REPLACE);
		encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		// Reporting, rather than replacing, lets decode choose '?' or a raw copy for each byte.
		decoder.onMalformedInput(CodingErrorAction.REPORT );
		decoder.onUnmappableCharacter(CodingErrorAction.REPORT );
	}



	/**
	 * Both indexes are inclusive, and any non-digit raises error 42. str2int("05-MAR-21", 0, 1)
	 * returns 5.
	 */
	static final int str2int(String s, int startIndex, int endIndex)
	throws SQLException
	{
		int index   = startIndex;
		int res     = 0;
		byte c         = 0;

		while (index <= endIndex)
		{
			c=(byte)s.charAt(index);
			ex.test(c < '0' || c > '9',(short)42);
			c = (byte)(c-'0');
			res   = res*10+c;
			index++;
		}

		return res;
	}

	/**
	 * "SSS" reads every digit of the fraction as milliseconds, so the fraction is cut or padded
	 * to three digits first: "10:20:30.5" gives "10:20:30.500".
	 */
	static final String millis(String s)
	{
		int dot = s.indexOf('.');
		// Only the first dot counts, and a longer fraction is cut, so "10:20:30.123456" becomes
		// "10:20:30.123".
		return dot < 0 ? s : (s + "000").substring(0, dot + 4);
	}

	public final String format(Timestamp v)
	{
		// Milliseconds are always written, even when they are zero.
		return fmt_timestamp_ms.format(v);
	}
	public final String format(Time v)
	{
		return fmt_time.format(v);
	}
	public final String format(Date v)
	{
		return fmt_date.format(v);
	}

	public String toString()
	{
		return encoder.charset().toString();
	}

	public int  maxBytesPerChar()
	{
		// The encoder's float maximum is truncated toward zero.
		return (int)encoder.maxBytesPerChar();
	}

	public String getCharset()
	{
		try
		{
			return getCharset(getId()).name();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// An empty name is returned when the id lookup throws.
		return "";
	}

	public boolean isForNChar()
	{
		return mIsForNChar;
	}


	public void setForNChar(boolean aIsForNChar)
	{
		mIsForNChar = aIsForNChar;
	}
}
