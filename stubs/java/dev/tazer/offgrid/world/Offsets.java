// Stand-in for the Offgrid mod, which no registry serves: the offsets at which blocks stand inside their cells.
package dev.tazer.offgrid.world;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class Offsets {
    private static final Map<Level, Map<BlockPos, Vec3>> OFFSETS = new WeakHashMap<>();

    private Offsets() {
    }

    public static void set(Level level, BlockPos pos, Vec3 offset) {
        OFFSETS.computeIfAbsent(level, l -> new HashMap<>()).put(pos, offset);
    }

    /** The offset of the cell's block, {@code null} when it stands in the middle. */
    public static Vec3 of(Level level, BlockPos pos, BlockState state) {
        return state.isAir() ? null : OFFSETS.getOrDefault(level, Map.of()).get(pos);
    }
}
