// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Follows the nearest player within 10 blocks who holds a tempting item; rests 100 ticks after. */
public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    @Nullable
    protected Player player;
    private int calmDown;

    /**
     * canScare is ignored here; in Minecraft, when it is true, the goal ends if a nearby tempting
     * player moves or turns sharply.
     */
    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (calmDown > 0) {
            calmDown--;
            return false;
        }
        player = mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(10.0),
                        p -> mob.distanceToSqr(p) <= 100.0 && (items.test(p.getMainHandItem()) || items.test(p.getOffhandItem())))
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return player != null;
    }

    @Override
    public void stop() {
        player = null;
        mob.getNavigation().stop();
        calmDown = 100;
    }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(player, 30.0F, 30.0F);
        if (mob.distanceToSqr(player) < 6.25) {
            mob.getNavigation().stop();
        } else {
            mob.getNavigation().moveTo(player, speedModifier);
        }
    }
}
