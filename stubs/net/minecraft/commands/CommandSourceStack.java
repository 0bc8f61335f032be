// Stand-in for Minecraft's CommandSourceStack: who runs a command,
// here the player at the chat box; replies go to the chat its creator hands in.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class CommandSourceStack {

    private final Consumer<Component> chat;

    public CommandSourceStack(Consumer<Component> chat) {
        this.chat = chat;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps ignored; Minecraft may notify operators.
        chat.accept(message.get());
    }

    public void sendFailure(Component message) {
        chat.accept(message);
    }
}
