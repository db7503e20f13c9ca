/*
 * Mixin accessor interface onto BlockItem that exposes its placement-state lookup by invoking the
 * original getPlacementState with the given placement context.
 */
package dev.cydetix.compat.mixin;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/// Exposes [BlockItem]'s placement state lookup.
@Mixin(value = BlockItem.class, remap = false)
public interface BlockItemAccess {
    @Invoker("getPlacementState")
    BlockState placementcompat$getPlacementState(BlockPlaceContext context);
}
