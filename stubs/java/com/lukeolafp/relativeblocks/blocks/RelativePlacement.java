// Stand-in for the Relative Blocks mod, which no registry serves: which blocks group into clusters and where a new
// member goes.
package com.lukeolafp.relativeblocks.blocks;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class RelativePlacement {
    private RelativePlacement() {
    }

    public enum SizeClass { INELIGIBLE, PLANAR, SMALL }

    /** Blocks that stand in pairs. */
    public static final TagKey<Block> PAIRED = new TagKey<>("relativeblocks:paired", Set.of("flower_pot", "candle"));

    /** The cells tried in turn for each facing, those nearest the player first. */
    private static final Map<Direction, int[]> FILL_ORDER = Map.of(
            Direction.NORTH, new int[] {2, 3, 0, 1}, Direction.SOUTH, new int[] {0, 1, 2, 3},
            Direction.EAST, new int[] {0, 2, 1, 3}, Direction.WEST, new int[] {1, 3, 0, 2});

    /** A flat block that covers its cell's floor is planar; one at most half a block wide is small. */
    public static SizeClass classify(BlockState state) {
        VoxelShape box = state.getShape();
        double width = Math.max(box.maxX() - box.minX(), box.maxZ() - box.minZ());
        if (state.canBeReplaced()) {
            return SizeClass.INELIGIBLE;
        }
        if (width == 1 && box.maxY() - box.minY() <= 1 / 16.0) {
            return SizeClass.PLANAR;
        }
        return width <= 0.5 ? SizeClass.SMALL : SizeClass.INELIGIBLE;
    }

    /** Sneaking places blocks on their own. */
    private static boolean isStackingEnabled(Player player) {
        return !player.isShiftKeyDown();
    }

    /** Thin blocks cluster in the tighter grid. */
    private static int gridLayout(BlockState state) {
        VoxelShape box = state.getShape();
        return Math.max(box.maxX() - box.minX(), box.maxZ() - box.minZ()) <= 0.25 ? 3 : 0;
    }

    /** A pair stands across the player's view. */
    private static int pairLayout(BlockState state, Direction facing) {
        return facing.getAxis() == Direction.Axis.X ? 2 : 1;
    }

    private static BlockState orientLike(BlockState part, BlockState host) {
        return part.hasProperty("facing") && host.hasProperty("facing")
                ? part.setValue("facing", host.getValue("facing")) : part;
    }

    /** The cell of the cluster at {@code clicked} under the hit, -1 when there is none. */
    private static int cellPointedAt(Level level, BlockPos touched, BlockPos clicked, Vec3 hit) {
        Vec3 local = hit.subtract(Vec3.atLowerCornerOf(clicked));
        boolean over = local.x >= 0 && local.x <= 1 && local.z >= 0 && local.z <= 1;
        return over && level.getBlockEntity(clicked) instanceof BlockClusterBlockEntity cluster
                ? nearestCell(cluster, clicked, hit) : -1;
    }

    /** The cell whose member stands nearest the hit, across the floor. */
    public static int nearestCell(BlockClusterBlockEntity cluster, BlockPos pos, Vec3 hit) {
        int nearest = -1;
        double best = Double.MAX_VALUE;
        for (int cell = 0; cell < cluster.capacity(); cell++) {
            double x = pos.getX() + 0.5 + BlockClusterBlockEntity.cellOffsetX(cluster.getLayout(), cell) - hit.x;
            double z = pos.getZ() + 0.5 + BlockClusterBlockEntity.cellOffsetZ(cluster.getLayout(), cell) - hit.z;
            if (x * x + z * z < best) {
                best = x * x + z * z;
                nearest = cell;
            }
        }
        return nearest;
    }

    private static BlockState firstMember(BlockClusterBlockEntity cluster) {
        return Arrays.stream(new int[] {0, 1, 2, 3}).mapToObj(cluster::getCell).filter(Objects::nonNull)
                .findFirst().orElse(null);
    }

    /** A pair opens out only when it and the new block all stand in pairs. */
    private static boolean pairIsFinal(BlockClusterBlockEntity cluster, BlockState filling) {
        return !filling.is(PAIRED) || !cluster.getCell(0).is(PAIRED) || !cluster.getCell(1).is(PAIRED);
    }

    /** Turns a pair into a 2x2 grid, the pair on the side away from the player. */
    private static void openOutPair(BlockClusterBlockEntity cluster, Direction facing) {
        BlockState first = cluster.getCell(0);
        BlockState second = cluster.getCell(1);
        boolean alongX = cluster.getLayout() == 1;
        int far = alongX ? (facing.getStepZ() > 0 ? 2 : 0) : (facing.getStepX() > 0 ? 1 : 0);
        cluster.setLayout(0);
        for (int cell = 0; cell < 4; cell++) {
            cluster.setCell(cell, null);
        }
        cluster.setCell(far, first);
        cluster.setCell(far + (alongX ? 1 : 2), second);
    }

    /** The position as a block in one cell sees it: a cluster there shows only that cell's member. */
    public static BlockState seenFromCell(Level level, BlockPos pos, int cell) {
        if (cell < 0 || !(level.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return level.getBlockState(pos);
        }
        BlockState member = cluster.getCell(cell);
        return member == null ? Blocks.AIR.defaultBlockState() : member;
    }
}
