/*
 * Main simulator window. It builds the conference world and a starting SimulationState, shows them
 * in a WorldDisplay next to a clock field and a battery bar, and offers menus to edit the state,
 * run an action or a plan, and write a planning problem. An action or a plan is wrapped in an
 * Executor that runs on its own thread. startPlan fills the trace list, planStep highlights the
 * step held in currentExecutor.currentStep, and currentStateChanged refreshes the clock and
 * battery after currentState changes. The public parameters, the session times and currentState
 * all feed the PDDL problem file written from the Planner menu.
 */
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public
class SimulatorMainFrame  extends  JFrame
{
	/* The simulator main window */

    protected World world;
    protected WorldDisplay worldDisplay;
    /**
     * One object for the whole window: the edit dialog writes its fields in place, and the problem
     * generator reads them from here.
     */
    protected SimulationState currentState;
    /**
     * While this is non-null, both Execute menu items refuse to start another run.
     */
    protected Executor currentExecutor=null; // plan currently in execution

    /* These parameters are written in the generated problem file
     * for the online planner
     */
    public double energyPerMeter=0.25;
    public double energyPerSecond=1.0/108.0;
    public double batteryCapacity=500;
    public double navigationSpeed=0.5;
    /**
     * 8*3600+15*60 = 29700 seconds since midnight, which currentStateChanged shows as 8:15:00.
     */
    public int defaultTime=8*3600+15*60; // initial current time (8h15)
    public int presDuration=20*60;       // duration in seconds of a presentation
    public int minPosterDuration=60*60;  // min duration in seconds for looking at a poster
    // start times of presentation and poster sessions
    public int[] presSessions={ 9*3600+30*60,
                              10*3600,
                              11*3600,
                              13*3600,
                              13*3600+30*60,
                              14*3600+30*60,
                              15*3600 };
    /**
     * Index i of each array becomes the object name pressession<i> or postersession<i> in the
     * generated problem, and the value is written as that session's start time in seconds, e.g.
     * 9*3600+30*60 = 34200 for pressession0.
     */
    public int[] postSessions={ 11*3600, 14*3600 };


    // Creates new form SimulatorMainFrame
    public SimulatorMainFrame()
    {
        // Must run first: the constructor later uses scrollDisplay, timeTextField and
        // batteryProgressBar, which are created there. It can size the battery bar from
        // batteryCapacity because field initializers have already run.
        initComponents();

        // create and initialize world
        world=ScientificConfWorld.buildScientificConfWorld();
        // The three build steps run once here, before the state reads waypoint 0; the problem
        // generator later reads world.edges and world.distances.
        world.buildNavigationEdges();
        world.buildWaypointsTable();
        world.buildNavigationTable();

        // build initial state
        currentState=new SimulationState();
        currentState.currentTime=defaultTime;
        // The robot starts at the first waypoint, so the world needs at least one. Its coordinates
        // are copied so that position and waypoint agree.
        currentState.currentWaypoint=(World.Waypoint)world.waypoints.get(0);
        currentState.robotPosX=currentState.currentWaypoint.x;
        currentState.robotPosY=currentState.currentWaypoint.y;
        // Starts at full charge, which is also the battery bar's maximum.
        currentState.energyLevel=batteryCapacity;

        // set up world display
        worldDisplay=new WorldDisplay(world);
        worldDisplay.setState(currentState);
        // The display becomes the scrollable top half of the split pane.
        scrollDisplay.setViewportView(worldDisplay);
        
        // Replaces the placeholders set in initComponents (text "00:00", bar value 100) with the
        // real time and energy before pack sizes the window.
        currentStateChanged();
        pack();
    }


    // called when currentState is changed
    public
    void currentStateChanged()
    {
        worldDisplay.repaint();

        // Splits seconds since midnight into h:mm:ss, padding minutes and seconds to two digits:
        // 29700 gives h=8, m=15, s=0 and shows 8:15:00. Hours do not wrap, so 90000 shows as
        // 25:00:00.
        int s=currentState.currentTime%60;
        int m=(currentState.currentTime/60)%60;
        int h=(currentState.currentTime/3600);
        timeTextField.setText(""+h+":"+(m<10?"0":"")+m+":"+(s<10?"0":"")+s);

        // The energy level is truncated to an int for the bar, so 499.9 shows as 499. The bar
        // maximum is batteryCapacity as it stands when the frame is built.
        batteryProgressBar.setValue((int)currentState.energyLevel);
    }


    // called when a new plan is started
    public
    void startPlan( Executor e)
    {
        // Stored first so that the menu guards and planStep see the running executor.
        currentExecutor=e;
        DefaultListModel model=new DefaultListModel();
        // One row per plan element, shown by the list's default rendering, so row i matches the
        // step index i that planStep selects.
        for(int i=0; i<currentExecutor.plan.size(); i++ )
        {
            model.addElement( currentExecutor.plan.get(i) );
        }
        // A final marker row follows the last step, at index plan.size().
        model.addElement( "-- END --" );
        planList.setModel(model);

        // The executor runs off the event thread, so the window keeps responding while the plan
        // executes. It starts only after the list model is set, so planStep has rows to select.
        Thread t=new Thread(currentExecutor);
        t.start();
    }


    // called when a plan step is started
    public
    void planStep()
    {
        // Selects the row whose index equals the executor's currentStep and scrolls it into view.
        // Because the list is disabled, only this method changes the selection.
        planList.setSelectedIndex(currentExecutor.currentStep);
        planList.repaint();
        planList.scrollRectToVisible(planList.getCellBounds( currentExecutor.currentStep,  currentExecutor.currentStep ));
        planList.repaint();
    }

    // GUI items
    private javax.swing.JProgressBar batteryProgressBar;
    private javax.swing.JMenuItem editStateMenuItem;
    private javax.swing.JMenuItem generateProblemMenuItem;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JList planList;
    private javax.swing.JScrollPane scrollDisplay;
    private javax.swing.JTextField timeTextField;
    // End of variables declaration


    private
    void initComponents()
    {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        timeTextField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        batteryProgressBar = new javax.swing.JProgressBar();
        jSplitPane1 = new javax.swing.JSplitPane();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        planList = new javax.swing.JList();
        scrollDisplay = new javax.swing.JScrollPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        editStateMenuItem = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenu4 = new javax.swing.JMenu();
        generateProblemMenuItem = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Scientific Conference Simulator (IFT702)");
        // Closing the window ends the whole program through exitForm, just as the Exit menu item
        // does.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jLabel1.setText("Current Time :");
        jPanel1.add(jLabel1);

        timeTextField.setFont(new java.awt.Font("Dialog", 1, 14));
        timeTextField.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        timeTextField.setText("00:00");
        timeTextField.setMaximumSize(new java.awt.Dimension(80, 27));
        timeTextField.setMinimumSize(new java.awt.Dimension(80, 27));
        timeTextField.setPreferredSize(new java.awt.Dimension(80, 27));
        timeTextField.setRequestFocusEnabled(false);
        // Display only: the field is disabled and written only by currentStateChanged.
        timeTextField.setEnabled(false);
        jPanel1.add(timeTextField);

        jLabel2.setText("Energy Level");
        jPanel1.add(jLabel2);

        batteryProgressBar.setMaximum((int)batteryCapacity);
        // Placeholder; the constructor replaces it through currentStateChanged.
        batteryProgressBar.setValue(100);
        batteryProgressBar.setStringPainted(true);
        jPanel1.add(batteryProgressBar);

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 1.0 gives all extra height to the world display on top and leaves the
        // plan trace at its preferred size.
        jSplitPane1.setResizeWeight(1.0);
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS));

        // Disabled so the user cannot move the selection that planStep uses to mark progress.
        planList.setEnabled(false);
        jScrollPane1.setViewportView(planList);

        jPanel2.add(jScrollPane1);

        jTabbedPane1.addTab("Plan Trace", jPanel2);

        jSplitPane1.setBottomComponent(jTabbedPane1);

        jSplitPane1.setTopComponent(scrollDisplay);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        jMenu1.setText("File");
        jMenuItem1.setText("Exit");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });

        jMenu1.add(jMenuItem1);

        jMenuBar1.add(jMenu1);

        jMenu2.setLabel("Simulator");
        jMenu2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenu2ActionPerformed(evt);
            }
        });

        editStateMenuItem.setText("Edit Current State");
        editStateMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editStateMenuItemActionPerformed(evt);
            }
        });

        jMenu2.add(editStateMenuItem);

        jMenuBar1.add(jMenu2);

        jMenu3.setLabel("Execution");
        jMenuItem2.setLabel("Execute an action");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });

        jMenu3.add(jMenuItem2);

        jMenuItem3.setText("Execute a plan");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });

        jMenu3.add(jMenuItem3);

        jMenuBar1.add(jMenu3);

        jMenu4.setText("Planner");
        generateProblemMenuItem.setText("Generate Problem File ...");
        generateProblemMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateProblemMenuItemActionPerformed(evt);
            }
        });

        jMenu4.add(generateProblemMenuItem);

        jMenuBar1.add(jMenu4);

        setJMenuBar(jMenuBar1);

        pack();
    }

    private
    void generateProblemMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The modal goal editor returns false on Cancel. Its fields (plannerFullNav, the goal
        // matrices, othersGoals, metrics) are read below only after it has closed.
        GoalEditorDialog ged=new GoalEditorDialog( this, true);
        if( ged.showGoalEditor() ) // if user did not press Cancel
        {
            // let the user choose a file name for the generated problem
            JFileChooser fc=new JFileChooser();
            // Nothing is written unless the user approves a file. FileWriter overwrites any
            // existing file at that path.
            if( fc.showSaveDialog(this)==fc.APPROVE_OPTION )
            {
                try
                {
                    FileWriter fwriter=new FileWriter(fc.getSelectedFile());
                    PrintWriter out=new PrintWriter(fwriter);
                    // The output is a PDDL problem for the ScientificConference domain: objects,
                    // then the :init facts and fluents, then the goal conjunction and an optional
                    // metric.
                    out.println("(define (problem generated-problem)");
                    out.println("  (:domain ScientificConference)");

                    // objects
                    out.println("  (:objects");
                    // Every waypoint becomes a location object under its own name, in world list
                    // order.
                    for(int i=0; i<world.waypoints.size(); i++)
                    {
                        World.Waypoint wp=(World.Waypoint)world.waypoints.get(i);
                        out.println("     "+wp.name+" - location");
                    }
                    for(int i=0; i< presSessions.length; i++) // presentation sessions
                        out.println("     pressession"+i+" - pres-session");
                    for(int i=0; i< postSessions.length; i++) // poster sessions
                        out.println("     postersession"+i+" - post-session");
                    out.println("  )");

                    // initial state
                    out.println("  (:init");
                    // The initial facts come from currentState as set in the state dialog, so the
                    // planner starts from what the simulator shows.
                    out.println("    (robot-at "+currentState.currentWaypoint.name+")");
                    out.println("    (= (currenttime) "+currentState.currentTime+")");
                    // Doubles are printed with Java's default formatting, e.g. 500.0 for a full
                    // battery.
                    out.println("    (= (battery-level) "+currentState.energyLevel+")");
                    out.println("    (= (max-speed) "+navigationSpeed+")");
                    out.println("    (= (energyconsumed-per-meter) "+energyPerMeter+")");
                    out.println("    (= (energyconsumed-per-second) "+energyPerSecond+")");
                    out.println("    (= (max-battery-capacity) "+batteryCapacity+")");
                    out.println("    (= (duration-pres) "+presDuration+")");
                    out.println("    (= (min-poster-duration) "+minPosterDuration+")");
                    // registration
                    if( currentState.isregistered ) // if robot already registered...
                      out.println("    (registered)");
                    // presentations sessions
                    for(int i=0; i< presSessions.length; i++)
                        out.println("     (= (time-pres-begin pressession"+i+") "+presSessions[i]+")");
                    // posters sessions
                     for(int i=0; i< postSessions.length; i++)
                        out.println("     (= (time-post-begin postersession"+i+") "+postSessions[i]+")");
                    // links between waypoints
                    if( ged.plannerFullNav ) // full navigation : links follow the navigation edges
                    {
                        // Full navigation writes each world edge in both directions with the same
                        // distance. Distances are divided by 10 and truncated, so 123.7 becomes
                        // 12.
                        for(int i=0; i<world.edges.size(); i++)
                        {
                            World.Waypoint[] edge=(World.Waypoint[])world.edges.get(i);
                            out.print("     (link "+edge[0].name+" "+edge[1].name+") ");
                            out.println("     (link "+edge[1].name+" "+edge[0].name+")");
                            int distance=(int)(edge[0].distance(edge[1])/10);
                            out.print("     (= (distance "+edge[0].name+" "+edge[1].name+") "+distance+" )");
                            out.println("     (= (distance "+edge[1].name+" "+edge[0].name+") "+distance+" )");
                        }
                    }
                    else
                    { // every pair of waypoints is linked
                       // Otherwise every ordered pair of distinct waypoints is linked, n*(n-1)
                       // links for n waypoints. The distance comes from world.distances, indexed
                       // by the waypoint list positions and scaled the same way.
                       for(int i=0; i<world.waypoints.size(); i++)
                            for(int j=0; j<world.waypoints.size(); j++)
                                if( i!=j )
                                {
                                   World.Waypoint wp1=(World.Waypoint)world.waypoints.get(i);
                                   World.Waypoint wp2=(World.Waypoint)world.waypoints.get(j);
                                    out.println("   (link "+wp1.name+" "+wp2.name+")");
                                    int distance=(int)(world.distances[i][j]/10);
                                    out.print("     (= (distance "+wp1.name+" "+wp2.name+") "+distance+" )");
                                }
                    }


                    // These place facts use fixed names rather than names taken from the world, so
                    // they name listed locations only if the world has waypoints with exactly
                    // these names.
                    out.println("     (rechargeable-place CoffeeRoom_Charger)");
                    out.println("     (registration-place Registration)");
                    out.println("     (socializing-place WP_1)");
                    out.println("     (socializing-place WP_2)");


                    // The goal loops below read each matrix as [session][room or poster], take the
                    // column count from row 0 and add 1 to the column index for the name, so
                    // makePresentation[2][0] yields (presentation-done pressession2 StandRoom_1).
                    // Row 0 is read only when a matrix has at least one row.
                    out.println("  )");

                    // goal
                    out.println("  (:goal (and");
                    // presentations
                    for( int p=0; p<ged.makePresentation.length; p++)
                        for( int r=0; r<ged.makePresentation[0].length; r++)
                            if( ged.makePresentation[p][r] )
                                out.println("    (presentation-done pressession"+p+" StandRoom_"+(r+1)+")");
                    // attended presentations
                    for( int p=0; p<ged.assistPresentation.length; p++)
                        for( int r=0; r<ged.assistPresentation[0].length; r++)
                            if( ged.assistPresentation[p][r] )
                                out.println("    (assisted-to-pres pressession"+p+" SeatsRoom_"+(r+1)+")");
                    // poster
                    for( int p=0; p<ged.fixPosters.length; p++)
                        for( int r=0; r<ged.fixPosters[0].length; r++)
                            if( ged.fixPosters[p][r] )
                                out.println("    (poster-done postersession"+p+" P"+(r+1)+")");
                     // view
                    for( int p=0; p<ged.viewPosters.length; p++)
                        for( int r=0; r<ged.viewPosters[0].length; r++)
                            if( ged.viewPosters[p][r] )
                                out.println("    (picture-taken-poster postersession"+p+" P"+(r+1)+")");

                    // The free-text goals are copied verbatim inside the goal conjunction, after
                    // the generated ones.
                    out.println( ged.othersGoals );

                    // Closes the and and the :goal, so the metric, if any, sits outside the goal.
                    out.println("  ))");
                    if( ged.metrics.length()>0 ) out.println("  "+ged.metrics); // metric chosen in the goal editor
                    out.println(")");
                    // Closing the PrintWriter also closes the underlying FileWriter, so the second
                    // close has nothing left to do.
                    out.close();
                    fwriter.close();
                }
                catch(Exception e)
                {
                    // Any failure, such as an unwritable path, is reported in a message box; the
                    // file may be left partly written.
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this,e.getMessage());
                }
            }
        }
    }


    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {
        // The plan editor returns null on cancel; otherwise its text goes to a new Executor and is
        // traced like any plan.
        if( currentExecutor!=null ) // a plan is already running
            JOptionPane.showMessageDialog(this,"A plan is already in execution!");
        else
        {
            PlanEditorDialog d=new PlanEditorDialog(this, true);
            String text=d.showEditPlan();
            if( text!=null )
            {
                Executor e=new Executor(this, text);
                startPlan(e);
            }
        }
    }

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
        if( currentExecutor!=null ) // a plan is already running
            JOptionPane.showMessageDialog(this,"A plan is already in execution!");
        else
        {
            // A single typed action takes the same Executor and startPlan path as a whole plan, so
            // it also appears in the trace list ahead of the end marker.
            String text=JOptionPane.showInputDialog(this, "Input an action");
            if( text!=null )
            {
                Executor e=new Executor(this, text);
                startPlan(e);
            }
        }
    }

    private void editStateMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is modal, so show blocks until OK or Cancel disposes it. It writes straight
        // into currentState, hence the refresh afterwards, which does no harm after Cancel.
        StateConfiguratorDialog d=new StateConfiguratorDialog(this, currentState, world, true);
        d.show();
        // re-set state of world display and
        // display current time and battery charge (necessary?)
        worldDisplay.setState(currentState);
        currentStateChanged();
    }

    private void jMenu2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Ends the JVM at once, even while an executor thread is running.
        System.exit(0);
    }

    /**
    * Exit the Application
    */
    final void exitForm(java.awt.event.WindowEvent evt) {
        System.exit (0);
    }


    /**
    * @param args the command line arguments
    */
    public static void main (String args[])
    {
        // The frame is built and shown from the main thread.
        new SimulatorMainFrame().show();
    }


}
