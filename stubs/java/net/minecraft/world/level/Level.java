// Stand-in for Minecraft 1.21.1, which no registry serves: the blocks and block entities of one world.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;

public class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final WorldBorder border = new WorldBorder();

    public BlockState getBlockState(BlockPos pos) {
        // Gives plain air for every unset position, where Minecraft gives void air outside build
        // height.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public void setBlockEntity(BlockEntity entity) {
        blockEntities.put(entity.getBlockPos(), entity);
    }

    public Set<String> enabledFeatures() {
        return Set.of("vanilla");
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        // Fixed to the overworld's range; Minecraft takes it from the dimension.
        return pos.getY() < -64 || pos.getY() >= 320;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    /** A chunk is loaded when the world file put a block in it. */
    public boolean hasChunkAt(BlockPos pos) {
        return blocks.keySet().stream()
                .anyMatch(p -> p.getX() >> 4 == pos.getX() >> 4 && p.getZ() >> 4 == pos.getZ() >> 4);
    }
}
