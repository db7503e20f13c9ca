package dev.cydetix.compat;

import dev.tazer.offgrid.OffgridSettings;
import dev.tazer.offgrid.client.HostFaces;
import dev.tazer.offgrid.neoforge.client.NeoForgeBlockloggedModel;
import dev.tazer.offgrid.slab.MixedSlabs;
import dev.tazer.offgrid.slab.SlabFamily;
import dev.tazer.offgrid.world.Blocklogging;
import dev.tazer.offgrid.world.Cells;
import dev.tazer.offgrid.world.Layers;
import dev.tazer.offgrid.world.Offsets;
import dev.tazer.offgrid.world.Overlay;
import dev.tazer.offgrid.world.OverlayContext;
import dev.tazer.offgrid.world.OverlayFluids;
import dev.tazer.offgrid.world.OverlayHitResult;
import dev.tazer.offgrid.world.OverlayShapes;
import dev.tazer.offgrid.world.Overlays;
import dev.tazer.offgrid.world.Placement;
import dev.tazer.offgrid.world.Scope;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Offgrid-backed placement forecasts. Non-public Offgrid members are resolved reflectively once,
 * when this class loads.
 */
final class OffgridPreview {

    /**
     * Every member below is resolved during class initialisation. If one is missing, the first use
     * throws ExceptionInInitializerError and the class stays unusable.
     */
    private OffgridPreview() {
    }

    // ---- Placement.Decision ----------------------------------------------------------------
    private static final Class<?> DECISION = NativeMember.nested(Placement.class, "Decision");
    private static final Method DECIDE =
            NativeMember.method(Placement.class, "decide", BlockItem.class, BlockPlaceContext.class);
    /**
     * KIND through STATE depend on DECISION, so DECISION must stay declared above them because
     * static fields initialise in source order. PLAN likewise comes before OFFSET_PLAN and
     * OVERLAY_PLAN.
     */
    private static final Method KIND = NativeMember.method(DECISION, "kind");
    private static final Method CELL = NativeMember.method(DECISION, "cell");
    private static final Method OFFSET = NativeMember.method(DECISION, "offset");
    private static final Method STATE = NativeMember.method(DECISION, "state");

    // ---- Placement ---------------------------------------------------------------------------
    private static final Class<?> PLAN = NativeMember.nested(Placement.class, "Plan");
    private static final Method OFFSET_PLAN =
            NativeMember.method(PLAN, "offset", Level.class, BlockPos.class, Vec3.class);
    private static final Method OVERLAY_PLAN =
            NativeMember.method(PLAN, "overlay", Level.class, BlockPos.class, Overlay.class);
    private static final Method SOURCE = NativeMember.method(Placement.class, "source", FluidState.class);
    private static final Constructor<?> OVERLAY_CONTEXT =
            NativeMember.constructor(NativeMember.nested(Placement.class, "OverlayPlaceContext"),
                    BlockPlaceContext.class, BlockPos.class);
    private static final Constructor<?> BENEATH_CONTEXT =
            NativeMember.constructor(NativeMember.nested(Placement.class, "BeneathPlaceContext"),
                    BlockPlaceContext.class, BlockPos.class);
    private static final Method STATE_PROBE =
            NativeMember.method(Placement.class, "placementState", BlockItem.class, BlockPlaceContext.class);
    private static final Method FITS_BENEATH = NativeMember.method(Placement.class, "fitsBeneath",
            Level.class, BlockPos.class, BlockState.class, BlockState.class, Vec3.class);

    // ---- Overlays / MixedSlabs ------------------------------------------------------------------
    private static final Method WORSENS = NativeMember.method(Overlays.class, "worsens",
            Level.class, BlockPos.class, Overlay.class, BlockState.class, BlockState.class);
    private static final Method SLAB_FAMILY = NativeMember.method(MixedSlabs.class, "familyOf", BlockState.class);
    private static final Method SAME_SLAB =
            NativeMember.method(MixedSlabs.class, "sameMaterial", Block.class, Block.class);

    /**
     * Whether {@code hit} is an Offgrid overlay hit.
     */
    static boolean overlayHit(BlockHitResult hit) {
        // The cast to Object lets this check compile whatever OverlayHitResult's declared relation
        // to BlockHitResult is.
        return (Object) hit instanceof OverlayHitResult;
    }

    /**
     * Runs {@code right} inside Offgrid's overlay frame when {@code hit} targets an overlay, hiding the
     * preview when that overlay can no longer be found. Any other hit plans as usual.
     */
    static PreviewPlan withHit(Level level, BlockHitResult hit, Supplier<PreviewPlan> right) {
        if ((Object) hit instanceof OverlayHitResult overlayHit) {
            BlockPos cell = hit.getBlockPos();
            Overlay targeted = Cells.find(level, cell, overlayHit.getOverlayId());
            // The targeted overlay is looked up by id again. If it is gone from the cell, the
            // preview is hidden rather than planned against the plain block.
            return targeted == null ? PreviewPlan.HIDE : OverlayContext.call(level, cell, targeted, right);
        }
        return right.get();
    }

    /**
     * Hands {@code sink} the block entity of the overlay framed at {@code pos}, if any.
     *
     * @return whether an overlay frame with an overlay was found at {@code pos}
     */
    static boolean readOverlayEntity(Level level, BlockPos pos, Consumer<BlockEntity> sink) {
        OverlayContext.Frame frame = OverlayContext.at(level, pos);
        // A frame may exist without an overlay, so both are needed before reading the block
        // entity.
        if (frame != null && frame.getOverlay() != null) {
            sink.accept(frame.getOverlay().getBlockEntity());
            return true;
        }
        return false;
    }

    /**
     * Forecasts what Offgrid's path does with {@code item} against {@code vanillaCtx}.
     *
     * @return a forecast, {@link PreviewPlan#PASS} to run vanilla's, or {@link PreviewPlan#HIDE}
     */
    static PreviewPlan plan(BlockItem item, BlockPlaceContext vanillaCtx) {
        // Already inside an Offgrid placement: leave it to vanilla's path.
        if (Placement.active() != null) {
            return PreviewPlan.PASS;
        }
        // Items that can neither offset, blocklog nor layer only get the beneath and mixed-slab checks.
        BlockState defaultState = item.getBlock().defaultBlockState();
        if (!Overlays.canOffset(defaultState)
                && !Blocklogging.canBlocklog(defaultState)
                && !Layers.isLayer(defaultState)) {
            // Only a PASS from the beneath check falls on to the mixed-slab check. A forecast or
            // HIDE is returned as it is.
            PreviewPlan beneathPlan = OverlayContext.outside(() -> beneath(item, vanillaCtx));
            return beneathPlan == PreviewPlan.PASS ? mixedSlab(item, vanillaCtx) : beneathPlan;
        }
        // All the reflected Placement members are static, hence the null receiver.
        Object decision = NativeMember.call(DECIDE, null, item, vanillaCtx);
        Enum<?> kind = NativeMember.call(KIND, decision);
        // A VANILLA decision may still merge a slab half.
        if ("VANILLA".equals(kind.name())) {
            return mixedSlab(item, vanillaCtx);
        }
        // Offgrid cancelled the use
        if ("FAIL".equals(kind.name())) {
            return PreviewPlan.HIDE;
        }
        // Cell and offset are read only for OFFSET and OVERLAY, after VANILLA and FAIL have
        // returned.
        BlockPos cell = NativeMember.call(CELL, decision);
        Vec3 offset = NativeMember.call(OFFSET, decision);
        return switch (kind.name()) {
            case "OFFSET" -> offset(item, vanillaCtx, cell, offset);
            case "OVERLAY" -> overlay(item, vanillaCtx, cell, offset, NativeMember.call(STATE, decision));
            // An unknown kind throws, so a new Offgrid kind cannot silently preview as something
            // else.
            default -> throw new IllegalStateException("Unexpected Offgrid placement kind: " + kind);
        };
    }

    /**
     * Expands Offgrid's OFFSET decision: the vanilla placement is planned under the offset plan, then
     * moved to the decided {@code offset} when it lands on {@code cell} and can be offset.
     */
    private static PreviewPlan offset(BlockItem item, BlockPlaceContext vanillaCtx, BlockPos cell, Vec3 offset) {
        Placement.Plan target = NativeMember.call(OFFSET_PLAN, null, vanillaCtx.getLevel(), cell, offset);
        // Scope.PLAN is bound to the offset plan only while the base placement is planned.
        PreviewPlan inner = Scope.with(Scope.PLAN, target, () -> PreviewPlanning.basePlacement(item, vanillaCtx));
        // HIDE is returned before its anchor or state is read.
        if (inner == PreviewPlan.HIDE) {
            return inner;
        }
        // The forecast is moved only when it lands on the decided cell with an offsettable state.
        // Otherwise it stays where vanilla would put it.
        return cell.equals(inner.anchor()) && Overlays.canOffset(inner.state())
                ? PreviewPlanning.withItemState(inner.moved(offset))
                : PreviewPlanning.withItemState(inner);
    }

    /**
     * Forecasts adding the slab half of {@code item} to the clicked slab as a mixed slab.
     *
     * @return the whole-block forecast, the base forecast when it does not land on the clicked block,
     *         or {@link PreviewPlan#PASS} to fall through to vanilla
     */
    private static PreviewPlan mixedSlab(BlockItem item, BlockPlaceContext vanillaCtx) {
        // Merging is considered only when the click replaces the clicked slab itself.
        if (!vanillaCtx.replacingClickedOnBlock()) {
            return PreviewPlan.PASS;
        }
        Level level = vanillaCtx.getLevel();
        BlockPos clicked = vanillaCtx.getClickedPos();
        BlockState target = level.getBlockState(clicked);
        // An overlay frame already active at the clicked cell, or a target that cannot take this
        // merge, leaves the decision to vanilla.
        if (OverlayContext.isActiveAt(level, clicked) || !MixedSlabs.canMergeInto(target, vanillaCtx)) {
            return PreviewPlan.PASS;
        }
        PreviewPlan base = PreviewPlanning.basePlacement(item, vanillaCtx);
        // A base forecast that lands elsewhere is shown as is, not passed on.
        if (base == PreviewPlan.HIDE || !base.anchor().equals(clicked)) {
            return base;
        }
        BlockState half = addedSlabHalf(target, base.state());
        // A pair that cannot combine falls through to vanilla's forecast.
        return half == null ? PreviewPlan.PASS : PreviewPlan.show(half, base.context());
    }

    /**
     * The half that adding {@code placed}'s slab half to {@code target} yields, or {@code null} when
     * both are the same material or the two cannot combine.
     */
    static BlockState addedSlabHalf(BlockState target, BlockState placed) {
        // Same material is left to vanilla.
        if ((Boolean) NativeMember.call(SAME_SLAB, null, placed.getBlock(), target.getBlock())) {
            return null;
        }
        SlabFamily family = NativeMember.call(SLAB_FAMILY, null, target);
        // A target outside any slab family and a pair that will not combine both end as null.
        var halves = family == null ? null : family.combine(target, placed);
        if (halves == null) {
            return null;
        }
        // Pick the half that is not the target's own (dry) half.
        return halves.first() == MixedSlabs.dry(target) ? halves.second() : halves.first();
    }

    /**
     * Expands Offgrid's OVERLAY decision: plans the placement inside a hypothetical overlay frame at
     * {@code cell} and checks it against the overlay survival rules.
     */
    private static PreviewPlan overlay(
            BlockItem item, BlockPlaceContext vanillaCtx, BlockPos cell, Vec3 offset, BlockState overlayState) {
        Level level = vanillaCtx.getLevel();
        // The hypothetical overlay holds the source of the surrounding fluid.
        FluidState near = OverlayFluids.around(level, cell, overlayState, offset, null, null);
        // The hypothetical overlay holds the source form of the nearby fluid as its state.
        Overlay hypothetical =
                new Overlay(-1, ((FluidState) NativeMember.call(SOURCE, null, near)).createLegacyBlock(), offset, null);
        BlockPlaceContext scopedCtx = NativeMember.create(OVERLAY_CONTEXT, vanillaCtx, cell);
        Placement.Plan overlayPlan = NativeMember.call(OVERLAY_PLAN, null, level, cell, hypothetical);

        // The plan scope wraps the overlay frame, so both are active while the base placement is
        // planned in the scoped context.
        return Scope.with(Scope.PLAN, overlayPlan, () -> OverlayContext.call(level, cell, hypothetical, () -> {
            PreviewPlan base = PreviewPlanning.basePlacement(item, scopedCtx);
            // A forecast landing outside the overlay cell is hidden, not passed to vanilla.
            if (base == PreviewPlan.HIDE || !cell.equals(base.anchor())) {
                return PreviewPlan.HIDE;
            }
            BlockState state = base.state();
            BlockState host = Cells.realState(level, cell);

            // A free-standing state is fitted onto a blockloggable host, or refused when it cannot be.
            if (Blocklogging.isFreeStanding(state, offset) && Blocklogging.isBlockloggable(host)) {
                state = Blocklogging.fit(state, host, null);
                // A null fit means the state cannot join this host.
                if (state == null) {
                    return PreviewPlan.HIDE;
                }
            }

            // The state must either be overlayable by itself or form a blocklog here.
            if (!Overlays.canOverlay(state) && Blocklogging.at(level, cell, state, offset) == null) {
                return PreviewPlan.HIDE;
            }
            if (!OverlayFluids.holds(state, hypothetical.getState().getFluidState())) {
                return PreviewPlan.HIDE;
            }
            // A cell takes at most 8 overlays. With 8 already present, nothing more is previewed.
            if (Cells.overlays(level, cell).size() >= 8
                    || !Overlays.survives(level, cell, state, offset, null, null)
                    || Overlays.obstructed(level, cell, state, offset, null)) {
                return PreviewPlan.HIDE;
            }
            PreviewPlan forecast = new PreviewPlan(state, cell, offset, base.context(), PreviewPlan.Kind.OVERLAY);
            // The item's state is reapplied only while the block is unchanged. A fitted state of
            // another block keeps its own properties.
            return state.is(base.state().getBlock()) ? PreviewPlanning.withItemState(forecast) : forecast;
        }));
    }

    /**
     * Offgrid's beneath-placement forecast: when the clicked cell cannot be placed into but holds an
     * overlayable block, a non-overlayable state that fits beneath it is planned through the beneath
     * context.
     *
     * @return the beneath preview, or {@link PreviewPlan#PASS}
     */
    private static PreviewPlan beneath(BlockItem item, BlockPlaceContext vanillaCtx) {
        Level level = vanillaCtx.getLevel();
        BlockPos cell = vanillaCtx.getClickedPos();
        // The beneath path applies only when vanilla cannot place, the chunk is loaded and the
        // level allows overlaying.
        if (vanillaCtx.canPlace()
                || !level.hasChunkAt(cell)
                || !OffgridSettings.of(level).allowsOverlaying()) {
            return PreviewPlan.PASS;
        }
        BlockState contained = Cells.realState(level, cell);
        // Air, a non-overlayable block or a full cell of 8 overlays leaves nothing to place
        // beneath.
        if (contained.isAir()
                || !Overlays.canOverlay(contained)
                || Cells.overlays(level, cell).size() >= 8) {
            return PreviewPlan.PASS;
        }
        // This may be null. It is treated as zero below.
        Vec3 containedOffset = Offsets.of(level, cell, contained);
        BlockPlaceContext beneathCtx = NativeMember.create(BENEATH_CONTEXT, vanillaCtx, cell);
        Overlay hypothetical = new Overlay(-1, Blocks.AIR.defaultBlockState(), Vec3.ZERO, null);
        // The placement state is probed inside an empty overlay frame.
        BlockState state = OverlayContext.call(
                level, cell, hypothetical, () -> NativeMember.call(STATE_PROBE, null, item, beneathCtx));
        // An overlayable probed state is left to the normal overlay path, so only non-overlayable
        // states that fit beneath are forecast here.
        if (state == null
                || Overlays.canOverlay(state)
                || !(Boolean) NativeMember.call(FITS_BENEATH, null, level, cell, state, contained,
                        containedOffset == null ? Vec3.ZERO : containedOffset)) {
            return PreviewPlan.PASS;
        }
        return PreviewPlanning.withItemState(PreviewPlanning.basePlacement(item, beneathCtx));
    }

    /**
     * Forecasts a placement onto an existing overlay: when an overlay is framed at the planned anchor,
     * the placed state is refit into it, and the preview is hidden when the refit fails, changes
     * nothing, or worsens a different block.
     */
    static PreviewPlan existingOverlay(BlockItem item, BlockPlaceContext context) {
        PreviewPlan base = PreviewPlanning.basePlacement(item, context);
        if (base == PreviewPlan.HIDE) {
            return base;
        }
        OverlayContext.Frame existing = OverlayContext.at(context.getLevel(), base.anchor());
        // With no overlay at the anchor, the plain base forecast is shown.
        if (existing == null || existing.getOverlay() == null) {
            return PreviewPlanning.withItemState(base);
        }
        Overlay overlay = existing.getOverlay();
        Level level = context.getLevel();
        BlockState before = overlay.getState();
        // A null refit, or one returning the overlay's current state itself, changes nothing and
        // hides the preview.
        BlockState result = Blocklogging.refit(level, base.anchor(), overlay, base.state());
        // Only a change to another block is checked for worsening the overlay.
        if (result == null || result == before
                || (!before.is(result.getBlock())
                && (Boolean) NativeMember.call(WORSENS, null, level, base.anchor(), overlay, before, result))) {
            return PreviewPlan.HIDE;
        }
        PreviewPlan retargeted =
                new PreviewPlan(result, base.anchor(), overlay.getOffset(), base.context(), PreviewPlan.Kind.OVERLAY);
        return result.is(base.state().getBlock()) ? PreviewPlanning.withItemState(retargeted) : retargeted;
    }

    /**
     * Runs {@code action} inside an overlay frame holding {@code state} at {@code pos}.
     */
    static void renderGhost(Level level, BlockPos pos, BlockState state, Runnable action) {
        // The ghost overlay sits at zero offset, so the state renders in its cell position.
        Overlay hypothetical = new Overlay(-1, state, Vec3.ZERO, null);
        OverlayContext.run(level, pos, hypothetical, action);
    }

    /**
     * Wraps {@code byItem} in a blocklogged model when {@code state} forms a blocklog at {@code pos};
     * host outlines are mapped to the host's faces by {@link HostFaces}.
     */
    static BakedModel overlayModel(Level level, BlockPos pos, BlockState state, Vec3 offset, BakedModel byItem) {
        Blocklogging.Blocklog blocklog = Blocklogging.at(level, pos, state, offset);
        if (blocklog == null) {
            return byItem;
        }
        List open = blocklog.open();
        // Only host outlines are remapped to the host's faces. Other open lists are used
        // unchanged.
        if (open instanceof Layers.HostOutline) {
            open = HostFaces.of(Blocklogging.hostState(level, pos), pos, open);
        }
        return new NeoForgeBlockloggedModel(byItem, open);
    }

    /**
     * The overlay shape of {@code state} at {@code offset}, moved back by the offset.
     */
    static VoxelShape overlayOutline(Level level, BlockPos pos, BlockState state, Vec3 offset) {
        // The shape is moved back by the offset. With an offset of 0.5 on x, a box spanning x 0.5
        // to 1.5 becomes 0 to 1.
        return OverlayShapes.of(level, pos, state, offset, null).move(-offset.x, -offset.y, -offset.z);
    }
}
