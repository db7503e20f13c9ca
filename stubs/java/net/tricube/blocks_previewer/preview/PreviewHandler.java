// Stand-in for the Blocks Previewer mod, which no registry serves: its plain preview, the held block
// placed against the aimed face as vanilla would. The locals of both methods sit in the slots that
// PreviewHandlerMixin captures.
package net.tricube.blocks_previewer.preview;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * updatePreviewPosition must run before onRenderWorld. It stores, in static fields, the cell and
 * state that the main-hand BlockItem would place. When nothing is aimed at, placement fails or the
 * cell is outside build height, it clears them and previewShowing instead. onRenderWorld then
 * draws from those fields through PreviewRenderer, and skips drawing when nothing is showing.
 */
public class PreviewHandler {
    private static InteractionHand lastUsedHand = InteractionHand.MAIN_HAND;
    public static boolean isObstructed;
    public static boolean previewShowing;
    private static BlockPos previewPos;
    private static BlockState previewState;

    public static void updatePreviewPosition() {
        Minecraft client = Minecraft.getInstance();
        Player player = client.player;
        Level level = client.level;
        ItemStack itemStack = player.getMainHandItem();
        Item item = itemStack.getItem();
        BlockHitResult crosshairTarget = client.hitResult;
        if (crosshairTarget == null || !(item instanceof BlockItem)) {
            clearPreview();
            previewShowing = false;
            return;
        }
        BlockItem blockItem = (BlockItem) item;
        BlockPlaceContext context = new BlockPlaceContext(player, lastUsedHand, itemStack, crosshairTarget);

        BlockPlaceContext placed = context.canPlace() ? blockItem.updatePlacementContext(context) : null;
        BlockState state = placed == null ? null : blockItem.getPlacementState(placed);
        isObstructed = false;
        if (state == null || level.isOutsideBuildHeight(placed.getClickedPos())) {
            clearPreview();
            previewShowing = false;
            return;
        }
        updatePreviewData(placed.getClickedPos(), state, state.getBlock(), client, placed);
        previewShowing = true;
    }

    /** Draws the ghost model, then its outline, each translated from the camera to the preview cell. */
    public static void onRenderWorld(PoseStack poseStack) {
        Minecraft client = Minecraft.getInstance();
        BlockState state = previewState;
        Vec3 cameraPos = client.player.getEyePosition();
        Level level = client.level;
        boolean shouldDisplay = !isObstructed;
        BlockPos drawPos = previewPos;
        if (!previewShowing || drawPos == null || level == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(drawPos.getX() - cameraPos.x, drawPos.getY() - cameraPos.y, drawPos.getZ() - cameraPos.z);
        PreviewRenderer.renderTransparentBlock(poseStack, state, drawPos, client, shouldDisplay);
        poseStack.popPose();
        poseStack.pushPose();
        poseStack.translate(drawPos.getX() - cameraPos.x, drawPos.getY() - cameraPos.y, drawPos.getZ() - cameraPos.z);
        PreviewRenderer.renderBlockOutline(poseStack, state, drawPos, client, shouldDisplay);
        poseStack.popPose();
    }

    private static void clearPreview() {
        previewPos = null;
        previewState = null;
    }

    private static void updatePreviewData(
            BlockPos pos, BlockState blockState, Block block, Minecraft client, BlockPlaceContext context
    ) {
        previewPos = pos;
        previewState = blockState;
    }
}
