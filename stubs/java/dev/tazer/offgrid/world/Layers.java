// Stand-in for the Offgrid mod, which no registry serves: layered blocks, such as snow.
package dev.tazer.offgrid.world;

import java.util.ArrayList;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public final class Layers {
    private Layers() {
    }

    public static boolean isLayer(BlockState state) {
        return state.hasProperty("layers");
    }

    /** The open faces of a block sunk into a layer host, which the host's outline shows. */
    public static final class HostOutline extends ArrayList<Direction> {
    }
}
