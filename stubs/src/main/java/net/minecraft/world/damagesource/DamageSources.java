// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;

/** The stand-in has no damage type registry: the types are held directly. */
public class DamageSources {
    private static final Holder<DamageType> PLAYER_ATTACK = Holder.direct(new DamageType("player", 0.1F));

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player);
    }
}
