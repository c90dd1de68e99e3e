// Stand-in for top.theillusivec4.curios.api.type.ISlotType (Curios API), written for this project.
package top.theillusivec4.curios.api.type;

public interface ISlotType {
    String getIdentifier();
}
