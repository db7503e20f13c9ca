package dev.cydetix.compat;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lets a planner see chosen positions of a level as other blocks for the span of one call.
 * Frames nest per thread; the innermost frame that shadows a position wins.
 */
public final class ReadView {

    public record Cell(BlockState state, BlockEntity entity) {}

    private record Frame(Level level, Map<BlockPos, Cell> cells, Frame parent) {}

    private static final ThreadLocal<Frame> ACTIVE = new ThreadLocal<>();

    private ReadView() {}

    /** {@code null} outside a read, or when this position wasn't shadowed. */
    public static Cell at(Level level, BlockPos pos) {
        for (Frame frame = ACTIVE.get(); frame != null; frame = frame.parent) {
            // Frames for other levels are skipped, matched by identity.
            if (frame.level != level) {
                continue;
            }
            Cell cell = frame.cells.get(pos);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    static <T> T replacing(Level level, BlockPos pos, BlockState state, Supplier<T> body) {
        // Block states are shared instances, so == finds an unchanged state and no frame is
        // pushed.
        if (level.getBlockState(pos) == state) {
            return body.get();
        }
        return within(level, Map.of(pos, new Cell(state, null)), body);
    }

    static <T> T within(Level level, Map<BlockPos, Cell> cells, Supplier<T> body) {
        Frame outer = ACTIVE.get();
        ACTIVE.set(new Frame(level, cells, outer));
        try {
            return body.get();
        } finally {
            // The outermost frame removes the thread-local instead of leaving a null set.
            if (outer == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(outer);
            }
        }
    }
}
