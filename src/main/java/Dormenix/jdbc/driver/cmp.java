package Dormenix.jdbc.driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.sql.SQLException;

/**
 * The channel to the database server over a pair of streams, with one read and one write buffer.
 */
class cmp
{
    static final int BUFFER_SIZE = 8192;
    /** the largest value: a NUMERIC of 5 header bytes and 16 of magnitude */
    static final int VALUE_MAX = 21;

    private final InputStream  in;
    private final OutputStream out;
    private final cmb          rb = new cmb(BUFFER_SIZE);
    private final cmb          wb = new cmb(BUFFER_SIZE);

    cmp( InputStream in, OutputStream out )
    {
        this.in  = in;
        this.out = out;
        rb.buf.limit(0);
    }

    /**
     * Makes sure that at least n unread bytes stand in the read buffer, and returns it.
     */
    cmb remain( int n ) throws SQLException
    {
        ByteBuffer b = rb.buf;

        if ( b.remaining() < n )
        {
            b.compact();
            try
            {
                while (b.position() < n)
                {
                    int r = in.read(b.array(), b.position(), b.remaining());
                    ex.test(r < 0, (short)44);
                    b.position(b.position() + r);
                }
            }
            catch (IOException e)
            {
                ex.exception((short)44);
            }
            finally
            {
                b.flip();
            }
        }
        return rb;
    }

    /**
     * Returns the write buffer, sent first when it has no room for one more value.
     */
    cmb next() throws SQLException
    {
        if ( wb.remaining() < VALUE_MAX )
        {
            flush();
        }
        return wb;
    }

    void flush() throws SQLException
    {
        try
        {
            out.write(wb.buf.array(), 0, wb.buf.position());
            out.flush();
        }
        catch (IOException e)
        {
            ex.exception((short)44);
        }
        wb.buf.clear();
    }
}
