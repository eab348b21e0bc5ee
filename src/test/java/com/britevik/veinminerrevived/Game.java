package com.britevik.veinminerrevived;

import com.britevik.veinminerrevived.example.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * The mod loaded as the README's example loads it, once per test class (each runs in its own
 * process, as the mod loads once per game), driven by the example's commands.
 */
final class Game {

    final ExampleHost host;
    final Path dir;
    /** What loading printed. */
    final String startOutput;

    Game(Path dir, boolean remote) {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        this.dir = dir;
        ExampleHost[] started = new ExampleHost[1];
        this.startOutput = capture(() -> {
            try {
                started[0] = new ExampleHost(dir, remote);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        this.host = started[0];
    }

    /** Runs the commands, returning what they printed. */
    String run(String... commands) {
        return capture(() -> {
            for (String c : commands) host.run(c);
        });
    }

    static String capture(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        original.print(out.toString(StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }
}
