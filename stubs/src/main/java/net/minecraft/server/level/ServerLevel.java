// Stand-in for Minecraft's ServerLevel: one dimension of the running world.
package net.minecraft.server.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

public final class ServerLevel {
    private final MinecraftServer server;
    private final ResourceKey<ServerLevel> dimension;

    public ServerLevel(MinecraftServer server, Identifier id) {
        this.server = server;
        this.dimension = new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), id);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<ServerLevel> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return server.getWorldData().gameTime;
    }
}
