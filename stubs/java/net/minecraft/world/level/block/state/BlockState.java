// Stand-in for Minecraft 1.21.1, which no registry serves: a block with its property values; one
// instance per combination, so states compare by identity.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<String, String> values;

    public BlockState(Block block, Map<String, String> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.members().contains(block.id());
    }

    public boolean hasProperty(String name) {
        return values.containsKey(name);
    }

    public String getValue(String name) {
        // A missing property gives null here, unlike Minecraft, which throws.
        return values.get(name);
    }

    public BlockState setValue(String name, String value) {
        // A property the block lacks throws NullPointerException here, while Minecraft throws
        // IllegalArgumentException.
        if (!block.values(name).contains(value)) {
            throw new IllegalArgumentException(block + " has no " + name + "=" + value);
        }
        Map<String, String> changed = new TreeMap<>(values);
        changed.put(name, value);
        return block.state(changed);
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return block.canBeReplaced(this, context);
    }

    public boolean canBeReplaced() {
        return block.has("replaceable");
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return !block.has("support") || !level.getBlockState(pos.below()).isAir();
    }

    public boolean isAir() {
        return block.has("air");
    }

    public FluidState getFluidState() {
        return block.has("fluid") || "true".equals(values.get("waterlogged")) ? new FluidState(8) : FluidState.EMPTY;
    }

    public boolean hasOffsetFunction() {
        return block.has("offset");
    }

    /** The model's sideways shift, up to 7/32 each way, drawn from the position. */
    public Vec3 getOffset(Level level, BlockPos pos) {
        if (!hasOffsetFunction()) {
            return Vec3.ZERO;
        }
        // The shift differs from Minecraft's, which seeds from a hash of the position and allows
        // up to 0.25 each way.
        int seed = (pos.getX() * 31 + pos.getZ()) * 17;
        return new Vec3(((seed & 7) - 3.5) / 16, 0, ((seed >> 3 & 7) - 3.5) / 16);
    }

    /** The box, cut to the slab half or the snow layers that the state has. */
    public VoxelShape getShape() {
        VoxelShape box = block.box();
        String type = values.get("type");
        String layers = values.get("layers");
        if (layers != null) {
            return new VoxelShape(0, 0, 0, 1, Integer.parseInt(layers) / 8.0, 1);
        }
        return "top".equals(type) ? box.move(0, 0.5, 0)
                : "double".equals(type) ? new VoxelShape(0, 0, 0, 1, 1, 1) : box;
    }

    public VoxelShape getShape(Level level, BlockPos pos) {
        Vec3 offset = getOffset(level, pos);
        return getShape().move(offset.x, offset.y, offset.z);
    }

    @Override
    public String toString() {
        return values.isEmpty() ? block.id()
                : block.id() + values.toString().replace('{', '[').replace('}', ']').replace(", ", ",");
    }
}
