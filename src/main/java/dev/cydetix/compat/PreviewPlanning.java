package dev.cydetix.compat;

import com.mojang.logging.LogUtils;

import dev.cydetix.compat.mixin.BlockItemAccess;

import java.util.function.Consumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModList;

/**
 * Decides, for one click, what the ghost should show, asking the installed placement mods first.
 */
public final class PreviewPlanning {
    private PreviewPlanning() {
    }

    /**
     * Set after the first planner failure, so later failures are silent.
     */
    private static boolean warned;

    /** Set while a plan is made or a ghost is drawn. */
    private static final ThreadLocal<Boolean> PLANNING = new ThreadLocal<>();

    static boolean offgridLoaded() {
        return ModList.get() != null && ModList.get().isLoaded("offgrid");
    }

    public static PreviewPlan plan(Player player, InteractionHand hand, ItemStack stack,
                                   BlockItem blockItem, BlockHitResult hit, boolean targetInSubLevel) {
        boolean offgridAvailable = offgridLoaded();
        ModList mods = ModList.get();
        boolean relativeBlocksAvailable = mods != null && mods.isLoaded("relativeblocks");
        // With neither mod loaded and the target outside any sub-level there is nothing to plan.
        if (!offgridAvailable && !relativeBlocksAvailable && !targetInSubLevel) {
            return PreviewPlan.PASS;
        }
        if (player.isSpectator() || !stack.isItemEnabled(player.level().enabledFeatures())) {
            return PreviewPlan.HIDE;
        }

        PLANNING.set(true);
        try {
            if (offgridAvailable) {
                // With offgrid loaded, the whole selection runs inside its view of the hit.
                return OffgridPreview.withHit(player.level(), hit, () ->
                        select(player, hand, stack, blockItem, hit, relativeBlocksAvailable, true, targetInSubLevel));
            }
            return select(player, hand, stack, blockItem, hit, relativeBlocksAvailable, false, targetInSubLevel);
        } catch (RuntimeException | LinkageError e) {
            // A failing planner hides the ghost; the warning is logged only once.
            if (!warned) {
                warned = true;
                LogUtils.getLogger().warn("Could not evaluate an installed placement planner; hiding that ghost", e);
            }
            return PreviewPlan.HIDE;
        } finally {
            // The flag is cleared on every exit, including a HIDE after failure.
            PLANNING.remove();
        }
    }

    /**
     * Asks Relative Blocks, then offgrid, and falls back to the base placement when one was asked for.
     */
    private static PreviewPlan select(Player player, InteractionHand hand, ItemStack stack,
                                      BlockItem blockItem, BlockHitResult hit,
                                      boolean relativeBlocksPresent, boolean offgridPresent, boolean targetInSubLevel) {
        BlockPlaceContext context = new BlockPlaceContext(player, hand, stack, hit);

        boolean wantsBasePosition = targetInSubLevel;

        if (relativeBlocksPresent) {
            PreviewPlan relativePlan = OlafPreview.plan(player, blockItem, hit, context);
            // Any definite answer from Relative Blocks wins. CHECK_BASE still lets offgrid claim
            // the click before the base placement is used.
            if (relativePlan != PreviewPlan.PASS && relativePlan != PreviewPlan.CHECK_BASE) {
                return relativePlan;
            }
            if (relativePlan == PreviewPlan.CHECK_BASE)
                wantsBasePosition = true;
        }

        if (offgridPresent) {
            // While the item cools down, the ghost is hidden rather than shown.
            if (player.getCooldowns().isOnCooldown(blockItem)) {
                return PreviewPlan.HIDE;
            }

            PreviewPlan owned = OffgridPreview.plan(blockItem, context);
            if (owned != PreviewPlan.PASS) {
                return owned;
            }

            if (OffgridPreview.overlayHit(hit)) {
                return OffgridPreview.existingOverlay(blockItem, context);
            }
        }

        if (targetInSubLevel && player.getCooldowns().isOnCooldown(blockItem)) {
            return PreviewPlan.HIDE;
        }

        return wantsBasePosition ? withItemState(basePlacement(blockItem, context))
                : PreviewPlan.PASS;
    }

    /**
     * The item's placement state for {@code context}, through the {@code BlockItemAccess} invoker.
     */
    static BlockState placementState(BlockItem item, BlockPlaceContext context) {
        return ((BlockItemAccess) item).placementcompat$getPlacementState(context);
    }

    /**
     * Where and as what vanilla would place the block; HIDE when it would not.
     */
    static PreviewPlan basePlacement(BlockItem item, BlockPlaceContext context) {
        Level level = context.getLevel();
        if (!item.getBlock().isEnabled(level.enabledFeatures()) || !context.canPlace()) {
            return PreviewPlan.HIDE;
        }

        // The update may move the position or refuse, and a refusal gives null.
        BlockPlaceContext updated = item.updatePlacementContext(context);
        if (updated == null) {
            return PreviewPlan.HIDE;
        }

        BlockPos at = updated.getClickedPos();
        if (level.isOutsideBuildHeight(at) || !level.getWorldBorder().isWithinBounds(at)) {
            return PreviewPlan.HIDE;
        }

        BlockState state = placementState(item, updated);
        return state == null ? PreviewPlan.HIDE : PreviewPlan.show(state, updated);
    }

    /** Carry the stack's own block state properties onto the planned state. */
    static PreviewPlan withItemState(PreviewPlan plan) {
        // Both sentinels pass through unchanged.
        if (plan == PreviewPlan.HIDE || plan == PreviewPlan.PASS) {
            return plan;
        }
        BlockItemStateProperties itemState = plan.context().getItemInHand()
                .getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY);
        BlockState placed = itemState.apply(plan.state());
        return new PreviewPlan(placed, plan.anchor(), plan.offset(), plan.context(), plan.kind());
    }

    /** Hands offgrid's overlay block entity at {@code pos} to {@code consumer}, only while planning. */
    public static boolean readOverlayEntity(Level level, BlockPos pos, Consumer<BlockEntity> consumer) {
        // Answers false outside planning or drawing, without asking offgrid.
        return PLANNING.get() != null && offgridLoaded() && OffgridPreview.readOverlayEntity(level, pos, consumer);
    }

    /**
     * Runs the call that draws the ghost, through offgrid when it is loaded.
     */
    public static void renderGhost(PreviewPlan plan, Level level, BlockPos renderPos, BlockState state,
                                   Runnable draw) {
        // Without offgrid neither flag is set, so overlay queries see no ghost.
        if (!offgridLoaded()) {
            draw.run();
            return;
        }

        PLANNING.set(true);
        // Only the overlay anchored at the drawn position gets the overlay model.
        if (plan.kind() == PreviewPlan.Kind.OVERLAY && plan.anchor().equals(renderPos)) {
            GHOST.set(plan);
        }
        try {
            OffgridPreview.renderGhost(level, renderPos, state, draw);
        } finally {
            GHOST.remove();
            PLANNING.remove();
        }
    }

    /** The overlay plan being drawn right now, or {@code null} outside one. */
    private static final ThreadLocal<PreviewPlan> GHOST = new ThreadLocal<>();

    /**
     * The model for the overlay ghost, or {@code vanilla} when no overlay is being drawn.
     */
    public static BakedModel overlayModel(Level level, BlockPos lookedAt, BlockState state, BakedModel vanilla) {
        PreviewPlan plan = GHOST.get();
        return plan == null ? vanilla
                : OffgridPreview.overlayModel(level, lookedAt, state, plan.offset(), vanilla);
    }

    /** Whether an overlay ghost is being drawn. */
    public static boolean renderingOverlay() {
        return GHOST.get() != null;
    }

    /** The outline of the overlay ghost being drawn. */
    public static VoxelShape overlayOutline(Level level, BlockPos lookedAt, BlockState state) {
        // Call only while renderingOverlay() is true, because GHOST is null otherwise.
        return OffgridPreview.overlayOutline(level, lookedAt, state, GHOST.get().offset());
    }
}
