package com.garrovo.ccpp3dssdk.samplesdk;

public class LabelCustomization extends Customization implements com.garrovo.ccpp3dssdk.spec.LabelCustomization {
    @Override
    public void setHeadingTextColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public void setHeadingTextFontName(String fontName) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public void setHeadingTextFontSize(int fontSize) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public String getHeadingTextColor() {
        return null;
    }

    @Override
    public String getHeadingTextFontName() {
        return null;
    }

    @Override
    public int getHeadingTextFontSize() {
        return 0;
    }
}
