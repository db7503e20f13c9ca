// Stand-in for Minecraft 1.21.1, which no registry serves: looks up the model of a block state.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public BakedModel getBlockModel(BlockState state) {
        // Makes a new, empty model on each call, unlike Minecraft, which returns the state's
        // loaded model.
        return new BakedModel() {
            @Override
            public String toString() {
                return "plain model";
            }
        };
    }
}
