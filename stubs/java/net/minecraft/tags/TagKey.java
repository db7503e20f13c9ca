// Stand-in for Minecraft 1.21.1, which no registry serves: a tag, here with its members' ids.
package net.minecraft.tags;

import java.util.Set;

/**
 * Holds its members, unlike Minecraft's TagKey, which has only its registry and location.
 */
public record TagKey<T>(String location, Set<String> members) {
}
