/*
 * Encodes a random file into a PNG and checks the result three ways: every chunk's stored CRC
 * against java.util.zip.CRC32, a decode back to the same name and bytes through the MIDP Image,
 * and a second read with ImageIO whose pixels must match the MIDP ones.
 */
package cz.evberex.dataAsPngME.tools;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import cz.evberex.dataAsPngME.Phone;
import cz.evberex.dataAsPngME.structures.Data;

public class PNGTest {

    /** Two stored deflate blocks, and a length that leaves the last pixel part empty. */
    @Test
    public void fileComesBackFromItsPng() throws Exception {
        Phone.start(); // Image.createImage needs the phone's display
        byte[] file = new byte[70001];
        // A fixed seed gives the same content on every run.
        new Random(1).nextBytes(file);

        byte[] png = EncoderME.toPng(new Data("archive.zip", file).getPngBytes());

        // Chunk parsing starts after the 8-byte PNG signature.
        ByteBuffer chunks = ByteBuffer.wrap(png, 8, png.length - 8);
        while (chunks.hasRemaining()) {
            int length = chunks.getInt();
            CRC32 crc = new CRC32();
            // The CRC covers the 4 type bytes and the data, which start right after the length.
            crc.update(png, chunks.position(), 4 + length);
            chunks.position(chunks.position() + 4 + length);
            // The stored CRC is read as a signed int and masked to compare with CRC32's unsigned
            // long value.
            assertEquals(crc.getValue(), chunks.getInt() & 0xFFFFFFFFL);
        }

        Image image = Image.createImage(png, 0, png.length);
        Data decoded = DecoderME.decode(image);

        assertEquals("archive.zip", decoded.getFilename());
        assertArrayEquals(file, decoded.getFileBytes());
        assertTrue(decoded.checkIntegrity());

        BufferedImage viewer = ImageIO.read(new ByteArrayInputStream(png));
        int w = image.getWidth();
        int h = image.getHeight();
        assertEquals(w, viewer.getWidth());
        assertEquals(h, viewer.getHeight());
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        // The MIDP decoder and ImageIO must agree on every ARGB pixel.
        assertArrayEquals(pixels, viewer.getRGB(0, 0, w, h, null, 0, w));
    }
}
