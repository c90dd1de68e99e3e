// Stand-in for net.minecraft.client.renderer.texture.TextureManager (host API), written for this project.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> textures = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<ResourceLocation> registered = Collections.synchronizedList(new ArrayList<>());
    public final List<ResourceLocation> released = Collections.synchronizedList(new ArrayList<>());

    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        registered.add(id);
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void m_118513_(ResourceLocation id) {
        released.add(id);
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    /**
     * Gives null for an id that was never registered, unlike Minecraft, which loads that texture
     * from resources.
     */
    public AbstractTexture getTexture(ResourceLocation id) { return textures.get(id); }
}
