// Stand-in for the Offgrid mod, which no registry serves: merges slab halves of two materials into one block.
package dev.tazer.offgrid.slab;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class MixedSlabs {
    private static final SlabFamily SLABS = new SlabFamily();

    private MixedSlabs() {
    }

    private static SlabFamily familyOf(BlockState state) {
        return state.hasProperty("type") ? SLABS : null;
    }

    private static boolean sameMaterial(Block first, Block second) {
        return first == second;
    }

    /** A single slab takes a slab of another material as its other half. */
    public static boolean canMergeInto(BlockState target, BlockPlaceContext context) {
        return familyOf(target) != null && !"double".equals(target.getValue("type"))
                && context.getItemInHand().getItem() instanceof BlockItem item
                && familyOf(item.getBlock().defaultBlockState()) != null
                && !sameMaterial(item.getBlock(), target.getBlock());
    }

    /** The slab without its water. */
    public static BlockState dry(BlockState slab) {
        return slab.setValue("waterlogged", "false");
    }
}
