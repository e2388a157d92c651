/*
 * Collects the screen styling passed to ThreeDS2Service.initialize: one customization each for
 * toolbar, label and text box, and one per button type.
 */
package com.garrovo.ccpp3dssdk.spec;

public interface UiCustomization {

    /**
     * Five button kinds, each of which can have its own ButtonCustomization.
     */
    enum ButtonType {
        SUBMIT, CONTINUE, NEXT, CANCEL, RESEND
    }

    void setButtonCustomization(ButtonCustomization buttonCustomization, ButtonType buttonType) throws InvalidInputException;

    /**
     * String-keyed overload of the enum-keyed setter; the button getter comes in the same two
     * forms.
     */
    void setButtonCustomization(ButtonCustomization buttonCustomization, String buttonType) throws InvalidInputException;

    void setToolbarCustomization(ToolbarCustomization toolbarCustomization) throws InvalidInputException;

    void setLabelCustomization(LabelCustomization labelCustomization) throws InvalidInputException;

    void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) throws InvalidInputException;

    ButtonCustomization getButtonCustomization(ButtonType buttonType) throws InvalidInputException;

    ButtonCustomization getButtonCustomization(String buttonType) throws InvalidInputException;

    ToolbarCustomization getToolbarCustomization();

    LabelCustomization getLabelCustomization();

    TextBoxCustomization getTextBoxCustomization();


}
