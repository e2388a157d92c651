/*
 * Adds toolbar-specific setters and getters to the shared text styling; the color is a hex string
 * and each setter declares InvalidInputException.
 */
package com.garrovo.ccpp3dssdk.spec;

//    BACKGROUND COLOR
//    HEADER TEXT
//    BUTTON TEXT
public interface ToolbarCustomization extends Customization {

    void setBackgroundColor(String hexColorCode) throws InvalidInputException;

    void setHeaderText(String headerText) throws InvalidInputException;

    String getBackgroundColor();

    String getHeaderText();

    void setButtonText(String buttonText) throws InvalidInputException;

    String getButtonText();
}
