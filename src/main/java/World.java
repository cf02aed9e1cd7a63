import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/** Representation of a Cogniron robot environment.
 *
 *  This class provides a basic representation of the robot environment based
 *  on simple classes and data structure and basic rendering operations.
 *  The data structures are intentionally open to the application, its
 *  renderers and the simulator. This allows for a direct construction,
 *  modification and rendering of the environmnent without a large number of
 *  accessor functions.
 */

public class World {

  /** Floor areas of the 2d environment
   */
  protected Vector floors = new Vector();

  /** Walls of the 2d environment
   */
  protected Vector walls = new Vector();

  /** Labels of the 2d environment
   */
  protected Vector labels = new Vector();

  /** Stands of the 2d environment
   */
  protected Vector stands = new Vector();

  /** Waypoints of the 2d environment
   */
  protected Vector waypoints = new Vector();

  /** Hashtable of waypoints for easy access
   */
  protected Hashtable tWaypoints;

  /** Indices of the directly reachable neighbours of each waypoint
   */
  protected TreeSet neighbours[];

  /** Edges of the navigation graph (pairs of waypoints)
   */
  protected Vector edges = new Vector();

  /** Pre-computed pairwise shortest path (distances)
   */
  protected double[][] distances;

  /** Pre-Computed pairwise direct neighbours of the waypoints
   */
  protected int[][] navigationTable;

  /** Utility class that represents a 2D floor in the environment
   *
   * @param polygon Polygon of the floor (in cm)
   * @param color   Color that used to fill the floor
   */
  public static class Floor {
    public Polygon polygon;
    public Color color;

    public Floor(Polygon p, Color c) {
      polygon = p;
      color = c;
    }

    public Floor(Rectangle r, Color c) {
      // The corners are added clockwise in screen coordinates, starting at the top-left.
      polygon = new Polygon();
      polygon.addPoint(r.x,r.y);
      polygon.addPoint(r.x+r.width,r.y);
      polygon.addPoint(r.x+r.width,r.y+r.height);
      polygon.addPoint(r.x,r.y+r.height);
      color = c;
    }

    public Floor(int x1, int y1, int x2, int y2, Color c) {
      polygon = new Polygon();
      polygon.addPoint(x1,y1);
      polygon.addPoint(x2,y1);
      polygon.addPoint(x2,y2);
      polygon.addPoint(x1,y2);
      color = c;
    }
  }

  /** Representation of a 2D wall in the environment
   *
   * @param x1   First X coordinate of the line (in cm)
   * @param y1   First Y coordinate of the line (in cm)
   * @param x2   Second X coordinate of the line (in cm)
   * @param y2   Second Y coordinate of the line (in cm)
   */
  public static class Wall {
    public int x1,y1,x2,y2;

    public Wall(int x1, int y1, int x2, int y2) {
      this.x1=x1;
      this.y1=y1;
      this.x2=x2;
      this.y2=y2;
    }

    /**
     * Stroke width used when rendering the wall.
     */
    public int size = 5;
  }

  /** Representation of a text label in the environment
   *
   * @param t   Text of the Label
   * @param x   X coordinate of center of the label (in cm)
   * @param y   Y coordinate of center of the label (in cm)
   */
  public static class Label {
    public String text;
    public int x,y;

    public Label(String t, int x, int y) {
      text = t;
      this.x = x;
      this.y = y;
    }

    public Color color = Color.black;
  }

  /** Representation of stand drawn in the environment
   *
   * @param text  Text
   * @param c     color
   * @param x1    start x-position (in cm)
   * @param y1    start y-position (in cm)
   * @param x2    end x-position (in cm)
   * @param y2    end y-position (in cm)
   */
  public static class Stand {
    public String text;
    public int x1,y1,x2,y2;
    public Color color;
    /**
     * Zero or negative hides the stand's text; 1 to 4 choose a placement relative to (x1,y1) in
     * WorldDisplay.
     */
    public int labelPos;
    public Stand(String text,Color c, int x1,int y1,int x2,int y2) {
      this.text = text;
      this.color = c;
      this.x1 = x1;
      this.y1 = y1;
      this.x2 = x2;
      this.y2 = y2;
    }
  }

  /** Representation of a waypoint in the environment
   *
   * @param name  Name of the waypoint (without the localisation information)
   * @param x     X coordinate of waypoint (in cm)
   * @param y     Y coordinate of waypoint (in cm)
   */
  public static class Waypoint {
    public String name;
    public int x,y;

    public Waypoint(String name, int x, int y) {
      this.name = name;
      this.x = x;
      this.y = y;
    }

    /**
     * Differences are computed in int before squaring, so coordinates far outside a building scale
     * could overflow.
     */
    public double distance(Waypoint w) {
      int dx = x - w.x;
      int dy = y - w.y;
      return Math.sqrt(dx*dx+dy*dy);
    }

    public String toString() {
      return name + "  ("+x+", "+y+")";
    }
  }


  /** Construct of bounding box of environment based on its geometric elements
   *
   * @return Rectangle of bounding box
   */
  public Rectangle getBound() {
    Rectangle bound = null;

    for (int i=0; i<floors.size(); i++) {
      Floor f = (Floor)floors.get(i);
      if (bound==null)
        bound = f.polygon.getBounds();
      else
        bound = bound.union(f.polygon.getBounds());
    }
    for (int i=0; i<walls.size(); i++) {
      Wall w = (Wall)walls.get(i);
      // Wall coordinates may run right-to-left or bottom-to-top, so the rectangle is taken from
      // the smaller coordinates and the absolute sizes.
      Rectangle r = new Rectangle(Math.min(w.x1,w.x2),Math.min(w.y1,w.y2),Math.abs(w.x2-w.x1),Math.abs(w.y2-w.y1));
      if (bound==null)
        bound = r;
      else
        bound = bound.union(r);
    }
    for (int i=0; i<stands.size(); i++) {
      Stand s = (Stand)stands.get(i);
      Rectangle r = new Rectangle(Math.min(s.x1,s.x2),Math.min(s.y1,s.y2),Math.abs(s.x2-s.x1),Math.abs(s.y2-s.y1));
      if (bound==null)
        bound = r;
      else
        bound = bound.union(r);
    }
    for (int i=0; i<waypoints.size(); i++) {
      Waypoint wp = (Waypoint)waypoints.get(i);
      // A waypoint counts as a 1x1 rectangle, so a lone waypoint still yields a non-empty bound.
      Rectangle r = new Rectangle(wp.x,wp.y,1,1);
      if (bound==null)
        bound = r;
      else
        bound = bound.union(r);
    }

    // With no geometry at all, a 100x100 default keeps the display size positive.
    if (bound==null)
      bound = new Rectangle(0,0,100,100);

    return bound;
  }

  /** Compute table of waypoints for easy lookup (indexed by waypoint name)
   */
  public void buildWaypointsTable() {
    tWaypoints = new Hashtable();
    for (int i=0; i<waypoints.size(); i++) {
      Waypoint wp = (Waypoint)waypoints.get(i);
      // Keys are upper-cased so lookups ignore case; two waypoints whose names differ only in case
      // collide and the later one wins.
      tWaypoints.put(wp.name.toUpperCase(),wp);
    }
  }

  /** Build edges of the navigation graph.
   *
   * This method constructs the edges of the navigation graph based on the
   * following strategy: A) Compute shortest distance between the waypoints.
   * The distance is the norm when the direct way between them is not blocked,
   * otherwise it is infinite. B) Construct edges between the closest nodes at
   * most 2.5 times the minimal distance.
   */
  public void buildNavigationEdges() {
    // The neighbour sets are indexed like the waypoints Vector, so adding or reordering waypoints
    // requires rebuilding them before buildNavigationTable.
    neighbours = new TreeSet[waypoints.size()];
    edges.clear();

    for (int i=0; i<waypoints.size(); i++) {
      neighbours[i] = new TreeSet();
      double mindistance = Double.MAX_VALUE;

      // Build a vector to contain all node pairs without obstacles in between
      Vector clearPairs = new Vector(), clearIndices = new Vector();

      Waypoint w1 = (Waypoint)waypoints.get(i);
      for (int j=0; j<waypoints.size(); j++) {
        if (i!=j) {
          Waypoint w2 = (Waypoint)waypoints.get(j);
          double distance = w1.distance(w2);
          // Compute intersection with obstacles.
          double dist_obs = intersects(w1.x,w1.y,w2.x-w1.x,w2.y-w1.y);
          // Only pairs whose first obstacle lies beyond w2 (k > 1) count as having a clear line of
          // sight; an obstacle exactly at w2 blocks the pair.
          if (dist_obs>1) {
            clearPairs.add(new Waypoint[]{w1,w2});
            if (distance<mindistance)
              mindistance = distance;
            clearIndices.add(new Integer(j));
          }
        }
      }

      // Compute the set of closer waypoints (at most 2.5 times minimal distance)
      for (int k=0; k<clearPairs.size(); k++) {
        Waypoint w2 = ((Waypoint[])clearPairs.get(k))[1];
        double distance = w1.distance(w2);
        // With a nearest visible neighbour at 100 cm, every visible waypoint up to 250 cm becomes
        // a neighbour. If nothing is visible, mindistance stays MAX_VALUE and no edges are added.
        if (distance<=2.5*mindistance) {
          Waypoint[] edge = {w1,w2};
          // Each direction gets its own edge entry, so a mutually visible pair within range
          // appears twice in edges.
          edges.add(edge);
          neighbours[i].add(clearIndices.get(k));
        }
      }
    }
  }

  /** Build pre-computed table for shortest-path lookup.
   *
   * Compute the table by iterative expansion of shorted paths to frontier
   * waypoints (nodes with updated distances)
   */
  public void buildNavigationTable() {
    // Build distance table
    distances = new double[waypoints.size()][waypoints.size()];
    navigationTable = new int[waypoints.size()][waypoints.size()];

    // Initialise table
    for (int i=0; i<waypoints.size(); i++) {
      for (int j=0; j<waypoints.size(); j++) {
        // Unreachable pairs keep Double.MAX_VALUE; in the relaxation a sum with MAX_VALUE never
        // drops below MAX_VALUE, so unreachable pairs stay unreached.
        distances[i][j] = Double.MAX_VALUE;
        navigationTable[i][j] = -1;
      }
    }

    TreeSet open = new TreeSet();
    for (int i=0; i<waypoints.size(); i++) {

      // Init the navigation table
      navigationTable[i][i] = i;
      distances[i][i] = 0;
      open.add(new Integer(i));

      Iterator iter = neighbours[i].iterator();
      while (iter.hasNext()) {
        int j = ((Integer)iter.next()).intValue();
        Waypoint wp1 = (Waypoint) waypoints.get(i);
        Waypoint wp2 = (Waypoint) waypoints.get(j);

        // Neighbour links are made symmetric here, so a one-way edge from buildNavigationEdges
        // gives a two-way entry in the table and a two-way link in the neighbour sets.
        distances[i][j] = distances[j][i] = wp1.distance(wp2);
        navigationTable[i][j] = j;
        navigationTable[j][i] = i;
        neighbours[j].add(new Integer(i));
      }
    }

    // Propagate the distance table
    while (!open.isEmpty()) {
      // TreeSet orders the Integers, so the lowest open index is always expanded first; a node
      // re-added after removal is processed again.
      Integer first = (Integer)open.first();
      open.remove(first);
      int i = first.intValue();

      Iterator iter = neighbours[i].iterator();
      while (iter.hasNext()) {
        int j = ((Integer)iter.next()).intValue();
        for (int k=0; k<waypoints.size(); k++) {
          // Relax the path j->k through i: a route j->i->k replaces the stored j->k distance when
          // shorter, and both ends are reopened so the change spreads further.
          if (distances[i][j]+distances[i][k]<distances[j][k]) {
            distances[j][k] = distances[i][j]+distances[i][k];
            // i is a direct neighbour of j, so the entry is the next hop from j toward k.
            navigationTable[j][k] = i;
            open.add(new Integer(j));
            open.add(new Integer(k));
          }
        }
      }
    }
  }

  // Utility methods for intersection computation (used for simulation)

  /** Compute intersection of straight with all obstacles.
   *
   *  Compute the distance of the intersection with any wall or stand from
   *  given a line
   *
   * @param x   X coordinate to start line (in cm)
   * @param y   Y coordinate to start line (in cm)
   * @param vx  Delta X of the line (in cm)
   * @param vy  Delta Y of the line (in cm)
   * @return    Distance of any possible intersection (in cm)
   */
  public double  intersects(double x, double y, double vx, double vy) {
    // MAX_VALUE means no obstacle lies on the ray; callers compare against this to test for a
    // clear path.
    double distance = Double.MAX_VALUE, d;
    // check walls
    for (int i=0; i<walls.size(); i++) {
      Wall w = (Wall)walls.get(i);
      if ((d=intersects(w.x1,w.y1,w.x2,w.y2,x,y,vx,vy))<distance)
        distance = d;
    }
    // check stands
    for (int i=0; i<stands.size(); i++) {
      Stand w = (Stand)stands.get(i);
      if ((d=intersects(w.x1,w.y1,w.x2,w.y2,x,y,vx,vy))<distance)
        distance = d;
    }
    return distance;
  }

  /** Compute intersection of two lines.
   *
   * @param x1   X coordinate to start first line (in cm)
   * @param y1   Y coordinate to start first line (in cm)
   * @param x2   Second X coordinate to start first line (in cm)
   * @param y2   Second Y coordinate to start first line (in cm)
   * @param x    X coordinate to start second line (in cm)
   * @param y    Y coordinate to start second line (in cm)
   * @param vx   Delta X of the second line (in cm)
   * @param vy   Delta Y of the second line (in cm)
   * @return     Distance of intersection (along second line) in cm
   */
  public double intersects(double x1, double y1, double x2, double y2,
                           double x, double y, double vx, double vy) {
    double distance = Double.MAX_VALUE; double k;
    double ux = x2-x1; double uy = y2-y1;
    // Cramer's rule for x + k*v = p1 + l*u; a zero determinant means the lines are parallel and no
    // hit is reported.
    double detmat = vx*-uy-vy*-ux;
    double detK = (x1-x)*-uy-(y1-y)*-ux;
    double detL = vx*(y1-y)-vy*(x1-x);
    if (detmat!=0) {
      k = detK/detmat; double l = detL/detmat;
      // l in [0,1] keeps the hit on the segment; k >= 0 keeps it ahead of the start point. k is
      // not bounded above, so hits beyond the end of v also count.
      if ((l>=0)&&(l<=1)&&(k>=0)&&(k<distance))
        distance = k;
    }
    return distance;
  }

  /** Compute intersection of line polygon.
   *
   * @param p    Polygon of the  line
   * @param x    X coordinate to start second line (in cm)
   * @param y    Y coordinate to start second line (in cm)
   * @param vx   Delta X of the second line (in cm)
   * @param vy   Delta Y of the second line (in cm)
   * @return     Distance of intersection (along second line) in cm
   */
  public double intersects(Polygon p, double x, double y, double vx, double vy) {
    double distance = Double.MAX_VALUE; double k;
    for (int i=0; i<p.npoints; i++) {
      double x1 = p.xpoints[i];
      double y1 = p.ypoints[i];
      // The modulo wraps the last vertex back to the first, closing the polygon; with npoints 0
      // the loop does not run and MAX_VALUE is returned.
      double x2 = p.xpoints[(i+1) % p.npoints];
      double y2 = p.ypoints[(i+1) % p.npoints];
      double ux = x2-x1; double uy = y2-y1;
      double detmat = vx*-uy-vy*-ux;
      double detK = (x1-x)*-uy-(y1-y)*-ux;
      double detL = vx*(y1-y)-vy*(x1-x);
      if (detmat!=0) {
        k = detK/detmat; double l = detL/detmat;
        if (l>=0 && l<=1 && k>=0 && k<distance)
          distance = k;
      }
    }
    return distance;
  }
}
