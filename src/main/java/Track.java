/*
 * Moves one racer along a lane of fixed-size ground tiles: think sets an opponent's speed and
 * jumps, move advances position and height, and collide checks the tile underneath, scores cleared
 * obstacles and detects the hero reaching its target. Ground values come from game.ground: above 0
 * an obstacle as high as the value, -1 a code point. The game calls attach before load; load
 * queues the sheets and resets the run, and the racer reports back through onLaneDone and
 * onChoice.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One racer on its lane: the hero, steered by keys, or an opponent that thinks for itself. It
 * moves along the ground tiles, jumps obstacles and reports catches and lane ends to the game.
 */
public final class Track
{
    //// CONSTANTS ///////////////////////////////////////////

    private static final int TILE                   = 26;
    /**
     * Speeds are pixels per move; keys hold the hero between 5 and 16, while a burst lifts it to
     * 22.
     */
    private static final int SPEED_BASE             = 10;
    private static final int SPEED_MIN              = 5;
    private static final int SPEED_MAX              = 16;
    /**
     * A jump rises to depth 12, 21, 27 and 30, stays at 30, falls to 27, 21 and 12, and lands on
     * the ninth move.
     */
    private static final int JUMP                   = 12;   // first vertical speed
    private static final int FALL                   = 3;    // vertical speed lost per move

    //// MEMBERS ///////////////////////////////////////////////////

    public Track target;

    private Renderer rend;
    private GameScreen game;
    private short[] ids;
    private int len;
    private int cx;
    private boolean hero;
    private boolean race;   // false in the tutorial

    private boolean entered;
    private int position;
    private int speed;
    private int depth;      // height above the ground
    private int vspeed;
    private int slow;       // ticks left at minimum speed (opponent)
    private int boost;      // ticks left of the burst (hero)

    private int lastTile;
    private int seen;       // tile of the last jump decision (opponent)
    private boolean hit;
    private boolean mark;   // code point just entered
    private int key;
    private int score;
    private boolean done;   // finish animation
    private int frame;

    //// METHODS ///////////////////////////////////////////////////

    public Track(short[] ids, short len)
    {
        this.ids = ids;
        this.len = len;
        rend = Renderer.getInstance();
    }

    public final void attach(GameScreen game, int cx, boolean hero, boolean race)
    {
        this.game = game;
        this.cx = cx;
        this.hero = hero;
        this.race = race;
    }

    public final void load()
    {
        for (int i = 0; i < ids.length; i++)
            rend.queueImage(ids[i]);
        // back at the start; only the hero is on the lane at once
        entered = hero;
        position = depth = vspeed = slow = boost = lastTile = frame = 0;
        speed = SPEED_BASE;
        done = false;
    }

    public final void unload()
    {
        for (int i = 0; i < ids.length; i++)
            rend.releaseImage(ids[i]);
    }

    //// INPUT /////////////////////////////////////////////////////

    public final void handleKey(int k)
    {
        // The last key is kept for checkTask until the next key replaces it.
        key = k;
        if (k == 3)
        {
            // Up jumps only from the ground, so there are no double jumps.
            if (depth == 0) vspeed = JUMP;
        }
        else if (k == 5)
        {
            speed -= 2;
            if (speed < SPEED_MIN) speed = SPEED_MIN;
        }
        else if (k == 6)
        {
            speed += 2;
            if (speed > SPEED_MAX) speed = SPEED_MAX;
        }
    }

    public final boolean checkTask(int t)
    {
        // tasks 0, 1, 2: speed up, slow down, jump
        return key == (t == 0 ? 6 : t == 1 ? 5 : 3);
    }

    public final void applyCode(int c)
    {
        // Code 2 gives a burst above the key limit for 30 moves, after which move sets speed 16;
        // any other code pins minimum speed for (c + 1) * 20 ticks, 20 for code 0 and 40 for code
        // 1.
        if (c == 2)
        {
            speed = SPEED_MAX + 6;
            boost = 30;
        }
        else
        {
            // a higher code slows longer
            speed = SPEED_MIN;
            slow = (c + 1) * 20;
        }
    }

    //// PHYSICS ////////////////////////////////////////////////////

    public final void think()
    {
        if (!entered)
        {
            // enter one screen ahead of the target
            entered = true;
            position = target.getPosition() + XMain.width;
            speed = SPEED_BASE;
            return;
        }
        // While slow lasts the speed stays at 5; after it the speed climbs by 1 a tick until 9,
        // then becomes 9 plus nextRandom(3) each tick.
        if (slow > 0)
        {
            slow--;
            speed = SPEED_MIN;
        }
        else if (speed < SPEED_BASE - 1) speed++;    // recover after a hit
        else speed = SPEED_BASE - 1 + game.nextRandom(3);
        // decide once per tile whether to jump the obstacle ahead; now and then too late
        int tile = position / TILE;
        if (tile != seen)
        {
            seen = tile;
            short[] gr = game.ground;
            // Only a grounded opponent jumps, and only when the next tile, wrapping around the
            // ground, holds an obstacle; nextRandom(6) returning 0 skips the jump.
            if (depth == 0 && gr[(tile + 1) % gr.length] > 0 && game.nextRandom(6) != 0)
                vspeed = JUMP;
        }
    }

    public final void move()
    {
        if (!entered) return;
        position += speed;
        // A grounded racer keeps depth and vspeed at 0, so a landing below 0 is put back on the
        // ground.
        depth += vspeed;
        if (depth > 0) vspeed -= FALL;
        else depth = vspeed = 0;
        // The burst ends when boost reaches 0, which sets speed 16.
        if (boost > 0 && --boost == 0) speed = SPEED_MAX;
        // Only opponents advance their frame here; move never ticks the hero's frame.
        if (!hero) tick();
        if (position >= len)
        {
            if (!hero)
            {
                position = len;
                speed = 0;
            }
            else if (race) game.onLaneDone(this, 0);
            else
            {
                // tutorial: the lane starts over and a running opponent is lost
                position = 0;
                if (target.entered)
                {
                    game.onChoice(5, false);
                    target.entered = false;
                }
            }
        }
    }

    public final void collide()
    {
        if (!entered) return;
        short[] gr = game.ground;
        int tile = position / TILE;
        int v = gr[tile % gr.length];
        // Runs once per tile change, so an obstacle scores at most once and hit covers the whole
        // tile.
        if (tile != lastTile)
        {
            if (hero)
            {
                // a point for the obstacle just left when it was cleared
                if (gr[lastTile % gr.length] > 0)
                {
                    if (!hit) score++;
                    // In the tutorial the game also hears of each obstacle left, cleared or not.
                    if (!race) game.onChoice(4, !hit);
                }
                if (v == -1) mark = true;
            }
            lastTile = tile;
            hit = false;
        }
        // Depth below the obstacle's value is a hit: with value 20 a depth of 12 hits while 21
        // clears; a hit sets minimum speed and ends any burst.
        if (v > 0 && depth < v)
        {
            hit = true;
            speed = SPEED_MIN;
            boost = 0;
        }
        if (hero && target.entered && position >= target.position)
        {
            // In a race the caught target is reported with the lane left over divided by 10: a
            // lane of 3000 caught at 2500 gives 50.
            if (race) game.onLaneDone(target, (len - position) / 10);
            else
            {
                game.onChoice(5, true);
                target.entered = false;
            }
        }
    }

    public final boolean atCodePoint()
    {
        // Reading clears the flag, so each code point is reported once.
        boolean r = mark;
        mark = false;
        return r;
    }

    //// ANIMATION //////////////////////////////////////////////////

    private int sprite()
    {
        // Row 2 once finished, 1 in the air, 0 running on the ground.
        return done ? 2 : depth > 0 ? 1 : 0;
    }

    public final void finish(int score)
    {
        this.score = score;
        done = true;
        frame = 0;
    }

    public final int getLength()
    {
        return rend.getFrameCount(ids[0], sprite());
    }

    public final void tick()
    {
        frame = (frame + 1) % getLength();
    }

    public final int getDepth()
    {
        return depth;
    }

    public final int getPosition()
    {
        return position;
    }

    public final int getScore()
    {
        return score;
    }

    //// PAINT //////////////////////////////////////////////////////

    public final void paint(Graphics g, int parallax, int y, boolean codes)
    {
        if (!entered) return;
        int x = cx;
        if (hero)
        {
            // obstacles and code points of the tiles on screen
            short[] gr = game.ground;
            // First tile still on screen: with cx 40 and position 100, t is 2 and its left edge is
            // at -8.
            int t = (position - cx) / TILE;
            if (t < 0) t = 0;
            for (int sx; (sx = cx + t * TILE - position) <= XMain.width; t++)
            {
                int v = gr[t % gr.length];
                // Obstacles use row 0 of sheet ids[1], code points row 1 and only when codes is
                // set.
                if (v > 0) rend.drawImage(g, ids[1], 0, 0, sx, y);
                else if (v == -1 && codes) rend.drawImage(g, ids[1], 1, 0, sx, y);
            }
        }
        else x += parallax;
        // the frame may belong to the animation before a change
        rend.drawImage(g, ids[0], sprite(), frame % getLength(), x, y - depth);
    }

    public final void drawAt(Graphics g, int y)
    {
        Navigator.drawBar(g, 16, y, XMain.width - 32, 8, len, position, 0);
    }

    public final void drawAt(Graphics g, int frame, int y)
    {
        // Draws the given frame at cx, ignoring the track's own frame and depth.
        rend.drawImage(g, ids[0], sprite(), frame, cx, y);
    }

}
