/*
 * Checks the world's navigation table and distance matrix against each other, then replays a round
 * trip and compares its battery drain with the matrix.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The navigation graph of the world that the main window builds. */
public class NavigationTest extends SwingDriver {

    @Test public void everyWaypointReachesEveryOtherOverClearHopsAlongItsShortestDistance() {
        World world = frame.world;
        int n = world.waypoints.size();
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++) {
                double route = 0;
                int at = i;
                // hops < n catches a cycle, since a loop-free route takes at most n - 1 hops; a
                // negative table entry means there is no next hop.
                for (int hops = 0; at != j; hops++) {
                    assertTrue("route " + i + " to " + j, hops < n && world.navigationTable[at][j] >= 0);
                    World.Waypoint p = (World.Waypoint) world.waypoints.get(at);
                    at = world.navigationTable[at][j];
                    World.Waypoint q = (World.Waypoint) world.waypoints.get(at);
                    // intersects must return more than 1 for the segment from p to q to count as
                    // unblocked.
                    assertTrue(p + " to " + q + " is blocked", world.intersects(p.x, p.y, q.x-p.x, q.y-p.y) > 1);
                    route += p.distance(q);
                }
                // For i == j no hop is taken, so distances[i][i] must be 0.
                assertEquals(world.distances[i][j], route, 1e-6);
            }
    }

    @Test public void aPlanGoesToCoffeeRoomCoffeeAndBackToStartPlace() throws Exception {
        startPlan("GOTO StartPlace CoffeeRoom_Coffee\nGOTO CoffeeRoom_Coffee StartPlace");
        awaitPlanEnd();
        World.Waypoint start = waypoint("StartPlace");
        assertSame(start, frame.currentState.currentWaypoint);
        assertEquals(start.x, frame.currentState.robotPosX);
        assertEquals(start.y, frame.currentState.robotPosY);
        double route = frame.world.distances[0][frame.world.waypoints.indexOf(waypoint("CoffeeRoom_Coffee"))];
        // Each leg drains 0.025 per distance unit, and both legs are charged the same route: a
        // 108-unit route would leave 500 - 5.4 = 494.6.
        assertEquals(500 - 2*route*0.025, frame.currentState.energyLevel, 1e-6);
    }
}
