/*
 * Runs a top-down car race on a 128x160 MIDP canvas: a picker of 16 track layouts, a traffic-light
 * countdown, the race itself, the win screens and the hand-off to the high-score screen. Key and
 * command handlers only change state, the picker cursor and the player's speed, heading or
 * missile. paint both draws and advances the race, so car updates, missile steps and collisions
 * happen once per painted frame in statePlaying. The chosen layout is copied into tileValues and
 * tileFlags, and cars, missiles and items map a pixel position to a tile as row (y-28)/30 and
 * column (x-4)/30 on a 4x4 grid of 30-pixel tiles. Timing comes from game.tickTask.ticks, which
 * keyPressed resets to zero when a race starts and on the champion screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Implements CommandListener so the two Menu commands added in the constructor are delivered to
 * commandAction.
 */
public class GameCanvas extends Canvas implements CommandListener {
    /**
     * Codes for state; keyPressed and paint branch on them with ==, so each must stay distinct.
     */
    static int stateStart = 0;
    static int statePlaying = 1;
    static int stateSelect = 2;
    static int stateNextLevel = 3;
    static int stateWin = 4;
    static int statePaused = 6;
    static int stateChampion = 9;
    /**
     * The two commands differ only in priority.
     */
    Command menuCommand = new Command("Menu", Command.BACK, 1);
    /**
     * commandAction treats both commands the same way, so either one opens the menu or resumes
     * from pause.
     */
    Command menuCommandAlt = new Command("Menu", Command.BACK, 0);
    public Game game;
    private Random random = new Random();
    private int pendingAction;
    // Each layout holds 16 tile values followed by 16 tile flags.
    public int[][] boardLayouts = {{1, 5, 0, 2, 6, 7, 7, 6, 3, 5, 2, 6, 7, 7, 3, 4, 7, 0, 0, 1, 6, 8, 8, 2, 5, 4, 5, 2, 8, 8, 5, 3}, {1, 2, 7, 7, 6, 6, 1, 2, 6, 3, 4, 6, 3, 5, 0, 4, 3, 5, 8, 8, 2, 6, 3, 5, 2, 5, 3, 6, 1, 0, 0, 7}, {1, 5, 5, 2, 3, 5, 2, 6, 1, 5, 4, 6, 3, 5, 0, 4, 3, 4, 4, 5, 1, 0, 1, 6, 3, 4, 3, 6, 1, 0, 0, 7}, {1, 0, 2, 7, 6, 7, 3, 2, 6, 1, 2, 6, 3, 4, 3, 4, 3, 4, 5, 8, 2, 8, 5, 5, 2, 7, 1, 6, 1, 7, 1, 7}, {7, 7, 1, 2, 7, 7, 6, 6, 1, 0, 4, 6, 3, 5, 5, 4, 8, 8, 7, 1, 8, 8, 6, 2, 7, 0, 7, 2, 5, 4, 4, 3}, {7, 7, 1, 2, 1, 0, 4, 6, 3, 2, 1, 4, 7, 3, 4, 7, 8, 8, 7, 1, 7, 0, 7, 2, 5, 5, 3, 3, 8, 5, 3, 8}, {1, 5, 0, 2, 6, 1, 2, 6, 3, 8, 4, 6, 7, 3, 5, 4, 3, 4, 4, 5, 2, 3, 5, 6, 1, 9, 7, 6, 8, 1, 0, 7}, {1, 0, 5, 2, 6, 7, 1, 4, 6, 1, 4, 7, 3, 4, 7, 7, 7, 0, 0, 1, 6, 8, 3, 3, 6, 3, 3, 8, 5, 3, 8, 8}, {1, 5, 5, 2, 6, 7, 7, 6, 6, 7, 7, 6, 3, 5, 0, 4, 3, 4, 4, 5, 2, 8, 8, 6, 2, 8, 8, 6, 1, 0, 0, 7}, {1, 5, 0, 2, 6, 7, 7, 6, 3, 2, 7, 6, 7, 3, 5, 4, 7, 0, 0, 1, 6, 8, 8, 2, 5, 5, 8, 2, 8, 5, 4, 3}, {7, 1, 5, 2, 1, 8, 0, 4, 6, 6, 7, 7, 3, 4, 7, 7, 8, 3, 4, 5, 7, 9, 0, 7, 6, 2, 8, 8, 5, 3, 8, 8}, {1, 5, 0, 2, 3, 2, 1, 4, 7, 6, 6, 7, 7, 3, 4, 7, 7, 0, 0, 1, 5, 5, 3, 3, 8, 6, 2, 8, 8, 5, 3, 8}, {1, 5, 0, 2, 3, 2, 7, 6, 7, 6, 1, 4, 7, 3, 4, 7, 7, 0, 0, 1, 5, 5, 8, 2, 8, 6, 3, 3, 8, 5, 3, 8}, {1, 2, 7, 7, 6, 6, 1, 2, 3, 8, 4, 6, 7, 3, 0, 4, 3, 5, 8, 8, 2, 6, 7, 1, 1, 9, 7, 2, 8, 5, 4, 3}, {1, 2, 1, 2, 6, 3, 4, 6, 6, 7, 7, 6, 3, 5, 0, 4, 3, 5, 3, 5, 2, 5, 3, 6, 2, 8, 8, 6, 1, 0, 0, 7}, {1, 5, 2, 7, 3, 5, 8, 2, 1, 5, 8, 4, 3, 0, 4, 7, 3, 4, 5, 8, 1, 0, 9, 1, 3, 4, 9, 3, 1, 0, 7, 8}};
    /**
     * Previous item spot, saved by placeItem(true) just before it installs a new one.
     */
    public int lastItemX;
    public int lastItemY;
    public Car blueCar;
    public Car yellowCar;
    public Car redCar;
    public Car2 player;
    public int state;
    /**
     * Row-major 4x4 copy of the chosen layout's first 16 values, indexed [row][col]; drawGrid
     * picks track images from it, placeItem avoids values 7 and 8, and paint hides cars on value
     * 8.
     */
    public int[][] tileValues = new int[4][4];
    /**
     * Second half of the chosen layout; drawGrid reads it only for tiles of value 0, where 0 puts
     * the start line at the tile's right edge and any other value at its left edge.
     */
    public int[][] tileFlags = new int[4][4];
    /**
     * Centre of the itemImages[0] sprite, set by placeItem(false) when a layout is picked and
     * drawn in stateStart and on every race frame.
     */
    public int waterHoleX;
    public int waterHoleY;
    public int itemX;
    public int itemY;
    /**
     * 0 means no item sprite is drawn; placeItem(true) sets a type from 1 to 4.
     */
    public int itemType;
    public int counter;
    /**
     * Layout index 0..15 on the picker, read as row cursorIndex/4 and column cursorIndex%4.
     */
    public int cursorIndex;
    public int lastCursorIndex;
    /**
     * A layout marked true gets a check image on the picker and ignores the select key.
     */
    public boolean[] cellMarked = new boolean[16];
    public int[] slotCounts = new int[16];
    /**
     * 1 draws gaugeImages[0] and 2 draws gaugeImages[6] in paint; any other value draws neither.
     */
    public int turnSign;
    public boolean playerMissileExploded = false;
    public boolean started;

    /**
     * Starts on the layout picker with no item sprite. slotCounts is pointed at game.spareBuffer,
     * so both names refer to one array and the int[16] from the field initializer is dropped.
     */
    public GameCanvas(Game game) {
        this.state = stateSelect;
        this.itemType = 0;
        this.game = game;
        this.slotCounts = this.game.spareBuffer;
        addCommand(this.menuCommand);
        addCommand(this.menuCommandAlt);
        setCommandListener(this);
    }

    /**
     * Outside pause, Menu switches the display to the title screen, setting gameInProgress to true
     * and building the MenuCanvas only the first time, then reusing it. While paused, the same
     * command resumes the race instead.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == this.menuCommand || command == this.menuCommandAlt) {
            if (this.state != statePaused) {
                this.game.gameInProgress = true;
                this.game.state = Game.STATE_MENU;
                if (this.game.titleScreen == null) {
                    this.game.titleScreen = new MenuCanvas(this.game);
                }
                this.game.display.setCurrent(this.game.titleScreen);
                return;
            }
            this.state = statePlaying;
            repaint();
        }
    }

    /**
     * Marks the canvas as shown and asks for a frame so the current state is drawn at once.
     */
    protected void showNotify() {
        this.started = true;
        repaint();
    }

    /**
     * Only updates fields; cars move in paint, so a change such as speed takes effect on the next
     * painted frame.
     */
    protected void keyPressed(int keyCode) {
        if (this.state == stateSelect) {
            // Each direction accepts both a game key code (-1..-5) and a keypad digit (2, 8, 4, 6,
            // 5).
            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                // Up moves one row back only from rows 1..3, e.g. index 5 becomes 1 while index 2
                // stays.
                if ((this.cursorIndex / 4) - 1 >= 0) {
                    this.cursorIndex -= 4;
                }
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                if ((this.cursorIndex / 4) + 1 < 4) {
                    this.cursorIndex += 4;
                }
            } else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
                // Left stops only at index 0, so from the first column it wraps to the end of the
                // row above, e.g. 4 becomes 3.
                if (this.cursorIndex - 1 >= 0) {
                    this.cursorIndex--;
                }
            } else if (keyCode != -4 && keyCode != Canvas.KEY_NUM6) {
                if ((keyCode == Canvas.KEY_NUM5 || keyCode == -5) && !this.cellMarked[this.cursorIndex]) {
                    // Restarting ticks at zero starts the countdown that paint draws while ticks
                    // is at most 15.
                    this.game.tickTask.ticks = 0;
                    int index = 0;
                    // Fills row-major, so tile (row, col) takes index row*4+col, e.g. (1, 2) reads
                    // its value at [6] and its flag at [22].
                    for (int tileRow = 0; tileRow < 4; tileRow++) {
                        for (int tileCol = 0; tileCol < 4; tileCol++) {
                            if (this.state == stateSelect) {
                                this.tileFlags[tileRow][tileCol] = this.boardLayouts[this.cursorIndex][16 + index];
                                this.tileValues[tileRow][tileCol] = this.boardLayouts[this.cursorIndex][index];
                            }
                            index++;
                        }
                    }
                    // All four cars must exist before the next paint, because stateStart draws
                    // each of them and drawHud reads their laps and held items.
                    this.state = stateStart;
                    this.blueCar = new Car(this, 1);
                    this.yellowCar = new Car(this, 2);
                    this.redCar = new Car(this, 3);
                    this.player = new Car2(this);
                    // Picks the first spot into waterHoleX/waterHoleY. No item type is set yet.
                    placeItem(false);
                }
            } else if (this.cursorIndex + 1 < 16) {
                this.cursorIndex++;
            }
        } else if (this.state == statePlaying) {
            // Speed stays in 0..5; up adds one per press and down removes one, playing sound 1
            // only when braking.
            if ((keyCode == -1 || keyCode == Canvas.KEY_NUM2) && this.player.speed < 5) {
                this.player.speed++;
            } else if ((keyCode == -2 || keyCode == Canvas.KEY_NUM8) && this.player.speed > 0) {
                this.game.sounds[1].start();
                this.player.speed--;
            } else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
                // Heading cycles through 0..7; left steps down and wraps 0 to 7, right steps up
                // and wraps 7 to 0.
                if (this.player.heading == 0) {
                    this.player.heading = 7;
                } else {
                    this.player.heading--;
                }
            } else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                if (this.player.heading == 7) {
                    this.player.heading = 0;
                } else {
                    this.player.heading++;
                }
            } else if (this.player.heldItem == 2 && (keyCode == Canvas.KEY_NUM5 || keyCode == -5)) {
                this.player.missile = new Mover(this.player.posX, this.player.posY, this.player.heading);
                this.game.sounds[4].start();
            } else if (keyCode == -8) {
                this.state = statePaused;
            }
        } else if (this.state == statePaused) {
            // Only -8 resumes, but any key asks for a repaint.
            if (keyCode == -8) {
                this.state = statePlaying;
            }
            repaint();
        } else if (this.state == stateChampion) {
            this.game.tickTask.ticks = 0;
            this.state = stateNextLevel;
        }
    }

    /**
     * Draws the current state and, in statePlaying, also steps the race one frame: cars update,
     * missiles advance, collisions resolve, then sprites are drawn over the grid. The gauge block
     * at the end runs in every state where player is non-null.
     */
    public void paint(Graphics graphics) {
        if (this.state == statePaused) {
            // commandAction and keyPressed ask for a repaint, so the grid is drawn here when resuming.
            graphics.setColor(200, 100, 0);
            graphics.fillRect(44, 43, 40, 18);
            graphics.setColor(0, 0, 255);
            graphics.drawString("Pause", 64, 45, Graphics.HCENTER | Graphics.TOP);
        } else if (this.state == stateSelect) {
            if (this.state == stateSelect) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 128, 160);
                // row is the layout index and col the tile index within it; only the 16 tile
                // values are drawn, 7 pixels apart. Layout 5's tile 6 lands at x = 6 + 30*1 + 7*2
                // = 50, y = 26 + 30*1 + 7*1 = 63.
                for (int row = 0; row < 16; row++) {
                    for (int col = 0; col < 16; col++) {
                        if (this.state == stateSelect) {
                            // Value 0 uses small image 5, as drawGrid uses trackImages[5] for
                            // value 0.
                            if (this.boardLayouts[row][col] == 0) {
                                graphics.drawImage(this.game.images.trackSmallImages[5], (col % 4 * 7) + 6 + 30 * (row % 4), (col / 4 * 7) + 26 + 30 * (row / 4), Graphics.LEFT | Graphics.TOP);
                            } else {
                                graphics.drawImage(this.game.images.trackSmallImages[this.boardLayouts[row][col]], (col % 4 * 7) + 6 + 30 * (row % 4), (col / 4 * 7) + 26 + 30 * (row / 4), Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    }
                    if (this.cellMarked[row]) {
                        graphics.drawImage(this.game.images.checkImage, 6 + ((row % 4) * 30), 26 + ((row / 4) * 30), Graphics.LEFT | Graphics.TOP);
                    }
                }
                graphics.setColor(255, 0, 0);
                // Two nested outlines, 32 and 30 pixels wide, frame the 30-pixel thumbnail cell
                // under the cursor.
                graphics.drawRect(4 + ((this.cursorIndex % 4) * 30), 25 + ((this.cursorIndex / 4) * 30), 31, 31);
                graphics.drawRect(5 + ((this.cursorIndex % 4) * 30), 26 + ((this.cursorIndex / 4) * 30), 29, 29);
                this.lastCursorIndex = this.cursorIndex;
                graphics.setColor(255, 255, 255);
            }
        } else if (this.state == stateStart || this.state == statePlaying) {
            // stateStart draws every car at its starting spot without calling update, so nothing
            // moves during the countdown.
            if (this.state == stateStart) {
                drawHud(graphics);
                drawGrid(graphics);
                graphics.drawImage(this.game.images.itemImages[0], this.waterHoleX, this.waterHoleY, Graphics.HCENTER | Graphics.VCENTER);
                drawCar(this.blueCar, graphics, 'b');
                drawCar(this.yellowCar, graphics, 'g');
                drawCar(this.redCar, graphics, 'v');
                drawPlayer(this.player, graphics);
            }
            // Lamps light red for ticks 0..3, yellow for 4..7 and green for 8..11, with sound 5
            // started at ticks 1, 4 and 8; at tick 12 all three stay grey.
            if (this.game.tickTask.ticks <= 15) {
                graphics.setColor(0);
                graphics.fillRoundRect(34, 60, 60, 20, 10, 10);
                graphics.setColor(111, 111, 111);
                graphics.fillRoundRect(39, 65, 10, 10, 10, 10);
                graphics.fillRoundRect(59, 65, 10, 10, 10, 10);
                graphics.fillRoundRect(79, 65, 10, 10, 10, 10);
                if (this.game.tickTask.ticks < 4) {
                    if (this.game.tickTask.ticks == 1) {
                        this.game.sounds[5].start();
                    }
                    graphics.setColor(255, 0, 0);
                    graphics.fillRoundRect(39, 65, 10, 10, 10, 10);
                } else if (this.game.tickTask.ticks < 8) {
                    if (this.game.tickTask.ticks == 4) {
                        this.game.sounds[5].start();
                    }
                    graphics.setColor(255, 255, 0);
                    graphics.fillRoundRect(59, 65, 10, 10, 10, 10);
                } else if (this.game.tickTask.ticks < 12) {
                    if (this.game.tickTask.ticks == 8) {
                        this.game.sounds[5].start();
                    }
                    graphics.setColor(0, 255, 0);
                    graphics.fillRoundRect(79, 65, 10, 10, 10, 10);
                }
                // From tick 13 to 15 the grid is drawn again after the lamps, repainting the tile
                // area where the lamp box sits, and counter is reset to 0.
                if (this.game.tickTask.ticks >= 13) {
                    this.counter = 0;
                    drawGrid(graphics);
                }
            }
            if (this.state == statePlaying) {
                drawHud(graphics);
                drawGrid(graphics);
                // Cars move before missiles advance and before collisions, so hits and collisions
                // use this frame's positions.
                this.blueCar.update();
                this.yellowCar.update();
                this.redCar.update();
                this.player.update();
                // A hit reported by advance() is kept for one frame so drawPlayerMissile shows the
                // explosion. The next frame clears the missile and the held item.
                if (this.playerMissileExploded) {
                    this.playerMissileExploded = false;
                    this.player.missile = null;
                    this.player.heldItem = 0;
                } else if (this.player.missile != null) {
                    // The tile passed to advance() is the one under the mover's current position.
                    this.playerMissileExploded = this.player.missile.advance(this.tileValues[(this.player.missile.posY - 28) / 30][(this.player.missile.posX - 4) / 30]);
                }
                // Same one-frame hold as the player's missile: missileExploded draws the explosion,
                // then the missile and the held item are cleared.
                if (this.blueCar.missileExploded) {
                    this.blueCar.missileExploded = false;
                    this.blueCar.missile = null;
                    this.blueCar.heldItem = 0;
                } else if (this.blueCar.missile != null) {
                    // Pixel to tile: a missile at (100, 90) reads row (90-28)/30 = 2 and column
                    // (100-4)/30 = 3.
                    this.blueCar.missileExploded = this.blueCar.missile.advance(this.tileValues[(this.blueCar.missile.posY - 28) / 30][(this.blueCar.missile.posX - 4) / 30]);
                }
                if (this.yellowCar.missileExploded) {
                    this.yellowCar.missileExploded = false;
                    this.yellowCar.missile = null;
                    this.yellowCar.heldItem = 0;
                } else if (this.yellowCar.missile != null) {
                    this.yellowCar.missileExploded = this.yellowCar.missile.advance(this.tileValues[(this.yellowCar.missile.posY - 28) / 30][(this.yellowCar.missile.posX - 4) / 30]);
                }
                if (this.redCar.missileExploded) {
                    this.redCar.missileExploded = false;
                    this.redCar.missile = null;
                    this.redCar.heldItem = 0;
                } else if (this.redCar.missile != null) {
                    this.redCar.missileExploded = this.redCar.missile.advance(this.tileValues[(this.redCar.missile.posY - 28) / 30][(this.redCar.missile.posX - 4) / 30]);
                }
                // Each unordered pair of computer cars is checked once, then the player against
                // each car.
                this.blueCar.collideWith(this.yellowCar);
                this.blueCar.collideWith(this.redCar);
                this.yellowCar.collideWith(this.redCar);
                this.player.collide(this.blueCar);
                this.player.collide(this.yellowCar);
                this.player.collide(this.redCar);
                // The water hole is drawn after the grid and before the cars, so cars appear over
                // it.
                graphics.drawImage(this.game.images.itemImages[0], this.waterHoleX, this.waterHoleY, Graphics.HCENTER | Graphics.VCENTER);
                // A car on tile 8 is not drawn unless its direction is 2 or 6.
                if (this.tileValues[(this.blueCar.posY - 28) / 30][(this.blueCar.posX - 4) / 30] != 8 || this.blueCar.direction == 2 || this.blueCar.direction == 6) {
                    drawCar(this.blueCar, graphics, 'b');
                }
                if (this.tileValues[(this.yellowCar.posY - 28) / 30][(this.yellowCar.posX - 4) / 30] != 8 || this.yellowCar.direction == 2 || this.yellowCar.direction == 6) {
                    drawCar(this.yellowCar, graphics, 'g');
                }
                if (this.tileValues[(this.redCar.posY - 28) / 30][(this.redCar.posX - 4) / 30] != 8 || this.redCar.direction == 2 || this.redCar.direction == 6) {
                    drawCar(this.redCar, graphics, 'v');
                }
                // For the player, visibility on tile 8 depends on its tile field equal to 6 rather
                // than on a direction.
                if (this.tileValues[(this.player.posY - 28) / 30][(this.player.posX - 4) / 30] != 8 || this.player.tile == 6) {
                    drawPlayer(this.player, graphics);
                }
                // Missiles are drawn after the cars; one that hit this frame is still non-null
                // here, so its explosion image is shown.
                if (this.player.missile != null) {
                    drawPlayerMissile(this.player, graphics, this.playerMissileExploded);
                }
                if (this.blueCar.missile != null) {
                    drawCarMissile(this.blueCar, graphics, this.blueCar.missileExploded);
                }
                if (this.yellowCar.missile != null) {
                    drawCarMissile(this.yellowCar, graphics, this.yellowCar.missileExploded);
                }
                if (this.redCar.missile != null) {
                    drawCarMissile(this.redCar, graphics, this.redCar.missileExploded);
                }
                // The item sprite is drawn last, over cars and missiles.
                if (this.itemType != 0) {
                    graphics.drawImage(this.game.images.itemImages[this.itemType], this.itemX, this.itemY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } else if (this.state == stateWin || this.state == stateChampion) {
            // The null check lets the score be added only on the first win frame, because the
            // cars and player are cleared right after.
            if (this.player != null) {
                this.game.newScore += this.player.score;
            }
            this.yellowCar = null;
            this.blueCar = null;
            this.redCar = null;
            this.player = null;
            // The victory image and WIN! box are drawn on every frame while state stays stateWin
            // or stateChampion.
            graphics.drawImage(this.game.images.victoryImage, 64, 70, Graphics.HCENTER | Graphics.TOP);
            graphics.fillRect(44, 50, 40, 20);
            graphics.setColor(255, 0, 0);
            graphics.drawString("WIN!", 64, 53, Graphics.HCENTER | Graphics.TOP);
            if (this.state == stateChampion) {
                graphics.fillRect(34, 40, 60, 40);
                graphics.setColor(255, 0, 0);
                graphics.drawString("You are", 64, 43, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("Champion!", 64, 60, Graphics.HCENTER | Graphics.TOP);
            }
            // Only stateWin returns to the picker, once ticks reaches 10; stateChampion waits for
            // a key in keyPressed.
            if (this.state == stateWin && this.game.tickTask.ticks >= 10) {
                this.state = stateSelect;
            }
        } else if (this.state == stateNextLevel && this.game.tickTask.ticks >= 10) {
            // After a champion's win the player is gone and its points were added on the win frame.
            if (this.player != null) {
                this.game.newScore += this.player.score;
            }
            // newScore is settled before insertScore runs, and insertIndex is then passed on as
            // the rank to highlight on the high-score screen.
            this.game.insertScore();
            this.yellowCar = null;
            this.player = null;
            this.redCar = null;
            this.blueCar = null;
            this.game.gameInProgress = false;
            // The timer is cancelled before its reference is dropped. images is cleared here, and
            // the gauge block below is skipped because player was just set to null, so it does not
            // read images.
            this.game.tickTask.cancel();
            this.game.tickTask = null;
            this.game.images = null;
            this.game.gameScreen = null;
            // The high-score screen is built only the first time, then reused.
            if (this.game.highScoreScreen == null) {
                this.game.highScoreScreen = new HighScoreCanvas(this.game);
            }
            this.game.highScoreScreen.highlightRank = this.game.insertIndex;
            this.game.state = Game.STATE_MENU;
            this.game.display.setCurrent(this.game.highScoreScreen);
        }
        // Speed bars stack one per speed step from x 60 in steps of 4, e.g. speed 3 draws
        // gaugeImages[1], [2] and [3] at x 60, 64 and 68.
        if (this.player != null) {
            if (this.turnSign == 1) {
                graphics.drawImage(this.game.images.gaugeImages[0], 35, 13, Graphics.LEFT | Graphics.TOP);
            } else if (this.turnSign == 2) {
                graphics.drawImage(this.game.images.gaugeImages[6], 35, 13, Graphics.LEFT | Graphics.TOP);
            }
            if (this.player.speed > 0) {
                graphics.drawImage(this.game.images.gaugeImages[1], 60, 22, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (this.player.speed > 1) {
                graphics.drawImage(this.game.images.gaugeImages[2], 64, 22, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (this.player.speed > 2) {
                graphics.drawImage(this.game.images.gaugeImages[3], 68, 22, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (this.player.speed > 3) {
                graphics.drawImage(this.game.images.gaugeImages[4], 72, 22, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (this.player.speed > 4) {
                graphics.drawImage(this.game.images.gaugeImages[5], 76, 22, Graphics.LEFT | Graphics.BOTTOM);
            }
        }
    }

    /**
     * Tile (row, col) has its top-left corner at (4 + 30*col, 28 + 30*row); value 0 draws
     * trackImages[5] plus a start line at x + 20 when its flag is 0 or at the tile's left edge
     * otherwise.
     */
    private void drawGrid(Graphics graphics) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (this.tileValues[row][col] == 0) {
                    graphics.drawImage(this.game.images.trackImages[5], 4 + (col * 30), 28 + (row * 30), Graphics.LEFT | Graphics.TOP);
                    if (this.tileFlags[row][col] == 0) {
                        graphics.drawImage(this.game.images.startLineImage, (col * 30) + 24, 28 + (row * 30), Graphics.LEFT | Graphics.TOP);
                    } else {
                        graphics.drawImage(this.game.images.startLineImage, 4 + (col * 30), 28 + (row * 30), Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    graphics.drawImage(this.game.images.trackImages[this.tileValues[row][col]], 4 + (col * 30), 28 + (row * 30), Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    /**
     * All three computer cars share the blueCarImages frames, indexed by direction; 'b' gives
     * blue, 'g' yellow and 'v' red, and any other char keeps the current colour. Held item 1 adds
     * the defenseImages overlay for the same direction.
     */
    private void drawCar(Car car, Graphics graphics, char color) {
        graphics.drawImage(this.game.images.blueCarImages[car.direction], car.posX, car.posY, Graphics.HCENTER | Graphics.VCENTER);
        if (color == 'g') {
            graphics.setColor(255, 255, 0);
        } else if (color == 'b') {
            graphics.setColor(0, 0, 255);
        } else if (color == 'v') {
            graphics.setColor(255, 0, 0);
        }
        // A 3x3 square centred on the car marks which of the three cars it is; the colour
        // follows the char code.
        graphics.fillRect(car.posX - 1, car.posY - 1, 3, 3);
        if (car.heldItem == 1) {
            graphics.drawImage(this.game.images.defenseImages[car.direction], car.posX, car.posY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * The player uses redCarImages and defenseImages indexed by heading, which keyPressed keeps in
     * 0..7.
     */
    private void drawPlayer(Car2 car, Graphics graphics) {
        graphics.drawImage(this.game.images.redCarImages[car.heading], car.posX, car.posY, Graphics.HCENTER | Graphics.VCENTER);
        if (car.heldItem == 1) {
            graphics.drawImage(this.game.images.defenseImages[car.heading], car.posX, car.posY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // Picks a random spot off the tile borders and not on tiles 7 or 8.
    public void placeItem(boolean newItem) {
        // nextInt() can be negative, so nextInt() % 3 is -2..2 and type is 1..5; 5 folds into 2,
        // leaving 1 to 4, with 2 reached from two remainders (-1 and 2).
        int type = (this.random.nextInt() % 3) + 3;
        if (type == 5) {
            type = 2;
        }
        int attempt = 0;
        int limit = 32;
        while (true) {
            // X is 1..127; only 9..29, 39..59, 69..89 and 99..119 pass, each 5 pixels inside a
            // tile column starting at 4, 34, 64 or 94; any other X draws again.
            int candidateX = (this.random.nextInt() % 64) + 64;
            if (candidateX >= 9 && ((candidateX <= 29 || candidateX >= 39) && ((candidateX <= 59 || candidateX >= 69) && ((candidateX <= 89 || candidateX >= 99) && candidateX <= 119)))) {
                int candidateY;
                do {
                    // Y is 9..135 and is drawn again until it lies in 33..53, 63..83, 93..113 or
                    // 123..135, 5 pixels inside tile rows starting at 28, 58, 88 and 118.
                    candidateY = (this.random.nextInt() % 64) + 72;
                } while (candidateY < 33 || candidateY > 53 && candidateY < 63 || candidateY > 83 && candidateY < 93 || candidateY > 113 && candidateY < 123 || candidateY > 143);
                // A spot on tile 7 or 8 discards both X and Y and the outer loop starts over; the
                // method returns only once a spot passes every check.
                if (this.tileValues[(candidateY - 28) / 30][(candidateX - 4) / 30] != 7 && this.tileValues[(candidateY - 28) / 30][(candidateX - 4) / 30] != 8) {
                    // true moves the item's spot to lastItemX/lastItemY and installs a new item spot
                    // and type. false sets only the water hole; the layout selection uses this.
                    if (newItem) {
                        this.lastItemX = this.itemX;
                        this.lastItemY = this.itemY;
                        this.itemX = candidateX;
                        this.itemY = candidateY;
                        this.itemType = type;
                    } else {
                        this.waterHoleX = candidateX;
                        this.waterHoleY = candidateY;
                    }
                    return;
                }
            }
        }
    }

    /**
     * In flight the two missileImages frames alternate by tick parity, image 1 on even ticks; on
     * the frame a hit is reported explosionImage is drawn instead.
     */
    public void drawPlayerMissile(Car2 car, Graphics graphics, boolean exploded) {
        if (exploded) {
            graphics.drawImage(this.game.images.explosionImage, car.missile.posX, car.missile.posY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (this.game.tickTask.ticks % 2 == 0) {
            graphics.drawImage(this.game.images.missileImages[1], car.missile.posX, car.missile.posY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.drawImage(this.game.images.missileImages[0], car.missile.posX, car.missile.posY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Same drawing as drawPlayerMissile, taking a computer car's missile.
     */
    public void drawCarMissile(Car car, Graphics graphics, boolean exploded) {
        if (exploded) {
            graphics.drawImage(this.game.images.explosionImage, car.missile.posX, car.missile.posY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (this.game.tickTask.ticks % 2 == 0) {
            graphics.drawImage(this.game.images.missileImages[1], car.missile.posX, car.missile.posY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.drawImage(this.game.images.missileImages[0], car.missile.posX, car.missile.posY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Reads all four cars, so it must only run after keyPressed has built them.
     */
    private void drawHud(Graphics graphics) {
        graphics.drawImage(this.game.images.topImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.game.images.blueCarImages[2], 110, 3, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.game.images.blueCarImages[2], 118, 3, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0, 0, 255);
        // The blue, yellow and red squares sit over the lap digits for the same cars at x 103, 112
        // and 120.
        graphics.fillRect(103, 6, 3, 3);
        graphics.setColor(255, 255, 0);
        graphics.fillRect(112, 6, 3, 3);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(120, 6, 3, 3);
        // Side strips are drawn at the left and right edges for each of the four tile rows.
        for (int slot = 0; slot < 4; slot++) {
            graphics.drawImage(this.game.images.backgroundImage, 0, 28 + (slot * 30), Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(this.game.images.backgroundImage, 127, 28 + (slot * 30), Graphics.RIGHT | Graphics.TOP);
        }
        graphics.drawImage(this.game.images.menuImage, 0, 160, Graphics.LEFT | Graphics.BOTTOM);
        // Lap counts index digitImages directly, so each must stay within that array.
        graphics.drawImage(this.game.images.digitImages[this.player.laps], 94, 12, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.game.images.digitImages[this.blueCar.laps], 103, 12, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.game.images.digitImages[this.yellowCar.laps], 112, 12, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.game.images.digitImages[this.redCar.laps], 120, 12, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(255, 255, 254);
        // Score shows four digits, e.g. 1234 gives 1, 2, 3 and 4; the thousands digit is
        // score/1000 without % 10.
        graphics.drawImage(this.game.images.digitImages[this.player.score / 1000], 5, 16, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.game.images.digitImages[(this.player.score / 100) % 10], 10, 16, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.game.images.digitImages[(this.player.score / 10) % 10], 15, 16, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.game.images.digitImages[this.player.score % 10], 20, 16, Graphics.LEFT | Graphics.TOP);
        // Held item 2 shows an icon under each car's lap digit, at x 93, 102, 111 and 119 for the
        // player, blue, yellow and red.
        if (this.player.heldItem == 2) {
            graphics.drawImage(this.game.images.itemImages[2], 93, 18, Graphics.LEFT | Graphics.TOP);
        }
        if (this.blueCar.heldItem == 2) {
            graphics.drawImage(this.game.images.itemImages[2], 102, 18, Graphics.LEFT | Graphics.TOP);
        }
        if (this.yellowCar.heldItem == 2) {
            graphics.drawImage(this.game.images.itemImages[2], 111, 18, Graphics.LEFT | Graphics.TOP);
        }
        if (this.redCar.heldItem == 2) {
            graphics.drawImage(this.game.images.itemImages[2], 119, 18, Graphics.LEFT | Graphics.TOP);
        }
    }
}
