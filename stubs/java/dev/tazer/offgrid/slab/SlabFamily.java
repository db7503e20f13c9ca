// Stand-in for the Offgrid mod, which no registry serves: slabs whose halves combine into one block.
package dev.tazer.offgrid.slab;

import net.minecraft.world.level.block.state.BlockState;

public final class SlabFamily {
    public record Halves(BlockState first, BlockState second) {
    }

    /** The target's half, dry, and the placed slab as the other half; {@code null} when the target is whole. */
    public Halves combine(BlockState target, BlockState placed) {
        String type = target.getValue("type");
        return type.equals("double") ? null
                : new Halves(MixedSlabs.dry(target), placed.setValue("type", type.equals("bottom") ? "top" : "bottom"));
    }
}
