package com.garrovo.ccpp3dssdk.samplesdk;

public class ToolbarCustomization extends Customization implements com.garrovo.ccpp3dssdk.spec.ToolbarCustomization {
    @Override
    public void setBackgroundColor(String hexColorCode) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public void setHeaderText(String headerText) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public String getBackgroundColor() {
        return null;
    }

    @Override
    public String getHeaderText() {
        return null;
    }

    @Override
    public void setButtonText(String buttonText) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    }

    @Override
    public String getButtonText() {
        return null;
    }
}
