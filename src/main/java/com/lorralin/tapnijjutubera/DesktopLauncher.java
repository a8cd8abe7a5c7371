/*
 * Starts the game in a desktop window through the LWJGL3 backend, passing a new TapnijJutubera a
 * configuration that sets the title, a fixed 364x640 window and a 60 FPS cap.
 */
package com.lorralin.tapnijjutubera;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tapnij Jutubera");
        // 4 piksele na jednostkę siatki 91x160
        config.setWindowedMode(364, 640);
        config.setResizable(false);
        // gra liczy klatki: intro 110, runda 180, gra 900
        config.setForegroundFPS(60);
        new Lwjgl3Application(new TapnijJutubera(), config);
    }
}
