import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;

/**
 * Test helper: opens a new main window for each test and drives its own menu items and dialogs
 * as a user would.
 */
abstract class SwingDriver {

    /**
     * A new frame for each test, created on the event thread.
     */
    SimulatorMainFrame frame;

    @Before public void openFrame() throws Exception {
        onEdt(() -> {
            frame = new SimulatorMainFrame();
            frame.setVisible(true);
        });
    }

    @After public void closeAll() throws Exception {
        onEdt(() -> {
            // Disposes every window, stray dialogs included, so the next test finds only its own.
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /** Runs r on the event thread and waits for it, and so for every event queued before it. */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks a menu item off the test thread, as a modal dialog may open behind it. */
    void click(String text) {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
                JMenuItem item = bar.getMenu(i).getItem(j);
                if (item.getText().equals(text)) {
                    // Queued, not invoked and waited for: a modal dialog opened by the item would
                    // block the test thread until closed.
                    SwingUtilities.invokeLater(item::doClick);
                    return;
                }
            }
        throw new AssertionError("no menu item " + text);
    }

    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        // Polls every 20 ms for up to 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    static JDialog dialog(Predicate<JDialog> p, String what) throws InterruptedException {
        final JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && p.test((JDialog) w)) found[0] = (JDialog) w;
            return found[0] != null;
        }, what);
        return found[0];
    }

    static JDialog dialog(String title) throws InterruptedException {
        return dialog(d -> title.equals(d.getTitle()), "dialog " + title);
    }

    /** Waits for a JOptionPane that shows message. */
    static JOptionPane optionPane(Object message) throws InterruptedException {
        return find(dialog(d -> {
            JOptionPane p = find(d, JOptionPane.class, 0);
            return p != null && message.equals(p.getMessage());
        }, "message " + message), JOptionPane.class, 0);
    }

    static void pressOk(JOptionPane pane) throws Exception {
        // Option panes label OK from the look and feel's resources. The application's own dialogs
        // use the literal "OK".
        onEdt(() -> button(pane, UIManager.getString("OptionPane.okButtonText")).doClick());
    }

    /** The index-th component of the type in c, depth first, or null. */
    static <T> T find(Container c, Class<T> type, int index) {
        int[] left = {index};
        return find(c, type, left);
    }

    private static <T> T find(Container c, Class<T> type, int[] left) {
        for (Component child : c.getComponents()) {
            // The counter is shared across the recursion and drops on every match. A matching
            // container therefore counts before its children are searched.
            if (type.isInstance(child) && left[0]-- == 0) return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type, left);
                if (t != null) return t;
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String text) {
        // There is no bound here, because the null check ends the loop once the buttons run out.
        for (int i = 0; ; i++) {
            AbstractButton b = find(c, AbstractButton.class, i);
            if (b == null) throw new AssertionError("no button " + text);
            if (text.equals(b.getText())) return b;
        }
    }

    /** Fills the Edit Current State dialog and presses one of its buttons; returns the dialog. */
    JDialog editState(String waypoint, int battery, String time, boolean registered, String pressed)
            throws Exception {
        click("Edit Current State");
        JDialog d = dialog("Current State Configuration Editor");
        onEdt(() -> {
            // Selects the Waypoint object, not its name.
            find(d, JComboBox.class, 0).setSelectedItem(waypoint(waypoint));
            find(d, JSlider.class, 0).setValue(battery);
            find(d, JTextField.class, 0).setText(time);
            find(d, JCheckBox.class, 0).setSelected(registered);
        });
        // a later event of its own, so that a time that does not parse throws on the event thread
        SwingUtilities.invokeLater(() -> button(d, pressed).doClick());
        // Waits for that queued click to run.
        onEdt(() -> {});
        return d;
    }

    /** Types a plan into Execution > Execute a plan and presses OK; the plan then runs. */
    void startPlan(String plan) throws Exception {
        click("Execute a plan");
        JDialog d = dialog("Input your plan");
        onEdt(() -> {
            find(d, JTextArea.class, 0).setText(plan);
            button(d, "OK").doClick();
        });
        // Lets the plan dialog's OK handling finish before the caller goes on.
        onEdt(() -> {});
    }

    void awaitPlanEnd() throws InterruptedException {
        // A null executor also holds before the plan starts, so callers drain pending events
        // first.
        waitFor(() -> frame.currentExecutor == null, "the plan to end");
    }

    World.Waypoint waypoint(String name) {
        // Waypoints are keyed by upper-case name.
        return (World.Waypoint) frame.world.tWaypoints.get(name.toUpperCase());
    }
}
