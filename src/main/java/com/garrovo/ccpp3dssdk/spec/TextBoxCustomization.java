/*
 * Text box styling: border width, hex border color and corner radius on top of the shared text
 * settings, each setter declaring InvalidInputException.
 */
package com.garrovo.ccpp3dssdk.spec;

public interface TextBoxCustomization extends Customization {

    void setBorderWidth(int borderWidth) throws InvalidInputException;
    int getBorderWidth();

    void setBorderColor(String hexColorCode) throws InvalidInputException;
    String getBorderColor();

    void setCornerRadius(int cornerRadius) throws InvalidInputException;
    int getCornerRadius();

}
