/*
 * Builds a fixed end-of-challenge summary for one player from the gap between a baseline and a
 * final stat snapshot. Each positive stat change becomes an Entry, and a set of totals is derived
 * as Metric values. create does the diffing, sorting and metric derivation. The private
 * constructor then normalises the inputs so every Metric is present and non-negative and both
 * collections are unmodifiable. The report is stored as NBT through save and load and sent over
 * the network through write and read, so each pair must keep its keys and field order in step.
 */
package com.pellevik.hundreddayscounter.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ChallengeReport {
    /**
     * Category's constant name is the NBT key that Entry.save and Entry.load use, and its ordinal
     * sets the entry order in create and is what writeEnum sends. Renaming or reordering constants
     * therefore changes saved data, network data and sorting.
     */
    public enum Category { BLOCK_MINED, ITEM_CRAFTED, ITEM_USED, ITEM_PICKED_UP, ITEM_DROPPED, ENTITY_KILLED, CUSTOM }
    /**
     * Metric names are the keys in save and load, and write and read carry one value per constant
     * in declaration order. Adding or reordering constants changes both formats. The suffixes name
     * units, but no conversion is done: values are copied as the stats report them.
     */
    public enum Metric {
        PLAY_TIME_TICKS, DEATHS, MOBS_KILLED, PLAYERS_KILLED, DAMAGE_DEALT_TENTHS, DAMAGE_TAKEN_TENTHS,
        HOSTILE_KILLED, PASSIVE_KILLED, DRAGONS_KILLED, WITHERS_KILLED, WALK_CM, SPRINT_CM, SWIM_CM,
        BOAT_CM, MINECART_CM, MOUNT_CM, ELYTRA_CM, TOTAL_DISTANCE_CM, JUMPS, SLEEPS, BLOCKS_MINED,
        ITEMS_CRAFTED, COAL_MINED, IRON_MINED, COPPER_MINED, GOLD_MINED, REDSTONE_MINED, LAPIS_MINED,
        DIAMOND_MINED, EMERALD_MINED, ANCIENT_DEBRIS_MINED, ANIMALS_BRED, FISH_CAUGHT,
        VILLAGER_TRADES, RAIDS_WON, ITEMS_PICKED_UP, ITEMS_DROPPED
    }

    /**
     * Upper bound on the entry count that read accepts. It is checked before the list is
     * allocated, so a corrupt count cannot size a huge list.
     */
    private static final int MAX_NETWORK_ENTRIES = 20_000;
    private final String playerName; private final int startDay;
    private final Map<Metric, Long> metrics; private final List<Entry> entries;
    private final ChallengeIntegrity integrity;

    private ChallengeReport(String playerName, int startDay, Map<Metric, Long> metrics,
                            List<Entry> entries, ChallengeIntegrity integrity) {
        // startDay is clamped to 1..MAX_DAY, so a stored 0 becomes 1 and 250 becomes 100. Each
        // Metric missing from the map is filled with 0, and any negative value is raised to 0.
        // Both collections are copied into unmodifiable ones, so metric() never sees a gap and
        // later changes to the inputs do not leak in. A null integrity becomes the untracked
        // value.
        this.playerName = playerName; this.startDay = Math.clamp(startDay, 1, ChallengeSavedData.MAX_DAY);
        EnumMap<Metric, Long> complete = new EnumMap<>(Metric.class);
        for (Metric metric : Metric.values()) complete.put(metric, Math.max(0L, metrics.getOrDefault(metric, 0L)));
        this.metrics = Map.copyOf(complete); this.entries = List.copyOf(entries);
        this.integrity = integrity == null ? ChallengeIntegrity.untracked() : integrity;
    }

    /**
     * Only stats present in the final snapshot are diffed, and only strictly positive deltas
     * become entries. A final of 150 against a baseline of 100 keeps an entry of 50. An equal or
     * lower final leaves the stat out. Every metric is then derived from this entry list rather
     * than from the snapshots.
     */
    public static ChallengeReport create(String playerName, int startDay, StatSnapshot baseline,
                                         StatSnapshot finalSnapshot, ChallengeIntegrity integrity) {
        List<Entry> entries = new ArrayList<>();
        for (Map.Entry<StatSnapshot.StatKey, Integer> finalValue : finalSnapshot.values().entrySet()) {
            // The baseline is widened to long before subtracting, so two large int stat values
            // cannot overflow the difference.
            long delta = finalValue.getValue() - (long) baseline.value(finalValue.getKey());
            if (delta > 0L) entries.add(new Entry(finalValue.getKey().category(), finalValue.getKey().id(), delta));
        }
        // Entries are ordered by Category, then by value largest first, then by id text. This
        // makes the list order independent of how the snapshot map iterates. For example, two
        // BLOCK_MINED entries dirt 300 and stone 300 come out dirt before stone, both after any
        // block mined more often.
        entries.sort(Comparator.comparingInt((Entry entry) -> entry.category().ordinal())
                .thenComparing(Comparator.comparingLong(Entry::value).reversed()).thenComparing(entry -> entry.id().toString()));
        EnumMap<Metric, Long> metrics = new EnumMap<>(Metric.class);
        put(metrics, Metric.PLAY_TIME_TICKS, custom(entries, Stats.PLAY_TIME));
        put(metrics, Metric.DEATHS, custom(entries, Stats.DEATHS)); put(metrics, Metric.MOBS_KILLED, custom(entries, Stats.MOB_KILLS));
        put(metrics, Metric.PLAYERS_KILLED, custom(entries, Stats.PLAYER_KILLS));
        put(metrics, Metric.DAMAGE_DEALT_TENTHS, custom(entries, Stats.DAMAGE_DEALT));
        put(metrics, Metric.DAMAGE_TAKEN_TENTHS, custom(entries, Stats.DAMAGE_TAKEN));
        long hostile = 0L, passive = 0L;
        for (Entry entry : entries) {
            if (entry.category() != Category.ENTITY_KILLED) continue;
            // A kill entry whose id is not a registered entity type counts toward neither hostile
            // nor passive.
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.containsKey(entry.id()) ? BuiltInRegistries.ENTITY_TYPE.getValue(entry.id()) : null;
            if (type == null) continue;
            // MONSTER kills count as hostile, MISC types are left out of both totals, and every
            // other mob category counts as passive.
            if (type.getCategory() == MobCategory.MONSTER) hostile += entry.value();
            else if (type.getCategory() != MobCategory.MISC) passive += entry.value();
        }
        put(metrics, Metric.HOSTILE_KILLED, hostile); put(metrics, Metric.PASSIVE_KILLED, passive);
        // These look up exact ids in the minecraft namespace, so kills of same-named entities in
        // other namespaces are not counted.
        put(metrics, Metric.DRAGONS_KILLED, value(entries, Category.ENTITY_KILLED, "ender_dragon"));
        put(metrics, Metric.WITHERS_KILLED, value(entries, Category.ENTITY_KILLED, "wither"));
        long walk = custom(entries, Stats.WALK_ONE_CM), sprint = custom(entries, Stats.SPRINT_ONE_CM);
        long swim = custom(entries, Stats.SWIM_ONE_CM), boat = custom(entries, Stats.BOAT_ONE_CM);
        long minecart = custom(entries, Stats.MINECART_ONE_CM);
        // Riding distance is the sum of five separate mount stats. A mount missing from the
        // entries adds 0.
        long mount = custom(entries, Stats.PIG_ONE_CM) + custom(entries, Stats.HORSE_ONE_CM)
                + custom(entries, Stats.STRIDER_ONE_CM) + custom(entries, Stats.HAPPY_GHAST_ONE_CM)
                + custom(entries, Stats.NAUTILUS_ONE_CM);
        long elytra = custom(entries, Stats.AVIATE_ONE_CM);
        put(metrics, Metric.WALK_CM, walk); put(metrics, Metric.SPRINT_CM, sprint);
        put(metrics, Metric.SWIM_CM, swim); put(metrics, Metric.BOAT_CM, boat);
        put(metrics, Metric.MINECART_CM, minecart); put(metrics, Metric.MOUNT_CM, mount);
        put(metrics, Metric.ELYTRA_CM, elytra);
        // Total distance is the plain sum of the seven distance values above. Walk 1000 and sprint
        // 500 with nothing else gives 1500.
        put(metrics, Metric.TOTAL_DISTANCE_CM, walk + sprint + swim + boat + minecart + mount + elytra);
        put(metrics, Metric.JUMPS, custom(entries, Stats.JUMP));
        put(metrics, Metric.SLEEPS, custom(entries, Stats.SLEEP_IN_BED));
        put(metrics, Metric.BLOCKS_MINED, total(entries, Category.BLOCK_MINED));
        put(metrics, Metric.ITEMS_CRAFTED, total(entries, Category.ITEM_CRAFTED));
        // Each ore metric adds the normal and deepslate block counts. For example, 12 iron_ore
        // plus 3 deepslate_iron_ore gives IRON_MINED 15.
        put(metrics, Metric.COAL_MINED, ore(entries, "coal_ore", "deepslate_coal_ore"));
        put(metrics, Metric.IRON_MINED, ore(entries, "iron_ore", "deepslate_iron_ore"));
        put(metrics, Metric.COPPER_MINED, ore(entries, "copper_ore", "deepslate_copper_ore"));
        put(metrics, Metric.GOLD_MINED, ore(entries, "gold_ore", "deepslate_gold_ore"));
        put(metrics, Metric.REDSTONE_MINED, ore(entries, "redstone_ore", "deepslate_redstone_ore"));
        put(metrics, Metric.LAPIS_MINED, ore(entries, "lapis_ore", "deepslate_lapis_ore"));
        put(metrics, Metric.DIAMOND_MINED, ore(entries, "diamond_ore", "deepslate_diamond_ore"));
        put(metrics, Metric.EMERALD_MINED, ore(entries, "emerald_ore", "deepslate_emerald_ore"));
        put(metrics, Metric.ANCIENT_DEBRIS_MINED, value(entries, Category.BLOCK_MINED, "ancient_debris"));
        put(metrics, Metric.ANIMALS_BRED, custom(entries, Stats.ANIMALS_BRED));
        put(metrics, Metric.FISH_CAUGHT, custom(entries, Stats.FISH_CAUGHT));
        put(metrics, Metric.VILLAGER_TRADES, custom(entries, Stats.TRADED_WITH_VILLAGER));
        put(metrics, Metric.RAIDS_WON, custom(entries, Stats.RAID_WIN));
        put(metrics, Metric.ITEMS_PICKED_UP, total(entries, Category.ITEM_PICKED_UP));
        put(metrics, Metric.ITEMS_DROPPED, total(entries, Category.ITEM_DROPPED));
        return new ChallengeReport(playerName, startDay, metrics, entries, integrity);
    }

    /**
     * Every derived metric passes through here, so a negative result is stored as 0.
     */
    private static void put(EnumMap<Metric, Long> metrics, Metric metric, long value) { metrics.put(metric, Math.max(0L, value)); }
    private static long custom(List<Entry> entries, Identifier id) { return value(entries, Category.CUSTOM, id); }
    private static long value(List<Entry> entries, Category category, String minecraftPath) { return value(entries, category, Identifier.withDefaultNamespace(minecraftPath)); }
    /**
     * Returns the first matching entry's value, or 0 when nothing matches, so stats with no
     * positive change read as zero.
     */
    private static long value(List<Entry> entries, Category category, Identifier id) {
        for (Entry entry : entries) if (entry.category() == category && entry.id().equals(id)) return entry.value();
        return 0L;
    }
    private static long total(List<Entry> entries, Category category) {
        long total = 0L;
        for (Entry entry : entries) if (entry.category() == category) total += entry.value();
        return total;
    }
    private static long ore(List<Entry> entries, String normal, String deepslate) {
        return value(entries, Category.BLOCK_MINED, normal) + value(entries, Category.BLOCK_MINED, deepslate);
    }

    public String playerName() { return playerName; }
    public int startDay() { return startDay; }
    /**
     * The constructor fills every Metric, so the default only guards the lookup.
     */
    public long metric(Metric metric) { return metrics.getOrDefault(metric, 0L); }
    public List<Entry> entries() { return entries; }
    public ChallengeIntegrity integrity() { return integrity; }

    /**
     * Writes metrics under their Metric names, entries as a list of compounds and integrity as a
     * nested compound. load reads the same keys back.
     */
    CompoundTag save() {
        CompoundTag tag = new CompoundTag(); tag.putString("player_name", playerName);
        tag.putInt("start_day", startDay); CompoundTag metricTag = new CompoundTag();
        for (Metric metric : Metric.values()) metricTag.putLong(metric.name(), metric(metric)); tag.put("metrics", metricTag);
        ListTag entryList = new ListTag(); for (Entry entry : entries) entryList.add(entry.save());
        tag.put("entries", entryList); tag.put("integrity", integrity.save()); return tag;
    }

    /**
     * Stored metrics are taken as saved, not recomputed from entries. Missing metrics read as 0
     * and negatives are raised to 0. Entries that fail to load are dropped. A missing name becomes
     * "Player", and the start day is clamped by the constructor.
     */
    static ChallengeReport load(CompoundTag tag) {
        EnumMap<Metric, Long> metrics = new EnumMap<>(Metric.class); CompoundTag metricTag = tag.getCompoundOrEmpty("metrics");
        for (Metric metric : Metric.values()) metrics.put(metric, Math.max(0L, metricTag.getLongOr(metric.name(), 0L)));
        List<Entry> entries = new ArrayList<>(); ListTag entryList = tag.getListOrEmpty("entries");
        for (int index = 0; index < entryList.size(); index++) { Entry entry = Entry.load(entryList.getCompoundOrEmpty(index)); if (entry != null) entries.add(entry); }
        return new ChallengeReport(tag.getStringOr("player_name", "Player"), tag.getIntOr("start_day", 1),
                metrics, entries, ChallengeIntegrity.load(tag.getCompoundOrEmpty("integrity")));
    }

    /**
     * Field order must match read exactly: name (at most 64 chars), start day, one varlong per
     * Metric in declaration order, entry count, each entry's category, id and value, then
     * integrity.
     */
    public void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(playerName, 64); buffer.writeVarInt(startDay);
        for (Metric metric : Metric.values()) buffer.writeVarLong(metric(metric));
        buffer.writeVarInt(entries.size());
        for (Entry entry : entries) { buffer.writeEnum(entry.category()); buffer.writeIdentifier(entry.id()); buffer.writeVarLong(entry.value()); }
        integrity.write(buffer);
    }

    public static ChallengeReport read(RegistryFriendlyByteBuf buffer) {
        String playerName = buffer.readUtf(64); int startDay = buffer.readVarInt();
        EnumMap<Metric, Long> metrics = new EnumMap<>(Metric.class);
        for (Metric metric : Metric.values()) metrics.put(metric, buffer.readVarLong());
        int count = buffer.readVarInt();
        // A negative count or one above MAX_NETWORK_ENTRIES aborts decoding with an exception
        // instead of building a partial report.
        if (count < 0 || count > MAX_NETWORK_ENTRIES) throw new IllegalArgumentException("Invalid 100 Days report entry count: " + count);
        List<Entry> entries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            Category category = buffer.readEnum(Category.class); Identifier id = buffer.readIdentifier(); long value = buffer.readVarLong();
            // Non-positive values are still read, which keeps the buffer aligned, but the entry is
            // dropped.
            if (value > 0L) entries.add(new Entry(category, id, value));
        }
        return new ChallengeReport(playerName, startDay, metrics, entries, ChallengeIntegrity.read(buffer));
    }

    public record Entry(Category category, Identifier id, long value) {
        private CompoundTag save() { CompoundTag tag = new CompoundTag(); tag.putString("category", category.name()); tag.putString("id", id.toString()); tag.putLong("value", value); return tag; }
        /**
         * Returns null, so that load skips the entry, when the id does not parse, when the value
         * is not positive, or when the category name matches no constant; valueOf signals the last
         * case with IllegalArgumentException.
         */
        private static Entry load(CompoundTag tag) { Identifier id = Identifier.tryParse(tag.getStringOr("id", "")); long value = tag.getLongOr("value", 0L); try { Category c = Category.valueOf(tag.getStringOr("category", "")); return id == null || value <= 0L ? null : new Entry(c, id, value); } catch (IllegalArgumentException ignored) { return null; } }
    }
}
