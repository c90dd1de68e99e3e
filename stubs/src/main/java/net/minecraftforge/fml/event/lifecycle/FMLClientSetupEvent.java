// Stand-in for net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent (host API), written for this project.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
