// Stand-in for Minecraft 1.21.1, which no registry serves: a block position.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos immutable() {
        return this;
    }

    public BlockPos relative(Direction direction) {
        return new BlockPos(getX + direction.getStepX(), getY + direction.getStepY(), getZ + direction.getStepZ());
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    @Override
    public String toString() {
        // Gives "1 2 3", unlike Minecraft's BlockPos, which names each coordinate.
        return getX + " " + getY + " " + getZ;
    }
}
