// Stand-in for Minecraft's LocalPlayer: the player in a joined world.
package net.minecraft.client.player;

public class LocalPlayer {
}
