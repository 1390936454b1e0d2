/*
 * Holds a fixed catalogue of ten challenges, each built by one helper that gives it the standard
 * duration and derives its name and description translation keys from its ID. At class load the
 * list is indexed by ID, and the load fails on a duplicate ID or a wrong count. Callers either
 * iterate definitions() in declaration order or look one up through find(). Each challenge names a
 * Penalty, which pairs a mob effect and amplifier with one shared duration and a translation key.
 */
package com.pellevik.hundreddayscounter.challenge;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

public final class ChallengeRegistry {
    public static final int REGISTERED_CHALLENGE_COUNT = 10;

    /**
     * 24,000 ticks is one full Minecraft day-night cycle, the time every challenge is given.
     */
    private static final long STANDARD_DURATION_TICKS = 24_000L;

    /**
     * 6,000 ticks at 20 ticks per second is five minutes, matching the "_5m" suffix of every
     * penalty key.
     */
    private static final int PENALTY_DURATION_TICKS = 6_000;

    /**
     * Only zombie_hunter allows progress in creative mode. Both night-start challenges are the
     * ENTITY_KILL ones.
     */
    private static final List<ChallengeDefinition> DEFINITIONS = List.of(
            definition("zombie_hunter", 3, ProgressType.ENTITY_KILL, ProgressTarget.ZOMBIE,
                    StartCondition.NIGHT, Penalty.WEAKNESS, true),
            definition("stone_miner", 20, ProgressType.BLOCK_BREAK, ProgressTarget.STONE,
                    StartCondition.IMMEDIATE, Penalty.MINING_FATIGUE, false),
            definition("prepared_crafter", 1, ProgressType.ITEM_CRAFT, ProgressTarget.SHIELD,
                    StartCondition.IMMEDIATE, Penalty.SLOWNESS, false),
            definition("lumberjack", 16, ProgressType.BLOCK_BREAK, ProgressTarget.LOGS,
                    StartCondition.IMMEDIATE, Penalty.HUNGER, false),
            definition("bread_supplies", 9, ProgressType.ITEM_CRAFT, ProgressTarget.BREAD,
                    StartCondition.IMMEDIATE, Penalty.HUNGER_II, false),
            definition("skeleton_hunter", 3, ProgressType.ENTITY_KILL, ProgressTarget.SKELETON,
                    StartCondition.NIGHT, Penalty.SLOWNESS, false),
            definition("iron_prospector", 6, ProgressType.BLOCK_BREAK, ProgressTarget.IRON_ORE,
                    StartCondition.IMMEDIATE, Penalty.MINING_FATIGUE, false),
            definition("first_harvest", 16, ProgressType.BLOCK_PLACE, ProgressTarget.WHEAT,
                    StartCondition.IMMEDIATE, Penalty.HUNGER, false),
            definition("patient_fisher", 3, ProgressType.FISHING, ProgressTarget.FISH,
                    StartCondition.IMMEDIATE, Penalty.WEAKNESS, false),
            definition("long_journey", 500, ProgressType.TRAVEL, ProgressTarget.DISTANCE,
                    StartCondition.IMMEDIATE, Penalty.SLOWNESS, false));

    /**
     * This must stay below DEFINITIONS, because static fields initialize in textual order and
     * createIndex() reads the list.
     */
    private static final Map<String, ChallengeDefinition> BY_ID = createIndex();

    private ChallengeRegistry() {
    }

    /**
     * Returns the list in declaration order. The BY_ID index has no defined iteration order, so it
     * cannot supply this ordering.
     */
    public static List<ChallengeDefinition> definitions() {
        return DEFINITIONS;
    }

    public static Optional<ChallengeDefinition> find(String id) {
        // A null ID is screened here because the immutable map from Map.copyOf throws
        // NullPointerException on get(null). An unknown or null ID gives an empty Optional.
        return Optional.ofNullable(id == null ? null : BY_ID.get(id));
    }

    /**
     * Keys are derived from the ID. For example, "lumberjack" gives
     * "challenge.hundreddayscounter.lumberjack.name" and the matching ".description" key.
     */
    private static ChallengeDefinition definition(String id,
            int objective,
            ProgressType progressType,
            ProgressTarget progressTarget,
            StartCondition startCondition,
            Penalty penalty,
            boolean creativeProgressAllowed) {
        return new ChallengeDefinition(
                id,
                "challenge.hundreddayscounter." + id + ".name",
                "challenge.hundreddayscounter." + id + ".description",
                objective,
                progressType,
                progressTarget,
                STANDARD_DURATION_TICKS,
                startCondition,
                penalty,
                creativeProgressAllowed);
    }

    private static Map<String, ChallengeDefinition> createIndex() {
        Map<String, ChallengeDefinition> definitions = new LinkedHashMap<>();
        for (ChallengeDefinition definition : DEFINITIONS) {
            // put returns the earlier mapping when the ID was already present. Throwing here fails
            // class initialization, so the registry is never used with a duplicate.
            if (definitions.put(definition.id(), definition) != null) {
                throw new IllegalStateException("Duplicate challenge ID: " + definition.id());
            }
        }

        // After the duplicate check, the size equals the list length. This check catches an entry
        // added or removed without updating REGISTERED_CHALLENGE_COUNT.
        if (definitions.size() != REGISTERED_CHALLENGE_COUNT) {
            throw new IllegalStateException("Expected exactly " + REGISTERED_CHALLENGE_COUNT + " challenges");
        }

        // Map.copyOf produces an unmodifiable index, so callers of find() cannot alter the
        // registry.
        return Map.copyOf(definitions);
    }

    public enum ProgressType {
        ENTITY_KILL,
        BLOCK_BREAK,
        ITEM_CRAFT,
        BLOCK_PLACE,
        FISHING,
        TRAVEL
    }

    public enum ProgressTarget {
        ZOMBIE,
        STONE,
        SHIELD,
        LOGS,
        BREAD,
        SKELETON,
        IRON_ORE,
        WHEAT,
        FISH,
        DISTANCE
    }

    public enum StartCondition {
        IMMEDIATE,
        NIGHT
    }

    public enum Penalty {
        WEAKNESS(MobEffects.WEAKNESS, 0, "penalty.hundreddayscounter.weakness_5m"),
        MINING_FATIGUE(MobEffects.MINING_FATIGUE, 0, "penalty.hundreddayscounter.mining_fatigue_5m"),
        SLOWNESS(MobEffects.SLOWNESS, 0, "penalty.hundreddayscounter.slowness_5m"),
        HUNGER(MobEffects.HUNGER, 0, "penalty.hundreddayscounter.hunger_5m"),
        HUNGER_II(MobEffects.HUNGER, 1, "penalty.hundreddayscounter.hunger_ii_5m");

        private final Holder<MobEffect> effect;
        private final int amplifier;
        private final String translationKey;

        Penalty(Holder<MobEffect> effect, int amplifier, String translationKey) {
            this.effect = effect;
            this.amplifier = amplifier;
            this.translationKey = translationKey;
        }

        public Holder<MobEffect> effect() {
            return this.effect;
        }

        public int amplifier() {
            return this.amplifier;
        }

        /**
         * Every penalty returns the same shared duration, so the duration is not stored per
         * constant.
         */
        public int durationTicks() {
            return PENALTY_DURATION_TICKS;
        }

        public String translationKey() {
            return this.translationKey;
        }
    }

    public record ChallengeDefinition(
            String id,
            String nameKey,
            String descriptionKey,
            int objective,
            ProgressType progressType,
            ProgressTarget progressTarget,
            long durationTicks,
            StartCondition startCondition,
            Penalty penalty,
            boolean creativeProgressAllowed) {
    }
}
