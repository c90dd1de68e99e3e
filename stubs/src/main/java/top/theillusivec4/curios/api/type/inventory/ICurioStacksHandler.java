// Stand-in for top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler (Curios API), written for this project.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    boolean isVisible();
    IDynamicStackHandler getStacks();
    default int getSlots() { return getStacks().getSlots(); }
}
