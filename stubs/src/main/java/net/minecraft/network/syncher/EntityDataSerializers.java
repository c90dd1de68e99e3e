// Stand-in for net.minecraft.network.syncher.EntityDataSerializers (host API), written for this project.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    /**
     * Empty markers; the game's serializers encode values.
     */
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() {};
}
