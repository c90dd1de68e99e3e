// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector (host API), written for this project.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

/**
 * Only keeps prioritized goals in a list; nothing runs them.
 */
public class GoalSelector {
    public record WrappedGoal(int priority, Goal goal) { }
    private final List<WrappedGoal> goals = new ArrayList<>();
    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }
    public void m_25363_(Goal goal) { goals.removeIf(w -> w.goal() == goal); }
    public List<WrappedGoal> goalsInternal() { return goals; }
}
