// Stand-in for net.minecraft.client.model.geom.ModelPart (host API), written for this project.
package net.minecraft.client.model.geom;

public final class ModelPart {
    public final ModelLayerLocation layer;

    public ModelPart(ModelLayerLocation layer) { this.layer = layer; }
}
