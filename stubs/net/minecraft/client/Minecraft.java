// Stand-in for Minecraft's client: the one instance, its font and player.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /** The player; null while no world is joined. */
    public LocalPlayer player;
    public Font font;

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
