// Stand-in for net.minecraft.client.model.PlayerModel (host API), written for this project.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) { super(root); this.slim = slim; }
}
