/*
 * Runs a tap-the-matching-tile game as one libGDX application, where render acts as a state
 * machine on lvl: -1 splash, 0 menu, 1 game, 2 tutorial and 3 credits. The blocks for each state
 * are checked in order, so a switch made in one block lets the next matching block run in the same
 * frame. The gesture listener only records the latest tap in screen pixels. Each block tests that
 * tap against boxes given in a 91 by 160 virtual grid through isTap and proporcje, then zeroes it
 * so that one tap acts only once. Twelve field tiles get random faces each round, colorToTap is
 * picked from them, and the best score is kept in Preferences under "score".
 */
package com.lorralin.tapnijjutubera;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class TapnijJutubera extends ApplicationAdapter implements GestureDetector.GestureListener {


// bazy do wymiarów ekranu
    int gameScreenX = 91;
    /**
     * Virtual screen size. proporcje divides the real size by these numbers, so every layout
     * number in this class is in these units.
     */
    int gameScreenY = 160;
    //x i y gesture
    int tapX = 0;
    /**
     * Latest tap in raw pixels, with y measured down from the top as Gdx.input.getY reports it.
     * The point 0,0 lies outside every box the code tests, so resetting to it means no pending
     * tap.
     */
    int tapY = 0;

    //zmienne:
    float time = 90;  // pasek postępu
    /**
     * Holds a face index from 0 to 5, compared against field.color.
     */
    int colorToTap = 0;
    int score = 0;
    int highScore = 0;
    /**
     * Frames left in the whole game. A correct tap adds 40 and a wrong tap subtracts 100.
     */
    int gameTime = 900;
    int lvl = -1;

    int manyFields = 12; // ilosc kolorowych pol
    /**
     * newTexture and txt only handle the values 0 to 5.
     */
    int manyJutubers = 6; // ilość jutuberów ( ilość dostępnych kólorów)
    //tekstury
    Texture backgroundTX;
    Texture splashTX;
    Texture tutTX;
    Texture menuTX;
    Texture barTX;
    Texture barGameTX;
// JUTUBERY
    Texture redTX;
    Texture blueTX;
    Texture greenTX;
    Texture yellowTX;
    Texture klamer;
    Texture rezi;

    Texture son;
    Texture smon;
    Texture mon;
    Texture smoff;
    Texture cyanTX;
    Texture purpleTX;
    Texture creditsTX;

    SpriteBatch batch;
    Sprite tutSP;
    Sprite barGameSP;
    Sprite barSP;
    Sprite background;
    Sprite splash;
    Sprite menuSP;
    Sprite credits;
    // AUDIO
    Sound correct;
    Sound wrong;
    Sound button;
    Sprite audioSP;
    /**
     * Counts down once per frame and switches to the menu at -10, so the splash shows for 110
     * frames.
     */
    int splashTIME = 100; //czas trwania intro
    /**
     * Values 0 to 3 cycle on the speaker button. Sound effects play only in modes 0 and 1, and
     * music is muted in modes 1 and 3.
     */
    int audioMode = 0;

    GestureDetector detektor;
    BitmapFont font;
    Preferences Jutuber;
    Music menuMusic;
    ShapeRenderer shapeRenderer;
    /**
     * Becomes true on any frame without a tap on the speaker box, so one tap there changes
     * audioMode only once.
     */
    boolean touched = false;

    @Override
    public void create() {
        batch = new SpriteBatch();
        backgroundTX = new Texture("colorsbg.png");
        background = new Sprite(backgroundTX);

        splashTX = new Texture("splash.png");
        creditsTX = new Texture("credits.png");
        credits = new Sprite(creditsTX);
        splashTX.dispose();
        splashTX = new Texture("splash.png");
        splash = new Sprite(splashTX);
        menuTX = new Texture("menu.png");
        menuSP = new Sprite(menuTX);
        barTX = new Texture("bar.png");
        tutTX = new Texture("tut.png");
        tutSP = new Sprite(tutTX);
        barSP = new Sprite(barTX);
        barGameTX = new Texture("barend.png");
        barGameSP = new Sprite(barGameTX);
// JUTUBERY :
        redTX = new Texture("rojo.png");
        blueTX = new Texture("izaak.png");
        greenTX = new Texture("rock.png");
        yellowTX = new Texture("gimper.png");
        klamer = new Texture("klamer.png");
        rezi = new Texture("rezi.png");
        //ICONS
        smon = new Texture("mson.png");
        smoff = new Texture("msoff.png");
        mon = new Texture("mon.png");
        son = new Texture("son.png");
        audioSP = new Sprite(smon);


        shapeRenderer = new ShapeRenderer();
        font = new BitmapFont(Gdx.files.internal("font2.fnt"));
        font.setColor(Color.PURPLE);
        // Scales the font by horizontal pixels per unit so text keeps its size relative to the
        // screen.
        font.getData().setScale(proporcje('x'), proporcje('x'));

        detektor = new GestureDetector(this);
        Gdx.input.setInputProcessor(detektor);
        Jutuber = Gdx.app.getPreferences("MyPreferences");
        highScore = Jutuber.getInteger("score" , 0);
        correct = Gdx.audio.newSound(Gdx.files.internal("click.wav"));
        wrong = Gdx.audio.newSound(Gdx.files.internal("wrong.wav"));
        button = Gdx.audio.newSound(Gdx.files.internal("button.wav"));
        menuMusic = Gdx.audio.newMusic(Gdx.files.internal("music.ogg"));
        menuMusic.setLooping(true);
        menuMusic.play();
        int lp = 0;
        // manyFields must be a multiple of 3. This builds 4 rows of 3 on a 30-unit grid.
        for (int i = 0; i < manyFields / 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Tiles sit 30 units apart. For example, lp 4 (i 1, j 1) becomes X 31, Y 30 after
                // the +1 in the constructor.
                fields[lp] = new field((30 * j), (i * 30));
                lp++;
            }
        }
    }

    /**
     * Built when the object is constructed, so the array exists before create fills it.
     */
    field[] fields = new field[manyFields];

    @Override
    public void render() {
        // sekcja intra
        if (lvl == -1) {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            batch.draw(splash, 0, 0, menuSP.getWidth() * proporcje('x'), menuSP.getHeight() * proporcje('y'));
            batch.end();
            splashTIME--;
            // Starting from 100, the test is met after 110 decrements.
            if (splashTIME == -10) {
                lvl = 0;
            }

        }
        //__ MENU ______________________________
        if (lvl == 0) {
            // Resets both timers for the next game. Because time is exactly 90, the first game
            // frame rerolls the tiles before any tile is drawn.
            gameTime = 900;
            time = 90;
            // Read again on every menu frame so a record saved at game over appears at once.
            highScore = Jutuber.getInteger("score" , 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            batch.draw(menuSP, 0, 0, menuSP.getWidth() * proporcje('x'), menuSP.getHeight() * proporcje('y'));

            //AUDIOMODES:
            // 0 --- sonOn - musOn
            // 1 --- sonOn - musOff
            // 2 --- sonOff - musOn
            // 3 --- sonOff - musOff
            switch (audioMode) {
                case 0:
                    audioSP = new Sprite(smon);
                    break;
                case 1:
                    audioSP = new Sprite(son);
                    break;
                case 2:
                    audioSP  = new Sprite(mon);
                    break;
                case 3:
                    audioSP = new Sprite(smoff);
                    break;
            }
            // Music keeps looping when muted; only its volume changes.
            if (audioMode == 1 || audioMode == 3) {menuMusic.setVolume(0);}
            if (audioMode == 0 || audioMode == 2) {menuMusic.setVolume(1);}
            batch.draw(audioSP, 67*proporcje('x'), scr('y')-26*proporcje('y'), audioSP.getWidth()*proporcje('x'), audioSP.getHeight()*proporcje('y')) ;

            font.getData().setScale(2*proporcje('x'), 2*proporcje('x'));
            // Shifts a single digit right so that one- and two-digit numbers look centred.
            if (highScore >= 10) font.draw(batch, "" + highScore, 34 * proporcje('x'), scr('y') - 139 * proporcje('y'));
            if (highScore < 10) font.draw(batch, "" + highScore, 39 * proporcje('x'), scr('y') - 139 * proporcje('y'));
            // Restores normal scale for the smaller last-score text and for later states.
            font.getData().setScale(proporcje('x'), proporcje('x'));
            if (score >= 10) font.draw(batch, "" + score, 7 * proporcje('x'), scr('y') - 12 * proporcje('y'));
            if (score < 10) font.draw(batch, "" + score, 11 * proporcje('x'), scr('y') - 12 * proporcje('y'));

            // MENU
            if (!isTap(67, 26, 86, 5)) touched = true; // przycisk dźwięku zwolniony
            // Advances the mode and wraps 3 back to 0.
            if (isTap(67, 26, 86, 5) && touched) {
                audioMode++;
                if (audioMode ==4) audioMode = 0;
                if (audioMode == 0 || audioMode == 1) button.play();
                touched = false;
            }
            if (isTap(51, 120, 89, 91)) {
                lvl = 3; // Przejście do creditów
                tapX = 0;
                tapY = 0;
                if (audioMode == 0 || audioMode == 1) button.play();
            }
            if (isTap(1, 120, 57, 91)) {
                lvl = 1; // Przejście do gry
                tapX = 0;
                tapY = 0;
                // The last score stays visible in the menu until a new game starts here.
                score = 0;
                if (audioMode == 0 || audioMode == 1) button.play();
            }
            if (isTap(76, 160, 91, 144)) {
                lvl = 2; // Przejście do tutorialu
                if (audioMode == 0 || audioMode == 1) button.play();
            }
            batch.end();
            // Clearing the tap before the later blocks run stops a tap that just opened the
            // tutorial from also pressing a button there in this frame.
            tapX = 0;
            tapY = 0;
        }
        // ______ sekcja gry _________________________
        if (lvl == 1) {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            batch.draw(background, 0, 0, gameScreenX * proporcje('x'), gameScreenY * proporcje('y'));
            // Draws the tiles first, so the faces being tested are the ones shown this frame.
            randAndDraw();
            txt(colorToTap, time);
            drawBar(time, gameTime);
            for ( int i = 0; i < manyFields; i++){
                if ((fields[i].touch() == true) && (fields[i].color == colorToTap)) {
                    score++;
                    // Forces a new round: time goes 1, then 0.5, then 0, wraps to 90 and rerolls
                    // on the following frame.
                    time = 1;
                    gameTime += 40;
                    if (audioMode == 0 || audioMode == 1) correct.play();
                    tapX = 0;
                    tapY = 0;
                    break;
                }
                else if ((fields[i].touch() == true) && (fields[i].color != colorToTap)) {
                    time = 1;
                    gameTime -= 100;
                    if (audioMode == 0 || audioMode == 1) wrong.play();
                    tapX = 0;
                    tapY = 0;
                }
            }
            // Black is used only for the in-game score. txt sets purple again each frame, and game
            // over restores it too.
            font.setColor(Color.BLACK);
            font.draw(batch, "" + score, 2 * proporcje('x'), scr('y') - (150 * proporcje('y')));

            batch.end();

            time -= 0.5;
            // gameTime is an int, so this yields the int of gameTime minus 0.5. For example 900
            // becomes 899, so the game bar loses one unit per frame.
            gameTime -= 0.5;
            // Wrapping to exactly 90 is what triggers the reroll in randAndDraw.
            if (time <= 0) time = 90;
            if (gameTime <= 0) {
                lvl = 0;
                // Writes only a new record. flush commits it to storage.
                if(highScore<score) Jutuber.putInteger("score", score);
                Jutuber.flush();
                font.setColor(Color.PURPLE);
            }
            tapX = 0;
            tapY = 0;
        }

        //_____ TUTORIAL ___________________
        if (lvl == 2) {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            batch.draw(tutSP, 0, 0, gameScreenX * proporcje('x'), gameScreenY * proporcje('y'));

            // Same corner box that opened the tutorial from the menu, so it acts as a toggle back.
            if (isTap(76, 160, 91, 144)) {
                lvl = 0;
                if (audioMode == 0 || audioMode == 1) button.play();
            }
            if (isTap(76, 143, 90, 130)) {
                lvl = 3;
                if (audioMode == 0 || audioMode == 1) button.play();
            }
            batch.end();
            tapX = 0;
            tapY = 0;
        }

        if (lvl == 3) // _______ CREDITY _______________
        {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            batch.draw(credits, 0, 0, gameScreenX * proporcje('x'), gameScreenY * proporcje('y'));
            // The bottom band of the credits screen, from y 125 to 160, returns to the menu.
            if (isTap(0, 160, 90, 125)) {
                lvl = 0;
                if (audioMode == 0 || audioMode == 1) button.play();
            }
            batch.end();
            tapX = 0;
            tapY = 0;
        }


    }

    /**
     * One tappable tile. X and Y are its top-left corner in virtual units, with Y counted down
     * from the top like tapY.
     */
    public class field {
        Random losowa = new Random();
        Sprite colorSprite;
        int X, Y,color;


        public field(int x, int y) {
            // The extra unit shifts the whole grid one unit in from the left edge.
            X = x + 1;
            Y = y;
            this.color = 0;


        }
        void newTexture() {
            // Picks a face from 0 to manyJutubers-1. color and colorSprite always change together.
            color = losowa.nextInt(manyJutubers);
            switch (color) {
                case 0:
                    colorSprite = new Sprite(redTX);
                    break;
                case 1:
                    colorSprite = new Sprite(blueTX);
                    break;
                case 2:
                    colorSprite = new Sprite(greenTX);
                    break;
                case 3:
                    colorSprite = new Sprite(yellowTX);
                    break;
                case 4:
                    colorSprite = new Sprite(klamer);
                    break;
                case 5:
                    colorSprite = new Sprite(rezi);
                    break;
            }

        }
        boolean touch() {
            // Hit box covers X to X+29 across and Y to Y+30 down.
            return isTap(X , Y+30,X+29, Y);
        }
        void draw() {
            // Converts the top-down Y into SpriteBatch's bottom-up y: the sprite spans from the
            // screen top minus Y+30 units, with height 29.
            batch.draw(colorSprite, X * proporcje('x'), scr('y') - 30 * proporcje('y') - Y * proporcje('y'), 29 * proporcje('x'), 29 * proporcje('y'));

        }
    }

    /**
     * Writes the name matching colorToTap, with each x offset chosen so the name is roughly
     * centred.
     */
    public void txt(int color, float frame) {
        font.setColor(Color.PURPLE);
        switch (colorToTap) {
            case 0:
                font.draw(batch, "Rojo" , 32*proporcje('x'), scr('y')-proporcje('y')*137);
                break;
            case 1:
                font.draw(batch, "Izaak" , 30*proporcje('x'), scr('y')-proporcje('y')*137);
                break;
            case 2:
                font.draw(batch, "Rock" , 33*proporcje('x'), scr('y')-proporcje('y')*137);
                break;
            case 3:
                font.draw(batch, "Gimper", 27*proporcje('x'), scr('y')-proporcje('y')*137);
                break;
            case 4:
                font.draw(batch, "Klamer", 27*proporcje('x'), scr('y')-proporcje('y')*137);
                break;
            case 5:
                font.draw(batch, "Rezi" , 33*proporcje('x'), scr('y')-proporcje('y')*137);
                break;
        }
    }

    public void randAndDraw()
    {

        for (int i = 0; i < manyFields; i++) {
            // Rerolls only on the exact value 90, which time reaches at game start and after each
            // wrap.
            if (time == 90) {
                fields[i].newTexture();
                // Called once per tile. The last call comes after all twelve tiles are rerolled,
                // so the final target always belongs to a tile on screen.
                ranColorToTap();
            }
            fields[i].draw();

        }
    }
    /**
     * Picks the target from one of the first manyJutubers tiles, so the chosen face is always
     * present on the board.
     */
    public void ranColorToTap() {
        Random losowa = new Random();
        // Indexes fields by a number below manyJutubers, so manyJutubers must not exceed
        // manyFields.
        colorToTap = fields[losowa.nextInt(manyJutubers)].color;
    }


    public void drawBar(float roundTime, float gameTimeLeft) {
        // Round bar is time units wide, up to 90. The game bar is gameTime/10 units wide, so 900
        // frames give 90 units.
        batch.draw(barSP, 0, scr('y') - 127 * proporcje('y'), proporcje('x') * roundTime, proporcje('y') * 6);
        batch.draw(barGameSP, 0, scr('y') - 133 * proporcje('y'), gameTimeLeft / 10 * proporcje('x'), proporcje('y') * 6);

    }

    /**
     * Returns 0 for any axis other than 'x' or 'y'.
     */
    public float scr(char axis) {
        float result = 0;
        if (axis == 'x') result = Gdx.graphics.getWidth();
        if (axis == 'y') result = Gdx.graphics.getHeight();
        return result;
    }

    /**
     * Pixels per virtual unit. For example, a 910 by 1600 screen gives 10 on both axes.
     */
    public float proporcje(char axis) {
        float result = 0;
        if (axis == 'x') result = scr('x') / gameScreenX;
        if (axis == 'y') result = scr('y') / gameScreenY;
        return result;
    }

    /**
     * x1 to x2 is the horizontal range. y1 is the lower edge and y2 the upper one, because tapY
     * grows downward.
     */
    public boolean isTap(int x1, int y1, int x2, int y2) {
        boolean result = false;
        if ((tapX >= (x1 * proporcje('x'))) && (tapX <= (x2 * proporcje('x'))) && (tapY >= (y2 * proporcje('y'))) && (tapY <= (y1 * proporcje('y')))) result = true;

        return result;
    }

    /**
     * Rounds to a given number of decimals. For example, 3.14159 with 2 becomes 314.159, rounds to
     * 314 and returns 3.14. Negative places throw.
     */
    public static double round(double wartosc, int miejscPoPrz) {
        if (miejscPoPrz < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, miejscPoPrz);
        wartosc = wartosc * factor;
        long tmp = Math.round(wartosc);
        return (double) tmp / factor;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Takes the pointer position from Gdx.input rather than the parameters, in the same
        // top-down pixel space that isTap expects.
        tapX = Gdx.input.getX();
        tapY = Gdx.input.getY();
        return false;
    }

    /**
     * These gestures return false, leaving them unhandled, so only tap affects the game.
     */
    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    @Override
    public void dispose() {
        // zwolnienie tekstur, dźwięków, muzyki, fontu i rendererów
        for (Texture t : new Texture[]{backgroundTX, splashTX, tutTX, menuTX, barTX, barGameTX, redTX, blueTX, greenTX,
                yellowTX, klamer, rezi, son, smon, mon, smoff, creditsTX}) {
            // splashTX here is the second splash texture created in create.
            t.dispose();
        }
        correct.dispose();
        wrong.dispose();
        button.dispose();
        menuMusic.dispose();
        font.dispose();
        batch.dispose();
        shapeRenderer.dispose();
    }
}
