// Stand-in for NeoForge's NeoForge class: the game event bus, a real NeoForge bus that the
// host's loader makes anew for each load and uses as the mod bus too.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /**
     * Null until assigned here; in NeoForge this bus is final and built at class load.
     */
    public static IEventBus EVENT_BUS;

    private NeoForge() {
    }
}
