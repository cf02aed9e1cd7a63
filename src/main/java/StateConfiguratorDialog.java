/**
 * Modal editor for a SimulationState passed in by reference. The constructor copies the robot's
 * waypoint, time, energy and registration into the controls. OK writes the controls back into that
 * same object and disposes the dialog, while Cancel disposes it without writing anything. The
 * caller sees the changes through its own reference once the dialog has closed.
 */
public
class StateConfiguratorDialog extends javax.swing.JDialog
{
    /* A dialog window for editing the current state of the world
     * (robot position, current time, energy level, registration)
     */
  
    protected SimulationState state; // edited state
 
  /** Creates new form StateConfiguratorDialog */
  public StateConfiguratorDialog(java.awt.Frame parent, SimulationState state, World world, boolean modal)
  {
    super(parent, modal);
    initComponents();

    // Kept by reference with nothing copied, so OK changes the caller's state directly.
    this.state=state;

    // initialize combo boxes and set them to the current values
    for(int i=0; i<world.waypoints.size(); i++ )
    {
        World.Waypoint wp=(World.Waypoint)world.waypoints.get(i);
        waypointsComboBox.addItem(wp);
        // A waypoint is selected if it is the current waypoint or sits at the robot's coordinates.
        // When several match, the last in list order stays selected; when none match, the combo
        // keeps the first item added.
        if( wp==state.currentWaypoint || (wp.x==state.robotPosX && wp.y==state.robotPosY) )
            waypointsComboBox.setSelectedItem(wp);
    }

    int s=state.currentTime%60;
    int m=(state.currentTime/60)%60;
    int h=(state.currentTime/3600);
    // The fields are not zero-padded, so 29700 shows as 8:15:0. OK reads this three-field form
    // back as 8*3600+15*60+0 = 29700, so the round trip keeps the time.
    timeTextField.setText(""+h+":"+m+":"+s);

    // The energy is truncated to an int and held within the slider's 0 to 500 range, so any larger
    // value shows as 500.
    batterySlider.setValue((int)state.energyLevel);

    registeredCheckBox.setSelected(state.isregistered);
  }

  private void initComponents()
  {//GEN-BEGIN:initComponents
    jPanel1 = new javax.swing.JPanel();
    jButton2 = new javax.swing.JButton();
    jButton1 = new javax.swing.JButton();
    jPanel2 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    waypointsComboBox = new javax.swing.JComboBox();
    jLabel2 = new javax.swing.JLabel();
    batterySlider = new javax.swing.JSlider();
    jLabel3 = new javax.swing.JLabel();
    timeTextField = new javax.swing.JTextField();
    registeredCheckBox = new javax.swing.JCheckBox();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Current State Configuration Editor");
    jButton2.setText("Cancel");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    }
    );

    jPanel1.add(jButton2);

    jButton1.setText("OK");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    }
    );

    jPanel1.add(jButton1);

    getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

    jPanel2.setLayout(new java.awt.GridBagLayout());

    jLabel1.setText("Robot Position : ");
    jPanel2.add(jLabel1, new java.awt.GridBagConstraints());

    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    jPanel2.add(waypointsComboBox, gridBagConstraints1);

    jLabel2.setText("Battery Level : ");
    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridy = 2;
    jPanel2.add(jLabel2, gridBagConstraints2);

    batterySlider.setMajorTickSpacing(50);
    // The range is fixed at 0 to 500 here and does not follow the main frame's batteryCapacity.
    batterySlider.setMaximum(500);
    batterySlider.setMinorTickSpacing(10);
    batterySlider.setPaintTicks(true);
    batterySlider.setValue(500);
    batterySlider.setMinimumSize(new java.awt.Dimension(300, 27));
    batterySlider.setPreferredSize(new java.awt.Dimension(300, 37));
    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridy = 2;
    jPanel2.add(batterySlider, gridBagConstraints3);

    jLabel3.setText("Current Time : ");
    java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
    gridBagConstraints4.gridy = 3;
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
    jPanel2.add(jLabel3, gridBagConstraints4);

    // Placeholder; the constructor overwrites it with the state's time.
    timeTextField.setText("08:15");
    java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
    gridBagConstraints5.gridy = 3;
    gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
    jPanel2.add(timeTextField, gridBagConstraints5);

    registeredCheckBox.setText("Is registered at the conference");
    java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
    gridBagConstraints6.gridy = 4;
    gridBagConstraints6.gridwidth = 2;
    jPanel2.add(registeredCheckBox, gridBagConstraints6);

    getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

    pack();
  }//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)
    {
        // update state from user's input
        // Each colon-separated field is read in base 60, so "8:15" gives 8*60+15 = 495 and
        // "8:15:00" gives 29700. That means "h:mm" is read as minutes and seconds, not hours and
        // minutes. A field that is not a number makes parseInt throw, and the dialog then stays
        // open with the state unchanged. An empty text gives a time of 0.
        java.util.StringTokenizer tokens=new java.util.StringTokenizer( timeTextField.getText(), ":");
        int time=0;
        while( tokens.hasMoreTokens() )
        {
            time*=60;
            time+=Integer.parseInt(tokens.nextToken());
        }
        World.Waypoint wp=(World.Waypoint)waypointsComboBox.getSelectedItem();
        state.currentWaypoint=wp;
        // With nothing selected, the waypoint becomes null and the coordinates keep their old
        // values.
        if( wp!=null )
        {
           state.robotPosX=wp.x; state.robotPosY=wp.y;
        }
        // The slider gives a whole number, so an edited energy level loses any fraction.
        state.energyLevel=batterySlider.getValue();

        state.currentTime=time;


        state.isregistered=registeredCheckBox.isSelected();

        // Disposing ends the modal wait in the caller, which then refreshes its display.
        dispose();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)
    { // cancel editing
        // Leaves the state untouched.
        dispose();
    }


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JSlider batterySlider;
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton2;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JCheckBox registeredCheckBox;
  private javax.swing.JTextField timeTextField;
  private javax.swing.JComboBox waypointsComboBox;
  // End of variables declaration//GEN-END:variables

}
