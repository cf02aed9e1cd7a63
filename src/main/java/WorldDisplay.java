import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/** Renderer for the simulation state within the Cogniron robot environment.
 *
 *  This serves as a very simple demo renderer.
 *
 */

public class WorldDisplay extends JPanel {

  /** Representation of the simulation environment
   */
  protected World world;

  /** Current state of the simulation
   */
  protected SimulationState currentState;

  /** Bounding box of the world for rendering
   */
  protected Rectangle bound;

  /** Flag indicating whether the edges of the navigation graph should be displayed
   */
  public boolean showEdges = true;

  /** Construct a new display renderer based on a world representation
   *
   * @param world The world model
   */
  public WorldDisplay(World world) {
    this.world = world;
    // The bound is taken once here, so later changes to the world do not resize the panel.
    bound = world.getBound();
    setSize(bound.getSize());
  }

  /** Set the current simulation state for rendering. The rendering is updated.
   *
   * @param state Actual simulation state
   */
  public void setState(SimulationState state) {
    currentState = state;
    repaint();
  }

  /**
   * Draw order sets the overlap: floors, walls, edges, waypoints, stands, labels, then the robot
   * on top.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;

    // Render world representation
    for (int i=0; i<world.floors.size(); i++) {
      World.Floor f = (World.Floor)world.floors.get(i);
      g2.setColor(f.color);
      g2.fillPolygon(f.polygon);
    }

    // Every wall uses its own stroke width; the stroke is reset afterwards so later outlines and
    // text use the default.
    g2.setColor(Color.black);
    for (int i=0; i<world.walls.size(); i++) {
      World.Wall w = (World.Wall)world.walls.get(i);
      g2.setStroke(new BasicStroke(w.size));
      g2.drawLine(w.x1,w.y1,w.x2,w.y2);
    }
    g2.setStroke(new BasicStroke());

    g2.setColor(Color.lightGray);
    if (showEdges) {
      for (int i=0; i<world.edges.size(); i++) {
        World.Waypoint[] wp = (World.Waypoint[])world.edges.get(i);
        g2.drawLine(wp[0].x,wp[0].y,wp[1].x,wp[1].y);
      }
    }


    g2.setColor(Color.black);
    for (int i=0; i<world.waypoints.size(); i++) {
      World.Waypoint w = (World.Waypoint)world.waypoints.get(i);
      // A 9-pixel disc centred on the waypoint, since the offset of 4 plus the centre pixel gives
      // 4 pixels on each side.
      g2.fillOval(w.x-4,w.y-4,9,9);
    }

    FontMetrics fm = g2.getFontMetrics();
    for (int i=0; i<world.stands.size(); i++) {
      World.Stand s = (World.Stand)world.stands.get(i);
      g2.setStroke(new BasicStroke(3));
      g2.setColor(s.color);
      g2.drawLine(s.x1,s.y1,s.x2,s.y2);
      g2.setColor(Color.black);
      if (s.labelPos>0) {
        switch (s.labelPos) {
          case 1:
            g2.drawString(s.text,s.x1,s.y1-10);
            break;
          case 2:
            g2.drawString(s.text,s.x1+3,s.y1+10);
            break;
          case 3:
            g2.drawString(s.text,s.x1,s.y1+10);
            break;
          case 4:
            // Position 4 right-aligns the text so it ends 4 pixels left of x1.
            int t = fm.stringWidth(s.text);
            g2.drawString(s.text,s.x1-4-t,s.y1+14);
            break;
        }
      }
    }
    g2.setStroke(new BasicStroke());

    fm = g2.getFontMetrics();
    for (int i=0; i<world.labels.size(); i++) {
      World.Label l = (World.Label)world.labels.get(i);
      g2.setColor(l.color);
      int x = l.x-fm.stringWidth(l.text)/2;
      // Half the font height is subtracted from the baseline, which places the text somewhat above
      // l.y rather than exactly centred on it.
      int y = l.y-fm.getHeight()/2;
      g2.drawString(l.text,x,y);
    }

    // Draw current robot position (if available)
    if (currentState!=null) {
      g2.setColor(Color.red);
      // An 11-pixel filled dot and a 31-pixel ring, both centred on the robot position (offsets 5
      // and 15).
      g2.fillOval(currentState.robotPosX-5,currentState.robotPosY-5,11,11);
      g2.drawOval(currentState.robotPosX-15,currentState.robotPosY-15,31,31);
    }
  }

  public Dimension getPreferredSize() {
    return bound.getSize();
  }
}
