/*
 * Drives the player character of a tile-based side-scroller as a per-tick state machine built on
 * Actor. updateMovement runs one tick, and updateFrame does the work: it refreshes push offsets
 * and the sensor statics on Actor (updateStatus), steps physics, applies pending damage and the
 * combo timer, then calls the handler for the current state. Handlers compare currentFrame with
 * entries of ItemTable.table[state] and test the end-of-animation flag to step through animations,
 * and they change state mostly through setState followed by setFrame or playFrame. Positions and
 * velocities are fixed point with 8 fractional bits, so >> 8 gives pixels, and a pixel >> 4 gives
 * a 16-pixel tile. Combo, camera and sensor data sit in static fields shared with Actor and Game,
 * and the per-tick contact flags are cleared after each dispatch.
 */
import javax.microedition.lcdui.Graphics;

public class PlayerActor extends Actor {
    /**
     * Candidate strike targets. attackNearby picks targetNear when the mirror flag is set and
     * targetFar otherwise, and only when turnDirection is 0. getTargetZone measures both against
     * the strike ranges in slots. updateMovement clears both after every tick's update.
     */
    public EnemyActor targetNear;
    public EnemyActor targetFar;
    public boolean guardActive = false;
    /**
     * While true, updateFrame returns right after bumping regenTimer, so no sensing, physics,
     * damage or state handling runs for the player.
     */
    public static boolean isAirborne;
    /**
     * Set when idle starts a jump, and cleared when updateJump lands from frame [5][4] or [5][11].
     */
    public static boolean isGuardMode = false;
    /**
     * Indexed by levelIndex in initStats, so with two entries levelIndex must be 0 or 1.
     */
    public static final short[] baseStats = new short[]{1000, 300};
    /**
     * Counts hits in attackNearby's multi-target branch. It drops to 0 when the player is hit,
     * when damageFlashTimer passes 15, and on the one-time setup in enterLevel.
     */
    public static int comboCount = 0;
    public int comboEffect = 0;
    public static int levelIndex = 0;
    /**
     * Raised by every multi-target hit. While it is set, updateFrame advances damageFlashTimer,
     * and resolveCombat uses it with the hit flags to continue a combo instead of restarting it.
     */
    public static boolean atGroundLevel = false;
    /**
     * Set by updateExecute. applyCamera then clamps the camera in its Y-centered mode as well.
     */
    public static boolean cameraLocked = false;
    public static int idleCounter = 0;
    /**
     * Incremented at the top of updateFrame, before any early return. Health regenerates once it
     * exceeds 42, and then it resets to 0, so ticks of uninterrupted play give one regeneration
     * every 43 ticks.
     */
    public static int regenTimer = 0;
    /**
     * Counts ticks since the last hit while atGroundLevel is set. Because every hit resets it to 0
     * and the reset happens at 16, a combo ends 16 ticks after its last hit.
     */
    public static int damageFlashTimer = 0;
    public static long timerStart = -1L;
    public static long timerEnd = -1L;
    /**
     * Selects attackNearby's mode: 0 strikes one chosen target, and any other value sweeps the
     * whole actor list.
     */
    public static int turnDirection = 1;
    public boolean actionPending;
    public boolean forcedExit;
    public boolean startScene;
    public boolean ladderContact;
    /**
     * Ladder geometry used by updateLadder, updateWallPress and checkInterrupt. Both bound fields
     * hold pixel Y values: posY is snapped to them and feet are compared with them. baseX is the
     * ladder's fixed-point X and exitFacing the facing taken on the ladder.
     */
    public int rightBoundX;
    public int leftBoundX;
    public int baseX;
    public int exitFacing;
    /**
     * Zone data read by checkInterrupt, updateWalk, updateRope, updatePole and updateSwim. inZone
     * is cleared at the end of every updateFrame. zoneType 0 leads to state 19, 1 to 18, 2 to 20
     * and 3 to 30, and in updatePole type 4 forces a fall.
     */
    public boolean inZone;
    public int zoneType;
    public int hazardX;
    public int groundY;
    public int zoneFacing;
    /**
     * minX and maxX are compared directly with posX, so they are fixed point. minY is a
     * fixed-point floor for posY in the zone type 1 entry.
     */
    public int minX;
    public int maxX;
    public int minY;
    public int zoneParam;
    /**
     * Hook-swing rope length. speedLevel is the radius in pixels, shifted by 8 before the cos/sin
     * calls. updateStatus sets it to 40 with a cap of 80 when a hook is found, and dashEnabled
     * lets the up and down keys shorten or lengthen it.
     */
    public int maxSpeed;
    public boolean dashEnabled;
    public int speedLevel;
    /**
     * swingSpeed is the angular velocity added to swingDirection each tick. swingFrequency is the
     * per-tick change to swingSpeed, and its sign flips each time the swing passes the low point.
     */
    public int swingSpeed;
    public int swingFrequency = 2;
    /**
     * Swing pivot, in fixed point, at the center of the hook tile found by updateStatus.
     */
    public int tileAnchorX;
    public int tileAnchorY;
    /**
     * Swing angle, clamped to 0..128. setState(24) places the body straight below the pivot with
     * angle 64, so 64 is the low point of the arc.
     */
    public int swingDirection;
    public boolean hookContact;
    /**
     * When true, updateSwingArc changes nothing and the body hangs at rest.
     */
    public boolean stabilized = true;
    /**
     * One-push gates. Each direction key may pump the swing once, and the gates re-arm when the
     * swing reverses or settles.
     */
    public boolean onLedgeLeft;
    public boolean onLedgeRight;
    /**
     * True while swingSpeed is positive, meaning the angle is rising. updateSwingArc flips it
     * whenever the speed reaches zero against it.
     */
    public boolean swingClockwise;
    /**
     * Armed by a reversal. When it is armed and the angle reaches 64 in the direction of travel,
     * the swing either settles or flips its acceleration.
     */
    public boolean flagA_auto;
    /**
     * maxAccel caps the magnitude of swingSpeed. swingAccelBase is the magnitude that
     * swingFrequency takes when a swing starts.
     */
    public int maxAccel = 15;
    public int swingAccelBase = 2;
    public int[] valueBuffer = new int[400];
    /**
     * Passed to chargeReady in updateIdle. Once that holds, and no key release is reported, the
     * idle frame changes to [0][1].
     */
    public int chargeDelay = 60;
    /**
     * Ticks left in the combo input window. Hits and resetCombo set it to 15, and tickCombo counts
     * it down unless comboLocked is set and reads the combo key only while it is positive.
     */
    public int comboWindow;

    /**
     * Builds a 30-entry stats array. Index 0 is current health and index 1 its maximum, both taken
     * from baseStats. Index 2 is a meter capped at index 3 (both 50 here), spent by dodges and
     * emptied by the special attack. Indices not set here start at 0, including 8, 10, 12, 17, 19
     * and 20 that combat and regeneration read.
     */
    public void initStats() {
        this.stats = new short[30];
        this.stats[0] = baseStats[levelIndex];
        this.stats[1] = this.stats[0];
        this.stats[3] = 50;
        this.stats[2] = 50;
    }

    /**
     * Returns the player to the idle pose on level entry. The OR sets bit 0, the bit setState
     * keeps for grounded states, and bit 24, which the hook swing clears while it lasts.
     */
    public void enterLevel() {
        super.enterLevel();
        setState(0);
        setFrame(ItemTable.table[0][0]);
        this.flags |= 0x1000001;
        resetPose();
        this.actionPending = false;
        Actor.canBlock = false;
        this.pendingFlags = 0;
        // The SETUP flag makes this block run once: it clears itself, zeroes the combo count and
        // loads the four strike ranges for getTargetZone into slots[0..3]. A negative range read
        // here disables that slot in isInStrikeRange.
        if (hasFlags(Actor.SETUP)) {
            clearFlags(Actor.SETUP);
            comboCount = 0;
            slots[0] = readParam(16400);
            slots[1] = readParam(16401);
            slots[2] = readParam(16402);
            slots[3] = readParam(16403);
        }
    }

    /**
     * Layers player-specific entry work on Actor.setState and returns false, with no side effects,
     * when the base class refuses the change. Callers such as updateIdle test the result before
     * setting a frame.
     */
    public boolean setState(int state) {
        if (!super.setState(state)) {
            return false;
        }
        // 设置贴地状态
        if (state != 1 && state != 0 && state != 2 && state != 3 && state != 4 || pushObj != null) {
            flags &= ~1;
        } else {
            flags |= 1;
        }
        // Every accepted change clears this flag set, resets animKind to 1548 and sets 1073750016,
        // and the cases below override these for particular states. animKind supplies
        // applyCamera's offsets when pendingFlags leaves them at zero.
        clearFlags(1509949440);
        this.animKind = 1548;
        setFlags(1073750016);

        switch (state) {
            case 13:
            case 26:
                clearFlags(1073750016);
                break;
            case 16:
                // Runs the wall-jump check at once on entry, so a finished [16][0] can hand over
                // to the jump in the same call.
                updateWallJump();
                break;
            case 19:
                // 1545 has low byte 9, so applyCamera offsets the view by (9 - 8) * 20 = 20 pixels
                // instead of the default 80.
                this.animKind = 1545;
                break;
            case 24:
                // The swing starts at the low point, one radius below the pivot. Facing -1 gives
                // swingSpeed +8 with swingClockwise true, and facing 1 gives -8. Both have
                // flagA_auto armed, so the first updateSwingArc flips the acceleration and the
                // swing coasts out and back.
                this.posX = this.tileAnchorX;
                this.posY = this.tileAnchorY + (this.speedLevel << 8);
                this.swingClockwise = (getFacing() == -1);
                this.swingDirection = 64;
                this.flagA_auto = true;
                this.stabilized = false;
                this.onLedgeLeft = true;
                this.onLedgeRight = true;
                this.swingSpeed = getFacing() == -1 ? 8 : -8;
                this.swingFrequency = getFacing() == -1 ? this.swingAccelBase : -this.swingAccelBase;
                // Clears bit 24 and sets 0x20 for the duration of the swing. Every exit path in
                // updateHookSwing restores both bits.
                this.flags &= 0xfeffffff;
                this.flags |= 0x20;
                break;
            case 28:
                // 2056 is 0x0808, which makes both applyCamera offsets zero, so the camera centers
                // on the player while climbing.
                this.animKind = 2056;
                clearFlags(1073750016);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Derives the camera target from the player position and an offset word, then hands it to
     * Game.setCamera. With the default animKind 1548 (0x060C), camY is the pixel Y minus (12 - 8)
     * * 20 = 80. camDX is ((0x0600 - 0x0800) >> 8) * 15 = -30, so facing 1 gives camX at the pixel
     * X plus 30.
     */
    public void applyCamera() {
        // Another actor owns the camera, so the player neither moves it nor consumes pendingFlags.
        if (Actor.cameraHolder != null) {
            return;
        }
        // 高字节取pendingFlags，低两字节优先取pendingFlags，否则取animKind
        int cameraConfig = (this.pendingFlags & ~0xffffff)
                | (((this.pendingFlags & 255) != 0 ? this.pendingFlags : this.animKind) & 255)
                | (((this.pendingFlags & 65280) != 0 ? this.pendingFlags : this.animKind) & 65280);
        int camY = (this.posY >> 8) - (((cameraConfig & 255) - 8) * 20);
        int camX = (((cameraConfig & 65280) - 2048) >> 8) * 15;
        // 处理朝向对相机的影响
        if (getFacing() == -1 && (this.pendingFlags & 65280) == 0) {
            camX = -camX;
        }
        int camDX = camX;
        camX = (this.posX >> 8) - camDX;

        if ((cameraConfig & 0x1000000) != 0) {
            // 立即设置为居中X
            camX = Actor.levelCenterX;
            clampCamera();
        } else if ((cameraConfig & 0x8000000) != 0) {
            // 立即设置为居中Y
            camY = Actor.levelCenterY;
            clampCamera();
        } else if ((cameraConfig & 0x2000000) != 0) {
            // 锁定在Y中心，跟随X边界
            if ((Actor.levelMaxX - Actor.levelMinX) < 240) {
                camX = Actor.levelCenterX;
                Actor.levelMinX = Actor.levelCenterX - 120;
                Actor.levelMaxX = Actor.levelCenterX + 120;
            } else {
                // 限制相机X边界
                if ((this.posX >> 8) < Actor.levelMinX + 120 + camDX) {
                    camX = Actor.levelMinX + 120;
                } else if ((this.posX >> 8) > Actor.levelMaxX - 120 + camDX) {
                    camX = Actor.levelMaxX - 120;
                }
            }
            camY = Actor.levelCenterY;
            if (PlayerActor.cameraLocked) {
                clampCamera();
            }
        }

        Game.setCamera(camX, camY);

        // When a lock bit is present, pendingFlags is kept so the lock lasts across ticks.
        // Otherwise the request is used once and cleared.
        if ((cameraConfig & 0x1000000) == 0
            && (cameraConfig & 0x8000000) == 0
            && (cameraConfig & 0x2000000) == 0) {
            this.pendingFlags = 0;
        }
    }

    /**
     * One player tick. State 100 is a free-move mode in which key 8 moves +X, key 4 moves -X, key
     * 1 moves -Y and key 2 moves +Y, each by 16 pixels per tick, with only the camera updated.
     * Otherwise the tick is skipped while input is locked, except in game state 13.
     */
    public void updateMovement() {
        if (this.state == 100) {
            if (Input.isHeld(8)) {
                this.posX += 16 << 8;
            } else if (Input.isHeld(4)) {
                this.posX -= 16 << 8;
            } else if (Input.isHeld(1)) {
                this.posY -= 16 << 8;
            } else if (Input.isHeld(2)) {
                this.posY += 16 << 8;
            }
            applyCamera();
            return;
        }
        if (isInputLocked() && Game.gameState != 13) {
            return;
        }
        this.updateFrame();
        this.targetNear = null;
        this.targetFar = null;
    }

    /**
     * Handles the hit flag raised by takeDamage exactly once, since it is cleared at the end. Zero
     * or less health enters state 11. Otherwise the jump and fall states take frame [5][11],
     * the rope and hook-swing states a frame of their own, and all other states switch to state 10,
     * pushing airborne actors down with velY 2048.
     */
    public void checkDeath() {
        if (hasFlags(Actor.HIT)) {
            // A hit ends any freeze and combo lock started by the special attack in
            // handleGuardKeys, and it drops the running combo and its on-screen counter.
            Game.isFrozen = false;
            comboLocked = false;
            atGroundLevel = false;
            comboCount = 0;
            this.removeEffect(this.comboEffect);
            if (this.stats[0] <= 0) {
                setState(11);
                playFrame(ItemTable.table[11][0], -1, 3);
                setFlags(1107296256);
            } else {
                if (this.state == 5 || this.state == 6) {
                    setFrame(ItemTable.table[5][11]);
                } else if (this.state == 19) {
                    setFrame(ItemTable.table[19][2]);
                } else if (this.state == 24) {
                    setFrame(ItemTable.table[24][0]);
                } else {
                    // Crouch (4) and state 38 first show [4][4] and then still enter state 10
                    // below, unless already in it.
                    if (this.state == 4 || this.state == 38) {
                        setFrame(ItemTable.table[4][4]);
                    }
                    if (this.state != 10) {
                        if (!Actor.onGround) {
                            this.velY = 2048;
                        }
                        setState(10);
                    }
                }
            }
            clearFlags(Actor.HIT);
        }
    }

    /**
     * Runs the shared per-tick pipeline and then the state handler. While a menu is open and item
     * parameter 16399 is 0 or 1, or while isAirborne is set, only regenTimer advances.
     */
    public void updateFrame() {
        regenTimer++;
        if (Game.menuState >= 0 && (Game.items.readParam(16399) == 0 || Game.items.readParam(16399) == 1)) {
            return;
        }
        if (PlayerActor.isAirborne) {
            return;
        }
        if (this.state != 36) {
            this.guardActive = false;
        }
        // The order matters. Push offsets and sensors are refreshed before physics, damage is
        // applied after physics, and the combo timer runs before dispatch, so every handler reads
        // this tick's onGround, ledgeInReach and similar statics.
        this.stateTimer++;
        updatePushTarget();
        updateStatus();
        stepPhysics();
        checkDeath();
        tickCombo();

        // deathTriggered is set by updateStatus once the player is more than 64 pixels below the
        // level. It forces the death state even with health left, and the state 11 test keeps this
        // from restarting the death frame each tick.
        if (Actor.deathTriggered && this.state != 11) {
            setState(11);
            setFlags(1107296256);
            setFrame(ItemTable.table[11][1]);
        }
        if (regenTimer > 42) {
            regenHealth();
            regenTimer = 0;
        }

        // With atGroundLevel set, the count reaches 16 on the 16th tick without a hit, and the
        // block below then drops the combo, its counter effect and the hit flags.
        if (atGroundLevel) {damageFlashTimer++;}
        if (damageFlashTimer > 15) {
            damageFlashTimer = 0;
            comboCount = 0;
            atGroundLevel = false;
            clearFlags(1073807360);
            removeEffect(this.comboEffect);
        }

        // States with no case, including any not listed, run nothing here beyond the shared steps
        // above.
        switch (this.state) {

            case 0:
                updateIdle();
                break;
            case 1:
                updateWalk();
                break;
            case 2:
                updateStop();
                break;
            case 3:
                updateStand();
                break;
            case 4:
                updateCrouch();
                break;
            case 5:
                updateJump();
                break;
            case 6:
                updateFall();
                break;
            case 7:
                updateLand();
                break;
            case 8:
            case 9:
                updateAttack();
                break;
            case 10:
                updateHurt();
                break;
            case 11:
                updateDeath();
                break;
            case 12:
                updateLedgeClimb();
                break;
            case 13:
                updateHang();
                break;
            case 14:
                updateWallPress();
                break;
            case 15:
                updateWallCling();
                break;
            case 16:
                updateWallJump();
                break;
            case 19:
                updateRope();
                break;
            case 20:
                updatePole();
                break;
            case 23:
                updateLadder();
                break;
            case 24:
                updateHookSwing();
                break;
            case 26:
                updatePushPull();
                break;
            case 27:
                updateClimbOnto();
                break;
            case 28:
                updateClimb();
                break;
            case 29:
                updateCounter();
                break;
            case 30:
                updateSwim();
                break;
            case 34:
                updateRetreat();
                break;
            case 35:
                updateStagger();
                break;
            case 36:
                updateGuardStance();
                break;
            case 45:
                updateExecute();
                break;
            case 46:
                updateFinish();
                break;
            case 48:
                updateAction48();
                break;
            case 49:
                if (hasFlags(Actor.ANIM_END)) {
                    setState(0);
                    setFrame(ItemTable.table[0][0]);
                }
                break;
            default:
                break;
        }
        // Per-tick contact flags are cleared after dispatch, so whatever raises them must do so
        // again before the next handler reads them. updateStatus re-raises hookContact each tick a
        // hook is in reach.
        this.inZone = false;
        this.hookContact = false;
        this.ladderContact = false;
        this.actionPending = false;
        this.startScene = false;
    }

    /**
     * Returns false and changes nothing while invulnTimer is positive or health is already at or
     * below 0. Otherwise health drops with no floor, and the compound assignment narrows to short,
     * so values beyond the short range wrap. The HIT flag is then handled by checkDeath on the
     * next updateFrame.
     */
    public boolean takeDamage(int amount) {
        if (this.invulnTimer > 0 || this.stats[0] <= 0) {
            return false;
        }
        this.stats[0] -= amount;
        setFlags(Actor.HIT);
        return true;
    }

    public void updatePushTarget() {
        // velX in whole pixels with an arithmetic shift, so 2048 gives 8 and -100 gives -1. Only a
        // speed that shifts to exactly 0 falls back to the facing.
        int dir = this.velX >> 8;
        if (dir == 0) {
            dir = getFacing();
        }
        Actor found = findActor(dir, -1);
        if (found != null) {
            // When free to move and not climbing (28) or hanging (12), the player takes the offset
            // toward the found actor, pulled back one pixel (256) against the facing. Otherwise
            // the other actor takes the offset and the player stops.
            if (!Actor.isBlocked && !Actor.isBusy && this.state != 28 && this.state != 12) {
                this.pushOffsetX = relativeX(found) - this.posX;
                this.pushOffsetX += getFacing() < 0 ? 256 : -256;
            } else {
                found.pushOffsetX = found.relativeX(this) - found.posX;
                this.pushCount = 0;
                this.velX = 0;
            }
        }
    }

    public void updateIdle() {
        // Losing the floor drops straight into the fall state and skips all input for this tick.
        if (!Actor.onGround) {
            setState(6);
            setFrame(ItemTable.table[6][0]);
            return;
        }
        this.handleGuardKeys();
        handleDirectionInput();
        // Input is checked in priority order, and only the first match acts. Crouch sets
        // stateTimer to 5 so the release check in updateCrouch (> 5) can fire on the next tick.
        if (Input.isPressed(directionKey(false)) || Input.isHeld(directionKey(false))) {
            turnAround();
        } else if (currentFrame == ItemTable.table[0][0]) {
            if (chargeReady(chargeDelay) && !Input.isKeyRelease()) {
                setFrame(ItemTable.table[0][1]);
            }
            if (Input.isPressed(2)) {
                // Down has three meanings in priority order. A climbable below starts a downward
                // climb at the target, a floor edge with a drop (canPushPull from updateStatus)
                // hangs over it via state 12 facing back, and otherwise the player crouches.
                if (Actor.climbableBelow) {
                    setState(28);
                    this.posX = Actor.targetPosX;
                    this.posY = Actor.targetPosY;
                    setFlags(1241513984);
                    setFrame(ItemTable.table[28][2]);
                } else if (Actor.canPushPull) {
                    setState(12);
                    this.posX = Actor.leapX;
                    this.posY = Actor.leapY;
                    setFacing(Actor.leapDir);
                    setFrame(ItemTable.table[12][1]);
                    return;
                } else if (setState(4)) {
                    setFrame(ItemTable.table[4][0]);
                    this.stateTimer = 5;
                    return;
                }
            }
            // This test uses the forward key: a release stops (state 2), while a press or hold
            // walks.
            if (Input.isReleased(directionKey(true)) && setState(2)) {
                setFrame(ItemTable.table[2][0]);
                clearFlags(1107296256);
            } else if (Input.isHeld(directionKey(true)) || Input.isPressed(directionKey(true))) {
                setState(1);
                setFrame(ItemTable.table[1][0]);
                clearFlags(1107296256);
            } else if (Input.isHeld(1) && isPathClear()) {
                this.posX = Actor.hookX;
                this.posY = Actor.hookY;
                setState(27);
                setFlags(1107296256);
                setFrame(ItemTable.table[27][0]);
            } else if (Actor.canBlock && (Input.isPressed(1) || Input.isHeld(1))) {
                setState(36);
                setFrame(ItemTable.table[36][0]);
                this.posX = Actor.grabX;
            } else if (Input.isPressed(1)) {
                setState(5);
                // Clearing 1073743872 makes updateJump follow [5][0] with [5][3], not [5][1].
                isGuardMode = true;
                setFrame(ItemTable.table[5][0]);
                setFlags(1107296256);
                clearFlags(1073743872);
                // Lifts the body 2 pixels (512 in fixed point) at take-off, and lets go of any
                // gripped box through handleContact kind 2.
                this.posY -= 512;
                handleContact(2, this.pushObj);
            }
        } else if (currentFrame == ItemTable.table[0][1] && hasFlags(Actor.ANIM_END)) {
            setFrame(ItemTable.table[0][0]);
        }
    }

    public void updateCrouch() {
        // Invulnerability is cleared every crouch tick. Only frame [4][1] sets it back to 1 for
        // its own duration.
        this.invulnTimer = 0;
        if (!Actor.onGround) {
            setState(6);
            // On falling out of a crouch, the player turns to face the direction of travel when
            // nothing blocks on that side. No return follows, so the frame checks below still run
            // this tick.
            if (!Actor.wallAhead && getFacing() == 1 && this.velX < 0) {
                turnAround();
            } else if (!Actor.wallBehind && getFacing() == -1 && this.velX > 0) {
                turnAround();
            }
            setFrame(ItemTable.table[6][0]);
        }
        if (currentFrame == ItemTable.table[4][0]) {
            if (Input.isPressed(directionKey(false))) {
                turnAround();
                return;
            }
            // The attack key goes through handleGuardKeys, which may start an attack state from
            // the crouch.
            if (Input.isPressed(16384) || Input.isHeld(16384)) {
                handleGuardKeys();
            }
            // stateTimer must exceed 5, which updateIdle and exitToIdle pre-set, so a release too
            // soon after the crouch starts is ignored.
            if (Input.isReleased(directionKey(true)) && this.stateTimer > 5) {
                setFrame(ItemTable.table[4][1]);
                return;
            }
            if (Input.isPressed(directionKey(true)) || Input.isHeld(directionKey(true))) {
                clearFlags(1107296256);
                setFrame(ItemTable.table[4][2]);
                return;
            }
            if (Input.isPressed(2) && Actor.canPushPull) {
                setState(12);
                this.posX = Actor.leapX;
                this.posY = Actor.leapY;
                setFacing(Actor.leapDir);
                setFrame(ItemTable.table[12][1]);
            } else if (Input.isPressed(1)) {
                exitToIdle();
            }
        } else if (currentFrame == ItemTable.table[4][3]) {
            // Frame [4][3] strikes nearby actors every tick and repeats while the attack key stays
            // down.
            attackNearby();
            if (hasFlags(Actor.ANIM_END) && !Input.isPressed(16384) && !Input.isHeld(16384)) {
                setFrame(ItemTable.table[4][0]);
            }
        } else if (currentFrame == ItemTable.table[4][2]) {
            // Frame [4][2] holds while the forward key is held. A late release goes to [4][1], and
            // a dodge request turns it into state 34.
            if (hasFlags(Actor.ANIM_END) && !Input.isHeld(directionKey(true))) {
                setFrame(ItemTable.table[4][0]);
            } else if (Input.isReleased(directionKey(true)) && this.stateTimer > 5) {
                setFrame(ItemTable.table[4][1]);
            } else if (Actor.dodgeRequested) {
                setState(34);
                setFrame(ItemTable.table[34][0]);
            }
        } else if (currentFrame == ItemTable.table[4][1]) {
            this.invulnTimer = 1;
            if (hasFlags(Actor.ANIM_END)) {
                this.invulnTimer = 0;
                this.stateTimer = 0;
                setFrame(ItemTable.table[4][0]);
            }
        }
    }

    public void updateWalk() {
        // Any zone type other than 3 switches to state 30 at once. Type 3 waits until the walk has
        // lasted 3 ticks. The body snaps to the zone's groundY.
        if (this.inZone && (this.zoneType != 3 || this.stateTimer >= 3)) {
            this.posY = this.groundY;
            setState(30);
            setFrame(ItemTable.table[30][8]);
            return;
        }
        // No return after the fall switch, so a jump or stop below can still override it this
        // tick.
        if (!Actor.onGround) {
            setState(6);
            setFrame(ItemTable.table[6][0]);
        }
        handleGuardKeys();
        if (Input.isReleased(directionKey(true)) && setState(2)) {
            setFrame(ItemTable.table[2][0]);
            clearFlags(1107296256);
        } else if (Input.isPressed(1)) {
            setState(5);
            setFrame(ItemTable.table[5][0]);
            setFlags(1107296256);
            this.posY -= 512;
            handleContact(2, this.pushObj);
        } else if (!Input.isHeld(directionKey(true)) && this.stateTimer > 3) {
            setState(0);
            setFrame(ItemTable.table[0][0]);
        }
    }

    public void updateStop() {
        if (Input.isPressed(16384) && this.state == 2) {
            setState(8);
            setFrame(ItemTable.table[8][3]);
        } else if (!Actor.onGround) {
            setState(6);
            setFrame(ItemTable.table[6][0]);
        } else {
            handleGuardKeys();
            handleDirectionInput();
            if (Input.isPressed(2)) {
                setState(4);
                setFrame(ItemTable.table[4][1]);
            } else if (Input.isPressed(1)) {
                setState(5);
                // setFrame returns false when [5][5] is not usable. The plain jump frame is then
                // used, and setting 1073743872 makes updateJump follow [5][0] with [5][1].
                if (!setFrame(ItemTable.table[5][5])) {
                    setFrame(ItemTable.table[5][0]);
                    setFlags(1073743872);
                }
                this.posY -= 512;
                handleContact(2, this.pushObj);
                setFlags(1107296256);
            } else {
                // Both checks may act in one tick. exitToIdle runs only when forward is not held,
                // and the wall press only when it is, so only one of them matters.
                if (hasFlags(Actor.ANIM_END) && !Input.isHeld(directionKey(true))) {
                    exitToIdle();
                }
                if (Actor.canWallPress && Input.isHeld(directionKey(true))) {
                    setState(14);
                    // Aligns the press so hitBox[8] sits on wallX.
                    this.posX = Actor.wallX - (this.hitBox[8] << 8);
                    playFrame(ItemTable.table[14][0], 8, -1);
                }
            }
        }
    }

    /**
     * Strikes nearby actors every tick of the counter animation. At its end it returns to idle and
     * clears the hit flag set that attackNearby raises.
     */
    public void updateCounter() {
        attackNearby();
        if (hasFlags(Actor.ANIM_END)) {
            setState(0);
            setFrame(ItemTable.table[0][0]);
            clearFlags(1073807360);
        }
    }

    /**
     * Only frame [48][1] strikes, and any frame of state 48 returns to idle when its animation
     * ends.
     */
    public void updateAction48() {
        if (currentFrame == ItemTable.table[48][1]) {
            if (hasFlags(Actor.ANIM_END)) {
                setState(0);
                setFrame(ItemTable.table[0][0]);
            } else {
                attackNearby();
            }
        } else if (hasFlags(Actor.ANIM_END)) {
            setState(0);
            setFrame(ItemTable.table[0][0]);
        }
    }

    /**
     * Keys 32 and 64 each cost 10 from the stats[2] meter, face -1 or 1 respectively and start
     * state 9. With 50 in the meter five can run back to back. Below 10 they are ignored, and key
     * 32 wins if both are pressed.
     */
    public void handleDirectionInput() {
        if (Input.isPressed(32) && this.stats[2] >= 10) {
            this.stats[2] -= 10;
            if (getFacing() != -1) {
                setFacing(-1);
            }
            setState(9);
            setFrame(ItemTable.table[9][0]);
        } else if (Input.isPressed(64) && this.stats[2] >= 10) {
            if (getFacing() != 1) {
                setFacing(1);
            }
            this.stats[2] -= 10;
            setState(9);
            setFrame(ItemTable.table[9][0]);
        }
    }

    public void updateAttack() {
        // During [9][0] only the full-meter special (key 16) can interrupt. Other attack frames
        // also accept a new dodge through handleDirectionInput.
        if (currentFrame == ItemTable.table[9][0]) {
            if (Input.isPressed(16) && this.stats[2] == this.stats[3]) {
                setState(8);
                this.stats[2] = 0;
                setFrame(ItemTable.table[8][7]);
            }
        } else if (currentFrame != 44) {
            if (Input.isPressed(16) && this.stats[2] == this.stats[3]) {
                setState(8);
                this.stats[2] = 0;
                setFrame(ItemTable.table[8][7]);
            }
            handleDirectionInput();
        }

        // An attack that ends in the air goes to the fall state and skips the strike and combo
        // checks.
        if (!Actor.onGround && hasFlags(Actor.ANIM_END)) {
            setState(6);
            clearFlags(1090519040);
            setFrame(ItemTable.table[6][0]);
            return;
        }
        this.attackNearby();
        // At the end of the animation the freeze and combo lock are lifted and a queued combo step
        // is tried. Clearing the hit flags after a step means the next step, with keyStep above 0,
        // chains only if this one lands a hit.
        if (hasFlags(Actor.ANIM_END)) {
            Game.isFrozen = false;
            comboLocked = false;
            if (!this.tryComboStep()) {
                setState(0);
                setFrame(ItemTable.table[0][0]);
            } else {
                clearFlags(1073807360);
            }
        }
    }

    /**
     * Strikes whatever overlaps the attack box from fillBounds(2). A box of zero width or height
     * means no active hit this frame. Hits raise the hit flag set that tryComboStep and
     * resolveCombat test, deal stats[8] damage (plus stats[17] in the sweep) and count each kill
     * in Game.counters[3].
     */
    private void attackNearby() {
        fillBounds(2, Actor.bounds);
        if (Actor.bounds[0] != Actor.bounds[2] && Actor.bounds[1] != Actor.bounds[3]) {
            if (!isAlive()) {
                return;
            }
            if (turnDirection == 0) {
                Actor target = hasFlags(Actor.MIRROR) ? this.targetNear : this.targetFar;
                if (canStrike(target)) {
                    setFlags(1073807360);
                    target.setFlags(1082130432);
                    dealDamage(target, this.stats[8]);
                    if (target.stats[0] <= 0) {
                        Game.counters[3]++;
                    }
                    spendAttack();
                }
            } else {
                int idx = Game.firstActor;
                // Walks Game's linked actor list from firstActor through nextActor until -1. An
                // actor is struck only when its type's bit 0 is set in actorFlags, it has health
                // left, it is SOLID and canStrike accepts it.
                while (idx != -1) {
                    Actor target = Game.actors[idx];
                    // Each hit restarts the 15-tick combo window and the damage-flash count, and
                    // replaces comboEffect with a fresh counter 50 units in from the camera's
                    // right edge.
                    if ((Game.actorFlags[target.type] & 1) != 0 && target.stats[0] > 0 && target.hasFlags(Actor.SOLID) && canStrike(target)) {
                        setFlags(1073807360);
                        damageFlashTimer = 0;
                        comboCount++;
                        this.comboWindow = 15;
                        this.removeEffect(this.comboEffect);
                        atGroundLevel = true;
                        this.comboEffect = showEffect(Game.sprites[27], (short) 0,
                                Game.cameraX + 240 - 50, Game.cameraY,
                                40, 110, true, (byte) 1, 72);
                        target.setFlags(1073745920);
                        // Marks the target with 1073743872 when the roll is below stats[10] +
                        // stats[19]. A sum of 15, for instance, passes on rolls 0..14.
                        if (MathUtil.random(0, 100) < this.stats[10] + this.stats[19]) {
                            target.setFlags(1073743872);
                        }

                        target.setFlags(1082130432);
                        dealDamage(target, this.stats[8] + this.stats[17]);
                        if (target.stats[0] <= 0) {
                            Game.counters[3]++;
                        }
                        spendAttack();
                    }
                    idx = Game.nextActor[idx];
                }
            }
        }
    }

    /**
     * State 12 has two uses. Frame [12][1], entered when lowering over an edge, ends in the hang
     * state 13. Frame [12][0], the climb up from a hang or ladder, ends through exitToIdle.
     */
    public void updateLedgeClimb() {
        if (currentFrame == ItemTable.table[12][1]) {
            if (hasFlags(Actor.ANIM_END)) {
                setState(13);
                setFacing(getFacing());
                setFrame(ItemTable.table[13][0]);
            }
        } else if (currentFrame == ItemTable.table[12][0] && hasFlags(Actor.ANIM_END)) {
            exitToIdle();
        }
    }

    public void updateJump() {
        // A zone, hook, ladder or ledge contact takes over before any jump logic, and the rest is
        // skipped once the state has changed.
        if (checkInterrupt()) {
            return;
        }

        if ((Input.isPressed(directionKey(false)))) {
            turnAround();
        }
        // Air control sets horizontal speed outright to 8 pixels per tick (2048) in the pressed
        // direction, and keeps no momentum.
        if(Input.isPressed(4)) {this.velX = -2048;}
        if(Input.isPressed(8)) {this.velX = 2048;}

        // A ledge grab is allowed only after 5 ticks of jumping and while velY is below
        // Movement.jumpLimit shifted by 9.
        if(Actor.ledgeInReach && this.stateTimer > 5 && this.velY < (Movement.jumpLimit << 9)) {
            this.posX = Actor.targetPosX;
            this.posY = Actor.targetPosY;
            setState(13);
            setFrame(ItemTable.table[13][0]);
            return;
        }
        // The up key and the forward diagonal key are passed to isHeld as one combined mask. A
        // cling starts only while rising or at the apex (velY <= 0), and the frame chain below
        // still runs this tick.
        if(Actor.canWallCling && Input.isHeld(1 | diagonalKey(true)) && this.velY <= 0) {
            setState(15);
            setFrame(ItemTable.table[15][0]);
            clearFlags(1107296256);
        }

        if (currentFrame == ItemTable.table[5][0]) {
            if (hasFlags(Actor.ANIM_END)) {
                if (hasFlags(1073743872)) {
                    setFrame(ItemTable.table[5][1]);
                } else {
                    setFrame(ItemTable.table[5][3]);
                }
            }
        } else if (currentFrame == ItemTable.table[5][1]) {
            // The rising frame gives way to the falling frame once velY turns non-negative, and
            // clampSpeed keeps the horizontal speed fixed toward the facing until then.
            if (this.velY >= 0) {
                clearFlags(1090519040);
                setFrame(ItemTable.table[5][2]);
            }
            this.clampSpeed();
        } else if (currentFrame == ItemTable.table[5][3]) {
            if (hasFlags(Actor.ANIM_END)) {
                clearFlags(1090519040);
                setFrame(ItemTable.table[5][4]);
            }
        } else if (currentFrame == ItemTable.table[5][4] || currentFrame == ItemTable.table[5][11]) {
            if (Actor.onGround) {
                isGuardMode = false;
                setState(7);
                setFrame(ItemTable.table[7][0]);
            }
        } else if (currentFrame == ItemTable.table[5][8]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[5][9]);
            }
        } else if (currentFrame == ItemTable.table[5][9]) {
            if (hasFlags(Actor.ANIM_END)) {
                clearFlags(1090519040);
                setFrame(ItemTable.table[5][10]);
            }
        } else if (currentFrame == ItemTable.table[5][10] && Actor.onGround) {
            setState(7);
            setFrame(ItemTable.table[7][0]);
        }
        // This chain is separate from the one above. It drives the [5][5]..[5][7] jump that
        // updateStop starts.
        if (currentFrame == ItemTable.table[5][5]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[5][6]);
            }
        } else if (currentFrame == ItemTable.table[5][6]) {
            if (this.velY >= 0) {
                clearFlags(1090519040);
                setFrame(ItemTable.table[5][7]);
            }
            this.clampSpeed();
        } else if (currentFrame == ItemTable.table[5][7] && Actor.onGround) {
            setState(7);
            setFrame(ItemTable.table[7][1]);
        }
    }

    /**
     * Sets velX to 8 * facing << 8, which is 2048 or -2048 by operator precedence, except while
     * isBusy.
     */
    public void clampSpeed() {
        if (!Actor.isBusy) {
            this.velX = 8 * getFacing() << 8;
        }
    }

    public void updateFall() {
        // Grabbing a climbable from a fall places the body one body height (hitBox[3] - hitBox[1])
        // above the target. slots[4] = 1 makes the first climb tick read input at once.
        if (Actor.onClimbable) {
            setState(28);
            setFlags(1342177280);
            this.slots[4] = 1;
            setFrame(ItemTable.table[28][0]);
            this.posX = Actor.targetPosX;
            this.posY = Actor.targetPosY - ((this.hitBox[3] - this.hitBox[1]) << 8);
        } else if (!checkInterrupt()) {
            if (Actor.onGround) {
                setState(7);
                setFrame(ItemTable.table[7][0]);
            }
        }
    }

    public void updateGuardStance() {
        // guardActive is true only during state 36, since updateFrame clears it in every other
        // state.
        this.guardActive = true;
        if (currentFrame == ItemTable.table[36][0]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[36][1]);
            }
        } else if (currentFrame == ItemTable.table[36][1]) {
            // In the held stance [36][1], down plays the exit frame [36][3], which returns to idle
            // at its end.
            if (Input.isPressed(2) || Input.isHeld(2)) {
                setFrame(ItemTable.table[36][3]);
            }
        } else if (currentFrame == ItemTable.table[36][2]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[36][1]);
            }
        } else if (currentFrame == ItemTable.table[36][3] && hasFlags(Actor.ANIM_END)) {
            setState(0);
            setFrame(ItemTable.table[0][0]);
        }
    }

    public void updateLand() {
        if (!Actor.onGround) {
            setState(6);
            setFrame(ItemTable.table[6][0]);
        } else if (hasFlags(Actor.ANIM_END)) {
            exitToIdle();
        }
    }

    /**
     * The retreat frame [34][0] chains to [34][1], and ground input can leave it at any frame. Up
     * with a dodge request goes to state 35, up alone to idle, and forward to walk unless isBusy.
     */
    public void updateRetreat() {
        if (currentFrame == ItemTable.table[34][0] && hasFlags(Actor.ANIM_END)) {
            setFrame(ItemTable.table[34][1]);
        }
        if (!Actor.onGround) {
            setState(6);
            setFrame(ItemTable.table[6][0]);
        } else {
            if (Input.isPressed(directionKey(false)) || Input.isHeld(directionKey(false))) {
                turnAround();
            } else if (Input.isPressed(1) && Actor.dodgeRequested) {
                setState(35);
                setFrame(ItemTable.table[35][0]);
                setFlags(1107296256);
            } else if (Input.isPressed(1)) {
                setState(0);
                setFrame(ItemTable.table[0][0]);
            } else if ((Input.isHeld(directionKey(true)) || Input.isPressed(directionKey(true))) && !Actor.isBusy) {
                setState(1);
                setFrame(ItemTable.table[1][0]);
                clearFlags(1107296256);
            }
        }
    }

    /**
     * Invulnerability is set to 1 every tick of the stagger and cleared when [35][0] ends. The
     * player also strikes nearby actors throughout.
     */
    public void updateStagger() {
        attackNearby();
        this.invulnTimer = 1;
        if (currentFrame == ItemTable.table[35][0] && hasFlags(Actor.ANIM_END)) {
            setState(0);
            playFrame(ItemTable.table[0][0], 8, -1);
            this.invulnTimer = 0;
        }
    }

    public void updateExecute() {
        if (currentFrame == ItemTable.table[45][0]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[45][1]);
            }
        }
        // In scene 18 this runs every tick. With forcedExit it unfreezes and starts timer 8.
        // Otherwise it returns the player to the spawn point with a shake and a recentered camera,
        // unpauses the game and sets cameraLocked for applyCamera.
        if (Game.sceneId == 18) {
            if (this.forcedExit) {
                Game.setFrozen(false);
                Game.startTimer(8);
            } else {
                setFrame(ItemTable.table[45][2]);
                Game.setShake(1, 2);
                this.posX = this.spawnX;
                this.posY = this.spawnY;
                resetPose();
                applyCamera();
                Game.setPaused(false);
                PlayerActor.cameraLocked = true;
            }
        }
        if (currentFrame == ItemTable.table[45][2] && hasFlags(Actor.ANIM_END)) {
            setState(0);
            setFrame(ItemTable.table[0][0]);
        }
    }

    /**
     * After the hurt animation, only idle (0) and crouch (4) are resumed directly. Every other
     * previous state goes through exitToIdle.
     */
    public void updateHurt() {
        if (hasFlags(Actor.ANIM_END)) {
            clearFlags(1509949440);
            if (this.lastState == 0) {
                setState(this.lastState);
                setFrame(ItemTable.table[0][0]);
            } else if (this.lastState == 4) {
                setState(this.lastState);
                setFrame(ItemTable.table[4][0]);
            } else {
                exitToIdle();
            }
        }
    }

    public void updateFinish() {
        if (currentFrame == ItemTable.table[46][0] && hasFlags(Actor.ANIM_END)) {
            setState(0);
            setFrame(ItemTable.table[0][0]);
        }
    }

    /**
     * Once the death animation ends, the player is marked dead, timer 20 and loading start, and
     * bonusMode is set to 1 when a bonus is held.
     */
    public void updateDeath() {
        if (hasFlags(Actor.ANIM_END)) {
            setAlive(false);
            Game.startTimer(20);
            Game.setLoading(true);
            if (Game.hasBonus) {
                Game.bonusMode = 1;
            }
        }
    }

    /**
     * State 3 is reached from exitToIdle when leaving the stop state, and it plays out before
     * idle.
     */
    public void updateStand() {
        if (!Actor.onGround) {
            setState(6);
            setFrame(ItemTable.table[6][0]);
        } else if (hasFlags(Actor.ANIM_END)) {
            setState(0);
            setFrame(ItemTable.table[0][0]);
        }
    }

    public void updateLadder() {
        // Up near a ledge leaves the ladder by the climb-up animation of state 12.
        if (Actor.ledgeInReach && (Input.isPressed(1) || Input.isHeld(1))) {
            this.posX = Actor.targetPosX;
            this.posY = Actor.targetPosY;
            setState(12);
            setFrame(ItemTable.table[12][0]);
            setFlags(1107296256);
        }

        if (currentFrame == ItemTable.table[23][0] && hasFlags(Actor.ANIM_END)) {
            setFrame(ItemTable.table[23][1]);
        }
        // On the resting frame [23][1], up selects the climb-up frame and down the climb-down
        // frame. If both are pressed, down is checked last and wins.
        if (currentFrame == ItemTable.table[23][1]) {
            if (Input.isPressed(1)) {
                setFrame(ItemTable.table[23][2]);
            }
            if (Input.isPressed(2)) {
                setFrame(ItemTable.table[23][3]);
            }
        } else if (currentFrame == ItemTable.table[23][2]) {
            if (!Input.isHeld(1)) {
                setFrame(ItemTable.table[23][1]);
            } else {
                // Climbing up stops vertical motion once the feet are above rightBoundX, which
                // makes rightBoundX the upper limit.
                fillBounds(1, Actor.bounds);
                if (Actor.bounds[3] < this.rightBoundX) {
                    this.velY = 0;
                }
            }
        } else if (currentFrame == ItemTable.table[23][3]) {
            if (!Input.isHeld(2)) {
                setFrame(ItemTable.table[23][1]);
            }
            // Climbing down past leftBoundX lets go into a fall, even while the down key is still
            // held.
            fillBounds(1, Actor.bounds);
            if (Actor.bounds[3] > this.leftBoundX) {
                setState(6);
                playFrame(ItemTable.table[6][0], -1, 1);
            }
        }
    }

    public void updateWallPress() {
        // A ladder is grabbed from a wall press only within 10 units below leftBoundX.
        if (this.ladderContact && (this.lastState != 23 || this.stateTimer > 10) && this.posY <= (this.leftBoundX + 10) << 8) {
            // Snaps the feet to the grab height and sets the X to baseX, one pixel further when
            // facing -1, before starting the ladder grab.
            this.posY = this.leftBoundX << 8;
            setFacing(this.exitFacing);
            this.posX = this.baseX + ((getFacing() == -1 ? 1 : 0) << 8);
            playFrame(ItemTable.table[23][0], -1, 3);
            setState(23);
            clearFlags(1107296256);
            setFacing(this.exitFacing);
        }
        if (currentFrame == ItemTable.table[14][0]) {
            // Up from either wall-press frame starts the wall jump.
            if (Input.isPressed(1)) {
                setState(16);
                playFrame(ItemTable.table[16][0], 8, -1);
            } else if (Actor.ledgeInReach) {
                this.posX = Actor.targetPosX;
                this.posY = Actor.targetPosY;
            } else if (!Input.isHeld(directionKey(true)) || hasFlags(Actor.ANIM_END)) {
                setFlags(1107296256);
                setFrame(ItemTable.table[14][1]);
            }
        } else if (currentFrame == ItemTable.table[14][1]) {
            if (Input.isPressed(1)) {
                setState(16);
                playFrame(ItemTable.table[16][0], 8, -1);
            } else if (Actor.onGround) {
                setState(7);
                playFrame(ItemTable.table[7][0], 8, -1);
            }
        } else if (currentFrame == ItemTable.table[14][2]) {
            if (hasFlags(Actor.ANIM_END)) {
                setState(5);
                playFrame(ItemTable.table[5][1], 8, -1);
                turnAround();
            }
        }
    }

    /**
     * The cling holds only while the wall is ahead, there is no ceiling and no wall behind, and up
     * or the forward diagonal is held. Losing any of these drops to the fall state.
     */
    public void updateWallCling() {
        if (!Actor.canWallCling || Actor.ceilingAbove || Actor.wallBehind || !Input.isHeld(1 | diagonalKey(true))) {
            setState(6);
            setFrame(ItemTable.table[6][0]);
        }
    }

    public void updateHang() {
        // Up climbs onto the ledge. Down drops with horizontal speed zeroed, so the player falls
        // straight down.
        if (Input.isPressed(1)) {
            setState(12);
            setFrame(ItemTable.table[12][0]);
            setFlags(1107296256);
        } else if (Input.isPressed(2)) {
            setState(6);
            playFrame(ItemTable.table[6][0], 8, 1);
            this.velX = 0;
        } else if (currentFrame == ItemTable.table[13][3]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[13][0]);
            }
        } else if (currentFrame == ItemTable.table[13][1]) {
            // A hang stuck on frame [13][1] drops to falling after 30 ticks.
            if (this.stateTimer >= 30) {
                setState(6);
                playFrame(ItemTable.table[6][0], 8, 1);
                this.velX = 0;
            }
        } else if (currentFrame == ItemTable.table[13][2]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[13][0]);
            }
        }
    }

    public void updateRope() {
        // Keeps the body box inside the rope span, using the position predicted by this tick's
        // velX. With a box left offset of -6 pixels, posX stops at minX + 6 * 256 and velX is
        // zeroed at the edge.
        fillBoundsAt(1, Actor.bounds);
        if (this.posX + this.velX + (Actor.bounds[0] << 8) < this.minX) {
            this.posX = this.minX - (Actor.bounds[0] << 8);
            this.velX = 0;
        } else if (this.posX + this.velX + (Actor.bounds[2] << 8) > this.maxX) {
            this.posX = this.maxX - (Actor.bounds[2] << 8);
            this.velX = 0;
        }
        // The rope pins the body to the zone's groundY every tick.
        this.posY = this.groundY;
        // Any finished animation, including the attack [19][3] and the hit frame [19][2], returns
        // to the resting frame [19][1].
        if (hasFlags(Actor.ANIM_END)) {
            setFrame(ItemTable.table[19][1]);
        }
        if (currentFrame == ItemTable.table[19][1]) {
            if (Input.isPressed(directionKey(true)) || Input.isHeld(directionKey(true))) {
                setFrame(ItemTable.table[19][0]);
            } else if (Input.isPressed(directionKey(false)) || Input.isHeld(directionKey(false))) {
                turnAround();
                setFrame(ItemTable.table[19][0]);
            } else if (Input.isPressed(16384)) {
                setFrame(ItemTable.table[19][3]);
            } else if (Input.isPressed(2) || !this.inZone) {
                setState(6);
                playFrame(ItemTable.table[6][0], -1, 1);
            }
        } else if (currentFrame == ItemTable.table[19][0]) {
            if (Input.isHeld(directionKey(true)) || Input.isHeld(directionKey(false))) {
                if (Input.isPressed(16384)) {
                    setFrame(ItemTable.table[19][3]);
                }
            } else {
                setFrame(ItemTable.table[19][1]);
            }
        } else if (currentFrame == ItemTable.table[19][3]) {
            attackNearby();
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[19][1]);
            }
        } else if (currentFrame == ItemTable.table[19][2] && hasFlags(Actor.ANIM_END)) {
            setFrame(ItemTable.table[19][1]);
        }
    }

    /**
     * The pole strikes every tick. Up jumps off into the rising jump frame, and isBusy or zone
     * type 4 forces a fall.
     */
    public void updatePole() {
        this.attackNearby();
        if (Input.isPressed(1)) {
            setState(5);
            playFrame(ItemTable.table[5][1], 0, 1);
            setFlags(1107296256);
        } else if (Actor.isBusy || this.zoneType == 4) {
            setState(6);
            playFrame(ItemTable.table[6][0], 8, 3);
        }
    }

    public void updateSwim() {
        // In this state stateTimer also advances by getSpeed, on top of updateFrame's increment.
        this.stateTimer += getSpeed();
        // [30][4] is the entry frame chosen by checkInterrupt for a fast arrival. Releasing up
        // without a ceiling plays [30][5], flashes the screen and snaps to groundY.
        if (currentFrame == ItemTable.table[30][4]) {
            if (Input.isReleased(1) && !Actor.ceilingAbove) {
                setFrame(ItemTable.table[30][5]);
                Game.flashScreen();
                this.posY = this.groundY;
            } else if (Game.isPhaseOver()) {
                setState(6);
                playFrame(ItemTable.table[6][0], -1, 1);
            }
        } else if (currentFrame == ItemTable.table[30][5]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[30][7]);
            }
        } else if (currentFrame == ItemTable.table[30][0]) {
            if (Input.isPressed(directionKey(true)) || Input.isHeld(directionKey(true))) {
                setFrame(ItemTable.table[30][1]);
            } else if (Input.isPressed(directionKey(false))) {
                turnAround();
            } else if (Input.isPressed(2) || !this.inZone) {
                setState(6);
                playFrame(ItemTable.table[6][0], -1, 1);
            }
        } else if (currentFrame == ItemTable.table[30][1]) {
            if (!this.inZone) {
                setState(6);
                playFrame(ItemTable.table[6][0], -1, 1);
            } else if (!Input.isHeld(directionKey(true))) {
                setFrame(ItemTable.table[30][0]);
            }
        } else if (currentFrame == ItemTable.table[30][6]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[30][7]);
            }
        } else if (currentFrame == ItemTable.table[30][7]) {
            if (Input.isPressed(directionKey(true)) || Input.isHeld(directionKey(true))) {
                setFrame(ItemTable.table[30][8]);
            } else if (Input.isPressed(directionKey(false))) {
                turnAround();
            } else if (Input.isPressed(2) || Input.isHeld(2)) {
                setFrame(ItemTable.table[30][9]);
                this.posY = this.groundY + 256;
            } else if (Input.isPressed(1)) {
                setState(5);
                setFrame(ItemTable.table[5][0]);
                setFlags(1107296256);
            }
        } else if (currentFrame == ItemTable.table[30][8]) {
            // With warnOn set, the moving frame [30][8] hands over to the walk state.
            if (Actor.warnOn) {
                setState(1);
                setFrame(ItemTable.table[1][0]);
                clearFlags(1107296256);
            } else {
                if (!this.inZone) {
                    setState(6);
                    playFrame(ItemTable.table[6][0], -1, 1);
                } else if (!Input.isHeld(directionKey(true))) {
                    setFrame(ItemTable.table[30][7]);
                }
            }
        } else if (currentFrame == ItemTable.table[30][2]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[30][7]);
            }
        } else if (currentFrame == ItemTable.table[30][9]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[30][0]);
            }
        } else if (currentFrame == ItemTable.table[30][10]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[30][7]);
            }
        } else if (currentFrame == ItemTable.table[30][3] && hasFlags(Actor.ANIM_END)) {
            setFrame(ItemTable.table[30][0]);
        }
    }

    /**
     * Runs the hook swing. Pose frames fall back to [24][0] at their end when their key is no
     * longer held. Up and down change the radius, left and right pump the swing, and the body is
     * then placed on the arc around tileAnchor.
     */
    public void updateHookSwing() {
        if (hasFlags(Actor.ANIM_END) && (currentFrame == ItemTable.table[24][1] && !Input.isHeld(4) ||
                currentFrame == ItemTable.table[24][2] && !Input.isHeld(8) ||
                currentFrame == ItemTable.table[24][4] && !Input.isHeld(2) ||
                currentFrame == ItemTable.table[24][3] && !Input.isHeld(1))) {
            setFrame(ItemTable.table[24][0]);
        }
        // The attack key releases the hook into the rising jump frame.
        if (Input.isPressed(16384)) {
            setState(5);
            playFrame(ItemTable.table[5][1], 0, 1);
            setFlags(1107296256);
            this.flags |= 0x1000000;
            this.flags &= ~0x20;
            return;
        }
        // Up shortens the rope by 2 pixels per tick down to 5 pixels.
        if (this.dashEnabled && (Input.isPressed(1) || Input.isHeld(1))) {
            this.speedLevel -= 2;
            if (this.speedLevel < 5) {
                this.speedLevel = 5;
            }
            if (currentFrame != ItemTable.table[24][3]) {
                setFrame(ItemTable.table[24][3]);
                clearFlags(1107296256);
            }
        }
        // Down lengthens the rope by 5 pixels per tick and lets go once the radius reaches
        // maxSpeed. From updateStatus's 40 and 80 that takes 8 ticks.
        if (this.dashEnabled && (Input.isPressed(2) || Input.isHeld(2))) {
            this.speedLevel += 5;
            if (currentFrame != ItemTable.table[24][4]) {
                setFrame(ItemTable.table[24][4]);
                clearFlags(1107296256);
            }
            if (this.speedLevel >= this.maxSpeed) {
                setState(6);
                playFrame(ItemTable.table[6][0], -1, 3);
                this.flags |= 0x1000000;
                this.flags &= ~0x20;
                return;
            }
        }
        // Left from rest starts a swing at +8 with the acceleration against it. Mid-swing it adds
        // half the speed again when the speed is at or below 0, so -6 becomes -9, and adds 4 when
        // the speed is positive. The gate allows one push until the next reversal.
        if (Input.isHeld(4) && this.onLedgeLeft) {
            if (currentFrame != ItemTable.table[24][1]) {
                setFrame(ItemTable.table[24][1]);
                setFlags(1107296256);
            }
            if (this.stabilized) {
                this.swingSpeed = 8;
                this.stabilized = false;
                this.swingClockwise = true;
                this.flagA_auto = false;
                this.swingFrequency = -this.swingAccelBase;
            } else if (this.swingSpeed <= 0) {
                this.swingSpeed += -Math.abs(this.swingSpeed / 2);
            } else {
                this.swingSpeed += 4;
            }
            this.onLedgeLeft = false;
        }
        // Mirror of the left push. From rest it starts at -8, and mid-swing it adds half the speed
        // at or above 0 and subtracts 4 otherwise. Integer division truncates toward zero, so a
        // speed of 5 gains 2.
        if (Input.isHeld(8) && this.onLedgeRight) {
            if (currentFrame != ItemTable.table[24][2]) {
                setFrame(ItemTable.table[24][2]);
                setFlags(1107296256);
            }
            if (this.stabilized) {
                this.swingSpeed = -8;
                this.stabilized = false;
                this.swingClockwise = false;
                this.flagA_auto = false;
                this.swingFrequency = this.swingAccelBase;
            } else if (this.swingSpeed >= 0) {
                this.swingSpeed += Math.abs(this.swingSpeed / 2);
            } else {
                this.swingSpeed -= 4;
            }
            this.onLedgeRight = false;
        }
        // 计算位置 - angle决定x/y位置
        updateSwingArc();
        // Polar to Cartesian: the radius in fixed point and the angle go through MathUtil, and the
        // result offsets the pivot.
        int dx = MathUtil.cosFixed(this.speedLevel << 8, this.swingDirection);
        int dy = MathUtil.sinFixed(this.speedLevel << 8, this.swingDirection);
        this.posX = this.tileAnchorX + dx;
        this.posY = this.tileAnchorY + dy;
    }

    /**
     * Advances the pendulum by one tick. Traced from a state 24 entry at +8 with base acceleration
     * 2: the angle peaks at 76, then swings back to 58, then to 66, and on the next pass at 64 the
     * speed is 2, which settles it. Each pass over the low point flips the acceleration, so the
     * swing loses amplitude unless it is pumped.
     */
    public void updateSwingArc() {
        // 静止时不更新
        if (this.stabilized) {
            return;
        }
        // A speed that has reached zero against the travel direction reverses it, re-arms the
        // low-point check and both push gates. This branch is exclusive with the low-point branch
        // in the same tick.
        if ((!this.swingClockwise && this.swingSpeed >= 0) || (this.swingClockwise && this.swingSpeed <= 0)) {
            this.swingClockwise = !this.swingClockwise;
            this.swingSpeed = 0;
            this.flagA_auto = true;
            this.onLedgeRight = true;
            this.onLedgeLeft = true;
        } else if ((this.swingClockwise && this.swingDirection >= 64 || !this.swingClockwise && this.swingDirection <= 64) && this.flagA_auto) {
            // 经过最低点时速度足够小则停下
            if (Math.abs(this.swingSpeed) <= 2) {
                this.stabilized = true;
                this.swingSpeed = 0;
                if (this.state == 24) {
                    this.posX = this.tileAnchorX;
                }
                this.onLedgeRight = true;
                this.onLedgeLeft = true;
                return;
            }
            this.swingFrequency = -this.swingFrequency;
            this.flagA_auto = false;
            this.swingDirection = 64;
        }
        // 加速和减速并更新角度
        this.swingSpeed += this.swingFrequency;
        // Caps |swingSpeed| at maxAccel, which is 15 unless changed, in either direction.
        if (Math.abs(this.swingSpeed) >= this.maxAccel) {
            this.swingSpeed = this.swingSpeed > 0 ? this.maxAccel : -this.maxAccel;
        }
        this.swingDirection += this.swingSpeed;
        // The angle stays within 0..128, the half circle below the pivot.
        if (this.swingDirection < 0) {
            this.swingDirection = 0;
        } else if (this.swingDirection > 128) {
            this.swingDirection = 128;
        }
    }

    /**
     * Checked before any other swing logic. It returns true whenever it moved the actor into
     * another state, and callers must stop handling the old state. Each lastState/stateTimer guard
     * keeps the state that was just left from re-triggering at once.
     */
    public boolean checkInterrupt() {
        if (this.inZone) {
            // A rope zone is not re-entered right after leaving the rope (lastState 19). It takes
            // the zone's groundY, and X is clamped into minX..maxX.
            if (this.zoneType == 0 && this.lastState != 19) {
                this.posY = this.groundY;
                if (this.posX < this.minX) {
                    this.posX = this.minX;
                } else if (this.posX > this.maxX) {
                    this.posX = this.maxX;
                }
                setState(19);
                setFrame(ItemTable.table[19][1]);
            } else if (this.zoneType == 2 && (this.lastState != 20 || this.stateTimer > 3)) {
                this.posX = this.hazardX;
                this.posY = this.groundY;
                setFacing(this.zoneFacing);
                setState(20);
                setFrame(ItemTable.table[20][0]);
            } else if (this.zoneType == 1 && (this.lastState != 18 || this.stateTimer > 3)) {
                this.posX = this.hazardX;
                setState(18);
                playFrame(ItemTable.table[18][1], -1, 1);
                if (this.posY < this.minY) {
                    this.posY = this.minY;
                }
            } else if (this.zoneType == 3 && (this.lastState != 30 || this.stateTimer > 5)) {
                this.posY = this.groundY + 256;
                setState(30);
                if (this.posX < this.minX) {
                    this.posX = this.minX;
                } else if (this.posX > this.maxX) {
                    this.posX = this.maxX;
                }
                // An arrival with velY at or above jumpHeight uses the entry frame [30][4] and
                // spawns an effect 30 pixels left of the body. A slower arrival uses the resting
                // frame [30][0].
                if (this.velY - this.jumpHeight >= 0) {
                    setFrame(ItemTable.table[30][4]);
                    Game.spawnEffect(false, (this.posX >> 8) - 30, (this.posY >> 8), 0, 1, 35, 6, 34, 5, 255, 2, 2, 1);
                } else {
                    setFrame(ItemTable.table[30][0]);
                }
            }

            // This branch returns true whenever inZone is set, even when no case above changed the
            // state, so callers skip their own logic for the tick.
            clearFlags(1107296256);
            return true;
        }
        if (this.hookContact && (this.lastState != 24 || this.stateTimer > 5)) {
            playFrame(ItemTable.table[24][0], -1, 1);
            setState(24);
            clearFlags(1107296256);
            return true;
        }
        if (this.ladderContact && (this.lastState != 23 || this.stateTimer > 10)) {
            // A falling player snaps to whichever ladder bound is nearer, other bounds to
            // leftBoundX. With the body at pixel Y 100, leftBoundX 60 and rightBoundX 110, the
            // distances 40 and 10 pick 110.
            if (this.velY > 0 && Math.abs((this.posY >> 8) - this.leftBoundX) > Math.abs((this.posY >> 8) - this.rightBoundX)) {
                this.posY = this.rightBoundX << 8;
            } else {
                this.posY = this.leftBoundX << 8;
            }
            setFacing(this.exitFacing);
            this.posX = this.baseX + ((getFacing() == -1 ? 1 : 0) << 8);
            playFrame(ItemTable.table[23][0], -1, 3);
            setState(23);
            clearFlags(1107296256);
            return true;
        }
        if (Actor.ledgeInReach && this.stateTimer > 5) {
            this.posX = Actor.targetPosX;
            this.posY = Actor.targetPosY;
            setState(13);
            setFrame(ItemTable.table[13][0]);
            return true;
        }
        // A ceiling stops upward motion without changing state.
        if (Actor.ceilingAbove && this.velY < 0) {
            this.velY = 0;
        }
        return false;
    }

    public void updateWallJump() {
        // Entered from a wall press. When [16][0] ends the player jumps from the rising frame,
        // turned away from the wall.
        if (currentFrame == ItemTable.table[16][0] && hasFlags(Actor.ANIM_END)) {
            setState(5);
            playFrame(ItemTable.table[5][1], 8, -1);
            turnAround();
            // The wall jump ends in a jump with 15 units per tick horizontal speed toward facing.
            this.velX = getFacing() == 1 ? 3840 : -3840;
        }
    }

    /**
     * Runs the box grip. [26][1] and [26][0] are the grip frames. With a key held, moving away
     * from the box side plays [26][2], and moving toward it plays [26][3] when canPush allows.
     * followPushed then moves the box with the player.
     */
    public void updatePushPull() {
        if (!Actor.onGround) {
            setState(6);
            setFrame(ItemTable.table[6][0]);
        } else {
            if (currentFrame == ItemTable.table[26][1]) {
                if (!Input.isHeld(4) && !Input.isHeld(8)) {
                    // From [26][1], attack or down lets go. The box stops and the player steps 4
                    // pixels (1024), in a direction set by the mirror flag, before returning to
                    // idle.
                    if (Input.isPressed(16384) || Input.isPressed(2)) {
                        this.pushObj.velX = 0;
                        this.posX += hasFlags(Actor.MIRROR) ? -1024 : 1024;
                        setState(0);
                        setFrame(ItemTable.table[0][0]);
                    } else if (Input.isHeld(1) && this.isPathClear()) {
                        this.posX = Actor.hookX;
                        this.posY = Actor.hookY;
                        setState(27);
                        setFlags(1107296256);
                        setFrame(ItemTable.table[27][0]);
                    }
                } else {
                    // Key 4 moves toward -X. Holding it while the player is right of the box, or
                    // holding 8 while left of it, moves away from the box.
                    boolean held = Input.isHeld(4);
                    if ((held && this.posX > this.pushObj.posX) || (!held && this.posX < this.pushObj.posX)) {
                        setFrame(ItemTable.table[26][2]);
                    } else {
                        if (!this.canPush()) {
                            return;
                        }
                        setFrame(ItemTable.table[26][3]);
                    }
                    this.followPushed();
                }
            } else if (currentFrame == ItemTable.table[26][0]) {
                if (!Input.isHeld(4) && !Input.isHeld(8)) {
                    if (Input.isHeld(1) && this.isPathClear()) {
                        this.posX = Actor.hookX;
                        this.posY = Actor.hookY;
                        setState(27);
                        setFlags(1107296256);
                        setFrame(ItemTable.table[27][0]);
                    }
                } else {
                    boolean held = Input.isHeld(4);
                    if ((held && this.posX > this.pushObj.posX) || (!held && this.posX < this.pushObj.posX)) {
                        setFrame(ItemTable.table[26][2]);
                    } else {
                        if (!this.canPush()) {
                            return;
                        }
                        setFrame(ItemTable.table[26][3]);
                    }
                    this.followPushed();
                }
            } else if (currentFrame == ItemTable.table[26][2]) {
                this.followPushed();
                // The pull stops when the player stops or the key for the current facing is
                // released. The grip frame returns and the box halts.
                if (this.pushObj != null && (this.velX == 0 || currentFrame == ItemTable.table[26][2] && (getFacing() == -1 && !Input.isHeld(4) || getFacing() == 1 && !Input.isHeld(8)))) {
                    setFrame(ItemTable.table[26][0]);
                    this.pushObj.velX = 0;
                }
            } else if (currentFrame == ItemTable.table[26][3]) {
                if ((currentFrame == ItemTable.table[26][3])
                        && (getFacing() == 1 && !Input.isHeld(4)
                        || (getFacing() == -1 && !Input.isHeld(8) || !this.canPush()))) {
                    setFrame(ItemTable.table[26][1]);
                    this.pushObj.velX = 0;
                }
            }
        }
    }

    /**
     * When the climb-onto animation ends, the box contact is reset and the player stands idle on
     * top.
     */
    public void updateClimbOnto() {
        if (currentFrame == ItemTable.table[27][0] && hasFlags(Actor.ANIM_END)) {
            clearFlags(1107296256);
            resetPushState();
            setState(0);
            playFrame(ItemTable.table[0][0], 8, 3);
            clearFlags(1107296256);
        }
    }

    /**
     * Climbs one step per animation. Only on an end-of-animation tick does it read the keys: up or
     * down sets velY to ∓1024 (4 pixels per tick) along the climbable, left or right lets go
     * sideways, and no key stops.
     */
    public void updateClimb() {
        if (currentFrame == ItemTable.table[28][0]) {
            boolean up = Input.isHeld(1) | Input.isPressed(1);
            boolean down = Input.isHeld(2) | Input.isPressed(2);
            boolean left = Input.isHeld(4) | Input.isPressed(4);
            boolean right = Input.isHeld(8) | Input.isPressed(8);
            if (this.velY < 0 && !Actor.onClimbable && !Actor.ceilingAbove) {
                fillBounds(1, Actor.bounds);
                // Climbing off the top: the body Y is set to the last pixel of the tile row
                // holding the box top. A top at pixel 37 gives 37 / 16 * 16 + 16 - 1 = 47.
                this.posY = (((Actor.bounds[1] / 16 * 16 + 16) - 1) << 8);
                clearFlags(1241513984);
                setFrame(ItemTable.table[28][2]);
            } else {
                // Moving down onto ground forces the down key and the end flag, so the step-off
                // below runs this tick.
                if (this.velY > 0 && Actor.onGround){
                    down = true;
                    setFlags(Actor.ANIM_END);
                } else if (this.velY > 0 && !Actor.onClimbable){
                    setState(6);
                    playFrame(ItemTable.table[6][0], -1, 1);
                }

                clearFlags(1342177280);
                // Releasing down plays [28][4], which strikes nearby actors until it lands or
                // falls.
                if (Input.isReleased(2)) {
                    clearFlags(1509949440);
                    setFrame(ItemTable.table[28][4]);
                    return;
                }

                // The attack key switches to [28][3] only when findNearest returns an actor with
                // health left.
                if (Input.isPressed(16384)) {
                    fillBoundsAt(1, Actor.bounds);
                    Actor found = this.findNearest(-1, 1, 20, 0, -1);
                    if (found != null && found.stats[0] > 0) {
                        setFrame(ItemTable.table[28][3]);
                    }
                }

                // slots[4] == 1 is a one-shot, set on entry to the climb, that forces the
                // end-of-animation flag on the next tick so input is read at once.
                if (this.slots[4] == 1) {
                    setFlags(Actor.ANIM_END);
                    this.slots[4] = 0;
                }
                if (!hasFlags(Actor.ANIM_END)) {
                    return;
                }

                // Movement along the climbable continues only in the direction already travelled
                // or from a stop (velY 0). Up under a ceiling keeps the current frame and speed,
                // and flag set 1207959552 is cleared or set according to whether spriteFrame is 0.
                if (up && this.velY <= 0 || down && this.velY >= 0 ) {
                    if (!(up && Actor.ceilingAbove)) {
                        if (this.spriteFrame == 0){
                            setFlags(1107296256);
                            clearFlags(1207959552);
                            setFrame(ItemTable.table[28][0]);
                        } else {
                            setFlags(1107296256);
                            setFlags(1207959552);
                            setFrame(ItemTable.table[28][0]);
                        }
                        this.velY = up ? -1024 : 1024;
                    }

                    if (down) {
                        if (Actor.onGround) {
                            fillBounds(1, Actor.bounds);
                            this.posY = (((Actor.bounds[3] / 16 * 16 + 16) - 1) << 8);
                            clearFlags(1241513984);
                            setFlags(1107296256);
                            setFrame(ItemTable.table[28][1]);
                        }
                    } else if (up && !(Actor.onClimbable || Actor.ceilingAbove)) {
                        fillBounds(1, Actor.bounds);
                        this.posY = (((Actor.bounds[1] / 16 * 16 + 16) - 1) << 8);
                        clearFlags(1241513984);
                        setFrame(ItemTable.table[28][2]);
                    }
                } else if (!left && !right) {
                    this.climbDirection = -1;
                    this.velY = 0;
                } else if (left) {
                    setFacing(-1);
                    clearFlags(1509949440);
                    setFrame(ItemTable.table[28][5]);
                } else {
                    clearFlags(1509949440);
                    setFacing(1);
                    setFrame(ItemTable.table[28][5]);
                }
            }
        } else if (currentFrame == ItemTable.table[28][1]) {
            // At the end of the step-off, flag set 1207959552 sends the player back onto the
            // climbable, raised hitBox[3] + 1 pixels. Without it the player stands idle.
            if (hasFlags(Actor.ANIM_END)) {
                clearFlags(1107296256);
                if (hasFlags(1207959552)) {
                    clearFlags(1207959552);
                    setFlags(1342177280);
                    setFrame(ItemTable.table[28][0]);
                    this.posY -= ((this.hitBox[3] + 1) << 8);
                    this.slots[4] = 1;
                } else {
                    setState(0);
                    setFrame(ItemTable.table[0][0]);
                }
            }
        } else if (currentFrame == ItemTable.table[28][2]) {
            if (hasFlags(1207959552)) {
                if (hasFlags(Actor.ANIM_END)) {
                    setFlags(1342177280);
                    this.slots[4] = 1;
                    setFrame(ItemTable.table[28][0]);
                }
            } else if (hasFlags(Actor.ANIM_END)) {
                setState(0);
                setFrame(ItemTable.table[0][0]);
            }
        } else if (currentFrame == ItemTable.table[28][4]) {
            this.attackNearby();
            if (this.velY > 0 && !Actor.onClimbable) {
                setState(6);
                playFrame(ItemTable.table[6][0], -1, 1);
            }
            if (Actor.onGround) {
                fillBounds(1, Actor.bounds);
                this.posY = (((Actor.bounds[3] / 16 * 16 + 16) - 1) << 8);
                setState(0);
                setFrame(ItemTable.table[0][0]);
            }
        } else if (currentFrame == ItemTable.table[28][5]) {
            checkInterrupt();
            if (hasFlags(Actor.ANIM_END)) {
                this.posY += (this.hitBox[3]) << 8;
                setFlags(1107296256);
                setFrame(ItemTable.table[5][4]);
            }
        } else if (currentFrame == ItemTable.table[5][4]) {
            checkInterrupt();
            if (hasFlags(Actor.ANIM_END)) {
                setState(6);
                clearFlags(1090519040);
                playFrame(ItemTable.table[6][0], -1, 1);
            } else {
                if (Actor.onGround) {
                    clearFlags(1107296256);
                    setState(7);
                    setFrame(ItemTable.table[7][0]);
                }
                if (Actor.onClimbable) {
                    setState(28);
                    setFlags(1342177280);
                    this.slots[4] = 1;
                    setFrame(ItemTable.table[28][0]);
                    this.posX = Actor.targetPosX;
                    this.posY = Actor.targetPosY - ((this.hitBox[3] - this.hitBox[1]) << 8);
                }
            }
        } else if (currentFrame == ItemTable.table[28][6]) {
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[28][0]);
            }
        } else if (currentFrame == ItemTable.table[28][3]) {
            this.attackNearby();
            if (hasFlags(Actor.ANIM_END)) {
                setFrame(ItemTable.table[28][0]);
            }
        }
    }

    /**
     * Draws the current frame at the world pixel position minus the camera, mirrored by the mirror
     * flag, then the hitbox. The debug overlay is drawn while key 0x0800 is pressed.
     */
    public void paint(Graphics graphics) {
        if (spriteId < 0) {
            return;
        }
        Sprite sprite = Sprite.sprites[spriteId];
        int screenX = (this.posX >> 8) - Game.cameraX;
        int screenY = (this.posY >> 8) - Game.cameraY;
        sprite.draw(graphics, this.currentFrame,
                this.spriteFrame,
                screenX, screenY, hasFlags(Actor.MIRROR), this.spriteFlags);
        drawHitbox(graphics, screenX, screenY, hasFlags(Actor.MIRROR));

        if (Input.isPressed(0x0800)) {
            paintOverlay(graphics);
        }
    }

    /** The debug overlay: state, animation and position. */
    public void paintOverlay(Graphics g) {
        Game.drawText(g, this.state + "/" + this.currentFrame + " " + (this.posX >> 8) + "," + (this.posY >> 8), 0xFFFFFF, 120, 24, 8, 12);
    }

    /**
     * ^ binds before ?:, so the result is 8 when forward and the mirror flag differ, and 4
     * otherwise: the +X or -X key, toward the facing when forward is true, away from it otherwise.
     */
    public int directionKey(boolean forward) {
        return forward ^ hasFlags(Actor.MIRROR) ? 8 : 4;
    }

    /**
     * 64 when forward and the mirror flag differ, otherwise 32: the up-diagonal key on the facing
     * side when forward is true. handleDirectionInput turns to facing 1 on 64 and facing -1 on 32.
     */
    public int diagonalKey(boolean forward) {
        return forward != hasFlags(Actor.MIRROR) ? 64 : 32;
    }

    /**
     * Box contacts, with kinds as sent by updateStatus: 1 for a box in front, 3 for a box
     * underneath, 4 for a box left behind, and 2 to let go of the gripped box. The jump and climb
     * code also send kind 2.
     */
    public void handleContact(int kind, Actor target) {
        switch (kind) {
            case 1:
                // A new box is adopted unless the jump start frame [5][0] is showing, so a jump
                // does not grab what it just left.
                if (this.pushObj == null || !this.pushObj.equals(target)) {
                    if (currentFrame != ItemTable.table[5][0]) {
                        this.pushObj = target;
                        this.resetPushState();
                    }
                }
                // From idle, the attack key grips a flag-16 box within 4 pixels vertically (1024),
                // and the key press is consumed. Walking or stopping into a flag-16 box starts
                // pushing it, unless isBusy or isBlocked is set.
                if (target != null && this.isInFront(target)) {
                    if (this.state != 1 && this.state != 2 ||
                            !target.hasFlags(16)) {
                        if (this.state == 0 && target.hasFlags(16) && Input.isPressed(16384) &&
                                Math.abs(this.posY - target.posY) < 1024) {
                            setState(26);
                            setFrame(ItemTable.table[26][1]);
                            this.followPushed();
                            Input.consume();
                        }
                    } else if (Math.abs(this.posY - target.posY) < 1024 &&
                            !Actor.isBusy &&
                            !Actor.isBlocked) {
                        setState(26);
                        setFrame(ItemTable.table[26][0]);
                        this.followPushed();
                    }
                }
                break;
            case 2:
                if (this.pushObj != null && this.pushObj.equals(target)) {
                    this.pushObj.velX = 0;
                    this.pushObj = null;
                    if (this.state == 26) {
                        setState(0);
                        setFrame(ItemTable.table[0][0]);
                    }
                }
                break;
            case 3:
                if (this.pushObj == null || !this.pushObj.equals(target)) {
                    if (currentFrame != ItemTable.table[5][0]) {
                        this.pushObj = target;
                        this.resetPushState();
                    }
                }
                // Standing on a box with flag 4 moves hookX to that box's X.
                if (this.pushObj != null && this.pushObj.hasFlags(4)) {
                    Actor.hookX = this.pushObj.posX;
                }
                break;
            case 4:
                // Dropping the box re-runs updateStatus for fresh sensors. pushObj is now null, so
                // that inner run cannot send kind 4 again.
                if (this.pushObj != null && this.pushObj.equals(target)) {
                    this.pushObj = null;
                    updateStatus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives the box the player's horizontal speed and sets the player flush against it. The two
     * fillBoundsAt boxes are used here as offsets from posX. With the mirror flag set, a box right
     * edge of 8 and a player left edge of -6 put the player 14 pixels right of the box origin.
     * When isBusy outside the grip frames, the player lets go instead.
     */
    public void followPushed() {
        if (this.pushObj == null) {
            DebugLog.assertTrue(false, "m_pushpullObj is null(in followBox())");
        } else {
            this.pushObj.velX = this.velX;
            this.pushObj.fillBoundsAt(1, Actor.bounds);
            this.fillBoundsAt(1, Actor.pushBounds);
            if (hasFlags(Actor.MIRROR)) {
                if (!Actor.isBusy || currentFrame == ItemTable.table[26][1] || currentFrame == ItemTable.table[26][0]) {
                    this.posX = this.pushObj.posX + ((Actor.bounds[2] - Actor.pushBounds[0]) << 8);
                } else {
                    this.handleContact(2, this.pushObj);
                }
            } else if (!Actor.isBusy || currentFrame == ItemTable.table[26][1] || currentFrame == ItemTable.table[26][0]) {
                this.posX = this.pushObj.posX + ((Actor.bounds[0] - Actor.pushBounds[2]) << 8);
            } else {
                this.handleContact(2, this.pushObj);
            }
        }
    }

    /**
     * Refuses a push only when the box is blocked and there is also a wall ahead of the player.
     */
    private boolean canPush() {
        if (Actor.isBlocked) {
            if (Actor.wallAhead) {
                return false;
            }
        }
        return true;
    }

    // 前方无阻挡且正对推箱时，计算攀上箱顶的位置
    private boolean isPathClear() {
        // Column checked for the climb: 15 pixels beyond the body edge on the facing side, then
        // one tile back toward the player.
        int frontTileX = ((this.posX >> 8) + ((getFacing() == -1) ?
                (this.hitBox[0] - 15) :
                (this.hitBox[2] + 15))) / 16 +
                ((getFacing() == -1) ? 1 : -1);
        int bottomTileY = ((this.posY >> 8) + this.hitBox[3]) / 16;
        int topTileY = ((this.posY >> 8) + this.hitBox[1]) / 16;
        // Scans from one body height above the head down to the feet row. With top row 3 and
        // bottom row 5 it checks rows 1 to 5, and any tile of value 10 on the way refuses the
        // climb.
        int tileY = topTileY - (bottomTileY - topTileY);
        do {
            if (tileY > bottomTileY) {
                if (this.pushObj != null && this.pushObj.hasFlags(16)) {
                    this.pushObj.fillBoundsAt(1, Actor.bounds);
                    short[] box = Actor.bounds;
                    // The box must be level with the player (equal posY) and on the facing side.
                    // hookX/hookY then take the box's near top corner, one pixel above its top.
                    if (this.posY == this.pushObj.posY) {
                        if (hasFlags(Actor.MIRROR) && this.posX > this.pushObj.posX) {
                            Actor.hookX = this.pushObj.posX + (box[2] << 8);
                            Actor.hookY = this.pushObj.posY + (box[1] << 8) - 256;
                        } else if (!hasFlags(Actor.MIRROR) && this.posX < this.pushObj.posX) {
                            Actor.hookX = this.pushObj.posX + (box[0] << 8);
                            Actor.hookY = this.pushObj.posY + (box[1] << 8) - 256;
                        } else {
                            return false;
                        }
                        return true;
                    }
                }
                return false;
            }
            if (Movement.tileAt(frontTileX, tileY) != 10) {
                tileY++;
                continue;
            }
            return false;
        } while (true);
    }

    /**
     * Restarts the combo window at 15 ticks and empties the step queue.
     */
    public void resetCombo(int mode) {
        this.comboWindow = 15;
        pendingKeyIndex = -1;
        keyStep = 0;
    }

    /**
     * While the window is open it counts down, unless comboLocked is set, and queues index 0 when
     * the key for the current step is pressed. Every step's key is 16384.
     */
    public void tickCombo() {
        if (this.comboWindow <= 0) {return;}
        if (!comboLocked) {
            this.comboWindow--;
        }

        // 只检查第一组按键
        int i = 0;
        if (i < keyMaskCount) {
            if (Input.isPressed(keyMaskTable[i][keyStep])) {
                pendingKeyIndex = i;
            }
            return;
        }
    }

    /**
     * Plays the queued combo step. After the first step a new step also needs the hit flags from a
     * landed hit. Each step adds 5 to the meter, capped at stats[3]: 48 becomes 50, not 53.
     * keyStep wraps after the last frame, so the steps play frames 38, 39, 40 and start again.
     */
    public boolean tryComboStep() {
        if (pendingKeyIndex < 0) {
            return false;
        }
        if (!hasFlags(1073807360) && keyStep != 0) {
            return false;
        }
        this.stats[2] += 5;
        this.stats[2] = this.stats[2] >= this.stats[3] ? this.stats[3] : this.stats[2];
        setFrame(keySequences[pendingKeyIndex][keyStep]);
        keyStep++;
        System.out.println ("checkKeyIndex====" + keyStep);
        if (keyStep >= keySequences[pendingKeyIndex].length) {
            keyStep = 0;
        }
        pendingKeyIndex = -1;
        return true;
    }

    /**
     * Static, so the combo state is shared by every PlayerActor and survives a level change until
     * reset.
     */
    public static boolean comboLocked = false;
    public static byte keyStep;
    public static int pendingKeyIndex = -1;
    public static final int[][] keyMaskTable = {
            {16384, 16384, 16384}
    };
    public static final int[][] keySequences = {
            {38, 39, 40},
            {38, 39, 40}
    };
    public static final int keyMaskCount = keyMaskTable.length;

    /**
     * In priority order: attack from the stop state gives [8][3]. Key 16 with a full meter empties
     * it, plays the special [8][7], freezes the game and locks the combo. Otherwise the attack key
     * goes to resolveCombat.
     */
    public void handleGuardKeys() {
        if (Input.isPressed(16384) && this.state == 2) {
            setState(8);
            setFrame(ItemTable.table[8][3]);
        } else if (Input.isPressed(16) && this.stats[2] == this.stats[3]) {
            setState(8);
            this.stats[2] = 0;
            setFrame(ItemTable.table[8][7]);
            Game.isFrozen = true;
            comboLocked = true;
        } else if (Input.isPressed(16384) || Input.isHeld(16384)) {
            this.resolveCombat();
        }
    }

    /**
     * Picks an attack by distance, only on the tick the attack key is pressed, and returns -1
     * otherwise. 4 means both targets are within the slot 0 range, on either side. 5 to 7 mean
     * either target is within the slot 1, 2 or 3 range on the facing side, checked in that order.
     * 1 means a plain combo.
     */
    public byte getTargetZone() {
        fillBoundsAt(1, Actor.bounds);
        short[] bounds = Actor.bounds;

        if (Input.isPressed(16384)) {
            if (this.isInStrikeRange(this.slots[0],
                    this.targetNear, false)
                    && this.isInStrikeRange(this.slots[0],
                    this.targetFar, false)) {
                return 4;
            }
            if (this.isInStrikeRange(this.slots[1],
                    this.targetNear, true) ||
                    this.isInStrikeRange(this.slots[1],
                            this.targetFar, true)) {
                return 5;
            }
            if (this.isInStrikeRange(this.slots[2],
                    this.targetNear, true) ||
                    this.isInStrikeRange(this.slots[2],
                            this.targetFar, true)) {
                return 6;
            }
            if (this.isInStrikeRange(this.slots[3],
                    this.targetNear, true) ||
                    this.isInStrikeRange(this.slots[3],
                            this.targetFar, true)) {
                return 7;
            }
            return 1;
        }
        return -1;
    }

    /**
     * A negative range disables the slot. Targets count only within 15 units vertically and
     * `range` units horizontally. With toggle set, they must also be on the side selected by flag
     * Actor.MIRROR.
     */
    private boolean isInStrikeRange(int range, Actor target, boolean toggle) {
        if (range < 0) {
            return false;
        }
        if (target == null) {
            return false;
        }

        int selfX = this.posX >> 8;
        int selfY = this.posY >> 8;
        int targetX = target.posX >> 8;

        int dy = Math.abs((target.posY >> 8) - selfY);
        if (dy >= 15) {
            return false;
        }

        // With the mirror flag set the target must be to the left (selfX > targetX). Without it,
        // at or to the right. A target at pixel 125 seen from 100 with range 30 passes, since 25
        // <= 30.
        if (toggle && (selfX > targetX) != hasFlags(Actor.MIRROR)) {
            return false;
        }
        if (Math.abs(selfX - targetX) > range) {
            return false;
        }

        return true;
    }

    /**
     * Zones 4, 5, 6 and 7 map to attack frames [8][5], [8][0], [8][1] and [8][2]. Zone 1 starts or
     * continues the combo.
     */
    public void resolveCombat() {
        byte zone = this.getTargetZone();
        if (zone == 4) {
            setState(8);
            setFrame(ItemTable.table[8][5]);
        }
        if (zone == 5) {
            setState(8);
            setFrame(ItemTable.table[8][0]);
        }
        if (zone == 6) {
            setState(8);
            setFrame(ItemTable.table[8][1]);
        }
        if (zone == 7) {
            setState(8);
            setFrame(ItemTable.table[8][2]);
        }
        if (zone == 1) {
            setState(8);
            // Mid-combo (atGroundLevel and the hit flags set) the next step queues without
            // resetting. Otherwise the window and queue reset first, so the press starts a fresh
            // sequence at the current keyStep.
            if (atGroundLevel && hasFlags(1073807360)) {
                this.tickCombo();
                this.tryComboStep();
            } else {
                setState(8);
                this.resetCombo(1);
                this.tickCombo();
                this.tryComboStep();
            }
        } else if (zone == 2) {
            setState(9);
            setFrame(ItemTable.table[9][0]);
            if (this.targetNear != null) {
                this.lockOn(this.targetNear);
            } else if (this.targetFar != null) {
                this.lockOn(this.targetFar);
            }
        }
    }

    /**
     * Clamps the body to the level before choosing the next state. A ceiling above goes to crouch
     * with stateTimer 5, and state 2 goes to 3.
     */
    public void exitToIdle() {
        if (this.state == 12) {
            playFrame(ItemTable.table[0][0], 8, -1);
        }
        setFrame(ItemTable.table[0][0]);
        // clampToLevel adjusts the body box against the level before the ceiling test picks the
        // state.
        fillBounds(1, Actor.bounds);
        Actor.clampToLevel(Actor.bounds, getFacing(), 0);
        if (Actor.ceilingAbove) {
            setState(4);
            setFrame(ItemTable.table[4][0]);
            this.stateTimer = 5;
        } else {
            if (this.state == 2) {
                setState(3);
                setFrame(ItemTable.table[3][0]);
            } else {
                setState(0);
                setFrame(ItemTable.table[0][0]);
            }
        }
    }

    public byte[][] getLayers() {
        return null;
    }

    /**
     * Adds stats[12] + stats[20] and caps at the maximum in stats[1]. With 990 health, a gain of
     * 15 and a maximum of 1000, the result is 1000.
     */
    public void regenHealth() {
        this.stats[0] += (this.stats[12] + this.stats[20]);
        this.stats[0] = this.stats[0] >= this.stats[1] ? this.stats[1] : this.stats[0];
    }

    /**
     * The collision code: sets the sensors from the tiles and boxes around the player each tick,
     * hands box contacts to handleContact, and tells the enemies what the player is doing.
     */
    public void updateStatus() {
        fillBounds(1, Actor.bounds);
        // Pixel-space body box. right is the last pixel inside, and front is the probe column one
        // pixel outside on the facing side.
        int left = Actor.bounds[0], right = Actor.bounds[2] - 1, top = Actor.bounds[1], feet = Actor.bounds[3];
        int f = getFacing();
        int front = f > 0 ? right + 1 : left - 1;
        // A box underneath is looked for only when not rising. It counts when the feet are less
        // than 4 pixels below its top, and the body is then placed so the feet sit one pixel above
        // it.
        Actor under = this.velY >= 0 ? findNearest(0, 1, 0, 16, -1) : null;
        if (under != null && feet < (under.posY >> 8) + under.hitBox[1] + 4) {
            this.posY = under.posY + ((under.hitBox[1] - 1 - this.hitBox[3]) << 8);
            this.velY = 0;
        } else {
            under = null;
        }
        // Ground and ceiling probe three columns (both edges and the middle) one pixel outside the
        // box.
        Actor.onGround = solidSpan(left, right, feet + 1) || under != null;
        Actor.ceilingAbove = solidSpan(left, right, top - 1);
        Actor.wallAhead = Movement.isSolid(front, feet) || Movement.isSolid(front, top);
        Actor.wallBehind = Movement.isSolid(f > 0 ? left - 1 : right + 1, feet);
        Actor.canWallPress = Actor.wallAhead && Actor.onGround;
        // Wall contact X in fixed point. updateStop subtracts hitBox[8] from it to align the
        // press.
        Actor.wallX = (f > 0 ? front : left) << 8;
        Actor.canWallCling = Actor.wallAhead && !Actor.onGround;

        // A ledge: a solid tile in front whose top is within 8 pixels of the head, with room above.
        Actor.ledgeInReach = false;
        int tx = front >> 4;
        // Rows within 8 pixels of the head. With the top at pixel 37 these are rows 1 and 2, and
        // row 2's top at 32 lies 5 pixels away, so it qualifies when the tile above is open. The
        // target places the body beside the tile with its top at the row top, and the last row
        // that matches wins.
        for (int r = (top - 8) >> 4; r <= (top + 8) >> 4; r++) {
            if (Movement.tileAt(tx, r) == Movement.SOLID && Movement.tileAt(tx, r - 1) != Movement.SOLID
                    && Movement.tileAt((f > 0 ? right : left) >> 4, r) != Movement.SOLID && Math.abs(top - r * 16) <= 8) {
                Actor.ledgeInReach = true;
                Actor.targetPosX = (f > 0 ? tx * 16 - this.hitBox[2] : tx * 16 + 16 - this.hitBox[0]) << 8;
                Actor.targetPosY = (r * 16 - this.hitBox[1]) << 8;
            }
        }
        // The edge of the floor at or behind the front foot, with a drop beyond it: down hangs from it.
        int col = (f > 0 ? right : left) >> 4, row = (feet + 1) >> 4;
        // If the front foot has no floor, the tile one column back is tested instead.
        if (Movement.tileAt(col, row) != Movement.SOLID) col -= f;
        int edge = f > 0 ? col * 16 + 16 : col * 16;
        // Requires standing on tiles, not on a box, with a floor tile at the column, open tiles
        // beside and below it, and the front no more than 4 pixels short of the edge. leapX/leapY
        // then put the body's edge at the floor edge with its top just below the floor surface,
        // facing back.
        Actor.canPushPull = Actor.onGround && under == null && Movement.tileAt(col, row) == Movement.SOLID
                && Movement.tileAt(col + f, row) != Movement.SOLID && Movement.tileAt(col + f, row + 1) != Movement.SOLID
                && f * (front - edge) >= -4;
        Actor.leapDir = -f;
        Actor.leapX = (edge + (f > 0 ? this.hitBox[2] : this.hitBox[0])) << 8;
        Actor.leapY = (feet + 1 - this.hitBox[1]) << 8;

        // A swing hook within reach above the head.
        int hx = (left + right) >> 1, hy = top - 8;
        // Only while airborne. The pivot is the center of the hook tile, and the rope resets to
        // radius 40 with a maximum of 80 and dash control enabled.
        if (!Actor.onGround && Movement.tileAt(hx >> 4, hy >> 4) == Movement.HOOK) {
            this.hookContact = true;
            this.tileAnchorX = ((hx >> 4) * 16 + 8) << 8;
            this.tileAnchorY = ((hy >> 4) * 16 + 8) << 8;
            this.speedLevel = 40;
            this.maxSpeed = 80;
            this.dashEnabled = true;
        }

        // Boxes: one in front is gripped or met, one underneath is stood on, one left behind is let go.
        Actor box = findNearest(f, 0, 0, 16, -1);
        if (box != null && box != under) {
            handleContact(1, box);
        } else if (under != null) {
            handleContact(3, under);
        } else if (this.pushObj != null && this.state != 26) {
            handleContact(4, this.pushObj);
        }
        if (this.pushObj != null) {
            this.pushObj.fillBounds(1, Actor.pushBounds);
            // The gripped box is blocked when a solid tile lies just past its facing-side edge on
            // its bottom row.
            Actor.isBlocked = Movement.isSolid(f > 0 ? Actor.pushBounds[2] : Actor.pushBounds[0] - 1, Actor.pushBounds[3] - 1);
        } else {
            Actor.isBlocked = false;
        }
        Actor.isBusy = this.pushObj != null && Actor.wallBehind;

        // The player counts as fallen out once more than 64 pixels below the level's bottom bound.
        Actor.deathTriggered = this.posY > (Game.levelBounds[3] + 64) << 8;
        int s = this.state;
        // Status flags read by the enemies. playerGuarding is true whenever health is positive,
        // and playerIdle covers states 0 to 4 and 7.
        Actor.playerDown = s == 11 || this.stats[0] <= 0;
        Actor.playerGuarding = this.stats[0] > 0;
        Actor.playerAttacking = s == 8 || s == 9;
        Actor.playerIdle = !Actor.playerDown && (s <= 4 || s == 7);
        Actor.playerBlocked = s == 36;
        Actor.playerStunned = s == 10;
    }

    /**
     * Solid-tile test at three points of a horizontal span: both ends and the middle.
     */
    private static boolean solidSpan(int x0, int x1, int y) {
        return Movement.isSolid(x0, y) || Movement.isSolid(x1, y) || Movement.isSolid((x0 + x1) >> 1, y);
    }
}
