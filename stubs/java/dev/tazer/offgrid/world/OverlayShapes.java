// Stand-in for the Offgrid mod, which no registry serves: the shape of an overlay in its cell.
package dev.tazer.offgrid.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class OverlayShapes {
    private OverlayShapes() {
    }

    /** The block's box at the offset, less what is sunk into a host that takes blocklogs. */
    public static VoxelShape of(Level level, BlockPos pos, BlockState state, Vec3 offset, Object context) {
        VoxelShape box = state.getShape().move(offset.x, offset.y, offset.z);
        BlockState host = Cells.realState(level, pos);
        double top = host.getShape().maxY();
        return Blocklogging.isBlockloggable(host) && box.minY() < top && box.maxY() > top
                ? new VoxelShape(box.minX(), top, box.minZ(), box.maxX(), box.maxY(), box.maxZ()) : box;
    }
}
