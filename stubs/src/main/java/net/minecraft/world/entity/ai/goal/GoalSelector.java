// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Each tick: stops running goals that may not continue, starts goals that can be used and whose
 * flags are free or held by an interruptable goal of a higher priority number, then ticks the
 * running goals. A lower number is a higher priority.
 */
public class GoalSelector {
    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
        availableGoals.sort(Comparator.comparingInt(w -> w.priority));
    }

    public void tick() {
        for (WrappedGoal w : availableGoals) {
            if (w.running && !w.goal.canContinueToUse()) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.running);
        for (WrappedGoal w : availableGoals) {
            if (w.running || !w.goal.getFlags().stream().allMatch(flag -> canReplace(lockedFlags.get(flag), w)) || !w.goal.canUse()) {
                continue;
            }
            for (Goal.Flag flag : w.goal.getFlags()) {
                WrappedGoal holder = lockedFlags.put(flag, w);
                if (holder != null && holder.running) holder.stop();
            }
            w.running = true;
            w.goal.start();
        }
        for (WrappedGoal w : availableGoals) {
            if (w.running) w.goal.tick();
        }
    }

    private static boolean canReplace(WrappedGoal holder, WrappedGoal candidate) {
        return holder == null || !holder.running || holder.goal.isInterruptable() && candidate.priority < holder.priority;
    }

    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            running = false;
            goal.stop();
        }
    }
}
