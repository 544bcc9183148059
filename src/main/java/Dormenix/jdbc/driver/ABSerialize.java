package Dormenix.jdbc.driver;

import java.sql.SQLException;

/**
 * A value that is read from and written to the channel in the wire format.
 */
interface ABSerialize
{
    void read( cmp chn ) throws SQLException;

    void write( cmp chn ) throws SQLException;
}
