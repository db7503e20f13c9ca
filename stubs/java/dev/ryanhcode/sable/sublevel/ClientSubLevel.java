// Stand-in for the Sable mod, which no registry serves: a sub-level: the box of positions it owns and its pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.core.BlockPos;

public record ClientSubLevel(BlockPos min, BlockPos max, Pose3dc renderPose) implements SubLevel {
    @Override
    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX() && pos.getY() >= min.getY()
                && pos.getY() <= max.getY() && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }
}
