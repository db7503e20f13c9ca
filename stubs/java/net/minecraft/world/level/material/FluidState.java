// Stand-in for Minecraft 1.21.1, which no registry serves: the water in a block, from none (0) to a source (8).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public record FluidState(int amount) {
    public static final FluidState EMPTY = new FluidState(0);

    public boolean isEmpty() {
        return amount == 0;
    }

    public boolean isSource() {
        return amount == 8;
    }

    /** The block that holds this fluid alone. */
    public BlockState createLegacyBlock() {
        return (isEmpty() ? Blocks.AIR : Blocks.WATER).defaultBlockState();
    }
}
