// Stand-in for the Minecraft client: its world, player, screens, key bindings and connection; its
// clock runs 50 ms a tick, and each tick posts ClientTickEvent.Post.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Util;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final Gui gui;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final List<KeyMapping.Category> keyCategories = new ArrayList<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private ClientPacketListener connection;
    private long ticks;

    /** Starts the client: chat goes to the console, and the mod's client registrations are posted. */
    public Minecraft(Consumer<String> console) {
        instance = this;
        gui = new Gui(this, console);
        // Util's clock follows the tick count here rather than the real clock.
        Util.timeSource = () -> ticks * 50L;
        // These registration events go to NeoForge.EVENT_BUS here; NeoForge fires them on the mod
        // event bus.
        NeoForge.EVENT_BUS.post(new RegisterKeyMappingsEvent(keyCategories, keyMappings));
        NeoForge.EVENT_BUS.post(new RegisterGuiLayersEvent(gui.layers()));
        NeoForge.EVENT_BUS.post(new RegisterClientPayloadHandlersEvent());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean isConnectedAs(ServerPlayer serverPlayer) {
        return connection != null && connection.player() == serverPlayer;
    }

    public void connect(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(serverPlayer);
        level = new ClientLevel();
        player = new LocalPlayer();
    }

    public void disconnect() {
        gui.setScreen(null);
        connection = null;
        level = null;
        player = null;
    }

    public void tick() {
        ticks++;
        // Only the Post tick event is posted; the game posts ClientTickEvent.Pre as well.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Presses every binding on this key once. */
    public void press(int key) {
        keyMappings.stream().filter(mapping -> mapping.getKey() == key).forEach(KeyMapping::click);
    }
}
