// Stand-in for NeoForge, which no registry serves: the two sides a mod may run on.
package net.neoforged.api.distmarker;

/**
 * Lacks the isClient and isDedicatedServer helpers of NeoForge's Dist.
 */
public enum Dist { CLIENT, DEDICATED_SERVER }
