/*
 * Collects planning goals from the user in a dialog with five tabs. Four boolean grids, two
 * indexed [presentation session][room] and two indexed [poster session][poster], are exposed as
 * public fields. Two table models edit these grids in place, writing straight into them. The
 * Others tab gathers free-text goals, a metric choice and a navigation option, which are copied
 * into public fields only when OK is pressed. showGoalEditor reports whether OK closed the dialog.
 */
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class GoalEditorDialog extends javax.swing.JDialog {

	/**
	 * Indexed [presentation session][room], with three rooms matching the table's Room 1 to Room 3
	 * columns.
	 */
	public boolean[][] makePresentation;
	public boolean[][] assistPresentation;
	/**
	 * Indexed [poster session][poster], with 32 posters per session; the posters table shows it
	 * transposed.
	 */
	public boolean[][] fixPosters;
	public boolean[][] viewPosters;
	public SimulatorMainFrame simulator;
	/**
	 * Set only by OK; Cancel and closing the window leave it false.
	 */
	private boolean ok = false;
	/**
	 * Copied from the text area on OK; after Cancel it keeps its previous value.
	 */
	public String othersGoals = "";
	/**
	 * Empty for the Plan Length metric, or a metric clause that maximizes score.
	 */
	public String metrics = "";
	public boolean plannerFullNav = false;
	
	/**
	 * Headers shared by both presentation tables; columns 2 to 4 map to array columns 0 to 2.
	 */
	private static String[] cols = {"#","Time","Room 1","Room 2","Room 3"};
	
	/** Creates new form GoalEditorDialog */
	public GoalEditorDialog(SimulatorMainFrame simulator, boolean modal) {
		super(simulator, modal);
		this.simulator = simulator;
		
		
		initComponents();
		
		// The grids are sized from the simulator's session arrays once, when the dialog is built.
		makePresentation = new boolean[simulator.presSessions.length][3];
		presScrollPane.setViewportView(new JTable(new PresentationTable(this,makePresentation)));
		
		assistPresentation = new boolean[simulator.presSessions.length][3];
		assistScrollPane.setViewportView(new JTable(new PresentationTable(this,assistPresentation)));
		
		fixPosters = new boolean[simulator.postSessions.length][32];
		fixpostersScrollPane.setViewportView(new JTable(new PostersTable(this,fixPosters)));
		
		viewPosters = new boolean[simulator.postSessions.length][32];
		viewpostersScrollPane.setViewportView(new JTable(new PostersTable(this,viewPosters)));
		
		// Item order matters: okButtonActionPerformed maps index 0 to an empty metric and index 1
		// to the score metric.
		metricComboBox.addItem("Plan Length");
		metricComboBox.addItem("Score");
		
		pack();
	}
	
	/**
	 * ok is cleared first so that a reused dialog does not report an earlier OK. When the dialog
	 * was built modal, show blocks until a button disposes it, so the return value reflects this
	 * showing.
	 */
	public boolean showGoalEditor()
	{
		ok = false;
		show();
		return ok;
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		jPanel1 = new JPanel();
		cancelButton = new JButton();
		okButton = new JButton();
		jTabbedPane1 = new JTabbedPane();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();
		presScrollPane = new JScrollPane();
		jPanel3 = new JPanel();
		assistScrollPane = new JScrollPane();
		jPanel6 = new JPanel();
		fixpostersScrollPane = new JScrollPane();
		jPanel4 = new JPanel();
		viewpostersScrollPane = new JScrollPane();
		jPanel5 = new JPanel();
		jScrollPane1 = new JScrollPane();
		othersTextArea = new JTextArea();
		jPanel7 = new JPanel();
		jLabel2 = new JLabel();
		metricComboBox = new JComboBox<>();
		plannerNavCheckBox = new JCheckBox();
	
		// Closing the window disposes the dialog without touching ok, so it counts as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Goals Editor");
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		jPanel1.add(cancelButton);

		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		jPanel1.add(okButton);

		getContentPane().add(jPanel1, BorderLayout.SOUTH);

		jPanel2.setLayout(new BorderLayout());

		jLabel1.setText("Check presentations that the robot has to make");
		jPanel2.add(jLabel1, BorderLayout.NORTH);

		jPanel2.add(presScrollPane, BorderLayout.CENTER);

		jTabbedPane1.addTab("Make Pres", jPanel2);

		jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.X_AXIS));

		jPanel3.add(assistScrollPane);

		jTabbedPane1.addTab("Assist Pres", jPanel3);

		jPanel6.setLayout(new BoxLayout(jPanel6, BoxLayout.X_AXIS));

		jPanel6.add(fixpostersScrollPane);

		jTabbedPane1.addTab("Fix Posters", jPanel6);

		jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.X_AXIS));

		jPanel4.add(viewpostersScrollPane);

		jTabbedPane1.addTab("View Posters", jPanel4);

		jPanel5.setLayout(new BorderLayout());

		jScrollPane1.setBorder(new TitledBorder("Others Goals"));
		jScrollPane1.setViewportView(othersTextArea);

		jPanel5.add(jScrollPane1, BorderLayout.CENTER);

		// The label and combo box sit side by side, and the checkbox goes below them, spanning
		// both columns.
		jPanel7.setLayout(new GridBagLayout());

		jPanel7.setBorder(new TitledBorder("Options"));
		jLabel2.setText("Metric : ");
		jPanel7.add(jLabel2, new GridBagConstraints());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel7.add(metricComboBox, gridBagConstraints);

		plannerNavCheckBox.setText("Let planner doing full navigation");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		jPanel7.add(plannerNavCheckBox, gridBagConstraints);

		jPanel5.add(jPanel7, BorderLayout.NORTH);

		jTabbedPane1.addTab("Others", jPanel5);

		getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents
	
	private void cancelButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
	{//GEN-HEADEREND:event_cancelButtonActionPerformed
		// Grid edits already made through the tables stay in the arrays; only the Others tab
		// values are discarded.
		dispose();
	}//GEN-LAST:event_cancelButtonActionPerformed
	
	private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
	{//GEN-HEADEREND:event_okButtonActionPerformed
		ok = true;
		othersGoals = othersTextArea.getText();
		plannerFullNav = plannerNavCheckBox.isSelected();
		// An index other than 0 or 1 leaves metrics at its previous value.
		switch(metricComboBox.getSelectedIndex())
		{
			case 0 : metrics = ""; break;
			case 1 : metrics = "(:metric maximize (score))"; break;
		}
		dispose();
	}//GEN-LAST:event_okButtonActionPerformed
	
	/**
	 * Table model over a [session][room] grid. Column 0 shows the 1-based row number, column 1 the
	 * session's start time, and columns 2 to 4 the room checkboxes.
	 */
	static class PresentationTable extends AbstractTableModel
	{
		protected boolean[][] table;
		private final GoalEditorDialog dialog;
		
		public PresentationTable(final GoalEditorDialog dialog, boolean[][] tab)
		{
			this.dialog = dialog;
			this.table = tab;
		}
		
		public int getColumnCount() {
			return 5;
		}
		
		public String getColumnName(int col)
		{
			return cols[col];
		}
		
		public int getRowCount() {
			return table.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch(columnIndex)
			{
			case 0 : return new Integer(rowIndex+1);
			case 1 : 
				// Start times in seconds are shown unpadded as h:m:s, so 37230 becomes 10:20:30.
				int h = dialog.simulator.presSessions[rowIndex]/3600;
				int m = (dialog.simulator.presSessions[rowIndex]/60)%60;
				int s = dialog.simulator.presSessions[rowIndex]%60;
				return h+":"+m+":"+s;
				
			default: 
				// Column 2 maps to room index 0, so the offset of 2 must match the two leading
				// columns.
				return new Boolean(table[rowIndex][columnIndex-2]);
			}
		}
		
		/**
		 * Returning Boolean.class makes JTable render and edit those cells as checkboxes.
		 */
		public Class getColumnClass(int col)
		{
			switch(col)
			{
			case 0 : 
				return Integer.class;
			case 1 : 
				return String.class;
			default: 
				return Boolean.class;
			}
		}
		
		/**
		 * JTable calls this only for editable cells, so columnIndex is at least 2 and the value is
		 * a Boolean from the checkbox editor.
		 */
		public void setValueAt(Object aValue,int rowIndex, int columnIndex)
		{
			Boolean b = (Boolean)aValue;
			table[rowIndex][columnIndex-2] = b.booleanValue();
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return columnIndex >= 2;
		}
	}
	
	/**
	 * Table model that shows a [session][poster] grid transposed: each row is a poster, and each
	 * column after the first is a session, numbered from 1 in the header.
	 */
	static class PostersTable extends AbstractTableModel
	{
		protected boolean[][] table;
		private final GoalEditorDialog dialog;
		
		public PostersTable(final GoalEditorDialog dialog,boolean[][] tab)
		{
			this.dialog = dialog;
			table = tab;
		}
		
		public int getColumnCount() {
			// One column per poster session, plus the poster-number column.
			return table.length + 1;
		}
		
		public String getColumnName(int col)
		{
			switch(col)
			{
			case 0 : return "Poser #";
			default : return "Session "+col;
			}
		}
		
		public int getRowCount() {
			// The row count comes from the first session's row, so the grid needs at least one
			// session, and every session is taken to have the same poster count.
			return table[0].length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch(columnIndex)
			{
			case 0 : return new Integer(rowIndex+1);
			// Column c maps to session c - 1, so the cell at row 4, column 2 reads table[1][4].
			default: return new Boolean(table[columnIndex-1][rowIndex]);
			}
		}
		
		public Class getColumnClass(int col)
		{
			switch(col)
			{
			case 0 : 
				return Integer.class;
			default: 
				return Boolean.class;
			}
		}
		
		public void setValueAt(Object aValue,int rowIndex, int columnIndex)
		{
			Boolean b = (Boolean)aValue;
			// Writes back with the same transposed indices that getValueAt uses.
			table[columnIndex -1][rowIndex] = b.booleanValue();
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only the poster-number column is read-only.
			return columnIndex >= 1;
		}
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton cancelButton;
	private javax.swing.JScrollPane fixpostersScrollPane;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JComboBox metricComboBox;
	private javax.swing.JButton okButton;
	private javax.swing.JTextArea othersTextArea;
	private javax.swing.JCheckBox plannerNavCheckBox;
	private javax.swing.JScrollPane presScrollPane;
	private javax.swing.JScrollPane assistScrollPane;
	private javax.swing.JScrollPane viewpostersScrollPane;
	// End of variables declaration//GEN-END:variables
	
}
