/*
 * Output stream that logback writes encoded events through, encrypting each write(byte[]) call as
 * one unit. Each result is stored as a 4-byte big-endian length followed by the ciphertext, the
 * record layout ApolloLoggerDecryptor reads back.
 */
package com.bramelor.apollologger.encrypt;

import ch.qos.logback.core.recovery.ResilientFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class ApolloLoggerWriter extends ResilientFileOutputStream {

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    public ApolloLoggerWriter(File file, boolean append, long bufferSize) throws FileNotFoundException {
        super(file, append, bufferSize);
    }

    @Override
    public void write(byte[] b) throws IOException {
        // A new cipher is built for every write, so records are encrypted independently.
        ApolloLoggerCipher cipher = new ApolloLoggerCipher();
        try {
            byte[] data = cipher.getEnCipher().doFinal(b);
            // Example: 48 bytes of ciphertext get the prefix 00 00 00 30, and 52 bytes are written
            // in total.
            byte[] lenData = ByteBuffer.allocate(4).putInt(data.length).array();
            data = ByteBuffer.allocate(lenData.length + data.length).put(lenData).put(data).array();
            super.write(data);
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte becomes two uppercase hex characters, high nibble first, so 0x3C gives "3C".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
