// Stand-in for NeoForge's FML, which no registry serves: the ids of the loaded mods.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static ModList current;

    private final Set<String> ids;

    private ModList(Set<String> ids) {
        this.ids = ids;
    }

    /** Made once by the loader, before mods are asked about. */
    public static void load(Set<String> ids) {
        // Real ModList has no such method; FML builds it internally.
        current = new ModList(Set.copyOf(ids));
    }

    public static ModList get() {
        return current;
    }

    public boolean isLoaded(String id) {
        return ids.contains(id);
    }
}
