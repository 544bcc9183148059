/*
 * Wraps a heap ByteBuffer in its default big-endian order, so multi-byte values travel most
 * significant byte first. Gets and puts share one position.
 */
package Dormenix.jdbc.driver;

import java.nio.ByteBuffer;

/**
 * One buffer of the channel, in network byte order; each get and put advances it.
 */
class cmb
{
    /**
     * Package-visible so that cmp can compact, flip and limit it and reach its backing array
     * directly.
     */
    final ByteBuffer buf;

    cmb( int capacity )
    {
        buf = ByteBuffer.allocate(capacity);
    }

    byte get()          { return buf.get(); }
    short shortValue()  { return buf.getShort(); }
    int intValue()      { return buf.getInt(); }
    long longValue()    { return buf.getLong(); }
    int remaining()     { return buf.remaining(); }

    void getBytes( byte[] dst, int offset, int length )
    {
        buf.get(dst, offset, length);
    }

    void putByte( byte v )    { buf.put(v); }
    void putShort( short v )  { buf.putShort(v); }
    void putInt( int v )      { buf.putInt(v); }
    void putLong( long v )    { buf.putLong(v); }

    void putBytes( byte[] src, int offset, int length )
    {
        buf.put(src, offset, length);
    }
}
