// Stand-in for Minecraft's Stats: the stat types and the custom stats the mod reads.
package net.minecraft.stats;

import java.util.Locale;
import java.util.function.IntFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    public static final StatType<Block> BLOCK_MINED = new StatType<>();
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>();
    public static final StatType<Item> ITEM_USED = new StatType<>();
    public static final StatType<Item> ITEM_PICKED_UP = new StatType<>();
    public static final StatType<Item> ITEM_DROPPED = new StatType<>();
    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>();
    public static final StatType<Identifier> CUSTOM = new StatType<>();

    public static final Identifier PLAY_TIME = custom("play_time", Stats::formatTime);
    public static final Identifier DEATHS = custom("deaths", Stats::formatCount);
    public static final Identifier MOB_KILLS = custom("mob_kills", Stats::formatCount);
    public static final Identifier PLAYER_KILLS = custom("player_kills", Stats::formatCount);
    public static final Identifier DAMAGE_DEALT = custom("damage_dealt", Stats::formatTenths);
    public static final Identifier DAMAGE_TAKEN = custom("damage_taken", Stats::formatTenths);
    public static final Identifier WALK_ONE_CM = custom("walk_one_cm", Stats::formatDistance);
    public static final Identifier SPRINT_ONE_CM = custom("sprint_one_cm", Stats::formatDistance);
    public static final Identifier SWIM_ONE_CM = custom("swim_one_cm", Stats::formatDistance);
    public static final Identifier BOAT_ONE_CM = custom("boat_one_cm", Stats::formatDistance);
    public static final Identifier MINECART_ONE_CM = custom("minecart_one_cm", Stats::formatDistance);
    public static final Identifier PIG_ONE_CM = custom("pig_one_cm", Stats::formatDistance);
    public static final Identifier HORSE_ONE_CM = custom("horse_one_cm", Stats::formatDistance);
    public static final Identifier STRIDER_ONE_CM = custom("strider_one_cm", Stats::formatDistance);
    public static final Identifier HAPPY_GHAST_ONE_CM = custom("happy_ghast_one_cm", Stats::formatDistance);
    public static final Identifier NAUTILUS_ONE_CM = custom("nautilus_one_cm", Stats::formatDistance);
    public static final Identifier AVIATE_ONE_CM = custom("aviate_one_cm", Stats::formatDistance);
    public static final Identifier JUMP = custom("jump", Stats::formatCount);
    public static final Identifier SLEEP_IN_BED = custom("sleep_in_bed", Stats::formatCount);
    public static final Identifier ANIMALS_BRED = custom("animals_bred", Stats::formatCount);
    public static final Identifier FISH_CAUGHT = custom("fish_caught", Stats::formatCount);
    public static final Identifier TRADED_WITH_VILLAGER = custom("traded_with_villager", Stats::formatCount);
    public static final Identifier RAID_WIN = custom("raid_win", Stats::formatCount);

    private Stats() {
    }

    private static Identifier custom(String path, IntFunction<String> formatter) {
        Identifier id = BuiltInRegistries.CUSTOM_STAT.register(Identifier.withDefaultNamespace(path), Identifier.withDefaultNamespace(path));
        CUSTOM.get(id, formatter);
        return id;
    }

    static String formatCount(int value) {
        return String.format(Locale.ROOT, "%,d", value);
    }

    private static String formatTenths(int value) {
        return String.format(Locale.ROOT, "%.1f", value / 10.0);
    }

    /**
     * Switches units at exactly 1 m and 1 km, where Minecraft switches once the larger unit passes
     * one half: 60 cm gives 60 cm here but 0.60 m in Minecraft.
     */
    private static String formatDistance(int centimeters) {
        if (centimeters >= 100_000) {
            return String.format(Locale.ROOT, "%.2f km", centimeters / 100_000.0);
        }
        return centimeters >= 100 ? String.format(Locale.ROOT, "%.2f m", centimeters / 100.0) : centimeters + " cm";
    }

    /**
     * Stops at hours, where Minecraft goes on to days and years once past half a unit: 2,000,000
     * ticks is 100,000 s, 27.78 h here but 1.16 d in Minecraft.
     */
    private static String formatTime(int ticks) {
        double seconds = ticks / 20.0;
        if (seconds >= 3_600) {
            return String.format(Locale.ROOT, "%.2f h", seconds / 3_600);
        }
        return seconds >= 60 ? String.format(Locale.ROOT, "%.2f min", seconds / 60) : String.format(Locale.ROOT, "%.2f s", seconds);
    }
}
