/*
 * Runs plans through the window and checks the state they leave: a GOTO that runs out of battery,
 * presentations started after their session's start, and a step given no arguments.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The executor's rules, through plans typed into the main window. */
public class ExecutorTest extends SwingDriver {

    @Test public void runningOutOfEnergyEndsTheGotoWithOneMessageAndFailsThePlan() throws Exception {
        editState("StartPlace", 3, "8:15:00", false, "OK");
        startPlan("GOTO StartPlace P20\nREGISTER Registration");
        pressOk(optionPane("No Energy"));
        awaitPlanEnd();
        assertSame(waypoint("StartPlace"), frame.currentState.currentWaypoint);
        // An x strictly between 50 and 300 shows the robot halted partway along a hop, not on a
        // waypoint.
        assertTrue(frame.currentState.robotPosX > 50 && frame.currentState.robotPosX < 300);
        assertTrue(frame.currentState.energyLevel <= 0);
        assertFalse(frame.currentState.isregistered);

        editState("StartPlace", 24, "8:15:00", false, "OK");
        startPlan("GOTO StartPlace WP_3\nREGISTER Registration");
        pressOk(optionPane("No Energy"));
        awaitPlanEnd();
        // currentWaypoint names the last waypoint reached, so with 24 units the robot has reached
        // WP_1 but not WP_3.
        assertSame(waypoint("WP_1"), frame.currentState.currentWaypoint);
        assertFalse(frame.currentState.isregistered);
    }

    @Test public void aPresentationNeverTurnsTheClockBack() throws Exception {
        editState("StandRoom_1", 400, "10:00:00", false, "OK");
        startPlan("MAKE-PRESENTATION StandRoom_1 pressession0\nWAIT-PRES-SESSION pressession0");
        awaitPlanEnd();
        // pressession0 begins at 34200 s, before the 36000 s clock, so the clock does not move and
        // no energy is spent.
        assertEquals(10*3600, frame.currentState.currentTime);
        assertEquals(400, frame.currentState.energyLevel, 0);

        startPlan("MAKE-PRESENTATION StandRoom_1 pressession1");
        awaitPlanEnd();
        assertEquals(10*3600+20*60, frame.currentState.currentTime);
        // Twenty minutes cost 1200/108 ≈ 11.11 units at one unit per 108 s.
        assertEquals(400 - 20*60/108.0, frame.currentState.energyLevel, 1e-9);
    }

    @Test public void anActionWithoutArgumentsEndsThePlan() throws Exception {
        startPlan("RECHARGE\nREGISTER Registration");
        awaitPlanEnd();
        assertFalse(frame.currentState.isregistered);
        assertEquals(8*3600+15*60, frame.currentState.currentTime);
    }
}
