// Stand-in for Minecraft 1.21.1, which no registry serves: block state properties that an item carries.
package net.minecraft.world.item.component;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());

    /** The state with each carried property that it has set to the carried value. */
    public BlockState apply(BlockState state) {
        for (Map.Entry<String, String> property : properties.entrySet()) {
            if (state.hasProperty(property.getKey())) {
                // A value the block lacks throws here, while Minecraft keeps the state unchanged.
                state = state.setValue(property.getKey(), property.getValue());
            }
        }
        return state;
    }
}
