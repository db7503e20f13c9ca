// Stand-in for Minecraft 1.21.1, which no registry serves: one click that places a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext {
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;
    private final BlockPos clickedPos;
    private final boolean replaceClicked;

    /** Places into the clicked block when the item may replace it, else beside the clicked face. */
    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player;
        this.stack = stack;
        this.hit = hit;
        this.replaceClicked = player.level().getBlockState(hit.getBlockPos()).canBeReplaced(this);
        this.clickedPos = replaceClicked ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
    }

    /** The same click, placing at {@code pos}. */
    protected BlockPlaceContext(BlockPlaceContext context, BlockPos pos) {
        this.player = context.player;
        this.stack = context.stack;
        this.hit = context.hit;
        this.replaceClicked = context.replaceClicked;
        this.clickedPos = pos;
    }

    public BlockPos getClickedPos() {
        return clickedPos;
    }

    public Level getLevel() {
        return player.level();
    }

    public ItemStack getItemInHand() {
        return stack;
    }

    public BlockHitResult getHitResult() {
        return hit;
    }

    public Direction getClickedFace() {
        return hit.getDirection();
    }

    public Vec3 getClickLocation() {
        return hit.getLocation();
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(clickedPos).canBeReplaced(this);
    }
}
