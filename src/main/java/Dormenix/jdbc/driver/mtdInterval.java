package Dormenix.jdbc.driver;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Interval data type implementation corresponding to ALTIBASE data type
 * 'INTERVAL'
 */
public class mtdInterval implements ABSerialize, Serializable {
    static final long serialVersionUID = 111111112L;

    /**
     * Seconds per day (86400) as a double, so the divisions in getDays are floating point.
     */
    static final double SECOND_OF_DAY = 24 * 60 * 60.0d;

    /**
     * whole seconds of the interval.
     */
    long mSeconds;

    /**
     * microseconds part of the interval.
     */
    long mMicroSeconds;

    /**
     * default empty constructor
     */
    mtdInterval() {
        // Both parts at Long.MIN_VALUE mark null.
        setNull();
    }

    /**
     * the interval given in milliseconds.
     */
    public mtdInterval(long aInterval) {
        // Java remainders keep the sign of the dividend: 1500 ms gives 1 s and 500000 us, and
        // -1500 gives -1 s and -500000 us.
        mSeconds = aInterval / 1000;
        mMicroSeconds = (aInterval % 1000) * 1000;
    }

    /**
     * return interval milliseconds plus timestamp
     *
     * @return new real time
     */
    public long addTimestamp(long aMilliseconds) {
        // A null interval adds nothing, because getMilliseconds returns 0 for it.
        return (getMilliseconds() + aMilliseconds);
    }

    /**
     * @return interval days.
     */
    public double getDays() {
        double val = 0.0;

        if (!isNull()) {
            val = mSeconds / SECOND_OF_DAY;
            // E.g. 43200 s and 0 us give 0.5 days.
            val += mMicroSeconds * 1e-6 / SECOND_OF_DAY;
        }

        return val;
    }

    /**
     * @return interval mMicroSeconds.
     */
    public long getMicroseconds() {
        return mMicroSeconds;
    }

    /**
     * @return interval milliseconds.
     */
    public long getMilliseconds() {
        long val = 0L;

        if (!isNull()) {
            // Microseconds are truncated to milliseconds: 1 s and 999999 us give 1999.
            val = (mSeconds * 1000) + (mMicroSeconds / 1000);
        }

        return val;
    }

    /**
     * @return interval mSeconds.
     */
    public long getSeconds() {
        return mSeconds;
    }

    /**
     * check if mSeconds and mMicroSeconds is the Long.MIN_VALUE it is null in
     * datbase.
     *
     * @return true if the interval is null.
     */
    final boolean isNull() {
        return mSeconds == Long.MIN_VALUE
                && mMicroSeconds == Long.MIN_VALUE;
    }

    /**
     * Read Interval data from Connection manager
     */
    public void read(cmp chn) throws SQLException {
        cmb cbr = chn.remain(8); // read mSeconds
        mSeconds = cbr.longValue();

        cbr = chn.remain(8); // read mMicroSeconds
        mMicroSeconds = cbr.longValue();
    }

    /**
     * @param aMicroSeconds
     *            microseconds part of the interval.
     */
    public void setMicroseconds(long aMicroSeconds) {
        // Setting one part of a null interval zeroes the other, so the pair no longer reads as
        // null.
        if (isNull()) {
            mSeconds = 0L;
        }

        mMicroSeconds = aMicroSeconds;
    }

    /**
     * set null that mSeconds and mMicroSeconds is Long.MIN_VALUE.
     */
    final void setNull() {
        mSeconds = Long.MIN_VALUE;
        mMicroSeconds = Long.MIN_VALUE;
    }

    /**
     * @param sec
     *            whole seconds of the interval.
     */
    public void setSeconds(long sec) {
        if (isNull()) {
            mMicroSeconds = 0;
        }

        mSeconds = sec;
    }

    /**
     * Write Interval data to Connection Manager
     */
    public void write(cmp chn) throws SQLException {
        cmb cbw = chn.next();
        cbw.putLong(mSeconds);
        cbw.putLong(mMicroSeconds);
    }

    public String toString() {
        // Whole day counts print without a fraction, e.g. 2.0 prints as "2".
        return getDays() == (int) getDays() ? String.valueOf((int) getDays())
                : String.valueOf(getDays());
    }

    public boolean equals(Object obj) {
        return ((obj instanceof mtdInterval)
                && ((mtdInterval) obj).getSeconds() == this.getSeconds()
                && ((mtdInterval) obj).getMicroseconds() == this
                        .getMicroseconds());
    }

    public int hashCode() {
        // Equal parts give equal milliseconds, so this hash agrees with equals.
        long ht = getMilliseconds();
        return ((int) ht ^ (int) (ht >> 32));
    }
}
