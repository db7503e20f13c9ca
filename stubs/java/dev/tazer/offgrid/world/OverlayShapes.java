// Stand-in for the Offgrid mod, which no registry serves: the shape of a block at its offset in a cell.
package dev.tazer.offgrid.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class OverlayShapes {
    private OverlayShapes() {
    }

    public static VoxelShape of(Level level, BlockPos pos, BlockState state, Vec3 offset, Object context) {
        return state.getShape().move(offset.x, offset.y, offset.z);
    }
}
