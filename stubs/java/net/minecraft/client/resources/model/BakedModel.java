// Stand-in for Minecraft 1.21.1, which no registry serves: a block model; what it is shows in its toString.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
