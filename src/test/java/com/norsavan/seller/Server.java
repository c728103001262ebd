package com.norsavan.seller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Console;

/**
 * The plugin enabled on the stand-in server in a test's folder; lines are typed as its player and
 * what they print (chat included) is returned.
 */
class Server {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Console console;

    Server(Path plugins, boolean economy) throws ReflectiveOperationException {
        // Autoflush and UTF-8 let run read every printed line, Russian text included, as soon as
        // it is printed.
        console = new Console(plugins.toFile(), economy, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** Writes an owner's config file into the data folder before the plugin starts. */
    static void ownerFile(Path plugins, String name, String text) throws IOException {
        // Seller is the plugin's data folder, and ConfigManager keeps a file it finds there.
        Files.createDirectories(plugins.resolve("Seller"));
        Files.writeString(plugins.resolve("Seller").resolve(name), text);
    }

    String run(String... lines) {
        // Reset so each run returns only what its own lines printed.
        out.reset();
        for (String line : lines) {
            console.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    FunSeller plugin() {
        return (FunSeller) console.plugin;
    }

    String uuid() {
        return console.player.getUniqueId().toString();
    }
}
