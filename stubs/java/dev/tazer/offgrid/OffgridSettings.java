// Stand-in for the Offgrid mod, which no registry serves: a world's Offgrid settings.
package dev.tazer.offgrid;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public final class OffgridSettings {
    private static final Map<Level, OffgridSettings> BY_LEVEL = new WeakHashMap<>();

    private boolean overlaying = true;

    public static OffgridSettings of(Level level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new OffgridSettings());
    }

    public boolean allowsOverlaying() {
        return overlaying;
    }

    public void forbidOverlaying() {
        overlaying = false;
    }
}
