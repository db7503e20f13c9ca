// Stand-in for Minecraft 1.21.1, which no registry serves: a block type, with its box, its traits
// (air, fluid, replaceable, support: needs a block below, offset: its model is moved per position)
// and its properties, each with its values, the default first.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final String id;
    private final VoxelShape box;
    private final Set<String> traits;
    private final Map<String, List<String>> properties = new TreeMap<>();
    private final Map<Map<String, String>, BlockState> states = new HashMap<>();

    /** {@code properties} reads like "type=bottom,top waterlogged=false,true". */
    public Block(String id, VoxelShape box, String traits, String properties) {
        this.id = id;
        this.box = box;
        this.traits = Set.of(traits.split(" "));
        for (String property : properties.split(" ")) {
            if (!property.isEmpty()) {
                String[] nameValues = property.split("=");
                this.properties.put(nameValues[0], List.of(nameValues[1].split(",")));
            }
        }
    }

    public String id() {
        return id;
    }

    public VoxelShape box() {
        return box;
    }

    public boolean has(String trait) {
        return traits.contains(trait);
    }

    public List<String> values(String property) {
        return properties.get(property);
    }

    public BlockState defaultBlockState() {
        Map<String, String> values = new TreeMap<>();
        properties.forEach((name, allowed) -> values.put(name, allowed.get(0)));
        return state(values);
    }

    /** The one state with these property values. */
    public BlockState state(Map<String, String> values) {
        return states.computeIfAbsent(values, v -> new BlockState(this, v));
    }

    public boolean isEnabled(Set<String> enabledFeatures) {
        return enabledFeatures.contains("vanilla");
    }

    /** A slab takes the half that was clicked, or both when it joins its own kind; held water wets it. */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        BlockState there = context.getLevel().getBlockState(context.getClickedPos());
        if (state.hasProperty("type")) {
            Direction face = context.getClickedFace();
            double y = context.getClickLocation().y - context.getClickedPos().getY();
            boolean top = face == Direction.DOWN || face != Direction.UP && y > 0.5;
            state = state.setValue("type", there.is(this) ? "double" : top ? "top" : "bottom");
        }
        // A double slab made from a waterlogged slab stays waterlogged here, while Minecraft's
        // slab sets waterlogged to false when it doubles.
        return state.hasProperty("waterlogged") && there.getFluidState().isSource()
                ? state.setValue("waterlogged", "true") : state;
    }

    /** Replaceable blocks give way; a single slab gives way to a slab put on its open side. */
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        if (has("replaceable")) {
            return true;
        }
        String type = state.getValue("type");
        // Any slab item joins a single slab here and only a top or bottom click counts, unlike
        // Minecraft, where only the slab's own item joins it and a side click on the open half
        // also does.
        return type != null && !type.equals("double")
                && context.getItemInHand().getItem() instanceof BlockItem item && item.getBlock().values("type") != null
                && context.getClickedFace() == (type.equals("bottom") ? Direction.UP : Direction.DOWN);
    }

    @Override
    public String toString() {
        return id;
    }
}
