package com.garrovo.ccpp3dssdk.samplesdk;

public class Customization implements com.garrovo.ccpp3dssdk.spec.Customization {

    @Override
    public void setTextFontName(String fontName) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public void setTextColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public void setTextFontSize(int fontSize) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public String getTextFontName() {
        return null;
    }

    @Override
    public String getTextColor() {
        return null;
    }

    @Override
    public int getTextFontSize() {
        return 0;
    }
}
