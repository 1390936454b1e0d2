// Stand-in for NeoForge's KeyConflictContext.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
