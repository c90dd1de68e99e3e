// Stand-in for net.minecraft.world.level.storage.loot.LootContext (host API), written for this project.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import org.jetbrains.annotations.Nullable;

public class LootContext {
    private final Map<LootContextParam<?>, Object> params;
    private final RandomSource random;
    @Nullable private final Level level;
    @Nullable private ResourceLocation queriedLootTableId;

    private LootContext(Map<LootContextParam<?>, Object> params, RandomSource random, @Nullable Level level, @Nullable ResourceLocation table) {
        this.params = params; this.random = random; this.level = level; this.queriedLootTableId = table;
    }

    public boolean m_78936_(LootContextParam<?> param) { return params.containsKey(param); }
    @SuppressWarnings("unchecked") @Nullable public <T> T m_78953_(LootContextParam<T> param) { return (T) params.get(param); }
    public RandomSource m_230907_() { return random; }
    @Nullable public Level getLevel() { return level; }
    @Nullable public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    public void setQueriedLootTableId(ResourceLocation id) { if (queriedLootTableId == null) queriedLootTableId = id; }

    public static class Builder {
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        @Nullable private final Level level;
        @Nullable private RandomSource random;
        @Nullable private ResourceLocation table;

        public Builder(@Nullable Level level) { this.level = level; }
        public <T> Builder withParameter(LootContextParam<T> param, T value) { params.put(param, value); return this; }
        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) { if (value != null) params.put(param, value); return this; }
        public Builder withRandom(RandomSource random) { this.random = random; return this; }
        public Builder withQueriedLootTableId(ResourceLocation id) { this.table = id; return this; }
        /**
         * Takes no parameter set and checks for no required parameters, unlike Minecraft's create,
         * which throws when a required one is missing.
         */
        public LootContext create() {
            RandomSource r = random != null ? random : level != null ? level.f_46441_ : RandomSource.m_216327_();
            return new LootContext(new HashMap<>(params), r, level, table);
        }
    }
}
