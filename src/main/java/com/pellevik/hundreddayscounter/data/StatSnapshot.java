/*
 * Takes a player's nonzero statistic counters as an unmodifiable map and writes that map to and
 * from NBT. capture scans the block, item, entity type and custom stat registries for seven stat
 * types and tags each count with a ChallengeReport.Category. save writes one compound per entry
 * under "entries", and load reads them back. load drops entries it cannot rebuild, and value()
 * reads any absent key as 0, so leaving out zero counts loses nothing.
 */
package com.pellevik.hundreddayscounter.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;

public final class StatSnapshot {
    private final Map<StatKey, Integer> values;

    private StatSnapshot(Map<StatKey, Integer> values) {
        // Map.copyOf gives an unmodifiable map that rejects null keys or values, so values() can
        // return it without exposing mutable state.
        this.values = Map.copyOf(values);
    }

    public static StatSnapshot capture(ServerPlayer player) {
        StatsCounter stats = player.getStats();
        Map<StatKey, Integer> values = new HashMap<>();
        // The item registry is scanned four times with different stat types, and keys cannot clash
        // across these calls because each StatKey includes the category.
        captureRegistry(values, stats, BuiltInRegistries.BLOCK, Stats.BLOCK_MINED, ChallengeReport.Category.BLOCK_MINED);
        captureRegistry(values, stats, BuiltInRegistries.ITEM, Stats.ITEM_CRAFTED, ChallengeReport.Category.ITEM_CRAFTED);
        captureRegistry(values, stats, BuiltInRegistries.ITEM, Stats.ITEM_USED, ChallengeReport.Category.ITEM_USED);
        captureRegistry(values, stats, BuiltInRegistries.ITEM, Stats.ITEM_PICKED_UP, ChallengeReport.Category.ITEM_PICKED_UP);
        captureRegistry(values, stats, BuiltInRegistries.ITEM, Stats.ITEM_DROPPED, ChallengeReport.Category.ITEM_DROPPED);
        captureRegistry(values, stats, BuiltInRegistries.ENTITY_TYPE, Stats.ENTITY_KILLED, ChallengeReport.Category.ENTITY_KILLED);
        captureRegistry(values, stats, BuiltInRegistries.CUSTOM_STAT, Stats.CUSTOM, ChallengeReport.Category.CUSTOM);
        return new StatSnapshot(values);
    }

    private static <T> void captureRegistry(
            Map<StatKey, Integer> destination,
            StatsCounter stats,
            Registry<T> registry,
            StatType<T> type,
            ChallengeReport.Category category) {
        for (T value : registry) {
            int amount = stats.getValue(type, value);
            Identifier id = registry.getKey(value);
            // Zero counts are left out to keep the map small, and values that have no registry key
            // are skipped because they cannot be identified on reload.
            if (amount != 0 && id != null) {
                destination.put(new StatKey(category, id), amount);
            }
        }
    }

    int value(StatKey key) {
        // A missing key means the count was zero when it was captured or loaded, so callers get 0,
        // not null.
        return values.getOrDefault(key, 0);
    }

    Map<StatKey, Integer> values() {
        return values;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag entries = new ListTag();
        for (Map.Entry<StatKey, Integer> value : values.entrySet()) {
            CompoundTag entry = new CompoundTag();
            // The category is stored by its enum constant name, so renaming a constant makes load
            // drop entries saved under the old name.
            entry.putString("category", value.getKey().category().name());
            entry.putString("id", value.getKey().id().toString());
            entry.putInt("value", value.getValue());
            entries.add(entry);
        }
        tag.put("entries", entries);
        return tag;
    }

    static StatSnapshot load(CompoundTag tag) {
        Map<StatKey, Integer> values = new HashMap<>();
        // A missing or mistyped "entries" tag reads as an empty list, which yields an empty
        // snapshot.
        ListTag entries = tag.getListOrEmpty("entries");
        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.getCompoundOrEmpty(index);
            // tryParse returns null for a missing or malformed id, and that entry is then skipped
            // below.
            Identifier id = Identifier.tryParse(entry.getStringOr("id", ""));
            try {
                // valueOf throws IllegalArgumentException for any name that is not a Category
                // constant, and the catch below turns that into a skipped entry.
                ChallengeReport.Category category = ChallengeReport.Category.valueOf(entry.getStringOr("category", ""));
                int value = entry.getIntOr("value", 0);
                if (id != null && value != 0) {
                    values.put(new StatKey(category, id), value);
                }
            } catch (IllegalArgumentException ignored) {
                // Skip entries with an unknown category.
            }
        }
        return new StatSnapshot(values);
    }

    /**
     * A record supplies equals and hashCode over category and id, which lets it serve as the map
     * key.
     */
    record StatKey(ChallengeReport.Category category, Identifier id) {
    }
}
