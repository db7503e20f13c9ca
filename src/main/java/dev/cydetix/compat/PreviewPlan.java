package dev.cydetix.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * What the preview should render: the state, its anchor, its offset from the anchor, and its kind.
 */
public record PreviewPlan(BlockState state, BlockPos anchor, Vec3 offset,
                          BlockPlaceContext context, Kind kind) {

    public enum Kind {
        /** The block about to be placed. */
        PRIMARY,
        /** An overlay shown on top of what is already there. */
        OVERLAY,
        /** A member of a Relative Blocks cluster, drawn at its cell's offset. */
        CLUSTER_MEMBER
    }

    /** No planner wants a say, so vanilla's own logic runs. */
    public static final PreviewPlan PASS = new PreviewPlan(null, null, null, null);
    /** The ghost is hidden. */
    public static final PreviewPlan HIDE = new PreviewPlan(null, null, null, null);
    /** A planner declined, but the base placement should still be checked. */
    static final PreviewPlan CHECK_BASE = new PreviewPlan(null, null, null, null);

    /**
     * Sentinels built this way are of kind PRIMARY.
     */
    public PreviewPlan(BlockState state, BlockPos anchor, Vec3 offset, BlockPlaceContext context) {
        this(state, anchor, offset, context, Kind.PRIMARY);
    }

    public static PreviewPlan show(BlockState state, BlockPlaceContext context) {
        return new PreviewPlan(state, context.getClickedPos().immutable(), Vec3.ZERO, context);
    }

    /**
     * Replaces the offset; it does not add to it.
     */
    public PreviewPlan moved(Vec3 by) {
        return new PreviewPlan(state, anchor, by, context, kind);
    }
}
