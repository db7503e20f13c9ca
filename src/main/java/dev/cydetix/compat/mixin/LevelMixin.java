/*
 * Answers Level's two block reads at their start when ReadView has a frame cell for the position,
 * so planning code sees the frame's block instead of the world's. setReturnValue on a cancellable
 * callback cancels the rest of the method, so the vanilla lookup runs only when nothing answered.
 * Only the block entity read also asks PreviewPlanning for an overlay; block states never do.
 */
package dev.cydetix.compat.mixin;

import dev.cydetix.compat.PreviewPlanning;
import dev.cydetix.compat.ReadView;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/// Block reads as planning sees them: a position that a [ReadView] frame shadows reads as the frame's
/// cell, and while planning or drawing, offgrid's framed overlay hands its block entity.
@Mixin(value = Level.class, remap = false)
abstract class LevelMixin {
    @Inject(
            method = "getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void placementcompat$state(BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        // The mixin class is not a Level to the compiler, so this is cast through Object; at run
        // time it is the Level being read.
        ReadView.Cell cell = ReadView.at((Level) (Object) this, pos);
        if (cell != null) {
            cir.setReturnValue(cell.state());
        }
    }

    @Inject(
            method = "getBlockEntity(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/entity/BlockEntity;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void placementcompat$entity(BlockPos pos, CallbackInfoReturnable<BlockEntity> cir) {
        Level level = (Level) (Object) this;
        ReadView.Cell cell = ReadView.at(level, pos);
        if (cell != null) {
            cir.setReturnValue(cell.entity());
        } else {
            // A frame cell wins over the overlay; if readOverlayEntity never calls the setter, the
            // vanilla getBlockEntity runs as usual.
            PreviewPlanning.readOverlayEntity(level, pos, cir::setReturnValue);
        }
    }
}
