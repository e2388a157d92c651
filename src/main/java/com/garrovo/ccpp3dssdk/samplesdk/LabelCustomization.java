/*
 * Adds heading styling, with its own color, font name and font size, next to the inherited body
 * text settings, so headings and body text can be styled independently. Each setter stores its
 * value unchecked; the heading strings start null and the heading size 0.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class LabelCustomization extends Customization implements com.garrovo.ccpp3dssdk.spec.LabelCustomization {
    private String headingTextColor;
    private String headingTextFontName;
    private int headingTextFontSize;
    @Override
    public void setHeadingTextColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.headingTextColor = hexColorCode;
    }

    @Override
    public void setHeadingTextFontName(String fontName) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.headingTextFontName = fontName;
    }

    @Override
    public void setHeadingTextFontSize(int fontSize) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        this.headingTextFontSize = fontSize;
    }

    @Override
    public String getHeadingTextColor() {
        return headingTextColor;
    }

    @Override
    public String getHeadingTextFontName() {
        return headingTextFontName;
    }

    @Override
    public int getHeadingTextFontSize() {
        return headingTextFontSize;
    }
}
