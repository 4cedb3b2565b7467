/*
 * Keeps a hex grid of bubble tiles and runs the board for a bubble-shooter level. buildGrid lays
 * out rows × columns tiles, and several flood-fill searches over the six hex neighbours find
 * same-colour groups, floating groups and reachable bubbles; all of them share the static visited
 * dictionary, keyed by tile index. Pops and detached bubbles add to combo counters and start
 * timers, and updateGrid settles those timers, awards the score and slides every tile and bubble
 * toward targetGridTopY. slideGridToBubble picks that target so the lowest bubble stays within
 * visibleRows of the danger line. checkEndConditions and slideGridToBubble decide between
 * finishing and failing the level.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpRescueAnimal;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class BubbleGrid {
    /**
     * Tiles drawn as a red polyline, each one linked to the next, by drawBubbles when
     * Debug.showGrid is set.
     */
    public ArrayList<Tile> debugPath = new ArrayList<>();
    // column/row offsets of the six hex neighbours, indexed by row parity
    public int[][][] neighbourOffsets = {{{1,0},{0,1},{-1,1},{-1,0},{-1,-1},{0,-1}},{{1,0},{1,1},{0,1},{-1,0},{0,-1},{1,-1}}};
    /**
     * Screen Y of the danger line, recomputed by updateDangerLine. Tiles count as below the line
     * when their y is greater than dangerLineY - tileHeight/2.
     */
    public static int dangerLineY;
    /**
     * Static but read and written through this. updateGrid clears it and sets it again while the
     * grid slides or a pop or drop timer is running. While it is set, the pop-sound timer pauses
     * and level failure in checkEndConditions is held off.
     */
    public static boolean boardInFlux;
    public int rows;
    public int columns;
    public Tile[][] tiles;
    public boolean needsRefresh;
    /**
     * Counted up by popBubble and awardDetachedBubble, passed to celebrateCombo, and reset when
     * popDelayTimer fires.
     */
    public int pendingPops;
    /**
     * True only for the updateGrid call in which popSoundTimer fired while the board was still.
     */
    public boolean bubblePopped;
    public Bubble lowestBubble;
    /**
     * Activated by each scoring pop. When it fires, updateGrid celebrates and awards the combo.
     */
    public Timer popDelayTimer;
    public Timer slideTimer;
    /**
     * While enabled, a further pop raises the multiplier by 0.5. When it fires, updateGrid resets
     * the combo in ScoreManager.
     */
    public Timer comboTimer;
    public Timer dropCheckTimer;
    /**
     * Activated by popBubble. It gates downward slides of the grid in slideGridToBubble.
     */
    public Timer slideCooldownTimer;
    public Timer popSoundTimer;
    public Timer bonusTimer;

    public boolean endTriggered;
    /** Cleared while a rocket from the shooter is in flight. */
    public boolean canShoot = true;
    /**
     * Started by checkEndConditions when no targets remain. When it fires, updateGrid finishes the
     * level unless the objective is already complete.
     */
    public Timer idleTimer;
    public Timer gameOverTimer;
    /**
     * Its left and top place the grid in buildGrid, so it must be set before that call.
     */
    public static BubbleRect anchorRect;
    /**
     * Screen point at which the celebration effects and confetti are placed.
     */
    public static final float centerX = GameManager.screenWidth / 2f;
    public static final float centerY = GameManager.screenHeight * 0.4f;
    public static int tileWidth = 90;
    public static int tileHeight = 80;
    /**
     * X of column 0 on odd rows. Even rows start tileWidth/2 further right.
     */
    public static int gridOriginX = 200;
    public static int gridTopY = 200;
    /**
     * updateGrid moves gridTopY toward this value by up to 10 units per call, shifting every tile
     * and bubble with it.
     */
    public static int targetGridTopY = 200;
    public static float oddRowOffset = 50.0f;
    public static int visibleRows = 11;
    /**
     * Shared by every search. Tile indices are unique because buildGrid numbers the tiles in
     * row-major order.
     */
    public static DictionaryKeyValue<Integer, Integer> visited;
    /**
     * Sum of 10 points per scoring pop. awardComboScore multiplies it by the multiplier.
     */
    public int comboScore;
    /**
     * Sum of 20 points per detached bubble. It is added without the multiplier.
     */
    public int comboBonus;


    public BubbleGrid() {
        new Rect();
        this.popDelayTimer = new Timer(0.27f);
        this.slideTimer = new Timer(1.0f);
        this.comboTimer = new Timer(2.0f);
        this.dropCheckTimer = new Timer(0.1f);
        this.slideCooldownTimer = new Timer(1.0f);
        this.popSoundTimer = new Timer(1.0f);
        this.bonusTimer = new Timer(1.0f);
        endTriggered = false;
        this.idleTimer = new Timer(0.5f);
        this.gameOverTimer = new Timer(0.5f);
        comboScore = 0;
        comboBonus = 0;
        // Static field, so building a grid replaces the dictionary for every instance.
        this.visited = new DictionaryKeyValue<>();
    }


    /**
     * Returns null for null input. Otherwise it keeps the bubbles of non-empty tiles in list
     * order.
     */
    public static ArrayList<Bubble> bubblesFromTiles(ArrayList<Tile> tileList) {
        if (tileList == null) {
            return null;
        }
        ArrayList<Bubble> bubbles = new ArrayList<>();
        for (int i = 0; i < tileList.size(); i++) {
            Bubble b = tileList.get(i). bubble;
            if (b != null) {
                bubbles.add(b);
            }
        }
        return bubbles;
    }

    /**
     * Replaces any previous tiles. Each tile gets its row, column, size and a centre position.
     */
    public void buildGrid(int cols, int rows) {
        this.columns = cols;
        this.rows = rows;

        final Entity a = anchorRect;
        this.gridOriginX = (int) a.left;
        // Places row 0 so that the rows end at the anchor's top. Example: 20 rows with top 1000
        // gives gridTopY = 1000 - 1600 = -600.
        this.gridTopY = (int) (a.top - BubbleGrid.tileHeight * this.rows);
        this.targetGridTopY = this.gridTopY;

        this.tiles = new Tile[this.rows][];
        int tileIdx = 0;
        for (int r = 0; r < this.tiles.length; r ++) {
            this.tiles[r] = new Tile[this.columns];
            for (int c = 0; c < this.tiles[r].length; c ++) {
                Tile t = new Tile();
                // Row-major index r * cols + c, used as the key in visited.
                t.index = tileIdx ++;
                t.row = r;
                t.column = c;
                t.width = tileWidth;
                t.height = tileHeight;
                t.visible = true;
                float offset = 0;
                // Even rows are shifted by tileWidth/2 = 45 to give the hex stagger.
                if (r % 2 == 0) {
                    offset = tileWidth / 2;
                    if (c == (this.tiles[r].length - 1)) {
                        t.visible = true;
                    }
                }
                // Example: r = 2, c = 3 gives x = gridOriginX + 45 + 270 and y = gridTopY + 160.
                t.position = new Point(gridOriginX + offset + c * tileWidth, gridTopY + r * tileHeight);
                this.tiles[r][c] = t;
            }
        }
    }

    /**
     * Searches the floating groups of the gameplay view's grid, not necessarily this instance, and
     * calls resetAfterDrop on every floating bubble whose tile lies below the danger line. This
     * clears visited.
     */
    public final void checkBubblesBelowLine() {
        ArrayList<ArrayList<Tile>> floatingGroups = ViewGameplay.getInstance().bubbleGrid.findFloatingGroups();
        int i = 0;
        while (i < floatingGroups.size()) {
            ArrayList<Tile> floatingGroup = floatingGroups.get(i);

            int j = 0;
            while (j < floatingGroup.size()) {
                Tile t = floatingGroup.get(j);
                Bubble b = t.bubble;
                if (b != null && t.position.y > dangerLineY - (tileHeight / 2)) {
                    b.resetAfterDrop();
                }
                j++;
            }
            i++;
        }
    }

    /**
     * Example: danger row 3 with 20 rows gives rrt = min(14, 20) = 14, so rows 3 to 13 are read.
     */
    public ArrayList<Bubble> getVisibleBubbles() {
        ArrayList<Bubble> bubbles = new ArrayList<>();
        // Walks visibleRows rows starting at the danger row, stopping at the last row of tiles.
        int rrt =  Math.min(visibleRows + getDangerRow(), this.tiles.length);
        for (int r = getDangerRow(); r < rrt; r ++) {
            Tile[] row = this.tiles[r];
            for (int c = 0; c < row.length; c ++) {
                Bubble b = row[c].bubble;
                if (b != null) {
                    bubbles.add(b);
                }
            }
        }
        return bubbles;
    }

    /**
     * Scans the whole grid, including rows above the danger row. Bubbles with colourIndex 0 or
     * less are left out.
     */
    public ArrayList<Bubble> getPoppableBubbles() {
        ArrayList<Bubble> bubbles = new ArrayList<>();
        for (int r = 0; r < this.tiles.length; r ++) {
            Tile[] row = this.tiles[r];
            for (int c = 0; c < row.length; c ++) {
                Bubble b = row[c].bubble;
                if (b != null && b.colourIndex > 0) {
                    bubbles.add(b);
                }
            }
        }
        return bubbles;
    }

    /**
     * Clears visited once, then lets getConnectedGroup keep its marks (resetVisited false). Each
     * tile is then claimed by at most one same-colour group. Locked tiles are skipped, and empty
     * start tiles produce no group.
     */
    public ArrayList<ArrayList<Tile>> findMatchGroups() {
        clearVisited();
        ArrayList<ArrayList<Tile>> matchGroups = new ArrayList<>();
        int i = 0;
        while (i < this.tiles.length) {
            Tile[] row = this.tiles[i];
            int j = 0;
            while (j < row.length) {
                Tile t = row[j];
                int hasIt;
                if(visited.get(t.index) != null){
                    hasIt = 1;
                }else {
                    hasIt = 0;
                }
                if (hasIt == 0) {
                    ArrayList<Tile> connected = this.getConnectedGroup(i, j, true, false, true);
                    if (connected.size() > 0) {
                        matchGroups.add(connected);
                    }
                }
                j ++;
            }
            i ++;
        }
        return matchGroups;
    }

    /**
     * Groups bubbles of any colour that touch through hex neighbours, skipping locked tiles. A
     * group counts as floating when none of its tiles is in row 0. This clears visited.
     */
    public ArrayList<ArrayList<Tile>> findFloatingGroups() {
        clearVisited();
        ArrayList<ArrayList<Tile>> floatingGroups = new ArrayList<>();

        // LOOPING THROUGH EACH TILE
        for (int i = 0; i < this.tiles.length; i++) {
            Tile[] row = this.tiles[i];
            for (int j = 0; j < row.length; j++) {
                Tile tile = row[j];

                // SKIP IF ALREADY VISITED
                boolean alreadyVisited;
                if(visited.get(tile.index) != null){
                    alreadyVisited = true;
                }else {
                    alreadyVisited = false;
                }
                if (!alreadyVisited) {

                    // GET CONNECTED
                    ArrayList<Tile> connectedTiles = getConnectedGroup(i, j, false, false, true);
                    if (connectedTiles.size() > 0) {

                        // CHECK IF CONNECTED TO THE TOP ROW
                        boolean isFloating = true;
                        for (int k = 0; k < connectedTiles.size(); k++) {
                            Tile connectedTile = connectedTiles.get(k);

                            if (connectedTile.row == 0) {
                                isFloating = false;
                                break;
                            }
                        }

                        // IF IT'S FLOATING, THEN ADD TO THE RETURN ARRAY
                        if (isFloating) {
                            floatingGroups.add(connectedTiles);
                        }
                    }
                }
            }
        }
        return floatingGroups;
    }

    /**
     * Row-major scan. The first bubble found is always taken. After that, a bubble replaces it
     * only if it has a larger y and a non-null linkedEntity. Returns null when the grid is empty.
     */
    public Bubble findLowestBubble() {
        Bubble lowest = null;
        for (int i = 0; i < this.tiles.length; i ++) {
            Tile[] row = this.tiles[i];
            for (int j = 0; j < row.length; j ++) {
                Tile t = row[j];
                Bubble b = t.bubble;
                // A larger y is further down the grid, because row positions grow by tileHeight
                // per row.
                if (b != null && (lowest == null || (b.position.y > lowest.position.y && b.linkedEntity != null))) {
                    lowest = t.bubble;
                }
            }
        }
        return lowest;
    }

    /**
     * Starts at the danger row, so tiles above the line are ignored even when their bubble is
     * flagged.
     */
    public ArrayList<Tile> getFlaggedTiles() {
        int startRow = this.getDangerRow();
        ArrayList<Tile> out = new ArrayList<>();
        for (int i = startRow; i < this.tiles.length; i ++) {
            Tile[] row = this.tiles[i];
            for (int j = 0; j < row.length; j ++) {
                Tile t = row[j];
                Bubble b = t.bubble;
                if (b != null && (b.isFlagged || b.isHighlighted)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    public int countBubbles() {
        int n = 0;
        for (int i = 0; i < this.tiles.length; i ++) {
            Tile[] row = this.tiles[i];
            for (int j = 0; j < row.length; j ++) {
                if (row[j].bubble != null) {
                    n ++;
                }
            }
        }
        return n;
    }

    /**
     * Counts the bubbles that are PowerUpRescueAnimal instances. onBubblesCreated passes the total
     * to ScoreManager.
     */
    public int countRescueAnimals() {
        int n = 0;
        for (int i = 0; i < this.tiles.length; i ++) {
            Tile[] row = this.tiles[i];
            for (int j = 0; j < row.length; j ++) {
                Bubble b = row[j].bubble;
                if (b != null && b instanceof PowerUpRescueAnimal) {
                    n ++;
                }
            }
        }
        return n;
    }

    /**
     * Converts the danger line into a row index by truncating. Example: dangerLineY 300 with
     * gridTopY -500 gives 800 / 80 = 10. Negative results are clamped to 0.
     */
    public int getDangerRow() {
        int stepY = dangerLineY - gridTopY;
        int row = (int)((float)stepY / (float)tileHeight);
        return (row < 0) ? 0 : row;
    }

    /**
     * Once the level's bubbles are placed: refreshes the totals, then shifts every tile and bubble by the same
     * delta so that the row visibleRows-1 above the lowest bubble lines up with the danger line.
     * Example: lowest row 15 gives safeRow 5.
     */
    public void onBubblesCreated() {
        ScoreManager.setTotalBubbles(this.countBubbles());
        ScoreManager.setTotalRescueAnimals(this.countRescueAnimals());
        // The danger line has to be current before it is used as the alignment point below.
        updateDangerLine();
        this.lowestBubble = findLowestBubble();

        if (this.lowestBubble != null) {
            int safeRow = this.lowestBubble.currentTile.row - visibleRows + 1;

            if (safeRow < 0) {
                safeRow = 0;
            }

            Tile safeTile = this.tiles[safeRow][0];
            // Distance from the safe row's tiles to the danger line. Subtracting it from every
            // position puts that row on the line.
            int delta = (int) (safeTile.position.y - dangerLineY);
            gridTopY -= delta;
            // Target equals the new top so updateGrid does not animate this jump.
            targetGridTopY = gridTopY;
            int r = 0;
            while (r < this.tiles.length) {
                Tile[] row = this.tiles[r];
                int c = 0;
                while (c < row.length) {
                    Tile t = row[c];
                    // Tiles and bubbles keep separate positions, so both are shifted.
                    t.position.y -= delta;
                    if (t.bubble != null) {
                        t.bubble.position.y -= delta;
                    }
                    c++;
                }
                r++;
            }
        }
        // Levels that have a gift box start bonusTimer with giftBoxValue as its duration.
        if (LevelInfo.getCurrentLevel().giftBoxName != null) {
            float interval = LevelInfo.getCurrentLevel().giftBoxValue;
            this.bonusTimer.setDuration(interval);
            this.bonusTimer.activate();
        }
    }

    /**
     * Activates the timers of the gameplay view's grid but zeroes the combo counters of this
     * instance.
     */
    public void resetCombos() {
        ViewGameplay.getInstance().bubbleGrid. comboTimer.activate();
        ViewGameplay.getInstance().bubbleGrid.popSoundTimer.activate();
        ViewGameplay.getInstance().bubbleGrid. needsRefresh = true;
        this.comboScore = 0;
        this.comboBonus = 0;
    }

    /**
     * Spawns the same confetti sprite twice, 100 units left and right of centerX and 150 units
     * above centerY.
     */
    public void spawnLeftConfetti() {
        int id1 = PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/confetti/2"));
        float posX = (centerX - 100f);
        float posY = (centerY - 150f);
        float secondPosY = (centerY - 150f);

        AboveGUIEntitiy layer = AboveGUIEntitiy.getInstance();
        SpriteVFX.spawn(
                id1,
                Utility.screenX(posX),
                Utility.screenY(posY),
                false,
                1,
                0f,
                3.6f,
                false,
                layer
        );
        SpriteVFX.spawn(
                id1,
                Utility.screenX(centerX + 100f),
                Utility.screenY(secondPosY),
                false,
                1,
                0f,
                3.6f,
                false,
                layer
        );
    }

    public void spawnRightConfetti() {
        // The double negatives put the first sprite 250 right of centre and both sprites 410 below
        // centerY. The second sprite is 250 left of centre, and only the first passes true as the
        // eighth argument.
        int id1 = PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti/1"));
        float posX = (centerX - -250f);
        float posY = (centerY - -410f);
        float secondPosY = (centerY - -410f);

        AboveGUIEntitiy layer = AboveGUIEntitiy.getInstance();
        SpriteVFX.spawn(
                id1,
                Utility.screenX(posX),
                Utility.screenY(posY),
                false,
                1,
                0f,
                3.6f,
                true,
                layer
        );
        SpriteVFX.spawn(
                id1,
                Utility.screenX(centerX + -250f),
                Utility.screenY(secondPosY),
                false,
                1,
                0f,
                3.6f,
                false,
                layer
        );
    }

    /**
     * Drops every bubble in the danger row and unlinks it from its tile. checkBubblesBelowLine
     * then handles the groups that this leaves floating.
     */
    public void popDangerRow() {
        int rowIndex = getDangerRow();
        Tile[] row = this.tiles[rowIndex];
        for (int i = 0; i < row.length; i ++) {
            Tile t = row[i];
            if (t.bubble != null) {
                Bubble b = t.bubble;
                b.dropBubble();
                b.clearTileLink();
            }
        }
        checkBubblesBelowLine();
    }

    public void clearVisited() {
        visited.clear();
    }

    public final void updateDangerLine() {
        // Danger line sits 142 units below the top inset, converted to screen Y.
        dangerLineY = (int) Utility.screenY((int) (GameManager.topInset + 142.0F)) + 0;
    }

    public final void refreshLayout() {
    }

    /**
     * Example: comboScore 50 with multiplier 2.5 gives (int) 2, so 100 points are added and 100 *
     * coinRate is added as coins and also as XP. comboBonus is added afterwards without the
     * multiplier. Neither counter is reset here.
     */
    public void awardComboScore() {
        float mult = ScoreManager.getMultiplier();
        if (mult < 1) {
            mult = 1;
        }

        int combo = this.comboScore * (int)mult;
        ScoreManager.addScore(combo);
        int coins = (int)((float)combo * ScoreManager.coinRate);
        ScoreManager.addCoins(coins);
        ScoreManager.addXp(coins);

        // The multiplier text effect shows only when the truncated multiplier is at least 2 and a
        // detached-bubble bonus was earned.
        if ((int)mult > 1 && this.comboBonus > 0) {
            int vfxId = getCongratsVfxId((int)mult);
            spawnTextVfx(vfxId, this.comboScore + "x" + (int)mult);
        }

        combo = this.comboBonus;
        ScoreManager.addScore(combo);
        coins = (int)((float)combo * ScoreManager.coinRate);
        ScoreManager.addCoins(coins);
        ScoreManager.addXp(coins);
    }

    /**
     * Runs one update step, and the order of steps matters. The pop-sound check reads boardInFlux
     * from the previous call before it is cleared. Slide and timer checks set it again at the end
     * for the next call.
     */
    public void updateGrid() {
        BubbleAimLine.updateSkeletons();

        this.bubblePopped = false;
        // While the board is in flux the timer is not updated at all, so the pop sound waits until
        // the board is still.
        if (this.boardInFlux || !this.popSoundTimer.update()) {
        } else {
            this.bubblePopped = true;
            this.popSoundTimer.deactivate();
        }

        if (this.idleTimer.update() && !HUDManager.objectiveComplete) {
            ViewGameplay.getPlayer().finishLevel(true);
            this.idleTimer.deactivate();
        }

        // Cleared here and set again below when a slide step or a pending pop or drop timer keeps
        // the board moving.
        this.boardInFlux = false;
        this.refreshLayout();
        this.updateDangerLine();

        if (this.dropCheckTimer.update()) {
            this.checkBubblesBelowLine();
            this.dropCheckTimer.deactivate();
        }

        if (this.comboTimer.update()) {
            ScoreManager.resetCombo(0);
            this.comboTimer.deactivate();
        }

        if (this.gridTopY != this.targetGridTopY) {
            this.boardInFlux = true;
            // Example: gridTopY 200 with target 170 gives nextY 190 and delta -10, applied to
            // every tile and bubble.
            int nextY = (int) Utility.moveTowards(this.gridTopY, this.targetGridTopY, 10.0f);
            int delta = nextY - this.gridTopY;

            for (int i = 0; i < this.tiles.length; i++) {
                Tile[] c = this.tiles[i];
                for (int j = 0; j < c.length; j++) {
                    Tile t = c[j];
                    t.position.y += delta;
                    if (t.bubble != null) {
                        t.bubble.position.y += delta;
                    }
                }
            }
            this.gridTopY = nextY;
        } else {
            // New slide targets are only chosen once the previous slide has finished.
            slideGridToBubble();
        }

        if (this.popDelayTimer.update()) {
            this.popDelayTimer.deactivate();
            // The combo is celebrated and scored once the pops have stopped long enough for the
            // pop delay to fire.
            this.celebrateCombo(this.pendingPops);
            this.pendingPops = 0;
            this.awardComboScore();
        }
        ScoreManager.setActiveCount(this.countBubbles());

        if (this.popDelayTimer.isEnabled() || this.dropCheckTimer.isEnabled()) {
            this.boardInFlux = true;
        }
    }

    /**
     * For each column of bottomRow, walks upward at most visibleRows rows and records the first
     * poppable bubble it finds. Duplicates are skipped. topRow is never read.
     */
    public ArrayList<Bubble> getBubblesAlongColumn(int topRow, int bottomRow) {
        // Example: bottomRow 12 with visibleRows 11 checks rows 11 down to 1 in each column. The
        // bottom row itself is never checked.
        ArrayList<Tile> startTiles = new ArrayList<>();
        for (int c = 0; c < this.columns; c++) {
            startTiles.add(this.tiles[bottomRow][c]);
        }

        ArrayList<Bubble> result = new ArrayList<>();
        for (int i = 0; i < startTiles.size(); i ++) {
            Tile start = startTiles.get(i);
            int r = start.row;
            int c = start.column;
            int count = 0;
            while (count < visibleRows) {
                r --;
                if (r < 0) {
                    break;
                }

                Tile t = this.tiles[r][c];
                Bubble b = t.bubble;
                if (b != null && b.colourIndex > 0) {
                    if (!result.contains(b)) {
                        result.add(t.bubble);
                    }
                    break;
                }
                count ++;
            }
        }
        return result;
    }

    /**
     * Ignored once the objective is complete. Pops with colourIndex 0 or less, or with
     * scoresPoints false, still start the sound and slide-cooldown timers but score nothing.
     */
    public void popBubble(Bubble b) {
        if (HUDManager.objectiveComplete) {
            return;
        }

        this.popSoundTimer.activate();
        this.slideCooldownTimer.activate();
        if (b.colourIndex <= 0 || !b.scoresPoints) {
            return;
        } else {

            int base = 10;

            // A pop that lands while comboTimer is still enabled adds 0.5 to the multiplier. The
            // timer is then disabled until resetCombos activates it again.
            if (this.comboTimer.isEnabled()) {
                ScoreManager.addMultiplier(0.5f);
            }

            this.comboTimer.deactivate();
            // Floating score text at the bubble's screen position, drawn in the font chosen for
            // its colour.
            PolygonMap.getInstance().addText(
                    "" + base,
                    1000,
                    new Point(
                            Utility.cameraToScreenX(b.position.x),
                            Utility.cameraToScreenY(b.position.y)
                    ),
                    new Point(0.0f, -0.5f),
                    255, 255, 255,
                    0.6f,
                    true,
                    22.5f,
                    BubbleColour.gameFontForColour(b.colourIndex)
            );

            this.popDelayTimer.activate();
            this.pendingPops ++;
            this.comboScore += base;
        }
    }

    /**
     * Checks the highest tier first, so each count triggers at most one tier. Example: 32 pops
     * spawns both confetti sets and a medium effect. Fewer than 25 pops does nothing.
     */
    public void celebrateCombo(int n) {
        if (n >= 40) {
            this.spawnLeftConfetti();
            this.spawnRightConfetti();
            this.spawnVfx(Constants.getRandomTopCongratsVfx(), null);
            BubbleHolder.instance.playHappyAnimation();
        } else if (n >= 35) {
            this.spawnLeftConfetti();
            this.spawnRightConfetti();
            this.spawnVfx(Constants.getRandomHighCongratsVfx(), null);
            BubbleHolder.instance.playHappyAnimation();
        } else if (n >= 30) {
            this.spawnLeftConfetti();
            this.spawnRightConfetti();
            this.spawnVfx(Constants.getRandomMediumCongratsVfx(), null);
            BubbleHolder.instance.playHappyAnimation();
        } else if (n >= 25) {
            this.spawnLeftConfetti();
            this.spawnVfx(Constants.getRandomLowCongratsVfx(), null);
            BubbleHolder.instance.playHappyAnimation();
        }
    }

    /**
     * Depth-first search from column 0 of startRow that spreads only through empty tiles and
     * collects each bubble it meets without going past it. Neighbours are pushed only when their y
     * is below dangerLineY - tileHeight/2. The start tile is not checked against that line, and if
     * it holds a bubble, that bubble is the whole result. This clears visited.
     */
    public ArrayList<Bubble> floodFillFromRow(int startRow) {
        clearVisited();
        Tile start = this.tiles[startRow][0];
        ArrayList<Tile> fringe = new ArrayList<>();
        ArrayList<Bubble> out = new ArrayList<>();
        // Marking a tile when it is pushed, not when it is popped, keeps a tile from entering the
        // fringe twice.
        this.visited.put(start.index, (1));
        fringe.add(start);

        while (fringe.getCount() > 0) {
            Tile t = fringe.get(fringe.size() - 1);
            fringe.removeAt(fringe.size() - 1);

            Bubble b = t.bubble;
            if (b != null) {
                if (!out.contains(b)) {
                    out.add(t.bubble);
                }
            } else {
                ArrayList<Tile> n = this.getNeighbours(t);

                int i = 0;
                while (i < n.size()) {
                    Tile nt = n.get(i);
                    int isVisited;
                    if(this.visited.get(nt.index) != null){
                        isVisited = 1;
                    }else {
                        isVisited = 0;
                    }
                    if (isVisited == 0 && nt.position.y > dangerLineY - (tileHeight / 2)) {
                        fringe.add(nt);
                        this.visited.put(nt.index, (1));
                    }
                    i ++;
                }
            }
        }
        return out;
    }

    /**
     * Returns null for null input, and skips bubbles that have no current tile.
     */
    public static ArrayList<Tile> tilesFromBubbles(ArrayList<Bubble> bubbleList) {
        if (bubbleList == null) {
            return null;
        }
        ArrayList<Tile> out = new ArrayList<>();
        for (int i = 0; i < bubbleList.size(); i ++) {
            Tile t = bubbleList.get(i).currentTile;
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Maps the truncated multiplier to an effect: 2 Excellent, 3 Fabulous, 4 Fantastic, 5
     * Incredible, 6 Impressive, 7 Perfect, 8 Insane, 9 Outstanding. Any other value gets Splendid.
     */
    public final int getCongratsVfxId(int mult) {
        if (mult != 2) {
            if (mult != 3) {
                if (mult != 4) {
                    if (mult != 5) {
                        if (mult != 6) {
                            if (mult != 7) {
                                if (mult != 8) {
                                    if (mult != 9) {
                                        return Constants.CONGRATS.VFX.comboSplendidId;
                                    }
                                    return Constants.CONGRATS.VFX.comboOutstandingId;
                                }
                                return Constants.CONGRATS.VFX.comboInsaneId;
                            }
                            return Constants.CONGRATS.VFX.comboPerfectId;
                        }
                        return Constants.CONGRATS.VFX.comboImpressiveId;
                    }
                    return Constants.CONGRATS.VFX.comboIncredibleId;
                }
                return Constants.CONGRATS.VFX.comboFantasticId;
            }
            return Constants.CONGRATS.VFX.comboFabulousId;
        }
        return Constants.CONGRATS.VFX.comboExcellentId;
    }

    /**
     * Activates dropCheckTimer, so that updateGrid runs checkBubblesBelowLine when the timer
     * fires. Does nothing once the objective is complete.
     */
    public void restartDropTimer(Bubble b) {
        if (HUDManager.objectiveComplete) {
            return;
        }

        this.dropCheckTimer.activate();
    }

    public ArrayList<Bubble> getBubblesOfColour(int colourId) {
        ArrayList<Bubble> out = new ArrayList<>();
        for (int i = 0; i < this.tiles.length; i ++) {
            Tile[] row = this.tiles[i];
            for (int j = 0; j < row.length; j ++) {
                Bubble b = row[j].bubble;
                if (b != null && b.colourIndex == colourId) {
                    out.add(b);
                }
            }
        }
        return out;
    }

    /**
     * Fails the level once when the lowest bubble reaches the last row. Otherwise it counts the
     * rows from the danger row to the lowest bubble (dLow) and moves targetGridTopY so that count
     * becomes visibleRows. Upward slides wait for slideTimer, and downward slides wait for
     * slideCooldownTimer.
     */
    public final void slideGridToBubble() {
        if (HUDManager.objectiveComplete) {
            return;
        }

        int dangerIndex = this.getDangerRow();
        this.lowestBubble = this.findLowestBubble();

        if (this.lowestBubble != null) {
            int lowestIndex = this.lowestBubble.currentTile.row;
            if (lowestIndex == this.rows - 1) {
                if (!this.endTriggered) {
                    ViewGameplay.getInstance().onLevelFail();
                    this.endTriggered = true;
                }
                return;
            } else {
                // Rows from the danger row to the lowest bubble, both included. Example: danger
                // row 3 and lowest row 16 give dLow 14.
                int dLow = lowestIndex - dangerIndex + 1;

                if (dLow > visibleRows) {
                    // For dLow 14 the target rises by 3 * 80 = 240. A result at or below the
                    // danger line is capped to dangerLineY.
                    int newTarget = this.targetGridTopY - (dLow - visibleRows) * tileHeight;
                    if (newTarget >= dangerLineY) {
                        newTarget = dangerLineY;
                    }
                    if (newTarget != this.targetGridTopY) {
                        // Takes two steps: the first call starts slideTimer, and the target only
                        // changes on a later call in which that timer fires.
                        if (!this.slideTimer.isEnabled()) {
                            this.slideTimer.activate();
                        } else if (this.slideTimer.update()) {
                            this.targetGridTopY = newTarget;
                            this.slideTimer.deactivate();
                        }
                    } else {
                        this.slideTimer.deactivate();
                    }
                } else if (dLow < visibleRows && dangerIndex > 0) {
                    if (this.slideCooldownTimer.update()) {
                        // Example: dLow 8 lowers the target by 3 * 80 = 240, capped one tile below
                        // the danger line. This happens only when the danger row is above row 0
                        // and the cooldown started by popBubble has fired.
                        this.targetGridTopY += (visibleRows - dLow) * tileHeight;
                        if (this.targetGridTopY >= dangerLineY + tileHeight) {
                            this.targetGridTopY = dangerLineY + tileHeight;
                        }
                        this.slideCooldownTimer.deactivate();
                    }
                    this.slideTimer.deactivate();
                }
            }
        }
    }

    /**
     * Finds the same-colour region around start. The start tile is accepted even when empty, so a
     * spot with no bubble can still collect its neighbours. Off-screen neighbours are removed
     * before pushing. Locked tiles are not treated specially. This clears visited.
     */
    public ArrayList<Tile> getConnectedTiles(int colourId, Tile start) {
        clearVisited();

        ArrayList<Tile> fringe = new ArrayList<>();
        ArrayList<Tile> out = new ArrayList<>();

        this.visited.put(start.index, 1);
        fringe.add(start);
        while (fringe.getCount() > 0) {
            Tile t = fringe.get(fringe.size() - 1);
            fringe.removeAt(fringe.size() - 1);

            // Empty tiles other than start, and bubbles of other colours, are left out and not
            // expanded.
            if (t.bubble != null || t == start) {
                if (start == t || (t.bubble != null && t.bubble.colourIndex == colourId)) {
                    out.add(t);
                    ArrayList<Tile> n = this.getNeighbours(t);
                    Bubble.removeOffscreenTiles(n);

                    int i = 0;
                    while (i < n.size()) {
                        Tile nt = n.get(i);
                        int isVisited;
                        if(this.visited.get(nt.index) != null){
                            isVisited = 1;
                        }else {
                            isVisited = 0;
                        }
                        if (isVisited == 0) {
                            fringe.add(nt);
                            this.visited.put(nt.index, 1);
                        }
                        i ++;
                    }
                } else {
                    continue;
                }
            }
        }
        return out;
    }

    /**
     * Depth-first search from the given tile over hex neighbours. Tiles that are empty, locked
     * (when skipLocked is set) or of a different colour (when sameColourOnly is set) are left out
     * and not expanded. An empty start returns an empty list before start.bubble is read. Every
     * tile pushed stays marked in visited, even if it is rejected later.
     */
    public ArrayList<Tile> getConnectedGroup(int startRow, int startColumn, boolean sameColourOnly, boolean resetVisited, boolean skipLocked) {
        if (resetVisited) {
            clearVisited();
        }

        Tile start = this.tiles[startRow][startColumn];
        ArrayList<Tile> fringe = new ArrayList<>();
        ArrayList<Tile> out = new ArrayList<>();

        this.visited.put(start.index, 1);
        fringe.add(start);
        while (fringe.getCount() > 0) {
            Tile t = fringe.get(fringe.size() - 1);
            fringe.removeAt(fringe.size() - 1);

            if (t.bubble == null || (skipLocked && t.locked) || (sameColourOnly && t.bubble.colourIndex != start.bubble.colourIndex)) {
                continue;
            }
            out.add(t);

            ArrayList<Tile> neighbours = getNeighbours(t);
            for (int i = 0; i < neighbours.size(); i ++) {
                Tile nt = neighbours.get(i);
                int isVisited;
                if(this.visited.get(nt.index) != null){
                    isVisited = 1;
                }else {
                    isVisited = 0;
                }
                if (isVisited == 0) {
                    fringe.add(nt);
                    this.visited.put(nt.index, 1);
                }
            }
        }
        return out;
    }

    /**
     * Places the effect at the centre point with the values shown. The text argument is not used
     * here.
     */
    public void spawnVfx(int id, String text) {
        AboveGUIEntitiy layer = AboveGUIEntitiy.getInstance();
        VFX.spawnWithScale(
                id,
                Utility.screenX(centerX),
                Utility.screenY(centerY),
                false,
                1,
                0f,
                4.0f,
                layer
        );
    }

    /**
     * Placed 200 units below the centre point. The text is set only if spawnWithScale returned an
     * effect.
     */
    public void spawnTextVfx(int id, String text) {
        AboveGUIEntitiy layer = AboveGUIEntitiy.getInstance();
        VFX vfx = VFX.spawnWithScale(
                id,
                Utility.screenX(centerX),
                Utility.screenY(centerY + 200f),
                false,
                1,
                0f,
                4.0f,
                layer
        );
        if (vfx != null) {
            vfx.setText(text);
        }
    }

    public final void drawGrid(PolygonSpriteBatch renderContext, Point camera) {
        float x1 = CameraController.getLeftEdge();
        float y1 = gridTopY - 45;
        float x2 = CameraController.getRight();
        float y2 = gridTopY - 45;

        Bitmap.draw(renderContext, BitmapCacher.topLineBitmap,
                x1, y1 - BitmapCacher.topLineBitmap.getHeight() / 2,
                0, -1, (int)Utility.distanceBetween(x1, y1, x2, y2),
                25, 0, BitmapCacher.topLineBitmap.getHeight() / 2,
                (float)Utility.angleBetween(x1, y1, x2, y2),
                1, 1, camera);

        float dangerY = this.tiles[this.rows - 1][0].position.y - (tileHeight / 2);
        if (this.lowestBubble != null) {
            Bubble b = this.lowestBubble;
            if (b.currentTile != null) {
                int row = b.currentTile.row;
                if (row >= this.rows - 4) {
                    float dx1 = CameraController.getLeftEdge();
                    float dx2 = CameraController.getRight();

                    Bitmap.draw(renderContext, BitmapCacher.topLineBitmap,
                            dx1,
                            dangerY - BitmapCacher.topLineBitmap.getHeight() / 2,
                            0, -1, (int)Utility.distanceBetween(dx1, dangerY, dx2, dangerY),
                            25, 0, BitmapCacher.topLineBitmap.getHeight() / 2,
                            (float)Utility.angleBetween(dx1, dangerY, dx2, dangerY),
                            1, 1, camera, 150, 0, 0, 255);
                }
            }
        }
    }

    /**
     * Returns an empty list when the bubble or its tile is null.
     */
    public ArrayList<Bubble> getBubblesInRowOf(Bubble b) {
        ArrayList<Bubble> out = new ArrayList<>();
        if (b != null && b.currentTile != null) {

            int row = b.currentTile.row;
            Tile[] rowTiles = this.tiles[row];
            for (int j = 0; j < rowTiles.length; j ++) {
                Bubble nb = rowTiles[j].bubble;
                if (nb != null) {
                    out.add(nb);
                }
            }
        }
        return out;
    }

    /**
     * Works out the row from the tile's y relative to gridTopY. onBubblesCreated and updateGrid
     * move tiles and gridTopY by the same delta, which keeps this equal to t.row. Tiles at the
     * edges get fewer than six neighbours, because out-of-range rows and columns are dropped.
     */
    public ArrayList<Tile> getNeighbours(Tile t) {
        int rowIdx = (int)((t.position.y - gridTopY) / tileHeight);
        int rowParity = (rowIdx % 2 == 0) ? 1 : 0;

        ArrayList<Tile> out = new ArrayList<>();

        int[][] offsets = this.neighbourOffsets[rowParity];
        for (int i = 0; i < offsets.length; i ++) {
            int row = t.row + offsets[i][1];
            int column = t.column + offsets[i][0];
            if (row >= 0 && row < this.rows && column >= 0) {
                if (column < this.tiles[row].length) {
                    out.add(this.tiles[row][column]);
                }
            }
        }
        return out;
    }

    /**
     * Like popBubble, but worth 20 and added to comboBonus. It does not raise the multiplier or
     * start popDelayTimer, so its pendingPops are counted when that timer next fires.
     */
    public void awardDetachedBubble(Bubble bubble) {
        if (HUDManager.objectiveComplete) {
            return;
        }

        if (bubble.colourIndex <= 0 || !bubble.scoresPoints) {
            return;
        } else {
            int base = 20;
            this.comboTimer.deactivate();
            PolygonMap.getInstance().addText(
                    "" + base,
                    1000,
                    new Point(Utility.cameraToScreenX(bubble.position.x), Utility.cameraToScreenY(bubble.position.y)),
                    new Point(0.0f, -0.5f),
                    255, 255, 255,
                    0.6f,
                    true,
                    22.5f,
                    BubbleColour.gameFontForColour(bubble.colourIndex)
            );
            this.pendingPops ++;
            this.comboBonus += base;
        }
    }

    /**
     * Collects every tile within depth hex steps of rootTile, ring by ring, leaving out rootTile
     * and duplicates. Example: depth 2 first adds the direct neighbours and makes them the next
     * roots, then adds their neighbours; depth reaches 0, roots stay empty and the loop ends.
     */
    public ArrayList<Tile> getNeighboursWithinDepth(Tile rootTile, int depth) {
        if (depth <= 1) {
            return this.getNeighbours(rootTile);
        }

        ArrayList<Tile> roots = new ArrayList<>();
        roots.add(rootTile);

        ArrayList<Tile> out = new ArrayList<>();
        while (roots.size() > 0) {
            ArrayList<Tile> curNeighbours = new ArrayList<>();

            for (int i = 0; i < roots.size(); i ++) {
                ArrayList<Tile> neighbours = this.getNeighbours(roots.get(i));
                for (int j = 0; j < neighbours.size(); j ++) {
                    curNeighbours.add(neighbours.get(j));
                }
            }

            roots.clear();
            int i = 0;
            while (i < curNeighbours.size()) {
                Tile n = curNeighbours.get(i);
                if (!out.contains(n) && n != rootTile) {
                    out.add(n);
                }
                i ++;
            }

            if (-- depth > 0) {
                i = 0;
                while (i < curNeighbours.size()) {
                    Tile n = curNeighbours.get(i);
                    if (!roots.contains(n) && n != rootTile) {
                        roots.add(n);
                    }
                    i ++;
                }
            }
        }
        return out;
    }

    /**
     * When no targets remain and completion is below 100%, it starts idleTimer, whose firing in
     * updateGrid finishes the level. When moves run out on a level with a turn limit, it fails the
     * level once.
     */
    public void checkEndConditions() {
        int maxShots = LevelInfo.getCurrentLevel().getNoOfTurns();
        if (ScoreManager.getRemainingTargets() == 0) {
            if (!(ScoreManager.getCompletionPercent() >= 100.0f) && !this.idleTimer.isEnabled()) {
                this.idleTimer.activate();
            }
        } else if (maxShots > 0 && ScoreManager.getMovesLeft() <= 0) {
            if (!this.gameOverTimer.isEnabled()) {
                this.gameOverTimer.activate();
            }
            // Short-circuiting means gameOverTimer only advances while the board is still, no shot
            // is in flight and the objective is incomplete.
            if (!boardInFlux && !Player.shotInProgress && !HUDManager.objectiveComplete && this.gameOverTimer.update() && !this.endTriggered) {
                ViewGameplay.getInstance().onLevelFail();
                this.endTriggered = true;
            }
        }
    }

    /**
     * The last star is reached: no end timer runs any more and the player finishes the level.
     */
    public void onObjectiveComplete() {
        this.idleTimer.deactivate();
        this.gameOverTimer.deactivate();
        ViewGameplay.getPlayer().finishLevel(true);
    }

    public void drawBubbles(PolygonSpriteBatch renderContext, Point camera) {
        this.drawGrid(renderContext, camera);

        int debugIndex = 0;
        // The loop condition includes Debug.showGrid, so bubbles and tile outlines are drawn here
        // only when that flag is set.
        for (int r = 0; r < this.tiles.length && Debug.showGrid; r ++) {
            Tile[] row = this.tiles[r];
            for (int c = 0; c < row.length; c ++) {
                Tile t = row[c];
                if (t != null && t.bubble != null) {
                    t.bubble.draw(renderContext, camera);
                }
                row[c].drawOutline(renderContext, camera);
            }
        }

        // Draws each consecutive pair of debugPath tiles as one red segment.
        while (Debug.showGrid && debugIndex < this.debugPath.size() - 1) {
            Tile t1 = this.debugPath.get(debugIndex ++);
            Tile t2 = this.debugPath.get(debugIndex);
            Bitmap.drawLine(renderContext, t1.position.x, t1.position.y, t2.position.x, t2.position.y, 5, 255, 0, 0, 255, camera);
        }

        if (Debug.debugEnabled) {
            // Blue debug line at the danger threshold, dangerLineY - tileHeight/2, which the
            // searches and the drop check compare against.
            Bitmap.drawLine(renderContext, CameraController.getLeftEdge(), dangerLineY - (tileHeight / 2), CameraController.getRight(), dangerLineY - (tileHeight / 2), 4, 0, 0, 255, 255, camera);
        }

        if (Debug.debugEnabled && !Game.hideDebugInfo) {
            String infoText = "boardInFlux: " + this.boardInFlux;
            Bitmap.drawText(renderContext, infoText, CameraController.getLeftEdge() + CameraController.getWidth() * 0.5f,
                    CameraController.getTop() + CameraController.getHeight() * 0.55f, camera);
        }
    }

    /**
     * Adds half a tile to each coordinate before dividing, so a point near a tile's position maps
     * to that tile. Even rows subtract oddRowOffset. Example: the point (gridOriginX + 225,
     * gridTopY + 160) gives row 200 / 80 = 2 and column (270 - 50) / 90 = 2. Points outside the
     * grid return null.
     */
    public Tile getTileAt(float x, float y) {
        float cy = y + tileHeight / 2;
        float cx = x + tileWidth / 2;
        int row = (int)((cy - gridTopY) / tileHeight);
        cx -= (row % 2 == 0) ? oddRowOffset : 0.0f;
        int column = (int)((cx - gridOriginX) / tileWidth);
        if (row < 0 || row >= this.tiles.length || column >= this.tiles[row].length || column < 0) {
            return null;
        }

        Tile t = this.tiles[row][column];
        if (t != null) {
            return t;
        }
        return null;
    }

}
