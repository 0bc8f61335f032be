// Stand-in for Minecraft's MutableComponent: a chat message that can be coloured.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {

    private final String text;
    private ChatFormatting color;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        this.color = format;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    /**
     * Minecraft reads colour via getStyle().getColor(), as a TextColor.
     */
    @Override
    public ChatFormatting getColor() {
        return color;
    }
}
