/*
 * Defines a NeoForge config spec with a "hud" section of four values and converts it to and from
 * the HundredDaysClientOptions record. current reads each value and maps stored indexes back to
 * enums through fromIndex. save writes enum ordinals back and then saves the spec.
 */
package com.pellevik.hundreddayscounter.config;

import com.pellevik.hundreddayscounter.config.HundredDaysClientOptions.HudPosition;
import com.pellevik.hundreddayscounter.config.HundredDaysClientOptions.HudStyle;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class HundredDaysClientConfig {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.IntValue STYLE;
    private static final ModConfigSpec.IntValue POSITION;
    private static final ModConfigSpec.BooleanValue ALWAYS_VISIBLE;
    private static final ModConfigSpec.IntValue DURATION_SECONDS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // push and pop put all four keys inside the hud group.
        builder.push("hud");
        STYLE = builder
                .comment("HUD variation: 0=minimal, 1=progress, 2=creator.")
                .defineInRange("style", 0, 0, HudStyle.values().length - 1);
        POSITION = builder
                .comment("HUD position from 0 to 8, ordered from top-left to bottom-right.")
                .defineInRange("position", 0, 0, HudPosition.values().length - 1);
        ALWAYS_VISIBLE = builder
                .comment("Keep the counter visible during gameplay.")
                .define("alwaysVisible", true);
        DURATION_SECONDS = builder
                .comment("Temporary display duration: 3, 5 or 10 seconds.")
                .defineInRange("durationSeconds", 5, 3, 10);
        builder.pop();
        SPEC = builder.build();
    }

    private HundredDaysClientConfig() {
    }

    public static HundredDaysClientOptions current() {
        return new HundredDaysClientOptions(
                HudStyle.fromIndex(STYLE.getAsInt()),
                HudPosition.fromIndex(POSITION.getAsInt()),
                ALWAYS_VISIBLE.getAsBoolean(),
                DURATION_SECONDS.getAsInt()
        );
    }

    public static void save(HundredDaysClientOptions options) {
        // Ordinals are stored, so reordering enum constants changes what existing saved values
        // mean.
        STYLE.set(options.style().ordinal());
        POSITION.set(options.position().ordinal());
        ALWAYS_VISIBLE.set(options.alwaysVisible());
        DURATION_SECONDS.set(options.durationSeconds());
        SPEC.save();
    }
}
