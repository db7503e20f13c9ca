package dev.cydetix.compat;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

/**
 * Compat entry point, loaded client-side only.
 */
@Mod(value = "blocks_previewer_placement_compat", dist = Dist.CLIENT)
public final class CompatMod {}
