package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EglConfigScoreTest {

    @After
    public void oneConfig() {
        System.clearProperty("standin.gpu.configs");
    }

    /** The config nearest the engine's request (565, depth 16) wins: samples weigh more than colour, colour more than depth, depth more than stencil and alpha. */
    @Test
    public void configScore() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-egl-score").app;
        // The expected depth names the winner: the 565/16 match beats 888/24; a 565/16 config with
        // 4 in its last field (samples) loses to 888/24; 565 colour with depth 32 beats 888 with
        // depth 16; and depth 16 wins despite extra alpha and stencil.
        String[][] cases = {
            {"8 8 8 8 24 8 0 0; 5 6 5 0 16 0 0 0", "16"},
            {"5 6 5 0 16 0 0 4; 8 8 8 0 24 0 0 0", "24"},
            {"8 8 8 0 16 0 0 0; 5 6 5 0 32 0 0 0", "32"},
            {"5 6 5 0 24 0 0 0; 5 6 5 8 16 8 0 0", "16"}};
        for (String[] configs : cases) {
            System.setProperty("standin.gpu.configs", configs[0]);
            assertTrue(app.JavaCallback_initEGL(app.new EGLConfigParms()));
            assertEquals(configs[0], Integer.parseInt(configs[1]), app.JavaCallback_GetDepthSize());
        }
    }
}
