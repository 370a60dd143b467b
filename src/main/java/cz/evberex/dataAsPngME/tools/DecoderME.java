/*
 * Recovers packed data from an image by reading every pixel's red, green and blue channels in
 * row-major order and passing the bytes to Data for parsing. This mirrors the pixel layout
 * EncoderME writes.
 */
package cz.evberex.dataAsPngME.tools;

import cz.evberex.dataAsPngME.structures.Data;

import javax.microedition.lcdui.Image;

public class DecoderME {

    /**
     * Decodes bytes stored as the image's pixel colours in the order R, G, B.
     */
    public static Data decode( final Image im ) {
        byte[] bytes = imageToBytes( im );
        return new Data( bytes );
    }

    private static byte[] imageToBytes( final Image image ) {
        final int imWidth = image.getWidth();
        final int imHeight = image.getHeight();

        final byte[] bytes = new byte[imWidth * imHeight * 3];

        final int[] rgb = new int[1];
        final int offset = 0;
        final int scanLen = 1;
        final int width = 1;
        final int height = 1;

        int i = 0;

        // parse out RGB from each pixel:
        for( int y = 0; y < imHeight; y++ ) {
            for( int x = 0; x < imWidth; x++ ) {
                // getRGB fetches one pixel at a time into rgb[0] as 0xAARRGGBB.
                image.getRGB( rgb, offset, scanLen, x, y, width, height );

                byte[] bRgb = ByteUtils.intToDWord( rgb[0] );
                // Index 0 holds alpha and is dropped; bytes 1 to 3 are red, green and blue.
                bytes[i++] = bRgb[1];
                bytes[i++] = bRgb[2];
                bytes[i++] = bRgb[3];

            }
        }

        return bytes;
    }
}
