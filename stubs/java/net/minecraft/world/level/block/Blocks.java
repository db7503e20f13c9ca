// Stand-in for Minecraft 1.21.1, which no registry serves: the blocks a world file may name, by id.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    private static final Map<String, Block> BY_ID = new HashMap<>();

    public static final Block AIR = register(new Block("air", box(0, 0, 0, 0, 0, 0), "air replaceable", ""));
    public static final Block WATER = register(new Block("water", box(0, 0, 0, 0, 0, 0), "fluid replaceable", ""));

    static {
        String slab = "type=bottom,top,double waterlogged=false,true";
        register(new Block("stone", box(0, 0, 0, 16, 16, 16), "", ""));
        register(new Block("oak_slab", box(0, 0, 0, 16, 8, 16), "", slab));
        register(new Block("stone_slab", box(0, 0, 0, 16, 8, 16), "", slab));
        register(new Block("snow", box(0, 0, 0, 16, 2, 16), "", "layers=1,2,3,4,5,6,7,8"));
        register(new Block("white_carpet", box(0, 0, 0, 16, 1, 16), "support", ""));
        register(new Block("flower_pot", box(5, 0, 5, 11, 6, 11), "", ""));
        // The support trait asks only for a non-air block below, so a poppy stands on stone here,
        // unlike Minecraft, whose flowers need dirt or a like block.
        register(new Block("candle", box(7, 0, 7, 9, 6, 9), "support",
                "candles=1,2,3,4 lit=false,true waterlogged=false,true"));
        register(new Block("poppy", box(5, 0, 5, 11, 10, 11), "support offset", ""));
    }

    private Blocks() {
    }

    /** A box given in sixteenths of a block. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16);
    }

    public static Block register(Block block) {
        BY_ID.put(block.id(), block);
        return block;
    }

    public static Block byId(String id) {
        Block block = BY_ID.get(id);
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + id);
        }
        return block;
    }
}
