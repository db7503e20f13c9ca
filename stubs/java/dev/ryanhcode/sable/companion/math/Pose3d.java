// Stand-in for the Sable mod, which no registry serves: a pose.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public record Pose3d(Vector3dc position, Quaterniondc orientation, Vector3dc scale) implements Pose3dc {
    @Override
    public Vec3 transformPosition(Vec3 local) {
        Vector3d world = orientation.transform(new Vector3d(local.x, local.y, local.z).mul(scale)).add(position);
        return new Vec3(world.x, world.y, world.z);
    }
}
