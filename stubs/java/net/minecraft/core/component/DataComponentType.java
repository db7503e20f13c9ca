// Stand-in for Minecraft 1.21.1, which no registry serves: the key of an item stack component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
