// Stand-in for the Offgrid mod, which no registry serves: the overlays that each cell of a world holds.
package dev.tazer.offgrid.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class Cells {
    private static final Map<Level, Map<BlockPos, List<Overlay>>> OVERLAYS = new WeakHashMap<>();

    private Cells() {
    }

    public static void add(Level level, BlockPos pos, Overlay overlay) {
        OVERLAYS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(pos, p -> new ArrayList<>()).add(overlay);
    }

    public static List<Overlay> overlays(Level level, BlockPos pos) {
        return OVERLAYS.getOrDefault(level, Map.of()).getOrDefault(pos, List.of());
    }

    /** The overlay of the cell with this id, {@code null} when it is gone. */
    public static Overlay find(Level level, BlockPos pos, int id) {
        return overlays(level, pos).stream().filter(overlay -> overlay.getId() == id).findFirst().orElse(null);
    }

    /** The cell's own block, whatever overlays it holds. */
    public static BlockState realState(Level level, BlockPos pos) {
        return level.getBlockState(pos);
    }
}
