package cz.evberex.dataAsPngME.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Writes an 8-bit truecolour PNG with alpha (colour type 6).
 * CLDC has no java.util.zip: the zlib stream holds stored (uncompressed)
 * deflate blocks, and CRC-32 and Adler-32 are computed here.
 */
public class PNG {

    /**
     * Every PNG starts with these eight bytes; PNGTest skips exactly eight before it walks the
     * chunks.
     */
    private static final byte[] SIGNATURE = new byte[]{ (byte)0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };

    /** The largest stored deflate block. */
    private static final int MAX_BLOCK_LEN = 65535;

    /**
     * Built on first use by updateCrc and kept for every later chunk.
     */
    private static int[] crcTable;

    /**
     * One byte per pixel in each channel, row by row.
     */
    public static byte[] toPNG( int width, int height, byte[] alpha, byte[] red, byte[] green, byte[] blue ) throws IOException {
        final byte[] header = new byte[13];
        System.arraycopy( ByteUtils.intToDWord( width ), 0, header, 0, 4 );
        System.arraycopy( ByteUtils.intToDWord( height ), 0, header, 4, 4 );
        header[8] = 8; // bit depth
        header[9] = 6; // colour type: truecolour with alpha
        // compression, filter and interlace methods stay 0

        final byte[] rows = new byte[height * ( 1 + width * 4 )];
        // Each row is one filter byte plus four bytes per pixel, so width 10 gives 41 bytes a row.
        // The samples go in R, G, B, A order as colour type 6 requires, even though alpha comes
        // first among the arguments.
        int i = 0;
        int pixel = 0;
        for( int y = 0; y < height; y++ ) {
            rows[i++] = 0; // filter type: none
            for( int x = 0; x < width; x++ ) {
                rows[i++] = red[pixel];
                rows[i++] = green[pixel];
                rows[i++] = blue[pixel];
                rows[i++] = alpha[pixel];
                pixel++;
            }
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write( SIGNATURE );
        writeChunk( png, "IHDR", header );
        writeChunk( png, "IDAT", toZlib( rows ) );
        writeChunk( png, "IEND", new byte[0] );

        return png.toByteArray();
    }

    private static void writeChunk( ByteArrayOutputStream png, String type, byte[] data ) throws IOException {
        final byte[] bType = type.getBytes();
        // The CRC covers the chunk type and data but not the length. It starts from all ones and
        // is inverted at the end.
        int crc = updateCrc( 0xFFFFFFFF, bType );
        crc = updateCrc( crc, data ) ^ 0xFFFFFFFF;

        png.write( ByteUtils.intToDWord( data.length ) );
        png.write( bType );
        png.write( data );
        png.write( ByteUtils.intToDWord( crc ) );
    }

    private static byte[] toZlib( byte[] data ) throws IOException {
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        zlib.write( 0x78 ); // deflate, 32K window
        // Together with 0x78, this makes the header check hold: 0x7801 = 30721 = 31 * 991.
        zlib.write( 0x01 ); // no preset dictionary, header check

        int pointer = 0;
        // A do-while loop, so empty data still gets one final, empty stored block.
        do {
            // A stored block holds at most 65535 bytes, so 70000 bytes become blocks of 65535 and
            // 4465.
            final int len = Math.min( MAX_BLOCK_LEN, data.length - pointer );
            zlib.write( ( pointer + len == data.length ) ? 1 : 0 ); // final block flag, type 00: stored
            zlib.write( len & 0xFF );
            zlib.write( ( len >> 8 ) & 0xFF );
            // NLEN is the one's complement of LEN. Both are little-endian, unlike the rest of the
            // PNG.
            zlib.write( ~len & 0xFF );
            zlib.write( ( ~len >> 8 ) & 0xFF );
            zlib.write( data, pointer, len );
            pointer += len;
        } while( pointer < data.length );

        // The Adler-32 of the uncompressed data closes the zlib stream.
        zlib.write( ByteUtils.intToDWord( adler32( data ) ) );

        return zlib.toByteArray();
    }

    private static int adler32( byte[] data ) {
        int a = 1;
        int b = 0;
        for( int i = 0; i < data.length; i++ ) {
            // Reducing after every byte keeps a and b below 65521, so b + a cannot overflow an
            // int.
            a = ( a + ByteUtils.unsignedByteToInt( data[i] ) ) % 65521;
            b = ( b + a ) % 65521;
        }

        return ( b << 16 ) | a;
    }

    private static int updateCrc( int crc, byte[] data ) {
        if( crcTable == null ) {
            crcTable = new int[256];
            for( int n = 0; n < 256; n++ ) {
                int c = n;
                for( int k = 0; k < 8; k++ )
                    c = ( ( c & 1 ) != 0 ) ? 0xEDB88320 ^ ( c >>> 1 ) : c >>> 1;
                crcTable[n] = c;
            }
        }

        // The byte sign-extends, but & 0xFF keeps the index in 0..255.
        for( int i = 0; i < data.length; i++ )
            crc = crcTable[( crc ^ data[i] ) & 0xFF] ^ ( crc >>> 8 );

        return crc;
    }
}
