/*
 * Converts between ints and four-byte big-endian arrays, and reads bytes as unsigned values. These
 * serve the length field of the packed data and the splitting of pixel colours.
 */
package cz.evberex.dataAsPngME.tools;

public class ByteUtils {

    public static int unsignedByteToInt( byte b ) {
        // Masking undoes sign extension, so byte -1 becomes 255.
        return b & 0xFF;
    }

    /** The lowest byte is encoded at the end of the array. */
    public static byte[] intToDWord( int i ) {
        byte[] dword = new byte[4];
        // For 123456 (0x0001E240) the array is 00 01 E2 40.
        dword[3] = (byte) (i & 0xFF);
        dword[2] = (byte) ((i >> 8) & 0xFF);
        dword[1] = (byte) ((i >> 16) & 0xFF);
        dword[0] = (byte) ((i >> 24) & 0xFF);

        return dword;
    }

    /** The lowest byte is decoded from the end of the array. */
    public static int dWordToInt( byte[] dWord ) {
        int i = 0;
        int pos = 0;
        // Each byte is masked before shifting so that a set high bit cannot spread into negative
        // bits. This reverses intToDWord for any int value.
        i += unsignedByteToInt( dWord[pos++] ) << 24;
        i += unsignedByteToInt( dWord[pos++] ) << 16;
        i += unsignedByteToInt( dWord[pos++] ) << 8;
        i += unsignedByteToInt( dWord[pos++] ) << 0;

        return i;
    }

    public static void printBytes( byte[] bytes ) {
        System.out.print( "hex: ");
        for( int i = 0; i < bytes.length; i++ ) {
            final int ii = unsignedByteToInt( bytes[i] );
            System.out.print( Integer.toHexString( ii ) + " ");
        }
        
        System.out.print( "\ndec: ");
        for( int i = 0; i < bytes.length; i++ ) {
            System.out.print( String.valueOf( unsignedByteToInt( bytes[i] ) ) + " ");
        }
        
        System.out.print( "\nstr: ");
        for( int i = 0; i < bytes.length; i++ ) {
            // Each byte is printed as the character with that code, from 0 to 255.
            System.out.print( String.valueOf( ( char ) unsignedByteToInt( bytes[i] ) ) );
        }        
        
        System.out.println();
    }

    /** Use for testing. */
    public static void main( String[] args ) throws Exception {
        int i = 123456;
        byte[] b = intToDWord( i );
        int ii = dWordToInt( b );

        System.out.println( "ii=" + ii );

        printBytes( b );

    }
}
