/*
 * Models one level object, plus the static sensor and camera state that the player's logic reads.
 * Positions and velocities are 8.8 fixed point, so >> 8 gives pixels. Each animation start or
 * frame change reloads hitBox from the Sprite table, mirrors it by facing and takes a fresh attack
 * id. Boxes built from hitBox and the pixel position drive tile collision in collides, actor
 * queries in findNearest and hits in canStrike. Game calls advanceFrame and the movement methods
 * each tick, and its slot arrays and linked list are what getActor and findNearest walk.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base of every object in the level: 8.8 fixed-point position and velocity, state, animation,
 * flag words, boxes from the sprite data, and the sensors the player's states read.
 *
 * Flag constants carry their word in the top two bits: 0x80000000 selects flagsA, 0x40000000
 * flagsB, neither the raw flags word (1 on the ground, 2 moves, 4 hook point, 16 pushable box).
 */
public class Actor {
    /**
     * The selector bit 0x80000000 sends MIRROR and SOLID to flagsA, and the low bits are the flag
     * itself, so MIRROR is bit 1 of flagsA and SOLID is bit 8.
     */
    public static final int MIRROR = 0x80000001;
    public static final int SOLID = 0x80000008;
    /**
     * The selector 0x40000000 sends SETUP, HIT and ANIM_END to flagsB; once the selector is masked
     * off, ANIM_END is bit 0x04000000.
     */
    public static final int SETUP = 0x40080000;
    public static final int HIT = 0x40100000;
    public static final int ANIM_END = 0x44000000;
    /**
     * In 8.8, gravity adds 0.625 pixel per tick to the fall speed every tick, and the fall is
     * capped at 2560, which is 10 pixels per tick.
     */
    public static final int GRAVITY = 160;
    public static final int MAX_FALL = 2560;

    /** Scratch boxes [x0, y0, x1, y1]: fillBounds/fillBoundsAt fill the short ones, setAction the int ones. */
    public static short[] bounds = new short[4];
    /**
     * These are shared scratch arrays, and each box query overwrites them, so read a result before
     * making the next query (relativeX fills both pushBounds and bounds).
     */
    public static short[] pushBounds = new short[4];
    public static int[] tmpBox = new int[4];
    public static int[] tmpBox2 = new int[4];

    public static Actor cameraHolder;
    /** Camera zone written by type code 8 actors and read by PlayerActor.applyCamera, in pixels. */
    public static int levelCenterX, levelMinX, levelMaxX, levelCenterY;

    /** Sensors of the player, set by updateStatus each tick. */
    public static boolean onGround, ceilingAbove, onClimbable, wallAhead, wallBehind, isBusy, isBlocked;
    public static boolean ledgeInReach, canPushPull, climbableBelow, canWallCling, canWallPress, canBlock, dodgeRequested, warnOn;
    public static boolean deathTriggered;
    public static int targetPosX, targetPosY, leapX, leapY, leapDir, wallX, grabX, hookX, hookY;

    /** What the enemies know of the player, set each tick from its state. */
    public static boolean playerIdle, playerDown, playerAttacking, playerBlocked, playerGuarding, playerStunned;

    /** The number the popups show: the last damage dealt. */
    public static int[] lastDamage = new int[1];
    public static byte[] defaultData = new byte[0];

    /**
     * A single counter shared by every actor, so each new animation or frame, on any actor, gets
     * an attack id no earlier attack used.
     */
    private static int attackSerial;

    /**
     * The index of the level record, 0 for the player; it stays -1 for actors made by spawnActor,
     * and updatePosition uses that to tell shots from level actors.
     */
    public int id = -1;
    public int type;
    public int spriteId = -1;
    /**
     * In 8.8 fixed point, 256 units make one pixel.
     */
    public int posX, posY, velX, velY;
    public int spawnX, spawnY;
    /**
     * stateTimer restarts at 0 on every setState and on every successful chargeReady.
     */
    public int state, lastState, stateTimer;
    /** Animation id and the frame in it, with the ticks spent in that frame. */
    public int currentFrame = -1, spriteFrame, frameTicks;
    /**
     * flags holds the raw bits from the level record, and flagsA and flagsB hold the bits of the
     * selector-tagged constants.
     */
    public int flags, flagsA, flagsB;
    /**
     * stats[0] is health, as takeDamage and the status bar use it; stats[1] is its maximum,
     * stats[2] and stats[3] the gauge, and stats[8] the damage dealt.
     */
    public short[] stats = new short[30];
    public int[] params = new int[10];
    public int[] slots = new int[5];
    /** The level's parameters: readParam(0x400F + i) is data[i]. */
    public int[] data = new int[0];
    /** Current frame's body box [0..3] and attack box [4..7], mirrored by facing; [8] the front edge. */
    public int[] hitBox = new int[9];
    public int targetIndex = -1;
    public int animKind, pendingFlags, spriteFlags;
    public Actor pushObj;
    public int pushOffsetX, pushCount;
    public int invulnTimer, jumpHeight, climbDirection;
    public boolean active;
    public boolean alive = true;
    public Actor target;
    /**
     * attackId names the current frame's attack, and a victim's hitById records the last attack
     * that landed on it, so one attack frame hits a given target only once.
     */
    private int attackId, hitById;

    // ---- lifecycle ----

    /** Entering the level or being reset raises the one-shot setup flag and the solid flag. */
    public void enterLevel() {
        alive = true;
        setFlags(SETUP);
        setFlags(SOLID);
    }

    public void resetActor() {
        enterLevel();
    }

    public void start() {
        resetActor();
    }

    public boolean isAlive() {
        return alive;
    }

    /** A dead actor leaves Game's list at the end of the tick. */
    public void setAlive(boolean value) {
        alive = value;
    }

    public void despawn(boolean keep, boolean remove) {
        setAlive(false);
    }

    // ---- state and animation ----

    public boolean setState(int s) {
        // A dead actor keeps its state, and the false result tells the caller nothing changed.
        if (!alive) {
            return false;
        }
        lastState = state;
        state = s;
        stateTimer = 0;
        // Only the player is stopped on entering a floating state, so a hang, climb or swim begins
        // without leftover jump or fall speed.
        if (this == Game.player && isFloating(s)) {
            velX = 0;
            velY = 0;
        }
        return true;
    }

    /** The player's states that hang, swing, climb or swim: no gravity, and they start at rest. */
    public static boolean isFloating(int s) {
        return s == 12 || s == 13 || s == 15 || s == 18 || s == 19 || s == 20 || s == 23 || s == 24 || s == 28 || s == 30;
    }

    public Sprite sprite() {
        // Null when the actor has no sprite id or the sprites are not loaded yet; anim and
        // setFrame then treat it as having no animation.
        return spriteId < 0 || Sprite.sprites == null ? null : Sprite.sprites[spriteId];
    }

    private short[] anim() {
        Sprite s = sprite();
        return s != null && s.hasAnim(currentFrame) ? s.anims[currentFrame] : null;
    }

    /** Starts an animation; false, with nothing changed, when the sprite lacks it. */
    public boolean setFrame(int anim) {
        Sprite s = sprite();
        if (s == null || !s.hasAnim(anim)) {
            return false;
        }
        setSubState(anim);
        return true;
    }

    /** setFrame; a and b are not used: nothing in the callers or the data gives them a meaning. */
    public void playFrame(int anim, int a, int b) {
        setFrame(anim);
    }

    public void setSubState(int anim) {
        currentFrame = anim;
        spriteFrame = 0;
        frameTicks = 0;
        // A fresh attack id lets the new animation's attack land on a target that the previous
        // animation already hit.
        attackId = ++attackSerial;
        clearFlags(ANIM_END);
        short[] a = anim();
        // Sprite.KEEP in a[0] or a[1] leaves that velocity as it is; otherwise a[0] is the walking
        // speed, signed by facing, and a[1] is the vertical speed.
        if (a != null && a[0] != Sprite.KEEP) {
            velX = a[0] * getFacing();
        }
        if (a != null && a[1] != Sprite.KEEP) {
            velY = a[1];
        }
        updateBoxes();
    }

    /** One tick of the animation; the end flag rises each time the last frame runs out. */
    public void advanceFrame() {
        short[] a = anim();
        if (a == null) {
            return;
        }
        // a[2] is the frame count, and the frame's entry at frameAt holds how many ticks it lasts.
        // frameTicks is incremented before the test, so a 3-tick frame changes on the third call.
        if (++frameTicks >= a[Sprite.frameAt(spriteFrame)]) {
            frameTicks = 0;
            if (++spriteFrame >= a[2]) {
                // The animation loops: after its last frame it wraps to frame 0 and raises
                // ANIM_END, which stays up until the next setSubState clears it.
                spriteFrame = 0;
                setFlags(ANIM_END);
            }
            attackId = ++attackSerial;
            updateBoxes();
        }
    }

    /**
     * Copies the eight box values that follow the frame's tick count, or zeros when there is no
     * animation. Facing left mirrors x0 and x1 of both boxes about the origin, so [-4, -20, 10, 0]
     * becomes [-10, -20, 4, 0] and x0 stays below x1.
     */
    private void updateBoxes() {
        short[] a = anim();
        int f = Sprite.frameAt(spriteFrame);
        for (int i = 0; i < 8; i++) {
            hitBox[i] = a == null ? 0 : a[f + 1 + i];
        }
        if (getFacing() < 0) {
            for (int i = 0; i < 8; i += 4) {
                int x0 = hitBox[i];
                hitBox[i] = -hitBox[i + 2];
                hitBox[i + 2] = -x0;
            }
        }
        hitBox[8] = getFacing() < 0 ? hitBox[0] : hitBox[2];
    }

    public int getSpeed() {
        return 1;
    }

    // ---- flags ----

    public boolean hasFlags(int f) {
        // A negative f has its top bit set and selects flagsA; the mask drops both selector bits,
        // so only the flag's own bits are tested.
        int word = f < 0 ? flagsA : (f & 0x40000000) != 0 ? flagsB : flags;
        return (word & f & 0x3FFFFFFF) != 0;
    }

    public void setFlags(int f) {
        if (f < 0) {
            flagsA |= f & 0x3FFFFFFF;
        } else if ((f & 0x40000000) != 0) {
            flagsB |= f & 0x3FFFFFFF;
        } else {
            // A raw flag carries no selector bits, so it is ORed in whole.
            flags |= f;
        }
    }

    public void clearFlags(int f) {
        if (f < 0) {
            flagsA &= ~(f & 0x3FFFFFFF);
        } else if ((f & 0x40000000) != 0) {
            flagsB &= ~(f & 0x3FFFFFFF);
        } else {
            flags &= ~f;
        }
    }

    // ---- facing ----

    public int getFacing() {
        return hasFlags(MIRROR) ? -1 : 1;
    }

    public void setFacing(int dir) {
        if (dir < 0) {
            setFlags(MIRROR);
        } else {
            clearFlags(MIRROR);
        }
        // The boxes are mirrored again at once, so hit tests made after a turn use the new side.
        updateBoxes();
    }

    /** The turn: the actor faces the other way. */
    public void turnAround() {
        setFacing(-getFacing());
    }

    // ---- parameters ----

    /** Keys from 0x400F are the level's parameters; smaller keys are hitBox entries. */
    public short readParam(int key) {
        // 0x400F is 16399, so readParam(16401) is data[2]. Keys past the end of data give 0, and
        // every value is truncated to a short.
        if (key < 0x400F) {
            return (short) hitBox[key];
        }
        key -= 0x400F;
        return (short) (key < data.length ? data[key] : 0);
    }

    // ---- boxes ----

    public void fillBoundsAt(int kind, short[] box) {
        // Kind 2 takes the attack box, hitBox[4..7]; every other kind takes the body box.
        int k = kind == 2 ? 4 : 0;
        for (int i = 0; i < 4; i++) {
            box[i] = (short) hitBox[k + i];
        }
    }

    public void fillBounds(int kind, short[] box) {
        fillBoundsAt(kind, box);
        // The result is in world pixels, with x1 exclusive and y1 inclusive, which is the
        // convention collides relies on.
        box[0] += posX >> 8;
        box[2] += posX >> 8;
        box[1] += posY >> 8;
        box[3] += posY >> 8;
    }

    public void getBoxOffsets(int kind, int[] box) {
        int k = kind == 2 ? 4 : 0;
        for (int i = 0; i < 4; i++) {
            box[i] = hitBox[k + i];
        }
    }

    /** The world box in pixels, both ends exclusive as MathUtil.intersects takes them: kind 1 the body, kind 2 the attack. */
    public void setAction(int kind, int[] box) {
        getBoxOffsets(kind, box);
        box[0] += posX >> 8;
        box[2] += posX >> 8;
        box[1] += posY >> 8;
        // posY is the body's bottom pixel, so y1 gets one more to become exclusive.
        box[3] += (posY >> 8) + 1;
    }

    /** Area i of the level, [x0, y0, x1, y1] in pixels. */
    public static void getAreaBox(int index, int[] box) {
        System.arraycopy(Game.areas[index], 0, box, 0, 4);
    }

    /** The player's body is within margin of the box (offsets) placed at x, y (8.8). */
    public boolean isNear(int x, int y, int[] box, int margin) {
        // Each side of the placed box is pushed out by margin. The comparisons are strict, so
        // edges that only touch do not count. This call overwrites tmpBox.
        setAction(1, tmpBox);
        return tmpBox[0] < (x >> 8) + box[2] + margin && (x >> 8) + box[0] - margin < tmpBox[2]
                && tmpBox[1] < (y >> 8) + box[3] + margin && (y >> 8) + box[1] - margin < tmpBox[3];
    }

    public boolean isInRange(Actor other) {
        setAction(1, tmpBox);
        other.setAction(1, tmpBox2);
        return MathUtil.intersects(tmpBox, tmpBox2);
    }

    public boolean isPlayerWithin(int range) {
        // Compares x only, in whole pixels; a distance exactly equal to range counts.
        return Math.abs((Game.player.posX - posX) >> 8) <= range;
    }

    public boolean isInFront(Actor other) {
        // The sign of the product gives the side relative to facing, so an equal x gives false.
        return (other.posX - posX) * getFacing() > 0;
    }

    public int relativeX(Actor other) {
        other.fillBoundsAt(1, pushBounds);
        fillBoundsAt(1, bounds);
        // Gives the x (8.8) that puts this body flush against other's near side. With other at 100
        // px, its x0 at -8 and this x1 at 6, the result is 86 px, whose right edge of 92 meets
        // other's left edge of 92.
        return other.posX + ((other.posX > posX ? pushBounds[0] - bounds[2] : pushBounds[2] - bounds[0]) << 8);
    }

    /** Clear view over the tile map between two pixel points, in 8-pixel steps. */
    public static boolean hasLineOfSight(int x0, int y0, int x1, int y1) {
        // Samples steps + 1 points, including both ends: going from x 0 to 20 gives steps 3 and
        // checks x 0, 6, 13 and 20.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 8 + 1;
        for (int i = 0; i <= steps; i++) {
            if (Movement.isSolid(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps)) {
                return false;
            }
        }
        return true;
    }

    // ---- combat ----

    public boolean takeDamage(int amount) {
        // At zero health or below, an actor takes no more damage and HIT is not raised; the blow
        // that lands can still take health below zero.
        if (stats[0] <= 0) {
            return false;
        }
        stats[0] -= amount;
        setFlags(HIT);
        return true;
    }

    /** This animation frame's attack box meets the target's body, and has not hit it yet. */
    public boolean canStrike(Actor t) {
        // An attack box whose x0 equals its x1 is empty; that marks frames without an attack and
        // attacks spent by spendAttack.
        if (t == null || t.hitById == attackId || hitBox[4] == hitBox[6]) {
            return false;
        }
        setAction(2, tmpBox);
        t.setAction(1, tmpBox2);
        return MathUtil.intersects(tmpBox, tmpBox2);
    }

    public void dealDamage(Actor t, int amount) {
        // The victim is marked first, so canStrike refuses this attack id on it for as long as the
        // frame lasts.
        t.hitById = attackId;
        lastDamage[0] = amount;
        t.takeDamage(amount);
    }

    /** The frame's attack is spent: its box is emptied until the next frame. */
    public void spendAttack() {
        hitBox[6] = hitBox[4];
    }

    public boolean hasTarget(Actor p) {
        return target == p;
    }

    /** Turns to the target and keeps it. */
    public void engage(Actor p) {
        target = p;
        lockOn(p);
    }

    public void lockOn(Actor p) {
        // When both are at the same x, the actor faces right.
        setFacing(p.posX < posX ? -1 : 1);
    }

    // ---- movement ----

    /**
     * Moves by velocity. An animation with a speed walks a level actor toward the player, up to
     * 20 pixels from it; an actor spawned as a shot keeps its way.
     */
    public void updatePosition() {
        short[] a = anim();
        if (a != null && a[0] != Sprite.KEEP) {
            int dx = Game.player.posX - posX;
            // Only level actors turn, and only when more than 4 pixels (1024) away, so they do not
            // flip every tick while on top of the player; within 20 pixels they stand still.
            if (a[0] != 0 && id >= 0 && Math.abs(dx) > 1024) {
                setFacing(dx < 0 ? -1 : 1);
            }
            velX = a[0] != 0 && id >= 0 && Math.abs(dx) < 20 << 8 ? 0 : a[0] * getFacing();
        }
        posX += velX;
        posY += velY;
    }

    public void resetMovement() {
        velX = 0;
        velY = 0;
    }

    public void updateTimers() {
        if (invulnTimer > 0) {
            invulnTimer--;
        }
    }

    public void resetTimers() {
        stateTimer = 0;
        invulnTimer = 0;
    }

    /** The encounter that linked this actor restarts its timers once. */
    public void resetTimersSimple() {
        clearFlags(0x40000400);
        resetTimers();
    }

    /** Paused with the game, frozen by the special, or waiting more than a screen away. */
    public boolean checkPaused() {
        // The screen is 240 pixels wide, so cameraX + 120 is its centre, and an actor more than
        // 240 pixels from that centre counts as paused.
        return Game.paused || Game.isFrozen || Math.abs((posX >> 8) - Game.cameraX - 120) > 240;
    }

    /** Falls, with tile collision, and takes the animation's walking speed. */
    public void stepPhysics() {
        short[] a = anim();
        // The animation's walking speed replaces velX each tick, overriding any horizontal speed
        // set earlier.
        if (a != null && a[0] != Sprite.KEEP) {
            velX = a[0] * getFacing();
        }
        int s = state;
        // onGround is one static sensor, so every actor calling this falls or not by the player's
        // ground state.
        if (!isFloating(s) && !onGround) {
            velY = Math.min(velY + GRAVITY, MAX_FALL);
        }
        // These three states move freely, with no tile collision and no push offset.
        if (s == 12 || s == 13 || s == 24) {
            posX += velX;
            posY += velY;
            return;
        }
        // The push offset is applied once and then cleared, so each push moves the actor only on
        // the tick it was set.
        posX += pushOffsetX;
        pushOffsetX = 0;
        moveWithTiles();
    }

    /** Moves by velocity, stopping at solid tiles; the player also stops at boxes. */
    public void moveWithTiles() {
        // X and Y move in separate steps, so a block on one axis still lets the other axis slide.
        posX += velX;
        int hit = collides();
        if (hit == 2) {
            posX -= velX;
        } else if (hit == 1) {
            // Snaps flush to the tile. Moving right with posX at 100 px and x1 at 6, the right
            // pixel 105 lies in the tile starting at 96, so posX becomes 90 and the exclusive
            // right edge sits at 96. Moving left puts x0 on the next tile boundary.
            posX = velX > 0 ? (((posX >> 8) + hitBox[2] - 1) / 16 * 16 - hitBox[2]) << 8
                    : ((((posX >> 8) + hitBox[0]) / 16 + 1) * 16 - hitBox[0]) << 8;
            velX = 0;
        }
        posY += velY;
        if (collides() == 1) {
            // Landing puts the bottom pixel one above the tile's top: with y1 at 0 and the bottom
            // at 100, the tile starts at 96 and posY becomes 95. Rising puts y0 at the tile's
            // lower edge.
            posY = velY > 0 ? (((posY >> 8) + hitBox[3]) / 16 * 16 - 1 - hitBox[3]) << 8 : ((((posY >> 8) + hitBox[1]) / 16 + 1) * 16 - hitBox[1]) << 8;
            velY = 0;
        }
    }

    /** Type code 2, a box: it falls, and moves as the player pushes or pulls it. */
    public void basicBehavior() {
        posX += pushOffsetX;
        pushOffsetX = 0;
        velY = Math.min(velY + GRAVITY, MAX_FALL);
        moveWithTiles();
    }

    // ---- other actors ----

    public Actor getActor(int id) {
        // id must be below actorIndex.length; an actor that is not in the level gives null.
        return Game.actorIndex[id] >= 0 ? Game.actors[Game.actorIndex[id]] : null;
    }

    /** Level actor id, brought into the level at its own place if it is not there. */
    public Actor spawnChild(int id, boolean place) {
        Actor a = getActor(id);
        // An actor already in the level is returned where it is; a new one appears at its record's
        // x and y.
        return a != null ? a : Game.spawn(id, Game.records[id][1] << 8, Game.records[id][2] << 8);
    }

    /** Brings level actor id into the level at x, y (8.8), or moves it there. */
    public static void placeActor(int id, int x, int y, boolean place) {
        Actor a = Game.player.getActor(id);
        if (a == null) {
            Game.spawn(id, x, y);
        } else {
            a.posX = x;
            a.posY = y;
        }
    }

    /**
     * A new actor of a type, not in the level data, at pixel x, y: a shot. It carries the
     * spawner's parameters, and the third of them is its damage.
     */
    public Actor spawnActor(int type, int anim, boolean mirror, int x, int y) {
        // id stays -1, so updatePosition lets the shot keep its facing and speed.
        Actor a = new EnemyActor();
        a.type = type;
        a.spriteId = Game.typeSprites[type];
        a.posX = x << 8;
        a.posY = y << 8;
        // The shot shares the spawner's data array rather than copying it.
        a.data = data;
        a.stats[8] = readParam(16401);
        // Facing is set before the animation, so setSubState signs the shot's speed correctly.
        a.setFacing(mirror ? -1 : 1);
        a.setSubState(anim);
        Game.addActor(a);
        return a;
    }

    /** Goes to pixel x, y: the boss vanishes at one waypoint and appears at the next. */
    public void moveTo(short x, short y) {
        posX = x << 8;
        posY = y << 8;
    }

    /**
     * 1 where the body meets a solid tile, 2 where the player's body meets a box, else 0. Rows
     * are inclusive: posY is the body's bottom pixel, resting one above the floor's top.
     */
    private int collides() {
        fillBounds(1, bounds);
        // Samples the body every 16 pixels, with the last row and column clamped to its edges, so
        // no 16-pixel tile falls between samples. Rows include bounds[3], and columns stop at
        // bounds[2] - 1.
        for (int y = bounds[1]; ; y += 16) {
            y = Math.min(y, bounds[3]);
            for (int x = bounds[0]; ; x += 16) {
                x = Math.min(x, bounds[2] - 1);
                if (Movement.isSolid(x, y)) {
                    return 1;
                }
                if (x == bounds[2] - 1) {
                    break;
                }
            }
            if (y == bounds[3]) {
                break;
            }
        }
        // A solid tile wins over a box, and only the player is stopped by boxes.
        return this == Game.player && findNearest(0, 0, 0, 16, -1) != null ? 2 : 0;
    }

    /** Keeps a body box inside the level, moving the actor back by what sticks out. */
    public static void clampToLevel(short[] box, int facing, int margin) {
        Actor p = Game.player;
        // Only one side is corrected per call: with the left bound at 0, margin 8 and box x0 at 3,
        // the player moves 5 pixels right.
        if (box[0] < Game.levelBounds[0] + margin) {
            p.posX += (Game.levelBounds[0] + margin - box[0]) << 8;
        } else if (box[2] > Game.levelBounds[2] - margin) {
            p.posX -= (box[2] - Game.levelBounds[2] + margin) << 8;
        }
    }

    // ---- the player's world ----

    /** Idle long enough for the idle variant; the wait then starts again. */
    public boolean chargeReady(int delay) {
        // Success restarts stateTimer, so the next idle variant waits a full delay again.
        if (stateTimer < delay) {
            return false;
        }
        stateTimer = 0;
        return true;
    }

    public boolean isInputLocked() {
        return Game.paused;
    }

    public void resetPose() {
        velX = 0;
        velY = 0;
        pushObj = null;
        resetPushState();
    }

    public void resetPushState() {
        pushOffsetX = 0;
        pushCount = 0;
    }

    /** The next setCamera places the camera at once, not easing toward it. */
    public void clampCamera() {
        Game.cameraSnap = true;
    }

    /** A pushable box (flag 16) the body overlaps when moved dir pixels, or null. */
    public Actor findActor(int dir, int kind) {
        return findNearest(dir, 0, 0, 16, kind);
    }

    /**
     * The first live actor with the raw flag whose body meets this one's body moved by dx, dy
     * and widened by reach; flag 0 takes any actor that can be hit. kind -1 takes every type.
     */
    public Actor findNearest(int dx, int dy, int reach, int flag, int kind) {
        setAction(1, tmpBox);
        // A negative dx widens the left edge and a positive dx the right, while reach widens both:
        // dx -3 with reach 2 moves x0 by -5 and x1 by 2.
        tmpBox[0] += Math.min(dx, 0) - reach;
        tmpBox[2] += Math.max(dx, 0) + reach;
        tmpBox[1] += dy;
        tmpBox[3] += dy;
        // Walks Game's list, which never holds the player, so the player is never found.
        for (int i = Game.firstActor; i >= 0; i = Game.nextActor[i]) {
            Actor a = Game.actors[i];
            if (a == this || !a.alive || (kind >= 0 && a.type != kind)
                    || (flag != 0 ? !a.hasFlags(flag) : (Game.actorFlags[a.type] & 1) == 0)) {
                continue;
            }
            a.setAction(1, tmpBox2);
            if (MathUtil.intersects(tmpBox, tmpBox2)) {
                return a;
            }
        }
        return null;
    }

    /** Outlines the attack box of the frame, the hit the player is about to land. */
    public void drawHitbox(Graphics g, int x, int y, boolean mirror) {
        if (hitBox[4] != hitBox[6]) {
            g.setColor(0xFFFF00);
            // drawRect covers width + 1 by height + 1 pixels, so one is taken off each size.
            g.drawRect(x + hitBox[4], y + hitBox[5], hitBox[6] - hitBox[4] - 1, hitBox[7] - hitBox[5] - 1);
        }
    }

    /** Adds a screen effect to Game's list and returns its slot. */
    public int showEffect(short sprite, short anim, int px, int py, int x, int y, boolean aligned, byte life, int flags) {
        return Game.addEffect(new SpriteObject(sprite, anim, px, py, x, y, aligned, life, flags));
    }

    /** Removes the screen effect in slot, if any. */
    public void removeEffect(int slot) {
        Game.effects[slot] = null;
    }

    /** Records the enemy that is near (1) or far (2) from the player. */
    public void setLink(int kind, Actor enemy) {
        // Any kind other than 1 clears the target.
        target = kind == 1 ? enemy : null;
    }

    public void paint(Graphics g) {
    }
}
