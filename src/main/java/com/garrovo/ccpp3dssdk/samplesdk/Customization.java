/*
 * Base text styling shared by the button, label, text box and toolbar customizations in this
 * package: font name, text color and font size. The setters declare InvalidInputException but
 * store values as given; the strings start null and the size 0.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class Customization implements com.garrovo.ccpp3dssdk.spec.Customization {
    private String textFontName;
    private String textColor;
    private int textFontSize;

    @Override
    public void setTextFontName(String fontName) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.textFontName = fontName;
    }

    @Override
    public void setTextColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.textColor = hexColorCode;
    }

    @Override
    public void setTextFontSize(int fontSize) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.textFontSize = fontSize;
    }

    @Override
    public String getTextFontName() {
        return textFontName;
    }

    @Override
    public String getTextColor() {
        return textColor;
    }

    @Override
    public int getTextFontSize() {
        return textFontSize;
    }
}
