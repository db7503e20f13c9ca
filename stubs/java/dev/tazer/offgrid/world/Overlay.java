// Stand-in for the Offgrid mod, which no registry serves: a block placed into a cell that another block holds, at an offset.
package dev.tazer.offgrid.world;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Overlay {
    private final int id;
    private final BlockState state;
    private final Vec3 offset;
    private final BlockEntity blockEntity;

    public Overlay(int id, BlockState state, Vec3 offset, BlockEntity blockEntity) {
        this.id = id;
        this.state = state;
        this.offset = offset;
        this.blockEntity = blockEntity;
    }

    public int getId() {
        return id;
    }

    public BlockState getState() {
        return state;
    }

    public Vec3 getOffset() {
        return offset;
    }

    public BlockEntity getBlockEntity() {
        return blockEntity;
    }
}
