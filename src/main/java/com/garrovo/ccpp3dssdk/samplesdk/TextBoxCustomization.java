/*
 * Adds border width, border color and corner radius to the inherited text settings. Setters store
 * values unchecked; the width and radius read 0 and the color null until set. This corner radius
 * is a field separate from the one in ButtonCustomization.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class TextBoxCustomization extends Customization implements com.garrovo.ccpp3dssdk.spec.TextBoxCustomization {
    private int borderWidth;
    private String borderColor;
    private int cornerRadius;
    @Override
    public void setBorderWidth(int borderWidth) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.borderWidth = borderWidth;
    }

    @Override
    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public void setBorderColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.borderColor = hexColorCode;
    }

    @Override
    public String getBorderColor() {
        return borderColor;
    }

    @Override
    public void setCornerRadius(int cornerRadius) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getCornerRadius() {
        return cornerRadius;
    }
}
