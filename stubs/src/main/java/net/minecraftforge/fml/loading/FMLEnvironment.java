// Stand-in for net.minecraftforge.fml.loading.FMLEnvironment (host API), written for this project.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static volatile Dist dist = Dist.DEDICATED_SERVER;
    public static final boolean production = false;

    private FMLEnvironment() {}
}
