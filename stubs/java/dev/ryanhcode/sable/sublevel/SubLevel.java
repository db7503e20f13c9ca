// Stand-in for the Sable mod, which no registry serves: a group of blocks with its own pose.
package dev.ryanhcode.sable.sublevel;

import net.minecraft.core.BlockPos;

public interface SubLevel {
    boolean contains(BlockPos pos);
}
