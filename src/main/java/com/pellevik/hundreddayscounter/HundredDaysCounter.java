/*
 * Mod entry point: the loader constructs it with the mod's container, and it registers the
 * client-side config spec under the file name hundreddayscounter-client.toml, built from the mod
 * id.
 */
package com.pellevik.hundreddayscounter;

import com.pellevik.hundreddayscounter.config.HundredDaysClientConfig;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(HundredDaysCounter.MOD_ID)
public final class HundredDaysCounter {
    public static final String MOD_ID = "hundreddayscounter";

    public HundredDaysCounter(ModContainer container) {
        container.registerConfig(
            ModConfig.Type.CLIENT,
            HundredDaysClientConfig.SPEC,
            MOD_ID + "-client.toml"
        );
    }
}
