/* Part of the stand-in for the app's own servers (see AppServer): reads the data it keeps. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Data {

    private Data() {
    }

    /** The data folder: the system property server.data, else stubs/server/data under the working folder. */
    public static Path dir() {
        return Paths.get(System.getProperty("server.data", "stubs/server/data"));
    }

    /** Reads data/NAME (a JSON file) as a tree. */
    public static JsonElement json(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dir().resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
