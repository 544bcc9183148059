/*
 * Captures System.out while version.main runs and checks the printed line's prefix and fixed CMP
 * and revision suffix. The finally block restores the real output stream even if main throws.
 */
package Dormenix.jdbc.driver;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class versionTest
{
    @Test
    public void printsInfoLine()
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try
        {
            version.main(new String[0]);
        }
        finally
        {
            System.setOut(old);
        }
        String line = out.toString();
        assertTrue(line, line.startsWith(" JDBC Driver Info : ") && line.contains(", CMP:5.6.2, $Revision: 14502 $ Apr 17 2013 18:15:42"));
    }
}
