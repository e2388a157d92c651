/*
 * Adds a background color and a corner radius to the inherited text settings. Both setters store
 * the value as given, without checking the color format or the radius range, and the radius reads
 * 0 until set.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class ButtonCustomization extends Customization implements com.garrovo.ccpp3dssdk.spec.ButtonCustomization {
    private String backgroundColor;
    private int cornerRadius;
    @Override
    public void setBackgroundColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.backgroundColor = hexColorCode;
    }

    @Override
    public void setCornerRadius(int cornerRadius) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getCornerRadius() {
        return cornerRadius;
    }
}
