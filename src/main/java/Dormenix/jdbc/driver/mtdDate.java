package Dormenix.jdbc.driver;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The datatype value for DATE types, kept as a Timestamp whose fractional
 * seconds are exchanged with the server in microseconds.
 */
class mtdDate extends Timestamp implements ABSerialize {
    /*
     * the time zone offset, Short.MIN_VALUE until one is read or set.
     */
    short mTZ = Short.MIN_VALUE;

    mtdDate() throws SQLException {
        // Long.MIN_VALUE in the time field is the null marker that isNull tests, so a new instance
        // starts out null.
        super(Long.MIN_VALUE);
    }

    /**
     * For inner use only, check if the date is null value.
     *
     * @return return true if the date is null value.
     */
    final boolean isNull() {
        return super.getTime() == Long.MIN_VALUE;
    }

    /**
     * Read date from the connection buffer. The fractional part of the second
     * is read in microseconds.
     */
    public void read(cmp chn) throws SQLException {
        // Resetting to zero clears the null marker and any earlier nanos before the fields are
        // rebuilt one at a time.
        super.setTime(0L);
        cmb cbr = chn.remain(2);
        // Wire order is a 2-byte year, then month, day, hour, minute and second bytes, 4-byte
        // microseconds and a 2-byte zone, matching write. The wire carries the full year and a
        // 1-based month, while Timestamp keeps year minus 1900 and a 0-based month.
        super.setYear(cbr.shortValue() - 1900);
        cbr = chn.remain(1);
        super.setMonth(cbr.get() - 1);
        cbr = chn.remain(1);
        super.setDate(cbr.get());
        cbr = chn.remain(1);
        super.setHours(cbr.get());
        cbr = chn.remain(1);
        super.setMinutes(cbr.get());
        cbr = chn.remain(1);
        super.setSeconds(cbr.get());
        cbr = chn.remain(4);
        // Microseconds become nanoseconds, e.g. 250 becomes 250000.
        super.setNanos(cbr.intValue() * 1000);
        cbr = chn.remain(2);
        mTZ = cbr.shortValue();
    }

    /**
     * For inner use only, set date for this instance.
     *
     * @param v
     *            Java Date instance.
     */

    void setDate(Date v) {
        if (v == null) {
            setNull();
        } else {
            super.setTime(v.getTime());
        }
    }

    /**
     * For inner use only, set null date for this instance.
     */
    final void setNull() {
        super.setTime(Long.MIN_VALUE);
    }

    /**
     * For inner use only, set time for this instance.
     *
     * @param v
     *            Java Time instance.
     */
    void setTime(Time v) {
        if (v == null) {
            setNull();
        } else {
            super.setTime(v.getTime());
        }
    }

    /**
     * For inner use only, set time of the date.
     *
     * @param v
     *            Java Timestamp instance.
     */
    void setTimestamp(Timestamp v) {
        if (v == null) {
            setNull();
        } else {
            super.setTime(v.getTime());
            // setTime keeps only millisecond precision, so the nanos are copied afterwards to keep
            // the sub-millisecond digits.
            super.setNanos(v.getNanos());
        }
    }

    /**
     * For inner use only.
     *
     * @param tz
     *            time zone offset.
     */
    public final void setTimeZone(short tz) throws SQLException {
        mTZ = tz;
    }

    /**
     * For inner use only, get the value as a java.sql.Date.
     *
     * @see java.sql.ResultSet#getDate(int)
     */
    Date sqlDate() throws SQLException {
        Date ret = null;
        if (!isNull())
            ret = new Date(super.getTime());
        return ret;
    }

    /**
     * For inner use only, get the time part of the date.
     *
     * @see java.sql.ResultSet#getTime(int)
     */
    Time sqlTime() throws SQLException {
        Time ret = null;
        if (!isNull())
            ret = new Time(super.getTime());
        return ret;
    }

    /**
     * For inner use only, get java date type whitout extracting to date and
     * time.
     *
     * @see java.sql.ResultSet#getTimestamp(int)
     */
    Timestamp sqlTimestamp() throws SQLException {
        Timestamp ret = null;
        // Returns this instance itself, so a later read or set changes what the caller holds.
        if (!isNull())
            ret = this;
        return ret;
    }

    /**
     * Write this date to the connection buffer, the fractional part of the
     * second in microseconds.
     */
    public void write(cmp chn) throws SQLException {
        cmb cbw = chn.next();
        // Same field order and widths as read.
        cbw.putShort((short) (super.getYear() + 1900));
        cbw.putByte((byte) (super.getMonth() + 1));
        cbw.putByte((byte) super.getDate());
        cbw.putByte((byte) super.getHours());
        cbw.putByte((byte) super.getMinutes());
        cbw.putByte((byte) super.getSeconds());
        // Digits below a microsecond are dropped, e.g. 123456789 ns is sent as 123456.
        cbw.putInt(super.getNanos() / 1000);
        cbw.putShort(mTZ);
    }
}
