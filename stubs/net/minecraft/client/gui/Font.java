// Stand-in for Minecraft's Font: every character 6 GUI pixels wide.
package net.minecraft.client.gui;

public class Font {

    public int width(String text) {
        // Real glyph widths vary.
        return 6 * text.length();
    }
}
