// Stand-in for the Offgrid mod, which no registry serves: names the open faces of a blocklog as the host's faces, at the host's height.
package dev.tazer.offgrid.client;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public final class HostFaces {
    private HostFaces() {
    }

    public static List<String> of(BlockState host, BlockPos pos, List<Direction> open) {
        return open.stream().map(face -> face + "@" + host.getShape().maxY()).toList();
    }
}
