// Stand-in for Minecraft's MobEffects: the effects the mod names.
package net.minecraft.world.effect;

import java.util.Set;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> WEAKNESS = new Holder<>(new MobEffect("weakness"), Set.of());
    public static final Holder<MobEffect> MINING_FATIGUE = new Holder<>(new MobEffect("mining_fatigue"), Set.of());
    public static final Holder<MobEffect> SLOWNESS = new Holder<>(new MobEffect("slowness"), Set.of());
    public static final Holder<MobEffect> HUNGER = new Holder<>(new MobEffect("hunger"), Set.of());

    private MobEffects() {
    }
}
