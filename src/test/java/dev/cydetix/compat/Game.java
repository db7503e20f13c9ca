/*
 * Swaps System.out for a UTF-8 buffer while Launcher.run plays the world script, and restores the
 * real stream in finally even when the run throws. The captured text is then echoed to the real
 * stream and returned. A run that throws echoes nothing and returns nothing.
 */
package dev.cydetix.compat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import launch.Launcher;

/** Runs a world through the launcher, in this JVM, and returns what it printed. */
final class Game {
    private Game() {
    }

    static String run(String world) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Launcher.run(world);
        } finally {
            System.setOut(out);
        }
        out.print(printed.toString(StandardCharsets.UTF_8));
        return printed.toString(StandardCharsets.UTF_8);
    }
}
