// Stand-in for the Blocks Previewer mod, which no registry serves: instead of drawing, it prints each
// draw, with where the pose puts it relative to the camera and any rotation and scale on the pose.
package net.tricube.blocks_previewer.preview;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class PreviewRenderer {
    /** How many draws were made. */
    public static int draws;

    private PreviewRenderer() {
    }

    /** The model is drawn with the block's own model offset, as the block renderer does. */
    public static void renderTransparentBlock(PoseStack stack, BlockState state, BlockPos pos, Minecraft client,
                                              boolean shouldDisplay) {
        BakedModel model = client.getBlockRenderer().getBlockModel(state);
        print("model", stack, state, pos, state.getOffset(client.level, pos), model.toString());
    }

    public static void renderBlockOutline(PoseStack stack, BlockState state, BlockPos pos, Minecraft client,
                                          boolean shouldDisplay) {
        VoxelShape shape = state.getShape(client.level, pos);
        print("outline", stack, state, pos, Vec3.ZERO, shape.toString());
    }

    private static void print(String what, PoseStack stack, BlockState state, BlockPos pos, Vec3 offset,
                              String detail) {
        draws++;
        Matrix4f pose = stack.last();
        Vector3f at = pose.transformPosition(new Vector3f((float) offset.x, (float) offset.y, (float) offset.z));
        StringBuilder line = new StringBuilder(String.format("%s %s cell %s at %.3f %.3f %.3f",
                what, state, pos, at.x + 0f, at.y + 0f, at.z + 0f));
        Quaternionf rotation = pose.getUnnormalizedRotation(new Quaternionf());
        if (Math.abs(Math.abs(rotation.w) - 1) > 1e-5) {
            line.append(String.format(" rotation %.3f %.3f %.3f %.3f", rotation.x, rotation.y, rotation.z, rotation.w));
        }
        Vector3f scale = pose.getScale(new Vector3f());
        if (scale.distance(1, 1, 1) > 1e-5) {
            line.append(String.format(" scale %.3f %.3f %.3f", scale.x, scale.y, scale.z));
        }
        System.out.println(line.append(' ').append(detail));
    }
}
