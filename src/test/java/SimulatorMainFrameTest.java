/*
 * Exercises the main window through its menus: the initial state, the state editor's OK, Cancel
 * and bad-time paths, single actions and plans, and a written problem file whose text is searched
 * for expected lines. Each test gets a fresh window from SwingDriver, and generate saves into a
 * temporary folder that the rule deletes after the test.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test a job of the main window, through its own menus and dialogs. */
public class SimulatorMainFrameTest extends SwingDriver {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test public void startShowsTheRobotAtStartPlaceAt815WithAFullBattery() {
        assertEquals("8:15:00", find(frame, JTextField.class, 0).getText());
        assertEquals(500, find(frame, JProgressBar.class, 0).getValue());
        assertSame(waypoint("StartPlace"), frame.currentState.currentWaypoint);
        assertEquals(300, frame.currentState.robotPosX);
        assertEquals(400, frame.currentState.robotPosY);
    }

    @Test public void editCurrentStateAppliesOkKeepsABadTimeOpenAndCancelChangesNothing() throws Exception {
        World.Waypoint p20 = waypoint("P20");
        // 10:05:30 is 36330 s, and the robot's coordinates are set to P20's instead of staying at
        // the old place.
        JDialog d = editState("P20", 123, "10:05:30", true, "OK");
        assertFalse(d.isShowing());
        assertSame(p20, frame.currentState.currentWaypoint);
        assertEquals(p20.x, frame.currentState.robotPosX);
        assertEquals(p20.y, frame.currentState.robotPosY);
        assertEquals(123, frame.currentState.energyLevel, 0);
        assertEquals(10*3600+5*60+30, frame.currentState.currentTime);
        assertTrue(frame.currentState.isregistered);
        assertEquals("10:05:30", find(frame, JTextField.class, 0).getText());
        assertEquals(123, find(frame, JProgressBar.class, 0).getValue());

        // Cancel discards every field, so all four values stay as the first OK left them.
        d = editState("StartPlace", 40, "9:00:00", false, "Cancel");
        assertFalse(d.isShowing());
        assertSame(p20, frame.currentState.currentWaypoint);
        assertEquals(123, frame.currentState.energyLevel, 0);
        assertEquals(10*3600+5*60+30, frame.currentState.currentTime);
        assertTrue(frame.currentState.isregistered);

        d = editState("StartPlace", 40, "ten o'clock", false, "OK");
        // The clock keeps the 36330 s from the first edit.
        assertTrue(d.isShowing());
        assertEquals(10*3600+5*60+30, frame.currentState.currentTime);
    }

    @Test public void executeAnActionRegistersInFiveMinutes() throws Exception {
        click("Execute an action");
        JOptionPane input = optionPane("Input an action");
        onEdt(() -> find(input, JTextField.class, 0).setText("REGISTER Registration"));
        pressOk(input);
        // Flushes the events OK queued so the executor has started; otherwise awaitPlanEnd could
        // see the null executor from before the action and return at once.
        onEdt(() -> {});
        awaitPlanEnd();
        assertTrue(frame.currentState.isregistered);
        // 29700 + 300 = 30000 s, and the 300 s of registering cost 300/108 ≈ 2.78 energy.
        assertEquals(8*3600+15*60+300, frame.currentState.currentTime);
        assertEquals(500-300/108.0, frame.currentState.energyLevel, 1e-9);
    }

    @Test public void executeAPlanRunsItsStepsAndRefusesASecondPlan() throws Exception {
        // Lines are given with "step N: " prefixes and a "time:" line between steps, to check that
        // the trace shows only the bare actions.
        startPlan("step 0: GOTO StartPlace FrontRoom_2\n"
                       + "time: 0.05 seconds\n"
                       + "step 1: DANCE now\n"
                       + "step 2: RECHARGE CoffeeRoom_Charger\n"
                       + "step 3: WAIT-PRES-SESSION pressession0\n");
        // The first plan is still running, so a second Execute a plan is refused with a message.
        click("Execute a plan");
        pressOk(optionPane("A plan is already in execution!"));
        awaitPlanEnd();

        ListModel trace = find(frame, JList.class, 0).getModel();
        // The trace holds five rows, shows steps without their prefixes and ends with its last
        // row, index 4, selected.
        assertEquals(5, trace.getSize());
        assertEquals("GOTO StartPlace FrontRoom_2", trace.getElementAt(0));
        assertEquals("DANCE now", trace.getElementAt(1));
        assertEquals(4, find(frame, JList.class, 0).getSelectedIndex());

        World.Waypoint front2 = waypoint("FrontRoom_2");
        assertSame(front2, frame.currentState.currentWaypoint);
        assertEquals(front2.x, frame.currentState.robotPosX);
        // The clock ends at 34200 s, 9:30, which is pressession0's begin time as written in the
        // problem file.
        assertEquals(9*3600+30*60, frame.currentState.currentTime);
        double route = frame.world.distances[0][frame.world.waypoints.indexOf(front2)];
        // Idle time is the end time less the 29700 s start, route/5 s of travel and one hour; a
        // 100-unit route gives 34200 - 29700 - 20 - 3600 = 880 s, so about 491.85 energy at 1/108
        // per second.
        double waited = 9*3600+30*60 - (8*3600+15*60 + route/5 + 3600);
        assertEquals(500 - waited/108, frame.currentState.energyLevel, 0.05);
    }

    @Test public void generateProblemFileWritesObjectsInitLinksAndGoals() throws Exception {
        String full = generate(true, 1);
        assertTrue(full.contains("     StartPlace - location\n"));
        assertTrue(full.contains("     pressession6 - pres-session\n"));
        assertTrue(full.contains("     postersession1 - post-session\n"));
        // The initial state holds the 8:15 start as 29700 s and the battery as the double 500.0.
        assertTrue(full.contains("    (robot-at StartPlace)\n    (= (currenttime) 29700)\n    (= (battery-level) 500.0)\n"));
        assertTrue(full.contains("     (= (time-pres-begin pressession0) 34200)\n"));
        assertFalse(full.contains("(registered)"));
        // With the checkbox ticked, StartPlace links to WP_0 at distance 25 but not to P20.
        assertTrue(full.contains("     (link StartPlace WP_0)"));
        assertTrue(full.contains("     (= (distance StartPlace WP_0) 25 )"));
        assertFalse(full.contains("(link StartPlace P20)"));
        // The four ticked table cells become these goal lines, the free-text goal follows
        // verbatim, and metric index 1 adds maximize score.
        assertTrue(full.contains("  (:goal (and\n"
                + "    (presentation-done pressession0 StandRoom_1)\n"
                + "    (assisted-to-pres pressession2 SeatsRoom_3)\n"
                + "    (poster-done postersession1 P5)\n"
                + "    (picture-taken-poster postersession0 P32)\n"
                + "(robot-at Registration)\n"
                + "  ))\n  (:metric maximize (score))\n)\n"));

        String all = generate(false, 0);
        // Unticked, every ordered pair of the 54 locations gets a link: 54 * 53 = 2862; the -1
        // limit keeps a trailing empty piece, so the piece count minus one counts every match.
        assertEquals(54*53, all.split("\\(link ", -1).length - 1);
        assertTrue(all.contains("   (link CoffeeRoom_Coffee StartPlace)\n     (= (distance CoffeeRoom_Coffee StartPlace) 108 )"));
        assertFalse(all.contains("2147483647"));
        assertTrue(all.endsWith("(robot-at Registration)\n  ))\n)\n"));
        // Metric index 0 leaves out the :metric section.
        assertFalse(all.contains("metric"));
    }

    /** Planner > Generate Problem File ... with the same goals, saved through the file chooser. */
    String generate(boolean fullNavigation, int metric) throws Exception {
        // The boolean in the file name keeps the two calls' files apart.
        File file = new File(folder.getRoot(), "problem" + fullNavigation + ".pddl");
        click("Generate Problem File ...");
        JDialog goals = dialog("Goals Editor");
        onEdt(() -> {
            find(goals, JTable.class, 0).setValueAt(Boolean.TRUE, 0, 2);
            find(goals, JTable.class, 1).setValueAt(Boolean.TRUE, 2, 4);
            find(goals, JTable.class, 2).setValueAt(Boolean.TRUE, 4, 2);
            find(goals, JTable.class, 3).setValueAt(Boolean.TRUE, 31, 1);
            find(goals, JTextArea.class, 0).setText("(robot-at Registration)");
            find(goals, JComboBox.class, 0).setSelectedIndex(metric);
            find(goals, JCheckBox.class, 0).setSelected(fullNavigation);
            button(goals, "OK").doClick();
        });
        // The chooser's dialog is found by the JFileChooser it holds, not by its title.
        JFileChooser chooser = find(dialog(d -> find(d, JFileChooser.class, 0) != null, "file chooser"),
                                    JFileChooser.class, 0);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Lets the save's events run so the file is complete before it is read.
        onEdt(() -> {});
        return new String(Files.readAllBytes(file.toPath()));
    }
}
