/*
 * Plays world scripts with relativeblocks loaded over stone at 0 0 0 and checks where a block
 * joining a cluster is drawn, or that none is. HOLDS expands to the default player position and
 * facing, so what follows it names the held item. A cluster line gives a position, a layout number
 * and the four cell members, with - for an open cell. Printed positions are the cell corner, plus
 * the member's offset from the middle, less the camera.
 */
package dev.cydetix.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Relative Blocks' jobs, on a stone floor at y 0; the camera is at 0.5 2.62 2.5 unless a world says else. */
class RelativeBlocksTest {
    private static String run(String world) throws Exception {
        return Game.run("mods relativeblocks\nblock 0 0 0 stone\n"
                + world.replace("HOLDS", "player 0.5 2.62 2.5 north"));
    }

    @Test
    void aimingAtASmallBlockFormsAClusterWithTheHeldBlock() throws Exception {
        // Facing north, the pair runs along x, so cell 1's +0.25 gives -0.5 + 0.25 = -0.250.
        String out = run("block 0 1 0 flower_pot\nHOLDS candle\nhit 0 0 0 up 0.3 1 0.3");
        // Two paired blocks form a pair across the view; the new one takes cell 1, the east half.
        assertTrue(out.contains("model candle[candles=1,lit=false,waterlogged=false] cell 0 1 0 at -0.250 -1.620 -2.500"),
                out);
    }

    @Test
    void aMemberIsDrawnAtItsCellLessTheBlocksOwnModelOffset() throws Exception {
        // The hit at 0.8 0.8 is nearest cell 3, 0.25 east and south, giving -0.250 and -2.250. The
        // poppy's own offset is taken out, so the figures match the cell exactly.
        String out = run("cluster 0 1 0 0 poppy - - -\nHOLDS poppy\nhit 0 0 0 up 0.8 1 0.8");
        assertTrue(out.contains("model poppy cell 0 1 0 at -0.250 -1.620 -2.250"), out);
    }

    @Test
    void aimingIntoAClusterFillsTheCellPointedAt() throws Exception {
        // The hit at 0.8 0.2 is nearest cell 1, east and north, so x is -0.5 + 0.25 and z is -2.5
        // - 0.25 = -2.750.
        String out = run("cluster 0 1 0 0 candle - - -\nHOLDS candle\nhit 0 0 0 up 0.8 1 0.2");
        assertTrue(out.contains("model candle[candles=1,lit=false,waterlogged=false] cell 0 1 0 at -0.250 -1.620 -2.750"),
                out);
    }

    @Test
    void aFullClusterOrABlockOfAnotherSizeClassFallsBackToTheBasePlacement() throws Exception {
        // All four cells are taken in the first world. In the second, a carpet is held against a
        // cluster of candles.
        assertTrue(run("cluster 0 1 0 0 candle candle candle candle\nHOLDS candle\nhit 0 0 0 up 0.8 1 0.2")
                .contains("no ghost"));
        assertTrue(run("cluster 0 1 0 0 candle - - -\nHOLDS white_carpet\nhit 0 0 0 up 0.8 1 0.2")
                .contains("no ghost"));
    }

    @Test
    void aPairOfPairedBlocksOpensOutIntoAGrid() throws Exception {
        // Pots and candles all stand in pairs, so layout 1 becomes a grid. Facing north, the pots
        // move to cells 0 and 1, and the hit at 0.3 0.8 is nearest cell 2: -0.750, -2.250.
        String out = run("cluster 0 1 0 1 flower_pot flower_pot - -\nHOLDS candle\nhit 0 0 0 up 0.3 1 0.8");
        assertTrue(out.contains("model candle[candles=1,lit=false,waterlogged=false] cell 0 1 0 at -0.750 -1.620 -2.250"),
                out);
    }

    @Test
    void aimingBesideAClusterLinesUpWithTheNearestCell() throws Exception {
        // The ghost's middle comes out at z 0.25, the same row as the cluster's candle in cell 1
        // and the row nearest the hit's 0.3.
        String out = run("block 1 0 0 stone\ncluster 0 1 0 0 - candle - -\n"
                + "player 2.5 2.62 0.5 west candle\nhit 0 1 0 east 1 1.2 0.3");
        assertTrue(out.contains("model candle[candles=1,lit=false,waterlogged=false] cell 1 1 0 at -1.250 -1.620 -0.750"),
                out);
    }

    @Test
    void overAColumnThePlacementIsPlannedThroughTheOneCell() throws Exception {
        // Planned as the base placement through the cell, so the item's own block state is carried.
        String out = run("cluster 0 1 0 0 candle - - -\ncluster 0 2 0 0 - candle - -\n"
                + "HOLDS candle[lit=true]\nhit 0 1 0 up 0.25 1.375 0.25");
        // The hit over cell 0 of the lower cluster leads to cell 0 of the cluster above, 0.25 west
        // and north of 0 2 0's middle: -0.750 and -2.750.
        assertTrue(out.contains("model candle[candles=1,lit=true,waterlogged=false] cell 0 2 0 at -0.750 -0.620 -2.750"),
                out);
    }

    @Test
    void aBlockWithNothingToStandOnInItsCellIsNotAdded() throws Exception {
        // Cell 1 is open in both clusters, so a block in cell 1 of 0 2 0 would stand over air.
        assertTrue(run("cluster 0 1 0 0 candle - - -\ncluster 0 2 0 0 candle - - -\n"
                + "HOLDS candle\nhit 0 1 0 up 0.75 1.375 0.25").contains("no ghost"));
    }

    @Test
    void aFailingPlannerHidesTheGhostWithOneWarning() throws Exception {
        // Layout 9 is unknown, so the planner fails. Splitting with limit -1 keeps trailing
        // pieces, so the piece count less one is the number of warnings.
        String out = run("cluster 0 1 0 9 candle - - -\nHOLDS candle\nhit 0 0 0 up 0.8 1 0.2");
        assertEquals(1, out.split("Could not evaluate an installed placement planner", -1).length - 1, out);
        assertTrue(out.contains("no ghost"));
    }
}
