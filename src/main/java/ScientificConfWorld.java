/*
 * Builds the simulation map for a 900x500 conference venue by filling a World's walls, coloured
 * floors, labels, stands and named waypoints. Conference rooms and a coffee room run along the
 * top, a hall and corridor sit lower left, and a posters room fills the lower right. Every poster
 * gets both a stand and a waypoint with the same name, placed about 10 units in front of the
 * stand, so a name can be resolved to a reachable point. Generic waypoints are numbered WP_0 to
 * WP_6 through a shared counter.
 */
import java.awt.Color;

public class ScientificConfWorld {

    protected ScientificConfWorld() {
    }

    public static World buildScientificConfWorld() {

        World world = new World();
        // Post-incremented at each use, so the seven generic waypoints come out as WP_0 (at 122)
        // and WP_1 to WP_6 (at 193-198).
        int waypointIndex = 0;


        /* BEGIN Global View */

        int roomswidth = 510;

        // These bounds give the four outer walls that enclose the whole map.
        int xmin = 0;
        int xmax = 900;
        int ymin = 0;
        int ymax = 500;

        world.walls.add(new World.Wall(xmin, ymin, xmax, ymin));
        world.walls.add(new World.Wall(xmax, ymin, xmax, ymax));
        world.walls.add(new World.Wall(xmin, ymax, xmax, ymax));
        world.walls.add(new World.Wall(xmin, ymin, xmin, ymax));

        world.floors.add(new World.Floor(xmin, 200, 400, ymax, new Color(233, 228, 220)));

        /* Start waypoint */
        world.waypoints.add(new World.Waypoint("StartPlace", 300, 400));

        world.waypoints.add(new World.Waypoint("WP_" + (waypointIndex++), 50, 350));

        /* Registration */

        World.Stand standregistration = new World.Stand("Registration", new Color(255,175,3),
                                                        4, 400, 4, 490);
        // Same labelPos as the left-wall posters, whose stands are also vertical segments.
        standregistration.labelPos = 2;
        world.stands.add(standregistration);

        world.waypoints.add(new World.Waypoint("Registration", 10, 445));


        /* Conference rooms */

        world.floors.add(new World.Floor(xmin, ymin, roomswidth, 200, new Color(221, 205, 205)));

        // Splits the 510-wide strip into three rooms using integer division; for i=1, fxmin=170
        // and fxmax=340. The bottom wall at y=200 leaves a door gap from fxmin+50 to fxmin+100,
        // and the FrontRoom waypoint sits at the gap centre fxmin+75, 20 units outside.
        for (int i=0; i<3; i++) {
            String s = "Conf Room #" + (i+1);
            int fxmin = xmin + i*roomswidth/3;
            int fymin = ymin;
            int fxmax = xmin + (i+1)*roomswidth/3;
            int fymax = fymin + 200;
            world.labels.add(new World.Label(s, (fxmin + fxmax)/2, fymin + 40));
            world.waypoints.add(new World.Waypoint("StandRoom_"+(i+1), (fxmin + fxmax)/2, fymin + 10));
            world.waypoints.add(new World.Waypoint("SeatsRoom_"+(i+1), (fxmin + fxmax)/2, (fymin + fymax)/2));
            world.walls.add(new World.Wall(fxmin, fymax, fxmin+50, fymax));
            world.walls.add(new World.Wall(fxmin+100, fymax, fxmax, fymax));
            // Room 3's right wall at x=510 also serves as the coffee room's left side.
            world.walls.add(new World.Wall(fxmax, fymin, fxmax, fymax));
            world.waypoints.add(new World.Waypoint("FrontRoom_"+(i+1), fxmin+75, fymax+20));
        }

        /* Coffee room */

        world.floors.add(new World.Floor(roomswidth, ymin, 680, 200, new Color(244, 201, 133)));

        // Runs once and repeats the conference-room door pattern: with fxmin=510 the gap spans
        // 560-610, and FrontCoffeeRoom lands at (585, 220).
        for (int i=0; i<1; i++) {
            String s = "Coffee / Donuts";
            int fxmin = roomswidth;
            int fymin = ymin;
            int fxmax = 680;
            int fymax = fymin + 200;
            world.labels.add(new World.Label(s, (fxmin + fxmax)/2, fymin + 40));
            world.walls.add(new World.Wall(fxmin, fymax, fxmin+50, fymax));
            world.walls.add(new World.Wall(fxmin+100, fymax, fxmax, fymax));
            world.walls.add(new World.Wall(fxmax, fymin, fxmax, fymax));
            world.waypoints.add(new World.Waypoint("FrontCoffeeRoom", fxmin+75, fymax+20));
            world.waypoints.add(new World.Waypoint("CoffeeRoom", fxmin+75, fymax-20));
            world.waypoints.add(new World.Waypoint("CoffeeRoom_Coffee", fxmin+75, fymin+30));
            world.waypoints.add(new World.Waypoint("CoffeeRoom_Charger", fxmin+10, fymax-10));
            world.labels.add(new World.Label("Charger", fxmin+21, fymax-22));
        }

        /* Main hall */

        world.labels.add(new World.Label("Main Corridor", 240, 250));
        world.labels.add(new World.Label("HALL", 300, 350));


        // The wall at y=280 bounds the corridor, and the wall at x=400 separates the hall from the
        // posters room.
        world.walls.add(new World.Wall(xmin+100, 280, 400, 280));
        world.walls.add(new World.Wall(400, 280, 400, ymax));

        world.floors.add(new World.Floor(680, ymin, xmax, 200, new Color(158, 199, 255)));

        /* Posters room */

        world.floors.add(new World.Floor(400, 200, xmax, ymax, new Color(181, 247, 170)));

        // Freestanding partition inside the posters room; the top2 loop hangs stands on both of
        // its faces.
        world.walls.add(new World.Wall(500, 340, 800, 340));

        /* Waypoints in poster's room */

        world.waypoints.add(new World.Waypoint("WP_"+(waypointIndex++), 480, 250));
        world.waypoints.add(new World.Waypoint("WP_"+(waypointIndex++), 480, 420));
        world.waypoints.add(new World.Waypoint("WP_"+(waypointIndex++), 650, 240));
        world.waypoints.add(new World.Waypoint("WP_"+(waypointIndex++), 650, 420));
        world.waypoints.add(new World.Waypoint("WP_"+(waypointIndex++), 820, 240));
        world.waypoints.add(new World.Waypoint("WP_"+(waypointIndex++), 820, 420));


        /* Posters left */

        for (int i=0; i<4; i++) {
            String s = "P" + (i+1);
            // Vertical stands at x=404, 40 long on a 50 pitch; for i=0 the stand spans y 295-335
            // and its waypoint is at (414, 320).
            World.Stand st = new World.Stand(s, Color.red, 404, 295+i*50, 404, 295+i*50+40);
            world.waypoints.add(new World.Waypoint(s, 414, 295+i*50+25));
            st.labelPos = 2;
            world.stands.add(st);
        }

        /* Posters bottom */

        for (int i=0; i<10; i++) {
            String s = "P" + (5+i);
            // For i=0, xx=402 gives a stand from 402 to 447 on y=496 and a waypoint at (424, 486).
            int xx = 400+i*50+2;
            World.Stand st = new World.Stand(s, Color.red, xx, 496, xx + 45, 496);
            world.waypoints.add(new World.Waypoint(s, (xx + xx + 45)/2, 486));
            st.labelPos = 1;
            world.stands.add(st);
        }

        /* Posters right */

        for (int i=0; i<6; i++) {
            String s = "P" + (15+i);
            // Numbered bottom to top: i=0 gives yy=452 for P15, and i=5 gives yy=202 for P20.
            int yy = 200+(6-i-1)*50+2;
            World.Stand st = new World.Stand(s, Color.red, 896, yy, 896, yy + 45);
            world.waypoints.add(new World.Waypoint(s, 896-10, (yy + yy + 45)/2));
            st.labelPos = 4;
            world.stands.add(st);
        }

        /* Posters top2 */

        for (int i=0; i<6; i++) {
            String s;
            // P21-P26 go on the upper face (y=336, waypoint y=326), and P27-P32 go on the lower
            // face in reverse order: i=0 puts P32 under P21.
            int xx = 500+i*50+2;
            int yy = 340;
            s = "P" + (21+i);
            World.Stand st = new World.Stand(s, Color.red, xx, yy-4, xx+45, yy-4);
            world.waypoints.add(new World.Waypoint(s, (xx + xx + 45)/2, yy-14));
            st.labelPos = 1;
            world.stands.add(st);
            s = "P" + (27+(6-i-1));
            st = new World.Stand(s, Color.red, xx, yy+4, xx+45, yy+4);
            world.waypoints.add(new World.Waypoint(s, (xx + xx + 45)/2, yy+14));
            st.labelPos = 3;
            world.stands.add(st);
        }

        return world;
    }
}
