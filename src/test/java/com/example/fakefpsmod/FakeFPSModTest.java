/*
 * Drives the mod end to end through ExampleHost. Each test writes or deletes
 * config/fakefpsmod.json and builds a host that loads the mod anew. It then types chat lines and
 * compares chat replies, HUD drawings, F3 left lines and the saved file with expected values.
 * Replies collect in the chat field, which starts empty in each test because JUnit makes a new
 * instance per test by default.
 */
package com.example.fakefpsmod;

import static com.example.host.ExampleHost.DEBUG_LEFT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.host.ExampleHost;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Starts the mod through the example host and reads what a player sees: chat, HUD, F3 and the config file. */
class FakeFPSModTest {

    /**
     * Relative, so the file lands under the working directory the tests run in. start deletes it
     * first, so no test sees a file left by another.
     */
    private static final Path CONFIG = Path.of("config/fakefpsmod.json");

    private final List<Component> chat = new ArrayList<>();

    private static String config(int min, int max, String position, boolean hud, boolean f3) {
        return String.format("{\"min_fps\":%d,\"max_fps\":%d,\"position\":\"%s\",\"show_hud\":%b,\"fake_f3\":%b}",
                min, max, position, hud, f3);
    }

    /** Writes the config file (none when null) and starts the game with the mod. */
    private ExampleHost start(String config) throws Exception {
        Files.deleteIfExists(CONFIG);
        if (config != null) {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, config);
        }
        return new ExampleHost(FakeFPSMod.class, chat::add);
    }

    /**
     * Compares parsed Gson trees, so the mod may write keys in any order or with any spacing.
     */
    private static void assertSaved(String config) throws Exception {
        assertEquals(JsonParser.parseString(config), JsonParser.parseString(Files.readString(CONFIG)));
    }

    /**
     * Prefixes each reply with its colour name, e.g. "GREEN min_fps set to 400"; a reply with no
     * colour would start with "null".
     */
    private List<String> messages() {
        return chat.stream().map(message -> message.getColor() + " " + message.getString()).toList();
    }

    @Test
    void firstStartWritesDefaults() throws Exception {
        start(null);
        assertSaved(config(360, 540, "top_center", true, true));
    }

    @Test
    void hudDrawsCounter() throws Exception {
        // A min equal to the max pins the shown counter at 400.
        ExampleHost host = start(config(400, 400, "top_center", true, true));
        // "[400 FPS]" is 9 characters, which the stub Font makes 54 pixels wide, and 186 is (427 -
        // 54) / 2 rounded down.
        assertEquals(List.of(new Drawn("[400 FPS]", 186, 20, 0xFFFFFFFF, true)), host.renderHud());
    }

    @Test
    void debugFpsLineIsReplaced() throws Exception {
        ExampleHost host = start(config(400, 400, "top_center", true, true));
        assertEquals(List.of(DEBUG_LEFT.get(0), "400 fps T: inf", DEBUG_LEFT.get(2)), host.renderDebugLeft());
    }

    @Test
    void minAndMaxAreSaved() throws Exception {
        ExampleHost host = start(null);
        host.chat("/fakefps min 400");
        assertSaved(config(400, 540, "top_center", true, true));
        host.chat("/fakefps max 500");
        assertSaved(config(400, 500, "top_center", true, true));
        assertEquals(List.of("GREEN min_fps set to 400", "GREEN max_fps set to 500"), messages());
    }

    @Test
    void positionIsSavedInLowerCaseAndCompleted() throws Exception {
        ExampleHost host = start(null);
        host.chat("/fakefps position TOP_RIGHT");
        assertSaved(config(360, 540, "top_right", true, true));
        // The trailing "?" asks the host for completions of the empty word after "position ", so
        // all six names are offered in the mod's order.
        assertEquals(List.of("top_left", "top_right", "top_center", "bottom_left", "bottom_right", "bottom_center"),
                host.chat("/fakefps position ?"));
    }

    @Test
    void hudAndF3TurnOff() throws Exception {
        ExampleHost host = start(null);
        host.chat("/fakefps hud false");
        assertSaved(config(360, 540, "top_center", false, true));
        host.chat("/fakefps f3 false");
        assertSaved(config(360, 540, "top_center", false, false));
        assertTrue(host.renderHud().isEmpty());
        assertEquals(DEBUG_LEFT, host.renderDebugLeft());
    }

    @Test
    void statusShowsAllSettings() throws Exception {
        start(config(400, 500, "bottom_left", false, true)).chat("/fakefps status");
        assertEquals(List.of("YELLOW [FakeFPS] min=400 max=500 position=bottom_left hud=false fake_f3=true"),
                messages());
    }

    @Test
    void badConfigIsRepaired() throws Exception {
        // Each start rewrites a bad file. An unknown position falls back to top_center while the
        // valid values stay, missing keys take their defaults, and unparsable text gives the whole
        // default file.
        start(config(400, 540, "middle", true, true));
        assertSaved(config(400, 540, "top_center", true, true));
        start("{\"min_fps\": 400}");
        assertSaved(config(400, 540, "top_center", true, true));
        start("not json");
        assertSaved(config(360, 540, "top_center", true, true));
        // With min 500 above max 450, status reports both as 500.
        start(config(500, 450, "top_left", true, true)).chat("/fakefps status");
        assertTrue(messages().get(0).contains("min=500 max=500"), messages().get(0));
    }

    @ParameterizedTest
    @CsvSource({"top_left, 5, 5", "top_right, 368, 5", "bottom_right, 368, 220", "bottom_center, 186, 180"})
    void hudPositions(String position, int x, int y) throws Exception {
        // The x values follow from the 54-pixel text on the 427-pixel GUI: top_right's 368 is 427
        // - 54 - 5, matching top_left's 5.
        Drawn drawn = start(config(400, 400, position, true, true)).renderHud().get(0);
        assertEquals(List.of(x, y), List.of(drawn.x(), drawn.y()));
    }

    @Test
    void hudDrawsNothingOutsideAWorld() throws Exception {
        ExampleHost host = start(null);
        // Minecraft is one shared instance, so clearing player stands for leaving the world. Each
        // start sets a new player, so later tests are unaffected.
        Minecraft.getInstance().player = null;
        assertTrue(host.renderHud().isEmpty());
    }

    @Test
    void invalidCommandsFailAndSaveNothing() throws Exception {
        String config = config(400, 500, "top_left", true, true);
        ExampleHost host = start(config);
        // Every line fails. 501 is above max 500, 399 is below min 400, 0 fails the argument's
        // minimum of 1 while parsing, and middle is not a position.
        host.chat("/fakefps min 501");
        host.chat("/fakefps max 399");
        host.chat("/fakefps min 0");
        host.chat("/fakefps position middle");
        assertEquals(List.of("RED min_fps cannot exceed max_fps (500)", "RED max_fps cannot be less than min_fps (400)",
                "RED Number must be at least 1, found 0", "RED Invalid position. Valid: top_left, top_right, "
                        + "top_center, bottom_left, bottom_right, bottom_center"), messages());
        // Raw text, not parsed JSON, so this proves the file was not rewritten at all.
        assertEquals(config, Files.readString(CONFIG));
    }
}
