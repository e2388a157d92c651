package com.garrovo.ccpp3dssdk.samplesdk;

public class ButtonCustomization extends Customization implements com.garrovo.ccpp3dssdk.spec.ButtonCustomization {
    @Override
    public void setBackgroundColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public void setCornerRadius(int cornerRadius) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public String getBackgroundColor() {
        return null;
    }

    @Override
    public int getCornerRadius() {
        return 0;
    }
}
