// Stand-in for the Sable mod, which no registry serves: a read-only pose: position, orientation and scale.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public interface Pose3dc {
    Quaterniondc orientation();

    Vector3dc scale();

    /** A position of the sub-level in the world: scaled, turned, then moved. */
    Vec3 transformPosition(Vec3 local);
}
