package miralin.gui;

import miralin.species.BugSpecies;
import miralin.species.CatSpecies;
import miralin.species.FoxSpecies;
import miralin.species.MouseSpecies;
import miralin.species.PlantSpecies;
import miralin.species.RabbitSpecies;
import miralin.species.SnakeSpecies;
import miralin.species.Species;
import miralin.world.World;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Monitor for the artificial world. This class provides a window with monitor
 * screen and buttons to control and modifiy the world.
 * 
 */
public class WorldMonitor extends JFrame implements ActionListener, Runnable,
		ChangeListener {

	/** The build version */
	private static final String BUILDVERSION = "1.1.4";

	/** Size of the world. */
	public static final double size = 500.0;

	private World world;

	private WorldPanel worldPanel;

	private JPanel addPanel, optionsPanel, controlPanel, leftPanel;

	private JButton addBeingButton;

	private JComboBox numberComboBox, speciesComboBox;

	private JCheckBox setToroid, showTime, showBeings, showEnergy,
			showNumberOfPreys, showAge, showAttackRange, showVisualRange;

	private JButton runButton, pauseButton, nextButton;

	private JSlider speedSlider;

	private JButton apocalypseButton;

	/**
	 * Volatile because the event thread writes it and the iteration threads read it.
	 */
	private volatile boolean running;

	private static final long serialVersionUID = 1L;

	/**
	 * Milliseconds to wait before each iteration. It is 0 at the slider's default of 10.
	 */
	private int sleepTime;

	/**
	 * Constructs the monitor frame with title and size
	 */
	public WorldMonitor() {

		// create window
		super("       >>> miraLin v" + BUILDVERSION + " <<<");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		running = false;
		sleepTime = 0;

		/*
		 * REALIZE PANEL FOR WORLD
		 */
		// size of world
		double scale = 1.28;
		// Scale 1.28 maps the 500-unit world onto the 640-pixel panel: 500 * 1.28 = 640.
		double worldSize[] = { size, size };
		// create world
		world = new World(worldSize, true, new Vector<>(), true,
				false);

		// create world panel
		worldPanel = new WorldPanel(world, 640, 640, scale);
		worldPanel.setPreferredSize(new Dimension(600, 500));
		worldPanel.setBorder(new LineBorder(Color.black));
		this.getContentPane().add("Center", worldPanel);

		/*
		 * REALIZE CONTROL PANEL
		 */
		// panel for adding beings to the world
		addPanel = new JPanel();
		addPanel.setPreferredSize(new Dimension(190, 100));
		// panel for all options of world and monitor
		optionsPanel = new JPanel();
		optionsPanel.setPreferredSize(new Dimension(190, 350));
		// panel for all control actions
		controlPanel = new JPanel();
		controlPanel.setPreferredSize(new Dimension(190, 150));
		// left panel
		leftPanel = new JPanel();
		leftPanel.setPreferredSize(new Dimension(200, 640));
		leftPanel.setBorder(new LineBorder(Color.black));

		// ADDING BEINGS

		// button to add beings
		addBeingButton = new JButton("ADD");
		addBeingButton.setPreferredSize(new Dimension(80, 30));
		addBeingButton.addActionListener(this);
		addPanel.add(addBeingButton);
		// combo box with number of beings to add
		Integer[] numbers = { new Integer(1), new Integer(5), new Integer(10),
				new Integer(50) };
		numberComboBox = new JComboBox(numbers);
		numberComboBox.setPreferredSize(new Dimension(50, 30));
		addPanel.add(numberComboBox);
		// combo box with available species.
		speciesComboBox = new JComboBox(getAllSpecies());
		speciesComboBox.setPreferredSize(new Dimension(140, 30));
		addPanel.add(speciesComboBox);

		// OPTIONS

		// World options
		// option checkbox for making world toroid.
		setToroid = new JCheckBox("toroid");
		setToroid.setPreferredSize(new Dimension(160, 35));
		optionsPanel.add(setToroid);
		setToroid.addActionListener(this);
		// doClick selects the box and fires actionPerformed, so the world gets toroid on at
		// startup. The listener must be added before this call.
		setToroid.doClick();
		// option checkbox to show time (number of iterations run) in monitor
		// window.
		showTime = new JCheckBox("show time");
		showTime.setPreferredSize(new Dimension(160, 35));
		optionsPanel.add(showTime);
		showTime.addActionListener(this);
		// Starts with time shown; the panel flags default to false until clicked.
		showTime.doClick();
		// option checkbox to show species representations of world beings in
		// monitor window
		showBeings = new JCheckBox("show beings");
		showBeings.setPreferredSize(new Dimension(160, 35));
		optionsPanel.add(showBeings);
		showBeings.addActionListener(this);
		// Beings are drawn from the start; energy, preys, age and ranges start hidden.
		showBeings.doClick();
		// option checkbox to show energy of world beings
		showEnergy = new JCheckBox("show energy");
		showEnergy.setPreferredSize(new Dimension(160, 35));
		optionsPanel.add(showEnergy);
		showEnergy.addActionListener(this);
		// option checkbox to show number of preys of world beings.
		showNumberOfPreys = new JCheckBox("show number of preys");
		showNumberOfPreys.setPreferredSize(new Dimension(160, 35));
		optionsPanel.add(showNumberOfPreys);
		showNumberOfPreys.addActionListener(this);
		// option checkbox to show age of world beings.
		showAge = new JCheckBox("show age");
		showAge.setPreferredSize(new Dimension(160, 35));
		optionsPanel.add(showAge);
		showAge.addActionListener(this);
		// option checkbox to show attack range as red circle
		showAttackRange = new JCheckBox("show attack range");
		showAttackRange.setPreferredSize(new Dimension(160, 35));
		optionsPanel.add(showAttackRange);
		showAttackRange.addActionListener(this);
		// option checkbox to show visual range as green circle
		showVisualRange = new JCheckBox("show visual range");
		showVisualRange.setPreferredSize(new Dimension(160, 35));
		optionsPanel.add(showVisualRange);
		showVisualRange.addActionListener(this);

		// BUTTONS to control the world

		// button to run world continously
		runButton = new JButton(">");
		runButton.setPreferredSize(new Dimension(50, 25));
		runButton.addActionListener(this);
		controlPanel.add(runButton);
		// button to pause world
		pauseButton = new JButton("| |");
		pauseButton.setPreferredSize(new Dimension(50, 25));
		pauseButton.addActionListener(this);
		controlPanel.add(pauseButton);
		// button to run world one step
		nextButton = new JButton("+");
		nextButton.setPreferredSize(new Dimension(50, 25));
		nextButton.addActionListener(this);
		controlPanel.add(nextButton);
		// slider to set running speed of world
		speedSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, 10);
		speedSlider.setPreferredSize(new Dimension(150, 60));
		speedSlider.addChangeListener(this);
		speedSlider.setMajorTickSpacing(10);
		speedSlider.setMinorTickSpacing(1);
		speedSlider.setPaintTicks(true);
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(new Integer(1), new JLabel("slow"));
		labelTable.put(new Integer(10), new JLabel("fast"));
		speedSlider.setLabelTable(labelTable);
		speedSlider.setPaintLabels(true);
		controlPanel.add(speedSlider);
		// button to perform apocalypse
		apocalypseButton = new JButton("APOCALYPSE");
		apocalypseButton.setPreferredSize(new Dimension(150, 50));
		apocalypseButton.addActionListener(this);
		controlPanel.add(apocalypseButton);

		// add all panels to left over panel
		leftPanel.add(addPanel);
		leftPanel.add(optionsPanel);
		leftPanel.add(controlPanel);
		// add control panel to window
		this.getContentPane().add("West", leftPanel);

		// Made visible only after every component is added, so the first paint shows the complete
		// layout.
		setSize(855, 680);
		setVisible(true);

	}

	/**
	 * All possible species used in world
	 * 
	 * @return A vector with one representation of each species.
	 */
	public Vector<Species> getAllSpecies() {
		// Same names that BatchMonitor.getSpecies accepts. The combo box lists these instances,
		// and ADD passes the selected one to addBeings.
		Vector<Species> species = new Vector<Species>();
		species.add(new BugSpecies(2));
		species.add(new CatSpecies(2));
		species.add(new FoxSpecies(2));
		species.add(new MouseSpecies(2));
		species.add(new PlantSpecies(2));
		species.add(new RabbitSpecies(2));
		species.add(new SnakeSpecies(2));
		return species;
	}

	/**
	 * Action handler for button and checkbox events.
	 * 
	 * @param event
	 *            the action event to process.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source.equals(runButton)) {
			// Only one chain of iteration threads may exist; a second chain would double the
			// speed.
			if (running) return; // the run loop is already going
			running = true;
			// The first iteration, including its sleep, runs on the event thread. Later ones run
			// on spawned threads.
			run();
		} else if (source.equals(pauseButton)) {
			// The current iteration finishes, then run sees false and starts no further thread.
			running = false;
		} else if (source.equals(nextButton)) {
			// Single step, ignored while running.
			if (!running) run(); // a running loop already steps
		} else if (source.equals(apocalypseButton)) {
			// Locks the world so apocalypse cannot interleave with an iteration on the run thread.
			synchronized (world) { world.apocalypse(); }
			worldPanel.repaint();
		} else if (source.equals(addBeingButton)) {
			Species species = (Species) speciesComboBox.getSelectedItem();
			int numberOfBeings = ((Integer) numberComboBox.getSelectedItem())
					.intValue();
			// Locked for the same reason as apocalypse.
			synchronized (world) { world.addBeings(species, numberOfBeings); }
			worldPanel.repaint();
		} else if (source.equals(setToroid)) {
			world.setToroid(setToroid.isSelected());
			worldPanel.repaint();
		} else if (source.equals(showTime)) {
			worldPanel.setShowTime(showTime.isSelected());
			worldPanel.repaint();
		} else if (source.equals(showBeings)) {
			worldPanel.setShowBeings(showBeings.isSelected());
			worldPanel.repaint();
		} else if (source.equals(showEnergy)) {
			worldPanel.setShowEnergy(showEnergy.isSelected());
			worldPanel.repaint();
		} else if (source.equals(showNumberOfPreys)) {
			worldPanel.setShowNumberOfPreys(showNumberOfPreys.isSelected());
			worldPanel.repaint();
		} else if (source.equals(showAge)) {
			worldPanel.setShowAge(showAge.isSelected());
			worldPanel.repaint();
		} else if (source.equals(showAttackRange)) {
			worldPanel.setShowAttackRange(showAttackRange.isSelected());
			worldPanel.repaint();
		} else if (source.equals(showVisualRange)) {
			worldPanel.setShowVisualRange(showVisualRange.isSelected());
			worldPanel.repaint();
		}
	}

	/**
	 * Change event handler for the slider which sets the running speed of the
	 * world.
	 */
	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider) e.getSource();
		int speed = source.getValue(); // 1..10
		// Speed 1 gives 450 ms, 5 gives 250 ms, 10 gives 0 so no sleep.
		sleepTime = 50 * (10 - speed);
	}

	/**
	 * Runns the world a single iteration. If running parameter is true, new
	 * thread is spawnd to continue with next iteration.
	 * 
	 */
	public void run() {
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}
		}
		// Holding the world lock keeps button actions from changing the world mid-iteration.
		synchronized (world) { world.iteration(); }
		worldPanel.repaint();
		if (running)
			(new Thread(this)).start();
	}

	public static void main(String[] args) {
		// The constructor builds and shows the window; the world starts empty until ADD is used.
		new WorldMonitor();
	}
}
