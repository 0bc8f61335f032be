// Stand-in for Minecraft's Component: a chat message.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();

    /** The colour the message is shown in; null for the chat's default. */
    ChatFormatting getColor();
}
