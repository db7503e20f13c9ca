// Stand-in for the Offgrid mod, which no registry serves: a small block sunk into a low block that fills its cell's floor.
package dev.tazer.offgrid.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocklogging {
    private Blocklogging() {
    }

    /** The faces of the sunk block that the host leaves open. */
    public record Blocklog(List<Direction> open) {
    }

    public static boolean canBlocklog(BlockState state) {
        return Overlays.canOverlay(state);
    }

    /** A slab or a layer: it fills its cell's floor, not its height. */
    public static boolean isBlockloggable(BlockState host) {
        VoxelShape box = host.getShape();
        return !host.canBeReplaced() && box.maxX() - box.minX() == 1 && box.maxZ() - box.minZ() == 1
                && box.maxY() - box.minY() < 1;
    }

    public static boolean isFreeStanding(BlockState state, Vec3 offset) {
        return offset.y == 0 && !state.getBlock().has("support");
    }

    /** The state when it fits in the height that the host leaves, else {@code null}. */
    public static BlockState fit(BlockState state, BlockState host, Object context) {
        VoxelShape box = host.getShape();
        return state.getShape().maxY() + box.maxY() - box.minY() <= 1 ? state : null;
    }

    public static BlockState hostState(Level level, BlockPos pos) {
        return Cells.realState(level, pos);
    }

    /** The blocklog that the state forms at the offset, {@code null} when it does not sink into the host. */
    public static Blocklog at(Level level, BlockPos pos, BlockState state, Vec3 offset) {
        BlockState hostState = hostState(level, pos);
        VoxelShape host = hostState.getShape();
        VoxelShape box = state.getShape().move(offset.x, offset.y, offset.z);
        if (!isBlockloggable(hostState) || !box.intersects(host)) {
            return null;
        }
        List<Direction> open = Layers.isLayer(hostState) ? new Layers.HostOutline() : new ArrayList<>();
        for (Direction face : Direction.values()) {
            if (face == Direction.DOWN ? box.minY() < host.minY() : box.maxY() > host.maxY()) {
                open.add(face);
            }
        }
        return new Blocklog(open);
    }

    /**
     * The overlay's state once {@code placed} is used on it: one more of a counted block (the same
     * state at the most), {@code placed} itself when that may overlay, else {@code null}.
     */
    public static BlockState refit(Level level, BlockPos pos, Overlay overlay, BlockState placed) {
        BlockState current = overlay.getState();
        if (!placed.is(current.getBlock())) {
            return Overlays.canOverlay(placed) ? placed : null;
        }
        for (String count : List.of("candles", "layers")) {
            if (current.hasProperty(count)) {
                List<String> values = current.getBlock().values(count);
                int next = values.indexOf(current.getValue(count)) + 1;
                return next < values.size() ? current.setValue(count, values.get(next)) : current;
            }
        }
        return current;
    }
}
