/*
 * Tests the game by driving its render and tap methods directly on the test thread and asserting
 * on its public fields and on the mocks. A single headless backend is shared by every test and
 * only supplies Gdx.app and a preferences file in a temporary folder. Before each test, mocks
 * replace the GL, graphics, input and audio globals, and a fresh game is created. The helpers turn
 * a frame count or a design-grid point into render and tap calls.
 */
package com.lorralin.tapnijjutubera;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.stubbing.Answer;

import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/** Runs the real game on the headless backend, with Mockito stand-ins for GL, the window, input and audio. */
class TapnijJutuberaTest {

    /**
     * One temporary folder serves the whole class, so the preferences file outlives each test.
     */
    @TempDir
    static Path prefsDir;
    static HeadlessApplication app;

    TapnijJutubera game;
    Input input;
    Music music;
    Sound sound;
    Preferences prefs;

    @BeforeAll
    static void startBackend() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // the headless backend puts the preferences folder under the home directory
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(prefsDir).toString();
        // The empty listener leaves the game out of the backend's own loop.
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
    }

    @AfterAll
    static void stopBackend() {
        app.exit();
    }

    @BeforeEach
    void createGame() {
        // Every int-returning GL call yields 1, so shader, program and texture handles are
        // non-zero; other return types get Mockito defaults.
        Answer<Object> nonZero = call -> call.getMethod().getReturnType() == int.class ? 1 : RETURNS_DEFAULTS.answer(call);
        GL20 gl = mock(GL20.class, nonZero);
        // Writing 1 at index 0 of the status buffer makes each shader count as compiled and each
        // program as linked.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = mock(Graphics.class);
        // This size matches the desktop window, which gives 4 pixels per grid unit, as tap()
        // assumes.
        when(Gdx.graphics.getWidth()).thenReturn(364);
        when(Gdx.graphics.getHeight()).thenReturn(640);
        input = mock(Input.class);
        Gdx.input = input;
        music = mock(Music.class);
        sound = mock(Sound.class);
        Gdx.audio = mock(Audio.class);
        // Every music and sound the game loads is the same mock, so verifications count calls
        // across all of them.
        when(Gdx.audio.newMusic(any())).thenReturn(music);
        when(Gdx.audio.newSound(any())).thenReturn(sound);
        prefs = Gdx.app.getPreferences("MyPreferences");
        // Clearing and flushing removes any score an earlier test left in the shared file.
        prefs.clear();
        prefs.flush();
        game = new TapnijJutubera();
        // create runs only after the Gdx globals are set, because it loads textures and audio
        // through them.
        game.create();
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) game.render();
    }

    /** A tap at a point of the 91x160 design grid, on the 364x640 window (4 pixels a unit), then one frame. */
    void tap(int x, int y) {
        // The +2 aims at the middle of the 4-pixel cell, so grid point (29,105) becomes pixel
        // (118,422). Input is stubbed too, so code reading Gdx.input sees the same point.
        when(input.getX()).thenReturn(x * 4 + 2);
        when(input.getY()).thenReturn(y * 4 + 2);
        game.tap(x * 4 + 2, y * 4 + 2, 1, 0);
        game.render();
    }

    void tapField(int i) {
        // Aims 14 units right and 15 down from the field's X and Y.
        tap(game.fields[i].X + 14, game.fields[i].Y + 15);
    }

    @Test
    void splashShowsFor110FramesThenMenu() {
        // After 109 frames the splash (lvl -1) is still on, and the 110th frame switches to the
        // menu.
        frames(109);
        assertEquals(-1, game.lvl);
        frames(1);
        assertEquals(0, game.lvl);
    }

    @Test
    void menuReadsBestScoreFromPreferences() {
        prefs.putInteger("score", 7);
        frames(110);
        assertEquals(7, game.highScore);
    }

    @Test
    void audioToggleStepsModesIconMusicAndSounds() {
        frames(110);
        // Starting from mode 0, each tap moves one mode on and wraps from 3 to 0; icons holds the
        // matching icon for each step.
        int[] modes = {1, 2, 3, 0};
        Texture[] icons = {game.son, game.mon, game.smoff, game.smon};
        for (int i = 0; i < 4; i++) {
            clearInvocations(sound);
            tap(75, 15);
            clearInvocations(music); // the tap's own frame set the volume of the mode before
            frames(1);
            assertEquals(modes[i], game.audioMode);
            assertSame(icons[i], game.audioSP.getTexture());
            // Modes 1 and 3 mute the music, while modes 0 and 2 play it at full volume.
            float volume = modes[i] == 1 || modes[i] == 3 ? 0 : 1;
            verify(music, atLeastOnce()).setVolume(volume);
            verify(music, never()).setVolume(1 - volume);
            // The click sound plays only when the new mode is 0 or 1.
            verify(sound, times(modes[i] <= 1 ? 1 : 0)).play();
        }
    }

    @Test
    void gameScoresPenalisesAndStoresOnlyABetterBest() throws Exception {
        prefs.putInteger("score", 2);
        frames(110);
        tap(29, 105);
        assertEquals(1, game.lvl);
        assertEquals(0, game.score);

        int right = 0;
        while (game.fields[right].color != game.colorToTap) right++;
        int gameTime = game.gameTime;
        tapField(right);
        assertEquals(1, game.score);
        // A right tap adds 40 frames, and the tap's own frame takes one: 900 becomes 939.
        assertEquals(gameTime + 40 - 1, game.gameTime);
        frames(1);
        assertEquals(90, game.time); // the next frame deals a new board

        frames(1);
        // Adding 1 mod 6 gives a colour that differs from field 0's, so the tap is wrong and costs
        // 100 frames plus its frame.
        game.colorToTap = (game.fields[0].color + 1) % 6;
        gameTime = game.gameTime;
        tapField(0);
        assertEquals(1, game.score);
        assertEquals(gameTime - 100 - 1, game.gameTime);

        // With one frame left, the game ends and returns to the menu, and a score of 1 leaves the
        // stored best of 2 unchanged.
        game.gameTime = 1;
        frames(1);
        assertEquals(0, game.lvl);
        assertEquals(2, prefs.getInteger("score"));

        tap(29, 105);
        game.score = 3;
        game.gameTime = 1;
        frames(1);
        assertEquals(0, game.lvl);
        assertEquals(3, prefs.getInteger("score"));
        // Checks that the new best was flushed to the file on disk and not only held in memory.
        assertTrue(Files.readString(prefsDir.resolve("MyPreferences")).contains("\"score\">3<"));
    }

    @Test
    void creditsOpenFromMenuAndLeadBack() {
        frames(110);
        // From the menu, (70,105) opens the credits (lvl 3) and (45,140) leads back.
        tap(70, 105);
        assertEquals(3, game.lvl);
        tap(45, 140);
        assertEquals(0, game.lvl);
    }

    @Test
    void tutorialOpensFromMenuAndLeadsToCreditsAndMenu() {
        frames(110);
        tap(83, 152);
        assertEquals(2, game.lvl);
        // In the tutorial (lvl 2), (83,136) opens the credits and (83,152) returns to the menu.
        tap(83, 136);
        assertEquals(3, game.lvl);
        tap(45, 140);
        tap(83, 152);
        assertEquals(2, game.lvl);
        tap(83, 152);
        assertEquals(0, game.lvl);
    }

    @Test
    void roundHalvesUpAndRefusesNegativePlaces() {
        assertEquals(3.14, TapnijJutubera.round(3.14159, 2));
        // 0.125 becomes 0.13, so halves round up, and negative places throw.
        assertEquals(0.13, TapnijJutubera.round(0.125, 2));
        assertThrows(IllegalArgumentException.class, () -> TapnijJutubera.round(1, -1));
    }
}
