/*
 * Reads and writes whole files as byte arrays on a MIDP device, either from a resource packaged
 * with the MIDlet or through the file connection API. It also splits a slash-separated path into
 * directory and name. Failures are printed and reported as a null array or a false result rather
 * than thrown.
 */
package cz.evberex.dataAsPngME.tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;

public class FileUtilsME {

    /**
     * For midlets.
     */
    public static byte[] readFileFromWithinJar(MIDlet midlet, String filename) {
        byte[] bytes = null;

        try {
            DataInputStream is = new DataInputStream(midlet.getClass().getResourceAsStream(filename));

            // The size comes from available() and is taken as the whole resource length; the loop
            // stops at that many bytes or at end of stream.
            int fileSize = is.available();
            
            bytes = new byte[fileSize];

            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked, so offset advances by each actual count
            // until the buffer is full.
            while (offset < fileSize && ((numRead = is.read(bytes, offset, (fileSize - offset))) > -1)) {
                offset += numRead;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static byte[] readFromExternalFile(String fullPath) {
        byte[] bytes = null;

        fullPath = new StringBuffer("file://localhost").append(fullPath).toString();

        try {
            FileConnection file = (FileConnection) Connector.open(fullPath);
            // A missing or unreadable file leaves bytes null, but the connection is still closed
            // below.
            if (file.exists() && file.canRead()) {
                int fileSize = (int) file.fileSize();  //TODO: might not fit into int!!!
                bytes = new byte[fileSize];
                InputStream is = file.openInputStream();
                int offset = 0;
                int numRead = 0;
                while (offset < fileSize && ((numRead = is.read(bytes, offset, (fileSize - offset))) > -1)) {
                    offset += numRead;
                }
                is.close();
            }

            file.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

        return bytes;
    }

    public static boolean saveToExternalFile(String fullPath, byte[] fileBytes) {
        boolean retVal = false;

        fullPath = new StringBuffer("file://localhost").append(fullPath).toString();

        try {
            FileConnection file = (FileConnection) Connector.open(fullPath, Connector.READ_WRITE);
            // Any existing file is deleted and recreated, so the content is replaced rather than
            // appended.
            if (file.exists()) {
                file.delete();
            }

            file.create();

            // If the new file is not writable, the method returns false and the created file stays
            // empty.
            if (file.canWrite()) {
                OutputStream out = file.openOutputStream();
                out.write(fileBytes);
                out.flush();
                out.close();
                retVal = true;
            }

            file.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

        return retVal;
    }

    public static String getDirectory(String fullPath) {
        // For /a/b/c.png this gives /a/b. For a path without a slash, lastIndexOf returns -1 and
        // substring throws.
        return fullPath.substring(0, fullPath.lastIndexOf('/'));
    }

    public static String getFilename(String fullPath) {
        // For a path without a slash the whole string is returned, since lastIndexOf gives -1 and
        // the start becomes 0.
        return fullPath.substring(fullPath.lastIndexOf('/') + 1, fullPath.length());
    }
}
