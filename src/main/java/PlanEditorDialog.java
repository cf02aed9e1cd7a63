/*
 * Shows a dialog for typing a free-text plan, with a scrollable text area in the centre and Cancel
 * and OK buttons along the bottom. Each button disposes the dialog, and only OK first sets the
 * okclicked flag. showEditPlan clears the flag, shows the dialog and then returns the typed text
 * if OK was pressed, or null otherwise.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PlanEditorDialog extends JDialog {

    /**
     * Set only by the OK handler and read by showEditPlan once show() returns; closing the window
     * from its frame disposes it and leaves the flag false.
     */
    protected boolean okclicked = false;

    public PlanEditorDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jScrollPane1 = new JScrollPane();
        planTextArea = new JTextArea();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Input your plan");
        jButton1.setText("Cancel");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);

        jButton2.setText("OK");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton2);

        getContentPane().add(jPanel1, BorderLayout.SOUTH);

        jScrollPane1.setViewportView(planTextArea);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 492x424 window; on a 1920x1080 screen the origin is ((1920-492)/2,
        // (1080-424)/2) = (714, 328).
        setBounds((screenSize.width-492)/2, (screenSize.height-424)/2, 492, 424);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        okclicked = true;
        dispose();
    }

    public String showEditPlan() {
        // Resetting here keeps an OK from an earlier call from leaking into this one.
        okclicked = false;
        // show() only blocks until dispose() when the dialog was built with modal true; on a
        // non-modal dialog it returns at once, the flag is still false and the method yields null.
        show();

        return okclicked ? planTextArea.getText() : null;
    }

    public static void main(String args[]) {
        new PlanEditorDialog(new JFrame(), true).show();
    }

    private JButton jButton1;
    private JButton jButton2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextArea planTextArea;

}
