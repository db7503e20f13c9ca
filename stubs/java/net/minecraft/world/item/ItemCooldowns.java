// Stand-in for Minecraft 1.21.1, which no registry serves: the items a player may not use yet.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

public class ItemCooldowns {
    private final Set<Item> cooling = new HashSet<>();

    public boolean isOnCooldown(Item item) {
        return cooling.contains(item);
    }

    /**
     * Takes no length and never ends, unlike Minecraft, whose addCooldown takes ticks.
     */
    public void addCooldown(Item item) {
        cooling.add(item);
    }
}
