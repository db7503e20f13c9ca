/*
 * Checks that the mod loads and changes nothing without a placement mod. The spectator's
 * flower-pot ghost stays in the cell above the hit with no offset, and its outline is drawn too.
 * With offgrid added, the same world's ghost is replanned and hidden.
 */
package dev.cydetix.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    private static final String WORLD = """
            block 0 0 0 stone
            player 0.5 2.62 2.5 north flower_pot spectator
            hit 0 0 0 up 0.8 1 0.3
            """;

    @Test
    void withNoPlacementModTheOriginalGhostIsKept() throws Exception {
        String out = Game.run(WORLD);
        assertTrue(out.contains("loaded mod blocks_previewer_placement_compat (dev.cydetix.compat.CompatMod)"));
        // -0.500 -1.620 -2.500 is cell 0 1 0's corner less the camera exactly: the 0.8 0.3 hit
        // moves nothing here, unlike with offgrid.
        assertTrue(out.contains("model flower_pot cell 0 1 0 at -0.500 -1.620 -2.500 plain model"));
        assertTrue(out.contains("outline flower_pot cell 0 1 0 at -0.500 -1.620 -2.500 box"));
    }

    @Test
    void withAPlacementModTheMixinsReplanAndHideItForASpectator() throws Exception {
        assertTrue(Game.run("mods offgrid\n" + WORLD).contains("no ghost"));
    }
}
