// Stand-in for the Offgrid mod, which no registry serves: the water around an overlay.
package dev.tazer.offgrid.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public final class OverlayFluids {
    private OverlayFluids() {
    }

    /** An overlay stands in the water of its cell's block. */
    public static FluidState around(Level level, BlockPos pos, BlockState state, Vec3 offset, Object first,
                                    Object second) {
        return Cells.realState(level, pos).getFluidState();
    }

    /** Only a block that can be waterlogged stands in water. */
    public static boolean holds(BlockState state, FluidState fluid) {
        return fluid.isEmpty() || state.hasProperty("waterlogged");
    }
}
