// Stand-in for the Sable mod, which no registry serves: finds the sub-level that owns a position.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {
    }

    public static final class Helper {
        private final Map<Level, List<SubLevel>> subLevels = new WeakHashMap<>();

        public void add(Level level, SubLevel subLevel) {
            subLevels.computeIfAbsent(level, l -> new ArrayList<>()).add(subLevel);
        }

        /** The sub-level owning the position, {@code null} in world space. */
        public SubLevel getContaining(Level level, BlockPos pos) {
            return subLevels.getOrDefault(level, List.of()).stream().filter(sub -> sub.contains(pos))
                    .findFirst().orElse(null);
        }
    }
}
