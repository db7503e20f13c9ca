/*
 * Takes over the block preview handler's update and drawing whenever PreviewPlanning claims the
 * targeted face. At the start of updatePreviewPosition three unique static fields are cleared.
 * Then, at the lastUsedHand access, a plan is fetched, and the plan, level and owning sub-level
 * are stored before the rest of the original update is cancelled. In onRenderWorld the translate
 * call and both draw calls are redirected so that they read those fields: they map into the
 * sub-level frame, filter cells and add the plan offset. An update must run before rendering for a
 * plan to apply; with no stored plan every redirect reproduces the original behaviour.
 */
package dev.cydetix.compat.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.cydetix.compat.PreviewPlan;
import dev.cydetix.compat.PreviewPlanning;
import dev.cydetix.compat.SablePreview;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.tricube.blocks_previewer.preview.PreviewHandler;
import net.tricube.blocks_previewer.preview.PreviewRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Retargets the preview: the anchor comes from [PreviewPlanning], and the ghost is drawn through
/// `placementcompat$render`.
@Mixin(value = PreviewHandler.class, remap = false)
abstract class PreviewHandlerMixin {
    /**
     * Shadowed statics are the handler's own fields, so writing them here changes the flags the
     * original code and its renderer see.
     */
    @Shadow
    private static InteractionHand lastUsedHand;
    @Shadow
    public static boolean isObstructed;
    @Shadow
    public static boolean previewShowing;

    /**
     * Non-null only when the latest update was claimed. The render redirects treat null as a
     * preview they leave untouched.
     */
    @Unique
    private static PreviewPlan placementcompat$plan;
    /**
     * Level the plan was made in; rendering compares it by identity to drop a ghost once the
     * client's level changes.
     */
    @Unique
    private static Level placementcompat$level;
    /// The plot owning the preview anchor, `null` when the anchor is world space.
    @Unique
    private static Object placementcompat$plot;

    @Shadow
    private static void clearPreview() {
        throw new AssertionError();
    }

    @Shadow
    private static void updatePreviewData(
            BlockPos pos, BlockState blockState, Block block, Minecraft client, BlockPlaceContext context
    ) {
        throw new AssertionError();
    }

    @Inject(
            method = "updatePreviewPosition()V",
            at = @At("HEAD")
    )
    private static void placementcompat$reset(CallbackInfo ci) {
        // Cleared first so that a PASS answer, or any path that does not reach the planning hook,
        // leaves no plan from the previous update active.
        placementcompat$plan = null;
        placementcompat$level = null;
        placementcompat$plot = null;
    }

    @Inject(
            method = "updatePreviewPosition()V",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/tricube/blocks_previewer/preview/PreviewHandler;lastUsedHand:Lnet/minecraft/world/InteractionHand;"
            ),
            cancellable = true
    )
    private static void placementcompat$plan(
            CallbackInfo ci,
            @Local(index = 0) Minecraft client,
            @Local(index = 3) ItemStack itemStack,
            @Local(index = 5) BlockHitResult crosshairTarget,
            @Local(index = 6) BlockItem blockItem
    ) {
        // Only whether the hit block lies in a sub-level goes to the planner; the object itself is
        // kept for the boundary check below.
        Object targetPlot = SablePreview.plot(client.level, crosshairTarget.getBlockPos());
        var plan = PreviewPlanning.plan(
                client.player,
                lastUsedHand,
                itemStack,
                blockItem,
                crosshairTarget,
                targetPlot != null
        );
        // An unplanned face keeps the original preview.
        if (plan == PreviewPlan.PASS) {
            // Returning without cancelling lets the original method continue from the field access
            // as if nothing had run.
            return;
        }

        // A HIDE answer still lands us here: the call is claimed and the preview cleared.
        var anchorPlot = plan == PreviewPlan.HIDE ? null : SablePreview.plot(client.level, plan.anchor());
        // The claimed path never reports the preview as obstructed.
        isObstructed = false;

        // Example: a hit in sub-level A with the anchor in A shows the preview. A world hit with
        // the anchor in sub-level B also shows it. A hit in A with a world anchor is cleared.
        if (plan != PreviewPlan.HIDE && (targetPlot == null || targetPlot == anchorPlot)) {
            placementcompat$plan = plan;
            placementcompat$level = client.level;
            placementcompat$plot = anchorPlot;

            // Feeds the plan's anchor, state and context into the original data update in place of
            // the hit-derived ones.
            updatePreviewData(plan.anchor(), plan.state(), plan.state().getBlock(), client, plan.context());
            previewShowing = true;
        } else {
            // A cluster never bridges the world/sub-level boundary.
            clearPreview();
            previewShowing = false;
        }

        // Cancelling keeps the rest of the original update from overwriting the claimed preview
        // data and flags.
        ci.cancel();
    }

    /// Place the ghost: the original translation in world space, or re-mapped into the owning plot's frame.
    @Redirect(
            method = "onRenderWorld(Lcom/mojang/blaze3d/vertex/PoseStack;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(DDD)V"
            )
    )
    private static void placementcompat$position(
            PoseStack poseStack, double dx, double dy, double dz,
            @Local(index = 3) Vec3 cameraPos,
            @Local(index = 6) BlockPos drawPos
    ) {
        // With no plot this is the original translation. This also holds when there is no plan,
        // because the reset clears the plot too.
        if (placementcompat$plot == null) {
            poseStack.translate(dx, dy, dz);
        } else {
            // Does its own camera subtraction.
            SablePreview.apply(poseStack, placementcompat$plot, drawPos, cameraPos);
        }
    }

    @Redirect(
            method = "onRenderWorld(Lcom/mojang/blaze3d/vertex/PoseStack;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/tricube/blocks_previewer/preview/PreviewRenderer;renderTransparentBlock(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/client/Minecraft;Z)V"
            )
    )
    private static void placementcompat$model(
            PoseStack stack, BlockState state, BlockPos pos, Minecraft client, boolean shouldDisplay
    ) {
        // Wrapping the draw call lets the filter and offset logic below decide whether and where
        // the model is drawn.
        placementcompat$render(stack, state, pos, client, () -> PreviewRenderer
                .renderTransparentBlock(stack, state, pos, client, shouldDisplay));
    }

    @Redirect(
            method = "onRenderWorld(Lcom/mojang/blaze3d/vertex/PoseStack;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/tricube/blocks_previewer/preview/PreviewRenderer;renderBlockOutline(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/client/Minecraft;Z)V"
            )
    )
    private static void placementcompat$outline(
            PoseStack stack, BlockState state, BlockPos pos, Minecraft client, boolean shouldDisplay
    ) {
        // Outlines go through the same filter and offset as the model so both stay aligned.
        placementcompat$render(stack, state, pos, client, () -> PreviewRenderer
                .renderBlockOutline(stack, state, pos, client, shouldDisplay));
    }

    @Unique
    private static void placementcompat$render(
            PoseStack stack, BlockState state, BlockPos pos, Minecraft client, Runnable doRender
    ) {
        // A null plan means the original handler produced this preview, so it is drawn unchanged.
        if (placementcompat$plan == null) {
            // Not one of ours.
            doRender.run();
            return;
        }

        if (client.level != placementcompat$level) {
            // The ghost was planned for another world: render nothing.
            return;
        }

        // Only sub-level plans filter per cell; a world-space plan draws every cell it is given.
        if (placementcompat$plot != null && SablePreview.plot(client.level, pos) != placementcompat$plot) {
            // The cell is not in the anchor's sub-level: skip it.
            return;
        }

        var plan = placementcompat$plan;
        // Translating and drawing are handed to renderGhost as one callback, so the offset is
        // applied only around that call.
        PreviewPlanning.renderGhost(plan, client.level, pos, state, () -> {
            var offset = plan.offset();
            // A member's own model offset is removed from the plan offset.
            if (plan.kind() == PreviewPlan.Kind.CLUSTER_MEMBER && state.hasOffsetFunction()) {
                // Example: a plan offset of (0.5, 0, 0.5) and a state offset of (0.2, 0, 0.1)
                // translate by (0.3, 0, 0.4).
                offset = offset.subtract(state.getOffset(client.level, pos));
            }
            stack.translate(offset.x, offset.y, offset.z);
            doRender.run();
        });
    }
}
