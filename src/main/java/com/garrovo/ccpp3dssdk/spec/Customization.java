package com.garrovo.ccpp3dssdk.spec;

/**
 * Common text styling that the button, label, toolbar and text box customizations extend: font
 * name, hex color string and integer font size.
 */
public interface Customization {

    void setTextFontName(String fontName) throws InvalidInputException;
    void setTextColor(String hexColorCode) throws InvalidInputException;
    void setTextFontSize(int fontSize) throws InvalidInputException;

    String getTextFontName();
    String getTextColor();
    int getTextFontSize();
}
