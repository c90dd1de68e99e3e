// Stand-in for net.minecraft.world.item.ArmorMaterial (host API), written for this project.
package net.minecraft.world.item;

public interface ArmorMaterial {
    int getDurabilityForType(ArmorItem.Type type);
    int getDefenseForType(ArmorItem.Type type);
    String m_6082_();
    float getToughness();
}
