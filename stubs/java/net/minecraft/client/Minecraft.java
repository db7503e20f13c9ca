// Stand-in for Minecraft 1.21.1, which no registry serves: the client, holding what the world file gave it.
package net.minecraft.client;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class Minecraft {
    private static Minecraft instance;

    public Level level;
    public Player player;
    /** What the crosshair points at, {@code null} when no block. */
    public BlockHitResult hitResult;
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }
}
