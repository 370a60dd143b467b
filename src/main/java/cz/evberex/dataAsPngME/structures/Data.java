/*
 * Packs a file's name and content into one byte array and unpacks it again. The layout is three
 * fixed marker bytes, one byte holding the encoded name's length, the name bytes, a four-byte
 * big-endian content length from ByteUtils, then the content. The two-argument constructor builds
 * this layout into pngBytes. The single-array constructor parses it, filling controlBytes,
 * filename and fileBytes, and stops early when the markers do not match.
 */
package cz.evberex.dataAsPngME.structures;

import cz.evberex.dataAsPngME.tools.ByteUtils;

public class Data {

    /* 0xABCDEF - prefix/check bytes */
    public static final byte[] CONTROL_BYTES = new byte[]{ (byte)0xAB, (byte)0xCD, (byte)0xEF };
    
    private String filename;
    private byte[] fileBytes;
    
    private byte[] pngBytes;
    private byte[] controlBytes;
    
    public Data(String filename, byte[] fileBytes) {
        this.pngBytes = toSingleByteArray(fileBytes, filename);
    }

    public Data(byte[] pngBytes) {
        parsePngBytes( pngBytes );
    }

    private boolean parsePngBytes(final byte[] pngBytes) {
        if( pngBytes==null )
            return false;

        boolean retVal;
        int pointer = 0;

        final int ctlBytesLen = CONTROL_BYTES.length;
        controlBytes = new byte[ctlBytesLen];
        System.arraycopy( pngBytes, pointer, controlBytes, 0, ctlBytesLen );
        pointer += ctlBytesLen;
        // On a marker mismatch parsing stops here, leaving filename and fileBytes null. The
        // constructor discards the false result, so checkIntegrity is how a caller learns of the
        // mismatch.
        retVal = checkIntegrity();
        if( !retVal )
            return retVal;


        // The length byte is read unsigned, giving 0 to 255; a stored 0xC8 yields 200, not -56.
        final int filenameLen = ByteUtils.unsignedByteToInt(pngBytes[pointer]);
        pointer += 1;

        byte[] bFilename = new byte[filenameLen];
        System.arraycopy( pngBytes, pointer, bFilename, 0, filenameLen );
        pointer += filenameLen;
        this.filename = new String( bFilename );


        final byte[] bDataLen = new byte[4];
        System.arraycopy( pngBytes, pointer, bDataLen, 0, bDataLen.length );
        pointer += bDataLen.length;
        final int dataLen = ByteUtils.dWordToInt( bDataLen );
        // Content is read only up to the declared length, so trailing bytes after it, such as
        // padding from pixel decoding, are ignored. A negative length, or one longer than the
        // bytes left, is rejected.
        if( dataLen < 0 || dataLen > pngBytes.length - pointer )
            throw new IllegalArgumentException("Data length exceeds the image.");

        this.fileBytes = new byte[dataLen];
        System.arraycopy( pngBytes, pointer, this.fileBytes, 0, dataLen );

        return retVal;
    }

    private byte[] toSingleByteArray(final byte[] dataBytes, String filename) {
        // the length stored is that of the encoded name, not of the string
        final byte[] bFilename = filename.getBytes();
        final int filenameLen = bFilename.length;
        final int dataLen = dataBytes.length;
        final int ctlBytesLen = CONTROL_BYTES.length;
        
        int pointer = 0;

        // The first four bytes hold the markers and the name length, then come the name, four
        // bytes of content length and the content. A 5-byte name and a 100-byte file give 113
        // bytes.
        byte[] bytes = new byte[4 + filenameLen + 4 + dataLen];
        System.arraycopy( CONTROL_BYTES, 0, bytes, pointer, ctlBytesLen );
        pointer += ctlBytesLen;

        // The cast keeps only the low eight bits of the name length, matching the single length
        // byte that parsePngBytes reads back.
        bytes[CONTROL_BYTES.length] = (byte) filenameLen;
        pointer += 1;

        System.arraycopy( bFilename, 0, bytes, pointer, filenameLen );
        pointer += filenameLen;

        final byte[] bDataLen = ByteUtils.intToDWord( dataLen );
        System.arraycopy( bDataLen, 0, bytes, pointer, bDataLen.length );
        pointer += bDataLen.length;

        System.arraycopy( dataBytes, 0, bytes, pointer, dataLen );


        return bytes;
    }
    
    public String getFilename() {
        return filename;
    }

    public void setFileBytes( byte[] fileBytes ) {
        this.fileBytes = fileBytes;
    }
    
    public byte[] getFileBytes() {
        return this.fileBytes;
    }

    public byte[] getPngBytes() {
        return this.pngBytes;
    }
    
    public byte[] getControlBytes() {
        return controlBytes;
    }
    
    public boolean checkIntegrity() {
        boolean retVal = true;
        // Before parsing, or when parsing received null input, controlBytes is null and the check
        // fails.
        if( this.controlBytes != null ) {

            for( int i = 0; i < controlBytes.length; i++ ) {
                if( CONTROL_BYTES[i] != controlBytes[i] ) {
                    retVal = false;
                    break;
                }
            }

        } else {
            retVal = false;
        }

        return retVal;
    }
    
}
