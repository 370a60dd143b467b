/*
 * Lays a byte array out as pixel colours, three bytes per pixel in row-major order. The result is
 * either drawn onto a mutable MIDP image or split into channel arrays handed to PNG.toPNG. Both
 * methods size the image the same way, so DecoderME reads pixels in the order they were written.
 */
package cz.evberex.dataAsPngME.tools;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EncoderME {

	/**
	 * Pixel's width and height are 0x0 (= 1x1).
	 */
	public static Image encodeThreeBytesPerPixel(final byte[] pngBytes) {
		int numBytes = pngBytes.length;
		// Integer division already floors here. For 10 bytes this gives 3 + 1 = 4 pixels, width
		// floor(sqrt 4) = 2 and height 4 / 2 + 1 = 3, and the grid always has room for all the
		// data.
		int numPixels = (int) Math.floor(numBytes / 3) + 1; // three bytes for each pixel
		int width = (int) Math.floor(Math.sqrt(numPixels));
		int height = (int) Math.floor(numPixels / width) + 1;

		Image image = Image.createImage( width, height );
		Graphics gr = image.getGraphics();

		int x = 0;
		int y = 0;
		for ( int i = 0; i < pngBytes.length; i += 3 ) {
			final byte[] buf = new byte[3];
			
			// check if we dont overlap the pngBytes array:
			int numBytesToCopy = (( i + 3) >= numBytes) ? numBytes - i : 3;
			
			System.arraycopy( pngBytes, i, buf, 0, numBytesToCopy );

			int r = ByteUtils.unsignedByteToInt( buf[0] );
			int g = ByteUtils.unsignedByteToInt( buf[1] );
			int b = ByteUtils.unsignedByteToInt( buf[2] );

			gr.setColor( r, g, b );
			gr.drawRect( x, y, 0, 0 );

			x++;
			if ( x >= image.getWidth() ) {
				x = 0;
				y++;
			}
		}

		return image;
	}

	public static byte[] toPng(final byte[] pngBytes) {
		int numBytes = pngBytes.length;
		int numPixels = (int) Math.floor(numBytes / 3) + 1; // three bytes for each pixel
		int width = (int) Math.floor(Math.sqrt(numPixels));
		int height = (int) Math.floor(numPixels / width) + 1;

		// NOTE: pixels past the end of the data are padded with white
		numPixels = width * height;
		byte[] alpha = new byte[numPixels];
		byte[] red = new byte[numPixels];
		byte[] green = new byte[numPixels];
		byte[] blue = new byte[numPixels];

		int i = 0;
		for( int pixel = 0; pixel < numPixels; pixel++ ) {
			// Every pixel is fully opaque.
			alpha[pixel] = (byte)0xFF;
			
			if( i < pngBytes.length )
				red[pixel] = pngBytes[i++];
			else
				red[pixel] = (byte)0xFF;
			
			if( i < pngBytes.length ) 
				green[pixel] = pngBytes[i++];
			else
				green[pixel] = (byte)0xFF;

			if( i < pngBytes.length )
				blue[pixel] = pngBytes[i++];
			else
				blue[pixel] = (byte)0xFF;
		}


		byte[] retVal = null;
		try {
			retVal = PNG.toPNG(width, height, alpha, red, green, blue);
		} catch (IOException ex) {
			// On an IOException the trace is printed and null is returned.
			ex.printStackTrace();
		}
		
		return retVal;
	}

}
