// Stand-in for the Offgrid mod, which no registry serves: which blocks may share a cell, and where they may stand in it.
package dev.tazer.offgrid.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Overlays {
    private Overlays() {
    }

    /** A block narrower than its cell both ways may stand off the middle of it. */
    public static boolean canOffset(BlockState state) {
        return canOverlay(state);
    }

    /** A block narrower than its cell both ways may share a cell. */
    public static boolean canOverlay(BlockState state) {
        VoxelShape box = state.getShape();
        return !state.canBeReplaced() && box.maxX() - box.minX() < 1 && box.maxZ() - box.minZ() < 1;
    }

    /** A block that needs support stands on the cell's floor above a block, or on top of the cell's block. */
    public static boolean survives(Level level, BlockPos pos, BlockState state, Vec3 offset, Object first,
                                   Object second) {
        BlockState host = Cells.realState(level, pos);
        return !state.getBlock().has("support") || (offset.y == 0 ? state.canSurvive(level, pos)
                : !host.isAir() && host.getShape().maxY() == offset.y);
    }

    /** The block at the offset cuts into an overlay of the cell, or into a host that takes no blocklog. */
    public static boolean obstructed(Level level, BlockPos pos, BlockState state, Vec3 offset, Object context) {
        BlockState host = Cells.realState(level, pos);
        return clashes(level, pos, null, state, offset) > 0 || !Blocklogging.isBlockloggable(host)
                && OverlayShapes.of(level, pos, state, offset, null).intersects(host.getShape());
    }

    /** Swapping the overlay's block for {@code after} cuts into more of the cell's other overlays. */
    private static boolean worsens(Level level, BlockPos pos, Overlay overlay, BlockState before, BlockState after) {
        return clashes(level, pos, overlay, after, overlay.getOffset())
                > clashes(level, pos, overlay, before, overlay.getOffset());
    }

    private static long clashes(Level level, BlockPos pos, Overlay skipped, BlockState state, Vec3 offset) {
        VoxelShape box = OverlayShapes.of(level, pos, state, offset, null);
        return Cells.overlays(level, pos).stream().filter(other -> other != skipped
                && box.intersects(OverlayShapes.of(level, pos, other.getState(), other.getOffset(), null))).count();
    }
}
