/**
 * Drives every enemy kind. initState sizes an enemy from a spawn record. update applies the queued
 * heading and state, then runs one behaviour method picked by kind. draw renders the sprite and
 * plays any armed effect. Most changes go through setMode and nextDir and take hold at the start
 * of the next update, so a behaviour method keeps seeing the old values for the rest of its tick.
 * Walking kinds move through move, isBlocked and changeDirection, which query game.camera and push
 * the enemy out of the player and other enemies. The scene reference and the kind-indexed image
 * tables are static and shared by all enemies.
 */
public final class Enemy extends Actor {
	//reference to the GameScene class for access to game systems
    static GameScene game;
    
    //enemy-specific field for movement speed and smoke animation tick
    byte speed = 2;
    /**
     * Advanced once per draw from 0 to 11, then wrapped. Both the smoking overlay and kind 4's
     * core smoke in drawCannons take their HUD frame from it, so they animate in step.
     */
    byte smokeTick;
   
    // clips
    static byte[][][] frameRects = new byte[12][][];
    
    // image array
    static byte[][][] frameSequences = new byte[12][][];
    
    //frameData
    static byte[][][] frameData = new byte[12][][];
    
    //logic
    public static final byte mode0 = 0;
    public static final byte mode1 = 1;
    public static final byte mode2 = 2;
    public static final byte mode3 = 3;
    public static final byte mode4 = 4;
    public static final byte mode5 = 5;
    public static final byte mode6 = 6;
    public static final byte mode7 = 7;
    public static final byte mode8 = 8;
    public static final byte mode9 = 9;

    
    /**
     * update increments this every tick and zeroes it when it reaches delay in state 0 or 1. Kind
     * 4 never takes that reset, because its firing cycle arms the effect itself.
     */
    byte ticks = 0;
    /**
     * Ticks between re-armed effects, set per kind in initState. For example, kind 0 fires every
     * 40 ticks and kind 5 every 20. Kinds 4 and 6 set nothing here and keep the declared 5.
     */
    byte delay = 5;
    /**
     * Per-animFrame draw shifts, read only by draw types 0 and 3. Column 0 shifts x left when not
     * mirrored, column 1 minus one is used when mirrored, and column 3 shifts y. A row must exist
     * for every animFrame those draw types can see.
     */
    byte[][] offsets;
    /**
     * Set by kind 3 when it touches the player, and by kinds 8 and 9 when their death state ends.
     * Nothing in this class clears it.
     */
    boolean done;
	byte reserved;
	/**
	 * Image id handed to ImageBank for this kind's body sprite. Kind 9 keeps -1 and is drawn from
	 * fixed image ids in drawSegments instead.
	 */
	byte spriteType = -1;
	byte reserved2;
	/**
	 * Part boxes {x, y, w, h} relative to the anchor, where posY is the bottom edge and negative y
	 * runs upward. Every explosion and smoke helper centres on posX + x + w / 2, posY + y - h / 2.
	 * For kind 3's {0, 0, 15, 13} that is posX + 7, posY - 6.
	 */
	short[][] hitRects = null;
	/**
	 * Smoke threshold per part, parallel to hitPoints. Only kinds 8 and 9 set it, and only their
	 * draw types call drawHitPoints, which reads it.
	 */
	byte[] smokeAt = null;
	/**
	 * When true, draw plays a HUD smoke animation centred on the body. initState clears it for
	 * every new enemy.
	 */
	boolean smoking;
	/**
	 * Remaining hits per part, parallel to hitRects. A part is drawn while above zero. Reaching
	 * exactly zero triggers one explosion and sound, after which the draw helpers move the value
	 * to -1 so the explosion is not repeated.
	 */
	byte[] hitPoints = null;
	short reserved3 = 0;
	byte reserved4 = 50;
	/**
	 * Counts volleys in the boss firing states. Kinds 8 and 9 leave state 12 once it passes 10,
	 * and kind 4 once it reaches 10. Each of them resets it to 0 on leaving.
	 */
	int phaseCount = 0;
	/**
	 * Armed by update's timer through resetEffect, by a random turn after touching the player in
	 * move, and by kind 4's firing cycle. draw then calls this kind's effect method, which clears
	 * the flag either at once or after its last frame.
	 */
	boolean effectPending;
	/**
	 * Frame index into the current effect animation. Shots spawn only while it is 0, so a
	 * multi-frame effect fires once and then only animates for its remaining frames.
	 */
	byte effectFrame = 0;
    
    
    
    
    /**
     * Drops the shared per-kind tables. Nothing here recreates them, so they must be assigned
     * again before initState or loadKindArt runs for another enemy.
     */
    public static void clearTables() {
		Enemy.frameRects = null;
        Enemy.frameSequences = null;
        Enemy.frameData = null;
       	
	}

	/**
	 * Only the first enemy built stores its scene. Later constructions leave game unchanged, so
	 * every enemy shares the scene seen first. loadKindArt, move and spawnSmoke all read game, so
	 * an Enemy must be constructed before any of them runs.
	 */
	public Enemy(GameScene main) {
        if (Enemy.game == null)
            Enemy.game = main;
    }
    
    /**
     * record holds x, y, kind and dir in that order, kind and dir narrowed to byte. The mode is
     * only queued, so state 1 takes hold on the next update. A kind with no case below (6) keeps
     * the field defaults. kind must be below 12, the size of the static tables.
     */
    public void initState(short[] record) {
        // record[0] and record[1] become the anchor, with posY as the bottom edge, matching the y
        // clamp in move.
        this.posX = record[0];
        this.posY = record[1];
        this.kind = (byte)record[2];
        this.dir = (byte)record[3];
        // Matching nextDir to dir keeps update's first direction check from turning the new enemy.
        this.nextDir = dir;
        // setMode zeroes stateTime now, and update zeroes it again when state 1 takes over on the
        // first tick.
        this.setMode((byte)1);
        this.smokeTick = 0;
        smoking = false;
        
        // Only kind 4 sets this, because its frame tables come from a file rather than from the
        // literals below.
        boolean load = false;
        
        // Each case writes the shared frameRects entry for its kind again on every spawn. The rows
        // are literals, so repeated spawns store equal tables. Fields a case leaves alone keep
        // what they held, which on a fresh object are the declared defaults, such as speed 2 and
        // delay 5.
        switch (this.kind) {
            // Rows are {x, y, w, h} source rectangles indexed by animFrame. updateDrive shows row
            // 3 while moving sideways and row 2 while moving up or down.
            case 0:
                this.width = 21;
                this.height = 23;
                this.delay = 40;
                this.spriteType = 28;
                frameRects[this.kind] = new byte[][] {
                	{0, 0, 21, 23},
                	{21, 1, 23, 21},
                	{0, 23, 21, 25},
                	{21, 24, 25, 21}};
                break;
            case 1:
            	// Kind 1 steps 4 pixels per move, twice the default. changeDirection's blocked
            	// probes use the same step size.
            	this.speed = 4;
                this.width = 20;
                this.height = 20;
                this.delay = 100;
                this.spriteType = 29;
                frameRects[this.kind] = new byte[][] {
                    	{0, 0, 19, 21},
                    	{19, 1, 21, 19},
                    	{0, 21, 19, 21},
                    	{19, 22, 21, 19}};
                break;
            case 2:
            	// updateWanderSlow shows row 1 moving sideways, row 0 moving vertically, and row 2
            	// during its one-tick turn states.
            	frameRects[this.kind] = new byte[][] {
                	{0, 0, 21, 24},
                	{21, 2, 24, 21},
                	{5, 24, 11, 21},
                	{18, 27, 21, 11}};
                this.width = 21;
                this.height = 21;
                this.delay = 100;
                this.spriteType = 30;
                break;
            case 3:
            	this.width = 15;
                this.height = 13;
                // One zero row per animFrame 0 to 3, the frames updateRun cycles through.
                this.offsets = new byte[][] {
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0},
                    {0, 0, 0, 0}
                };
                // One box, the whole body: the contact explosion in move spawns at its centre.
                this.hitRects = new short[][] {{0, 0, 15, 13}};
                this.delay = 100;
                this.spriteType = 31;
                // updateRun alternates rows 0 and 1 while moving vertically, and rows 2 and 3
                // while moving sideways.
                frameRects[this.kind] = new byte[][] {
                	{0, 0, 15, 13},
                	{0, 13, 15, 13},
                	{15, 0, 11, 15},
                	{15, 15, 11, 15}};
                break;
            case 4:
            	// Zero rows for the frames kind 4 uses (0 and 1 in updateTrainBoss). With them,
            	// draw type 3 places the body at posX, or posX + 1 when mirrored, and at posY.
            	this.offsets = new byte[][] {
                {0, 0, 0, 0},
                {0, 0, 0, 0},
                {0, 0, 0, 0}
            };
            // Row 0 is the core; rows 1 and 2 are the cannons that drawCannons draws, smokes and
            // explodes. updateTrainBoss fires from a cannon only while that cannon's hitPoints
            // stay above 0.
            this.hitRects = new short[][] {
                    {23, -16, 23, 21},
                    {3, -12, 20, 20},
                    {45, -12, 20, 20}
                };
            this.width = 63;
            this.height = 36;
            this.speed = 2;
            // The core takes 20 hits and each cannon 5. drawCannons starts cannon smoke below 3
            // and core smoke below 5; kind 4 has no smokeAt table.
            this.hitPoints = new byte[]{20, 5, 5};
            this.spriteType = 15;
            
   
            load = true;
            break;
            
            case 5:
            	// Row 3 is the base that draw type 2 puts under every pose. updateGuard overlays
            	// row 2 when facing sideways and row 0 when facing vertically.
            	frameRects[this.kind] = new byte[][] {
                {0, 0, 20, 22},
                {24, 0, 20, 20},
                {44, 0, 22, 20},
                {0, 22, 24, 24}
            };
            this.delay = 20;
            this.width = 24;
            this.height = 24;
            this.spriteType = 62;
            break;
            
            case 7:
            	// updateCharge shows row 3 while moving sideways and row 2 while moving up or
            	// down.
            	frameRects[this.kind] = new byte[][] {
                {0, 0, 22, 22},
                {22, 0, 22, 22},
                {0, 22, 22, 22},
                {22, 23, 22, 21},
                {44, 14, 28, 27}
            };
            
            this.delay = 80;
            this.spriteType = 32;
            this.width = 22;
            this.height = 22;
            break;
            
            case 8:
            	// The boxes match where drawBody places its images: the core at (51, -6), the
            	// larger parts at (5, -24) and (104, -24), and the smaller ones at (32, -6) and
            	// (78, -6).
            	this.hitRects = new short[][] {
                {51, -6, 21, 34},
                {5, -24, 12, 15},
                {104, -24, 12, 15},
                {32, -6, 10, 12},
                {78, -6, 10, 12}
            };
            // hitPoints and smokeAt run parallel to hitRects, five rows each. drawHitPoints marks
            // a part once its value is at or below its smokeAt, so the core (row 0) starts at 10
            // and is marked from 5 down.
            this.hitPoints = new byte[] {10, 3, 3, 2, 2};
            this.smokeAt = new byte[] {5, 2, 2, 1, 1};
            this.delay = 100;
            // 120 is the width of the two 60-pixel halves that drawBody lays side by side.
            this.width = 120;
            this.height = 47;
            this.spriteType = 16;
            break;
            
            case 9:
                // Six parts. Row i lines up with spawns row i in updateBigBoss, and with the
                // overlay that drawSegments places once part i falls to zero.
                this.hitRects = new short[][] {
                {126, -6, 20, 29},
                {22, -33, 21, 16},
                {54, -29, 18, 17},
                {75, -29, 18, 17},
                {148, -29, 21, 16},
                {175, -34, 21, 16}
            };
            // Kind 9 sets no spriteType or frameRects; drawSegments draws it from fixed image ids.
            // Its body strip is 273 pixels wide, while the collision width here is 227.
            this.width = 227;
            this.height = 72;
            this.delay = 120;
            // The core takes 10 hits. Smoke shows at or below smokeAt, so part 1 smokes from 2
            // hits down and parts 2 to 4 from 1.
            this.hitPoints = new byte[] {10, 5, 3, 3, 2, 5};
            this.smokeAt = new byte[] {5, 2, 1, 1, 1, 2};
            break;
        }
        if (load)
        loadKindArt(kind);
    }
    
    /**
     * Loads kind s's tables from "e<s>.dat" only while frameSequences[s] is null, so later enemies
     * of that kind reuse the cached entry. Element 0 becomes the frame sequences and element 2 the
     * frame rectangles; element 1 is not read here.
     */
    public static void loadKindArt(byte s) {
    	
    	if (Enemy.frameSequences[s] == null) {
    		byte[][][] data;
    		// The table must hold at least three entries, because element 2 is read. For kind 4
    		// the name built here is "e4.dat".
    		data = game.loadByteTable("e" + s + ".dat");
    		Enemy.frameSequences[s] = data[0];
    		Enemy.frameRects[s] = data[2];
    	}
    	
       
    }
    
    public void setMode(byte newMode) {
        // stateTime is zeroed now, so the caller's counter restarts within the current tick.
        // update copies nextState into state and zeroes stateTime again at the start of the next
        // tick. For example, when kind 8 reaches its delay in state 1, setMode(12) is called and
        // the volley count starts on the following update.
        stateTime = 0;
        nextState = newMode;
    }

    /**
     * Moves along x first, then y, checking each axis against the map on its own. On a free step
     * the enemy is pushed out of the player and other enemies. On a blocked step it is placed
     * inside the camera edge and turns. Nothing moves while freezeTimer runs.
     */
    public void move(int x, int y) {
        // The camera is read once. Its isFreeX and isFreeY answer the map checks, and its mapWidth
        // and mapHeight bound the final clamp. Behaviour methods pass a step on one axis and zero
        // on the other, so in practice a call moves along only one axis.
        Camera cam = game.camera;
        
        //no movement while the banner timer runs
        if (game.freezeTimer > 0)
            return;
        
        //---x-axis movement---
        if (x != 0) {
            //movement on the x-axis goes first.
            boolean isLeft = dir == 0;
            
            //Ask the camera whether the proposed new position is free
            if (cam.isFreeX((posX + x), posY, width, height, isLeft, null, false, (byte)0xF)) {
                //The new x position is free of collision, so persist it
                posX += x;

                //Check for overlap with the player character
                if (ImageBank.rectsOverlap(posX, posY, width, height, game.player.posX, game.player.posY, game.player.width, game.player.height)) {
                    //The enemy contacted the player on the x-axis
                    //The type of interaction depends on the kind of enemy
                    switch (kind) {
                        // Kind 3 is the only kind that ends the player instead of being pushed
                        // away.
                        case 3: {
                            //hitting the player sets them to die immediately
                            //spawn an explosion at the collision point
                            game.player.setMode((byte)10);
                            done = true;
                            // The explosion centres on hitRects[0], at posX + 7 and posY - 6 for
                            // the 15 by 13 box. The return then skips the y step, the
                            // enemy-overlap checks and the bounds clamp.
                            Entities.spawn(Entities.effects, (byte)5, posX + this.hitRects[0][0] + this.hitRects[0][2] / 2, posY + this.hitRects[0][1] - this.hitRects[0][3] / 2, (byte)10, (byte)10, 0, (byte)0, false, 0);
                            return;
                        }
                        default: {
                            //Move the enemy just outside the player
                            switch (dir) {
                                // Push-out follows the heading, not the overlap side. Moving left
                                // places the enemy 1 px past the player's right edge; moving right
                                // places it 1 px before the player's left edge. With the player at
                                // x 100 and width 16, a left-moving enemy lands at 117. Other
                                // headings leave posX as it is.
                                case 0: {
                                    posX = (short)(game.player.posX + game.player.width + 1);
                                    break;
                                }
                                case 1: {
                                    posX = (short)(game.player.posX - width - 1);
                                    break;
                                }
                            }
                            
                            //Pick a new direction at random
                            //This introduces movement variability
                            if (ImageBank.randomInt(10) >= 5) {
                                // On a roll of 5 or more the enemy queues a new heading and arms
                                // its effect, so draw fires this kind's attack on its next call.
                                changeDirection(kind);
								this.effectPending = true;
                            }
                        }
                    }
                }
                
                //check enemy-enemy collisions
                for (int i = 0, s = game.enemies.length; i < s; i++) {
                    //comparison
                    if (game.enemies[i] == null || game.enemies[i].equals(this))
                        continue;
                    // Each overlapping enemy pushes this one out by the same heading rule and
                    // queues a turn. The loop continues after a push, so a later enemy can move it
                    // again. dir stays fixed for the whole call, because changeDirection only sets
                    // nextDir.
                    if (ImageBank.rectsOverlap(posX, posY, width, height, game.enemies[i].posX, game.enemies[i].posY, game.enemies[i].width, game.enemies[i].height)) {
                        //Resolve the collision.  Enemies just try changing direction
                        switch (dir) {
                            case 0: {
                                posX = (short)(game.enemies[i].posX + game.enemies[i].width + 1);
                                break;
                            }
                            case 1: {
                                posX = (short)(game.enemies[i].posX - width - 1);
                                break;
                            }
                        }
                        changeDirection(kind);
                    }
                }
                
            } else {
                //enemy hit a collision, turn around
                switch (dir) {
                    // A blocked step snaps the enemy just inside the camera edge on the side it
                    // was heading: Camera.left + 1 when moving left, or Camera.right - width - 1
                    // when moving right. A turn is then queued.
                    case 0: {
                        posX = (short)(Camera.left + 1);
                        break;
                    }
                    case 1: {
                        posX = (short)(Camera.right - width - 1);
                        break;
                    }
                }
                changeDirection(kind);
            }
        }
        
        //----y-axis movement------------
        if (y != 0) {
            //movement on the y-axis is processed after
            boolean isUp = dir == 2;
            
            //Ask the camera whether the proposed new position is free
            if (cam.isFreeY((posX), posY + y, width, height, isUp, null, false, (byte)0xF)) {
                //The new y position is free of collision, so persist it
                posY += y;
                
                //Check for overlap with player character
                if (ImageBank.rectsOverlap(posX, posY, width, height, game.player.posX, game.player.posY, game.player.width, game.player.height)) {
                    //The enemy contacted the player on the y-axis
                    //The type of interaction depends on the kind of enemy
                    switch(this.kind) {
                        case 3: {
                            //hitting the player sets them to die immediately
                            //spawn an explosion at the collision point
                            game.player.setMode((byte)10);
                            done = true;
                            Entities.spawn(Entities.effects, (byte)5, posX + this.hitRects[0][0] + this.hitRects[0][2] / 2, posY + this.hitRects[0][1] - this.hitRects[0][3] / 2, (byte)10, (byte)10, 0, (byte)0, false, 0);
                            return;
                        }
                        default: {
                            //Move the enemy just outside the player
                             switch (dir) {
                            // Because posY is the bottom edge, moving down sets the enemy's bottom
                            // 1 px above the player's top. A player at posY 200 with height 20
                            // gives posY 179. Moving up uses the enemy's own height instead,
                            // placing it at player posY + height + 1.
                            case 2: {
                                posY = (short)(game.player.posY + height + 1);
                                break;
                            }
                            case 3: {
                                posY = (short)(game.player.posY - game.player.height - 1);
                                break;
                            }
                           }
                            
                            //Pick a new direction at random
                            //This introduces movement variability
                            if (ImageBank.randomInt(10) >= 5) {
                                changeDirection(kind);
								this.effectPending = true;
                            }
                        }
                    }
                }
                
                // The same enemy-overlap pass as the x step, with vertical push-out. Moving down
                // ends 1 px above the other enemy's top; moving up ends at the other's posY plus
                // this enemy's height plus 1.
                for (int i = 0, s = game.enemies.length; i < s; i++) {
                    if (game.enemies[i] == null || game.enemies[i].equals(this))
                        continue;
                    if (ImageBank.rectsOverlap(posX, posY, width, height, game.enemies[i].posX, game.enemies[i].posY, game.enemies[i].width, game.enemies[i].height)) {
                        switch(dir) {
                            case 2: {
                                posY = (short)(game.enemies[i].posY + height + 1);
                                break;
                            }
                            case 3: {
                                posY = (short)(game.enemies[i].posY - game.enemies[i].height - 1);
                                break;
                            }
                        }
                        changeDirection(kind);
                    }
                }
            } else {
                //enemy hit a collision, turn around
                switch (dir) {
                    // A blocked vertical step snaps to Camera.top + height + 1 when moving up, or
                    // to Camera.bottom - 1 when moving down, then queues a turn.
                    case 2: {
                        posY = (short)(Camera.top + height + 1);
                        break;
                    }
                    case 3: {
                        posY = (short)(Camera.bottom - 1);
                        break;
                    }
                }
                changeDirection(kind);
            }
        }
        int bCount = Entities.blockers.size();
        if (bCount > 0) {
            for (int i = bCount - 1; i >= 0; --i) {
                int[] theBlocker = (int[])Entities.blockers.elementAt(i);
                if (ImageBank.rectsOverlap(posX, posY, width, height, theBlocker[1], theBlocker[2], theBlocker[3], theBlocker[4])) {
                    //blockers have no effect on enemies
                }
            }
        }
        
        //clamp the enemy to level bounds
        if (posX < 0 || posX > cam.mapWidth - width || posY < height || posY > cam.mapHeight)
           changeDirection(kind);
        // The clamps keep posX between 0 and mapWidth - width, and the bottom edge posY between
        // height and mapHeight. With mapWidth 320 and width 21, posX tops out at 299. The test
        // just above queues a turn exactly when one of these clamps will change a value. min is
        // applied before max, so a map narrower than the enemy pins posX at 0.
        posX = (short)Math.min(posX, cam.mapWidth - width);
        posX = (short)Math.max(0, posX);
        posY = (short)Math.max(height, posY);
        posY = (short)Math.min(cam.mapHeight, posY);
    }
    
    public void update() {
        ticks++;
        // Every delay ticks, enemies in state 0 or 1 re-arm their effect, which draw then plays.
        // Kind 4 is left out because updateTrainBoss arms its burst itself. ticks and delay are
        // bytes, so delay must stay at most 127, or ticks wraps negative before reaching it; the
        // largest value set here is 120.
        if (ticks >= this.delay && (this.state == 1 || state == 0) && this.kind != 4) {
            ticks = 0;
            resetEffect();
        }
        

		//direction updates
		if (dir != nextDir){
			// The heading queued by changeDirection or a behaviour method lands here, before the
			// kind's behaviour runs, so this tick's moves use it.
			dir = nextDir;
		}

		// state updates
		if (nextState != state) {
			// A queued setMode lands here and stateTime restarts. Turn states write state and
			// nextState together, so this test sees no change and their stateTime carries over
			// into walking.
			state = nextState;
			this.stateTime = 0;
		}
           // update based on the enemy kind

			switch (this.kind) {
				// Each kind 0 to 9 has one behaviour method; any other kind runs no behaviour.
				case 0:
					updateDrive();
					break;
				case 1:
					updateWander();
					break;
				case 2:
					updateWanderSlow();
					break;
				case 3:
					updateRun();
					break;
				case 4:
					updateTrainBoss();
					break;
				case 5:
					updateGuard();
					break;
				case 6:
					updateSpin();
					break;
				case 7:
					updateCharge();
					break;
				case 8:
					updateSmallBoss();
					break;
				case 9:
					updateBigBoss();
					break;
			}
		
    }


    
    public void draw() {
        // A negative animFrame hides the enemy entirely. Its effect and smoke are skipped too, and
        // smokeTick does not advance.
        if (this.animFrame < 0) 
            return;
        boolean hFlip = false, vFlip = false;

		// flip values 0 to 3 map to none, horizontal, vertical and both. Only draw types 0 and 3
		// use these flags; the other types pass flip to ImageBank unchanged.
		switch (this.flip) {
			case 0:
                hFlip = false;
                vFlip = false;
				break;
			case 1:
                hFlip = true;
                vFlip = false;
				break;
			case 2:
                hFlip = false;
                vFlip = true;
				break;
			case 3:
                hFlip = true;
                vFlip = true;
				break;
		}
       
    	int drawType = -1;
    	// Draw type by kind: 1 draws one frameRects row, 2 a base plus an overlay, 3 kind 4's file
    	// sequences with cannons, 4 kind 8's body, and 5 kind 9's segments. Kinds outside 0 to 9
    	// keep -1 and get no body drawn.
    	switch (this.kind) {
        case 0: {
        	drawType = 1;
            break;
          }
        case 1: {
        	drawType = 1;
            break;
            
          }
        case 2: {
        	drawType = 1;
            break;
          }
        case 3: {
        	drawType = 1;
            break;
          }
        case 4:
            drawType = 3;
            break;
        case 5: 
        	drawType = 2;
          break;
        case 6:
            drawType = 2;
            break;
        case 7:
        	drawType = 1;
            break;
        case 8:
            drawType = 4;
          break;
        case 9:
        	drawType = 5;
            break;
    }
       
        switch (drawType) {
            case 0: {
                ImageBank.drawFrameSequence(this.posX - (hFlip ? offsets[this.animFrame][1] - 1 : offsets[this.animFrame][0]),
                                            this.posY + (vFlip ? -offsets[this.animFrame][3] + 1 : offsets[this.animFrame][3]),
                                            this.spriteType,
                                            this.frameRects[kind],
                                            hFlip,
                                            (byte)99,
                                            this.frameSequences[kind][this.animFrame],
                                            vFlip,
                                            this.height, (byte)36);
                break;
            }
            case 1: {
                // This draws frameRects[kind][animFrame], so every animFrame a behaviour method
                // sets must have a row in that table.
                ImageBank.enqueueImageBytes(this.spriteType, this.posX, this.posY, this.frameRects[kind][this.animFrame], (byte)36, (byte)this.flip, (byte)99);
                break;
            }
            case 2: {
                // Base row 3 is drawn unmirrored, passing 98 where the pose passes 99.
                ImageBank.enqueueImageBytes(this.spriteType, this.posX, this.posY, this.frameRects[kind][3], (byte)36, (byte)0, (byte)98);
                // updateGuard sets animFrame 100 in state 10, so in that state only the base is
                // drawn.
                if (this.animFrame > 10) { return;
                }
                byte[][] animOffsets = {
                    {3, 3},
                    {3, -5},
                    {5, -3},
                    {-2, -3},
                };
                
                // Only animFrame 0 and 2 pick an overlay offset, and flip 0 chooses the even row.
                // updateGuard facing right gives animFrame 2, flip 0 and shift {5, -3}; facing
                // left gives animFrame 2, flip 3 and shift {-2, -3}.
                int offsetIndex = -1;
                switch (this.animFrame) {
                    case 0: offsetIndex = (this.flip == 0 ? 0 : 1); break;
                    case 2: offsetIndex = (this.flip == 0 ? 2 : 3); break;
                }
            
                ImageBank.enqueueImageBytes(this.spriteType, (this.posX + animOffsets[offsetIndex][0]), (this.posY + animOffsets[offsetIndex][1]), this.frameRects[kind][this.animFrame], (byte)36, (byte)this.flip, (byte)99);
                break;
            }
            case 3: {
                // The frame sequence comes from frameSequences[4], which loadKindArt fills when
                // kind 4 spawns. Kind 4's zero offsets leave the body at posX and posY, apart from
                // the one-pixel shift when mirrored.
                ImageBank.drawFrameSequence(this.posX - (hFlip ? offsets[this.animFrame][1] - 1 : offsets[this.animFrame][0]),
                                            this.posY + (vFlip ? -offsets[this.animFrame][3] + 1 : offsets[this.animFrame][3]),
                                            this.spriteType,
                                            this.frameRects[kind],
                                            hFlip,
                                            (byte)99,
                                            this.frameSequences[kind][this.animFrame],
                                            vFlip,
                                            this.height, (byte)36);
                // Cannons are drawn after the body so they appear over it, then the flash is drawn
                // over both.
                this.drawCannons();
                // State 1 is updateTrainBoss's patrol phase, the only one with the flash.
                if (state == 1)
                    this.drawFlash();
                break;
            }
            case 4: {
                // drawBody places the parts. drawHitPoints then adds smoke and handles each part's
                // one-time explosion.
                this.drawBody();
                this.drawHitPoints();
                break;
            }
            case 5: {
                this.drawSegments();
                this.drawHitPoints();
                break;
            }
        }
        
        if (this.kind == 4 && this.state == 1) {
        }
        
        // Kinds 3, 6, 8 and 9 have no case here, so an armed effect simply stays armed for them.
        // The shot methods clear the flag at once, while drawSpark and drawBurst clear it after
        // their last frame and so span several draws. With kind 0's delay of 40, update re-arms it
        // every 40 ticks, giving one shot per spark.
        if (this.effectPending) {
            switch (this.kind) {
                case 0: {
                    drawSpark();
                    break;
                }
                case 1: {
                    fireShot();
                    break;
                }
                case 2: {
                    firePairShot();
                    break;
                }
                case 4: {
                    drawBurst();
                    break;
                }
                case 5: {
                	this.shootProjectile();
                  break;
                }
                case 7: {
                    fireDoubleShot();
                    break;
                }
            }
        }
        
        
        
        if (this.smoking) {
            // The smoke sits at the body centre, posX + width / 2 and posY - height / 2, drawn
            // mirrored with its frame taken from smokeTick.
            ImageBank.drawFrameSequence(this.posX + this.width / 2,
                                        this.posY - this.height / 2,
                                        (byte)93,
                                        Hud.hudImages,
                                        true,
                                        (byte)100,
                                        Hud.hudFrames[(this.smokeTick % 12) / 2],
                                        false,
                                        (byte)0,
                                        (byte)3);
        }
        
        // smokeTick runs 0 to 11 and wraps. (smokeTick % 12) / 2 then gives HUD frames 0 to 5,
        // each shown for two draws.
        if (++this.smokeTick == 12) {
            this.smokeTick = 0;
        }
    }
    
    /**
     * Kind 9 draws two 117 by 33 strips, whose source row alternates with frameCount, and a
     * 273-wide body with one 72-pixel row per animFrame. A part at zero hit points or below (the
     * latch in drawHitPoints) gets an overlay at its hitRects corner.
     */
    public void drawSegments() {
        // The lower strip passes flip 2 and the upper one flip 0. Both take source row 0 or 33 by
        // frameCount parity, so they alternate every frame.
        ImageBank.enqueueImage((byte)25, this.posX + 87, this.posY + 10, 0, (GameScene.frameCount % 2) * 33, 117, 33, (byte)36, (byte)2, (byte)99);
        ImageBank.enqueueImage((byte)25, this.posX + 87, this.posY - 50, 0, (GameScene.frameCount % 2) * 33, 117, 33, (byte)36, (byte)0, (byte)99);
        
        // animFrame picks the 72-pixel row: 0 normally, and 1 in updateBigBoss's death state,
        // which gives source y 72.
        ImageBank.enqueueImage((byte)20, this.posX, this.posY, 0, this.animFrame * 72, 273, 72, (byte)36, (byte)0, (byte)99);
        
        // The core uses overlay 21, parts 2 and 3 use 22, and parts 1, 4 and 5 use 23. Each
        // overlay sits at its part's hitRects corner, not at the box centre.
        if (this.hitPoints[0] <= 0)
            ImageBank.enqueueImageFrame((byte)21, this.posX + this.hitRects[0][0], this.posY + this.hitRects[0][1], (byte)36, (byte)0, (byte)100);
        
        if (this.hitPoints[1] <= 0)
            ImageBank.enqueueImageFrame((byte)23, this.posX + this.hitRects[1][0], this.posY + this.hitRects[1][1], (byte)36, (byte)0, (byte)100);

        if (this.hitPoints[2] <= 0)
            ImageBank.enqueueImageFrame((byte)22, this.posX + this.hitRects[2][0], this.posY + this.hitRects[2][1], (byte)36, (byte)0, (byte)100);

        if (this.hitPoints[3] <= 0)
            ImageBank.enqueueImageFrame((byte)22, this.posX + this.hitRects[3][0], this.posY + this.hitRects[3][1], (byte)36, (byte)0, (byte)100);

        if (this.hitPoints[4] <= 0)
            ImageBank.enqueueImageFrame((byte)23, this.posX + this.hitRects[4][0], this.posY + this.hitRects[4][1], (byte)36, (byte)0, (byte)100);

        if (this.hitPoints[5] <= 0)
            ImageBank.enqueueImageFrame((byte)23, this.posX + this.hitRects[5][0], this.posY + this.hitRects[5][1], (byte)36, (byte)0, (byte)100);
    }
    
    public void drawBody() {
        // The 120-pixel body is one 60 by 48 frame drawn twice, with the right copy passing flip 1
        // at posX + 60. animFrame steps the source x by 60.
        ImageBank.enqueueImage(this.spriteType, this.posX, this.posY, this.animFrame * 60, 0, 60, 48, (byte)36, (byte)0, (byte)99);
        ImageBank.enqueueImage(this.spriteType, this.posX + 60, this.posY, this.animFrame * 60, 0, 60, 48, (byte)36, (byte)1, (byte)99);
        // Parts are drawn only while the core has hits left, so losing the core removes every part
        // image at once. Each offset equals the corner of the matching kind 8 hitRects row.
        if (this.hitPoints[0] > 0) {
            ImageBank.enqueueImageFrame((byte)17, this.posX + 51, this.posY - 6, (byte)36, (byte)0, (byte)100);
            if (this.hitPoints[1] > 0)
                ImageBank.enqueueImageFrame((byte)18, this.posX + 5, this.posY - 24, (byte)36, (byte)0, (byte)100);
            if (this.hitPoints[2] > 0)
                ImageBank.enqueueImageFrame((byte)18, this.posX + 104, this.posY - 24, (byte)36, (byte)0, (byte)100);
            if (this.hitPoints[3] > 0)
                ImageBank.enqueueImageFrame((byte)19, this.posX + 32, this.posY - 6, (byte)36, (byte)0, (byte)100);
            if (this.hitPoints[4] > 0)
                ImageBank.enqueueImageFrame((byte)19, this.posX + 78, this.posY - 6, (byte)36, (byte)0, (byte)100);
        }
    }
    
    public void doNothing() {}
    
    public void shootProjectile() {
        int xo = 0;
        int yo = 0;
        
        // Kind 5's shot starts one body length ahead of the centre in the facing direction. With
        // width and height 24 at posX 100, posY 200, facing right gives x 100 + 12 + 24 = 136 and
        // y 200 - 12 = 188.
        switch(this.dir) {
            case 0: {
                xo = -this.width;
                break;
            }
            case 1: {
                xo = this.width;
                break;
            }
            case 2: {
                yo = -this.height;
                break;
            }
            case 3: {
                yo = this.height;
                break;
            }
        }
        Entities.spawn(Entities.enemyShots, (byte)19, this.posX + this.width / 2 + xo, this.posY - this.height / 2 + yo, (byte)4, (byte)4, this.dir, (byte)10, true, 0);
        // Half the rolls queue a turn after each shot. changeDirection keeps a blocked pick for
        // kind 5, so the guard may face a wall.
        if (ImageBank.randomInt(10) >= 5)
        changeDirection(kind);
        // The flag is cleared at once, so each arming fires exactly one shot.
        this.effectPending = false;
    }
    
    public void drawFlash() {
        // Source rectangles {x, y, w, h} on image 96, sized 17 by 6 and 12 by 6. The two blinks
        // are drawn 9 and 30 pixels above posY.
        int[][] blinks = {{0, 0, 17, 6}, {19, 0, 12, 6}};
        
        if (game.freezeTimer <= 0) {
            // The two blink rectangles alternate with frameCount. They are drawn at the right edge
            // when facingLeft and at posX otherwise, and hidden while freezeTimer runs.
            if (this.facingLeft) {
                ImageBank.enqueueImageInts((byte)96, this.posX + this.width, this.posY - 9, blinks[GameScene.frameCount % 2], (byte)36, (byte)0, (byte)101);
                ImageBank.enqueueImageInts((byte)96, this.posX + this.width, this.posY - 30, blinks[GameScene.frameCount % 2], (byte)36, (byte)0, (byte)101);
            } else {
                ImageBank.enqueueImageInts((byte)96, this.posX, this.posY - 9, blinks[GameScene.frameCount % 2], (byte)40, (byte)0, (byte)101);
                ImageBank.enqueueImageInts((byte)96, this.posX, this.posY - 30, blinks[GameScene.frameCount % 2], (byte)40, (byte)0, (byte)101); 
            }
        }
    }
    
    public void drawHitPoints() {
        // hitPoints, smokeAt and hitRects are indexed together and must have equal lengths, as
        // kinds 8 and 9 set them.
        for (int i = 0, s = this.hitPoints.length; i < s; ++i) {
            // At exactly 0 the part explodes once; the latch then leaves it at -1, still marked.
            if (this.hitPoints[i] <= this.smokeAt[i] && this.hitPoints[i] != 0) {
                // Smoke centres on the part box and takes its frame from frameCount, so all parts
                // of one boss animate in step.
                ImageBank.drawFrameSequence(this.posX + this.hitRects[i][0] + this.hitRects[i][2] / 2,
                                            this.posY + this.hitRects[i][1] - this.hitRects[i][3] / 2,
                                            (byte)93,
                                            Hud.hudImages,
                                            true,
                                            (byte)100,
                                            Hud.hudFrames[(GameScene.frameCount % 12) / 2],
                                            false,
                                            (byte)0,
                                            (byte)3);
            } else if (this.hitPoints[i] == 0) {
                // Decrementing before the explosion latches the part at -1, so the explosion and
                // sound 1 happen on one draw only.
                this.hitPoints[i]--;
                // For kind 8's core box {51, -6, 21, 34} the explosion centre is posX + 61, posY -
                // 23.
                Entities.spawn(Entities.effects, (byte)5, this.posX + this.hitRects[i][0] + this.hitRects[i][2] / 2, this.posY + this.hitRects[i][1] - this.hitRects[i][3] / 2, (byte)10, (byte)10, 0, (byte)0, false, 0);
                GameCanvas.soundManager.playSound(1);
            }
        }
    }
    
    public void drawCannons() {
        // Left cannon: drawn while it has hits left. At exactly 0 it explodes once and is latched
        // at -1, as in drawHitPoints. The explosion centres on hitRects[1] {3, -12, 20, 20}, at
        // posX + 13, posY - 22.
        if (this.hitPoints[1] > 0)
            ImageBank.enqueueImageFrame((byte)91, this.posX + 4, this.posY - 11, (byte)36, (byte)0, (byte)100);
        else if (this.hitPoints[1] == 0) {
            this.hitPoints[1]--;
            Entities.spawn(Entities.effects, (byte)5, this.posX + this.hitRects[1][0] + this.hitRects[1][2] / 2, this.posY + this.hitRects[1][1] - this.hitRects[1][3] / 2, (byte)10, (byte)10, 0, (byte)0, false, 0);
            GameCanvas.soundManager.playSound(1);
        }
        
        // Smoke at the cannon box's corner starts below 3 hits and continues after the latch to
        // -1.
        if (this.hitPoints[1] < 3)
            ImageBank.drawFrameSequence(this.posX + this.hitRects[1][0],
                                        this.posY + this.hitRects[1][1],
                                        (byte)93,
                                        Hud.hudImages,
                                        true,
                                        (byte)100,
                                        Hud.hudFrames[(GameScene.frameCount % 12) / 2],
                                        false,
                                        (byte)0,
                                        (byte)36);
        
        // The right cannon repeats the same steps with hitRects[2], so its explosion centres at
        // posX + 55, posY - 22.
        if (this.hitPoints[2] > 0)
            ImageBank.enqueueImageFrame((byte)91, this.posX + 44, this.posY - 11, (byte)36, (byte)0, (byte)100);
        else if (this.hitPoints[2] == 0) {
            this.hitPoints[2]--;
            Entities.spawn(Entities.effects, (byte)5, this.posX + this.hitRects[2][0] + this.hitRects[2][2] / 2, this.posY + this.hitRects[2][1] - this.hitRects[2][3] / 2, (byte)10, (byte)10, 0, (byte)0, false, 0);
            GameCanvas.soundManager.playSound(1);
        }
        
        if (this.hitPoints[2] < 3)
            ImageBank.drawFrameSequence(this.posX + this.hitRects[2][0],
                                        this.posY + this.hitRects[2][1],
                                        (byte)93,
                                        Hud.hudImages,
                                        true,
                                        (byte)100,
                                        Hud.hudFrames[(GameScene.frameCount % 12) / 2],
                                        false,
                                        (byte)0,
                                        (byte)36);
        
        // Core smoke appears once fewer than 5 of the core's 20 hits remain. It is centred on the
        // body and timed by smokeTick, like draw's smoking overlay.
        if (this.hitPoints[0] < 5)
            ImageBank.drawFrameSequence(this.posX + this.width / 2,
                                        this.posY - this.height / 2,
                                        (byte)93,
                                        Hud.hudImages,
                                        true,
                                        (byte)100,
                                        Hud.hudFrames[(this.smokeTick % 12) / 2],
                                        false,
                                        (byte)0,
                                        (byte)3);
    }
    
    public void updateSmallBoss() {
        // Each row is {x offset, y offset, shot type} for the part with the same index in
        // hitRects, so a destroyed part stops firing.
        int[][] spawns = {
            {57, -10, 18},
            {10, -25, 20},
            {110, -25, 20},
            {36, -10, 1},
            {82, -10, 1}
        };
        
        switch(this.state) {
            case 0:
            case 1: {
                this.animFrame = 0;
                
                // Idles until stateTime reaches delay, which is 100 for kind 8, then queues firing
                // state 12.
                if (++this.stateTime >= this.delay) {
                    this.setMode((byte)12);
                }
                break;
            }
            case 10: {
                this.animFrame = 1;
                
                // Death state: after 21 ticks the stage is marked cleared and the boss done. Every
                // even tick an explosion lands at posX + 16 + randomInt(width - 32), posY - 16 -
                // randomInt(height - 16). For kind 8 those calls are randomInt(88) and
                // randomInt(31).
                if (++this.stateTime > 20) {
                    game.stageCleared = true;
                    this.done = true;
                }
                
                if (this.stateTime % 2 == 0)
                    Entities.spawn(Entities.effects, (byte)5, this.posX + 16 + ImageBank.randomInt(this.width - 32), this.posY - 16 - ImageBank.randomInt(this.height - 16), this.width, this.height, 0, (byte)0, false, 0);
                break;
            }
            case 12: {
                this.animFrame = 0;
                
                // A volley comes every fifth tick. The core (row 0) always fires while alive, and
                // each other live part fires on a roll of 4 or more. phaseCount reaches 11 at
                // stateTime 55, which sends the boss back to idle state 1.
                if (++this.stateTime % 5 == 0) {
                    ++this.phaseCount;
                    
                    for (int i = 0; i < spawns.length; ++i) {
                        if (i == 0 || ImageBank.randomInt(10) >= 4)
                            if (this.hitPoints[i] > 0)
                                Entities.spawn(Entities.enemyShots, (byte)spawns[i][2], this.posX + spawns[i][0], this.posY + spawns[i][1], (byte)4, (byte)4, (byte)3, (byte)10, false, 0);
                    }
                }
                
                if (this.phaseCount > 10) {
                    this.phaseCount = 0;
                    this.setMode((byte)1);
                }
                
                break;
            }
        }
    }
    
    public void updateBigBoss() {
        // Same layout as updateSmallBoss, with six rows matching kind 9's six hitRects.
        int[][] spawns = {
            {129, 0, 18},
            {29, -22, 21},
            {60, -20, 19},
            {81, -20, 19},
            {157, -30, 1},
            {181, -22, 21}
        };
        
        switch(this.state) {
            case 0:
            case 1: {
                this.animFrame = 0;
                
                // Waits for delay, 120 ticks for kind 9, before queuing the firing state.
                if (++this.stateTime >= this.delay)
                    this.setMode((byte)12);
                break;
            }
            case 10: {
                this.animFrame = 1;
                
                if (++this.stateTime > 20) {
                    game.stageCleared = true;
                    this.done = true;
                }
                
                // Same death sequence as kind 8. For kind 9's 227 by 72 body the random ranges are
                // randomInt(195) and randomInt(56).
                if (this.stateTime % 2 == 0)
                    Entities.spawn(Entities.effects, (byte)5, this.posX + 16 + ImageBank.randomInt(this.width - 32), this.posY - 16 - ImageBank.randomInt(this.height - 16), this.width, this.height, 0, (byte)0, false, 0);
                break;
            }
            case 12: {
                this.animFrame = 0;
                
                // Volley timing matches kind 8: a volley every five ticks until phaseCount passes
                // 10, then back to idle.
                if (++this.stateTime % 5 == 0) {
                    ++this.phaseCount;
                    
                    for (int i = 0; i < spawns.length; ++i) {
                        if (i == 0 || ImageBank.randomInt(10) >= 4)
                            if (this.hitPoints[i] > 0)
                                Entities.spawn(Entities.enemyShots, (byte)spawns[i][2], this.posX + spawns[i][0], this.posY + spawns[i][1], (byte)4, (byte)4, (byte)3, (byte)10, false, 0);
                    }
                }
                
                if (this.phaseCount > 10) {
                    this.phaseCount = 0;
                    this.setMode((byte)1);
                }
                break;
            }
            
        }
    }
    
    /**
     * Probes a step without moving. Unlike move, it takes its side flags from nextDir, the heading
     * changeDirection has just picked. It also counts leaving the map as blocked, using the same
     * limits as move's clamp, so a step it allows is not clamped afterwards. For example, at posX
     * 0 a step of -2 fails the x bound even when the map itself is open there.
     */
    public boolean isBlocked(int x, int y) {
        Camera cam = game.camera;
        //movement on the x-axis goes first.
        boolean isLeft = this.nextDir == 0;
        
        //Ask the camera whether the proposed new position is free
        if (x != 0) {
            if (!cam.isFreeX((posX + x), posY, width, height, isLeft, null, false, (byte)0xF)) {
                //the enemy would hit a collision
                return true;
            }
        }
            
        
        //movement on the y-axis goes second.
        boolean isUp = this.nextDir == 2;
            
        //Ask the camera whether the proposed new position is free
        if (y != 0) {
            if (!cam.isFreeY((posX), posY + y, width, height, isUp, null, false, (byte)0xF)) {
                //the enemy would hit a collision
                return true;
            }
        }
        
        //the enemy would leave the level bounds
        if (posX + x < 0 || posX + x > cam.mapWidth - width || posY + y < height || posY + y > cam.mapHeight)
           return true;
        
        return false;
    }
    
    public void changeDirection(byte enemyKind) {
        // In either branch nextDir is drawn from the four headings by a random index. Only nextDir
        // changes here; update applies it on the next tick.
        byte[] dirs = {2, 3, 0, 1};
			if (ImageBank.randomInt(10) >= 5) {
				nextDir = dirs[ImageBank.randomInt(dirs.length)];
			} else {
				nextDir = dirs[ImageBank.randomInt(dirs.length)];
			}
            
            int xa = 0, ya = 0;
            
            // The step to test is speed pixels along the new heading. For example, speed 2 and
            // nextDir 1 give xa 2 and ya 0.
            switch (this.nextDir) {
                case 0: {
                    xa = -speed;
                    break;
                }
                case 1: {
                    xa = speed;
                    break;
                }
                case 2: {
                    ya = -speed;
                    break;
                }
                case 3: {
                    ya = speed;
                    break;
                }
            }
            
            // A blocked step takes the retry path. Kinds 5 and 6 keep a blocked pick, and every
            // other kind draws again until it finds a free step, while there is one.
            if (this.isBlocked(xa, ya)) {
                // Each retry draws a fresh heading. When all four speed-sized steps are blocked,
                // the recursion stops and the current pick is kept.
                if (enemyKind == 5 || enemyKind == 6 || this.isBlocked(-speed, 0) && this.isBlocked(speed, 0) && this.isBlocked(0, -speed) && this.isBlocked(0, speed))
                    return;
                changeDirection(enemyKind);
            }
    }
    
    
    
   
    private void updateWander() {
        
        // Kind 1. States 0 and 1 walk, and states 2 to 9 are short turn animations, numbered as
        // turnStateFor returns them.
        switch (this.state) {

			case 0:
			case 1:
				//move in the current direction
				switch (this.dir) {
					// left
					case 0:
                        animFrame = 3;
                        move(-speed, 0);
						this.flip = 3;
						break;
					// right
					case 1:
                        animFrame = 3;
                        move(speed, 0);
						this.flip = 0;
						break;
					case 2:
						animFrame = 2;
						this.flip = 0;
                        move(0, -speed);
                        break;
                    case 3:
                        animFrame = 2;
                        move(0, speed);
                        this.flip = 3;
                        break;

				}

				// Smoke comes every third tick. A turn state leaves stateTime at 2, so the first
				// walking tick after a turn reaches 3 and puffs at once.
				if (++this.stateTime >= 3) {
					this.stateTime = 0;
					spawnSmoke();
				}
				
				// While moving sideways over open ground, one roll in eight queues a downward
				// heading.
				if (this.isOpenBelow() && (dir == 0 || dir == 1) && ImageBank.randomInt(8) == 0)
                    nextDir = 3;
				break;
                
            case 2: {
                // sequence is indexed by stateTime, so stateTime must be 0 or 1 here, as setMode
                // and update leave it. Finishing writes state, nextState and dir directly. update
                // overwrites dir with nextDir on the next tick whenever the two differ.
                sequence = new byte[]{6, 2};
                
                this.flip = 1;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 0;
                }
                break;
            }
            
            case 3: {
                sequence = new byte[]{6, 2};
                
                this.flip = 0;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 1;
                }
                break;
            }
			case 4: {
				sequence = new byte[] { 6, 2 };

				this.flip = 3;
				this.animFrame = sequence[this.stateTime];

				if (++this.stateTime == sequence.length) {
					this.state = 1;
					this.nextState = 1;
					this.dir = 0;
				}
				break;
			}
			case 5: {
				sequence = new byte[] { 6, 2 };

				this.flip = 2;
				this.animFrame = sequence[this.stateTime];

				if (++this.stateTime == sequence.length) {
					this.state = 1;
					this.nextState = 1;
					this.dir = 1;
				}
				break;
			}
            case 6: {
                // States 6 to 9 play frames 6 then 5 and finish heading up (6, 8) or down (7, 9).
                // States 2 to 5 play 6 then 2 and finish heading left (2, 4) or right (3, 5). Only
                // flip differs between the paired states.
                sequence = new byte[]{6, 5};
                
                this.flip = 1;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 2;
                }   
                break;
            }
            
            case 7: {
                sequence = new byte[]{6, 5};
                
                this.flip = 3;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 3;
                }
                break;
            }
            
            case 8: {
                sequence = new byte[]{6, 5};
                
                this.flip = 0;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 2;
                }
                break;
            } 
            
            case 9: {
                sequence = new byte[]{6, 5};
                
                this.flip = 2;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 3;
                }
                break;
            }
        }
    }
    
    private void updateWanderSlow() {
        
        // Kind 2 walks like kind 1, using frame 1 sideways and 0 vertically, and its turns last a
        // single tick.
        switch (this.state) {

			case 0:
			case 1:
				//move in the current direction
				switch (this.dir) {
					// left
					case 0:
                        animFrame = 1;
                        move(-speed, 0);
						this.flip = 3;
						break;
					// right
					case 1:
                        animFrame = 1;
                        move(speed, 0);
						this.flip = 0;
						break;
					case 2:
						animFrame = 0;
						this.flip = 0;
                        move(0, -speed);
                        break;
                    case 3:
                        animFrame = 0;
                        move(0, speed);
                        this.flip = 3;
                        break;

				}

				if (++this.stateTime >= 3) {
					this.stateTime = 0;
					spawnSmoke();
				}
				
				if (this.isOpenBelow() && (dir == 0 || dir == 1) && ImageBank.randomInt(8) == 0)
                    nextDir = 3;
				break;
			case 2: {
                // One-frame turns finish on the tick they start, leaving stateTime 1. The first
                // smoke after a turn therefore comes two walking ticks later.
                sequence = new byte[]{2};
                
                this.flip = 1;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 0;
                }
                break;
            }
            
            case 3: {
                sequence = new byte[]{2};
                
                this.flip = 0;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 1;
                }
                break;
            }
			case 4: {
				sequence = new byte[] { 2 };

				this.flip = 3;
				this.animFrame = sequence[this.stateTime];

				if (++this.stateTime == sequence.length) {
					this.state = 1;
					this.nextState = 1;
					this.dir = 0;
				}
				break;
			}
			case 5: {
				sequence = new byte[] { 2 };

				this.flip = 2;
				this.animFrame = sequence[this.stateTime];

				if (++this.stateTime == sequence.length) {
					this.state = 1;
					this.nextState = 1;
					this.dir = 1;
				}
				break;
			}
            case 6: {
                sequence = new byte[]{2};
                
                this.flip = 1;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 2;
                }   
                break;
            }
            
            case 7: {
                sequence = new byte[]{2};
                
                this.flip = 3;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 3;
                }
                break;
            }
            
            case 8: {
                sequence = new byte[]{2};
                
                this.flip = 0;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 2;
                }
                break;
            } 
            
            case 9: {
                sequence = new byte[]{2};
                
                this.flip = 2;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 3;
                }
                break;
            }
        }
    }
    
    /**
     * Kind 4 moves only horizontally, speed pixels per tick according to facingLeft, and stays
     * frozen while freezeTimer runs.
     */
    public void patrol() {
        if (game.freezeTimer > 0)
            return;

        if (this.facingLeft)
            this.posX -= this.speed;
        else
            this.posX += this.speed;
           
        // The step is applied first and tested afterwards, with mask 0xE rather than move's 0xF.
        // When blocked, the boss snaps inside the camera edge on the side it faces and reverses.
        if (!game.camera.isFreeX(this.posX, this.posY, this.width, this.height, this.facingLeft, null, false, (byte)0xE)) {
            this.posX = (short)(this.facingLeft ? Camera.left + 1 : Camera.right - this.width - 1);
            this.facingLeft = !this.facingLeft;
        }
    }
    
    private void updateTrainBoss() {
        
        switch (this.state) {
            // State 0 only hands over to patrol state 1 on the next tick.
            case 0: {
                this.animFrame = 0;
                this.setMode((byte)1);
                break;
            }
            case 1: {
                this.animFrame = 0;
                this.patrol();
                
                // Patrols for 40 ticks. State 13 then holds still for 20 ticks before firing state
                // 12 begins.
                if (++this.stateTime == 40) {
                    this.setMode((byte)13);
                }
                break;
            }
            case 10: {
                // Death state: marks the stage cleared on every tick after the 20th and keeps
                // spawning explosions. Unlike kinds 8 and 9, it does not set done.
                if (++this.stateTime > 20) {
                    game.stageCleared = true;
                }
                
                if (this.stateTime % 2 == 0)
                    Entities.spawn(Entities.effects, (byte)5, this.posX + 16 + ImageBank.randomInt(this.width - 32), this.posY - 16 - ImageBank.randomInt(this.height - 16), this.width, this.height, 0, (byte)0, false, 0);
                break;
            }
            case 12: {
                // Each firing cycle lasts four ticks, showing frames 0, 0, 1, 1. On its first tick
                // the core shot (type 18) leaves at (29, 5), and each live cannon fires type 22 on
                // a roll: the left one on more than 4, the right one on less than 6.
                sequence = new byte[]{0, 0, 1, 1};
                this.animFrame = sequence[this.stateTime];
                
                if (this.stateTime == 0) {
                    int sfx_x = 29, sfx_y = 5, spark_x = 8, spark_y = 2, spark2_x = 48, spark2_y = 2, sw = 6, sh = 6;
                    Entities.spawn(Entities.enemyShots, (byte)18, this.posX + sfx_x, this.posY + sfx_y, (byte)sw, (byte)sh, this.dir, (byte)10, true, 0);
                    if (ImageBank.randomInt(10) > 4)
                            if (this.hitPoints[1] > 0)
                                Entities.spawn(Entities.enemyShots, (byte)22, this.posX + spark_x, this.posY + spark_y, (byte)sw, (byte)sh, this.dir, (byte)10, true, 0);
                    if (ImageBank.randomInt(10) < 6)
                            if (this.hitPoints[2] > 0)
                                Entities.spawn(Entities.enemyShots, (byte)22, this.posX + spark2_x, this.posY + spark2_y, (byte)sw, (byte)sh, this.dir, (byte)10, true, 0);
                }
                    
                // The cycle's second tick arms drawBurst, which plays over the following draws.
                if (++this.stateTime == 2) {
                    this.effectPending = true;
                }
                
                // After ten cycles, 40 ticks, phaseCount is cleared and the boss returns to
                // patrol.
                if (this.stateTime == sequence.length) {
                    this.stateTime = 0;
                    ++this.phaseCount;
                    
                    if (this.phaseCount == 10) {
                        this.setMode((byte)1);
                        this.phaseCount = 0;
                    }
                }
                break;
            }
            case 13: {
                if (++this.stateTime == 20)
                    this.setMode((byte)12);
                break;
            }
        }
    }
    
    private void updateDrive() {
        
        // Kind 0 acts only in state 1, which initState queues. In any other state it stands still
        // and sets no frame.
        switch (this.state) {

			case 1:
				//move in the current direction
				switch (this.dir) {
					// left
					case 0:
                        animFrame = 3;
                        move(-speed, 0);
						this.flip = 3;
						break;
					// right
					case 1:
                        animFrame = 3;
                        move(speed, 0);
						this.flip = 0;
						break;
					case 2:
						animFrame = 2;
						this.flip = 0;
                        move(0, -speed);
                        break;
                    case 3:
                        animFrame = 2;
                        move(0, speed);
                        this.flip = 3;
                        break;

				}

				// Between smoke puffs the method returns early. Every third tick the counter
				// restarts and one smoke puff spawns.
				if (++this.stateTime < 3) return;
					
				this.stateTime = 0;
				spawnSmoke();
				
				break;
		}
    }
    
    /**
     * Maps current heading v and wanted heading d to one of the turn states 2 to 9 that the
     * walking kinds handle. For example, v 0 and d 1 give 6, v 2 and d 0 give 2, and v 1 and d 3
     * give 9. Equal headings, or values outside 0 to 3, return -1.
     */
    public static byte turnStateFor(int v, int d) {
        int result = -1;
        
        switch(v) {
            case 0: {
                switch (d) {
                    case 1: {
                        result = 6;
                        break;
                    }
                    case 2: {
                        result = 6;
                        break;
                    }
                    case 3: {
                        result = 7;
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (d) {
                    case 0: {
                        result = 8;
                        break;
                    }
                    case 2: {
                        result = 8;
                        break;
                    }
                    case 3: {
                        result = 9;
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (d) {
                    case 0: {
                        result = 2;
                        break;
                    }
                    case 1: {
                        result = 3;
                        break;
                    }
                    case 3: {
                        result = 3;
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (d) {
                    case 0: {
                        result = 4;
                        break;
                    }
                    case 1: {
                        result = 5;
                        break;
                    }
                    case 2: {
                        result = 5;
                        break;
                    }
                }
                break;
            }
        }
        
        return (byte)result;
    }
    
    /**
     * Restarting at frame 0 makes the next effect call spawn its shot again, even if the previous
     * animation had not finished.
     */
    private void resetEffect() {
        this.effectPending = true;
        this.effectFrame = 0;
    }
    
    public void updateGuard() {
        // Kind 5 never moves; states 0 and 1 only pose it. It uses frame 2 facing sideways and
        // frame 0 facing vertically, with flip 3 for left and up and flip 0 for right and down.
        switch (this.state) {
            case 0:
            case 1: {
                switch(this.dir) {
                    case 0: {
                        this.animFrame = 2;
                        this.flip = 3;
                        break;
                    }
                    case 1: {
                        this.animFrame = 2;
                        this.flip = 0;
                        break;
                    }
                    case 2: {
                        this.animFrame = 0;
                        this.flip = 3;
                        break;
                    }
                    case 3: {
                        this.animFrame = 0;
                        this.flip = 0;
                        break;
                    }
                }
                break;
            }
            case 10: {
                // animFrame 100 makes draw show only the base rectangle.
                this.animFrame = 100;
                break;
            }
        }
        
        // stateTime counts in every state, and each 200th tick queues a new heading. Kind 5 keeps
        // even a blocked pick.
        if (++this.stateTime % 200 == 0)
            changeDirection(this.kind);
    }
    
    public void updateSpin() {
        // Kind 6 poses with frame 4 sideways and frame 3 vertically. It queues a new random
        // heading every tick, which update applies before the next pose.
        switch(this.state) {
            case 0:
            case 1: {
                switch(this.dir) {
                    case 0: {
                        this.animFrame = 4;
                        this.flip = 0;
                        break;
                    }
                    case 1: {
                        this.animFrame = 4;
                        this.flip = 3;
                        break;
                    }
                    case 2: {
                        this.animFrame = 3;
                        this.flip = 3;
                        break;
                    }
                    case 3: {
                        this.animFrame = 3;
                        this.flip = 0;
                        break;
                    }
                }
                break;
            }
        }
        changeDirection(this.kind);
    }
    
    public void updateRun() {
        
        // Kind 3 walks like the other walkers but alternates two frames. Touching the player in
        // move ends both the player and this enemy instead of pushing.
        switch(this.state) {
            case 0:
            case 1: {
                switch(this.dir) {
                    case 0: {
                        sequence = new byte[]{2, 3};
                        this.animFrame = sequence[this.stateTime];
                        this.move(-this.speed, 0);
                        this.flip = 3;
                        break;
                    }
                    case 1: {
                        sequence = new byte[]{2, 3};
                        this.animFrame = sequence[this.stateTime];
                        this.move(this.speed, 0);
                        this.flip = 0;
                        break;
                    }
                    case 2: {
                        sequence = new byte[]{0, 1};
                        this.animFrame = sequence[this.stateTime];
                        this.flip = 0;
                        this.move(0, -this.speed);
                        break;
                    }
                    case 3: {
                        sequence = new byte[]{0, 1};
                        this.animFrame = sequence[this.stateTime];
                        this.move(0, this.speed);
                        this.flip = 3;
                        break;
                    }
                }
                
                // The two-frame walk cycle restarts every two ticks and spawns smoke each
                // time.
                if (++this.stateTime == sequence.length) {
                    this.stateTime = 0;
                    this.spawnSmoke();
                }
                
                if (this.isOpenBelow() && (dir == 0 || this.dir == 1) && ImageBank.randomInt(8) == 0)
                    this.nextDir = 3;
                break;
            }
            case 2: {
                sequence = new byte[]{6, 2};
                
                this.flip = 1;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 0;
                }
                break;
            }
            case 3: {
                sequence = new byte[]{6, 2};
                
                this.flip = 0;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 1;
                }
                break;
            }
            case 4: {
                sequence = new byte[]{6, 2};
                
                this.flip = 3;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 0;
                }
                break;
            }
            case 5: {
                sequence = new byte[]{6, 2};
                
                this.flip = 2;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 1;
                }
                break;
            }
            case 6: {
                sequence = new byte[]{6, 5};
                
                this.flip = 1;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 2;
                }   
                break;
            }
            
            case 7: {
                sequence = new byte[]{6, 5};
                
                this.flip = 3;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 3;
                }
                break;
            }
            
            case 8: {
                sequence = new byte[]{6, 5};
                
                this.flip = 0;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 2;
                }
                break;
            } 
            
            case 9: {
                sequence = new byte[]{6, 5};
                
                this.flip = 2;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 3;
                }
                break;
            }
        }
    }
    
    public void updateCharge() {
        
        // Kind 7 has the same walk and turn states as kind 1, but its smoke check is an exact
        // match with 3.
        switch (this.state) {

			case 0:
			case 1:
				//move in the current direction
				switch (this.dir) {
					// left
					case 0:
                        animFrame = 3;
                        move(-speed, 0);
						this.flip = 3;
						break;
					// right
					case 1:
                        animFrame = 3;
                        move(speed, 0);
						this.flip = 0;
						break;
					case 2:
						animFrame = 2;
						this.flip = 0;
                        move(0, -speed);
                        break;
                    case 3:
                        animFrame = 2;
                        move(0, speed);
                        this.flip = 3;
                        break;

				}

				// Turn states leave stateTime at 2, so the next walking tick reaches 3 exactly and
				// puffs.
				if (++this.stateTime == 3) {
					this.stateTime = 0;
					spawnSmoke();
				}
				
				if (this.isOpenBelow() && (dir == 0 || dir == 1) && ImageBank.randomInt(8) == 0)
                    nextDir = 3;
				break;
			case 2: {
				sequence = new byte[] { 6, 2 };

				this.flip = 1;
				this.animFrame = sequence[this.stateTime];

				if (++this.stateTime == sequence.length) {
					this.state = 1;
					this.nextState = 1;
					this.dir = 0;
				}
				break;
			}
            
            case 3: {
                sequence = new byte[]{6, 2};
                
                this.flip = 0;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 1;
                }
                break;
            }
			case 4: {
				sequence = new byte[] { 6, 2 };

				this.flip = 3;
				this.animFrame = sequence[this.stateTime];

				if (++this.stateTime == sequence.length) {
					this.state = 1;
					this.nextState = 1;
					this.dir = 0;
				}
				break;
			}
			case 5: {
				sequence = new byte[] { 6, 2 };

				this.flip = 2;
				this.animFrame = sequence[this.stateTime];

				if (++this.stateTime == sequence.length) {
					this.state = 1;
					this.nextState = 1;
					this.dir = 1;
				}
				break;
			}
            case 6: {
                sequence = new byte[]{6, 5};
                
                this.flip = 1;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 2;
                }   
                break;
            }
            
            case 7: {
                sequence = new byte[]{6, 5};
                
                this.flip = 3;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 3;
                }
                break;
            }
            
            case 8: {
                sequence = new byte[]{6, 5};
                
                this.flip = 0;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 2;
                }
                break;
            } 
            
            case 9: {
                sequence = new byte[]{6, 5};
                
                this.flip = 2;
                this.animFrame = sequence[this.stateTime];
                
                if (++this.stateTime == sequence.length) {
                    this.state = 1;
                    this.nextState = 1;
                    this.dir = 3;
                }
                break;
            }
        }
    }
    
    
    public void drawSpark() {
        // On the first frame a type 1 shot leaves a muzzle point chosen by heading; facing right
        // that is posX + 26, posY - 10.
        if (this.effectFrame == 0) {
            int x = 0, y = 0;
            switch (dir) {
                case 0: {
                    x = -8;
                    y = -11;
                    break;
                }
                case 1: {
                    x = 26;
                    y = -10;
                    break;
                }
                case 2: {
                    x = 10;
                    y = -32;
                    break;
                }
                case 3: {
                    x = 11;
                    y = 9;
                    break;
                }
            }
            Entities.spawn(Entities.enemyShots, (byte)1, this.posX + x, this.posY + y, (byte)4, (byte)4, this.dir, (byte)10, true, 0);
        }
        
        // Nine flash rectangles on image 34. Rows 0 to 2 are used facing up, 3 to 5 sideways and 6
        // to 8 facing down. Each triple gets narrower and longer from frame to frame.
        short[][] rects = {
            {0, 0, 11, 16},
            {11, 0, 7, 19},
            {18, 0, 3, 21},
            
            {26, 0, 16, 11},
            {23, 11, 19, 7},
            {21, 18, 21, 3},
            
            {42, 5, 11, 16},
            {53, 2, 7, 19},
            {60, 0, 3, 21}
        };
        
        int x = 0, y = 0, flip = 0;
        // Facing left reuses the sideways rows, mirrored with flip 1. The flash sits a few pixels
        // off the shot's spawn point, for example at posX + 29 rather than + 26 facing right.
        switch (dir) {
            case 0: {
                sequence = new byte[]{3, 4, 5};
                x = -8;
                y = -10;
                flip = 1;
                break;
            }
            case 1: {
                sequence = new byte[]{3, 4, 5};
                x = 29;
                y = -10;
                break;
            }
            case 2: {
                sequence = new byte[]{0, 1, 2};
                x = 9;
                y = -32;
                break;
            }
            case 3: {
                sequence = new byte[]{6, 7, 8};
                x = 10;
                y = 9;
                break;
            }
        }
        ImageBank.enqueueImageShorts((byte)34, this.posX + x, this.posY + y, rects[sequence[this.effectFrame]], (byte)3, (byte)flip, (byte)120);
        
        // A spark takes three draws, then the flag clears and the next arming from update starts
        // it over.
        if (++this.effectFrame == sequence.length) {
            this.effectFrame = 0;
            this.effectPending = false;
        }
    }
    
    public void fireShot() {
        
        // Kind 1's single shot starts from the body centre, shifted by heading. The box is 16 by 4
        // sideways and 4 by 16 vertically. Facing left with width and height 20 at posX 100, posY
        // 200, it spawns at 94, 191.
        if (this.effectFrame == 0) {
            int x = 0, y = 0, w = 0, h = 0;
            
            switch(this.dir) {
                case 0: {
                    x = -16;
                    y = 1;
                    w = 16;
                    h = 4;
                    break;
                }
                case 1: {
                    x = 0;
                    y = 0;
                    w = 16;
                    h = 4;
                    break;
                }
                case 2: {
                    x = -1;
                    y = 0;
                    w = 4;
                    h = 16;
                    break;
                }
                case 3: {
                    x = 0;
                    y = 16;
                    w = 4;
                    h = 16;
                    break;
                }
            }
            
            Entities.spawn(Entities.enemyShots, (byte)19, this.posX + this.width / 2 + x, this.posY - this.height / 2 + y, (byte)w, (byte)h, this.dir, (byte)10, true, 0);
        }
        
        // The flag is cleared unconditionally, and fireShot never advances effectFrame, so every
        // arming spawns a shot.
        this.effectPending = false;
    }
    
    public void fireDoubleShot() {
       
        if (this.effectFrame == 0) {
            int x1 = 0, x2 = 0, y1 = 0, y2 = 0, w = 0, h = 0;
            
            // Kind 7 fires two parallel type 19 shots: 10 pixels apart when sideways (y -5 and
            // -15), 9 apart when vertical (x 5 and 14). Facing right they start at the right edge,
            // posX + width; facing up, one body height above posY.
            switch(this.dir) {
                case 0: {
                    x1 = -16;
                    y1 = -5;
                    x2 = -16;
                    y2 = -15;
                    w = 16;
                    h = 4;
                    break;
                }
                case 1: {
                    x1 = this.width;
                    y1 = -4;
                    x2 = this.width;
                    y2 = -14;
                    w = 16;
                    h = 4;
                    break;
                }
                case 2: {
                    x1 = 5;
                    y1 = -this.height;
                    x2 = 14;
                    y2 = -this.height;
                    w = 4;
                    h = 16;
                    break;
                }
                case 3: {
                    x1 = 5;
                    y1 = 16;
                    x2 = 14;
                    y2 = 16;
                    w = 4;
                    h = 16;
                    break;
                }
            }
            
            Entities.spawn(Entities.enemyShots, (byte)19, this.posX + x1, this.posY + y1, (byte)w, (byte)h, this.dir, (byte)10, true, 0);
            Entities.spawn(Entities.enemyShots, (byte)19, this.posX + x2, this.posY + y2, (byte)w, (byte)h, this.dir, (byte)10, true, 0);
        }
        
        this.effectPending = false;
    }
    
    public void firePairShot() {
        
        if (this.effectFrame == 0) {
            int x1 = 0, y1 = 0, x2 = 0, y2 = 0, w = 0, h = 0;
            
            // Kind 2 fires two type 21 shots 20 pixels long: 12 pixels apart when sideways and 11
            // apart when vertical. Facing right at posX 100 they start at x 115.
            switch(this.dir) {
                case 0: {
                    x1 = -7;
                    y1 = -2;
                    x2 = -7;
                    y2 = -14;
                    w = 20;
                    h = 4;
                    break;
                }
                case 1: {
                    x1 = 15;
                    y1 = -2;
                    x2 = 15;
                    y2 = -14;
                    w = 20;
                    h = 4;
                    break;
                }
                case 2: {
                    x1 = 2;
                    y1 = -13;
                    x2 = 13;
                    y2 = -13;
                    w = 4;
                    h = 20;
                    break;
                }
                case 3: {
                    x1 = 2;
                    y1 = 9;
                    x2 = 13;
                    y2 = 9;
                    w = 4;
                    h = 20;
                    break;
                }
            }
            
            Entities.spawn(Entities.enemyShots, (byte)21, this.posX + x1, this.posY + y1, (byte)w, (byte)h, this.dir, (byte)10, true, 0);
            Entities.spawn(Entities.enemyShots, (byte)21, this.posX + x2, this.posY + y2, (byte)w, (byte)h, this.dir, (byte)10, true, 0);
        }
        
        this.effectPending = false;
    }
    
    public void drawBurst() {
        short[][] rects = {
            {0, 0, 11, 16},
            {11, 0, 7, 19},
            {18, 0, 3, 21},
            
            {26, 0, 16, 11},
            {23, 11, 19, 7},
            {21, 18, 21, 3},
            
            {42, 5, 11, 16},
            {53, 2, 7, 19},
            {60, 0, 3, 21}
        };
        
        //other directions reuse the last sequence
        // With kind 4 and dir other than 3, the field still holds {0, 0, 1, 1} from updateTrainBoss
        // state 12, which armed the effect. The burst then draws rects 0, 0, 1, 1 over four
        // frames.
        switch(this.dir) {
            case 3: {
                sequence = new byte[]{6, 7, 8};
                break;
            }
        }
        
        // The burst is always drawn at posX + 31, posY + 3 without mirroring, whichever way kind 4
        // faces. It shows one frame per draw until sequence runs out.
        ImageBank.enqueueImageShorts((byte)34, this.posX + 31, this.posY + 3, rects[sequence[this.effectFrame]], (byte)3, (byte)0, (byte)120);
        
        if (++this.effectFrame == sequence.length) {
            this.effectFrame = 0;
            this.effectPending = false;
        }
    }
    
    public boolean isOpenBelow() {
        Camera cam = game.camera;
        // True only when the box moved 10 pixels down is free of the map and that lowered bottom
        // edge stays above mapHeight. The walking kinds use it to decide whether to drop downward.
        if (cam.isFreeY((posX), posY + 10, width, height, false, null, false, (byte)0xF) && this.posY + 10 < cam.mapHeight)
            return true;
        return false;
    }
    
    /**
     * Spawns two smoke puffs on the trailing side, skipped while freezeTimer runs. Moving left they
     * appear 5 px past the right edge, and moving right 5 px left of posX. Moving up they appear 3
     * px below the bottom, and moving down 3 px above the top.
     */
    public void spawnSmoke() {
        if (game.freezeTimer > 0)
            return;
        
        // type is 17 for sideways motion and 16 for vertical. d, the last spawn argument, is 1
        // moving left, 0 moving right or up, and 2 moving down. The two puffs are 15 pixels apart:
        // at y -18 and -3 when sideways, at x 3 and 18 when vertical.
        int type = -1, d = -1, x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        switch(this.dir) {
            case 0: {
               type = 17;
               x1 = this.width + 5;
               y1 = -18;
               x2 = this.width + 5;
               y2 = -3;
               d = 1;
               break;
            }
            case 1: {
                type = 17;
                x1 = -5;
                y1 = -18;
                x2 = -5;
                y2 = -3;
                d = 0;
                break;
            }
            case 2: {
                type = 16;
                x1 = 3;
                y1 = 3;
                x2 = 18;
                y2 = 3;
                d = 0;
                break;
            }
            case 3: {
                type = 16;
                x1 = 3;
                y1 = -this.height - 3;
                x2 = 18;
                y2 = -this.height - 3;
                d = 2;
                break;
            }
        }
        Entities.spawn(Entities.effects, (byte)type, posX + x1, posY + y1, 0, 0, 0, (byte)0, true, d);
        Entities.spawn(Entities.effects, (byte)type, posX + x2, posY + y2, 0, 0, 0, (byte)0, true, d);
    }
}
