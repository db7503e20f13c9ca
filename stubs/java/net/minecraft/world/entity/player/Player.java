// Stand-in for Minecraft 1.21.1, which no registry serves: the player, as the world file gives it.
package net.minecraft.world.entity.player;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player {
    private final Level level;
    private final Vec3 eyes;
    private final Direction facing;
    private final ItemStack held;
    private final boolean spectator;
    private final boolean sneaking;
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public Player(Level level, Vec3 eyes, Direction facing, ItemStack held, boolean spectator, boolean sneaking) {
        this.level = level;
        this.eyes = eyes;
        this.facing = facing;
        this.held = held;
        this.spectator = spectator;
        this.sneaking = sneaking;
    }

    public Level level() {
        return level;
    }

    public Vec3 getEyePosition() {
        // The eyes stay where the constructor put them, unlike Minecraft, which works them out
        // from the player's position and eye height.
        return eyes;
    }

    public Direction getDirection() {
        return facing;
    }

    public ItemStack getMainHandItem() {
        return held;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public boolean isShiftKeyDown() {
        return sneaking;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }
}
