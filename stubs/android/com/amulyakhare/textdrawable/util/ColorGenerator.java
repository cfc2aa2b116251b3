/*
 * Stand-in for the outside library class com.amulyakhare.textdrawable.util.ColorGenerator: picks a colour
 * from a fixed palette by a key's hash, so the same key always gets the same colour.
 */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF90A4AE});

    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[Math.abs(String.valueOf(key).hashCode() % colors.length)];
    }
}
