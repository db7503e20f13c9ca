// Stand-in for Minecraft 1.21.1, which no registry serves: the square that bounds a world.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private final double halfSize = 29_999_984;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX() + 0.5) < halfSize && Math.abs(pos.getZ() + 0.5) < halfSize;
    }
}
