// Stand-in for Minecraft 1.21.1, which no registry serves: an item.
package net.minecraft.world.item;

public class Item {
}
