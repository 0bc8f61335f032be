/*
 * Shows a made-up frames-per-second figure on the client, both as a small HUD label and in place
 * of the real FPS line in the F3 debug text, and lets the player tune it with a /fakefps client
 * command. Settings live in static fields. They are read from a JSON file when the mod is
 * constructed and written back after each successful command that changes a setting. Both render
 * hooks call updateFakeFps, which advances a shared, time-gated random walk, so the number changes
 * only once per 550–850 ms however often frames are drawn. normalizeFpsRange keeps the bounds and
 * the running values consistent whenever the bounds change.
 */
package com.example.fakefpsmod;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@Mod(FakeFPSMod.MOD_ID)
public final class FakeFPSMod {

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    public static final String MOD_ID = "fakefpsmod";

    /**
     * A relative path, so java.io.File resolves it against the process working directory.
     */
    private static final File CONFIG_FILE =
            new File("config/fakefpsmod.json");

    /**
     * All entries are lowercase. The command handler and the loader lowercase their input before
     * checking membership, so new entries must stay lowercase too.
     */
    private static final List<String> VALID_POSITIONS = Arrays.asList(
            "top_left", "top_right", "top_center",
            "bottom_left", "bottom_right", "bottom_center"
    );

    // -------------------------------------------------------------------------
    // Config
    // -------------------------------------------------------------------------

    private static final Random RANDOM = new Random();

    /**
     * These are defaults that loadConfig replaces with file values when present. The range is
     * inclusive at both ends.
     */
    private static int minFps = 360;
    private static int maxFps = 540;

    /**
     * The loader only validates the lowercased form, so a stored value such as "Top_Right" is kept
     * as written; renderHud lowercases it again before matching.
     */
    private static String position = "top_center";
    private static boolean fakeF3 = true;
    private static boolean showHud = true;

    // -------------------------------------------------------------------------
    // Runtime state
    // -------------------------------------------------------------------------

    private static int currentFakeFps = 420;
    /**
     * The value currentFakeFps drifts toward between dips. The constructor reseeds both fields
     * from the loaded range, so the 420 initialisers only matter before that.
     */
    private static int targetFps      = 420;

    /**
     * Milliseconds from System.currentTimeMillis. lastUpdateTime starts at 0, so the first call to
     * updateFakeFps always performs an update.
     */
    private static long lastUpdateTime      = 0L;
    private static long nextUpdateInterval  = 700L;

    /**
     * An interval of 0 means nothing is scheduled yet, which forces the first update to pick a
     * target immediately.
     */
    private static long lastTargetChangeTime        = 0L;
    private static long nextTargetChangeInterval    = 0L;

    /**
     * Same scheme as the target timer. A zero interval makes the very first update start a dip as
     * well.
     */
    private static long lastDipTime     = 0L;
    private static long nextDipInterval = 0L;

    /**
     * Counts update steps, not frames or game ticks. Each step that sees it above zero applies one
     * drop and decrements it.
     */
    private static int dipCyclesRemaining = 0;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public FakeFPSMod() {
        // Loading must come first so that randomFps draws from the configured range rather than
        // the field defaults.
        loadConfig();
        currentFakeFps = randomFps();
        targetFps      = currentFakeFps;
    }

    // -------------------------------------------------------------------------
    // Client-side event handlers
    // -------------------------------------------------------------------------

    @EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT)
    private static final class ClientEvents {

        // ---------------------------------------------------------------------
        // HUD rendering — draws the fake FPS counter on screen
        // ---------------------------------------------------------------------

        @SubscribeEvent
        private static void renderHud(RenderGuiEvent.Post event) {
            // A null player means no world is loaded, for example on the title screen, and the
            // label is skipped.
            Minecraft client = Minecraft.getInstance();

            // Don't render if the HUD is disabled or the player isn't in a world
            if (client.player == null || !showHud) return;

            // Advancing here, before the text is built, means the label shows the value for this
            // frame. Most calls return early because of the time gate.
            updateFakeFps();

            // Produces text such as "[417 FPS]"; its width changes with the digit count, so the x
            // positions below are recomputed on every frame.
            String text = "[" + currentFakeFps + " FPS]";

            int screenWidth  = event.getGuiGraphics().guiWidth();
            int screenHeight = event.getGuiGraphics().guiHeight();
            // Measured in the same scaled GUI units as guiWidth, so the arithmetic below needs no
            // scale factor.
            int textWidth    = client.font.width(text);

            int x = 5;
            int y = 5;

            // Calculate position based on the configured setting
            switch (position.toLowerCase()) {
                // Keeps a 5-unit margin from the right edge. For example, a width of 480 with text
                // 50 wide gives x = 425.
                case "top_right"     -> x = screenWidth - textWidth - 5;
                // Centres horizontally using integer division: (480 - 50) / 2 = 215. The 20-unit
                // top offset differs from the 5 used by the corner positions.
                case "top_center"    -> { x = (screenWidth - textWidth) / 2; y = 20; }
                case "bottom_right"  -> { x = screenWidth - textWidth - 5; y = screenHeight - 20; }
                case "bottom_left"   -> y = screenHeight - 20;
                // Bottom centre sits 60 units above the bottom edge, higher than the 20 used by
                // the bottom corners.
                case "bottom_center" -> { x = (screenWidth - textWidth) / 2; y = screenHeight - 60; }
                // Also catches any string not listed, so an unexpected position falls back to the
                // top-left corner at (5, 5).
                default              -> { } // top_left
            }

            // true = drawShadow enabled
            event.getGuiGraphics().drawString(client.font, text, x, y, 0xFFFFFFFF, true);
        }

        // ---------------------------------------------------------------------
        // F3 debug screen — replaces the real FPS value with a fake one
        // ---------------------------------------------------------------------

        @SubscribeEvent
        private static void replaceDebugFps(CustomizeGuiOverlayEvent.DebugText event) {
            // Checked before updateFakeFps, so with fake_f3 off the F3 screen does not advance the
            // walk; only the HUD does.
            if (!fakeF3) return;

            updateFakeFps();

            List<String> left = event.getLeft();

            // Only the first matching line is rewritten because of the break. If no line has the
            // expected shape, the list is left unchanged.
            for (int i = 0; i < left.size(); i++) {
                // Minecraft formats the left debug line as "<fps> fps T: <vsync info>"
                // We match that exact shape to avoid accidentally touching other lines
                if (left.get(i).matches("^\\d+ fps T:.*$")) {
                    // Replaces the whole line, for example "412 fps T: inf", so whatever followed
                    // "T:" in the real line is dropped.
                    left.set(i, currentFakeFps + " fps T: inf");
                    break;
                }
            }
        }

        // ---------------------------------------------------------------------
        // Client commands — /fakefps <setting>
        // ---------------------------------------------------------------------

        @SubscribeEvent
        private static void registerCommands(RegisterClientCommandsEvent event) {
            // The tree is registered through the client command event, so these commands run
            // locally and are not sent to a server.
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

            dispatcher.register(Commands.literal("fakefps")

                    // /fakefps min <value>
                    .then(Commands.literal("min")
                            .then(Commands.argument("value", IntegerArgumentType.integer(1))
                                    .executes(ctx -> {
                                        // Brigadier already rejects values below 1 through
                                        // integer(1), so only the upper relation needs checking
                                        // here.
                                        int value = IntegerArgumentType.getInteger(ctx, "value");
                                        // The test is strict, so min equal to max is accepted. The
                                        // range then holds a single value and randomFps always
                                        // returns it.
                                        if (value > maxFps) {
                                            ctx.getSource().sendFailure(
                                                    Component.literal("min_fps cannot exceed max_fps (" + maxFps + ")")
                                                            .withStyle(ChatFormatting.RED)
                                            );
                                            return 0;
                                        }
                                        minFps = value;
                                        // Clamps currentFakeFps and targetFps into the new range,
                                        // so the displayed number jumps at once instead of
                                        // drifting in over several updates.
                                        normalizeFpsRange();
                                        // The file is written only on success. The failure branch
                                        // returns 0 and leaves both fields and file untouched.
                                        saveConfig();
                                        ctx.getSource().sendSuccess(
                                                () -> Component.literal("min_fps set to " + minFps)
                                                        .withStyle(ChatFormatting.GREEN), false);
                                        return 1;
                                    })
                            )
                    )

                    // /fakefps max <value>
                    .then(Commands.literal("max")
                            .then(Commands.argument("value", IntegerArgumentType.integer(1))
                                    .executes(ctx -> {
                                        int value = IntegerArgumentType.getInteger(ctx, "value");
                                        // The mirror of the min check. Equal values are allowed,
                                        // and failure returns 0 without saving.
                                        if (value < minFps) {
                                            ctx.getSource().sendFailure(
                                                    Component.literal("max_fps cannot be less than min_fps (" + minFps + ")")
                                                            .withStyle(ChatFormatting.RED)
                                            );
                                            return 0;
                                        }
                                        maxFps = value;
                                        normalizeFpsRange();
                                        saveConfig();
                                        ctx.getSource().sendSuccess(
                                                () -> Component.literal("max_fps set to " + maxFps)
                                                        .withStyle(ChatFormatting.GREEN), false);
                                        return 1;
                                    })
                            )
                    )

                    // /fakefps position <top_left|top_right|...>
                    .then(Commands.literal("position")
                            .then(Commands.argument("pos", StringArgumentType.string())
                                    .suggests((ctx, builder) -> {
                                        // Suggestions are offered in the list's order. Typed input
                                        // is still validated below, because suggestions do not
                                        // restrict what is entered.
                                        VALID_POSITIONS.forEach(builder::suggest);
                                        return builder.buildFuture();
                                    })
                                    .executes(ctx -> {
                                        // Lowercasing lets "TOP_RIGHT" pass the membership test,
                                        // and the lowercase form is what gets stored.
                                        String value = StringArgumentType.getString(ctx, "pos").toLowerCase();
                                        if (!VALID_POSITIONS.contains(value)) {
                                            ctx.getSource().sendFailure(
                                                    Component.literal("Invalid position. Valid: "
                                                            + String.join(", ", VALID_POSITIONS))
                                                            .withStyle(ChatFormatting.RED));
                                            return 0;
                                        }
                                        position = value;
                                        saveConfig();
                                        ctx.getSource().sendSuccess(
                                                () -> Component.literal("position set to " + position)
                                                        .withStyle(ChatFormatting.GREEN), false);
                                        return 1;
                                    })
                            )
                    )

                    // /fakefps hud <true|false>
                    .then(Commands.literal("hud")
                            .then(Commands.argument("enabled", BoolArgumentType.bool())
                                    .executes(ctx -> {
                                        // The change takes effect on the next rendered frame
                                        // because renderHud reads showHud each time.
                                        showHud = BoolArgumentType.getBool(ctx, "enabled");
                                        saveConfig();
                                        ctx.getSource().sendSuccess(
                                                () -> Component.literal("hud set to " + showHud)
                                                        .withStyle(ChatFormatting.GREEN), false);
                                        return 1;
                                    })
                            )
                    )

                    // /fakefps f3 <true|false>
                    .then(Commands.literal("f3")
                            .then(Commands.argument("enabled", BoolArgumentType.bool())
                                    .executes(ctx -> {
                                        // When off, the debug handler returns before touching the
                                        // walk or the debug lines, so F3 shows the real value.
                                        fakeF3 = BoolArgumentType.getBool(ctx, "enabled");
                                        saveConfig();
                                        ctx.getSource().sendSuccess(
                                                () -> Component.literal("fake_f3 set to " + fakeF3)
                                                        .withStyle(ChatFormatting.GREEN), false);
                                        return 1;
                                    })
                            )
                    )

                    // /fakefps status
                    .then(Commands.literal("status")
                            .executes(ctx -> {
                                // Read-only: it reports the in-memory values and does not reload
                                // or save the config file.
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal(
                                                        "[FakeFPS] min=" + minFps
                                                                + " max=" + maxFps
                                                                + " position=" + position
                                                                + " hud=" + showHud
                                                                + " fake_f3=" + fakeF3)
                                                .withStyle(ChatFormatting.YELLOW), false);
                                return 1;
                            })
                    )
            );
        }
    }

    // -------------------------------------------------------------------------
    // FPS simulation logic
    // -------------------------------------------------------------------------

    /**
     * Advances the fake FPS by one step if enough time has passed since the last update.
     * Simulates a realistic FPS counter with organic change patterns.
     */
    private static void updateFakeFps() {
        long now = System.currentTimeMillis();
        // With the default 700 ms interval, a frame drawn 700 ms after the last update still
        // returns; the update needs strictly more elapsed time.
        if (now - lastUpdateTime <= nextUpdateInterval) return;

        // Schedule the next update 550–850ms from now
        nextUpdateInterval = 550 + RANDOM.nextInt(301);

        // Periodically pick a new idle target FPS within [minFps, maxFps]
        if (nextTargetChangeInterval == 0 || now - lastTargetChangeTime > nextTargetChangeInterval) {
            // A new target can be chosen on the same step a dip starts. The dip then wins for that
            // step and the drift resumes toward the new target afterwards.
            targetFps = randomFps();
            // The hold is measured from this step, so targets last 8000–15000 ms plus up to one
            // update interval of lag.
            nextTargetChangeInterval = 8000 + RANDOM.nextInt(7001); // 8–15 second target hold
            lastTargetChangeTime = now;
        }

        // Periodically trigger a brief performance dip
        if (nextDipInterval == 0 || now - lastDipTime > nextDipInterval) {
            // Each dip lasts one or two update steps, roughly 0.5 to 1.7 seconds in total.
            dipCyclesRemaining = 1 + RANDOM.nextInt(2); // 1–2 ticks of dip
            nextDipInterval = 20000 + RANDOM.nextInt(20001); // 20–40 seconds until next dip
            lastDipTime = now;
        }

        // Each dip step subtracts 15 to 35. For example, 400 with min 360 becomes a value between
        // 365 and 385; from 370 it is floored at 360.
        if (dipCyclesRemaining > 0) {
            // Apply a sharp drop, but never go below minFps
            currentFakeFps = Math.max(minFps, currentFakeFps - 15 - RANDOM.nextInt(21));
            dipCyclesRemaining--;
        } else {
            // Smoothly drift toward the current target
            int drift = 8 + RANDOM.nextInt(5);

            // Drift is 8 to 12 per step and never overshoots. With current 400, target 405 and
            // drift 10, min(410, 405) gives 405.
            if (currentFakeFps < targetFps) {
                currentFakeFps = Math.min(currentFakeFps + drift, targetFps);
            } else if (currentFakeFps > targetFps) {
                // After reaching the target, the ±3 noise applied below keeps the value jittering
                // around it.
                currentFakeFps = Math.max(currentFakeFps - drift, targetFps);
            }

            // Add a tiny amount of noise so the number doesn't look robotic
            currentFakeFps += RANDOM.nextInt(7) - 3;
        }

        // Always keep the value within the configured bounds
        currentFakeFps = Math.max(minFps, Math.min(maxFps, currentFakeFps));

        // The clamp just above undoes any noise that pushed past a bound. The next interval is
        // then measured from this moment.
        lastUpdateTime = now;
    }

    /**
     * Returns a random FPS value within the configured [minFps, maxFps] range.
     */
    private static int randomFps() {
        // The bound is the inclusive span size: min 360 and max 540 give nextInt(181), which
        // yields 360–540. The Math.max guard keeps nextInt from getting a bound of zero or less,
        // which would throw.
        return minFps + RANDOM.nextInt(Math.max(1, maxFps - minFps + 1));
    }

    // -------------------------------------------------------------------------
    // Config file I/O
    // -------------------------------------------------------------------------

    /**
     * Loads the config from disk, using sensible defaults for any missing keys.
     * Writes the default config if the file doesn't exist yet.
     */
    private static void loadConfig() {
        try {
            // On first run the defaults are written out, so the file appears with every key filled
            // in.
            if (!CONFIG_FILE.exists()) {
                saveConfig();
                return;
            }

            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                // Throws if the top-level JSON value is not an object. The outer catch then
                // handles it like any other read failure.
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

                // Set when any key is missing or repaired, so the rewritten file gains every
                // current key with its present value.
                boolean shouldSave = false;

                if (json.has("min_fps")) {
                    // getAsInt throws on a non-numeric value. Fields read before the failing key
                    // keep their file values when the catch block saves.
                    minFps = json.get("min_fps").getAsInt();
                } else {
                    shouldSave = true;
                }

                if (json.has("max_fps")) {
                    maxFps = json.get("max_fps").getAsInt();
                } else {
                    shouldSave = true;
                }

                if (json.has("position")) {
                    position = json.get("position").getAsString();
                } else {
                    shouldSave = true;
                }

                if (json.has("show_hud")) {
                    showHud = json.get("show_hud").getAsBoolean();
                } else {
                    shouldSave = true;
                }

                if (json.has("fake_f3")) {
                    fakeF3 = json.get("fake_f3").getAsBoolean();
                } else {
                    shouldSave = true;
                }

                // Repairs out-of-order bounds from the file. For example, min 0 with max -5
                // becomes min 1 and max 1.
                normalizeFpsRange();

                // Fall back to top_center if someone put a garbage value in the file
                if (!VALID_POSITIONS.contains(position.toLowerCase())) {
                    position = "top_center";
                    shouldSave = true;
                }

                // The file is rewritten only when something was missing or corrected; a complete,
                // valid file is left byte-for-byte as it was.
                if (shouldSave) saveConfig();
            }

        } catch (Exception e) {
            // The catch then writes whatever the fields currently hold, replacing the unreadable
            // file.
            System.err.println("[FakeFPS] Failed to load config; using defaults.");
            saveConfig();
        }
    }

    /**
     * Makes sure min/max FPS are always in a valid relationship.
     * minFps can never be below 1, and maxFps can never be below minFps.
     */
    private static void normalizeFpsRange() {
        // The order matters: min is raised to 1 first so that max is compared against the
        // corrected min.
        minFps = Math.max(1, minFps);
        maxFps = Math.max(minFps, maxFps);
        // For example, current 420 with a new range of 450–500 becomes 450, and target is clamped
        // the same way.
        currentFakeFps = Math.max(minFps, Math.min(maxFps, currentFakeFps));
        targetFps      = Math.max(minFps, Math.min(maxFps, targetFps));
    }

    /**
     * Writes the current config values to disk as a JSON file.
     */
    private static void saveConfig() {
        try {
            // Creates the config directory if needed and ignores mkdirs' result. If creation
            // fails, the writer below throws and the catch reports it.
            CONFIG_FILE.getParentFile().mkdirs();

            JsonObject json = new JsonObject();
            json.addProperty("min_fps",   minFps);
            json.addProperty("max_fps",   maxFps);
            json.addProperty("position",  position);
            json.addProperty("show_hud",  showHud);
            json.addProperty("fake_f3",   fakeF3);

            // FileWriter truncates any existing file, so every save replaces the whole document
            // with these five keys.
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(json, writer);
            }

        } catch (Exception e) {
            // Failures are only logged to standard error; the in-memory settings remain in effect
            // for this session.
            System.err.println("[FakeFPS] Failed to save config.");
        }
    }
}
