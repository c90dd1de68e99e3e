// Stand-in for net.minecraft.client.model.HumanoidModel (host API), written for this project.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> {
    public final ModelPart root;

    public HumanoidModel(ModelPart root) { this.root = root; }
}
