/*
 * Serializes an object with Java serialization and encodes the bytes as the letters 'a' to 'p', so
 * the result can be stored as plain text.
 */
package app.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Java serialization written as text: each byte as two letters from 'a', high nibble first. */
public final class ObjectSerializer {
    public static String serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before the bytes are read, which flushes its buffered data into the
        // array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        }
        StringBuilder text = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Masking after the shift keeps negative bytes in range: byte 0x3F gives "dp" and byte
            // -1 gives "pp".
            text.append((char) ('a' + ((b >> 4) & 0xF))).append((char) ('a' + (b & 0xF)));
        }
        return text.toString();
    }
}
