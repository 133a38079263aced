/*
 * Runs the per-frame logic for non-player actors. updateBehavior picks one per-type state machine
 * from Game.typeCodes. Each handler does its setup on the first call after SETUP is raised,
 * reading level values with readParam into params and stats and clearing SETUP. Later calls move
 * state and subState forward, mostly when ANIM_END is set or stateTimer passes a limit. Static
 * fields link the boss to other actors: bossBehavior writes pathChoice and attackTriggered, which
 * restBehavior reads, and a dying retreat actor sets pendingReturn, which the boss waits on in
 * state 6. Damage popups are claimed in takeDamage, aged in agePopups and anchored and drawn from
 * drawSprite.
 */
import javax.microedition.lcdui.Graphics;

public class EnemyActor extends Actor {
    /**
     * State number that healBehavior and rechargeBehavior enter at setup; healBehavior grants
     * health only while in it.
     */
    public static int idleState = 0;
    /**
     * State healBehavior moves to after a grant; in it the actor removes itself once its animation
     * ends.
     */
    public static int nextState = 1;
    private boolean locked = false;
    /**
     * Ten popup slots, each holding kind, screen x and screen y. A kind of 0 marks the slot free,
     * and a non-zero kind selects the drawing style in drawPopups.
     */
    public int[][] popups = new int[10][3];
    /**
     * Age in update ticks for the matching popup slot; agePopups frees a slot when its age reaches
     * 8.
     */
    public int[] popupAge = new int[10];
    /**
     * Reset to 0 by clearPopups.
     */
    public int popupCount;
    /**
     * Boss action picked in bossBehavior. 0 to 2 come from MathUtil.random(0, 2), 3 summons the
     * params[0] actor at the centre waypoint, and 4 is the low-health +100 heal. restBehavior
     * turns it into subState pathChoice + 1.
     */
    public static int pathChoice;
    /**
     * Set when a retreatBehavior actor finishes its death animation; boss state 6 waits for it and
     * clears it.
     */
    public static boolean pendingReturn;
    /**
     * Raised by the boss when it ends an action with pathChoice 0 to 2; the first restBehavior
     * actor in state 0 to run clears it and attacks.
     */
    public static boolean attackTriggered;
    // Boss waypoints in tile coordinates
    private static final int[][] waypointGrid = {
        { 2, 17 }, { 18, 17 }, { 5, 13 }, { 14, 13 }, { 9, 18 }
    };
    /**
     * Index into waypointGrid. Entry 4 is the arena centre: tile (9, 18) maps to pixel (9*16+8,
     * 18*16+8) = (152, 296).
     */
    private int currentWaypoint = 4;

    /**
     * After the base reset, actors carrying flag 2 also get their movement reset and flag
     * 0x1000000. Every actor returns to state 0.
     */
    public void resetActor() {
        super.resetActor();
        if (this.hasFlags(2)) {
            this.resetMovement();
            this.flags |= 0x1000000;
        }
        this.setState(0);
    }

    // updateBehavior: generic update dispatch by type code
    public void updateBehavior() {
        // In game states 13 and 14 the && short-circuits, so checkPaused is not consulted and
        // actors keep updating.
        if (Game.gameState != 13 && Game.gameState != 14 && this.checkPaused()) {
            return;
        }
        // An actor with any bit of this mask set skips its update completely.
        if (this.hasFlags(-2147483616)) {
            return;
        }
        // State 100 is handled before any per-type logic: the actor despawns and no handler runs
        // this frame.
        if (this.state == 100) {
            this.despawn(false, true);
            return;
        }
        // A type code not listed here does nothing. Codes 26 and 14 share combatBehavior, and
        // codes 46, 25 and 13 share assaultBehavior.
        switch (Game.typeCodes[this.type]) {
            case 8: {
                this.applyEffects();
                return;
            }
            case 3: {
                this.shootBehavior();
                return;
            }
            case 18: {
                this.chaseBehavior();
                return;
            }
            case 31: {
                this.bossBehavior();
                return;
            }
            case 19: {
                this.guardBehavior();
                return;
            }
            case 9: {
                this.standoffBehavior();
                return;
            }
            case 16: {
                this.stayBehavior();
                return;
            }
            case 17: {
                this.ambushBehavior();
                return;
            }
            case 29: {
                this.retreatBehavior();
                return;
            }
            case 4: {
                this.grabTarget();
                return;
            }
            case 26:
            case 14: {
                this.combatBehavior();
                return;
            }
            case 46:
            case 25:
            case 13: {
                this.assaultBehavior();
                return;
            }
            case 11: {
                this.healBehavior();
                return;
            }
            case 2: {
                this.basicBehavior();
                return;
            }
            case 45: {
                this.rechargeBehavior();
                return;
            }
            case 50: {
                this.restBehavior();
            }
            
        }
    }

    /**
     * Repeats a four-state cycle. State 0 waits for the player's box to touch the area box of
     * targetIndex. State 1 holds for params[0] timer units, then unmarks its area. State 2 moves
     * by velY. State 3 waits for the animation, then re-marks the area. Each step advances the
     * animation frame by one, and state 3 steps it back by three.
     */
    public void chaseBehavior() {
        // Setup marks this actor's action-1 box in Movement with true; states 1 and 3 later mark
        // the same box with false and true again.
        if (this.hasFlags(Actor.SETUP)) {
            this.clearFlags(Actor.SETUP);
            this.setAction(1, Actor.tmpBox);
            Movement.markArea(Actor.tmpBox, 0, true);
            this.setState(0);
            this.params[0] = this.readParam(16399);
            return;
        }
        PlayerActor player = Game.player;
        switch (this.state) {
            case 0: {
                player.setAction(1, Actor.tmpBox);
                Actor.getAreaBox(this.targetIndex, Actor.tmpBox2);
                // Stays in state 0 until the player's action box overlaps the target area.
                if (!MathUtil.intersects(Actor.tmpBox, Actor.tmpBox2)) break;
                this.setSubState(this.currentFrame + 1);
                this.setState(1);
                break;
            }
            case 1: {
                this.setFlags(-2147483392);
                // params[0] is the hold time; the flags set above are reapplied every call while
                // holding.
                if (this.stateTimer <= this.params[0]) break;
                this.setAction(1, Actor.tmpBox);
                Movement.markArea(Actor.tmpBox, 0, false);
                this.setSubState(this.currentFrame + 1);
                this.setState(2);
                player.setAction(1, Actor.tmpBox);
                Actor.getAreaBox(this.targetIndex, Actor.tmpBox2);
                // The player is forced into state 6 only while still overlapping the area and
                // standing where Movement.getCell returns -1.
                if (!MathUtil.intersects(Actor.tmpBox, Actor.tmpBox2) || Movement.getCell(player.posX, player.posY) != -1) break;
                player.setState(6);
                break;
            }
            case 2: {
                this.posY += this.velY;
                // Example with params[0] = 10: the flags are cleared once stateTimer reaches 20.
                if (this.stateTimer >= this.params[0] * 2) {
                    this.clearFlags(Actor.SOLID);
                    this.clearFlags(-2147483392);
                }
                // This pre-increment adds 1 on top of the getSpeed step at the bottom, so state 2
                // counts faster. With params[0] = 10 the cycle resets once the incremented timer
                // reaches 40.
                if (++this.stateTimer < this.params[0] * 4) break;
                this.stateTimer = 0;
                this.setSubState(this.currentFrame + 1);
                // Snaps back to the spawn point, undoing the velY drift, and becomes SOLID again.
                this.posX = this.spawnX;
                this.posY = this.spawnY;
                this.setFlags(Actor.SOLID);
                this.setState(3);
                break;
            }
            case 3: {
                if (!this.hasFlags(Actor.ANIM_END)) break;
                // Subtracts the three +1 frame steps made in states 0 to 2, returning to the
                // cycle's first frame.
                this.setSubState(this.currentFrame - 3);
                this.setAction(1, Actor.tmpBox);
                Movement.markArea(Actor.tmpBox, 0, true);
                this.setState(0);
                break;
            }
            default: {
                break;
            }
        }
        this.stateTimer += this.getSpeed();
        return;
    }

    // guardBehavior: AI type 19 - patrol and guard
    public void guardBehavior() {
        // Strikes on a timer from a fixed home position. Frame 0 waits params[0]. Frame 1 strikes;
        // it returns home if the player gets HIT while neither idle nor down, and it moves to
        // frame 2 if the player is idle or down. Frame 2 returns home at the end of its animation.
        if (this.hasFlags(Actor.SETUP)) {
            this.clearFlags(Actor.SETUP);
            this.params[0] = this.readParam(16399);
            this.params[2] = 15;
            // The home position is kept in params[1] and params[3]; both reset paths copy it back
            // into posX and posY.
            this.params[1] = this.spawnX;
            this.params[3] = this.spawnY;
            return;
        }
        this.claimTarget();
        this.updatePosition();
        PlayerActor player = Game.player;
        if (this.currentFrame == 0) {
            if (this.stateTimer > this.params[0]) {
                this.setSubState(1);
                this.stateTimer = 0;
            }
        } else if (this.currentFrame == 1) {
            this.strike(player);
            // Only while the player is active does a HIT send this actor home at once; an idle or
            // downed player sends it to frame 2 instead.
            if (!Actor.playerIdle && !Actor.playerDown) {
                if (player.hasFlags(Actor.HIT)) {
                    this.setSubState(0);
                    this.stateTimer = 0;
                    this.posX = this.params[1];
                    this.posY = this.params[3];
                }
            } else {
                this.setSubState(2);
            }
        } else if (this.currentFrame == 2 && this.hasFlags(Actor.ANIM_END)) {
            this.setSubState(0);
            this.stateTimer = 0;
            this.posX = this.params[1];
            this.posY = this.params[3];
        }
        this.stateTimer += this.getSpeed();
        return;
    }

    /**
     * Combines two timed spawner loops (frames 0/1 and 4/5) with projectile frames (2 and 6) and
     * removal frames (3 and 7). On its last frame each spawner loop calls spawnActor(17, 6, ...)
     * at its own pixel position, passing true when facing -1, and restarts its wait.
     */
    public void ambushBehavior() {
        if (this.hasFlags(Actor.SETUP)) {
            this.clearFlags(Actor.SETUP);
            this.params[0] = this.readParam(16399);
            this.params[2] = this.readParam(16400);
            // A stored value of 0 means the 20 default is used for params[2].
            if (this.readParam(16400) == 0) {
                this.params[2] = 20;
            }
            return;
        }
        this.claimTarget();
        this.updatePosition();
        PlayerActor player = Game.player;
        if (this.currentFrame == 0) {
            if (this.stateTimer > this.params[0]) {
                this.setSubState(1);
                this.stateTimer = 0;
            }
        } else if (this.currentFrame == 1) {
            this.setAction(2, Actor.tmpBox);
            if (this.hasFlags(Actor.ANIM_END)) {
                this.setSubState(0);
                this.stateTimer = 0;
                // posX and posY are fixed-point with 8 fraction bits, so >> 8 gives whole pixels.
                this.spawnActor(17, 6, this.getFacing() == -1, this.posX >> 8, this.posY >> 8);
            }
        } else if (this.currentFrame == 2) {
            this.strike(player);
            this.posX += this.velX;
            // A hit on the player ends the frame-2 projectile through frame 3.
            if (player.hasFlags(Actor.HIT)) {
                this.setSubState(3);
            }
            Actor other;
            // Walks the linked actor list from Game.firstActor through Game.nextActor until the
            // index goes negative.
            for (int index = Game.firstActor; index >= 0; index = Game.nextActor[index]) {
                other = Game.actors[index];
                // Only type-3 actors that are not in state 3 and are in range count. The loop runs
                // after the HIT check, so when both happen in one call, subState 7 replaces 3.
                if (other.type != 3 || other.state == 3 || !this.isInRange(other)) continue;
                this.setSubState(7);
            }
        } else if (this.currentFrame == 3) {
            if (this.hasFlags(Actor.ANIM_END)) {
                this.setAlive(false);
                // After setAlive(false), this flag mask is set; every removal path in this class
                // uses the same pair.
                this.setFlags(-2147483520);
            }
        } else if (this.currentFrame == 4) {
            if (this.stateTimer > this.params[0]) {
                this.setSubState(5);
                this.stateTimer = 0;
            }
        } else if (this.currentFrame == 5) {
            this.setAction(2, Actor.tmpBox);
            if (this.hasFlags(Actor.ANIM_END)) {
                this.setSubState(4);
                this.stateTimer = 0;
                this.spawnActor(17, 6, this.getFacing() == -1, this.posX >> 8, this.posY >> 8);
            }
        } else if (this.currentFrame == 6) {
            this.strike(player);
            this.posX += this.velX;
            if (player.hasFlags(Actor.HIT)) {
                this.setSubState(7);
            }
            Actor other;
            for (int index = Game.firstActor; index >= 0; index = Game.nextActor[index]) {
                other = Game.actors[index];
                if (other.type != 3 || other.state == 3 || !this.isInRange(other)) continue;
                this.setSubState(7);
            }
            // Frame 6 also removes itself once it is more than 10 pixels outside the level bounds.
            if (!this.isInBounds(10)) {
                this.setAlive(false);
                this.setFlags(-2147483520);
            }
        } else if (this.currentFrame == 7) {
            if (this.hasFlags(Actor.ANIM_END)) {
                this.setAlive(false);
                this.setFlags(-2147483520);
            }
        }
        this.stateTimer += this.getSpeed();
        return;
    }

    // stayBehavior: AI type 16 - stay in place
    public void stayBehavior() {
        // Strikes on a timer from where it stands.
        if (this.hasFlags(Actor.SETUP)) {
            this.clearFlags(Actor.SETUP);
            this.params[0] = this.readParam(16399);
            // stats[8] is the damage that strike passes to dealDamage.
            this.stats[8] = this.readParam(16400);
            return;
        }
        PlayerActor player = Game.player;
        if (this.currentFrame == 0) {
            // While waiting, the timer advances here and the method returns early, so frame 1 is
            // not reached.
            if (this.stateTimer <= this.params[0]) {
                this.stateTimer += this.getSpeed();
                return;
            }
            // The switch to frame 1 happens in the same call, so the strike check below runs at
            // once with the timer back at 0.
            this.setSubState(this.currentFrame + 1);
            this.stateTimer = 0;
        }
        if (this.currentFrame == 1) {
            this.strike(player);
            if (this.hasFlags(Actor.ANIM_END)) {
                this.setSubState(this.currentFrame - 1);
                this.stateTimer = 0;
            }
        }
        this.stateTimer += this.getSpeed();
        return;
    }

    /**
     * Tracks the player's idle state and links the player to this actor with link 1 (near) or link
     * 2. It also drives up to two child actors selected by params[0] and params[1]; a value of 0
     * or less disables each one.
     */
    public void shootBehavior() {
        if (this.hasFlags(Actor.SETUP)) {
            this.clearFlags(Actor.SETUP);
            this.params[0] = this.readParam(16399);
            this.params[1] = this.readParam(16400);
            this.resetTimers();
            this.setState(0);
            return;
        }
        if (this.hasFlags(2)) {
            this.updatePosition();
        }
        switch (this.state) {
        case 0: {
            // Fills tmpBox2 with the box offsets that isNear uses for the 16-pixel proximity test.
            this.getBoxOffsets(1, Actor.tmpBox2);
            if (!Actor.playerIdle) {
                // This branch changes state, but the params[0] child logic below still runs in the
                // same call because there is no break.
                this.setState(2);
                this.setSubState(2);
                Game.player.setLink(2, this);
            } else if (Game.player.isNear(this.posX, this.posY, Actor.tmpBox2, 16)) {
                Game.player.setLink(1, this);
            } else {
                Game.player.setLink(2, this);
            }
            if (this.params[0] <= 0) break;
            Actor child = this.spawnChild(this.params[0], true);
            this.setAction(1, Actor.tmpBox);
            child.setAction(1, Actor.tmpBox2);
            // When overlapping, a child on frame 8 is moved to frame 9; when not overlapping, the
            // child is put on frame 8.
            if (MathUtil.intersects(Actor.tmpBox, Actor.tmpBox2)) {
                if (child.currentFrame == 8) {
                    child.setSubState(9);
                }
                break;
            }
            child.setSubState(8);
            break;
        }
        case 2: {
            if (this.params[1] > 0) {
                Actor child = this.spawnChild(this.params[1], true);
                this.setAction(1, Actor.tmpBox);
                child.setAction(1, Actor.tmpBox2);
                if (MathUtil.intersects(Actor.tmpBox, Actor.tmpBox2)) {
                    // A params[1] child that overlaps this actor has its health set to 0 and is
                    // flagged HIT.
                    child.stats[0] = 0;
                    child.setFlags(Actor.HIT);
                }
            }
            // Returns to state 0 with subState 1 once the player is idle again.
            if (!Actor.playerIdle) break;
            this.setState(0);
            this.setSubState(1);
            break;
        }
        case 3: {
            if (!this.hasFlags(Actor.ANIM_END)) break;
            this.setAlive(false);
            break;
        }
        default: 
        }
        return;
    }

    /**
     * A single-use pickup: on contact it sets the player's stats[2] to stats[3] and removes
     * itself.
     */
    public void rechargeBehavior() {
        if (this.hasFlags(Actor.SETUP)) {
            this.clearFlags(Actor.SETUP);
            this.setState(EnemyActor.idleState);
            return;
        }
        Actor player = Game.player;
        if (this.isInRange(player)) {
            player.stats[2] = player.stats[3];
            this.setAlive(false);
        }
    }

    // healBehavior: AI type 11 - heals player when near
    public void healBehavior() {
        // Each pickup grants health at most once.
        if (this.hasFlags(Actor.SETUP)) {
            this.clearFlags(Actor.SETUP);
            this.setState(EnemyActor.idleState);
            return;
        }
        Actor player = Game.player;
        if (this.state == idleState && this.isInRange(player)) {
            // The checks are chained in increasing frame order. A grant moves the frame up by one,
            // to an odd frame, so no later check in the same call matches. Only frames 0, 2 and 4
            // grant anything.
            if (this.currentFrame == 0) {
                player.stats[0] = (short) (player.stats[0] + 500);
                // Clamps at stats[1]. Example: 1800 of 2000 plus 500 gives 2300, which is clamped
                // to 2000.
                player.stats[0] = player.stats[0] >= player.stats[1] ? player.stats[1] : player.stats[0];
                this.setSubState(++this.currentFrame);
                this.setState(EnemyActor.nextState);
            }
            if (this.currentFrame == 2) {
                player.stats[0] = (short) (player.stats[0] + 100);
                player.stats[0] = player.stats[0] >= player.stats[1] ? player.stats[1] : player.stats[0];
                this.setSubState(++this.currentFrame);
                this.setState(EnemyActor.nextState);
            }
            if (this.currentFrame == 4) {
                player.stats[0] = (short) (player.stats[0] + 1000);
                player.stats[0] = player.stats[0] >= player.stats[1] ? player.stats[1] : player.stats[0];
                this.setSubState(++this.currentFrame);
                this.setState(EnemyActor.nextState);
            }
        }
        // After a grant the actor waits for its animation to end and then removes itself.
        if (this.state == EnemyActor.nextState) {
            if (this.hasFlags(Actor.ANIM_END)) {
                this.setAlive(false);
            }
        }
        return;
    }

    public void standoffBehavior() {
        // Frames 9 and 10 act at once and remove the actor. Any other frame only toggles SOLID to
        // match contact with the player.
        boolean touching = this.isInRange(Game.player);
        if (this.currentFrame == 9) {
            if (touching) {
                // Frame 9 stops the game only when the player touches it; otherwise it waits.
                Game.stop();
                this.setAlive(false);
            }
            return;
        }
        if (this.currentFrame == 10) {
            // Frame 10 switches to mode 7 on its first update, whether or not the player touches
            // it.
            Game.switchMode(7);
            this.setAlive(false);
            return;
        }
        // Uses SOLID from the previous call, before the toggle below. Each animation end while the
        // player touches advances the timer and consumes ANIM_END.
        if (this.hasFlags(Actor.ANIM_END) && this.hasFlags(Actor.SOLID)) {
            this.stateTimer += this.getSpeed();
            this.clearFlags(Actor.ANIM_END);
        }
        if (touching) {
            this.setFlags(Actor.SOLID);
        } else {
            this.clearFlags(Actor.SOLID);
        }
        return;
    }

    /**
     * Acts as a zone: when the player's action box meets the area box of targetIndex, it copies
     * the area bounds and this actor's frame, facing and position into the player.
     */
    public void grabTarget() {
        if (this.hasFlags(Actor.SETUP)) {
            if (this.currentFrame == 3) {
                Actor.getAreaBox(this.targetIndex, Actor.tmpBox);
                // Shift binds looser than minus, so this is (top - 1) << 8: one pixel above the
                // area's top, in fixed-point. Example: top 100 gives 99 << 8 = 25344.
                this.posY = Actor.tmpBox[1] - 1 << 8;
            }
            this.clearFlags(Actor.SETUP);
        }
        PlayerActor player = Game.player;
        Actor.getAreaBox(this.targetIndex, Actor.tmpBox);
        if (this.currentFrame == 3) {
            // Frame 3 raises the top of the test box by 2 pixels before the overlap check.
            Actor.tmpBox[1] = Actor.tmpBox[1] - 2;
        }
        player.setAction(1, Actor.tmpBox2);
        // Frame 4 triggers only while the player is in state 20. Any other frame triggers only
        // while the player is not already inZone.
        if ((!player.inZone && this.currentFrame != 4 || this.currentFrame == 4 && player.state == 20) && MathUtil.intersects(Actor.tmpBox, Actor.tmpBox2)) {
            if (this.currentFrame == 3) {
                // For frame 3, a player in state 5 or 6 whose box top is more than 20 pixels from
                // the area top is ignored.
                if ((player.state == 5 || player.state == 6) && Math.abs(Actor.tmpBox[1] - Actor.tmpBox2[1]) > 20) {
                    return;
                }
            }
            player.inZone = true;
            player.zoneType = this.currentFrame;
            player.zoneFacing = this.getFacing();
            player.hazardX = this.posX;
            player.groundY = this.posY;
            // The bounds are stored in fixed-point, matching posX and posY.
            player.minX = Actor.tmpBox[0] << 8;
            player.minY = Actor.tmpBox[1] << 8;
            player.maxX = Actor.tmpBox[2] << 8;
            player.zoneParam = Actor.tmpBox[3] << 8;
        }
        return;
    }

    /**
     * A melee enemy with a projectile attack. The setup subState 14 instead makes the actor a
     * moving projectile in state 11. Each call updates timers, claims a target, ages popups and
     * reacts to hits before the state switch runs.
     */
    public void combatBehavior() {
        if (this.hasFlags(Actor.SETUP)) {
            this.clearPopups();
            this.clearFlags(Actor.SETUP);
            // stats[0] is health and stats[8] is strike damage. params[1] is the distance passed
            // to isPlayerWithin, and params[9] is the range passed to isInStrikeRange.
            this.stats[0] = this.readParam(16401);
            this.stats[8] = this.readParam(16399);
            this.params[1] = this.readParam(16402);
            this.params[9] = this.readParam(16403);
            this.params[0] = this.readParam(16400);
            this.params[5] = this.readParam(16404);
            this.stats[13] = this.readParam(16405);
            this.stats[14] = this.readParam(16406);
            this.stats[9] = this.readParam(16407);
            if (this.currentFrame == 14) {
                this.setState(11);
                this.setSubState(14);
                this.params[2] = 5;
            } else {
                this.setState(1);
                this.setSubState(5);
                this.resetTimers();
            }
            return;
        }
        this.updateTimers();
        // This is the same mask that applyEffects sets on its linked actors.
        if (this.hasFlags(1073742848)) {
            this.resetTimersSimple();
        }
        this.claimTarget();
        this.agePopups();
        // A hit goes to state 4 with subState 12 when health is 0 or less, and to state 3
        // otherwise.
        if (this.hasFlags(Actor.HIT)) {
            this.clearFlags(Actor.HIT);
            if (this.stats[0] <= 0) {
                this.setState(4);
                this.setSubState(12);
            } else {
                this.setState(3);
            }
        }
        if (this.hasFlags(2)) {
            this.updatePosition();
        }
        // A downed player sends every non-dying actor into the death state as well.
        if (Actor.playerDown && this.state != 4) {
            this.setState(4);
            this.setSubState(12);
        }
        PlayerActor player = Game.player;
        switch (this.state) {
        case 1: {
            if (this.isPlayerWithin(this.params[1])) {
                // A random roll below 50 picks attack subState 7; otherwise subState 8 is used.
                if (this.isInStrikeRange(this.params[9])) {
                    if (!this.hasTarget(player)) {
                        this.engage(player);
                    }
                    this.setState(2);
                    if (MathUtil.random(0, 100) < 50) {
                        this.setSubState(7);
                    } else {
                        this.setSubState(8);
                    }
                }
                // These checks run after the attack choice and in order, so the last one that
                // matches wins. With the player not guarding, the actor ends in state 7 even if it
                // just chose to attack.
                if (Actor.playerAttacking) {
                    this.setSubState(5);
                    this.clearPopups();
                }
                if (!Actor.playerGuarding) {
                    this.setState(7);
                    this.setSubState(9);
                }
                break;
            }
            this.clearPopups();
            this.setSubState(5);
            break;
        }
        case 11: {
            this.strike(player);
            this.posX += this.velX;
            // The projectile lives until it hits the player or leaves the level bounds by more
            // than 10 pixels.
            if (!player.hasFlags(Actor.HIT) && this.isInBounds(10)) break;
            this.setAlive(false);
            this.setFlags(-2147483520);
            break;
        }
        case 2: {
            this.strike(player);
            this.setAction(2, Actor.tmpBox);
            // Spawns and starts the type-14 actor only when stateTimer equals exactly 10; the ++
            // at the bottom moves the timer one step per call.
            if (this.stateTimer == 10) {
                this.spawnActor(14, 14, this.getFacing() == -1, this.posX >> 8, this.posY >> 8).start();
            }
            if (!this.hasFlags(Actor.ANIM_END)) break;
            this.setState(6);
            this.setSubState(6);
            break;
        }
        case 6: {
            // The cooldown lasts 24 ticks. A stunned player cuts it short, and an unguarded player
            // sends the actor to state 7.
            if (this.stateTimer > 24) {
                this.setState(1);
                this.setSubState(5);
            }
            if (Actor.playerStunned) {
                this.setState(1);
                this.setSubState(5);
            }
            if (Actor.playerGuarding) break;
            this.setState(7);
            this.setSubState(9);
            break;
        }
        case 9: {
            if (!this.hasFlags(Actor.ANIM_END)) break;
            this.setState(1);
            this.setSubState(5);
            break;
        }
        case 7: {
            if (!Actor.playerIdle) break;
            this.setState(4);
            this.setSubState(12);
            break;
        }
        case 10: {
            if (this.hasFlags(Actor.ANIM_END)) {
                this.setState(9);
                this.setSubState(11);
            }
            if (!Actor.playerGuarding) {
                this.setState(7);
                this.setSubState(9);
            }
            break;
        }
        case 3: {
            if (!this.hasFlags(Actor.ANIM_END)) break;
            // A hurt animation that ends on frame 2 leads to state 10; any other frame returns to
            // the watch state 1.
            if (this.currentFrame == 2) {
                this.setState(10);
                this.setSubState(10);
                break;
            }
            this.setState(1);
            this.setSubState(5);
            break;
        }
        case 4: {
            if (!this.hasFlags(Actor.ANIM_END)) break;
            this.setAlive(false);
            this.setFlags(-2147483520);
            break;
        }
        default: 
        }
        // Every state, including death, advances the timer by exactly 1 per call.
        ++this.stateTimer;
        return;
    }

    /**
     * A mode is read into params[0]. Modes 0, 1, 2 and 4 start in state 12 and run the state
     * machine below. Mode 3 starts in state 0 with subState 4 and only runs the shared hit, timer
     * and movement steps; the state switch and the timer increment are skipped.
     */
    public void retreatBehavior() {
        if (this.hasFlags(Actor.SETUP)) {
            this.clearPopups();
            this.clearFlags(Actor.SETUP);
            this.stats[0] = this.readParam(16401);
            this.stats[8] = this.readParam(16399);
            this.params[1] = this.readParam(16402);
            this.params[4] = this.readParam(16409);
            this.params[9] = this.readParam(16403);
            this.params[3] = this.readParam(16404);
            this.params[0] = this.readParam(16400);
            this.params[5] = this.readParam(16405);
            this.stats[13] = this.readParam(16405);
            this.stats[14] = this.readParam(16406);
            this.stats[9] = this.readParam(16407);
            // Modes 2, 0, 1 and 4 all start in state 12. A mode outside 0 to 4 sets no state here
            // but still gets resetTimers.
            if (this.params[0] == 2) {
                this.setState(12);
            } else if (this.params[0] == 0 || this.params[0] == 1 || this.params[0] == 4) {
                this.setState(12);
            } else if (this.params[0] == 3) {
                this.setState(0);
                this.setSubState(4);
            }
            if (this.params[0] != 3) {
                this.resetTimers();
            }
            return;
        }
        if (this.hasFlags(1073742848)) {
            this.resetTimersSimple();
        }
        this.claimTarget();
        this.agePopups();
        this.updateTimers();
        // Hits are ignored once dying. While in state 4, 7, 10 or 3 a surviving hit does not
        // restart the hurt state.
        if (this.hasFlags(Actor.HIT) && this.state != 4) {
            this.clearFlags(Actor.HIT);
            if (this.stats[0] <= 0) {
                // At zero health, mode 3 goes to state 7 with subState 11 instead of the death
                // state.
                if (this.params[0] != 3) {
                    this.setState(4);
                    this.setSubState(13);
                } else {
                    this.setState(7);
                    this.setSubState(11);
                }
            } else if (this.state != 4 && this.state != 7 && this.state != 10 && this.state != 3) {
                this.setState(3);
            }
        }
        if (Actor.playerDown && this.state != 4) {
            this.setState(4);
            this.setSubState(13);
        }
        this.updatePosition();
        PlayerActor player = Game.player;
        if (this.params[0] == 0 || this.params[0] == 1 || this.params[0] == 2 || this.params[0] == 4) {
            switch (this.state) {
            case 0: {
                // params[3] is the close range and is tested first. A roll below 50 picks subState
                // 7; otherwise subState 9 is used with sound 3. params[9] is the far range and
                // picks subState 8.
                if (this.isInStrikeRange(this.params[3])) {
                    if (!this.hasTarget(player)) {
                        this.engage(player);
                    }
                    this.setState(2);
                    if (MathUtil.random(0, 100) < 50) {
                        this.setSubState(7);
                        break;
                    }
                    this.setSubState(9);
                    Game.playSound(3, 1000);
                    break;
                }
                if (this.isInStrikeRange(this.params[9])) {
                    if (!this.hasTarget(player)) {
                        this.engage(player);
                    }
                    this.setState(2);
                    this.setSubState(8);
                }
                break;
            }
            case 1: {
                if (this.isPlayerWithin(this.params[1])) {
                    if (this.isInStrikeRange(this.params[3])) {
                        if (!this.hasTarget(player)) {
                            this.engage(player);
                        }
                        this.setState(2);
                        if (MathUtil.random(0, 100) < 50) {
                            this.setSubState(7);
                        } else {
                            this.setSubState(9);
                            Game.playSound(3, 1000);
                        }
                    } else if (this.isInStrikeRange(this.params[9])) {
                        if (!this.hasTarget(player)) {
                            this.engage(player);
                        }
                        this.setState(2);
                        this.setSubState(8);
                    }
                    // The attack subState chosen above is kept only when the player is blocked and
                    // not attacking; otherwise it is replaced by 5 while the state stays.
                    if (!Actor.playerAttacking && Actor.playerBlocked) {
                        break;
                    }
                    this.setSubState(5);
                    this.clearPopups();
                    break;
                }
                this.clearPopups();
                this.setSubState(5);
                break;
            }
            case 2: {
                this.strike(player);
                // After each strike animation there is an 80% chance, a roll of 20 or more, of
                // entering the cooldown; otherwise the actor stays in state 2 and strikes again.
                if (this.hasFlags(Actor.ANIM_END) && MathUtil.random(0, 100) >= 20) {
                    this.setState(6);
                    this.setSubState(6);
                }
                break;
            }
            case 3: {
                if (this.hasFlags(Actor.ANIM_END)) {
                    this.clearFlags(Actor.HIT);
                    if (this.currentFrame == 2) {
                        this.setState(10);
                        this.setSubState(10);
                    } else {
                        this.setState(1);
                        this.setSubState(5);
                    }
                    if (!Actor.playerIdle) {
                        this.setState(7);
                        this.setSubState(11);
                    }
                }
                break;
            }
            case 4: {
                if (!this.hasFlags(Actor.ANIM_END)) break;
                this.setAlive(false);
                this.setFlags(-2147483520);
                // Tells a boss waiting in state 6 that its summoned actor is gone.
                pendingReturn = true;
                break;
            }
            case 6: {
                // params[5] sets the cooldown length in ticks.
                if (this.stateTimer > this.params[5]) {
                    this.setState(1);
                    this.setSubState(5);
                }
                if (!Actor.playerIdle) {
                    this.setState(7);
                    this.setSubState(11);
                }
                break;
            }
            case 7: {
                if (!Actor.playerIdle) break;
                this.setState(10);
                this.setSubState(10);
                break;
            }
            case 9: {
                if (!this.hasFlags(Actor.ANIM_END)) break;
                this.setState(1);
                this.setSubState(5);
                break;
            }
            case 10: {
                if (!this.hasFlags(Actor.ANIM_END)) break;
                this.setState(9);
                this.setSubState(12);
                break;
            }
            case 12: {
                // State 12 waits until the player is within params[4] strike range before the
                // actor starts watching.
                if (!this.isInStrikeRange(this.params[4])) break;
                this.setState(1);
                this.setSubState(5);
                break;
            }
            default: 
            }
            ++this.stateTimer;
        }
        return;
    }

    /**
     * Follows the same modes and flow as retreatBehavior, with these differences: a close strike
     * always uses subState 7 and plays no sound, dying uses subState 12 instead of 13, state 7
     * uses subState 10, state 10 uses subState 9, and recovery uses 11. It also does not raise
     * pendingReturn.
     */
    public void assaultBehavior() {
        if (this.hasFlags(Actor.SETUP)) {
            this.clearPopups();
            this.clearFlags(Actor.SETUP);
            this.stats[0] = this.readParam(16401);
            this.stats[8] = this.readParam(16399);
            this.params[1] = this.readParam(16402);
            this.params[4] = this.readParam(16409);
            this.params[9] = this.readParam(16403);
            this.params[3] = this.readParam(16404);
            this.params[0] = this.readParam(16400);
            this.params[5] = this.readParam(16405);
            this.stats[13] = this.readParam(16405);
            this.stats[14] = this.readParam(16406);
            this.stats[9] = this.readParam(16407);
            if (this.params[0] == 2) {
                this.setState(12);
            } else if (this.params[0] == 0 || this.params[0] == 1 || this.params[0] == 4) {
                this.setState(12);
            } else if (this.params[0] == 3) {
                this.setState(0);
                this.setSubState(4);
            }
            if (this.params[0] != 3) {
                this.resetTimers();
            }
            return;
        }
        if (this.hasFlags(1073742848)) {
            this.resetTimersSimple();
        }
        this.claimTarget();
        this.agePopups();
        this.updateTimers();
        if (this.hasFlags(Actor.HIT) && this.state != 4) {
            this.clearFlags(Actor.HIT);
            // In mode 3, zero health leads to state 7 with subState 10 rather than the death state
            // 4.
            if (this.stats[0] <= 0) {
                if (this.params[0] != 3) {
                    this.setState(4);
                    this.setSubState(12);
                } else {
                    this.setState(7);
                    this.setSubState(10);
                }
            } else if (this.state != 4 && this.state != 7 && this.state != 10 && this.state != 3) {
                this.setState(3);
            }
        }
        if (Actor.playerDown && this.state != 4) {
            this.setState(4);
            this.setSubState(12);
        }
        this.updatePosition();
        PlayerActor player = Game.player;
        if (this.params[0] == 0 || this.params[0] == 1 || this.params[0] == 2 || this.params[0] == 4) {
            switch (this.state) {
            case 0: {
                if (this.isInStrikeRange(this.params[3])) {
                    if (!this.hasTarget(player)) {
                        this.engage(player);
                    }
                    this.setState(2);
                    this.setSubState(7);
                    break;
                }
                if (this.isInStrikeRange(this.params[9])) {
                    if (!this.hasTarget(player)) {
                        this.engage(player);
                    }
                    this.setState(2);
                    this.setSubState(8);
                }
                break;
            }
            case 1: {
                if (this.isPlayerWithin(this.params[1])) {
                    if (this.isInStrikeRange(this.params[3])) {
                        if (!this.hasTarget(player)) {
                            this.engage(player);
                        }
                        this.setState(2);
                        this.setSubState(7);
                    } else if (this.isInStrikeRange(this.params[9])) {
                        if (!this.hasTarget(player)) {
                            this.engage(player);
                        }
                        this.setState(2);
                        this.setSubState(8);
                    }
                    // The chosen attack subState survives only when the player is blocked and not
                    // attacking.
                    if (!Actor.playerAttacking && Actor.playerBlocked) {
                        break;
                    }
                    this.setSubState(5);
                    this.clearPopups();
                    break;
                }
                this.clearPopups();
                this.setSubState(5);
                break;
            }
            case 2: {
                this.strike(player);
                // There is an 80% chance to cool down after each strike animation; otherwise the
                // actor strikes again.
                if (this.hasFlags(Actor.ANIM_END) && MathUtil.random(0, 100) >= 20) {
                    this.setState(6);
                    this.setSubState(6);
                }
                break;
            }
            case 3: {
                if (this.hasFlags(Actor.ANIM_END)) {
                    this.clearFlags(Actor.HIT);
                    if (this.currentFrame == 2) {
                        this.setState(10);
                        this.setSubState(9);
                    } else {
                        this.setState(1);
                        this.setSubState(5);
                    }
                    if (!Actor.playerIdle) {
                        this.setState(7);
                        this.setSubState(10);
                    }
                }
                break;
            }
            case 4: {
                if (!this.hasFlags(Actor.ANIM_END)) break;
                this.setAlive(false);
                this.setFlags(-2147483520);
                break;
            }
            case 6: {
                if (this.stateTimer > this.params[5]) {
                    this.setState(1);
                    this.setSubState(5);
                }
                if (!Actor.playerIdle) {
                    this.setState(7);
                    this.setSubState(10);
                }
                break;
            }
            case 7: {
                if (!Actor.playerIdle) break;
                this.setState(10);
                this.setSubState(9);
                break;
            }
            case 9: {
                if (!this.hasFlags(Actor.ANIM_END)) break;
                this.setState(1);
                this.setSubState(5);
                break;
            }
            case 10: {
                if (!this.hasFlags(Actor.ANIM_END)) break;
                this.setState(9);
                this.setSubState(11);
                break;
            }
            case 12: {
                // params[4] is the strike range that wakes the actor from state 12.
                if (!this.isInStrikeRange(this.params[4])) break;
                this.setState(1);
                this.setSubState(5);
                break;
            }
            default: 
            }
            ++this.stateTimer;
        }
        return;
    }

    // applyEffects: AI type 8 - apply gameplay effects when in range
    public void applyEffects() {
        // Stays dormant until the player first overlaps the area of targetIndex; after that,
        // active stays true and the setup and checks below run on every call.
        Actor.getAreaBox(this.targetIndex, Actor.tmpBox);
        Game.player.setAction(1, Actor.tmpBox2);
        if (!this.active && !MathUtil.intersects(Actor.tmpBox, Actor.tmpBox2)) {
            return;
        }
        if (!this.active) {
            this.active = true;
        }
        if (this.hasFlags(Actor.SETUP)) {
            // params[0] and params[1] choose the horizontal and vertical camera anchoring.
            // params[2] and params[3] are packed into pendingFlags. params[5] controls the camera
            // lock and linked-actor mode. params[6] to params[9] hold up to four linked actor ids,
            // where a negative id means none.
            this.params[0] = this.readParam(16399);
            this.params[1] = this.readParam(16400);
            this.params[2] = this.readParam(16401);
            this.params[3] = this.readParam(16402);
            this.params[5] = this.readParam(16403);
            if (this.params[5] == 1) {
                PlayerActor.cameraLocked = true;
            } else {
                PlayerActor.cameraLocked = false;
            }
            this.params[6] = this.readParam(16404);
            this.params[7] = this.readParam(16405);
            this.params[8] = this.readParam(16406);
            this.params[9] = this.readParam(16407);
            int index = 0;
            while (index < 4) {
                // Each linked actor gets flag mask -2147483646 cleared and 1073742848 set;
                // combat-type handlers react to the latter by calling resetTimersSimple.
                if (this.params[6 + index] >= 0) {
                    Actor linked = this.getActor(this.params[6 + index]);
                    linked.clearFlags(-2147483646);
                    linked.setFlags(1073742848);
                }
                ++index;
            }
            this.clearFlags(Actor.SETUP);
        } else if (this.params[5] != 0) {
            // Ends once every linked actor is defeated
            int allDefeated = 1;
            int index = 0;
            while (index < 4) {
                // An id that is negative or has no live actorIndex entry is skipped, so a removed
                // actor counts as defeated.
                if (this.params[6 + index] >= 0 && Game.actorIndex[this.params[6 + index]] >= 0) {
                    Actor linked = Game.actors[Game.actorIndex[this.params[6 + index]]];
                    if (linked != null && linked.stats[0] > 0) {
                        allDefeated = 0;
                        break;
                    }
                }
                ++index;
            }
            // When no linked actor has health left, the trigger despawns and clears the player's
            // pending flags. Zeroing params[0] and params[1] stops any later call from anchoring.
            if (allDefeated != 0) {
                this.despawn(false, true);
                Game.player.pendingFlags = 0;
                this.params[0] = 0;
                this.params[1] = 0;
                return;
            }
        }
        Actor.getAreaBox(this.targetIndex, Actor.tmpBox);
        Game.player.setAction(1, Actor.tmpBox2);
        if (!MathUtil.intersects(Actor.tmpBox, Actor.tmpBox2)) {
            // In plain mode (params[5] == 0), leaving an anchoring area deactivates it and clears
            // pendingFlags. Areas with no anchoring keep their flags.
            if (this.params[5] == 0) {
                if (this.params[0] != 0 || this.params[1] != 0) {
                    this.active = false;
                    Game.player.pendingFlags = 0;
                }
            }
            return;
        }
        Actor.getAreaBox(this.targetIndex, Actor.tmpBox);
        if (this.params[0] == 0 && this.params[1] == 0) {
            // The low four bits of each value are packed into the flags. Example: params[2] = 3
            // and params[3] = 5 give 0x305.
            Game.player.pendingFlags |= (this.params[2] & 0xF) << 8;
            Game.player.pendingFlags |= this.params[3] & 0xF;
        } else if (this.params[0] != 0 && this.params[1] != 0) {
            // With both axes set, the area's horizontal extent and this actor's pixel position are
            // published as the level anchor.
            Actor.levelCenterX = this.posX >> 8;
            Actor.levelMinX = Actor.tmpBox[0];
            Actor.levelMaxX = Actor.tmpBox[2];
            Actor.levelCenterY = this.posY >> 8;
            Game.player.pendingFlags |= 0x2000000;
        } else if (this.params[0] != 0) {
            Game.player.pendingFlags |= 0x1000000;
            Actor.levelCenterX = this.posX >> 8;
        } else if (this.params[1] != 0) {
            Game.player.pendingFlags |= 0x8000000;
            Actor.levelCenterY = this.posY >> 8;
        }
        // currentFrame lands in bits 24 and up, the same range as the 0x1000000, 0x2000000 and
        // 0x8000000 flags above, and it is combined with them by OR.
        Game.player.pendingFlags |= this.currentFrame << 24;
        return;
    }

    /**
     * Only a live actor that canStrike reports as able to hit does anything: it flags the target,
     * deals stats[8] damage and records the attack with spendAttack.
     */
    public void strike(PlayerActor target) {
        if (this.isAlive() && this.canStrike(target)) {
            target.setFlags(1082130432);
            this.dealDamage(target, this.stats[8]);
            this.spendAttack();
        }
        return;
    }

    // Registers this actor as the player's nearest target on its side
    public void claimTarget() {
        boolean onLeft;
        PlayerActor player = Game.player;
        // Compares hitbox centres in fixed-point: (left + right) << 7 equals their half-sum times
        // 256, since + binds tighter than <<. Example: hitBox 0 to 20 gives 2560, which is 10
        // pixels.
        if (this.posX + (this.hitBox[2] + this.hitBox[0] << 7) < player.posX + (player.hitBox[2] + player.hitBox[0] << 7)) {
            onLeft = true;
        } else {
            onLeft = false;
        }
        // Actors whose centre is left of the player's compete for targetNear; all others compete
        // for targetFar.
        Actor current = onLeft ? player.targetNear : player.targetFar;
        // The current holder is kept unless this actor is strictly closer; a tie keeps the current
        // holder.
        if (current != null && MathUtil.distance(player.posX - current.posX, player.posY - current.posY) <= MathUtil.distance(player.posX - this.posX, player.posY - this.posY)) {
            return;
        }
        if (onLeft) {
            player.targetNear = this;
        } else {
            player.targetFar = this;
        }
        return;
    }

    public void clearPopups() {
        this.popupCount = 0;
        int index = 0;
        while (index < this.popups.length) {
            // Only the kind field is zeroed, which marks each slot free; positions and ages are
            // overwritten when a slot is reused.
            this.popups[index][0] = 0;
            ++index;
        }
        return;
    }

    public void agePopups() {
        int index = 0;
        while (index < this.popups.length) {
            // Each live popup ages by one per call and is freed when the age reaches 8, so it
            // lasts eight updates.
            if (this.popups[index][0] != 0) {
                this.popupAge[index]++;
                if (this.popupAge[index] >= 8) {
                    this.popups[index][0] = 0;
                }
            }
            ++index;
        }
        return;
    }

    public void drawPopups(Graphics graphics) {
        // Resets the clip to the full 240x320 area so popups are not cut by clipping left over
        // from earlier drawing.
        graphics.setClip(0, 0, 240, 320);
        int index = 0;
        while (index < this.popups.length) {
            if (this.popups[index][0] != 0) {
                // Kind 65280 is drawn 70 pixels above the anchor and does not move. Both kinds
                // show Actor.lastDamage[0].
                if (this.popups[index][0] == 65280) {
                    Game.drawText(graphics, "" + Actor.lastDamage[0], Game.colorA, this.popups[index][1], this.popups[index][2] - 70, 10, 15);
                } else if (this.popups[index][0] == 16711680) {
                    // Kind 16711680 rises 10 pixels per tick of age. Example: age 3 draws 3*10 +
                    // 50 = 80 pixels above the anchor.
                    Game.drawText(graphics, "" + Actor.lastDamage[0], Game.colorB, this.popups[index][1], this.popups[index][2] - this.popupAge[index] * 10 - 50, 8, 12);
                }
            }
            ++index;
        }
        return;
    }

    // drawSprite: render actor sprite to graphics context
    public void drawSprite(Graphics graphics) {
        // A negative spriteId means the actor has no sprite, so neither the sprite nor its popups
        // are drawn.
        if (this.spriteId < 0) {
            return;
        }
        Sprite sprite = Sprite.sprites[this.spriteId];
        // Converts the fixed-point position to pixels and subtracts the camera offset.
        int screenX = (this.posX >> 8) - Game.cameraX;
        int screenY = (this.posY >> 8) - Game.cameraY;
        sprite.draw(graphics, this.currentFrame, this.spriteFrame, screenX, screenY, this.hasFlags(Actor.MIRROR));
        // Popups are anchored 10 pixels above the hitbox top (hitBox[1]) and drawn after the
        // sprite, so they appear over it.
        this.drawPopupsAt(graphics, screenX, screenY - this.hitBox[1] - 10);
        this.drawPopups(graphics);
        this.afterDraw();
        return;
    }

    /**
     * Empty hook called at the end of drawSprite; a subclass can override it to draw extra
     * content.
     */
    public void afterDraw() {
        return;
    }

    public byte[][] getDataPair() {
        // Pairs the shared default data with an empty array.
        return new byte[][] { Actor.defaultData, new byte[0] };
    }

    public boolean isInBounds(int margin) {
        // Each bound is widened by margin pixels and then converted to fixed-point, since - binds
        // tighter than <<. Example: left bound 0 and margin 10 give -10 << 8 = -2560.
        return this.posX >= Game.levelBounds[0] - margin << 8 && this.posX <= Game.levelBounds[2] + margin << 8 && this.posY >= Game.levelBounds[1] - margin << 8 && this.posY <= Game.levelBounds[3] + margin << 8;
    }

    public boolean isInStrikeRange(int range) {
        // A range of 0 or less always fails, so a zero range parameter disables that attack.
        if (range <= 0) {
            return false;
        }
        Actor player = Game.player;
        int x = this.posX >> 8;
        int y = this.posY >> 8;
        int playerX = player.posX >> 8;
        int playerY = player.posY >> 8;
        // The sight line starts 30 pixels above the actor's position.
        y -= 30;
        // A mirrored actor accepts only a player to its left; an unmirrored one accepts only a
        // player at or to its right.
        if (x > playerX != this.hasFlags(Actor.MIRROR)) {
            return false;
        }
        // The vertical gap between the start point and the player's position must be under 63
        // pixels.
        if (Math.abs(playerY - y) >= 63) {
            return false;
        }
        // Sight to either of two points on the player, offset by readParam(3) and readParam(1), is
        // enough. After that the horizontal gap must be within range; example: x 100, player 150,
        // range 60 passes.
        if (Actor.hasLineOfSight(x, y, playerX, playerY + player.readParam(3)) || Actor.hasLineOfSight(x, y, playerX, playerY + player.readParam(1))) {
            if (Math.abs(x - playerX) <= range) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the boss's cycle. It waits at a waypoint (state 0), warps out and moves (states 1 and
     * 2), then performs an action (state 4) chosen into pathChoice. It reacts to hits (state 3),
     * waits for its summon (state 6) and dies (state 5).
     */
    public void bossBehavior() {
        if (this.hasFlags(Actor.SETUP)) {
            Game.bossActive = true;
            short maxHealth = this.readParam(16399);
            this.stats[0] = maxHealth;
            this.stats[1] = maxHealth;
            // Both start at the maximum health. Only bossHealth is refreshed each frame, from
            // stats[0].
            Game.bossMaxHealth = maxHealth;
            Game.bossHealth = maxHealth;
            // params[0] is the actor id placed by the summon action.
            this.params[0] = this.readParam(16400);
            this.clearFlags(Actor.SETUP);
            this.currentWaypoint = 4;
            this.setState(0);
            return;
        }
        this.updateTimers();
        if (this.hasFlags(1073742848)) {
            this.resetTimersSimple();
        }
        this.claimTarget();
        if (this.hasFlags(Actor.HIT)) {
            this.clearFlags(Actor.HIT);
            if (this.stats[0] <= 0) {
                this.setState(5);
                // At zero health the boss flags itself with this mask, plays death subState 5, and
                // health is clamped to 0 so the shown value never goes negative.
                this.setFlags(1075838976);
                this.setSubState(5);
                this.stats[0] = 0;
            } else {
                this.setState(3);
            }
        }
        if (this.hasFlags(2)) {
            this.updatePosition();
        }
        if (Actor.playerDown && this.state != 5) {
            this.setState(5);
            this.setSubState(5);
        }
        // Game.bossHealth is refreshed every frame, after hit handling.
        Game.bossHealth = this.stats[0];
        switch (this.state) {
        case 0: {
            if (this.hasFlags(Actor.ANIM_END)) {
                int next = this.pickWaypoint(this.currentWaypoint);
                // An unchanged waypoint means pickWaypoint chose to stay, so the boss acts from
                // where it is.
                if (next == this.currentWaypoint) {
                    this.setState(4);
                    // Below half health at the centre waypoint the boss always summons. Example:
                    // max 1000 and health 499 give 998 < 1000, but health 500 does not qualify.
                    if (this.currentWaypoint == 4 && this.stats[0] * 2 < this.stats[1]) {
                        EnemyActor.pathChoice = 3;
                        break;
                    }
                    EnemyActor.pathChoice = MathUtil.random(0, 2);
                    // Below half health a roll under 30 replaces the attack with a +100 heal,
                    // choice 4.
                    if (this.stats[0] * 2 < this.stats[1] && MathUtil.random(0, 100) < 30) {
                        this.stats[0] += 100;
                        EnemyActor.pathChoice = 4;
                    }
                    this.setSubState(8 + EnemyActor.pathChoice);
                    break;
                }
                this.currentWaypoint = next;
                this.setState(1);
                this.setSubState(6);
            }
            break;
        }
        case 1: {
            if (!this.hasFlags(Actor.ANIM_END)) break;
            // Moves to the centre of the waypoint's tile: tile * 16 + 8. Example: waypoint 1 (18,
            // 17) gives pixel (296, 280).
            this.moveTo((short)(EnemyActor.waypointGrid[this.currentWaypoint][0] * 16 + 8), (short)(EnemyActor.waypointGrid[this.currentWaypoint][1] * 16 + 8));
            // Waypoints 0 and 2 use facing 1; all others use facing -1.
            if (this.currentWaypoint != 0 && this.currentWaypoint != 2) {
                this.setFacing(-1);
            } else {
                this.setFacing(1);
            }
            this.setState(2);
            this.setSubState(7);
            break;
        }
        case 2: {
            if (!this.hasFlags(Actor.ANIM_END)) break;
            this.setState(4);
            // Uses the same action choice as state 0 when the boss stays in place, applied after
            // arriving at a new waypoint.
            if (this.currentWaypoint == 4 && this.stats[0] * 2 < this.stats[1]) {
                EnemyActor.pathChoice = 3;
            } else {
                EnemyActor.pathChoice = MathUtil.random(0, 2);
                if (this.stats[0] * 2 < this.stats[1] && MathUtil.random(0, 100) < 30) {
                    this.stats[0] += 100;
                    EnemyActor.pathChoice = 4;
                }
            }
            this.setSubState(8 + EnemyActor.pathChoice);
            break;
        }
        // A hurt animation ends with a forced move to another waypoint.
        case 3: {
            if (!this.hasFlags(Actor.ANIM_END)) break;
            this.currentWaypoint = this.pickWaypoint(this.currentWaypoint);
            this.setState(1);
            this.setSubState(6);
            break;
        }
        case 4: {
            if (EnemyActor.pathChoice == 3) {
                if (this.hasFlags(Actor.ANIM_END)) {
                    short spawnX = (short)(EnemyActor.waypointGrid[4][0] * 16 + 8);
                    short spawnY = (short)(EnemyActor.waypointGrid[4][1] * 16 + 8);
                    // Places the summon at the centre waypoint (152, 296), converted to
                    // fixed-point, then waits in state 6 until it dies.
                    Actor.placeActor(this.params[0], spawnX << 8, spawnY << 8, true);
                    this.setState(6);
                    this.setSubState(13);
                }
                break;
            }
            if (this.hasFlags(Actor.ANIM_END)) {
                // Only choices 0 to 2 raise attackTriggered; the heal, choice 4, simply returns to
                // waiting.
                if (EnemyActor.pathChoice <= 2) {
                    EnemyActor.attackTriggered = true;
                }
                this.setState(0);
                this.setSubState(4);
            }
            break;
        }
        case 5: {
            if (!this.hasFlags(Actor.ANIM_END)) break;
            this.setAlive(false);
            // Mode 7 is entered only after the death animation ends, and bossActive is then
            // cleared.
            Game.switchMode(7);
            Game.bossActive = false;
            break;
        }
        case 6: {
            // The summoned actor's death raises pendingReturn; consuming it here lets only this
            // boss react once.
            if (!EnemyActor.pendingReturn) break;
            EnemyActor.pendingReturn = false;
            this.currentWaypoint = this.pickWaypoint(this.currentWaypoint);
            this.setState(1);
            this.setSubState(6);
            break;
        }
        default: 
        }
        return;
    }

    // Picks the next waypoint index relative to the player's side of the arena
    public int pickWaypoint(int waypoint) {
        // Splits the arena at the centre waypoint's pixel x, 152. Waypoints 0 and 2 lie left of
        // it, at x 40 and 88, and waypoints 1 and 3 lie right, at x 296 and 232.
        short centerX = (short)(EnemyActor.waypointGrid[4][0] * 16 + 8);
        switch (waypoint) {
        case 0: 
        case 2: {
            // The boss stays on the left side while the player is at or right of centre. Once the
            // player crosses to the left, the boss moves away.
            if (centerX <= Game.player.posX >> 8) break;
            // More than 48 pixels past centre: rolls below 30 pick 1, below 60 pick 3, and the
            // rest pick the centre, 4. Closer than that, it is an even split between 1 and 3.
            if (centerX - (Game.player.posX >> 8) > 48) {
                int roll = MathUtil.random(0, 100);
                if (roll < 30) {
                    waypoint = 1;
                } else if (roll < 60) {
                    waypoint = 3;
                } else {
                    waypoint = 4;
                }
            } else if (MathUtil.random(0, 100) < 50) {
                waypoint = 1;
            } else {
                waypoint = 3;
            }
            break;
        }
        case 1: 
        case 3: {
            // This mirrors the left-side rule: the boss stays while the player is at or left of
            // centre.
            if (centerX >= Game.player.posX >> 8) break;
            if ((Game.player.posX >> 8) - centerX > 48) {
                int roll = MathUtil.random(0, 100);
                if (roll < 30) {
                    waypoint = 0;
                } else if (roll < 60) {
                    waypoint = 2;
                } else {
                    waypoint = 4;
                }
            } else if (MathUtil.random(0, 100) < 50) {
                waypoint = 0;
            } else {
                waypoint = 2;
            }
            break;
        }
        case 4: {
            // From the centre the boss always moves, to the side away from the player: 0 or 2 when
            // the player is right of centre, otherwise 1 or 3.
            if (centerX < Game.player.posX >> 8) {
                if (MathUtil.random(0, 100) < 50) {
                    waypoint = 0;
                } else {
                    waypoint = 2;
                }
            } else if (MathUtil.random(0, 100) < 50) {
                waypoint = 1;
            } else {
                waypoint = 3;
            }
        }
        }
        return waypoint;
    }

    /**
     * Idles until the boss raises attackTriggered, then plays attack subState pathChoice + 1 (1 to
     * 3) and strikes with stats[8] damage until the animation ends.
     */
    public void restBehavior() {
        if (this.hasFlags(Actor.SETUP)) {
            this.stats[8] = this.readParam(16400);
            this.clearFlags(Actor.SETUP);
            this.setState(0);
            this.setSubState(0);
            return;
        }
        PlayerActor player = Game.player;
        switch (this.state) {
        case 0: {
            // The first rest actor to run this check consumes the shared flag, so only one reacts
            // to each boss attack.
            if (!EnemyActor.attackTriggered) break;
            EnemyActor.attackTriggered = false;
            this.setState(1);
            this.setSubState(EnemyActor.pathChoice + 1);
            break;
        }
        case 1: {
            this.strike(player);
            if (this.hasFlags(Actor.ANIM_END)) {
                this.setState(0);
                this.setSubState(0);
            }
            break;
        }
        default: 
        }
        return;
    }

    /** A hit shows the damage in a rising popup. */
    public boolean takeDamage(int amount) {
        // Claims the lowest free slot as a rising popup with age 0. When all ten slots are live,
        // no popup is added, but the damage still goes to super.takeDamage.
        for (int i = 0; i < this.popups.length; i++) {
            if (this.popups[i][0] == 0) {
                this.popups[i][0] = 16711680;
                this.popupAge[i] = 0;
                break;
            }
        }
        return super.takeDamage(amount);
    }

    /** The live popups follow this actor: they are drawn from x, y on the screen. */
    public void drawPopupsAt(Graphics graphics, int x, int y) {
        // Updates the anchor of all ten slots, free ones too, so each live popup is drawn relative
        // to where the actor is now.
        for (int i = 0; i < this.popups.length; i++) {
            this.popups[i][1] = x;
            this.popups[i][2] = y;
        }
    }
}
