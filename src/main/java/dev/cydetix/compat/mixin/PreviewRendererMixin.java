/*
 * Swaps two calls inside PreviewRenderer's drawing: the model lookup in renderTransparentBlock and
 * the shape lookup in renderBlockOutline. The model redirect always makes the original lookup and
 * lets PreviewPlanning choose between it and an overlay model, using the client's level and the
 * drawn position. The outline redirect asks PreviewPlanning only while it reports an overlay ghost
 * is being drawn, and otherwise returns the original shape unchanged.
 */
package dev.cydetix.compat.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.cydetix.compat.PreviewPlanning;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.tricube.blocks_previewer.preview.PreviewRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/// Draws an overlay ghost with offgrid's model and outline, as [PreviewPlanning] gives them.
@Mixin(value = PreviewRenderer.class, remap = false)
abstract class PreviewRendererMixin {
    /** The redirect also takes the drawing method's own arguments, after the call's. */
    @Redirect(
            method = "renderTransparentBlock(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/client/Minecraft;Z)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/block/BlockRenderDispatcher;getBlockModel(Lnet/minecraft/world/level/block/state/BlockState;)Lnet/minecraft/client/resources/model/BakedModel;"
            )
    )
    private static BakedModel placementcompat$model(
            BlockRenderDispatcher renderer, BlockState model,
            PoseStack stack, BlockState state, BlockPos pos, Minecraft client, boolean shouldDisplay
    ) {
        // The vanilla model is fetched first and passed as the fallback. The level comes from
        // client.level because the drawing method's descriptor takes no Level.
        return PreviewPlanning.overlayModel(client.level, pos, model, renderer.getBlockModel(model));
    }

    /**
     * Unlike the model redirect, this handler takes only the getShape call's receiver and
     * arguments, so level and pos are exactly what the drawing method passed to getShape.
     */
    @Redirect(
            method = "renderBlockOutline(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/client/Minecraft;Z)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/state/BlockState;getShape(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/phys/shapes/VoxelShape;"
            )
    )
    private static VoxelShape placementcompat$outline(BlockState state, Level level, BlockPos pos) {
        // overlayOutline may be asked only while an overlay ghost is drawn.
        return PreviewPlanning.renderingOverlay()
                ? PreviewPlanning.overlayOutline(level, pos, state)
                : state.getShape(level, pos);
    }
}
