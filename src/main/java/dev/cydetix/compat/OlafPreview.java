/*
 * Plans the ghost preview for a block item used on or beside a Relative Blocks cluster. `plan`
 * first checks that stacking is enabled and the block is eligible. It then picks one of three
 * routes: `add` when the clicked block is a cluster, `form` when it is an eligible plain block,
 * and `extend` when a replaceable spot touches a cluster. The mod's hidden members are looked up
 * once when the class initializes, and each is called with a null receiver. `resolve`, `footed`
 * and `throughColumn` use `ReadView` to make chosen positions read as other blocks during the
 * check, without changing the world. The result is one of the `PreviewPlan` sentinels or a
 * `CLUSTER_MEMBER` plan with an anchor and a cell offset.
 */
package dev.cydetix.compat;

import com.lukeolafp.relativeblocks.blocks.BlockClusterBlockEntity;
import com.lukeolafp.relativeblocks.blocks.RelativePlacement;
import com.lukeolafp.relativeblocks.init.BlockInit;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Previews a block going into, or alongside, a Relative Blocks cluster.
 *
 * Some of the mod's members are reached reflectively through {@link NativeMember}.
 */
final class OlafPreview {

    private OlafPreview() {}

    private static final Class<?> NATIVE = RelativePlacement.class;

    /**
     * Every handle below is invoked with a null target, so each is used as a static member of
     * `RelativePlacement`.
     */
    private static final Method ENABLED = NativeMember.method(NATIVE, "isStackingEnabled", Player.class);
    private static final Method GRID = NativeMember.method(NATIVE, "gridLayout", BlockState.class);
    private static final Method PAIR =
            NativeMember.method(NATIVE, "pairLayout", BlockState.class, Direction.class);
    private static final Method ORIENT =
            NativeMember.method(NATIVE, "orientLike", BlockState.class, BlockState.class);
    private static final Method POINTED = NativeMember.method(NATIVE, "cellPointedAt", Level.class,
            BlockPos.class, BlockPos.class, Vec3.class);
    private static final Method FIRST = NativeMember.method(NATIVE, "firstMember", BlockClusterBlockEntity.class);
    private static final Method FINAL_PAIR =
            NativeMember.method(NATIVE, "pairIsFinal", BlockClusterBlockEntity.class, BlockState.class);
    private static final Method OPEN_PAIR =
            NativeMember.method(NATIVE, "openOutPair", BlockClusterBlockEntity.class, Direction.class);
    /**
     * Maps each facing to cell indices in fill order. `emptyCell` walks the array in order, and
     * `form` uses only its second entry.
     */
    private static final Map<Direction, int[]> FILL_ORDER =
            (Map<Direction, int[]>) NativeMember.field(NATIVE, "FILL_ORDER");

    /**
     * The plan for one click: PASS when stacking does not apply here, CHECK_BASE when the base
     * placement should decide, HIDE when the position is out of the world.
     */
    static PreviewPlan plan(Player player, BlockItem item, BlockHitResult hit, BlockPlaceContext context) {
        // The default state is used for the eligibility gate and as the fallback when the item
        // reports no placement state for this context.
        BlockState defaultState = item.getBlock().defaultBlockState();

        if (!(boolean) NativeMember.call(ENABLED, null, player) || !eligible(defaultState)) {
            return PreviewPlan.PASS;
        }

        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        BlockState there = level.getBlockState(clicked);
        BlockState filling = PreviewPlanning.placementState(item, context);
        if (filling == null) {
            filling = defaultState;
        }

        // A replaceable block of the item's own type at the click is left to vanilla, before any
        // cluster logic runs.
        if (there.is(item.getBlock()) && there.canBeReplaced(context)) {
            return PreviewPlan.PASS;
        }

        BlockPos touched = hit.getBlockPos();

        // `continuing` looks at the clicked position, while `extending` needs that position to be
        // replaceable and the block whose face was hit to be a cluster. The branches below give
        // them the precedence continuing, then forming, then extending.
        boolean continuing = cluster(there);
        boolean extending = there.canBeReplaced()
                && cluster(level.getBlockState(touched));
        boolean forming = eligible(there);

        if (!continuing && !forming && !extending) {
            return PreviewPlan.PASS;
        }

        // Survival is tested before the world bounds, so an unsupported block yields CHECK_BASE
        // even at a position that would otherwise be hidden.
        if (!filling.canSurvive(level, clicked)) {
            return PreviewPlan.CHECK_BASE;
        }
        if (level.isOutsideBuildHeight(clicked) || !level.getWorldBorder().isWithinBounds(clicked)) {
            return PreviewPlan.HIDE;
        }

        if (continuing) {
            // The cell under the hit point becomes the preferred cell for `emptyCell` in `add`.
            int pointedCell = NativeMember.call(POINTED, null, level, touched, clicked, hit.getLocation());
            return add(player.getDirection(), item, context, clicked, filling, pointedCell);
        }
        if (forming) {
            return form(player.getDirection(), item, context, clicked, there, filling);
        }
        return extend(item, context, clicked, touched, hit.getLocation(), filling);
    }

    /** Start a brand-new cluster from the block at the click. */
    private static PreviewPlan form(Direction facing, BlockItem item, BlockPlaceContext context, BlockPos click,
                                    BlockState host, BlockState filling) {
        // Host and filling must both be planar or both non-planar; a mix falls back to the base
        // placement.
        boolean planar = planar(host);
        if (planar != planar(filling)) {
            return PreviewPlan.CHECK_BASE;
        }

        // Cell -1 means no particular cell. With it, `footed` treats a cluster below as support
        // without looking at any one cell.
        BlockState part = resolve(item, context, click, -1, filling);
        if (!footed(context.getLevel(), click, -1, part)) {
            return PreviewPlan.CHECK_BASE;
        }
        part = NativeMember.call(ORIENT, null, part, host);

        // Layout and cell come from the first case that matches. Two paired non-planar blocks use
        // the pair layout with cell 1, and a non-zero grid layout uses cell 3. A planar block uses
        // layout 1 on the X axis and 2 otherwise, with cell 0 for a positive direction and 1 for a
        // negative one. So facing east gives layout 1 and cell 0, and facing north gives layout 2
        // and cell 1.
        int grid = NativeMember.call(GRID, null, host);
        int layout;
        int cell;
        if (!planar && host.is(RelativePlacement.PAIRED) && part.is(RelativePlacement.PAIRED)) {
            layout = NativeMember.call(PAIR, null, host, facing);
            cell = 1;
        } else if (!planar && grid != 0) {
            layout = grid;
            cell = 3;
        } else if (planar) {
            layout = facing.getAxis() == Direction.Axis.X ? 1 : 2;
            cell = facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 0 : 1;
        } else {
            layout = 0;
            cell = FILL_ORDER.get(facing)[1];
        }
        return member(part, click, layout, cell, context);
    }

    /** Fill an existing cluster that the player clicked directly. */
    private static PreviewPlan add(Direction facing, BlockItem item, BlockPlaceContext context, BlockPos click,
                                   BlockState filling, int pointedCell) {
        Level level = context.getLevel();
        // The clicked position must hold the cluster's block entity; without it there is nothing
        // to fill.
        if (!(level.getBlockEntity(click) instanceof BlockClusterBlockEntity cluster)) {
            return PreviewPlan.CHECK_BASE;
        }
        BlockState host = NativeMember.call(FIRST, null, cluster);
        if (host == null || planar(filling) != planar(host)) {
            return PreviewPlan.CHECK_BASE;
        }

        // Widening applies only to layouts 1 and 2 with a non-planar filling and at least two
        // members, and only when the pair is not final. When it applies, the capacity check below
        // is skipped.
        boolean widen = (cluster.getLayout() == 1 || cluster.getLayout() == 2)
                && !planar(filling)
                && cluster.memberCount() >= 2
                && !(boolean) NativeMember.call(FINAL_PAIR, null, cluster, filling);

        // Example: a cluster with 4 members and capacity 4 that is not widening cannot take
        // another member.
        if (!widen && cluster.memberCount() >= cluster.capacity()) {
            return PreviewPlan.CHECK_BASE;
        }

        BlockState part = NativeMember.call(ORIENT, null, filling, host);

        if (widen) {
            // The widened cluster is a detached copy, so the preview never changes the block
            // entity in the level.
            cluster = expandedCopy(cluster, facing);
        }
        int toFill = emptyCell(cluster, pointedCell, FILL_ORDER.get(facing));
        if (toFill < 0 || !footed(level, click, toFill, part)) {
            return PreviewPlan.CHECK_BASE;
        }

        int layout = cluster.getLayout();

        // When the cluster below already holds this cell, the column plan takes over. Only a PASS
        // lets the direct placement continue.
        PreviewPlan sub = throughColumn(item, context, click, toFill, layout, cluster);
        if (sub != PreviewPlan.PASS) {
            return sub;
        }

        BlockState placed = resolve(item, context, click, toFill, part);

        // `resolve` may fall back or return another block; only in that case is the result
        // re-oriented like the host.
        if (!placed.is(part.getBlock())) {
            part = NativeMember.call(ORIENT, null, placed, host);
        }
        return member(part, click, layout, toFill, context);
    }

    /**
     * A copy of the cluster with its pair opened out toward the player; the original is left untouched.
     */
    static BlockClusterBlockEntity expandedCopy(BlockClusterBlockEntity original, Direction facing) {
        // The copy shares position and state with the original. Its four cells and layout are
        // copied before the pair is opened out.
        BlockClusterBlockEntity copy = new BlockClusterBlockEntity(original.getBlockPos(), original.getBlockState());
        copy.setLayout(original.getLayout());
        for (int i = 0; i < 4; i++) {
            copy.setCell(i, original.getCell(i));
        }
        NativeMember.call(OPEN_PAIR, null, copy, facing);
        return copy;
    }

    /** The preferred cell if it is open, else the first open one in the given order; -1 if none. */
    static int emptyCell(BlockClusterBlockEntity cluster, int preferred, int[] order) {
        int capacity = cluster.capacity();
        // The preferred cell is used only when it lies inside the capacity and is empty. Example:
        // with capacity 2, a preferred cell of 3 is ignored, and order {1,0,2,3} yields 1 if it is
        // empty, otherwise 0.
        if (preferred >= 0 && preferred < capacity && cluster.getCell(preferred) == null) {
            return preferred;
        }

        for (int cell : order) {
            // Order entries at or above capacity are skipped, so one order array serves layouts of
            // any size.
            if (cell < capacity && cluster.getCell(cell) == null) {
                return cell;
            }
        }
        return -1;
    }

    /** Place next to a clicked cluster, in line with the cell nearest the hit. */
    private static PreviewPlan extend(BlockItem item, BlockPlaceContext context, BlockPos placeAt,
                                      BlockPos touched, Vec3 hitPoint, BlockState filling) {
        Level level = context.getLevel();
        if (!(level.getBlockEntity(touched) instanceof BlockClusterBlockEntity cluster)) {
            return PreviewPlan.CHECK_BASE;
        }
        // The new block goes in the same cell index as the occupied cell nearest the hit, but at
        // the adjacent position, with the touched cluster's layout.
        int hostCell = RelativePlacement.nearestCell(cluster, touched, hitPoint);
        if (hostCell < 0 || cluster.getCell(hostCell) == null
                || !footed(level, placeAt, hostCell, filling)) {
            return PreviewPlan.CHECK_BASE;
        }
        int layout = cluster.getLayout();

        // A null fallback makes the slot read as air within the column.
        PreviewPlan sub = throughColumn(item, context, placeAt, hostCell, layout, null);
        if (sub != PreviewPlan.PASS) {
            return sub;
        }
        return member(resolve(item, context, placeAt, hostCell, filling), placeAt, layout, hostCell, context);
    }

    /** The state the placement would take, with the neighbours above and below seen from a given cell. */
    private static BlockState resolve(BlockItem item, BlockPlaceContext context, BlockPos placeAt, int cell,
                                      BlockState fallback) {
        Level level = context.getLevel();

        // The neighbours are read as they look from the chosen cell. They are shadowed below
        // first, then above, so the placement state reacts to them rather than to the whole
        // cluster blocks.
        BlockState below = RelativePlacement.seenFromCell(level, placeAt.below(), cell);
        BlockState above = RelativePlacement.seenFromCell(level, placeAt.above(), cell);

        BlockState resolved = ReadView.replacing(level,
                placeAt.below(), below,
                () -> ReadView.replacing(level,
                        placeAt.above(), above,
                        () -> PreviewPlanning.placementState(item, context)));
        // A null or ineligible resolved state cannot join a cluster, so the caller's state is
        // kept.
        return resolved == null || !eligible(resolved) ? fallback : resolved;
    }

    /**
     * Does this block have something to stand on? First as if the block below were air, then on the
     * block below itself, and for a cluster below on the given cell of it.
     */
    private static boolean footed(Level level, BlockPos placeAt, int cell, BlockState state) {
        BlockPos footPos = placeAt.below();
        // A block that survives with air below needs no footing at all, so this is checked first.
        boolean air = ReadView.replacing(level, footPos, Blocks.AIR.defaultBlockState(),
                () -> state.canSurvive(level, placeAt));
        if (air) {
            return true;
        }

        BlockState below = level.getBlockState(footPos);
        if (below.isAir()) {
            return false;
        }

        if (!cluster(below)) {
            // A plain block below counts as footing only when it is itself ineligible.
            return !eligible(below);
        }

        if (cell >= 0 && level.getBlockEntity(footPos) instanceof BlockClusterBlockEntity lower) {
            BlockState foot = lower.getCell(cell);
            // For a cluster below, only the matching cell's content, or air when it is empty, is
            // shown to the survival check.
            return ReadView.replacing(level, footPos,
                    foot == null ? Blocks.AIR.defaultBlockState() : foot,
                    () -> state.canSurvive(level, placeAt));
        }
        return cell < 0 || state.canSurvive(level, placeAt);
    }

    /**
     * When the cluster below holds the cell, plans against the column of clusters seen through that
     * cell alone and maps the result back onto a cluster member. PASS when there is nothing below.
     */
    private static PreviewPlan throughColumn(BlockItem item, BlockPlaceContext context, BlockPos slot,
                                             int cell, int layout, BlockClusterBlockEntity fallback) {
        Level level = context.getLevel();
        if (!(level.getBlockEntity(slot.below()) instanceof BlockClusterBlockEntity lower)
                || lower.getCell(cell) == null) {
            return PreviewPlan.PASS;
        }

        BlockPos bottom = slot;
        BlockPos top = slot;
        // The column is followed through contiguous cluster blocks for at most 16 blocks each way.
        // Example: with the slot at y=64 and clusters at y=60 to 63, the bottom becomes y=60.
        while (slot.getY() - bottom.getY() < 16 && cluster(level.getBlockState(bottom.below()))) {
            bottom = bottom.below();
        }
        while (top.getY() - slot.getY() < 16 && cluster(level.getBlockState(top.above()))) {
            top = top.above();
        }

        Map<BlockPos, ReadView.Cell> cells = new HashMap<>();
        Map<BlockPos, Integer> layouts = new HashMap<>();
        for (BlockPos pos = bottom; pos.getY() <= top.getY(); pos = pos.above()) {
            // At the slot itself the supplied entity stands in for the level's, which is the
            // widened copy in `add` and null in `extend`. Every position in the column reads as
            // just that cell's content, with no block entity.
            BlockEntity raw = pos.equals(slot) ? fallback : level.getBlockEntity(pos);
            BlockState inCell = null;
            if (raw instanceof BlockClusterBlockEntity columnCluster) {
                inCell = columnCluster.getCell(cell);
                layouts.put(pos, columnCluster.getLayout());
            }
            cells.put(pos, new ReadView.Cell(
                    inCell == null ? Blocks.AIR.defaultBlockState() : inCell, null));
        }

        return ReadView.within(level, cells, () -> {
            PreviewPlan planned = PreviewPlanning.offgridLoaded()
                    ? OffgridPreview.plan(item, context)
                    : PreviewPlan.PASS;
            if (planned == PreviewPlan.PASS) {
                planned = PreviewPlanning.withItemState(
                        PreviewPlanning.basePlacement(item, context));
            }
            // A hidden column plan is turned into PASS, so the caller goes on to its own placement
            // instead of hiding the ghost.
            if (planned == PreviewPlan.HIDE) {
                return PreviewPlan.PASS;
            }

            if (planned.kind() == PreviewPlan.Kind.OVERLAY || !cells.containsKey(planned.anchor())) {
                return planned;
            }

            // The member uses the layout of the cluster found at the anchor. A position without
            // one, such as the slot in `extend`, uses the caller's layout.
            int forLayout = layouts.getOrDefault(planned.anchor(), layout);
            return member(planned.state(), planned.anchor(), forLayout, cell, planned.context());
        });
    }

    private static boolean cluster(BlockState state) {
        return state.is((Block) BlockInit.BLOCK_CLUSTER.get());
    }

    private static boolean eligible(BlockState state) {
        return RelativePlacement.classify(state) != RelativePlacement.SizeClass.INELIGIBLE;
    }

    private static boolean planar(BlockState state) {
        return RelativePlacement.classify(state) == RelativePlacement.SizeClass.PLANAR;
    }

    /** The ghost's offset from its anchor for a cell of the given layout. */
    static Vec3 offset(int layout, int cell) {
        return new Vec3(BlockClusterBlockEntity.cellOffsetX(layout, cell),
                BlockClusterBlockEntity.cellOffsetY(layout, cell),
                BlockClusterBlockEntity.cellOffsetZ(layout, cell));
    }

    private static PreviewPlan member(BlockState part, BlockPos anchor, int layout, int cell,
                                      BlockPlaceContext context) {
        // The anchor is made immutable because the plan holds on to it after the caller's position
        // may change.
        return new PreviewPlan(part, anchor.immutable(), offset(layout, cell), context,
                PreviewPlan.Kind.CLUSTER_MEMBER);
    }
}
