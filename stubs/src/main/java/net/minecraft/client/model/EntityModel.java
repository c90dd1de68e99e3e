// Stand-in for net.minecraft.client.model.EntityModel (host API), written for this project.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_ = true;
}
