// Stand-in for Minecraft's MobEffectInstance: an effect given to an entity for a time.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
}
