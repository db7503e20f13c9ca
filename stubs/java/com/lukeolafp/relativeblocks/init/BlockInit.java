// Stand-in for the Relative Blocks mod, which no registry serves: its registered block, the cluster.
package com.lukeolafp.relativeblocks.init;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockInit {
    private static final Block CLUSTER =
            Blocks.register(new Block("relativeblocks:block_cluster", Blocks.box(0, 0, 0, 16, 16, 16), "", ""));

    public static final Supplier<Block> BLOCK_CLUSTER = () -> CLUSTER;

    private BlockInit() {
    }
}
