/*
 * Plays a world with sable and offgrid loaded in which the stone at 1 5 0 is aimed at from above.
 * The sublevel line gives the owned box 0 5 0 to 3 topY 3, then the pose described below. topY
 * decides whether the ghost's cell 1 6 0 lies inside the aimed sub-level. The printed rotation is
 * the quaternion for a quarter turn about y.
 */
package dev.cydetix.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A sub-level owning x and z 0 to 3, posed 10 blocks east, turned a quarter about y and scaled by 2. */
class SableTest {
    private static String run(int topY, String more) throws Exception {
        return Game.run("mods sable offgrid\nblock 1 5 0 stone\nsublevel 0 5 0 3 " + topY + " 3 10 0 0 90 2\n"
                + "player 0.5 2.62 2.5 north stone\nhit 1 5 0 up 1.5 6 0.5\n" + more);
    }

    @Test
    void aimingAtASubLevelDrawsTheGhostInItsFrame() throws Exception {
        // The cell 1 6 0, scaled to 2 12 0, turned to 0 12 -2, moved to 10 12 -2, less the camera.
        String out = run(7, "");
        // Less the camera 0.5 2.62 2.5, the point 10 12 -2 gives 9.500 9.380 -4.500.
        assertTrue(out.contains("model stone cell 1 6 0 at 9.500 9.380 -4.500 rotation 0.000 0.707 0.000 0.707 "
                + "scale 2.000 2.000 2.000 plain model"), out);
    }

    @Test
    void aGhostWhoseCellLeavesTheAimedSubLevelIsHidden() throws Exception {
        // With the box topping out at y 5, the cell at y 6 leaves it.
        assertTrue(run(5, "").contains("no ghost"));
    }

    @Test
    void nothingIsDrawnWhenTheLevelChangedSincePlanning() throws Exception {
        // Same world as the first test, with new-level added after the hit.
        assertTrue(run(7, "new-level").contains("no ghost"));
    }
}
