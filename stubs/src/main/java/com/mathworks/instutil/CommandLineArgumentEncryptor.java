// Stand-in for the host installer's argument encoder: the serialized argument list in Base64, one
// token that is safe inside a bash command line. An encoding only; nothing here decodes it.
package com.mathworks.instutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.List;

public final class CommandLineArgumentEncryptor {

    private CommandLineArgumentEncryptor() {
    }

    public static String encodeArgumentObject(final List<String> arguments) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(arguments);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
