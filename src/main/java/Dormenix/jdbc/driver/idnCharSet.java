package Dormenix.jdbc.driver;

import java.nio.charset.Charset;
import java.sql.SQLException;

/**
 * The character sets that the driver knows; a set's id is its place in the table.
 */
class idnCharSet
{
    static final String[] names = { "US-ASCII", "UTF-8", "ISO-8859-1", "windows-1252",
                                    "EUC-KR", "EUC-JP", "Shift_JIS", "GBK", "Big5" };

    static short getId( String name ) throws SQLException
    {
        for (short id = 0; id < names.length; id++)
        {
            if ( names[id].equalsIgnoreCase(name) )
            {
                return id;
            }
        }
        ex.exception((short)43);
        return -1;
    }

    static Charset getCharset( short id ) throws SQLException
    {
        ex.test(id < 0 || id >= names.length, (short)43);
        return Charset.forName(names[id]);
    }
}
