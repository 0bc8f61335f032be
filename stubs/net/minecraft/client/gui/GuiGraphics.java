// Stand-in for Minecraft's GuiGraphics: a GUI of a given size
// that keeps what is drawn on it instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {

    public record Drawn(String text, int x, int y, int color, boolean shadow) {
    }

    private final int width;
    private final int height;
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Drawn(text, x, y, color, dropShadow));
    }

    public List<Drawn> getDrawn() {
        return drawn;
    }
}
