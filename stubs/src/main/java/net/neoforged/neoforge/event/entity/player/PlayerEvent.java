// Stand-in for NeoForge's PlayerEvent and the player events the mod listens to.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.Event;

/**
 * Extends Event directly, where NeoForge's PlayerEvent extends LivingEvent.
 */
public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    /**
     * Cannot be cancelled and has no current mode or setter, unlike NeoForge's.
     */
    public static class PlayerChangeGameModeEvent extends PlayerEvent {
        private final GameType newGameMode;

        public PlayerChangeGameModeEvent(Player player, GameType newGameMode) {
            super(player);
            this.newGameMode = newGameMode;
        }

        public GameType getNewGameMode() {
            return newGameMode;
        }
    }

    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;

        public ItemCraftedEvent(Player player, ItemStack crafting) {
            super(player);
            this.crafting = crafting;
        }

        public ItemStack getCrafting() {
            return crafting;
        }
    }
}
