/*
 * Keeps the driver's version strings in static fields and, when run as a program, prints them
 * together with a protocol number to standard output.
 */
package Dormenix.jdbc.driver;

/**
 * Jdbc Driver version property is here.
 *
 */
public class version
{
    static String pkgVersion = "6.1.1.2.1";

    static String version = " Altibase Ver = " + pkgVersion + " for JavaVM v1.4";

    static String productTime = "Apr 17 2013 18:15:42";

    static String vs = "$Revision: 14502 $ " + productTime.trim();

    public static void main( String[] args )
    {
        StringBuffer v = new StringBuffer(" JDBC Driver Info : ");
        v.append(version);
        // The protocol numbers 5, 6 and 2 are literals in this method, not fields.
        v.append(", CMP:").append(5).append('.');
        v.append(6).append('.').append(2);

        v.append(", ").append(vs);
        System.out.println(v);
    }
}
