// Stand-in for the Offgrid mod, which no registry serves: a model drawn with only the faces that the blocklog leaves open.
package dev.tazer.offgrid.neoforge.client;

import java.util.List;

import net.minecraft.client.resources.model.BakedModel;

public class NeoForgeBlockloggedModel implements BakedModel {
    private final BakedModel base;
    private final List<?> open;

    public NeoForgeBlockloggedModel(BakedModel base, List<?> open) {
        this.base = base;
        this.open = open;
    }

    @Override
    public String toString() {
        return "blocklogged " + base + ", open " + open;
    }
}
