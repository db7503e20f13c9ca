// Part of the start, a stand-in for the game: builds the world, the loaded mod list, the player and
// the crosshair hit from a world file (its format is in the README), then runs one Blocks Previewer
// update and one frame.
package game;

import com.lukeolafp.relativeblocks.blocks.BlockClusterBlockEntity;
import com.lukeolafp.relativeblocks.init.BlockInit;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.tazer.offgrid.OffgridSettings;
import dev.tazer.offgrid.world.Cells;
import dev.tazer.offgrid.world.Offsets;
import dev.tazer.offgrid.world.Overlay;
import dev.tazer.offgrid.world.OverlayHitResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.tricube.blocks_previewer.preview.PreviewHandler;
import net.tricube.blocks_previewer.preview.PreviewRenderer;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class WorldFile {
    private WorldFile() {
    }

    public static void run(String text) {
        Level level = new Level();
        Minecraft client = new Minecraft();
        client.level = level;
        Set<String> mods = new HashSet<>(Set.of("blocks_previewer", "blocks_previewer_placement_compat"));
        boolean newLevel = false;
        for (String line : text.split("\n")) {
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            switch (w[0]) {
                case "" -> { }
                case "mods" -> mods.addAll(List.of(w).subList(1, w.length));
                case "block" -> level.setBlock(pos(w, 1), state(w[4]));
                case "offset" -> Offsets.set(level, pos(w, 1), vec(w, 4));
                case "overlay" -> Cells.add(level, pos(w, 1),
                        new Overlay(Integer.parseInt(w[4]), state(w[5]), vec(w, 6), null));
                case "no-overlaying" -> OffgridSettings.of(level).forbidOverlaying();
                case "new-level" -> newLevel = true;
                case "cluster" -> {
                    BlockPos pos = pos(w, 1);
                    BlockState cluster = BlockInit.BLOCK_CLUSTER.get().defaultBlockState();
                    BlockClusterBlockEntity entity = new BlockClusterBlockEntity(pos, cluster);
                    entity.setLayout(Integer.parseInt(w[4]));
                    for (int cell = 0; cell < 4; cell++) {
                        entity.setCell(cell, w[5 + cell].equals("-") ? null : state(w[5 + cell]));
                    }
                    level.setBlock(pos, cluster);
                    level.setBlockEntity(entity);
                }
                case "sublevel" -> {
                    double scale = Double.parseDouble(w[11]);
                    Sable.HELPER.add(level, new ClientSubLevel(pos(w, 1), pos(w, 4), new Pose3d(
                            new Vector3d(num(w, 7), num(w, 8), num(w, 9)),
                            new Quaterniond().rotateY(Math.toRadians(num(w, 10))),
                            new Vector3d(scale, scale, scale))));
                }
                case "player" -> {
                    String held = w[5];
                    BlockItem item = new BlockItem(state(held).getBlock());
                    ItemStack stack = new ItemStack(item);
                    if (held.contains("[")) {
                        stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(properties(held)));
                    }
                    List<String> flags = List.of(w);
                    client.player = new Player(level, vec(w, 1), Direction.valueOf(w[4].toUpperCase()), stack,
                            flags.contains("spectator"), flags.contains("sneaking"));
                    if (flags.contains("cooldown")) {
                        client.player.getCooldowns().addCooldown(item);
                    }
                }
                case "hit" -> {
                    Direction face = Direction.valueOf(w[4].toUpperCase());
                    client.hitResult = w.length > 8 && w[8].equals("overlay")
                            ? new OverlayHitResult(vec(w, 5), face, pos(w, 1), Integer.parseInt(w[9]))
                            : new BlockHitResult(vec(w, 5), face, pos(w, 1));
                }
                default -> throw new IllegalArgumentException("unknown world line: " + line);
            }
        }
        ModList.load(mods);

        PreviewHandler.updatePreviewPosition();
        if (newLevel) {
            client.level = new Level();
        }
        PreviewHandler.onRenderWorld(new PoseStack());
        if (PreviewRenderer.draws == 0) {
            System.out.println("no ghost");
        }
    }

    private static double num(String[] words, int at) {
        return Double.parseDouble(words[at]);
    }

    private static BlockPos pos(String[] words, int at) {
        return new BlockPos((int) num(words, at), (int) num(words, at + 1), (int) num(words, at + 2));
    }

    private static Vec3 vec(String[] words, int at) {
        return new Vec3(num(words, at), num(words, at + 1), num(words, at + 2));
    }

    /** A state written as {@code id[name=value,...]}. */
    private static BlockState state(String text) {
        BlockState state = Blocks.byId(text.replaceAll("\\[.*", "")).defaultBlockState();
        for (Map.Entry<String, String> property : properties(text).entrySet()) {
            state = state.setValue(property.getKey(), property.getValue());
        }
        return state;
    }

    private static Map<String, String> properties(String text) {
        Map<String, String> properties = new HashMap<>();
        if (text.contains("[")) {
            for (String pair : text.substring(text.indexOf('[') + 1, text.length() - 1).split(",")) {
                properties.put(pair.split("=")[0], pair.split("=")[1]);
            }
        }
        return properties;
    }
}
