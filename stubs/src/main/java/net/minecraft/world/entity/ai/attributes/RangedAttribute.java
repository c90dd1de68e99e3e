// Stand-in for net.minecraft.world.entity.ai.attributes.RangedAttribute (host API), written for this project.
package net.minecraft.world.entity.ai.attributes;

/**
 * Clamps values into the range, with NaN becoming the minimum; with maximum 30, 35 becomes 30.
 */
public class RangedAttribute extends Attribute {
    private final double minValue, maxValue;
    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        if (min > max || defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Bad range for " + descriptionId);
        this.minValue = min; this.maxValue = max;
    }
    public double m_147362_() { return minValue; }
    public double m_147363_() { return maxValue; }
    @Override public double m_6740_(double value) { return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value)); }
}
