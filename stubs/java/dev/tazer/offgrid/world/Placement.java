// Stand-in for the Offgrid mod, which no registry serves: decides what a click with a block does: place it off the middle of its cell, put it
// into a cell that another block holds, refuse, or leave it to vanilla.
package dev.tazer.offgrid.world;

import dev.tazer.offgrid.OffgridSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Placement {
    private Placement() {
    }

    public enum Kind { VANILLA, FAIL, OFFSET, OVERLAY }

    public record Decision(Kind kind, BlockPos cell, Vec3 offset, BlockState state) {
    }

    /** What Offgrid is placing: a block at an offset in a cell, or an overlay into it. */
    public record Plan(BlockPos cell, Vec3 shift, Overlay overlay) {
        private static Plan offset(Level level, BlockPos cell, Vec3 offset) {
            return new Plan(cell, offset, null);
        }

        private static Plan overlay(Level level, BlockPos cell, Overlay overlay) {
            return new Plan(cell, overlay.getOffset(), overlay);
        }
    }

    /** Places into the cell given to it, beside what the cell holds. */
    public static class OverlayPlaceContext extends BlockPlaceContext {
        OverlayPlaceContext(BlockPlaceContext context, BlockPos cell) {
            super(context, cell);
        }

        @Override
        public boolean canPlace() {
            return true;
        }
    }

    /** Places into the cell given to it, beneath the overlayable block it holds. */
    public static class BeneathPlaceContext extends OverlayPlaceContext {
        BeneathPlaceContext(BlockPlaceContext context, BlockPos cell) {
            super(context, cell);
        }
    }

    public static Plan active() {
        return Scope.PLAN.get();
    }

    /**
     * OVERLAY when the hit lies inside a cell, OFFSET when it lands off the middle of a face, FAIL when
     * that offset would push the block out of its cell, and VANILLA for a block that cannot stand off
     * the middle, for a hit on an overlay or in the middle.
     */
    private static Decision decide(BlockItem item, BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos hitPos = context.getHitResult().getBlockPos();
        BlockState placed = item.getBlock().defaultBlockState();
        Vec3 local = context.getClickLocation().subtract(Vec3.atLowerCornerOf(hitPos));
        Direction face = context.getClickedFace();
        if (!Overlays.canOffset(placed) || OverlayContext.isActiveAt(level, hitPos)) {
            return new Decision(Kind.VANILLA, null, null, placed);
        }
        if (inside(local.x) && inside(local.y) && inside(local.z)
                && OffgridSettings.of(level).allowsOverlaying()) {
            boolean onTop = face == Direction.UP && !Layers.isLayer(Cells.realState(level, hitPos));
            return new Decision(Kind.OVERLAY, hitPos, snap(local.x - 0.5, onTop ? local.y : 0, local.z - 0.5), placed);
        }
        Vec3 offset = snap(face.getAxis() == Direction.Axis.X ? 0 : local.x - 0.5, 0,
                face.getAxis() == Direction.Axis.Z ? 0 : local.z - 0.5);
        if (Math.max(Math.abs(offset.x), Math.abs(offset.z)) < 0.125) {
            return new Decision(Kind.VANILLA, null, null, placed);
        }
        VoxelShape box = placed.getShape().move(offset.x, 0, offset.z);
        Kind kind = box.minX() < 0 || box.maxX() > 1 || box.minZ() < 0 || box.maxZ() > 1 ? Kind.FAIL : Kind.OFFSET;
        return new Decision(kind, context.getClickedPos(), offset, placed);
    }

    private static boolean inside(double local) {
        return local > 0 && local < 1;
    }

    /** Rounded to sixteenths of a block. */
    private static Vec3 snap(double x, double y, double z) {
        return new Vec3(Math.round(x * 16) / 16.0, Math.round(y * 16) / 16.0, Math.round(z * 16) / 16.0);
    }

    /** The still form of a fluid. */
    private static FluidState source(FluidState fluid) {
        return fluid.isEmpty() ? fluid : new FluidState(8);
    }

    private static BlockState placementState(BlockItem item, BlockPlaceContext context) {
        return item.getPlacementState(context);
    }

    /** The state fits beneath the cell's block when it ends below where that block stands. */
    private static boolean fitsBeneath(Level level, BlockPos pos, BlockState state, BlockState contained,
                                       Vec3 containedOffset) {
        return state.getShape().maxY() <= containedOffset.y + contained.getShape().minY();
    }
}
