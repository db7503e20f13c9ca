package dev.cydetix.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.joml.Quaternionf;
import org.joml.Vector3dc;

/// Sable support: a sub-level rotates its blocks with its pose. With Sable present the preview block is
/// transformed into the sub-level's frame with its render pose. All Sable classes stay behind
/// [net.neoforged.fml.ModList]-guarded [Loaded] references, so they are only loaded when Sable is installed.
public final class SablePreview {
    /**
     * Static helpers only; never instantiated.
     */
    private SablePreview() {
    }

    /// The sub-level owning the position, or `null` when Sable is absent or the position is world space.
    public static Object plot(Level level, BlockPos pos) {
        // The mod list is checked before `Loaded` is touched, so no Sable class is resolved when
        // Sable is absent. A `null` mod list counts as absent.
        var mods = ModList.get();
        return mods != null && mods.isLoaded("sable") ? Loaded.plot(level, pos) : null;
    }

    /// Re-map `stack` into `plot`'s render frame. Carries rotation *and* scale.
    public static void apply(PoseStack stack, Object plot, BlockPos anchor, Vec3 camera) {
        // No guard here. `plot` must be a non-null value from `plot(...)`, which can only exist
        // when Sable is loaded.
        Loaded.apply(stack, plot, anchor, camera);
    }

    static final class Loaded {
        static Object plot(Level level, BlockPos pos) {
            // Only a client sub-level counts; any other containing result is treated as world
            // space.
            return Sable.HELPER.getContaining(level, pos) instanceof ClientSubLevel sub ? sub : null;
        }

        static void apply(PoseStack stack, Object plot, BlockPos anchor, Vec3 camera) {
            apply(stack, ((ClientSubLevel) plot).renderPose(), anchor, camera);
        }

        /**
         * The anchor corner is moved through the full pose first, so the rotation and scale that
         * follow pivot about that corner.
         */
        static void apply(PoseStack stack, Pose3dc pose, BlockPos anchor, Vec3 camera) {
            // Block-local -> world: transform the anchor's local position with the full pose,
            // then make it camera-relative.
            Vec3 world = pose.transformPosition(Vec3.atLowerCornerOf(anchor)).subtract(camera);

            // Translate, rotate, scale.
            stack.translate(world.x, world.y, world.z);
            stack.mulPose(new Quaternionf().set(pose.orientation()));
            Vector3dc scale = pose.scale();
            // The pose scale is narrowed to float to match the stack.
            stack.scale((float) scale.x(), (float) scale.y(), (float) scale.z());
        }
    }
}
