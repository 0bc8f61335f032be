// Example host: plays NeoForge and the Minecraft client on the stand-ins in stubs/. It loads the mod,
// takes chat lines from standard input and prints the HUD and F3 lines after each. Not in the mod jar.
package com.example.host;

import com.example.fakefpsmod.FakeFPSMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public final class ExampleHost {

    /** The F3 screen's left lines as the game writes them. */
    public static final List<String> DEBUG_LEFT = List.of(
            "Minecraft 1.21 (1.21/vanilla)", "60 fps T: 120 vsync fancy fancy-clouds B: 2", "E: 0/0");

    static {
        // the event bus logs through log4j's API, whose back end the game brings
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final IEventBus bus = BusBuilder.builder().build();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack source;

    /**
     * Starts the client in a world and loads the mod as a game start does: its classes anew, its @Mod class
     * constructed, its client @EventBusSubscriber classes registered, then client commands. Replies go to chat.
     */
    public ExampleHost(Class<?> modClass, Consumer<Component> chat) throws ReflectiveOperationException {
        // Set before the mod loads; every host sets a new player, so a test that clears it affects
        // only its own host.
        Minecraft.getInstance().font = new Font();
        Minecraft.getInstance().player = new LocalPlayer();
        source = new CommandSourceStack(chat);

        // Fresh classes give the mod fresh static state, so each host starts as a new game would.
        Class<?> mod = loadAnew(modClass);
        mod.getDeclaredConstructor().newInstance();
        for (Class<?> nested : mod.getDeclaredClasses()) {
            EventBusSubscriber subscriber = nested.getAnnotation(EventBusSubscriber.class);
            // A subscriber with the default value names both sides and is registered too.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) bus.register(nested);
        }
        // Only after registering: posted earlier, no handler would receive it and no command would
        // exist.
        bus.post(new RegisterClientCommandsEvent(dispatcher));
    }

    /** Loads the classes of the mod's package anew; all others are shared with the caller. */
    private static Class<?> loadAnew(Class<?> modClass) throws ClassNotFoundException {
        URL location = modClass.getProtectionDomain().getCodeSource().getLocation();
        String modPackage = modClass.getPackageName() + ".";
        // Classes outside the mod's package come from the caller's loader, so the event types the
        // host posts are the ones the handlers take.
        ClassLoader loader = new URLClassLoader(new URL[] {location}, modClass.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // The trailing dot keeps out a package whose name merely starts with the mod's.
                return name.startsWith(modPackage) ? findClass(name) : super.loadClass(name, resolve);
            }
        };
        return loader.loadClass(modClass.getName());
    }

    /** Runs a /command typed in chat, or returns the completions of one ending in "?". Syntax errors go to chat. */
    public List<String> chat(String line) {
        try {
            // "/fakefps position ?" completes "fakefps position ", whose empty last word lists
            // every value. Lines without a slash do nothing.
            if (line.startsWith("/") && line.endsWith("?")) {
                return dispatcher.getCompletionSuggestions(line.substring(1, line.length() - 1), source).getList();
            }
            if (line.startsWith("/")) dispatcher.execute(line.substring(1), source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
        }
        return List.of();
    }

    /** Draws the HUD of one frame on a 427 x 240 GUI: an 854 x 480 window at GUI scale 2. */
    public List<GuiGraphics.Drawn> renderHud() {
        // A new GuiGraphics each frame, so the result holds only this frame's drawings.
        GuiGraphics graphics = new GuiGraphics(427, 240);
        bus.post(new RenderGuiEvent.Post(graphics));
        return graphics.getDrawn();
    }

    /** Returns the F3 screen's left lines of one frame, as the mods leave them. */
    public List<String> renderDebugLeft() {
        // Copied because List.of cannot be changed and handlers edit the list in place.
        CustomizeGuiOverlayEvent.DebugText event = new CustomizeGuiOverlayEvent.DebugText(new ArrayList<>(DEBUG_LEFT));
        bus.post(event);
        return event.getLeft();
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(FakeFPSMod.class,
                message -> System.out.println("[" + message.getColor() + "] " + message.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            List<String> completions = host.chat(line);
            if (!completions.isEmpty()) System.out.println("completions: " + String.join(", ", completions));
            for (GuiGraphics.Drawn drawn : host.renderHud()) {
                System.out.println("HUD: " + drawn.text() + " at x=" + drawn.x() + ", y=" + drawn.y());
            }
            System.out.println("F3: " + String.join(" | ", host.renderDebugLeft()));
        }
    }
}
