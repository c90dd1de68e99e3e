// Stand-in for net.minecraft.client.model.AgeableListModel (host API), written for this project.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
}
