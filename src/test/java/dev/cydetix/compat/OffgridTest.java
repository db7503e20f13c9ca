/*
 * Plays world scripts with only offgrid loaded and checks the printed ghost lines: whether a ghost
 * is drawn, with which model, where and with what outline. run prepends the mods line and expands
 * HELD into the default player line. A word after HELD, such as cooldown, therefore lands on that
 * player line. Printed positions are the model's corner less the camera, so an unmoved ghost in
 * cell 0 1 0 prints -0.500 -1.620 -2.500.
 */
package dev.cydetix.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Offgrid's jobs; the camera is at 0.5 2.62 2.5, the player holds a flower pot unless a world says else. */
class OffgridTest {
    private static String run(String world) throws Exception {
        return Game.run("mods offgrid\n" + world.replace("HELD", "player 0.5 2.62 2.5 north flower_pot"));
    }

    @Test
    void offTheMiddleOfAFaceTheGhostMovesToTheOffset() throws Exception {
        // The hit is 0.3 east and 0.2 north of the face's middle. The ghost's -0.188 and -2.688
        // are the cell corner's -0.5 and -2.5 moved by 0.3125 and -0.1875, the hit offsets rounded
        // to sixteenths.
        String out = run("block 0 0 0 stone\nHELD\nhit 0 0 0 up 0.8 1 0.3");
        assertTrue(out.contains("model flower_pot cell 0 1 0 at -0.188 -1.620 -2.688 plain model"), out);
    }

    @Test
    void offsetPushingTheBlockOutOfItsCellIsRefused() throws Exception {
        // At 0.97 the offset of about 0.47 would carry the pot past the cell's east side, so no
        // ghost is drawn. At 0.8 the pot stays inside.
        assertTrue(run("block 0 0 0 stone\nHELD\nhit 0 0 0 up 0.97 1 0.5").contains("no ghost"));
    }

    @Test
    void anItemOnCooldownShowsNoGhost() throws Exception {
        // Same hit as the first test, so the missing ghost comes from the cooldown alone.
        assertTrue(run("block 0 0 0 stone\nHELD cooldown\nhit 0 0 0 up 0.8 1 0.3").contains("no ghost"));
    }

    @Test
    void insideAnOccupiedCellTheGhostIsAnOverlayOnTheBlock() throws Exception {
        // The hit is inside the slab's own cell, so the ghost stays in cell 0 0 0. Its y of -2.120
        // is the floor's -2.62 raised by the slab's 0.5 top.
        String out = run("block 0 0 0 oak_slab\nHELD\nhit 0 0 0 up 0.5 0.5 0.5");
        assertTrue(out.contains("model flower_pot cell 0 0 0 at -0.500 -2.120 -2.500 plain model"), out);
    }

    @Test
    void anOverlayIsHiddenWhenItsCellHoldsEightOverlays() throws Exception {
        StringBuilder world = new StringBuilder("block 0 0 0 oak_slab\nHELD\nhit 0 0 0 up 0.5 0.5 0.5\n");
        for (int id = 0; id < 8; id++) {
            // Four candles along x at -0.375, -0.125, 0.125 and 0.375, once at z -0.375 and once
            // at 0.375. For example, id 5 gives 1 * 0.25 - 0.375 = -0.125 at z 0.375.
            world.append("overlay 0 0 0 ").append(id).append(" candle ").append(id % 4 * 0.25 - 0.375)
                    .append(id < 4 ? " 0.5 -0.375\n" : " 0.5 0.375\n");
        }
        assertTrue(run(world.toString()).contains("no ghost"));
        // Replacing the head of the last overlay line leaves seven overlays, and the ghost comes
        // back.
        assertTrue(run(world.toString().replace("overlay 0 0 0 7", "#")).contains("model flower_pot"));
    }

    @Test
    void anOverlayIsHiddenWhenItCannotStandOrHoldItsWaterOrFit() throws Exception {
        // A candle aimed at the underside of a top slab would hang with nothing beneath it. The
        // waterlogged slab and the seven snow layers cover the other two cases: a pot standing on
        // 0.875 would rise past the cell's top.
        assertTrue(run("block 0 1 0 oak_slab[type=top]\nplayer 0.5 2.62 2.5 north candle\n"
                + "hit 0 1 0 down 0.5 1.5 0.5").contains("no ghost"));
        assertTrue(run("block 0 0 0 oak_slab[waterlogged=true]\nHELD\nhit 0 0 0 up 0.5 0.5 0.5").contains("no ghost"));
        assertTrue(run("block 0 0 0 snow[layers=7]\nHELD\nhit 0 0 0 up 0.7 0.875 0.5").contains("no ghost"));
    }

    @Test
    void aBlocklogGhostIsDrawnWithTheBlockloggedModelAndItsOverlayOutline() throws Exception {
        // The hit 0.2 east rounds to 0.1875, giving -0.313. The ghost sits on the cell floor's
        // -2.620 rather than on the snow. Its open faces are at the snow's 0.25 top, and its
        // outline box starts there.
        String out = run("block 0 0 0 snow[layers=2]\nHELD\nhit 0 0 0 up 0.7 0.25 0.5");
        assertTrue(out.contains("model flower_pot cell 0 0 0 at -0.313 -2.620 -2.500 blocklogged plain model, "
                + "open [UP@0.25, NORTH@0.25, SOUTH@0.25, WEST@0.25, EAST@0.25]"), out);
        assertTrue(out.contains("outline flower_pot cell 0 0 0 at -0.313 -2.620 -2.500 "
                + "box 0.313 0.250 0.313 0.688 0.375 0.688"), out);
    }

    @Test
    void aBlockThatCannotOverlayIsShownBeneathTheOverlayableBlock() throws Exception {
        // The candle already in 0 1 0 cannot share its cell, so the slab ghost is shown in that
        // cell at its plain, unraised corner.
        String out = run("block 0 0 0 stone\nblock 0 1 0 candle\noffset 0 1 0 0 0.5 0\n"
                + "player 0.5 2.62 2.5 north oak_slab\nhit 0 0 0 up 0.5 1 0.5");
        assertTrue(out.contains("model oak_slab[type=bottom,waterlogged=false] cell 0 1 0 at -0.500 -1.620"), out);
    }

    @Test
    void aSlabOfAnotherMaterialOnASingleSlabShowsTheAddedHalf() throws Exception {
        // The target is a bottom slab, so the stone slab's ghost is the top half, in the target's
        // own cell.
        String out = run("block 0 0 0 oak_slab\nplayer 0.5 2.62 2.5 north stone_slab\nhit 0 0 0 up 0.5 0.5 0.5");
        assertTrue(out.contains("model stone_slab[type=top,waterlogged=false] cell 0 0 0 at -0.500 -2.620"), out);
    }

    @Test
    void aimingAtAnOverlayShowsThePlacedBlockRefittedIntoIt() throws Exception {
        // The ghost is the aimed candle grown to two candles at the overlay's 0.25 0 0.25 offset:
        // -0.5 + 0.25 and -2.5 + 0.25. Aiming at overlay 5, which does not exist, gives no ghost.
        String world = "block 0 0 0 stone\noverlay 0 1 0 4 candle 0.25 0 0.25\n"
                + "player 0.5 2.62 2.5 north candle\nhit 0 1 0 up 0.75 1.375 0.75 overlay ";
        String out = run(world + 4);
        assertTrue(out.contains("model candle[candles=2,lit=false,waterlogged=false] cell 0 1 0 at -0.250 -1.620 -2.250"),
                out);
        assertTrue(run(world + 5).contains("no ghost"));
    }
}
