// Stand-in for the Offgrid mod, which no registry serves: the crosshair on an overlay.
package dev.tazer.offgrid.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class OverlayHitResult extends BlockHitResult {
    private final int overlayId;

    public OverlayHitResult(Vec3 location, Direction direction, BlockPos pos, int overlayId) {
        super(location, direction, pos);
        this.overlayId = overlayId;
    }

    public int getOverlayId() {
        return overlayId;
    }
}
