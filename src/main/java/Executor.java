/*
 * Runs a textual plan in the simulator on its own thread, one action at a time, animating the
 * robot's state as it goes. A plan comes in as a Vector of action strings or as text that the
 * second constructor turns into one. run picks the handler from each action's first word. Every
 * handler moves simulator.currentState (position, time, energy) toward its end values in small
 * sleep-paced increments, calling currentStateChanged after each. Moves follow the world's
 * navigation table leg by leg; running out of energy sets failure, which stops the remaining plan,
 * and run finally clears simulator.currentExecutor.
 */
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Executor implements Runnable { 
 
	/**
	 * Shared simulator whose currentState every handler reads and overwrites in place.
	 */
	protected SimulatorMainFrame simulator;
	
	/**
	 * Ordered action strings such as "GOTO wp1 wp2", each starting with an operator word followed
	 * by a space.
	 */
	protected Vector plan;
	/**
	 * Index of the action being executed: -1 until run starts, then 0-based.
	 */
	protected int currentStep = -1;
	/**
	 * Set only inside a GOTO leg, when energy runs out during or at the end of the leg; once true,
	 * no further action or leg starts.
	 */
	protected boolean failure = false;
	
	public Executor(SimulatorMainFrame simulator,Vector plan)
	{
		this.simulator = simulator;
		this.plan = plan;
	}
	
	/**
	 * Each line keeps only the text after its first colon, trimmed, so "3: GOTO wp1 wp2" becomes
	 * "GOTO wp1 wp2". Empty results are dropped, as are lines whose remaining text starts with the
	 * character '0'.
	 */
	public Executor(SimulatorMainFrame simulator,String plantext)
	{
		this.simulator = simulator;
		this.plan = new Vector();
		BufferedReader r = new BufferedReader(new StringReader(plantext));
		try
		{
			for(String line = r.readLine(); line!=null; line = r.readLine())
			{
				if (line != null && line.length() > 0)
				{
					int i = line.indexOf(':');
					if (i >= 0) line = line.substring(i+1).trim();
					if (line.length() > 0 && line.charAt(0) != '0') plan.add(line);
				}
			}
		}
		catch(Exception e)
		{
			// A read failure is only printed; the plan keeps the lines read so far.
			e.printStackTrace();
		}
	}
	
	public void run()
	{
		try
		{currentStep = 0;
		// A failed move ends its GOTO at once, and the failure flag then stops the plan.
		while(currentStep < plan.size() && !failure)
		{
			// Notifies the simulator before every step, and once more after the loop ends.
			simulator.planStep();
			String action = (String)plan.get(currentStep);
			// The operator is everything before the first space. An action with no space throws
			// here; the catch below prints the exception and the rest of the plan is skipped.
			String operator = action.substring(0,action.indexOf(' '));
			
			// Matching ignores case. An unknown operator is reported and its step is skipped
			// rather than failing the plan.
			if (operator.equalsIgnoreCase("GOTO")) executeGoto(action);
			else if (operator.equalsIgnoreCase("FIX-POSTER")) executeFixPoster(action);
			else if (operator.equalsIgnoreCase("REGISTER")) executeRegister(action);
			else if (operator.equalsIgnoreCase("REMOVE-POSTER")) executeRemovePoster(action);
			else if (operator.equalsIgnoreCase("WAIT-POST-SESSION")) executeWaitPoster(action);
			else if (operator.equalsIgnoreCase("WAIT-PRES-SESSION")) executeWaitPresentation(action);
			else if (operator.equalsIgnoreCase("ASSIST-PRESENTATION")) assistPresentation(action);
			else if (operator.equalsIgnoreCase("MAKE-PRESENTATION")) executePresentation(action);
			else if (operator.equalsIgnoreCase("TAKE-PICTURE-POSTER")) executeTakePicture(action);
			else if (operator.equalsIgnoreCase("RECHARGE")) executeRecharge(action);
			else System.err.println("ERROR : Bad operator "+operator);
			
			// Advances even after a failed GOTO; only the loop test on failure stops execution.
			currentStep++;
		}}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// These lines run however the loop ended (normal completion, failure or exception), so the
		// simulator's currentExecutor is cleared in each case.
		simulator.planStep();
		simulator.currentExecutor = null;
		if (failure)
		{
			System.err.println("PLAN FAILURE!!!");
		}
	}
	
	/**
	 * Tokens are the operator, the origin name and the destination name. Names are matched to
	 * waypoint indices ignoring case. A name that matches nothing leaves its index at 0, and when
	 * several waypoints share a name the last one wins.
	 */
	protected void executeGoto(String action)
	{
		StringTokenizer tokens = new StringTokenizer(action);
		tokens.nextToken();
		String from = tokens.nextToken();
		String to = tokens.nextToken();
		int ifrom = 0, ito = 0;
		
		for(int i = 0; i < simulator.world.waypoints.size(); i++)
		{
			String temp = ((World.Waypoint)simulator.world.waypoints.get(i)).name;
			if (temp.equalsIgnoreCase(from)) ifrom = i;
			if (temp.equalsIgnoreCase(to)) ito = i;
		}
		
		// follow the navigation table hop by hop until the destination is reached
		int next = ifrom;
		do
		{
			// navigationTable[a][b] gives the next waypoint index on the way from a to b. For
			// example, if table[0][3] is 2 and table[2][3] is 3, the move runs as legs 0 to 2 and
			// 2 to 3. The do-while always runs at least one leg.
			next = simulator.world.navigationTable[ifrom][ito];
			World.Waypoint wfrom = (World.Waypoint)simulator.world.waypoints.get(ifrom);
			World.Waypoint wto = (World.Waypoint)simulator.world.waypoints.get(next);
			executeGoto(wfrom,wto);
			ifrom = next;
			
		}while(next != ito && !failure);
	}
	
	/**
	 * Moves the robot along one straight leg. A mismatch between the robot's current waypoint and
	 * wpFrom only prints a warning; the leg still starts from wpFrom's coordinates.
	 */
	protected void executeGoto(World.Waypoint wpFrom, World.Waypoint wpTo)
	{
		if (simulator.currentState.currentWaypoint != wpFrom)
		{
			System.err.println("WARNING : Bad from waypoint!!!");
		}
		
		
		double distance = wpFrom.distance(wpTo);
		// When distance is under 5, nbstep is 0, so the loop is skipped and the robot jumps
		// straight to the end state below if the battery covers the leg.
		int nbstep = (int)distance / 5;
		int dx = wpTo.x - wpFrom.x;
		int dy = wpTo.y - wpFrom.y;
		double initbattery = simulator.currentState.energyLevel;
		int inittime = simulator.currentState.currentTime;
		for(int i = 0; i < nbstep; i++)
		{
			// Positions use integer arithmetic. With dx = 10 and nbstep = 4, step 1 lands 10/4 = 2
			// past wpFrom.x, and the last step (i = 3) lands at 7, short of wpTo.
			simulator.currentState.robotPosX = wpFrom.x + i*dx/nbstep;
			simulator.currentState.robotPosY = wpFrom.y + i*dy/nbstep;
			// Energy falls linearly with the distance covered, at energyPerMeter/10 per unit. Time
			// rises by one unit per navigationSpeed*10 units of distance. Both are measured from
			// the leg's starting values.
			simulator.currentState.energyLevel = initbattery - distance*(simulator.energyPerMeter/10.0)*i/nbstep;
			simulator.currentState.currentTime = (int)(inittime + distance*i/nbstep/simulator.navigationSpeed/10.0);
			simulator.currentStateChanged();
			// Running out of energy stops the move halfway, and the robot does not reach wpTo or
			// update currentWaypoint; executeGoto takes no further hop.
			if (simulator.currentState.energyLevel <= 0.0)
			{
				failure = true;
				JOptionPane.showMessageDialog(simulator,"No Energy");
				return;
			}
			// The 50 ms pause only paces the animation; an interrupt is swallowed and the leg
			// continues.
			try { Thread.sleep(50);} catch(InterruptedException ie) {}
		}
		// The steps above stop short of wpTo, so the battery must also cover the whole leg.
		double finalbattery = initbattery - distance*(simulator.energyPerMeter/10.0);
		if (finalbattery < 0.0)
		{
			failure = true;
			JOptionPane.showMessageDialog(simulator,"No Energy");
			return;
		}
		// Only here does the robot arrive: position snaps to wpTo, currentWaypoint changes, and
		// energy and time take their full-leg values.
		simulator.currentState.robotPosX = wpTo.x ;
		simulator.currentState.robotPosY = wpTo.y;
		simulator.currentState.currentWaypoint = wpTo;
		simulator.currentState.energyLevel = finalbattery;
		simulator.currentState.currentTime = (int)(inittime + distance/simulator.navigationSpeed/10.0);
		simulator.currentStateChanged();
	}
	
	/**
	 * Always lasts 3600 time units and ends with energyLevel exactly at batteryCapacity, whatever
	 * the starting level; the action's text is not read.
	 */
	protected void executeRecharge(String action)
	{
		double initbattery = simulator.currentState.energyLevel;
		int inittime = simulator.currentState.currentTime;
		double finalbattery = simulator.batteryCapacity;
		int finaltime = simulator.currentState.currentTime + 3600;
		// 3600 / 60 gives 60 increments of 60 time units each, with the battery rising by one
		// sixtieth of the gap per increment.
		int n = (finaltime - inittime)/60;
		for(int i =0; i < n; i++)
		{
			simulator.currentState.currentTime = inittime + (i*(finaltime-inittime)/n);
			simulator.currentState.energyLevel = initbattery + (i*(finalbattery-initbattery)/n);
			try { Thread.sleep(50);} catch(InterruptedException ie) {}
			simulator.currentStateChanged();
		}
		simulator.currentState.currentTime = finaltime;
		simulator.currentState.energyLevel = finalbattery;
		simulator.currentStateChanged();
	}
	
	/**
	 * Takes 300 time units at energyPerSecond per unit, shown as 100 increments of 3, and then
	 * marks the robot registered.
	 */
	protected void executeRegister(String action)
	{
		int inittime = simulator.currentState.currentTime;
		double initbattery = simulator.currentState.energyLevel;
		int finaltime = inittime + 300;
		double finalbattery = simulator.currentState.energyLevel - ((finaltime-inittime) * simulator.energyPerSecond);
		int n = (finaltime - inittime)/3;
		for(int i =0; i < n; i++)
		{
			simulator.currentState.currentTime = inittime + (i*(finaltime-inittime)/n);
			simulator.currentState.energyLevel = initbattery + (i*(finalbattery-initbattery)/n);
			try { Thread.sleep(100);} catch(InterruptedException ie) {}
			simulator.currentStateChanged();
		}
		simulator.currentState.currentTime = finaltime;
		simulator.currentState.energyLevel = finalbattery;
		simulator.currentState.isregistered = true;
		simulator.currentStateChanged();
	}
	
	/**
	 * The second word names the session; for example "pressession2" gives index 2 into
	 * presSessions. The wait ends at that session's start time.
	 */
	protected void executeWaitPresentation(String action)
	{
		StringTokenizer tokens = new StringTokenizer(action);
		tokens.nextToken();
		String temp = tokens.nextToken();
		int session = Integer.parseInt(temp.substring("pressession".length()));
		
		int inittime = simulator.currentState.currentTime;
		double initbattery = simulator.currentState.energyLevel;
		// Math.max makes a session that has already begun end the wait at once, with no time or
		// energy spent.
		int finaltime = Math.max(inittime,simulator.presSessions[session]);
		double finalbattery = simulator.currentState.energyLevel - ((finaltime-inittime) * simulator.energyPerSecond);
		// Uses increments of 30 time units: waiting from 1000 to 1090 gives n = 3, showing 1000,
		// 1030 and 1060 before the final 1090. A wait under 30 gives n = 0 and jumps straight to
		// the end values.
		int n = (finaltime - inittime)/30;
		for(int i =0; i < n; i++)
		{
			simulator.currentState.currentTime = inittime + (i*(finaltime-inittime)/n);
			simulator.currentState.energyLevel = initbattery + (i*(finalbattery-initbattery)/n);
			try { Thread.sleep(100);} catch(InterruptedException ie) {}
			simulator.currentStateChanged();
		}
		simulator.currentState.currentTime = finaltime;
		simulator.currentState.energyLevel = finalbattery;
		simulator.currentStateChanged();
	}
	
	/**
	 * Works like the presentation wait, but the second word uses the "postersession" prefix and
	 * indexes postSessions.
	 */
	protected void executeWaitPoster(String action)
	{
		StringTokenizer tokens = new StringTokenizer(action);
		tokens.nextToken();
		String temp = tokens.nextToken();
		int session = Integer.parseInt(temp.substring("postersession".length()));
		
		int inittime = simulator.currentState.currentTime;
		int finaltime = Math.max(inittime,simulator.postSessions[session]);
		double initbattery = simulator.currentState.energyLevel;
		double finalbattery = simulator.currentState.energyLevel - ((finaltime-inittime) * simulator.energyPerSecond);
		int n = (finaltime - inittime)/30;
		for(int i =0; i < n; i++)
		{
			simulator.currentState.currentTime = inittime + (i*(finaltime-inittime)/n);
			simulator.currentState.energyLevel = initbattery + (i*(finalbattery-initbattery)/n);
			try { Thread.sleep(100);} catch(InterruptedException ie) {}
			simulator.currentStateChanged();
		}
		simulator.currentState.currentTime = finaltime;
		simulator.currentState.energyLevel = finalbattery;
		simulator.currentStateChanged();
	}
	
	/**
	 * Always takes 120 time units at energyPerSecond per unit, in 12 increments of 10; the
	 * action's text is not read.
	 */
	protected void executeFixPoster(String action)
	{
		int inittime = simulator.currentState.currentTime;
		int finaltime = simulator.currentState.currentTime + 120;
		double initbattery = simulator.currentState.energyLevel;
		double finalbattery = simulator.currentState.energyLevel - ((finaltime-inittime) * simulator.energyPerSecond);
		int n = (finaltime - inittime)/10;
		for(int i =0; i < n; i++)
		{
			simulator.currentState.currentTime = inittime + (i*(finaltime-inittime)/n);
			simulator.currentState.energyLevel = initbattery + (i*(finalbattery-initbattery)/n);
			try { Thread.sleep(100);} catch(InterruptedException ie) {}
			simulator.currentStateChanged();
		}
		simulator.currentState.currentTime = finaltime;
		simulator.currentState.energyLevel = finalbattery;
		simulator.currentStateChanged();
	}
	
	/**
	 * Removing a poster costs exactly the same time and energy as fixing one.
	 */
	protected void executeRemovePoster(String action)
	{
		executeFixPoster(action);
	}
	
	/**
	 * Assisting reuses the presentation handler, so its action must also carry the session token
	 * as its third word.
	 */
	protected void assistPresentation(String action)
	{
		executePresentation(action);
	}
	
	/**
	 * The session token is the third word of the action. The action ends at the session start plus
	 * presDuration, or at once, costing nothing, when that time has already passed.
	 */
	protected void executePresentation(String action)
	{
		StringTokenizer tokens = new StringTokenizer(action);
		tokens.nextToken();
		tokens.nextToken();
		String temp = tokens.nextToken();
		int session = Integer.parseInt(temp.substring("pressession".length()));
		
		int inittime = simulator.currentState.currentTime;
		// For example, a session starting at 5000 with presDuration 1800, reached at time 4000,
		// ends at 6800, with n = 2800 / 30 = 93 increments.
		int finaltime = Math.max(inittime,simulator.presSessions[session] + simulator.presDuration);
		double initbattery = simulator.currentState.energyLevel;
		double finalbattery = simulator.currentState.energyLevel - ((finaltime-inittime) * simulator.energyPerSecond);
		int n = (finaltime - inittime)/30;
		for(int i =0; i < n; i++)
		{
			simulator.currentState.currentTime = inittime + (i*(finaltime-inittime)/n);
			simulator.currentState.energyLevel = initbattery + (i*(finalbattery-initbattery)/n);
			try { Thread.sleep(100);} catch(InterruptedException ie) {}
			simulator.currentStateChanged();
		}
		simulator.currentState.currentTime = finaltime;
		simulator.currentState.energyLevel = finalbattery;
		simulator.currentStateChanged();
	}
	
	/**
	 * The third word must carry the "postersession" prefix followed by a number, or parsing throws
	 * and run stops the plan. The action always lasts 300 time units, in 15 increments of 20.
	 */
	protected void executeTakePicture(String action)
	{
		StringTokenizer tokens = new StringTokenizer(action);
		tokens.nextToken();
		tokens.nextToken();
		String temp = tokens.nextToken();
		Integer.parseInt(temp.substring("postersession".length()));
		
		int inittime = simulator.currentState.currentTime;
		int finaltime = inittime + 300;
		double initbattery = simulator.currentState.energyLevel;
		double finalbattery = simulator.currentState.energyLevel - ((finaltime-inittime) * simulator.energyPerSecond);
		int n = (finaltime - inittime)/20;
		for(int i =0; i < n; i++)
		{
			simulator.currentState.currentTime = inittime + (i*(finaltime-inittime)/n);
			simulator.currentState.energyLevel = initbattery + (i*(finalbattery-initbattery)/n);
			try { Thread.sleep(100);} catch(InterruptedException ie) {}
			simulator.currentStateChanged();
		}
		simulator.currentState.currentTime = finaltime;
		simulator.currentState.energyLevel = finalbattery;
		simulator.currentStateChanged();
	}
}
