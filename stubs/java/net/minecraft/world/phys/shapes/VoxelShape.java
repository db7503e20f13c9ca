// Stand-in for Minecraft 1.21.1, which no registry serves: a block's shape, here one box in block units.
package net.minecraft.world.phys.shapes;

public record VoxelShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public VoxelShape move(double x, double y, double z) {
        return new VoxelShape(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    /** Whether the two boxes share some volume; touching faces do not count. */
    public boolean intersects(VoxelShape other) {
        return minX < other.maxX && other.minX < maxX && minY < other.maxY && other.minY < maxY
                && minZ < other.maxZ && other.minZ < maxZ;
    }

    @Override
    public String toString() {
        return String.format("box %.3f %.3f %.3f %.3f %.3f %.3f", minX, minY, minZ, maxX, maxY, maxZ);
    }
}
