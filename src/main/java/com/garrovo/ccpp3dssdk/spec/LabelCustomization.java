package com.garrovo.ccpp3dssdk.spec;

/**
 * Label styling that adds a separate heading color, font name and size to the shared text
 * settings, each setter declaring InvalidInputException.
 */
public interface LabelCustomization extends Customization {

    void setHeadingTextColor(String hexColorCode) throws InvalidInputException;
    void setHeadingTextFontName(String fontName) throws InvalidInputException;
    void setHeadingTextFontSize(int fontSize) throws InvalidInputException;

    String getHeadingTextColor();
    String getHeadingTextFontName();
    int getHeadingTextFontSize();
}
