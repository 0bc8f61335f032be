// Stand-in for NeoForge's CustomizeGuiOverlayEvent: posted as overlays are drawn.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

import java.util.List;

public abstract class CustomizeGuiOverlayEvent extends Event {

    /** Posted before the F3 debug screen is drawn; handlers change its lines in place. */
    public static class DebugText extends CustomizeGuiOverlayEvent {

        private final List<String> left;

        public DebugText(List<String> left) {
            this.left = left;
        }

        public List<String> getLeft() {
            return left;
        }
    }
}
