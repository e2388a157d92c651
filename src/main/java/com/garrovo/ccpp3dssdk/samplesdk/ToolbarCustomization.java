/*
 * Adds a background color, header text and button text to the inherited text styling. Each setter
 * stores its value without checks, and all three read null until set; the background color here is
 * independent of the ButtonCustomization field of the same name.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class ToolbarCustomization extends Customization implements com.garrovo.ccpp3dssdk.spec.ToolbarCustomization {
    private String backgroundColor;
    private String headerText;
    private String buttonText;
    @Override
    public void setBackgroundColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.backgroundColor = hexColorCode;
    }

    @Override
    public void setHeaderText(String headerText) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.headerText = headerText;
    }

    @Override
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public String getHeaderText() {
        return headerText;
    }

    @Override
    public void setButtonText(String buttonText) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.buttonText = buttonText;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }
}
