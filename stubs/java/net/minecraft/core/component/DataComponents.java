// Stand-in for Minecraft 1.21.1, which no registry serves: the item stack components used here.
package net.minecraft.core.component;

import net.minecraft.world.item.component.BlockItemStateProperties;

public final class DataComponents {
    public static final DataComponentType<BlockItemStateProperties> BLOCK_STATE = new DataComponentType<>();
}
