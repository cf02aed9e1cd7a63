/**
 * An instance contains the current state of a simulation.
 */
public class SimulationState {

    /** Current position of the robot */

    public int robotPosX;
    /**
     * Robot coordinates share the units of the World walls and waypoints.
     */
    public int robotPosY;

    /** Current time since the beginning of the simulation */

    public int currentTime = 0;

    /** Current energy level of the robot */

    public double energyLevel = 0.0;

    /** Whether the user is already registered */

    public boolean isregistered = false;

    /** Last waypoint recognized */

    public World.Waypoint currentWaypoint = null;

}
