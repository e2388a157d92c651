/*
 * Stores how the challenge screens look: one ButtonCustomization per ButtonType in an EnumMap,
 * plus a single toolbar, label and text-box customization. The String overloads turn the name into
 * a ButtonType and delegate to the enum overloads, so both forms share one map. Each setter
 * replaces the earlier value, and each getter returns null for anything never set.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import com.garrovo.ccpp3dssdk.spec.ButtonCustomization;
import com.garrovo.ccpp3dssdk.spec.InvalidInputException;
import com.garrovo.ccpp3dssdk.spec.LabelCustomization;
import com.garrovo.ccpp3dssdk.spec.TextBoxCustomization;
import com.garrovo.ccpp3dssdk.spec.ToolbarCustomization;

import java.util.EnumMap;

public class UiCustomization implements com.garrovo.ccpp3dssdk.spec.UiCustomization {
    /**
     * Keyed by ButtonType, so setting the same type twice keeps only the last customization;
     * putting a null ButtonType throws NullPointerException.
     */
    private final EnumMap<ButtonType, ButtonCustomization> buttonCustomizations = new EnumMap<>(ButtonType.class);
    private ToolbarCustomization toolbarCustomization;
    private LabelCustomization labelCustomization;
    private TextBoxCustomization textBoxCustomization;

    /**
     * Enum.valueOf matches the constant name exactly, case included. Because an unknown name or
     * null throws a RuntimeException, both cases are turned into InvalidInputException carrying
     * the name, and callers see one checked exception type.
     */
    private static ButtonType buttonType(String buttonType) throws InvalidInputException {
        try {
            return ButtonType.valueOf(buttonType);
        } catch (RuntimeException e) {
            throw new InvalidInputException(new RuntimeException("unknown button type " + buttonType));
        }
    }

    @Override
    public void setButtonCustomization(ButtonCustomization buttonCustomization, ButtonType buttonType) throws InvalidInputException {
        // A null customization is stored as given, and a later get returns null as if the type
        // were unset.
        buttonCustomizations.put(buttonType, buttonCustomization);
    }

    @Override
    public void setButtonCustomization(ButtonCustomization buttonCustomization, String buttonType) throws InvalidInputException {
        setButtonCustomization(buttonCustomization, buttonType(buttonType));
    }

    @Override
    public void setToolbarCustomization(ToolbarCustomization toolbarCustomization) throws InvalidInputException {
        this.toolbarCustomization = toolbarCustomization;
    }

    @Override
    public void setLabelCustomization(LabelCustomization labelCustomization) throws InvalidInputException {
        this.labelCustomization = labelCustomization;
    }

    @Override
    public void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) throws InvalidInputException {
        this.textBoxCustomization = textBoxCustomization;
    }

    @Override
    public ButtonCustomization getButtonCustomization(ButtonType buttonType) throws InvalidInputException {
        // Returns null for a button type that was never set.
        return buttonCustomizations.get(buttonType);
    }

    @Override
    public ButtonCustomization getButtonCustomization(String buttonType) throws InvalidInputException {
        return getButtonCustomization(buttonType(buttonType));
    }

    @Override
    public ToolbarCustomization getToolbarCustomization() {
        return toolbarCustomization;
    }

    @Override
    public LabelCustomization getLabelCustomization() {
        return labelCustomization;
    }

    @Override
    public TextBoxCustomization getTextBoxCustomization() {
        return textBoxCustomization;
    }
}
