/*
 * Button styling on top of the shared text settings: a hex color string background and an integer
 * corner radius.
 */
package com.garrovo.ccpp3dssdk.spec;

public interface ButtonCustomization extends Customization {

    void setBackgroundColor(String hexColorCode) throws InvalidInputException;
    void setCornerRadius(int cornerRadius) throws InvalidInputException;

    String getBackgroundColor();
    int getCornerRadius();

}
