// Stand-in for Minecraft 1.21.1, which no registry serves: the hand that uses an item.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
