package com.garrovo.ccpp3dssdk.samplesdk;

public class TextBoxCustomization extends Customization implements com.garrovo.ccpp3dssdk.spec.TextBoxCustomization {
    @Override
    public void setBorderWidth(int borderWidth) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public int getBorderWidth() {
        return 0;
    }

    @Override
    public void setBorderColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public String getBorderColor() {
        return null;
    }

    @Override
    public void setCornerRadius(int cornerRadius) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public int getCornerRadius() {
        return 0;
    }
}
