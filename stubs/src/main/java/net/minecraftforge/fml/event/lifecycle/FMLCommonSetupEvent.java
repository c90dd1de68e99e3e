// Stand-in for net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent (host API), written for this project.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
