/*
 * Runs a scripted battle tutorial on a MIDP canvas. The ship moves in the lower play area, fires
 * monsters from six slots at descending enemies, catches the monsters that fall back, and can
 * switch on a magnetic field that uses up energy. The step field indexes tutorialTexts and decides
 * which inputs handleKey and handleTouch accept. The state field decides whether the world
 * advances (0), a text panel waits for confirm (1) or the ship is still flying in (2). paintScreen
 * drives each frame: it moves, draws and resolves enemies and monsters, then calls updateField,
 * updateLaunched, drawHud, drawHighlights and drawPanel in that order, and several of these change
 * step themselves. init must run before the first paintScreen, because reset builds the enemy,
 * holder and damage arrays that paintScreen indexes; the input handlers and paintScreen are
 * synchronized on the instance, so input never changes step or these arrays in the middle of a
 * frame.
 */
package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Draws through the graphics and canvas members and the loadImage helper it gets from GameScreen,
 * and every image is fetched by file name each time it is needed.
 */
public final class BattleScreen extends GameScreen {

	/**
	 * Radius in pixels of the field circle around the ship center. Both the ld_ image name and the
	 * GameConfig.ringOffsets row are keyed on twice this value, so the default 75 selects
	 * ld_150.png and row 0.
	 */
	private int fieldRadius = 75;

	/**
	 * Ship center x. Sprite drawing, the ship hitbox, the field circle and launch positions are
	 * all built around this point, and many tutorial steps put it back to 180.
	 */
	private int shipX;

	/**
	 * Ship center y, clamped in paintScreen between the top bar plus half the ship height and a
	 * lower limit that depends on shipType.
	 */
	private int shipY;

	/**
	 * Set to 47 by reset and zero before that. It is used to center the ship sprite and to keep
	 * the ship inside the screen horizontally.
	 */
	private int shipWidth;

	/**
	 * Set to 113 by reset. It is used to center the sprite and in the lower movement limit, which
	 * is a third or two thirds of this value.
	 */
	private int shipHeight;

	// each slot: [0] monster type, [1] monster count
	private int[][] slots = new int[6][2];

	/**
	 * Index into slots of the monster type that launchMonster fires next. It is changed by
	 * NUM1/NUM3, by touch areas 8 to 13, and by launchMonster when the chosen slot runs empty.
	 */
	private int selectedSlot = 0;

	/**
	 * Drops by 2 per frame while the field is on, and the field turns off when this reaches zero.
	 * Each destroyed enemy adds GameConfig.enemyEnergyReward, capped at 2000.
	 */
	private int energy = 0;

	/**
	 * Ship hit points, lowered by crash damage in updateField. At zero or below, the tutorial
	 * moves to step 18, the failure text.
	 */
	private int hp = 0;

	/**
	 * Divisor for the energy bar width in drawHud, so it must be nonzero before the first frame.
	 * reset sets it to 1000.
	 */
	private int maxEnergy = 0;

	/**
	 * Divisor for the hp bar width in drawHud. reset sets it to 1000.
	 */
	private int maxHp = 0;

	private int phase = 0;

	/**
	 * Pixels the ship moves per frame. updateField sets it to 4, or 2 while any enemy touches the
	 * ship. Before the first updateField call it is 0, so the ship cannot move on the very first
	 * frame.
	 */
	private int shipSpeed = 0;

	/**
	 * Ship kind 1, 2 or 3. It selects the ship hitbox, the frame list, the hit-flash image, the
	 * lower movement limit and what the field does to enemies.
	 */
	private int shipType = 1;

	/**
	 * "N", "L" or "R". It picks the ship frame list, and "R" frames are drawn through
	 * DrawUtil.drawImageStrip. Up and down movement leave it unchanged.
	 */
	private String direction = "N";

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Per enemy, starts at the spawn y of -50 and grows by the enemy speed every frame the status
	 * is above 0, including frames where the enemy is held still. The spawn rule compares the
	 * previous enemy's value with the next enemy's column 5.
	 */
	private int[] enemyDistances;

	// each enemy: [0] type, [1] state, [2] hp, [3] x, [4] y, [5] spawn distance, [6] frame, [7] armor
	private int[][] enemies;

	// monsters holding an enemy: [0] type, [1] value, [2] frame, [3] second type, [4] value, [5] frame, [6] and [7] start values
	private int[][] attached;

	/**
	 * Flying monsters as int[4] {type, x, y, frame}. Each rises 4 px per frame in state 0 until
	 * updateLaunched attaches it to an enemy or drops it above the top bar.
	 */
	private Vector launched = new Vector<>();

	/**
	 * Falling monsters with the same {type, x, y, frame} layout. Each falls 1 px per frame in
	 * state 0 until the ship touches it (it goes back to its slot) or it passes screenHeight - 160
	 * (it is counted lost).
	 */
	private Vector returning = new Vector<>();

	/**
	 * Index of the next enemy to activate. reset sets it to 0, and the spawn code keeps it at or
	 * below enemies.length - 1.
	 */
	private int nextEnemy = 0;

	/**
	 * Field animation stage: 1 to 3 draw the rings expanding, 4 and 5 draw a static frame, and 6
	 * repeats the pulse cycle until the field is switched off.
	 */
	private int fieldStep = 1;

	/**
	 * Pulse position 0, 1 or 2 while fieldStep is 6, advanced once per frame and wrapped back to
	 * 0.
	 */
	private int fieldPhase = 0;

	private boolean fieldActive = false;

	/**
	 * Cycles 0, 1, 2 while the field is on, to show nl_1.png, nl_2.png and nl_3.png in turn.
	 * toggleField resets it.
	 */
	private int energyBarFrame = 0;

	/**
	 * Per enemy frame counter that grows only while a monster holds that enemy. Modulo 6 below 2
	 * it shows the enemy hit image and refreshes the damage number; modulo 10 below 2 it shows the
	 * holder hit image.
	 */
	private int[] flashCounters = null;

	/**
	 * Frame index shared by whichever ship frame list is current. It is wrapped against that
	 * list's length after each advance.
	 */
	private int shipFrame = 0;

	private Frames frames = new Frames();

	/**
	 * One counter for every exploding enemy. Each enemy in status 4 advances it once per frame,
	 * and the enemy that sees it reach the end becomes destroyed.
	 */
	private int explosionFrame = 0;

	/**
	 * Recomputed every frame as the number of enemies in status 3. The HUD counter subtracts it
	 * from enemyTotal.
	 */
	private int escapedCount = 0;

	/**
	 * Set to 10 by reset. It is only the start value of the remaining-enemies number in the HUD.
	 */
	private int enemyTotal = 0;

	// 0 playing, 1 tutorial panel shown, 2 ship flying in
	private int state = 2;

	/**
	 * Y of the ship during the fly-in. It starts at the bottom edge and moves 4 px up per frame
	 * until it reaches shipY.
	 */
	private int entryY = GameConfig.screenHeight;

	/**
	 * Counts monsters that flew past the top or fell past the bottom. The code only ever
	 * increments it.
	 */
	private int lostCount;

	/**
	 * Time of the last real launch, used by launchMonster to keep launches at least 300 ms apart.
	 */
	private long lastLaunchTime = System.currentTimeMillis();

	/**
	 * Up, down, left, right in that order. Each holds the key code while that direction key is
	 * down and 0 after release; any nonzero entry moves the ship in paintScreen.
	 */
	private int[] keyStates = new int[4];

	/**
	 * Same order as keyStates, holding 1 while the matching touch area is pressed. Any touch
	 * release clears all four.
	 */
	private int[] touchStates = new int[4];

	/**
	 * Image tiled vertically as the scrolling background.
	 */
	private String background = null;

	/**
	 * Per enemy {x, y, value} for the floating damage digits drawn above a held enemy.
	 */
	private int[][] damageNumbers = null;

	/**
	 * Counts frames with the text fully shown. Scrolling only moves on even ticks, so long texts
	 * rise 1 px every two frames.
	 */
	private int scrollTick;

	/**
	 * Vertical shift of the panel text, zero or negative. It is reset when the last line has
	 * scrolled past or the step changes.
	 */
	private int textOffset;

	/**
	 * Time the current text became fully visible, or the step last changed. Confirm input is
	 * accepted only when more than stepDelay ms have passed since then.
	 */
	private long stepTime;

	/**
	 * Minimum time in ms, 500, between a text becoming fully visible and a confirm that moves on.
	 */
	private int stepDelay;

	/**
	 * Tutorial position 0 to 18, used as the index into tutorialTexts. Step 17 is the success text
	 * and step 18 is the failure text shown when hp runs out.
	 */
	private int step;

	/**
	 * How far each half of the panel has opened, from 0 up to half the height of b4.png, changed
	 * by 6 px per frame.
	 */
	private int panelHeight;

	/**
	 * The direction drawPanel animates toward. When a closing panel reaches zero height, drawPanel
	 * sets state 0 and hands control back to the player.
	 */
	private boolean panelOpen;

	/**
	 * Frame counter for the highlight frames, which show for 3 of every 6 frames. It wraps after
	 * 600000.
	 */
	private int blinkCounter;

	/**
	 * At step 4 this is 1 after a wrong key reopened the panel, which lets confirm close it again.
	 * drawPanel sets it back to 0 once the panel is fully closed.
	 */
	private int moveDone;

	/**
	 * At step 7 this is 1 after a wrong key reopened the panel. The confirm that closes the panel
	 * clears it.
	 */
	private int selectDone;

	/**
	 * Set by the step 11 confirm. Only then does catching or losing a falling monster move on to
	 * step 12, and only before it does a falling monster force state 1.
	 */
	private int collectReady;

	/**
	 * Set by the step 12 confirm. At step 12, enemies move only after this is 1.
	 */
	private int wave2Started;

	/**
	 * Characters drawn in red wherever they appear in a panel text.
	 */
	private String[] highlightChars;

	/**
	 * Fifteen {x, y, width, height} areas, built once by drawHud and passed to setTouchAreas. The
	 * handlers here use 0 to 3 for up, down, left and right, 5 for confirm or launch, 6 for the
	 * field, and 8 to 13 for the slots.
	 */
	private int[][] touchAreas;

	/**
	 * One entry per step value from 0 to 18. drawPanel wraps tutorialTexts[step] to the panel
	 * width.
	 */
	private String[] tutorialTexts;

	/**
	 * Ship kind restored when the tutorial restarts from step 18.
	 */
	private int initialShipType;

	/**
	 * Separate six-row copy of the starting slots. Step 18 writes it back into slots on restart.
	 */
	private int[][] initialSlots;

	/**
	 * Flips on every frame the ship overlaps an enemy and is cleared on frames without contact.
	 * Together with hitCounter it makes the ship flash while it is being hit.
	 */
	private boolean hitFlash;

	/**
	 * Counts crash frames, and the ship flash shows when this value modulo 6 is below 2.
	 */
	private int hitCounter;

	/**
	 * Top of the first background tile. It moves down 1 px per frame and jumps back by one image
	 * height after passing 0.
	 */
	private int backgroundY;

	/**
	 * Stores the starting ship and slots and places the ship at (180, 340). state starts at 2, so
	 * the first frames play the fly-in before the step 0 panel opens.
	 */
	public BattleScreen(int startShipType, int[][] startSlots) {
		Integer.parseInt(MainMID.store.get("exp")[0]);
		Integer.parseInt(MainMID.store.get("money")[0]);
		scrollTick = 0;
		textOffset = 0;
		stepTime = System.currentTimeMillis();
		stepDelay = 500;
		step = 0;
		panelHeight = 0;
		panelOpen = true;
		blinkCounter = 0;
		moveDone = 0;
		selectDone = 0;
		collectReady = 0;
		wave2Started = 0;
		highlightChars = new String[] { "2", "4", "6", "8", "1", "3", "5", "9" };
		touchAreas = null;
		tutorialTexts = new String[] {
				"\u6b22\u8fce\u6765\u5230\u5f02\u661f\u4fdd\u536b\u6218\u7684\u6218\u6597\u6559\u5b66\uff0c\u6211\u662fR\u535a\u58eb\uff01\u54b3\u54b3~~",
				"\u80fd\u6765\u5230\u8fd9\u91cc\uff0c\u8bf4\u660e\u60a8\u5df2\u7ecf\u5bf9\u8fd9\u6b3e\u6e38\u620f\u6709\u4e86\u4e00\u4e2a\u57fa\u672c\u7684\u4e86\u89e3\uff0c\u63a5\u4e0b\u6765\u6211\u5c06\u5e26\u9886\u60a8\u9010\u6b65\u7684\u4e86\u89e3\u6218\u6597\u4e2d\u7684\u64cd\u4f5c\u662f\u5982\u4f55\u5b9e\u73b0\u7684\uff0c\u662f\u4e0d\u662f\u5df2\u7ecf\u5fc3\u75d2\u75d2\u4e86\uff0c\u54c8\u54c8\u54c8\uff01",
				"\u535a\u58eb\u6211\u5c31\u4e0d\u7ee7\u7eed\u5e9f\u8bdd\u4e86\uff0c\u8ba9\u6211\u4eec\u5148\u5b66\u4e00\u4e9b\u57fa\u672c\u7684\u64cd\u4f5c\uff01",
				"\u9996\u5148\u6211\u4eec\u5b66\u4e00\u4e0b\u5982\u4f55\u63a7\u5236\u6211\u4eec\u7684\u6bcd\u8230\uff0c\u60a8\u9700\u8981\u901a\u8fc7\u4e0a\u4e0b\u5de6\u53f3\u65b9\u5411\u952e\u62162\u30014\u30016\u30018\u6570\u5b57\u952e\u63a7\u5236\u6bcd\u8230\u7684\u79fb\u52a8\u3002",
				"\u6211\u597d\u50cf\u6ca1\u6709\u8bf4\u9519\u5427\uff0c\u4e0a\u4e0b\u5de6\u53f3\u65b9\u5411\u952e\u62162\u30014\u30016\u30018\u6570\u5b57\u952e\u63a7\u5236\u6bcd\u8230\u7684\u79fb\u52a8\u3002",
				"\u975e\u5e38\u597d\uff0c\u975e\u5e38\u597d\uff01\u770b\u6765\u60a8\u5929\u751f\u5c31\u662f\u4e00\u4e2a\u98de\u884c\u5458\u3002\u54b3\u54b3~~~",
				"\u63a5\u4e0b\u6765\uff0c\u6211\u4eec\u901a\u8fc7\u70b9\u51fb\u4e0a\u65b9\u7684\u602a\u7269\u9009\u62e9\u6211\u4eec\u9700\u8981\u4f7f\u7528\u7684\u602a\u7269\u3002",
				"\u4eb2\u7231\u7684\uff0c\u662f\u6570\u5b571\u30013\u952e\u3002",
				"\u5c0f\u63d0\u793a\uff1a\u5373\u4f7f\u6211\u4eec\u4e0d\u9009\u62e9\u602a\u7269\uff0c\u4ed6\u4eec\u4e5f\u4f1a\u6309\u7167\u987a\u5e8f\u53bb\u653b\u51fb\u654c\u4eba\uff0c\u4e0d\u8fc7\u8fd9\u6837\u53ef\u4e0d\u662f\u6700\u4f73\u7684\u65b9\u5f0f\uff0c\u56e0\u4e3a\u8fd9\u4e9b\u5bb6\u4f19\u662f\u6709\u6570\u91cf\u9650\u5236\u7684\uff0c\u5f53\u6211\u4eec\u5931\u53bb\u4e86\u6211\u4eec\u6240\u6709\u7684\u602a\u7269\u65f6\uff0c\u8fd9\u573a\u6218\u6597\u4e5f\u5c06\u5931\u8d25\u3002",
				"\u4e0a\u65b9\u662f\u6211\u65b9\u6bcd\u8230\u7684\u751f\u547d\u503c\u663e\u793a\uff0c\u4e00\u5b9a\u8981\u968f\u65f6\u6ce8\u610f\uff0c\u5f53\u6bcd\u8230\u751f\u547d\u4e3a\u96f6\u65f6\uff0c\u6211\u4eec\u7684\u6218\u6597\u4e5f\u5c06\u5931\u8d25\u3002",
				"\u8fdc\u5904\u53d1\u73b0\u654c\u4eba\u7684\u98de\u8239\uff0c\u8ba9\u4ed6\u4eec\u89c1\u8bc6\u89c1\u8bc6\u4f60\u7684\u5389\u5bb3\u3002\u786e\u5b9a\u952e\u6216\u6570\u5b57\u952e5\u53d1\u5c04\u602a\u7269\u653b\u51fb\u654c\u4eba\uff0c\u540c\u65f6\u53ea\u80fd\u6709\u4e24\u53ea\u602a\u7269\u653b\u51fb\u4e00\u4e2a\u654c\u8239\u3002",
				"\u8bf7\u64cd\u4f5c\u6bcd\u8230\u6536\u56de\u6211\u4eec\u7684\u602a\u7269\uff0c\u5426\u5219\u4ed6\u4eec\u79fb\u51fa\u4e86\u753b\u9762\uff0c\u6211\u4eec\u5c31\u6c38\u8fdc\u5931\u53bb\u4ed6\u4e86\u3002\u63a7\u5236\u65b9\u5411\u952e\uff0c\u628a\u6bcd\u8230\u79fb\u52a8\u5230\u602a\u7269\u7684\u4f4d\u7f6e\u3002",
				"\u4e0d\u597d\uff0c\u96f7\u8fbe\u4e0a\u53d1\u73b0\u6709\u5927\u91cf\u7684\u654c\u4eba\u98de\u8239\u5411\u6211\u4eec\u98de\u6765\uff0c\u4f60\u5148\u9876\u4e00\u4f1a\u513f\uff0c\u6211\u60f3\u60f3\u5e94\u8be5\u600e\u4e48\u505a\u3002\u3002\u3002",
				"\u60f3\u8d77\u6765\u4e86\uff0c\u6211\u4eec\u7684\u6bcd\u8230\u6709\u4e00\u4e2a\u79d8\u5bc6\u7684\u6b66\u5668\u2014\u2014\u5f3a\u5316\u78c1\u573a",
				"\u6240\u6709\u8fdb\u5165\u6211\u4eec\u5e72\u6270\u533a\u57df\u7684\u654c\u8230\u79fb\u52a8\u901f\u5ea6\u90fd\u4f1a\u53d8\u7684\u5f88\u7f13\u6162\uff0c\u4f46\u662f\u4e0d\u540c\u7684\u6bcd\u8230\u5f3a\u5316\u78c1\u573a\u7684\u4f5c\u7528\u662f\u4e0d\u4e00\u6837\uff0c\u8fd9\u4e2a\u5c31\u8981\u9760\u4f60\u81ea\u5df1\u53bb\u7814\u7a76\u4e86",
				"\u4f46\u662f\u6ce8\u610f\u7684\u662f\uff0c\u5f3a\u5316\u78c1\u573a\u4e5f\u662f\u6709\u4f7f\u7528\u65f6\u95f4\u7684\uff0c\u5f53\u4e0a\u65b9\u80fd\u91cf\u69fd\u53d8\u7a7a\u65f6\uff0c\u5f3a\u5316\u78c1\u573a\u5c31\u4f1a\u5931\u53bb\u4f5c\u7528\u3002",
				"\u63a5\u4e0b\u6765\u5c31\u662f\u5bf9\u4f60\u6700\u540e\u7684\u8003\u9a8c\u4e86\uff0c\u6d88\u706d\u524d\u65b9\u6240\u6709\u7684\u654c\u4eba\uff0c\u6570\u5b57\u952e9\u542f\u52a8\u5f3a\u5316\u78c1\u573a\u3002",
				"\u6218\u6597\u6559\u7a0b\u57fa\u672c\u5df2\u7ecf\u7ed3\u675f\uff0c\u4f60\u4e5f\u5df2\u7ecf\u901a\u8fc7\u6218\u6597\u7684\u8003\u9a8c\uff0c\u5343\u4e07\u4e0d\u8981\u4ee5\u4e3a\u4f60\u5df2\u7ecf\u662f\u884c\u5bb6\u91cc\u624b\u4e86\uff0c\u5f02\u661f\u91cc\u8fd8\u6709\u5f88\u591a\u5f88\u591a\u7684\u79d8\u5bc6\u7b49\u5f85\u7740\u4f60\u53bb\u89e3\u51b3\uff01\u795d\u4f60\u597d\u8fd0\u3002\u786e\u5b9a\u952e\u8fdb\u5165\u4e3b\u83dc\u5355\u3002",
				"\u6218\u6597\u6559\u7a0b\u5931\u8d25\uff0c\u786e\u5b9a\u952e\u91cd\u65b0\u5f00\u59cb\u3002" };
		initialShipType = 1;
		initialSlots = null;
		hitFlash = false;
		hitCounter = 0;
		backgroundY = 0;
		initialShipType = startShipType;
		initialSlots = new int[6][2];
		// startSlots may have fewer than six rows, and the rows it lacks stay {0, 0} in the copy;
		// a seventh row would not fit in initialSlots and would throw.
		for (int i = 0; i < startSlots.length; i++) {
			initialSlots[i][0] = startSlots[i][0];
			initialSlots[i][1] = startSlots[i][1];
		}
		shipType = startShipType;
		// slots now refers to the caller's array itself. Launches and pickups change the caller's
		// counts, while initialSlots keeps the starting values.
		slots = startSlots;
		lostCount = 0;
		keyStates[0] = keyStates[1] = keyStates[2] = keyStates[3] = 0;
		background = "bg4.png";
		shipX = 180;
		shipY = 340;
	}

	/**
	 * Restores the ship stats and builds a fresh wave: one enemy of type 30, or two when step is
	 * 12. Each enemy gets full hp, starts at y -50 (above the play area, since drawing adds the
	 * top bar height), and has no armor. The holder table is rebuilt empty and both monster lists
	 * are cleared. It is called by init, by the step 12 confirm for the second wave, and by the
	 * step 18 restart, where step is still 18 so the wave has one enemy.
	 */
	private void reset() {
		phase = 0;
		shipWidth = 47;
		shipHeight = 113;
		maxHp = 1000;
		hp = 1000;
		maxEnergy = 1000;
		energy = 1000;
		fieldRadius = 75;
		nextEnemy = 0;
		enemyTotal = 10;
		int count = 1;
		if (step == 12) {
			count = 2;
		}
		enemies = new int[count][8];
		enemyDistances = new int[count];
		damageNumbers = new int[count][3];
		for (int i = 0; i < count; i++) {
			// Type 30 maps to row 0 of every GameConfig enemy table, because those tables are
			// indexed by type - 30.
			enemies[i][0] = 30;
			enemies[i][1] = 0;
			enemies[i][2] = GameConfig.enemyMaxHp[enemies[i][0] - 30];
			if (count == 1) {
				// (screenWidth - 40) / 2 centers a 40 px wide enemy. On a 360 px screen that is
				// 160, and the wave-two pair sits at 140 and 180.
				enemies[0][3] = (GameConfig.screenWidth - 40) / 2;
			} else if (i == 0) {
				enemies[0][3] = (GameConfig.screenWidth - 40) / 2 - 20;
			} else {
				enemies[1][3] = (GameConfig.screenWidth - 40) / 2 + 20;
			}
			enemies[i][4] = -50;
			enemyDistances[i] = enemies[i][4];
			// A spawn distance of 0 activates the second enemy once the first enemy's distance has
			// grown from -50 to 0. At speed 5 that takes 10 frames.
			enemies[i][5] = 0;
			enemies[i][6] = 0;
			enemies[i][7] = 0;
		}
		if (enemies != null) {
			attached = new int[enemies.length][8];
			for (int i = 0; i < enemies.length; i++) {
				// -1 in column 0 or 3 marks an empty holder. paintScreen, updateField and
				// updateLaunched all test for it before using the type.
				attached[i][0] = attached[i][3] = -1;
				attached[i][1] = attached[i][2] = attached[i][4] = attached[i][5] = attached[i][6] = attached[i][7] = 0;
			}
			flashCounters = new int[enemies.length];
			launched.removeAllElements();
			returning.removeAllElements();
		}
	}

	public final void keyPressed(int keyCode) {
		handleKey(keyCode, true);
	}

	public final void keyReleased(int keyCode) {
		handleKey(keyCode, false);
	}

	/**
	 * Key handling for states 0 and 1; state 2 ignores keys. In state 0, presses drive movement,
	 * slot choice, launch and field, and releases finish the step 4 and step 7 tests. In state 1,
	 * a confirm arriving later than stepDelay after stepTime advances step.
	 */
	private synchronized void handleKey(int keyCode, boolean pressed) {
		if (state == 0) {
			if (pressed) {
				// Directions are recognized by game action, so any key the canvas maps to UP,
				// DOWN, LEFT or RIGHT takes the movement branch instead of this one.
				if (canvas.getGameAction(keyCode) != Canvas.UP && canvas.getGameAction(keyCode) != Canvas.LEFT
						&& canvas.getGameAction(keyCode) != Canvas.DOWN && canvas.getGameAction(keyCode) != Canvas.RIGHT) {
					// Slot switching is accepted only on step 7, where it is taught, and on the
					// battle steps 10 and 16.
					if ((step == 7 || step == 10 || step == 16) && (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3)) {
						if (keyCode == Canvas.KEY_NUM1) {
							// previous slot that still has monsters
							int offset = 1;
							while (true) {
								// The last offset equals slots.length and lands on the current
								// slot itself. If no slot has monsters, selectedSlot stays as it
								// was.
								if (offset > slots.length) {
									break;
								}
								if (slots[selectedSlot - offset >= 0 ? (selectedSlot - offset) % slots.length
										: (selectedSlot - offset + slots.length) % slots.length][1] > 0) {
									selectedSlot = selectedSlot - offset >= 0 ? (selectedSlot - offset) % slots.length
											: (selectedSlot - offset + slots.length) % slots.length;
									break;
								}
								offset++;
							}
						} else {
							// next slot that still has monsters
							for (int offset = 1; offset <= slots.length; offset++) {
								if (slots[(selectedSlot + offset) % slots.length][1] > 0) {
									selectedSlot = (selectedSlot + offset) % slots.length;
									break;
								}
							}
						}
					}
					// Launch works on steps 10 and 16, from the FIRE game action or NUM5.
					if ((step == 10 || step == 16) && (canvas.getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)) {
						launchMonster();
					}
					// The return skips the rest of the handler once the field has been toggled.
					if (step == 16 && keyCode == Canvas.KEY_NUM9) {
						toggleField();
						return;
					}
				} else if (step == 4 || step == 10 || step == 11 || step == 16) {
					if (canvas.getGameAction(keyCode) == Canvas.UP) {
						keyStates[0] = keyCode;
						return;
					}
					if (canvas.getGameAction(keyCode) == Canvas.DOWN) {
						keyStates[1] = keyCode;
						return;
					}
					if (canvas.getGameAction(keyCode) == Canvas.LEFT) {
						keyStates[2] = keyCode;
						return;
					}
					if (canvas.getGameAction(keyCode) == Canvas.RIGHT) {
						keyStates[3] = keyCode;
						return;
					}
				}
			} else {
				switch (step) {
					case 4:
						// A release with no direction key held does nothing. The released
						// direction key is still recorded at this point, because keyStates is
						// cleared only after the switch, so the first direction release passes
						// this check.
						if (keyStates[0] == 0 && keyStates[1] == 0 && keyStates[2] == 0 && keyStates[3] == 0) {
							break;
						}
						// A non-direction key released while a direction is held reopens the same
						// step 4 text as a reminder. moveDone becomes 1 so that confirm can close
						// it again.
						if (canvas.getGameAction(keyCode) != Canvas.UP && canvas.getGameAction(keyCode) != Canvas.LEFT
								&& canvas.getGameAction(keyCode) != Canvas.DOWN
								&& canvas.getGameAction(keyCode) != Canvas.RIGHT) {
							if (moveDone == 0) {
								state = 1;
								panelOpen = true;
								stepTime = System.currentTimeMillis();
								moveDone = 1;
								keyStates[0] = keyStates[1] = keyStates[2] = keyStates[3] = 0;
								direction = "N";
							}
							break;
						}
						// A direction release passes step 4. Step 5 opens with the ship back at
						// its start point and all movement cleared.
						if (moveDone == 0) {
							step = 5;
							stepTime = System.currentTimeMillis();
							state = 1;
							shipX = 180;
							shipY = 340;
							panelOpen = true;
							keyStates[0] = keyStates[1] = keyStates[2] = keyStates[3] = 0;
							direction = "N";
						}
						break;
					case 7:
						// At step 7, releasing any key other than 1 or 3 reopens the reminder
						// once; selectDone keeps a second wrong key from reopening it while it is
						// up.
						if (keyCode != Canvas.KEY_NUM3 && keyCode != Canvas.KEY_NUM1) {
							if (selectDone == 0) {
								state = 1;
								panelOpen = true;
								stepTime = System.currentTimeMillis();
								selectDone = 1;
							}
							break;
						}
						// Releasing 1 or 3 passes the selection test and opens step 8.
						if (selectDone == 0) {
							step = 8;
							stepTime = System.currentTimeMillis();
							state = 1;
							shipX = 180;
							shipY = 340;
							panelOpen = true;
						}
						break;
					default:
						break;
				}
				// Every release in state 0 stops the direction frames and clears only the key slot
				// of the released direction.
				direction = "N";
				if (canvas.getGameAction(keyCode) == Canvas.UP) {
					keyStates[0] = 0;
					return;
				}
				if (canvas.getGameAction(keyCode) == Canvas.DOWN) {
					keyStates[1] = 0;
					return;
				}
				if (canvas.getGameAction(keyCode) == Canvas.LEFT) {
					keyStates[2] = 0;
					return;
				}
				if (canvas.getGameAction(keyCode) == Canvas.RIGHT) {
					keyStates[3] = 0;
					return;
				}
			}
		} else if (state == 1) {
			// Clearing movement here keeps a key held through the panel from moving the ship after
			// the panel closes.
			keyStates[0] = keyStates[1] = keyStates[2] = keyStates[3] = 0;
			direction = "N";
			// stepTime is refreshed while the panel opens and after each scroll pass, so a confirm
			// only counts once a text has been fully shown for more than 500 ms.
			if (System.currentTimeMillis() - stepTime > stepDelay) {
				textOffset = 0;
				scrollTick = 0;
				// Steps 0 to 2, 5, 8, 9 and 13 to 15 simply move to the next text. Steps 3 and 6
				// also close the panel to start the move and select exercises.
				switch (step) {
					case 0:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 1;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 1:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 2;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 2:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 3;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 3:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 4;
							stepTime = System.currentTimeMillis();
							panelOpen = false;
							return;
						}
						break;
					// The step 4 panel is closed only when it is a reminder (moveDone 1), and step
					// stays 4 so the move exercise repeats.
					case 4:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE && moveDone == 1) {
							stepTime = System.currentTimeMillis();
							panelOpen = false;
							return;
						}
						break;
					case 5:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 6;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 6:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 7;
							stepTime = System.currentTimeMillis();
							panelOpen = false;
							return;
						}
						break;
					case 7:
						// Closes the step 7 reminder and clears selectDone, so a later wrong key
						// can show it again.
						if (canvas.getGameAction(keyCode) == Canvas.FIRE && selectDone == 1) {
							stepTime = System.currentTimeMillis();
							selectDone = 0;
							panelOpen = false;
							return;
						}
						break;
					case 8:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 9;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 9:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 10;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					// Closing the panel at step 10 starts the first attack exercise. paintScreen
					// only moves enemies at step 10 or 16, or at step 12 once wave two has
					// started.
					case 10:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							panelOpen = false;
							return;
						}
						break;
					// From now on, catching or losing a falling monster leads to step 12.
					case 11:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							panelOpen = false;
							collectReady = 1;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					// reset sees step 12 and builds the two-enemy wave. wave2Started lets those
					// enemies move before the player can act at step 16.
					case 12:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							wave2Started = 1;
							reset();
							panelOpen = false;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 13:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 14;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 14:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 15;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 15:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							step = 16;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 16:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							panelOpen = false;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					// Step 17 is the success text, and confirm leaves the battle through
					// DrawUtil.showMenuView.
					case 17:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							DrawUtil.showMenuView(graphics, canvas);
							return;
						}
						break;
					case 18:
						if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
							// restart the tutorial with the starting ship and slots
							shipType = initialShipType;
							for (int i = 0; i < initialSlots.length; i++) {
								slots[i][0] = initialSlots[i][0];
								slots[i][1] = initialSlots[i][1];
							}
							reset();
							fieldActive = false;
							collectReady = 0;
							shipX = 180;
							shipY = 340;
							step = 0;
							stepTime = System.currentTimeMillis();
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Touch version of handleKey with the same steps and results. Areas 0 to 3 act as directions,
	 * 5 as FIRE, 6 as NUM9, and 8 to 13 choose a slot directly. The lift point decides the step 4
	 * and step 7 tests, and any lift clears all four touch directions.
	 */
	private synchronized void handleTouch(int[] touched, boolean pressed) {
		if (state == 0) {
			if (!pressed) {
				switch (step) {
					case 4:
						// At step 4 a lift only counts while one of the four touch directions is
						// held.
						if (touchStates[0] == 0 && touchStates[1] == 0 && touchStates[2] == 0 && touchStates[3] == 0) {
							break;
						}
						// Lifting outside all four direction areas reopens the step 4 reminder.
						// Lifting on one of them passes the exercise.
						if (!isTouched(touched, 0) && !isTouched(touched, 2) && !isTouched(touched, 1)
								&& !isTouched(touched, 3)) {
							if (moveDone == 0) {
								state = 1;
								panelOpen = true;
								stepTime = System.currentTimeMillis();
								moveDone = 1;
								touchStates[0] = touchStates[1] = touchStates[2] = touchStates[3] = 0;
								direction = "N";
							}
							break;
						}
						if (moveDone == 0) {
							step = 5;
							stepTime = System.currentTimeMillis();
							state = 1;
							shipX = 180;
							shipY = 340;
							panelOpen = true;
							touchStates[0] = touchStates[1] = touchStates[2] = touchStates[3] = 0;
							direction = "N";
						}
						break;
					case 7:
						// Lifting outside the six slot areas reopens the step 7 reminder. Lifting
						// on one of them passes the selection test.
						if (!isTouched(touched, 8) && !isTouched(touched, 9) && !isTouched(touched, 10)
								&& !isTouched(touched, 11) && !isTouched(touched, 12) && !isTouched(touched, 13)) {
							if (selectDone == 0) {
								state = 1;
								panelOpen = true;
								stepTime = System.currentTimeMillis();
								selectDone = 1;
							}
							break;
						}
						if (selectDone == 0) {
							step = 8;
							stepTime = System.currentTimeMillis();
							state = 1;
							shipX = 180;
							shipY = 340;
							panelOpen = true;
						}
						break;
					default:
						break;
				}
				direction = "N";
				touchStates[0] = touchStates[1] = touchStates[2] = touchStates[3] = 0;
				return;
			}
			// The press falls outside the four direction areas, so it is a slot, launch or field
			// touch.
			if (!isTouched(touched, 0) && !isTouched(touched, 2) && !isTouched(touched, 1) && !isTouched(touched, 3)) {
				if ((step == 7 || step == 10 || step == 16)
						&& (isTouched(touched, 8) || isTouched(touched, 9) || isTouched(touched, 10)
								|| isTouched(touched, 11) || isTouched(touched, 12) || isTouched(touched, 13))) {
					// Area 8 + n selects slot n directly, without the count check the key path
					// makes.
					if (isTouched(touched, 8)) {
						selectedSlot = 0;
					} else if (isTouched(touched, 9)) {
						selectedSlot = 1;
					} else if (isTouched(touched, 10)) {
						selectedSlot = 2;
					} else if (isTouched(touched, 11)) {
						selectedSlot = 3;
					} else if (isTouched(touched, 12)) {
						selectedSlot = 4;
					} else if (isTouched(touched, 13)) {
						selectedSlot = 5;
					}
				}
				if ((step == 10 || step == 16) && isTouched(touched, 5)) {
					launchMonster();
				}
				if (step == 16 && isTouched(touched, 6)) {
					toggleField();
					return;
				}
			} else if (step == 4 || step == 10 || step == 11 || step == 16) {
				if (isTouched(touched, 0)) {
					touchStates[0] = 1;
					return;
				}
				if (isTouched(touched, 1)) {
					touchStates[1] = 1;
					return;
				}
				if (isTouched(touched, 2)) {
					touchStates[2] = 1;
					return;
				}
				if (isTouched(touched, 3)) {
					touchStates[3] = 1;
					return;
				}
			}
		} else if (state == 1) {
			touchStates[0] = touchStates[1] = touchStates[2] = touchStates[3] = 0;
			direction = "N";
			if (System.currentTimeMillis() - stepTime > stepDelay) {
				textOffset = 0;
				scrollTick = 0;
				// Same transitions as the state 1 key switch, with a touch in area 5 acting as the
				// FIRE confirm.
				switch (step) {
					case 0:
						if (isTouched(touched, 5)) {
							step = 1;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 1:
						if (isTouched(touched, 5)) {
							step = 2;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 2:
						if (isTouched(touched, 5)) {
							step = 3;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 3:
						if (isTouched(touched, 5)) {
							step = 4;
							stepTime = System.currentTimeMillis();
							panelOpen = false;
							return;
						}
						break;
					case 4:
						if (isTouched(touched, 5) && moveDone == 1) {
							stepTime = System.currentTimeMillis();
							panelOpen = false;
							return;
						}
						break;
					case 5:
						if (isTouched(touched, 5)) {
							step = 6;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 6:
						if (isTouched(touched, 5)) {
							step = 7;
							stepTime = System.currentTimeMillis();
							panelOpen = false;
							return;
						}
						break;
					case 7:
						if (isTouched(touched, 5) && selectDone == 1) {
							stepTime = System.currentTimeMillis();
							selectDone = 0;
							panelOpen = false;
							return;
						}
						break;
					case 8:
						if (isTouched(touched, 5)) {
							step = 9;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 9:
						if (isTouched(touched, 5)) {
							step = 10;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 10:
						if (isTouched(touched, 5)) {
							panelOpen = false;
							return;
						}
						break;
					case 11:
						if (isTouched(touched, 5)) {
							panelOpen = false;
							collectReady = 1;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 12:
						if (isTouched(touched, 5)) {
							wave2Started = 1;
							reset();
							panelOpen = false;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 13:
						if (isTouched(touched, 5)) {
							step = 14;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 14:
						if (isTouched(touched, 5)) {
							step = 15;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 15:
						if (isTouched(touched, 5)) {
							step = 16;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 16:
						if (isTouched(touched, 5)) {
							panelOpen = false;
							stepTime = System.currentTimeMillis();
							return;
						}
						break;
					case 17:
						if (isTouched(touched, 5)) {
							DrawUtil.showMenuView(graphics, canvas);
							return;
						}
						break;
					case 18:
						if (isTouched(touched, 5)) {
							shipType = initialShipType;
							for (int i = 0; i < initialSlots.length; i++) {
								slots[i][0] = initialSlots[i][0];
								slots[i][1] = initialSlots[i][1];
							}
							reset();
							fieldActive = false;
							collectReady = 0;
							shipX = 180;
							shipY = 340;
							step = 0;
							stepTime = System.currentTimeMillis();
						}
						break;
					default:
						break;
				}
			}
		}
	}

	public final void init() {
		// Builds the first wave. Painting before this would index a null enemies array.
		reset();
	}

	public final void pointerPressed(int x, int y) {
		System.out.println("\u6309\u4e0b\u89e6\u5c4f");
		// Turns the point into the set of touch areas containing it, which handleTouch tests
		// through isTouched.
		getTouchedAreas(x, y);
		handleTouch(getTouchedAreas(x, y), true);
	}

	public final void pointerReleased(int x, int y) {
		System.out.println("\u91ca\u653e\u89e6\u5c4f");
		handleTouch(getTouchedAreas(x, y), false);
	}

	/**
	 * Draws and advances one frame. Movement, animation frames and damage numbers advance only in
	 * state 0. Held-monster damage, spawning, death, escape and pickup checks run in every state,
	 * and these checks are what move step during battle.
	 */
	public final synchronized void paintScreen() {
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// scrolling background
		backgroundY++;
		if (backgroundY > 0) {
			backgroundY -= loadImage(background).getHeight();
		}
		for (int y = backgroundY; y <= 480; y += loadImage(background).getHeight()) {
			graphics.drawImage(loadImage(background), 0, y, 20);
		}
		// Only one direction applies per frame, tested in the order left, right, up, down. Only
		// left and right change the ship frames.
		if (touchStates[2] == 1 || keyStates[2] != 0) {
			direction = "L";
			shipX -= shipSpeed;
			// Keeps the ship center at least half the ship width from each side.
			if (shipX < shipWidth / 2) {
				shipX = shipWidth / 2;
			}
		} else if (touchStates[3] == 1 || keyStates[3] != 0) {
			direction = "R";
			shipX += shipSpeed;
			if (shipX > GameConfig.screenWidth - shipWidth / 2) {
				shipX = GameConfig.screenWidth - shipWidth / 2;
			}
		} else if (touchStates[0] == 1 || keyStates[0] != 0) {
			shipY -= shipSpeed;
			int topHeight = loadImage("t.png").getHeight();
			// The top limit is the height of the t.png bar plus half the ship.
			if (shipY < topHeight + shipHeight / 2) {
				shipY = topHeight + shipHeight / 2;
			}
		} else if (touchStates[1] == 1 || keyStates[1] != 0) {
			shipY += shipSpeed;
			int topHeight = loadImage("t.png").getHeight();
			if (shipType != 2) {
				// For shipHeight 113, 113 / 3 is 37 and << 1 doubles it to 74, so the limit is
				// screenHeight - 234 plus the bar height. Ship type 2 uses 37 and can go lower.
				if (shipY > GameConfig.screenHeight - 160 - (shipHeight / 3 << 1) + topHeight) {
					shipY = GameConfig.screenHeight - 160 - (shipHeight / 3 << 1) + topHeight;
				}
			} else if (shipY > GameConfig.screenHeight - 160 - shipHeight / 3 + topHeight) {
				shipY = GameConfig.screenHeight - 160 - shipHeight / 3 + topHeight;
			}
		}
		// monsters falling back from destroyed enemies
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// Falling monsters fall 1 px and advance one animation frame per frame, but only in state
		// 0.
		if (returning.size() > 0) {
			for (int i = 0; i < returning.size(); i++) {
				int[] monster = (int[]) returning.elementAt(i);
				String[] monsterFrames = frames.getMonsterFrames(monster[0], "M");
				Image image = loadImage(monsterFrames[monster[3]]);
				graphics.drawImage(image, monster[1], monster[2], 20);
				if (state == 0) {
					monster[2]++;
					monster[3]++;
					if (monster[3] > monsterFrames.length - 1) {
						monster[3] = 0;
					}
				}
			}
			// Before the step 11 confirm, any falling monster forces state 1. The panel stays up
			// and the world stays frozen until the player confirms.
			if (step == 11 && collectReady == 0) {
				state = 1;
			}
		}
		int topHeight = loadImage("t.png").getHeight();
		for (int i = 0; i < enemies.length; i++) {
			// Status values as used here: 0 not spawned, 1 moving, 2 destroyed, 3 past the bottom
			// line, 4 exploding, 5 and 6 held or slowed. In this branch only status 4 draws; 0, 2
			// and 3 draw nothing.
			if (enemies[i][1] != 1 && enemies[i][1] != 5 && enemies[i][1] != 6) {
				String[] explosion;
				Image image;
				// The explosion image is centered (anchor 3) half a frame width and height right
				// of and below the enemy corner.
				if (enemies[i][1] == 4 && (image = loadImage((explosion = frames.explosionFrames)[explosionFrame])) != null) {
					graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					graphics.drawImage(image, enemies[i][3] + loadImage(explosion[enemies[i][6]]).getWidth() / 2,
							enemies[i][4] + topHeight + loadImage(explosion[enemies[i][6]]).getHeight() / 2, 3);
					explosionFrame++;
					// At the end of the explosion the enemy becomes status 2 and pays its energy
					// reward, capped at 2000.
					if (explosionFrame >= explosion.length) {
						explosionFrame = 0;
						enemies[i][1] = 2;
						energy += GameConfig.enemyEnergyReward[enemies[i][0] - 30];
						if (energy > 2000) {
							energy = 2000;
						}
						// Winning the first fight opens the step 11 text. The monsters released
						// just below then make the falling-monster block switch to state 1 on the
						// next frame.
						if (step == 10) {
							step = 11;
							shipX = 180;
							shipY = 340;
							panelOpen = true;
						}
						if (step == 16) {
							// Step 16 ends once two enemies are destroyed or past the bottom,
							// which covers both enemies of wave two.
							int finished = 0;
							for (int k = 0; k < enemies.length; k++) {
								if (enemies[k][1] == 2 || enemies[k][1] == 3) {
									finished++;
								}
							}
							if (finished >= 2) {
								step = 17;
								state = 1;
								shipX = 180;
								shipY = 340;
								panelOpen = true;
							}
						}
						// release the monsters that held the destroyed enemy
						if (i < enemies.length && i < attached.length) {
							int releaseTop = loadImage("t.png").getHeight();
							if (attached[i][0] >= 0) {
								returning.addElement(new int[] { attached[i][0], enemies[i][3] + 20, enemies[i][4] + releaseTop, 0 });
							}
							if (attached[i][3] >= 0) {
								returning.addElement(new int[] { attached[i][3], enemies[i][3], enemies[i][4] + releaseTop, 0 });
							}
							attached[i][0] = attached[i][3] = -1;
							attached[i][1] = attached[i][2] = attached[i][4] = attached[i][5] = 0;
						}
					}
				}
			} else {
				String[] enemyFrames = frames.getEnemyFrames(enemies[i][0]);
				// Wraps a frame index left over from a longer frame list before it is used.
				if (enemies[i][6] > enemyFrames.length - 1) {
					enemies[i][6] = 0;
				}
				Image image = loadImage(enemyFrames[enemies[i][6]]);
				graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				graphics.drawImage(image, enemies[i][3], enemies[i][4] + topHeight, 20);
				int barWidth = loadImage("d_x.png").getWidth();
				int barHeight = loadImage("d_x.png").getHeight();
				// The hp bar is clipped to the remaining share. With 60 of 120 hp and a 40 px bar,
				// 60 * 40 / 120 = 20 px show.
				int hpWidth = enemies[i][2] * barWidth / GameConfig.enemyMaxHp[enemies[i][0] - 30];
				int barX = enemies[i][3] + (image.getWidth() - barWidth) / 2;
				int barY = enemies[i][4] + topHeight + image.getHeight() + barHeight;
				graphics.setClip(barX, barY, hpWidth, barHeight);
				graphics.drawImage(loadImage("d_x.png"), barX, barY, 20);
				if (enemies[i][7] > 0) {
					int armorWidth = loadImage("d_j.png").getWidth();
					int armorHeight = loadImage("d_j.png").getHeight();
					// The armor bar is drawn three bar heights below the enemy only while armor is
					// above 0. Its maximum comes from GameConfig.enemyArmor indexed by type - 36.
					int armorFill = enemies[i][7] * armorWidth / GameConfig.enemyArmor[enemies[i][0] - 36];
					int armorX = enemies[i][3] + (image.getWidth() - armorWidth) / 2;
					int armorY = enemies[i][4] + topHeight + image.getHeight() + armorHeight * 3;
					graphics.setClip(armorX, armorY, armorFill, armorHeight);
					graphics.drawImage(loadImage("d_j.png"), armorX, armorY, 20);
				}
				if (state == 0) {
					if (enemies[i][1] > 0) {
						// Status 1 moves at full speed only on step 10 or 16, or on step 12 once
						// wave two has started. Status 5 moves at half speed only on step 3, and
						// statuses 4 and 6 stay where they are.
						if (enemies[i][1] != 1 && enemies[i][1] != 2) {
							if (enemies[i][1] == 5) {
								if (step == 3) {
									enemies[i][4] += GameConfig.enemySpeed[enemies[i][0] - 30] / 2;
								}
							} else if (enemies[i][1] == 6 || enemies[i][1] == 4) {
								enemies[i][4] = enemies[i][4];
							}
						} else {
							if (step == 10 || step == 16) {
								enemies[i][4] += GameConfig.enemySpeed[enemies[i][0] - 30];
							}
							if (step == 12 && wave2Started == 1) {
								enemies[i][4] += GameConfig.enemySpeed[enemies[i][0] - 30];
								// The second wave shows step 13 once its last enemy climbs past y
								// -10. From -50 at speed 2, that is 21 frames.
								if (enemies[enemies.length - 1][4] > -10) {
									step = 13;
									state = 1;
									panelOpen = true;
								}
							}
						}
						// Distance grows for every active enemy, held or not, so the spawn rule
						// counts frames since activation and not pixels actually moved.
						enemyDistances[i] += GameConfig.enemySpeed[enemies[i][0] - 30];
					}
					// With no holder, the damage number is cleared and the enemy's flash counter
					// stops.
					if (attached[i][0] < 0 && attached[i][3] < 0) {
						damageNumbers[i][0] = damageNumbers[i][1] = damageNumbers[i][2] = 0;
					} else {
						// On 2 of every 6 frames the hit image shows and the damage number
						// restarts at the enemy's top edge with a freshly summed value.
						if (flashCounters[i] % 6 < 2) {
							graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
							graphics.drawImage(loadImage(Frames.getEnemyHitImage(enemies[i][0])), enemies[i][3],
									enemies[i][4] + topHeight, 20);
							damageNumbers[i][0] = enemies[i][3] + 16;
							damageNumbers[i][1] = enemies[i][4] + topHeight;
							int boxX = enemies[i][3] + GameConfig.enemyHitbox[enemies[i][0] - 30][0];
							int boxY = enemies[i][4] + topHeight + GameConfig.enemyHitbox[enemies[i][0] - 30][1];
							int boxWidth = GameConfig.enemyHitbox[enemies[i][0] - 30][2];
							int boxHeight = GameConfig.enemyHitbox[enemies[i][0] - 30][3];
							if (attached[i][0] >= 0) {
								// When the ship is type 2 and its field circle overlaps the enemy
								// hitbox, each holder's damage is scaled by skillDamagePercent[0].
								// Damage 30 at 50 shows as 15.
								if (shipType == 2 && DrawUtil.collidesCircleRect(shipX, shipY, fieldRadius, boxX, boxY, boxWidth, boxHeight)) {
									damageNumbers[i][2] = GameConfig.monsterDamage[attached[i][0]] * GameConfig.skillDamagePercent[0] / 100;
								} else {
									damageNumbers[i][2] = GameConfig.monsterDamage[attached[i][0]];
								}
							}
							if (attached[i][3] >= 0) {
								if (shipType == 2 && DrawUtil.collidesCircleRect(shipX, shipY, fieldRadius, boxX, boxY, boxWidth, boxHeight)) {
									damageNumbers[i][2] += GameConfig.monsterDamage[attached[i][3]] * GameConfig.skillDamagePercent[0] / 100;
								} else {
									damageNumbers[i][2] += GameConfig.monsterDamage[attached[i][3]];
								}
							}
						}
						flashCounters[i]++;
					}
					// floating damage number
					if (damageNumbers[i][2] > 0 && damageNumbers[i][1] > topHeight) {
						String digits = String.valueOf(damageNumbers[i][2]);
						int digitsWidth = loadImage("sz2.png").getWidth();
						int digitsHeight = loadImage("sz2.png").getHeight();
						for (int d = 0; d < digits.length(); d++) {
							String digit = digits.substring(d, d + 1);
							// sz2.png holds ten equal digit cells. For a 100 px strip, digit 7 in
							// position d is clipped to a 10 px cell at x + d * 10, and the strip
							// is shifted left by 70 so cell 7 lands in it.
							graphics.setClip(damageNumbers[i][0] + d * digitsWidth / 10, damageNumbers[i][1], digitsWidth / 10, digitsHeight);
							graphics.drawImage(loadImage("sz2.png"),
									damageNumbers[i][0] + d * digitsWidth / 10 - Integer.parseInt(digit) * digitsWidth / 10, damageNumbers[i][1], 20);
						}
						// The number rises 3 px per frame and jumps back on the next flash frame.
						damageNumbers[i][1] -= 3;
					}
				}
				graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				if (attached[i][0] >= 0) {
					String[] grabFrames = frames.getMonsterFrames(attached[i][0], "G");
					Image grabImage;
					// The grab animation advances only in state 0. After the last frame is shown,
					// the index passes the end and the next frame restarts at 0.
					if (attached[i][2] < grabFrames.length) {
						grabImage = loadImage(grabFrames[attached[i][2]]);
						if (state == 0) {
							attached[i][2]++;
						}
						// Types 12 and 13 (type / 2 == 6) stay on their last grab frame instead of
						// looping.
						if (attached[i][0] / 2 == 6 && attached[i][2] >= grabFrames.length) {
							attached[i][2] = grabFrames.length - 1;
						}
					} else {
						attached[i][2] = 0;
						grabImage = loadImage(grabFrames[attached[i][2]]);
					}
					// Holder one is drawn over the enemy's right edge.
					graphics.drawImage(grabImage, enemies[i][3] + image.getWidth() - grabImage.getWidth() / 2 - 7,
							enemies[i][4] + topHeight - grabImage.getHeight() / 2 + 5, 20);
					// On 2 of every 10 frames, the holder hit image flashes while the holder's
					// value differs from the start value stored when it attached.
					if (attached[i][1] != attached[i][6] && flashCounters[i] % 10 < 2) {
						graphics.drawImage(loadImage(Frames.getMonsterHitImage(attached[i][0])),
								enemies[i][3] + image.getWidth() - grabImage.getWidth() / 2 - 7,
								enemies[i][4] + topHeight - grabImage.getHeight() / 2 + 5, 20);
					}
				}
				if (attached[i][3] >= 0) {
					String[] grabFrames = frames.getMonsterFrames(attached[i][3], "G");
					Image grabImage;
					if (attached[i][5] < grabFrames.length) {
						grabImage = loadImage(grabFrames[attached[i][5]]);
						if (state == 0) {
							attached[i][5]++;
						}
						if (attached[i][3] / 2 == 6 && attached[i][5] >= grabFrames.length) {
							attached[i][5] = grabFrames.length - 1;
						}
					} else {
						attached[i][5] = 0;
						grabImage = loadImage(grabFrames[attached[i][5]]);
					}
					// Holder two is drawn over the enemy's left edge through
					// DrawUtil.drawImageStrip, mirroring holder one.
					DrawUtil.drawImageStrip(graphics, grabImage, enemies[i][3] - grabImage.getWidth() / 2 + 7,
							enemies[i][4] + topHeight - grabImage.getHeight() / 2 + 5);
					if (attached[i][4] != attached[i][7] && flashCounters[i] % 10 < 2) {
						DrawUtil.drawImageStrip(graphics, loadImage(Frames.getMonsterHitImage(attached[i][3])),
								enemies[i][3] - grabImage.getWidth() / 2 + 7,
								enemies[i][4] + topHeight - grabImage.getHeight() / 2 + 5);
					}
				}
				if (state == 0) {
					// Enemy animation advances only in state 0 and wraps against this enemy's
					// frame list.
					enemies[i][6]++;
					if (enemies[i][6] > enemyFrames.length - 1) {
						enemies[i][6] = 0;
					}
				}
			}
		}
		// attached monsters damage their enemy every frame
		for (int i = 0; i < attached.length; i++) {
			if (attached[i][0] >= 0 && step != 18) {
				enemies[i][2] -= GameConfig.monsterDamage[attached[i][0]];
				enemies[i][1] = 5;
			}
			if (attached[i][3] >= 0 && step != 18) {
				enemies[i][2] -= GameConfig.monsterDamage[attached[i][3]];
				enemies[i][1] = 5;
			}
			if (attached[i][0] == -1 && attached[i][3] == -1 && (enemies[i][1] == 5 || enemies[i][1] == 6)) {
				enemies[i][1] = 1;
			}
		}
		// spawn the next enemy
		if (nextEnemy == 0 && enemies[nextEnemy][1] == 0) {
			enemies[0][1] = 1;
			nextEnemy++;
		} else if (nextEnemy < enemies.length && nextEnemy - 1 >= 0 && enemies[nextEnemy][1] == 0
				&& enemyDistances[nextEnemy - 1] >= enemies[nextEnemy][5]) {
			enemies[nextEnemy][1] = 1;
			nextEnemy++;
			// Keeps nextEnemy a valid index. With two enemies it settles at 1, where the status 0
			// test then stops further activations.
			if (nextEnemy >= enemies.length - 1) {
				nextEnemy = enemies.length - 1;
			}
		}
		for (int i = 0; i < enemies.length; i++) {
			// A moving or held enemy at 0 hp or below starts exploding. The destroyed status and
			// the reward come when the explosion ends.
			if ((enemies[i][1] == 1 || enemies[i][1] == 5 || enemies[i][1] == 6) && enemies[i][2] <= 0) {
				enemies[i][1] = 4;
			}
		}
		int limitTop = loadImage("t.png").getHeight();
		int escaped = 0;
		for (int i = 0; i < enemies.length; i++) {
			// Enemy y leaves out the top bar, so this bottom line is screenHeight - 160 on screen.
			// Any enemy not already destroyed that crosses it becomes status 3.
			if (enemies[i][4] > GameConfig.screenHeight - 160 - limitTop && enemies[i][1] != 2) {
				enemies[i][1] = 3;
				// If the first enemy escapes, step 11 still opens, and one type-0 monster is
				// dropped from a quarter of the play area height so the catch lesson has something
				// to catch.
				if (step == 10) {
					step = 11;
					returning.addElement(new int[] { 0, GameConfig.screenWidth / 2 - 20, (GameConfig.screenHeight - 160) / 4, 0 });
					shipX = 180;
					shipY = 340;
					panelOpen = true;
				}
				if (step == 16) {
					int finished = 0;
					for (int k = 0; k < enemies.length; k++) {
						if (enemies[k][1] == 2 || enemies[k][1] == 3) {
							finished++;
						}
					}
					if (finished >= 2) {
						step = 17;
						state = 1;
						shipX = 180;
						shipY = 340;
						panelOpen = true;
					}
				}
			}
			// Counts every enemy in status 3 this frame, not only the ones that crossed just now.
			if (enemies[i][1] == 3) {
				escaped++;
			}
		}
		escapedCount = escaped;
		// collect falling monsters that touch the ship
		int index = 0;
		while (index < returning.size()) {
			int[] monster;
			if ((monster = (int[]) returning.elementAt(index)) != null) {
				int monsterX = monster[1] + GameConfig.monsterHitBoxes[monster[0]][0];
				int monsterY = monster[2] + GameConfig.monsterHitBoxes[monster[0]][1];
				int monsterWidth = GameConfig.monsterHitBoxes[monster[0]][2];
				int monsterHeight = GameConfig.monsterHitBoxes[monster[0]][3];
				int shipBoxHeight = 0;
				int shipBoxWidth = 0;
				int shipBoxY = 0;
				int shipBoxX = 0;
				// The ship box is centered on the ship, with its size taken from columns 2 and 3
				// of the hitbox for the current shipType.
				if (shipType == 1) {
					shipBoxWidth = GameConfig.shipHitbox1[2];
					shipBoxHeight = GameConfig.shipHitbox1[3];
					shipBoxX = shipX - shipBoxWidth / 2;
					shipBoxY = shipY - shipBoxHeight / 2;
				} else if (shipType == 2) {
					shipBoxWidth = GameConfig.shipHitbox2[2];
					shipBoxHeight = GameConfig.shipHitbox2[3];
					shipBoxX = shipX - shipBoxWidth / 2;
					shipBoxY = shipY - shipBoxHeight / 2;
				} else if (shipType == 3) {
					shipBoxWidth = GameConfig.shipHitbox3[2];
					shipBoxHeight = GameConfig.shipHitbox3[3];
					shipBoxX = shipX - shipBoxWidth / 2;
					shipBoxY = shipY - shipBoxHeight / 2;
				}
				if (DrawUtil.rectsOverlap(shipBoxX, shipBoxY, shipBoxWidth, shipBoxHeight, monsterX, monsterY, monsterWidth, monsterHeight)) {
					// A caught monster adds one to the first slot of the same type. If no slot
					// matches, it is removed without credit.
					for (int s = 0; s < slots.length; s++) {
						if (slots[s][0] == monster[0]) {
							slots[s][1]++;
							break;
						}
					}
					returning.removeElementAt(index);
					// After the step 11 confirm, the first catch opens step 12.
					if (step == 11 && collectReady == 1) {
						step = 12;
						shipX = 180;
						shipY = 340;
						panelOpen = true;
						state = 1;
					}
					continue;
				}
				index++;
			}
		}
		// monsters that fell off the screen are lost
		int fallIndex = 0;
		while (fallIndex < returning.size()) {
			int[] monster;
			if ((monster = (int[]) returning.elementAt(fallIndex)) == null) {
				continue;
			}
			if (monster[2] <= GameConfig.screenHeight - 160) {
				fallIndex++;
				continue;
			}
			returning.removeElementAt(fallIndex);
			lostCount++;
			if (step != 11 || collectReady != 1) {
				continue;
			}
			step = 12;
			shipX = 180;
			shipY = 340;
			panelOpen = true;
			state = 1;
			break;
		}
		// launched monsters flying up
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (launched.size() > 0) {
			for (int i = 0; i < launched.size(); i++) {
				int[] shot;
				if ((shot = (int[]) launched.elementAt(i)) != null) {
					String[] shotFrames = frames.getMonsterFrames(shot[0], "M");
					Image image = loadImage(shotFrames[shot[3]]);
					graphics.drawImage(image, shot[1], shot[2], 20);
					if (state == 0) {
						// Launched monsters rise 4 px per frame while state is 0.
						shot[2] -= 4;
						shot[3]++;
						if (shot[3] > shotFrames.length - 1) {
							shot[3] = 0;
						}
					}
				}
			}
		}
		// magnetic field animation
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// Stages 1 to 3 draw four 30 x 30 ARGB blocks from ringPixels (drawRGB, scan length 30,
		// alpha on) around the ship. They sit at fieldRadius / 4, twice that and three times that,
		// at 360, 90, 180 and 270 degrees, found with DrawUtil.rotatedOffset. For radius 75 the
		// distances are 18, 36 and 54.
		if (fieldActive) {
			if (fieldStep == 1) {
				int[] point0 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4, 360);
				graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, point0[0], point0[1], 30, 30, true);
				int[] point90 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4, 90);
				point90[0] = point90[0] - 10;
				point90[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, point90[0], point90[1], 30, 30, true);
				int[] point180 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4, 180);
				point180[0] = point180[0] - 10;
				point180[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, point180[0], point180[1], 30, 30, true);
				int[] point270 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4, 270);
				point270[0] = point270[0] - 10;
				point270[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, point270[0], point270[1], 30, 30, true);
				fieldStep++;
			} else if (fieldStep == 2) {
				int[] point0 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4 << 1, 360);
				point0[0] = point0[0] - 10;
				point0[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, point0[0], point0[1], 30, 30, true);
				int[] point90 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4 << 1, 90);
				point90[0] = point90[0] - 10;
				point90[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, point90[0], point90[1], 30, 30, true);
				int[] point180 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4 << 1, 180);
				point180[0] = point180[0] - 10;
				point180[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, point180[0], point180[1], 30, 30, true);
				int[] point270 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4 << 1, 270);
				point270[0] = point270[0] - 10;
				point270[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, point270[0], point270[1], 30, 30, true);
				fieldStep++;
			} else if (fieldStep == 3) {
				// The field image name doubles the radius, so radius 75 loads ld_150.png. From
				// stage 3 on it is drawn centered on the ship.
				int fieldWidth = loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString()).getWidth();
				int fieldHeight = loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString())
						.getHeight();
				graphics.drawImage(loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString()),
						shipX - fieldWidth / 2, shipY - fieldHeight / 2, 20);
				int[] point0 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4 * 3, 360);
				point0[0] = point0[0] - 10;
				point0[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, point0[0], point0[1], 30, 30, true);
				int[] point90 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4 * 3, 90);
				point90[0] = point90[0] - 10;
				point90[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, point90[0], point90[1], 30, 30, true);
				int[] point180 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4 * 3, 180);
				point180[0] = point180[0] - 10;
				point180[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, point180[0], point180[1], 30, 30, true);
				int[] point270 = DrawUtil.rotatedOffset(new int[] { shipX, shipY }, fieldRadius / 4 * 3, 270);
				point270[0] = point270[0] - 10;
				point270[1] -= 10;
				graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, point270[0], point270[1], 30, 30, true);
				fieldStep++;
			} else if (fieldStep != 4 && fieldStep != 5) {
				if (fieldStep == 6) {
					int[] point = new int[2];
					int fieldWidth = loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString())
							.getWidth();
					int fieldHeight = loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString())
							.getHeight();
					graphics.drawImage(loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString()),
							shipX - fieldWidth / 2, shipY - fieldHeight / 2, 20);
					if (fieldPhase == 0) {
						// The ringOffsets row is (fieldRadius * 2) / 10 - 15, which is 150 / 10 -
						// 15 = 0 for radius 75. Columns 0 to 3, 4 to 7 and 8 to 11 give the
						// positions for phases 0, 1 and 2, paired with ringPixels 0 to 3, 8 to 11
						// and 4 to 7.
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][0][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][0][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][1][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][1][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][2][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][2][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][3][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][3][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, point[0], point[1], 30, 30, true);
						fieldPhase++;
					} else if (fieldPhase == 1) {
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][4][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][4][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[8], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][5][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][5][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[9], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][6][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][6][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[10], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][7][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][7][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[11], 0, 30, point[0], point[1], 30, 30, true);
						fieldPhase++;
					} else if (fieldPhase == 2) {
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][8][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][8][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[4], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][9][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][9][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[5], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][10][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][10][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[6], 0, 30, point[0], point[1], 30, 30, true);
						point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][11][0] + shipX;
						point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][11][1] + shipY;
						graphics.drawRGB(GameConfig.ringPixels[7], 0, 30, point[0], point[1], 30, 30, true);
						fieldPhase = 0;
					}
				}
			} else {
				int[] point = new int[2];
				int fieldWidth = loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString()).getWidth();
				int fieldHeight = loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString())
						.getHeight();
				graphics.drawImage(loadImage(new StringBuffer().append("ld_").append(fieldRadius << 1).append(".png").toString()),
						shipX - fieldWidth / 2, shipY - fieldHeight / 2, 20);
				point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][0][0] + shipX;
				point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][0][1] + shipY;
				graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, point[0], point[1], 30, 30, true);
				point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][1][0] + shipX;
				point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][1][1] + shipY;
				graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, point[0], point[1], 30, 30, true);
				point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][2][0] + shipX;
				point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][2][1] + shipY;
				graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, point[0], point[1], 30, 30, true);
				point[0] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][3][0] + shipX;
				point[1] = GameConfig.ringOffsets[(fieldRadius << 1) / 10 - 15][3][1] + shipY;
				graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, point[0], point[1], 30, 30, true);
				fieldStep++;
			}
		}
		// During the fly-in, only the entering ship and the keypad image are drawn. HUD and
		// highlights are still drawn by the calls at the end.
		if (state == 2) {
			String dir = this.direction;
			graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			loadImage("t.png").getHeight();
			String[] shipFrames = null;
			if (shipType == 1) {
				shipFrames = frames.getShipFrames(1, dir);
			} else if (shipType == 2) {
				shipFrames = frames.getShipFrames(2, dir);
			} else if (shipType == 3) {
				shipFrames = frames.getShipFrames(3, dir);
			}
			if (state == 2) {
				// ship flies in from the bottom
				graphics.drawImage(loadImage(shipFrames[shipFrame]), shipX - shipWidth / 2, entryY - shipHeight / 2, 20);
				entryY -= 4;
				// The fly-in ends once entryY passes shipY. On a 640 px screen, the 300 px up to
				// 340 at 4 px per frame take 75 frames, and then the step 0 panel opens.
				if (entryY < shipY) {
					entryY = shipY;
					state = 1;
					shipFrame = 0;
				}
				shipFrame++;
				if (shipFrame > shipFrames.length - 1) {
					shipFrame = 0;
				}
			}
			// Anchor 36 is BOTTOM | LEFT, so the keypad image sits on the bottom edge.
			graphics.drawImage(loadImage("jianpan.png"), 0, GameConfig.screenHeight, 36);
		} else {
			String dir = this.direction;
			graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			loadImage("t.png").getHeight();
			String[] shipFrames = null;
			if (shipType == 1) {
				shipFrames = frames.getShipFrames(1, dir);
			} else if (shipType == 2) {
				shipFrames = frames.getShipFrames(2, dir);
			} else if (shipType == 3) {
				shipFrames = frames.getShipFrames(3, dir);
			}
			// Right-facing frames go through DrawUtil.drawImageStrip, while the other directions
			// use a plain drawImage.
			if (dir.equals("R")) {
				DrawUtil.drawImageStrip(graphics, loadImage(shipFrames[shipFrame]), shipX - shipWidth / 2, shipY - shipHeight / 2);
			} else {
				graphics.drawImage(loadImage(shipFrames[shipFrame]), shipX - shipWidth / 2, shipY - shipHeight / 2, 20);
			}
			// While contact continues, the hit overlay shows when hitCounter modulo 6 is below 2.
			if (hitFlash && state == 0 && hitCounter % 6 < 2) {
				if (shipType == 1) {
					graphics.drawImage(loadImage("zjishan.png"), shipX - shipWidth / 2, shipY - shipHeight / 2, 20);
				}
				if (shipType == 2) {
					graphics.drawImage(loadImage("zji_lan.png"), shipX - shipWidth / 2, shipY - shipHeight / 2, 20);
				}
				if (shipType == 3) {
					graphics.drawImage(loadImage("mmuji.png"), shipX - shipWidth / 2, shipY - shipHeight / 2, 20);
				}
			}
			if (state == 0) {
				shipFrame++;
				if (shipFrame > shipFrames.length - 1) {
					shipFrame = 0;
				}
				if (fieldActive) {
					// At 2 energy per frame, a full 1000 lasts 500 frames of field. At zero the
					// field switches off, and the next toggleField needs energy above 0.
					energy -= 2;
				}
				if (energy <= 0) {
					fieldActive = false;
				}
			}
		}
		// updateField sets the speed used by the next frame's movement. The HUD and panel are
		// drawn last so they cover the world.
		updateField();
		updateLaunched();
		drawHud();
		drawHighlights();
		// The panel is also drawn in state 0 so it can animate open and closed. Its closing to
		// zero height is what returns state to 0.
		if (state < 2) {
			drawPanel(panelOpen);
		}
	}

	// blinking frame around the screen part the current tutorial step talks about
	private void drawHighlights() {
		// Each area is {x, y, width, height, line thickness} in screen pixels.
		int[] slotArea = { 52, 2, 104, 56, 2 };
		int[] hpArea = { 169, 53, 98, 21, 2 };
		int[] target = null;
		int[] energyArea = { 264, 53, 98, 21, 2 };
		// Before the step 11 confirm, the frame follows the first falling monster. Otherwise step
		// 11 frames the slot row.
		if (returning.size() > 0 && step == 11 && collectReady == 0) {
			target = (int[]) returning.elementAt(0);
		}
		switch (step) {
			case 6:
				// Highlights show for 3 of every 6 frames.
				if (blinkCounter % 6 < 3) {
					drawFrame(slotArea[0], slotArea[1], slotArea[2], slotArea[3], slotArea[4]);
				}
				break;
			case 9:
				if (blinkCounter % 6 < 3) {
					drawFrame(hpArea[0], hpArea[1], hpArea[2], hpArea[3], hpArea[4]);
				}
				break;
			case 11:
				if (target != null) {
					if (blinkCounter % 6 < 3) {
						drawFrame(target[1] - 20, target[2], 60, 40, 2);
					}
					break;
				}
				if (blinkCounter % 6 < 3) {
					drawFrame(slotArea[0], slotArea[1], slotArea[2], slotArea[3], slotArea[4]);
				}
				break;
			case 15:
				if (blinkCounter % 6 < 3) {
					drawFrame(energyArea[0], energyArea[1], energyArea[2], energyArea[3], energyArea[4]);
				}
				break;
			default:
				break;
		}
		blinkCounter++;
		if (blinkCounter > 600000) {
			blinkCounter = 0;
		}
	}

	/**
	 * Draws thickness nested green (0x00FF00) rectangles, each 1 px further out. Thickness 2 gives
	 * (x, y, w, h) and (x - 1, y - 1, w + 2, h + 2).
	 */
	private void drawFrame(int x, int y, int width, int height, int thickness) {
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		graphics.setColor(65280);
		for (int line = 0; line < thickness; line++) {
			graphics.drawRect(x - line, y - line, width + (line << 1), height + (line << 1));
		}
	}

	private void launchMonster() {
		// Presses within 300 ms of the last real launch are ignored. Failed launches do not
		// restart the wait.
		if (System.currentTimeMillis() - lastLaunchTime < 300L) {
			return;
		}
		if (selectedSlot >= 0 && selectedSlot < slots.length && slots[selectedSlot][1] > 0) {
			int[] shot = new int[4];
			shot[0] = slots[selectedSlot][0];
			slots[selectedSlot][1]--;
			// The monster starts centered on the ship center, using the common size in
			// GameConfig.monsterSize.
			shot[1] = shipX - GameConfig.monsterSize[0] / 2;
			shot[2] = shipY - GameConfig.monsterSize[1] / 2;
			shot[3] = 0;
			launched.addElement(shot);
			lastLaunchTime = System.currentTimeMillis();
		}
		// an empty slot switches to the next one that still has monsters
		if (selectedSlot >= 0 && selectedSlot < slots.length && slots[selectedSlot][1] <= 0 && slots[selectedSlot][1] <= 0) {
			for (int offset = 1; offset <= slots.length; offset++) {
				if (slots[(selectedSlot + offset) % slots.length][1] > 0) {
					selectedSlot = (selectedSlot + offset) % slots.length;
					return;
				}
			}
		}
	}

	private void toggleField() {
		// Switching on needs energy above 0. Both switching on and switching off restart the field
		// and energy-bar animations from their first stage.
		if (energy > 0 && !fieldActive) {
			fieldActive = true;
			fieldStep = 1;
			fieldPhase = 0;
			energyBarFrame = 0;
			return;
		}
		if (fieldActive) {
			fieldActive = false;
			fieldStep = 1;
			fieldPhase = 0;
			energyBarFrame = 0;
		}
	}

	// applies the magnetic field to enemies and checks enemy collisions with the ship
	private void updateField() {
		if (fieldActive) {
			int topHeight = loadImage("t.png").getHeight();
			for (int i = 0; i < enemies.length; i++) {
				// Only statuses 1, 5 and 6 are affected. Enemies waiting, destroyed, escaped or
				// exploding are skipped.
				if (enemies[i][1] != 2 && enemies[i][1] != 0 && enemies[i][1] != 3 && enemies[i][1] != 4) {
					int boxX = enemies[i][3] + GameConfig.enemyHitbox[enemies[i][0] - 30][0];
					int boxY = enemies[i][4] + topHeight + GameConfig.enemyHitbox[enemies[i][0] - 30][1];
					int boxWidth = GameConfig.enemyHitbox[enemies[i][0] - 30][2];
					int boxHeight = GameConfig.enemyHitbox[enemies[i][0] - 30][3];
					if (DrawUtil.collidesCircleRect(shipX, shipY, fieldRadius, boxX, boxY, boxWidth, boxHeight)) {
						// Ship 1 moves an enemy from 1 to 5 or from 5 to 6, ship 3 sets 6 at once,
						// and ship 2 deals extra damage from the holders. Because the holder loop
						// in paintScreen returns unheld enemies to 1 earlier in each frame, an
						// unheld enemy under the ship-1 field is at 5 again when movement next
						// runs.
						if (shipType == 1) {
							if (enemies[i][1] == 1) {
								enemies[i][1] = 5;
							} else if (enemies[i][1] == 5) {
								enemies[i][1] = 6;
							}
						} else if (shipType == 3) {
							enemies[i][1] = 6;
						} else if (shipType == 2) {
							if (attached[i][0] >= 0 && step != 18) {
								// This is on top of the full damage the holder already dealt this
								// frame. Damage 30 at skillDamagePercent 50 adds 15.
								enemies[i][2] -= GameConfig.monsterDamage[attached[i][0]] * GameConfig.skillDamagePercent[0] / 100;
							}
							if (attached[i][3] >= 0 && step != 18) {
								enemies[i][2] -= GameConfig.monsterDamage[attached[i][3]] * GameConfig.skillDamagePercent[0] / 100;
							}
						}
					} else if (attached[i][0] == -1 && attached[i][3] == -1 && (enemies[i][1] == 5 || enemies[i][1] == 6)) {
						enemies[i][1] = 1;
					}
				}
			}
		}
		// The crash test runs whether or not the field is on.
		int topHeight = loadImage("t.png").getHeight();
		int shipBoxHeight = 0;
		int shipBoxWidth = 0;
		int shipBoxY = 0;
		int shipBoxX = 0;
		if (shipType == 1) {
			shipBoxWidth = GameConfig.shipHitbox1[2];
			shipBoxHeight = GameConfig.shipHitbox1[3];
			shipBoxX = shipX - shipBoxWidth / 2;
			shipBoxY = shipY - shipBoxHeight / 2;
		} else if (shipType == 2) {
			shipBoxWidth = GameConfig.shipHitbox2[2];
			shipBoxHeight = GameConfig.shipHitbox2[3];
			shipBoxX = shipX - shipBoxWidth / 2;
			shipBoxY = shipY - shipBoxHeight / 2;
		} else if (shipType == 3) {
			shipBoxWidth = GameConfig.shipHitbox3[2];
			shipBoxHeight = GameConfig.shipHitbox3[3];
			shipBoxX = shipX - shipBoxWidth / 2;
			shipBoxY = shipY - shipBoxHeight / 2;
		}
		int hit = 0;
		for (int i = 0; i < enemies.length; i++) {
			int boxX = enemies[i][3] + GameConfig.enemyHitbox[enemies[i][0] - 30][0];
			int boxY = enemies[i][4] + topHeight + GameConfig.enemyHitbox[enemies[i][0] - 30][1];
			int boxWidth = GameConfig.enemyHitbox[enemies[i][0] - 30][2];
			int boxHeight = GameConfig.enemyHitbox[enemies[i][0] - 30][3];
			// Every frame of overlap with a moving or held enemy costs its crash damage again. Two
			// enemies touching the ship in the same frame cost both amounts.
			if ((enemies[i][1] == 1 || enemies[i][1] == 5 || enemies[i][1] == 6)
					&& DrawUtil.rectsOverlap(boxX, boxY, boxWidth, boxHeight, shipBoxX, shipBoxY, shipBoxWidth, shipBoxHeight)) {
				hp -= GameConfig.enemyCrashDamage[enemies[i][0] - 30];
				hitCounter++;
				hitFlash = !hitFlash;
				// The failure text opens at once. Holder damage stops on step 18, and confirm
				// there restarts the tutorial.
				if (hp <= 0) {
					panelOpen = true;
					state = 1;
					step = 18;
				}
				hit = 1;
			}
		}
		// the ship moves slower while touching an enemy
		if (hit != 0) {
			shipSpeed = 2;
			return;
		}
		// Full speed returns, and the flash stops, on the first frame without contact.
		shipSpeed = 4;
		hitFlash = false;
	}

	// removes launched monsters that left the screen and attaches those that reach an enemy
	private void updateLaunched() {
		if (launched.size() > 0) {
			int topHeight = loadImage("t.png").getHeight();
			int index = 0;
			while (index < launched.size()) {
				int[] shot;
				// A monster is dropped once its whole height is above the bottom of the top bar,
				// and it counts as lost.
				if ((shot = (int[]) launched.elementAt(index))[2] < topHeight - GameConfig.monsterSize[1]) {
					launched.removeElementAt(index);
					lostCount++;
					continue;
				}
				index++;
			}
			for (int e = 0; e < enemies.length; e++) {
				// Monsters attach only to enemies that are moving or already held.
				if (enemies[e][1] == 1 || enemies[e][1] == 5 || enemies[e][1] == 6) {
					int boxX = enemies[e][3] + GameConfig.enemyHitbox[enemies[e][0] - 30][0];
					int boxY = enemies[e][4] + topHeight + GameConfig.enemyHitbox[enemies[e][0] - 30][1];
					int boxWidth = GameConfig.enemyHitbox[enemies[e][0] - 30][2];
					int boxHeight = GameConfig.enemyHitbox[enemies[e][0] - 30][3];
					int shotIndex = 0;
					while (shotIndex < launched.size()) {
						int[] shot;
						if ((shot = (int[]) launched.elementAt(shotIndex)) != null) {
							// The shot box is the monster hitbox moved 20 px down from the shot
							// position.
							if (DrawUtil.rectsOverlap(boxX, boxY, boxWidth, boxHeight, shot[1] + GameConfig.monsterHitBoxes[shot[0]][0],
									shot[2] + 20 + GameConfig.monsterHitBoxes[shot[0]][1], GameConfig.monsterHitBoxes[shot[0]][2],
									GameConfig.monsterHitBoxes[shot[0]][3])) {
								int caught = 0;
								if (shotIndex < launched.size() && e < enemies.length) {
									int[] hitShot = (int[]) launched.elementAt(shotIndex);
									// Enemies with two holder places take the first free one. Type
									// 18 stores the ship's current hp as its value, and other
									// types store GameConfig.monsterHp; columns 6 and 7 keep the
									// start values that the hit flash compares against.
									if (GameConfig.enemyMonsterSlots[enemies[e][0] - 30] == 2) {
										if (attached[e][0] == -1) {
											attached[e][0] = hitShot[0];
											if (attached[e][0] == 18) {
												attached[e][1] = attached[e][6] = hp;
											} else {
												attached[e][1] = attached[e][6] = GameConfig.monsterHp[hitShot[0]];
											}
											attached[e][2] = 0;
											caught = 1;
										} else if (attached[e][3] == -1) {
											attached[e][3] = hitShot[0];
											if (attached[e][3] == 18) {
												attached[e][4] = attached[e][7] = hp;
											} else {
												attached[e][4] = attached[e][7] = GameConfig.monsterHp[hitShot[0]];
											}
											attached[e][5] = 0;
											caught = 1;
										}
									} else if (GameConfig.enemyMonsterSlots[enemies[e][0] - 30] == 1) {
										if (attached[e][0] < 0 && attached[e][3] < 0) {
											attached[e][0] = hitShot[0];
											attached[e][1] = GameConfig.monsterHp[hitShot[0]];
											attached[e][2] = 0;
											caught = 1;
										} else {
											caught = 0;
										}
									}
								}
								// A caught shot leaves the list without advancing the index. A
								// shot that touches a full enemy stays in the list and keeps
								// flying.
								if (caught != 0) {
									launched.removeElementAt(shotIndex);
									continue;
								}
								shotIndex++;
								continue;
							}
							shotIndex++;
						}
					}
				}
			}
		}
		if (launched.size() <= 0) {
			returning.size();
		}
	}

	private void drawHud() {
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		graphics.drawImage(loadImage("t.png"), 0, 0, 20);
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		graphics.drawImage(loadImage("jianpan.png"), 0, GameConfig.screenHeight, 36);
		// Touch areas are built on the first HUD draw, so touches before the first frame have no
		// areas to match.
		if (touchAreas == null) {
			touchAreas = new int[15][4];
			touchAreas[0] = new int[] { 65, 484, 64, 63 };
			touchAreas[1] = new int[] { 67, 581, 60, 62 };
			touchAreas[2] = new int[] { 3, 535, 60, 67 };
			touchAreas[3] = new int[] { 130, 533, 68, 71 };
			touchAreas[4] = new int[] { 71, 530, 56, 63 };
			touchAreas[5] = new int[] { 203, 530, 69, 70 };
			touchAreas[6] = new int[] { 278, 530, 69, 70 };
			touchAreas[7] = new int[] { 310, 459, 49, 30 };
			touchAreas[8] = new int[] { 54, 4, 47, 51 };
			touchAreas[9] = new int[] { 105, 4, 47, 51 };
			touchAreas[10] = new int[] { 156, 4, 47, 51 };
			touchAreas[11] = new int[] { 207, 4, 47, 51 };
			touchAreas[12] = new int[] { 259, 4, 47, 51 };
			touchAreas[13] = new int[] { 310, 4, 47, 51 };
			touchAreas[14] = new int[] { 15, 301, 330, 144 };
			setTouchAreas(touchAreas);
		}
		// monster slots with their counts
		for (int i = 0; i < slots.length; i++) {
			graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			// The selected slot gets d.png centered behind its icon (anchor 3 is HCENTER |
			// VCENTER).
			if (selectedSlot == i) {
				graphics.drawImage(loadImage("d.png"), GameConfig.slotRects[i][0] + GameConfig.slotRects[i][2] / 2,
						GameConfig.slotRects[i][1] + GameConfig.slotRects[i][3] / 2, 3);
			}
			Image image = null;
			int count = 0;
			if (slots[i][0] >= 0) {
				image = loadImage(Frames.getMonsterIcon(slots[i][0]));
				count = slots[i][1];
			}
			if (count < 0) {
				count = 0;
			}
			if (image != null) {
				graphics.drawImage(image, GameConfig.slotRects[i][0] + GameConfig.slotRects[i][2] / 2,
						GameConfig.slotRects[i][1] + GameConfig.slotRects[i][3] / 2, 3);
				// Odd monster types get gai.png over their icon.
				if (slots[i][0] % 2 == 1) {
					int iconX = GameConfig.slotRects[i][0] + GameConfig.slotRects[i][2] / 2 - image.getWidth() / 2;
					int iconY = GameConfig.slotRects[i][1] + GameConfig.slotRects[i][3] / 2 - image.getHeight() / 2;
					graphics.drawImage(loadImage("gai.png"), iconX, iconY, 20);
				}
				String countText = String.valueOf(count);
				if (slots[i][0] >= 0) {
					loadImage("sz1.png").getWidth();
					int digitHeight = loadImage("sz1.png").getHeight();
					// The count is right-aligned to the slot's bottom-right corner using the digit
					// spans in GameConfig.digitBounds. For "12" with digit widths 6 and 8,
					// textWidth is 14: the 1 is clipped at right - 14, textWidth drops to 8, and
					// the 2 goes at right - 8.
					int textWidth = 0;
					for (int d = 0; d < countText.length(); d++) {
						String digit = countText.substring(d, d + 1);
						textWidth += GameConfig.digitBounds[Integer.parseInt(digit)][1] - GameConfig.digitBounds[Integer.parseInt(digit)][0];
					}
					for (int d = 0; d < countText.length(); d++) {
						String digit = countText.substring(d, d + 1);
						int digitWidth = GameConfig.digitBounds[Integer.parseInt(digit)][1] - GameConfig.digitBounds[Integer.parseInt(digit)][0];
						graphics.setClip(GameConfig.slotRects[i][0] + GameConfig.slotRects[i][2] - textWidth,
								GameConfig.slotRects[i][1] + GameConfig.slotRects[i][3] - digitHeight, digitWidth, digitHeight);
						graphics.drawImage(loadImage("sz1.png"),
								GameConfig.slotRects[i][0] + GameConfig.slotRects[i][2] - textWidth - GameConfig.digitBounds[Integer.parseInt(digit)][0],
								GameConfig.slotRects[i][1] + GameConfig.slotRects[i][3] - digitHeight, 20);
						textWidth -= digitWidth;
					}
				}
			}
		}
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		int levelWidth = loadImage("lv_1.png").getWidth();
		int levelHeight = loadImage("lv_1.png").getHeight();
		for (int i = 0; i <= 0; i++) {
			graphics.drawImage(loadImage("lv_1.png"), GameConfig.hudRects[0][0] + levelWidth * 0,
					GameConfig.hudRects[0][1] + (GameConfig.hudRects[0][3] - levelHeight) / 2, 20);
		}
		// For a 100 px hp_l.png, hp 250 of 1000 clips the bar to 250 * 100 / 1000 = 25 px.
		int hpWidth = hp * loadImage("hp_l.png").getWidth() / maxHp;
		graphics.setClip(GameConfig.hudRects[1][0], GameConfig.hudRects[1][1], hpWidth, GameConfig.hudRects[1][3]);
		graphics.drawImage(loadImage("hp_l.png"), GameConfig.hudRects[1][0],
				GameConfig.hudRects[1][1] + (GameConfig.hudRects[1][3] - loadImage("hp_l.png").getHeight()) / 2, 20);
		int energyWidth = energy * loadImage("nl_1.png").getWidth() / maxEnergy;
		graphics.setClip(GameConfig.hudRects[2][0], GameConfig.hudRects[2][1], energyWidth, GameConfig.hudRects[2][3]);
		// With the field off, the plain bar is shown. With it on, the bar cycles through nl_1.png,
		// nl_2.png and nl_3.png each frame, clipped to the same energy width.
		if (!fieldActive) {
			graphics.drawImage(loadImage("nl_1.png"), GameConfig.hudRects[2][0],
					GameConfig.hudRects[2][1] + (GameConfig.hudRects[2][3] - loadImage("nl_1.png").getHeight()) / 2, 20);
		} else {
			if (energyBarFrame == 0) {
				graphics.drawImage(loadImage("nl_1.png"), GameConfig.hudRects[2][0],
						GameConfig.hudRects[2][1] + (GameConfig.hudRects[2][3] - loadImage("nl_1.png").getHeight()) / 2, 20);
			}
			if (energyBarFrame == 1) {
				graphics.drawImage(loadImage("nl_2.png"), GameConfig.hudRects[2][0],
						GameConfig.hudRects[2][1] + (GameConfig.hudRects[2][3] - loadImage("nl_1.png").getHeight()) / 2, 20);
			}
			if (energyBarFrame == 2) {
				graphics.drawImage(loadImage("nl_3.png"), GameConfig.hudRects[2][0],
						GameConfig.hudRects[2][1] + (GameConfig.hudRects[2][3] - loadImage("nl_1.png").getHeight()) / 2, 20);
			}
			energyBarFrame++;
			if (energyBarFrame > 2) {
				energyBarFrame = 0;
			}
		}
		// number of enemies left
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// Shows enemyTotal minus the escaped enemies, never below 0, right-aligned in the same way
		// as the slot counts.
		int remaining = enemyTotal - escapedCount <= 0 ? 0 : enemyTotal - escapedCount;
		int textWidth = 0;
		int digitHeight = loadImage("sz1.png").getHeight();
		String remainingText = String.valueOf(remaining);
		for (int d = 0; d < remainingText.length(); d++) {
			String digit = remainingText.substring(d, d + 1);
			textWidth += GameConfig.digitBounds[Integer.parseInt(digit)][1] - GameConfig.digitBounds[Integer.parseInt(digit)][0];
		}
		for (int d = 0; d < remainingText.length(); d++) {
			String digit = remainingText.substring(d, d + 1);
			int digitWidth = GameConfig.digitBounds[Integer.parseInt(digit)][1] - GameConfig.digitBounds[Integer.parseInt(digit)][0];
			// The number sits at the right edge, just above the bottom 160 px.
			graphics.setClip(GameConfig.screenWidth - textWidth, GameConfig.screenHeight - digitHeight - 160, digitWidth, digitHeight);
			graphics.drawImage(loadImage("sz1.png"), GameConfig.screenWidth - textWidth - GameConfig.digitBounds[Integer.parseInt(digit)][0],
					GameConfig.screenHeight - digitHeight - 160, 20);
			textWidth -= digitWidth;
		}
	}

	// tutorial text panel that opens and closes vertically
	private void drawPanel(boolean open) {
		int panelWidth = loadImage("b4.png").getWidth();
		int panelFullHeight = loadImage("b4.png").getHeight();
		// centerY is the panel's center line. Both halves are drawn 160 px higher, above the
		// bottom area.
		int centerY = GameConfig.screenHeight - panelFullHeight + panelFullHeight / 2 - 20;
		int panelX = (GameConfig.screenWidth - panelWidth) / 2;
		if (open) {
			// Opening adds 6 px per frame and settles exactly on half the image height, which the
			// text and button tests compare against.
			if (panelHeight < panelFullHeight / 2) {
				panelHeight += 6;
			} else {
				panelHeight = panelFullHeight / 2;
			}
		} else if (panelHeight > 0) {
			panelHeight -= 6;
		} else {
			// Closing ends here: control returns to the player and moveDone is cleared for the
			// next step 4 reminder.
			panelHeight = 0;
			state = 0;
			moveDone = 0;
		}
		// The upper half shows the top of b4.png above the center line, and the lower half shows
		// the bottom of the image below it, so the panel opens outward from the middle.
		graphics.setClip(panelX, centerY - panelHeight - 160, panelWidth, panelHeight);
		graphics.drawImage(loadImage("b4.png"), panelX, centerY - panelHeight - 160, 20);
		graphics.setClip(panelX, centerY - 160, panelWidth, panelHeight);
		graphics.drawImage(loadImage("b4.png"), panelX, centerY - (panelFullHeight - panelHeight) - 160, 20);
		// Text and the confirm button appear only when the panel is fully open.
		if (panelHeight == panelFullHeight / 2) {
			int textAreaWidth = loadImage("b4.png").getWidth();
			int textAreaHeight = loadImage("b4.png").getHeight();
			int textY = GameConfig.screenHeight - panelFullHeight - 10;
			int textX = (GameConfig.screenWidth - panelWidth) / 2 + 10;
			int[] textArea = new int[4];
			textArea[0] = textX;
			textArea[1] = textY - 160;
			textArea[2] = textAreaWidth - 20;
			textArea[3] = textAreaHeight - 20;
			String text = tutorialTexts[step];
			// Line wrapping uses the width of the one character in the literal as a fixed cell,
			// and every character is drawn in such a cell.
			int charWidth = font.charsWidth("\u5fa1".toCharArray(), 0, "\u5fa1".toCharArray().length);
			int charsPerLine = textArea[2] / charWidth;
			int lineCount;
			// Ceiling division. Fifty characters at 14 per line give 3 * 14 = 42, which is below
			// 50, so there are 4 lines.
			if ((lineCount = text.length() / charsPerLine) * charsPerLine < text.length()) {
				lineCount++;
			}
			String[] lines = new String[lineCount];
			for (int line = 0; line < lines.length; line++) {
				if (line == lines.length - 1) {
					lines[line] = text.substring(line * charsPerLine);
				} else {
					lines[line] = text.substring(line * charsPerLine, (line + 1) * charsPerLine);
				}
			}
			graphics.setFont(font);
			graphics.setClip(textArea[0], textArea[1], textArea[2], textArea[3]);
			for (int line = 0; line < lines.length; line++) {
				if (lines[line] != null && lines[line] != "") {
					String lineText = lines[line];
					// key digits are drawn in red, other characters in white
					String[][] chars = new String[lineText.length()][2];
					for (int index = 0; index < lineText.length(); index++) {
						String ch = lineText.substring(index, index + 1);
						int highlighted = 0;
						for (int h = 0; h < highlightChars.length; h++) {
							if (highlightChars[h].equals(ch)) {
								highlighted = 1;
								break;
							}
						}
						if (highlighted != 0) {
							chars[index][0] = "1";
							chars[index][1] = ch;
						} else {
							chars[index][0] = "0";
							chars[index][1] = ch;
						}
					}
					for (int index = 0; index < chars.length; index++) {
						if (chars[index][0].equals("0")) {
							// Characters in highlightChars are drawn red (0xFF0000), and all
							// others white (0xFFFFFF).
							graphics.setColor(16777215);
						} else {
							graphics.setColor(16711680);
						}
						graphics.drawString(chars[index][1], textArea[0] + index * charWidth,
								textArea[1] + line * font.getHeight() + textOffset, 20);
					}
				}
			}
			// scroll long texts upwards
			if (System.currentTimeMillis() - stepTime > stepDelay && lines.length > textArea[3] / font.getHeight() && scrollTick % 2 == 0) {
				textOffset--;
			}
			scrollTick++;
			// After all lines have scrolled past, the text returns to the top and the delay starts
			// again.
			if (Math.abs(textOffset) / font.getHeight() + 1 > lines.length) {
				textOffset = 0;
				stepTime = System.currentTimeMillis();
			}
		} else if (panelHeight != panelFullHeight / 2) {
			// While the panel is still opening or closing, stepTime keeps being refreshed. This is
			// why confirm waits for stepDelay after the panel is fully open.
			stepTime = System.currentTimeMillis();
		}
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (panelHeight == panelFullHeight / 2) {
			// The confirm button image shows only while the panel is fully open, centered
			// horizontally.
			graphics.drawImage(loadImage("an_3.png"), (GameConfig.screenWidth - loadImage("an_3.png").getWidth()) / 2,
					centerY + panelFullHeight / 2 - 160, 36);
		}
	}
}
