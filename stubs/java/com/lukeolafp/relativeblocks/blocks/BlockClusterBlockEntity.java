// Stand-in for the Relative Blocks mod, which no registry serves: a cluster's cells. Layout 0 is a 2x2 grid, 1 a pair
// along x, 2 a pair along z, 3 a tighter 2x2 grid for thin blocks.
package com.lukeolafp.relativeblocks.blocks;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockClusterBlockEntity extends BlockEntity {
    private int layout;
    private final BlockState[] cells = new BlockState[4];

    public BlockClusterBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /** The member in the cell, {@code null} when it is open. */
    public BlockState getCell(int cell) {
        return cells[cell];
    }

    public void setCell(int cell, BlockState state) {
        cells[cell] = state;
    }

    public int memberCount() {
        return (int) Arrays.stream(cells).filter(Objects::nonNull).count();
    }

    public int capacity() {
        return capacity(layout);
    }

    static int capacity(int layout) {
        return switch (layout) {
            case 0, 3 -> 4;
            case 1, 2 -> 2;
            default -> throw new IllegalArgumentException("unknown cluster layout " + layout);
        };
    }

    public static double cellOffsetX(int layout, int cell) {
        return offset(layout, cell)[0];
    }

    public static double cellOffsetY(int layout, int cell) {
        return offset(layout, cell)[1];
    }

    public static double cellOffsetZ(int layout, int cell) {
        return offset(layout, cell)[2];
    }

    /** Where the cell's member stands from the middle of the block. */
    private static double[] offset(int layout, int cell) {
        if (cell < 0 || cell >= capacity(layout)) {
            throw new IllegalArgumentException("layout " + layout + " has no cell " + cell);
        }
        double step = layout == 3 ? 0.1875 : 0.25;
        return switch (layout) {
            case 1 -> new double[] {cell == 0 ? -step : step, 0, 0};
            case 2 -> new double[] {0, 0, cell == 0 ? -step : step};
            default -> new double[] {cell % 2 == 0 ? -step : step, 0, cell < 2 ? -step : step};
        };
    }
}
