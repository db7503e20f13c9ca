// Stand-in for the Offgrid mod, which no registry serves: frames in which a cell is seen as holding one overlay.
package dev.tazer.offgrid.world;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class OverlayContext {
    private static final ThreadLocal<Frame> ACTIVE = new ThreadLocal<>();

    private OverlayContext() {
    }

    public record Frame(Level level, BlockPos pos, Overlay overlay, Frame outer) {
        public Overlay getOverlay() {
            return overlay;
        }
    }

    public static <T> T call(Level level, BlockPos pos, Overlay overlay, Supplier<T> body) {
        Frame outer = ACTIVE.get();
        ACTIVE.set(new Frame(level, pos, overlay, outer));
        try {
            return body.get();
        } finally {
            ACTIVE.set(outer);
        }
    }

    public static void run(Level level, BlockPos pos, Overlay overlay, Runnable body) {
        call(level, pos, overlay, () -> {
            body.run();
            return null;
        });
    }

    /** Runs {@code body} with no frame active. */
    public static <T> T outside(Supplier<T> body) {
        Frame outer = ACTIVE.get();
        ACTIVE.remove();
        try {
            return body.get();
        } finally {
            ACTIVE.set(outer);
        }
    }

    /** The innermost frame at the cell, {@code null} when none. */
    public static Frame at(Level level, BlockPos pos) {
        for (Frame frame = ACTIVE.get(); frame != null; frame = frame.outer) {
            if (frame.level == level && frame.pos.equals(pos)) {
                return frame;
            }
        }
        return null;
    }

    public static boolean isActiveAt(Level level, BlockPos pos) {
        return at(level, pos) != null;
    }
}
